/*
 * Binds a list of complaint and feedback header records to list rows showing the reference number,
 * date and time, category, type and status. getView reuses the recycled row view when there is one
 * and inflates the row layout otherwise. It then looks up each label and writes that record's
 * values into them. Every value is converted to a string before display, and the date is
 * reformatted by CommonUtils from the server format to the client format.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class ComplaintListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    Context mContext;
    CryptLib mCryptLib;

    /**
     * Kept by reference, not copied. Later changes to the caller's list show up in getCount and
     * getView once the adapter is notified.
     */
    private ArrayList<SDMComplaintContainer.DataContractComplaintHeaderData> arrData;

    public ComplaintListAdapter(Context context, ArrayList<SDMComplaintContainer.DataContractComplaintHeaderData> data) {

        mContext = context;
        mCryptLib = CryptHelper.getCryptLibObj();
        arrData  = data;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return arrData.size();
    }

    /**
     * Returns the boxed position rather than the record. getItemId also returns the position, so
     * item IDs change whenever rows shift.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The fields belong to each holder and are looked up again for every row before being written. They hold
     * only the views of the row being bound.
     */
    public static class ViewHolder {
        public TextView lblReferenceNo;
        public TextView lblDateTime;
        public TextView lblCategory;
        public TextView lblType;
        public TextView lblStatus;

    }

    /**
     * Row N shows arrData.get(N). The label lookups below run on every call, so a recycled view is
     * written fresh each time, with no stale values carried over.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {

            convertView = inflater.inflate(R.layout.item_list_complaintfeedback, parent, false);

        }
        SDMComplaintContainer.DataContractComplaintHeaderData data = arrData.get(position);

        ViewHolder holder = new ViewHolder();
        holder.lblReferenceNo = (TextView) convertView.findViewById(R.id.lblReferenceNo);
        holder.lblDateTime = (TextView) convertView.findViewById(R.id.lblDateTime);
        holder.lblCategory = (TextView) convertView.findViewById(R.id.lblCategory);
        holder.lblType = (TextView) convertView.findViewById(R.id.lblType);
        holder.lblStatus = (TextView) convertView.findViewById(R.id.lblStatus);

        String ReferenceNo = CommonFunctions.convertToString( data.ComplaintFeedbackReferenceNo );
        String Category = CommonFunctions.convertToString( data.ComplaintFeedbackCategory );
        String Type = CommonFunctions.convertToString( data.ComplaintFeedbackType );
        String Status = CommonFunctions.convertToString( data.ComplaintFeedbackStatus );
        // Converting to a string first means the date converter always gets a string, even when
        // the field is not one. The result is converted again when it is set on the label.
        String AddedDateTime = CommonUtils.convertServerDateTimeStringToClientString(CommonFunctions.convertToString(data.ComplaintFeedbackDateTime));

        holder.lblReferenceNo.setText(ReferenceNo);
        holder.lblDateTime.setText(CommonFunctions.convertToString(AddedDateTime));
        holder.lblCategory.setText(  Category );
        holder.lblType.setText( CommonFunctions.convertToString(Type) );
        holder.lblStatus.setText(Status);

        return convertView;
    }
}
