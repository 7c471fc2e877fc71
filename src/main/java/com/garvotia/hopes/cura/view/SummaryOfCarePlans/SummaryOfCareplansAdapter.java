/*
 * Turns a list of care plan records into list rows, one row per record in list order. getView
 * inflates a row layout only when no view can be recycled and caches its text views in a
 * ViewHolder. It then fills every field from the record: both dates converted from server to
 * client format, the plan name styled as an underlined link, the reviewer decrypted and shown by
 * display name, and the status shown as given.
 */
package com.garvotia.hopes.cura.view.SummaryOfCarePlans;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMSummaryOfCareplans;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

public class SummaryOfCareplansAdapter  extends BaseAdapter {
    private LayoutInflater layoutInflater;

    /**
     * Holds the caller's list itself, not a copy. It must not be null, since getCount and getView
     * read it directly.
     */
    public ArrayList<SDMSummaryOfCareplans.DataContractCarePlansList> formsList;
    Context mContext;

    public SummaryOfCareplansAdapter(Context context, ArrayList<SDMSummaryOfCareplans.DataContractCarePlansList> forms) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.formsList = forms;
        this.mContext = context;
    }
    @Override
    public int getCount() { return formsList.size();    }

    @Override
    public Object getItem(int i) {      return formsList.get(i);   }

    /**
     * The row position serves as the item ID.
     */
    @Override
    public long getItemId(int i) {  return i;    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are cached in the tag; a recycled row reuses the holder stored there.
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.layout_summary_of_careplans_listitem, viewGroup, false);
            holder = new ViewHolder();
            holder.txtdateOfAssessment = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtCarePlanName = (TextView) convertView.findViewById(R.id.txtCareplanName);
            holder.txtNextReviewBy = (TextView) convertView.findViewById(R.id.txtNextReviewBy);
            holder.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);
            holder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call, because a recycled row still shows the values of the
        // record it last displayed.
        SDMSummaryOfCareplans.DataContractCarePlansList dataObject = formsList.get(position);
        holder.txtdateOfAssessment.setText(CommonUtils.convertServerDateTimeStringToClientString(dataObject.DateOfAssessment));
        holder.txtCarePlanName.setText(dataObject.CarePlanName);
        holder.txtCarePlanName.setTextColor(mContext.getResources().getColor(R.color.linkcolor));
        // OR-ing keeps the row's other paint flags, and applying it again to a recycled row
        // changes nothing.
        holder.txtCarePlanName.setPaintFlags(holder.txtCarePlanName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientString(dataObject.NextReviewDate));
        CryptLib _crypt = com.garvotia.cura.common.CryptHelper.getCryptLibObj();
        // Before requesting care plans, the list fragment loads branch users into
        // DetailedAssessmentFragment's static lists; the decrypted value is then resolved to a
        // name through that class.
        String unameNextReviewBy =_crypt.decrypt(dataObject.NextReviewBy);
        // user id is encrypted

        holder.txtNextReviewBy.setText(DetailedAssessmentFragment.getUserDisplayName(unameNextReviewBy));
        holder.txtStatus.setText(dataObject.Status);

        return convertView;
       }
    /**
     * Caches a row's text views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView txtdateOfAssessment;
        TextView txtCarePlanName;
        TextView txtNextReviewDate;
        TextView txtNextReviewBy;
        TextView txtStatus;
    }
}
