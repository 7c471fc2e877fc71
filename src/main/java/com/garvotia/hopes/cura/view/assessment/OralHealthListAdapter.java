/*
 * Binds a list of oral assessment records to rows built from item_list_assessment_oral. getView
 * reuses row views through a ViewHolder kept in each view's tag, and converts the assessment and
 * next review dates from server format to client format. It shows "Yes" or "No" for denture
 * wearing and decrypts the dentist name with a shared CryptLib before display. Item IDs are simply
 * list positions.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class OralHealthListAdapter  extends BaseAdapter {

    private ArrayList<SDMAssessmentContainer.DataContractOralAssessment> arlItem;
    private Context mContext;
    /**
     * Obtained once in the constructor from CryptHelper and reused for every row.
     */
    private CryptLib _cryptLib = null;

    MobiFragment mFragment;

    public OralHealthListAdapter(Context context, MobiFragment mFragment, ArrayList<SDMAssessmentContainer.DataContractOralAssessment> arlItem) {
        this.mContext = context;
        this.arlItem = arlItem;
        _cryptLib = CryptHelper.getCryptLibObj();
    }

    @Override
    public int getCount() {
        return arlItem.size();
    }

    @Override
    public Object getItem(int position) {
        return arlItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the ID, so IDs follow list order rather than any record key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when there is no recycled view. The holder saved in the tag means the
        // findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_list_assessment_oral, null);
            holder = new ViewHolder();
            holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtDentureStatus = (TextView) convertView.findViewById(R.id.txtDentureStatus);
            holder.txtCareBy = (TextView) convertView.findViewById(R.id.txtCareBy);
            holder.txtDentist = (TextView) convertView.findViewById(R.id.txtDentist);
            holder.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SDMAssessmentContainer.DataContractOralAssessment itemData = arlItem.get(position);

        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(itemData.DateofAssessment));
        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(itemData.NextReviewDate));
        // Only a value CommonFunctions.isTrue accepts shows "Yes"; every other value shows "No".
        if (CommonFunctions.isTrue(itemData.WearDentures)) {
            holder.txtDentureStatus.setText("Yes");
        } else {
            holder.txtDentureStatus.setText("No");
        }
        String copyNotifier = itemData.DentistName;
        // DentistName is held encrypted in the record and decrypted on each bind. The decrypted
        // text fills the dentist column.
        String residentName = _cryptLib.decrypt(copyNotifier);

        // The daily mouth care value is converted to a string for display as it is.
        holder.txtCareBy.setText(CommonFunctions.convertToString(itemData.UndertakesDailyMouthCare));
        holder.txtDentist.setText(CommonFunctions.convertToString(residentName));

        return convertView;
    }
    public class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtDentureStatus;
        public TextView txtCareBy;
        public TextView txtDentist;
        public TextView txtNextReviewDate;
    }

}
