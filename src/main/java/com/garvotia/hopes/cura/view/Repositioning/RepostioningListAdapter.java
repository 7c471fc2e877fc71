/*
 * Renders each repositioning item as a row showing its due date, task name, remarks and action
 * buttons, and forwards button taps to the owning fragment. The constructor casts that fragment to
 * RepositionSectionListAdapterListener, reads the to-do list edit permission once, and attaches
 * the shared history list to every item. getView decides per row whether Done is shown by
 * comparing the item's due date with the server-supplied current time. It hides Done, Deferred and
 * Cancel when edit permission is missing, while Re-assign has no such check.
 */
package com.garvotia.hopes.cura.view.Repositioning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RepostioningListAdapter extends BaseAdapter{
    private LayoutInflater layoutInflater;
    public Context mContext;

    /**
     * Implemented by RepositioningListFragment; each method receives the row's item.
     */
    public interface RepositionSectionListAdapterListener {
        void onDefer(RequestBedSoreTurning.DataContractRepositioningItems listItem);
        void onPartial(RequestBedSoreTurning.DataContractRepositioningItems listItem);
        void onDone(RequestBedSoreTurning.DataContractRepositioningItems listItem);
        void onCancel(RequestBedSoreTurning.DataContractRepositioningItems listItem);
        void onReAssign(RequestBedSoreTurning.DataContractRepositioningItems listItem);
    }
    public RepositionSectionListAdapterListener mListener;
    public ArrayList<RequestBedSoreTurning.DataContractRepositioningItems> listItems;
    ArrayList<UserModel> userList;
    /**
     * Read once in the constructor and applied to every row.
     */
    public boolean bPermissionCanEdit;
    public ArrayList<RequestBedSoreTurning.DataContractRepositionHistory> HistoryList;


    public RepostioningListAdapter(Context context, MobiFragment parentFragment,
                                   ArrayList<RequestBedSoreTurning.DataContractRepositioningItems> listItems,
                                   ArrayList<RequestBedSoreTurning.DataContractRepositionHistory> HistoryList) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listItems = listItems;
        mContext = context;
        // Throws ClassCastException if the fragment passed in does not implement the listener
        // interface.
        mListener = (RepositionSectionListAdapterListener) parentFragment;
        // This permission uses the to-do list table key, not the bed sore turning key that the
        // fragment checks.
        bPermissionCanEdit= PermissionHelper.ResidentMenuCanEdit("TABL_R_TODOLIST");

        // Every item gets the same list reference, so any item later passed to onDone carries the
        // full history.
        if (listItems != null) {
            for (RequestBedSoreTurning.DataContractRepositioningItems model : listItems) {
                model.HistoryList = HistoryList;
            }
        }
    }

    @Override
    public int getCount() {
        // RepositioningListFragment creates the adapter only after checking that the list is
        // non-empty. A null list here would throw.
        return listItems.size();

    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and stores a fresh holder as its tag.
        convertView = layoutInflater.inflate(R.layout.layout_repositioning_list_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.txtDueDate = (TextView) convertView.findViewById(R.id.txtDate);
        holder.txtNotes = (TextView) convertView.findViewById(R.id.txtNotes);
        holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
        holder.btnReAssign = (Button) convertView.findViewById(R.id.btnReAssign);
        holder.btnDeferred = (Button) convertView.findViewById(R.id.btnDeferred);
        holder.btnDone = (Button) convertView.findViewById(R.id.btnDone);
        holder.btnCancel = (Button) convertView.findViewById(R.id.btnCancel);
        convertView.setTag(holder);
        final RequestBedSoreTurning.DataContractRepositioningItems data = listItems.get(position);
        holder.txtNotes.setText(data.TaskName  );
        holder.txtDescription.setText(data.Remarks  );

        // DueDate is in server format and is converted to client display text.
        holder.txtDueDate.setText("Due Date : "+CommonUtils.convertServerDateTimeStringToClientString(data.DueDate));

        holder.btnDeferred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDefer(data);

            }
        });

        boolean isOverDue = false;
        // if item due date is less then current date time it is considered overdue
        Calendar caldt = CommonUtils.getCalendarForDateStringUsingFormat(data.DueDate, AppUtils.SERVERDATETIMEFORMAT);
        // The current time comes from the item's CurrentDateTime, not the device clock. For
        // example, DueDate 10:00 with CurrentDateTime 10:15 marks the item overdue.
        Calendar curcaldt = CommonUtils.getCalendarForDateStringUsingFormat(data.CurrentDateTime, AppUtils.SERVERDATETIMEFORMAT);
        if (caldt.getTime().compareTo(curcaldt.getTime()) < 0) {
            isOverDue = true;
        }


        String strDatetime = data.DueDate ;
        String strCurrent = data.CurrentDateTime ;

        // Both strings are parsed as "yyyy-MM-dd HH:mm". A ParseException is caught below and
        // leaves isOverDue as the first check set it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
        SimpleDateFormat mydf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = format.parse(strCurrent);
            String formattedDate = mydf.format(format.parse(strDatetime));
            Date futureDate = format.parse(formattedDate);
            long diff = futureDate.getTime() - date.getTime();
            // Integer division by 1000, 60 and 60 yields whole hours. A due time 90 minutes ahead
            // gives 1 and passes, 2 h 30 ahead gives 2 and fails, and 30 minutes past gives 0 and
            // passes.
            long minutes = diff/1000/60/60;
            // an item due within the next hour can also be marked done
            if (minutes/24 == 0 && minutes <= 1 && minutes >= 0){
                isOverDue = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Done is shown only when the time checks mark the item overdue and the user has edit
        // permission.
        boolean btemp = (isOverDue && bPermissionCanEdit);
        if (!btemp) holder.btnDone.setVisibility(View.GONE);
        if (!bPermissionCanEdit) holder.btnDeferred.setVisibility(View.GONE);
        if (!bPermissionCanEdit) holder.btnCancel.setVisibility(View.GONE);



        // Each button's listener captures this row's item, so a tap reports that item and not the
        // position.
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCancel(data);


            }
        });
        holder.btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDone(data);


            }
        });
        holder.btnReAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onReAssign(data);
            }
        });


        return convertView;
    }


    private class ViewHolder {
        public TextView txtNotes, txtDescription, txtDueDate;
        public Button btnDone, btnReAssign, btnDeferred, btnCancel;

    }
}
