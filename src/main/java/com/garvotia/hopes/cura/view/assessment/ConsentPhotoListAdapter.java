/*
 * Feeds consent-photograph rows to a ListView, one row per item of the list given to the
 * constructor. getView inflates the row layout only when no recycled view is offered and keeps its
 * six TextViews in a ViewHolder stored as the view's tag. It then fills them from the row at that
 * position, with dates converted for display and consent shown as Yes or No.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class ConsentPhotoListAdapter extends BaseAdapter {
    private Context mContext;
    MobiFragment mFragment;

    /**
     * Holds the caller's list reference as given; ConsentPhotoListFragment builds a new adapter
     * after each load instead of changing this one.
     */
    private ArrayList<SDMAssessmentContainer.DataContractConsentPhoto> arlItem;

    public ConsentPhotoListAdapter(Context context, MobiFragment fragment, ArrayList<SDMAssessmentContainer.DataContractConsentPhoto> NumbersArray) {
        mContext = context;
        arlItem = NumbersArray;
    }

    @Override
    public int getCount() {
        return arlItem.size();
    }

    @Override
    public Object getItem(int i) {
        return arlItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item ID, so IDs here are not record IDs.
        return i;
    }


    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        View vi = convertView;
        // A recycled view already carries its ViewHolder tag, so findViewById runs only once for
        // each inflated row.
        if (vi == null) {

            vi = View.inflate(mContext, R.layout.item_consent_photoraphy, null);

            holder = new ViewHolder();
            holder.txtAssessmentDate = (TextView) vi.findViewById(R.id.txtDate);
            holder.txtReason = (TextView) vi.findViewById(R.id.reason);
            holder.txtAdditionalInfo = (TextView) vi.findViewById(R.id.additionalInfo);
            holder.txtConsent = (TextView) vi.findViewById(R.id.consent);
            holder.txtUpdatedBy= (TextView) vi.findViewById(R.id.updatedBy);
            holder.txtUpdatedDate= (TextView) vi.findViewById(R.id.updatedDate);

            vi.setTag(holder);
        }

        holder = (ViewHolder) vi.getTag();

        // Setting all values in listview
        SDMAssessmentContainer.DataContractConsentPhoto obj = arlItem.get(i);

        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(obj.Assesment_date));
        holder.txtReason.setText(obj.Reson_for_Photograph);
        holder.txtAdditionalInfo.setText(obj.Additional_info);

        // Any value that isTrue rejects is shown as No.
        if (CommonFunctions.isTrue(obj.Consent_given))
            holder.txtConsent.setText("Yes");
        else
            holder.txtConsent.setText("No");
        
        holder.txtUpdatedDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(obj.UpdatedDate));
        holder.txtUpdatedBy.setText(obj.UpdatedBy);
        // Returns the view for a specific item on the list
        return vi;
    }

    public class ViewHolder {
        public TextView txtAssessmentDate, txtReason, txtAdditionalInfo, txtConsent, txtUpdatedDate, txtUpdatedBy;
    }
}
