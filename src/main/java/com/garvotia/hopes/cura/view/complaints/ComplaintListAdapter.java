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

    private ArrayList<SDMComplaintContainer.DataContractComplaintHeaderData> arrData;

    public ComplaintListAdapter(Context context, ArrayList<SDMComplaintContainer.DataContractComplaintHeaderData> data) {

        mContext = context;
        mCryptLib = CryptHelper.getCryptLibObj();
        arrData  = data;

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The list passed to the constructor must be non-null.
     */
    public int getCount() {
        return arrData.size();
    }

    /**
     * Returns the position itself, not the header record; callers index their own list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The fields are static and are looked up again for every row before being written. They hold
     * only the views of the row bound most recently.
     */
    public static class ViewHolder {
        public static TextView lblReferenceNo;
        public static TextView lblDateTime;
        public static TextView lblCategory;
        public static TextView lblType;
        public static TextView lblStatus;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {

            convertView = inflater.inflate(R.layout.item_list_complaintfeedback, parent, false);

        }
        SDMComplaintContainer.DataContractComplaintHeaderData data = arrData.get(position);

        ViewHolder.lblReferenceNo = (TextView) convertView.findViewById(R.id.lblReferenceNo);
        ViewHolder.lblDateTime = (TextView) convertView.findViewById(R.id.lblDateTime);
        ViewHolder.lblCategory = (TextView) convertView.findViewById(R.id.lblCategory);
        ViewHolder.lblType = (TextView) convertView.findViewById(R.id.lblType);
        ViewHolder.lblStatus = (TextView) convertView.findViewById(R.id.lblStatus);

        // Fields are passed through convertToString before display, so each label gets a string
        // value. The date is changed from the server format to the device format.
        String ReferenceNo = CommonFunctions.convertToString( data.ComplaintFeedbackReferenceNo );
        String Category = CommonFunctions.convertToString( data.ComplaintFeedbackCategory );
        String Type = CommonFunctions.convertToString( data.ComplaintFeedbackType );
        String Status = CommonFunctions.convertToString( data.ComplaintFeedbackStatus );
        String AddedDateTime = CommonUtils.convertServerDateTimeStringToClientString(CommonFunctions.convertToString(data.ComplaintFeedbackDateTime));

        ViewHolder.lblReferenceNo.setText(ReferenceNo);
        ViewHolder.lblDateTime.setText(CommonFunctions.convertToString(AddedDateTime));
        ViewHolder.lblCategory.setText(  Category );
        ViewHolder.lblType.setText( CommonFunctions.convertToString(Type) );
        ViewHolder.lblStatus.setText(Status);

        return convertView;
    }
}
