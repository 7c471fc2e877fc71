/*
 * Turns a list of petty-cash history entries into RecyclerView rows in one of three modes chosen
 * by option. Mode 0 shows both the received and paid sides with the receipt, mode 1 only the
 * received side, and mode 2 only the paid side with the receipt. onCreateViewHolder inflates the
 * layout for that mode, ViewHolder finds just the views that layout holds, and onBindViewHolder
 * fills them from the entry at that position. A receipt icon opens a PDF or image viewer. The edit
 * button, visible only when isAllow is set, reports the entry through Callback.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPettyCash;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class ListRecyclerViewAdapter extends RecyclerView.Adapter<ListRecyclerViewAdapter.ViewHolder> {

    FragmentActivity activity;
    /**
     * The constructor stores the caller's list reference rather than a copy. Changes the caller
     * makes appear once the adapter is notified.
     */
    ArrayList<SDMPettyCash.HistoryList> HistoryList;
    String CurrencySymbol;
    /**
     * Display mode, where 0 is combined, 1 is received only and 2 is paid only. It must be one of
     * these three, because any other value inflates no layout and leaves view null.
     */
    int option;
    /**
     * Controls whether each row's edit button is visible. Hidden buttons are INVISIBLE, so they
     * still take up their space.
     */
    boolean isAllow;

    /**
     * May be null, in which case taps on edit do nothing.
     */
    Callback callback;

    public ListRecyclerViewAdapter(FragmentActivity activity, ArrayList<SDMPettyCash.HistoryList> items, String currencySymbol, int option, boolean isAllow, Callback callback) {
        this.activity = activity;
        this.HistoryList = items;
        this.CurrencySymbol = currencySymbol;
        this.option = option;
        this.isAllow = isAllow;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The layout depends only on the adapter-wide option, never on viewType, so all rows of
        // one adapter share a layout.
        switch (this.option) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_petty_cash_list_item, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_petty_cash_list_item_top_up, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_petty_cash_list_item_expense, parent, false);
                break;
        }

        return new ViewHolder(view);
    }

    /**
     * A single toast shared by all rows. In mode 0, each PDF tap cancels any previous "Loading pdf
     * file..." message before showing a new one.
     */
    Toast toast;
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SDMPettyCash.HistoryList data = HistoryList.get(position);
        switch (this.option) {
            case 0:
                holder.date.setText(CommonUtils.convertServertoClientDateTimeStr(data.TransactionDate));
                // Cleared first because a recycled row still holds the text of its previous entry.
                // Amounts of zero or less are then left blank. For example, ReceivedAmount 0 gives
                // an empty cell, while 150 shows convertString(150).
                holder.received.setText("");
                if (data.ReceivedAmount > 0)
                    holder.received.setText(CommonUtils.convertString(data.ReceivedAmount));
                holder.paymentFrom.setText(CommonUtils.convertString(data.PaymentFrom));
                holder.receivedBy.setText(CommonUtils.convertString(data.ReceivedBy));

                // Same clearing as the received amount, so a recycled row never shows a stale
                // payment. A PaymentAmount of 0 leaves the cell blank.
                holder.payment.setText("");
                if (data.PaymentAmount > 0)
                    holder.payment.setText(CommonUtils.convertString(data.PaymentAmount));
                holder.purpose.setText(CommonUtils.convertString(data.Purpose));
                holder.purchasedBy.setText(CommonUtils.convertString(data.PurchasedBy));
                holder.disbursedBy.setText(CommonUtils.convertString(data.DisbursedBy));

                // isEmptyOrWhitespace treats null, "" and "  " all as no receipt. The icon is then
                // made INVISIBLE rather than GONE, so the row keeps its space.
                if (!Strings.isEmptyOrWhitespace(data.ReceiptURL)) {
                    holder.receipt.setVisibility(View.VISIBLE);
                    // The icon and listener are set again on every bind, so a recycled icon opens
                    // this entry's receipt and shows the matching PDF or image symbol.
                    if (CommonUtils.isPdf(data.ReceiptURL)) {
                        holder.receipt.setImageResource(R.drawable.ic_pdf_black_24dp);
                        holder.receipt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (toast != null) {
                                    toast.cancel();
                                }
                                toast = Toast.makeText(activity, "Loading pdf file...", Toast.LENGTH_LONG);
                                toast.show();
                                // Each tap names the file passed to showPdf with "PDF_" plus the
                                // current millisecond count, so two taps get different names
                                // unless they land in the same millisecond.
                                final String fileName = "PDF_" + Calendar.getInstance().getTimeInMillis() + ".pdf";
                                CommonUtils.showPdf(activity, data.ReceiptURL, fileName);
                            }
                        });
                    } else {
                        holder.receipt.setImageResource(R.drawable.ic_file_black_24dp);
                        holder.receipt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CommonUtils.showImageDialog(activity, data.ReceiptURL);
                            }
                        });
                    }
                } else {
                    holder.receipt.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                // Mode 1's holder finds only the date and received-side views. The payment,
                // purpose and receipt fields are null here and must not be used.
                holder.date.setText(CommonUtils.convertServertoClientDateTimeStr(data.TransactionDate));
                holder.received.setText("");
                if (data.ReceivedAmount > 0)
                    holder.received.setText(CommonUtils.convertString(data.ReceivedAmount));
                holder.paymentFrom.setText(CommonUtils.convertString(data.PaymentFrom));
                holder.receivedBy.setText(CommonUtils.convertString(data.ReceivedBy));
                break;
            case 2:
                // Mode 2's holder finds only the date, paid-side and receipt views. The received,
                // paymentFrom and receivedBy fields are null in this mode.
                holder.date.setText(CommonUtils.convertServertoClientDateTimeStr(data.TransactionDate));
                holder.payment.setText("");
                if (data.PaymentAmount > 0)
                    holder.payment.setText(CommonUtils.convertString(data.PaymentAmount));
                holder.purpose.setText(CommonUtils.convertString(data.Purpose));
                holder.purchasedBy.setText(CommonUtils.convertString(data.PurchasedBy));
                holder.disbursedBy.setText(CommonUtils.convertString(data.DisbursedBy));

                if (!Strings.isEmptyOrWhitespace(data.ReceiptURL)) {
                    holder.receipt.setVisibility(View.VISIBLE);
                    if (CommonUtils.isPdf(data.ReceiptURL)) {
                        holder.receipt.setImageResource(R.drawable.ic_pdf_black_24dp);
                        holder.receipt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toast = Toast.makeText(activity, "Loading pdf file...", Toast.LENGTH_LONG);
                                toast.show();
                                final String fileName = "PDF_" + Calendar.getInstance().getTimeInMillis() + ".pdf";
                                CommonUtils.showPdf(activity, data.ReceiptURL, fileName);
                            }
                        });
                    } else {
                        holder.receipt.setImageResource(R.drawable.ic_file_black_24dp);
                        holder.receipt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CommonUtils.showImageDialog(activity, data.ReceiptURL);
                            }
                        });
                    }
                } else {
                    holder.receipt.setVisibility(View.INVISIBLE);
                }

        }
        // edit is null whenever the inflated layout has no view with the edit id, so this check
        // covers all three modes.
        if (holder.edit != null) {
            holder.edit.setVisibility(((isAllow) ? View.VISIBLE : View.INVISIBLE));
            // The lambda captures this bind's entry, and each rebind replaces the listener. A
            // recycled row therefore always reports the entry it currently shows.
            holder.edit.setOnClickListener((view) -> {
                if (callback != null) {
                    callback.onEdit(data);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list handed to the constructor must not be null, because its size is read directly.
        return HistoryList.size();
    }


    /**
     * An inner, non-static class, so it reads the adapter's option and looks up only the views
     * that mode's layout contains. Fields outside that mode stay null, and the bind code must
     * follow the same mode split.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View mView;

        TextView date;
        TextView received;
        TextView paymentFrom;
        TextView receivedBy;

        TextView payment;
        TextView purpose;
        TextView purchasedBy;
        TextView disbursedBy;

        ImageView receipt;

        FloatingActionButton edit;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            switch (option) {
                case 0:
                    date = (TextView) view.findViewById(R.id.date);
                    received = (TextView) view.findViewById(R.id.received);
                    paymentFrom = (TextView) view.findViewById(R.id.paymentFrom);
                    receivedBy = (TextView) view.findViewById(R.id.receivedBy);

                    payment = (TextView) view.findViewById(R.id.payment);
                    purpose = (TextView) view.findViewById(R.id.purpose);
                    purchasedBy = (TextView) view.findViewById(R.id.purchasedBy);
                    disbursedBy = (TextView) view.findViewById(R.id.disbursedBy);

                    receipt = (ImageView) view.findViewById(R.id.receipt);

                    edit = (FloatingActionButton) view.findViewById(R.id.edit);

                    break;
                case 1:
                    date = (TextView) view.findViewById(R.id.date);
                    received = (TextView) view.findViewById(R.id.received);
                    paymentFrom = (TextView) view.findViewById(R.id.paymentFrom);
                    receivedBy = (TextView) view.findViewById(R.id.receivedBy);
                    edit = (FloatingActionButton) view.findViewById(R.id.edit);
                    break;
                case 2:
                    date = (TextView) view.findViewById(R.id.date);

                    payment = (TextView) view.findViewById(R.id.payment);
                    purpose = (TextView) view.findViewById(R.id.purpose);
                    purchasedBy = (TextView) view.findViewById(R.id.purchasedBy);
                    disbursedBy = (TextView) view.findViewById(R.id.disbursedBy);

                    receipt = (ImageView) view.findViewById(R.id.receipt);

                    edit = (FloatingActionButton) view.findViewById(R.id.edit);

                    break;
            }

        }

    }


    /**
     * Receives the entry whose edit button was tapped. It is package-private, so only types in
     * this package can implement it.
     */
    interface Callback {
        void onEdit(SDMPettyCash.HistoryList item);
    }
}
