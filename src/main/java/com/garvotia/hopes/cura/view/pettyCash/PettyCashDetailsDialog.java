/*
 * Shows a read-only view of one petty cash history entry followed by its log entries. newInstance
 * places the entry in the arguments, onCreate reads it back, and initView inflates the layout,
 * sets up the close control and calls bindView. bindView clears the container, adds one row for
 * the entry itself, then sorts the logs with SortHelper.PettyCashDateOrder and adds one row per
 * log. bindItem fills each row, choosing a top-up or expense section by transaction type and
 * showing a receipt thumbnail or PDF icon when a receipt URL is present.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPettyCash;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;
import java.util.Collections;

public class PettyCashDetailsDialog extends DialogFragment {
    public static final String TAG = PettyCashDetailsDialog.class.getSimpleName();

    /**
     * Entry being shown; its Logs list supplies the extra rows under it.
     */
    SDMPettyCash.HistoryList data;
    /**
     * Shared "Loading pdf" toast; each tap on a PDF receipt cancels the previous one before
     * showing a new one.
     */
    Toast toast;

    public static PettyCashDetailsDialog newInstance(SDMPettyCash.HistoryList data) {
        PettyCashDetailsDialog dialogFragment = new PettyCashDetailsDialog();
        Bundle args = new Bundle();
        // HistoryList goes into the Bundle as a Serializable under a key that onCreate reads back.
        args.putSerializable("THE_LISTDATA", data);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = (SDMPettyCash.HistoryList) getArguments().getSerializable("THE_LISTDATA");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs only when the dialog is cancelled, for example by back or an outside touch, which this
     * dialog still allows; the close button dismisses without reaching here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        CommonUtils.hideKeyboard(getContext(), getView());
    }

    View initView(LayoutInflater inflater) {
        View content = inflater.inflate(R.layout.fragment_petty_cash_details, null, false);

        // Tapping this view closes the dialog directly, without the keyboard hiding done in
        // onCancel.
        content.findViewById(2131362968).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PettyCashDetailsDialog.this.dismiss();
            }
        });

        bindView(content);

        return content;
    }

    void bindView(View container) {

        LinearLayout parent = container.findViewById(R.id.detailsParent);
        // Clearing first stops repeated binding from stacking duplicate rows.
        parent.removeAllViews();

        // The first row always shows the entry itself, and log rows follow it.
        View item = getLayoutInflater().inflate(R.layout.fragment_petty_cash_details_item, null);
        parent.addView(item);
        bindItem(item, data);

        if (data.Logs != null && data.Logs.size() > 0) {
            // Sorts the Logs list in place, so the order is also changed in the data object taken
            // from the arguments; null or empty logs leave only the first row.
            Collections.sort(data.Logs, new SortHelper.PettyCashDateOrder());

            for (SDMPettyCash.HistoryList i : data.Logs) {
                // Each log gets its own freshly inflated row; a log's own Logs are not expanded.
                View item2 = getLayoutInflater().inflate(R.layout.fragment_petty_cash_details_item, null);
                parent.addView(item2);
                bindItem(item2, i);
            }
        }
    }

    /**
     * The parameter shadows the data field and is final so the receipt click listeners capture the
     * entry for this row.
     */
    void bindItem(View container, final SDMPettyCash.HistoryList data) {

        TextView title = container.findViewById(androidx.media.R.id.title);
        TextView date = container.findViewById(R.id.date);
        TextView receivedAmount = container.findViewById(R.id.received);

        TextView paymentFrom = container.findViewById(R.id.paymentFrom);
        TextView receivedBy = container.findViewById(R.id.receivedBy);

        TextView paymentAmount = container.findViewById(R.id.payment);
        TextView purpose = container.findViewById(R.id.purpose);
        TextView purchasedBy = container.findViewById(R.id.purchasedBy);
        TextView disbursedBy = container.findViewById(R.id.disbursedBy);
        ImageView receiptUrl = container.findViewById(R.id.receipt);
        LinearLayout receivedCashLayout = container.findViewById(R.id.receiveCashLayout);
        LinearLayout expenseLayout = container.findViewById(R.id.expenseLayout);

        // Type 1 shows the received-cash section and hides the expense one, type 2 does the
        // reverse, and any other value leaves the title and both sections as inflated.
        switch (data.TransactionTypeID) {
            case 1:
                title.setText(getString(R.string.top_up_history));
                receivedCashLayout.setVisibility(View.VISIBLE);
                expenseLayout.setVisibility(View.GONE);
                break;
            case 2:
                title.setText(getString(R.string.expense_history));
                receivedCashLayout.setVisibility(View.GONE);
                expenseLayout.setVisibility(View.VISIBLE);
                break;
        }

        date.setText(CommonUtils.convertServertoClientDateTimeStr(data.TransactionDate));

        // Amounts are written only when positive; zero keeps whatever text the layout already
        // holds.
        if (data.ReceivedAmount > 0)
            receivedAmount.setText(CommonUtils.convertString(data.ReceivedAmount));
        paymentFrom.setText(CommonUtils.convertString(data.PaymentFrom));
        receivedBy.setText(CommonUtils.convertString(data.ReceivedBy));

        if (data.PaymentAmount > 0)
            paymentAmount.setText(CommonUtils.convertString(data.PaymentAmount));
        purpose.setText(CommonUtils.convertString(data.Purpose));
        purchasedBy.setText(CommonUtils.convertString(data.PurchasedBy));
        disbursedBy.setText(CommonUtils.convertString(data.DisbursedBy));

        // A blank or whitespace URL hides the receipt view entirely.
        if (Strings.isEmptyOrWhitespace(data.ReceiptURL)) {
            receiptUrl.setVisibility(View.GONE);
        } else {
            receiptUrl.setVisibility(View.VISIBLE);

            // CommonUtils.isPdf decides the receipt kind: PDFs get a static icon and open through
            // showPdf on tap, while other URLs are loaded as an image thumbnail.
            if (CommonUtils.isPdf(data.ReceiptURL)) {
                receiptUrl.setImageResource(R.drawable.ic_pdf_black_24dp);

                receiptUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (toast != null)
                            toast.cancel();

                        toast = Toast.makeText(getContext(), "Loading pdf file...", Toast.LENGTH_LONG);
                        toast.show();

                        // The name comes from the current milliseconds, so a tap at time 123456789
                        // produces "PDF_123456789.pdf" and separate opens get separate names.
                        String fileName = "PDF_" + Calendar.getInstance().getTimeInMillis() + ".pdf";
                        CommonUtils.showPdf(getActivity(), data.ReceiptURL, fileName);
                    }
                });
            } else {
                // The image is loaded into the thumbnail, and a tap opens it larger through
                // showImageDialog.
                CommonUtils.loadImageView(getContext(), data.ReceiptURL, receiptUrl);

                receiptUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.showImageDialog(getActivity(), data.ReceiptURL);
                    }
                });
            }
        }
    }
}
