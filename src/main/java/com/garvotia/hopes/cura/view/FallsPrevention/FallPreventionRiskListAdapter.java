/*
 * Feeds a list view with one row per fall-risk assessment. Each row shows the display-formatted
 * assessment date, the description, the resident info, how the risk is managed, the numeric score,
 * and a LOW/MEDIUM/HIGH label worked out from that score by getRiskType. Rows are recycled through
 * a ViewHolder kept in each view's tag.
 */
package com.garvotia.hopes.cura.view.FallsPrevention;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class FallPreventionRiskListAdapter extends BaseAdapter{
    Context mContext;
    public LayoutInflater mInflater;
    public ArrayList<SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails> arrData;

    public FallPreventionRiskListAdapter(Context context, ArrayList<SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails> list) {
        mContext = context;
        // The caller's list is kept as is, not copied, so changes to it show after the adapter is
        // notified.
        arrData = list;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return arrData.size();
    }

    @Override
    public Object getItem(int i) {
        return arrData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null){
            // Passing the parent with false applies its layout params without adding the row,
            // because the list view adds it.
            view = mInflater.inflate(R.layout.listitem_fallpreventionrisk, viewGroup, false);
            holder = new ViewHolder();

            holder.txtDateOfAssessment = (TextView)view.findViewById(R.id.textviewDateofAssessment);
            holder.txtRisk= (TextView)view.findViewById(R.id.textviewrisk);
            holder.txtResidentInfo = (TextView)view.findViewById(R.id.textviewinfo);
            holder.txtHowItIsManaged = (TextView)view.findViewById(R.id.textviewHowItIsManaged);
            holder.txtLevelOfRisk = (TextView)view.findViewById(R.id.textviewrisk);
            holder.txtScore= (TextView)view.findViewById(R.id.textviewriskScore);
            holder.textviewRiskSevirity= (TextView)view.findViewById(R.id.textviewRiskSevirity);


            // Recycled rows reuse these lookups instead of calling findViewById again.
            view.setTag(holder);

        }else{
            holder = (ViewHolder)view.getTag();
        }
        SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails data = arrData.get(i);
        holder.txtDateOfAssessment.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.DateOfAssessment));
        holder.txtRisk.setText(data.RiskDescription);
        holder.txtResidentInfo.setText(data.ResidentInfo);
        holder.txtHowItIsManaged.setText(data.HowItIsManaged);
        holder.txtScore.setText(CommonFunctions.convertToString(data.RiskScore));
        holder.textviewRiskSevirity.setText(getRiskType(data.RiskScore));

        return view;
    }
    /**
     * Maps a score to a label: 9 and below (including 1, zero and negatives) is LOW RISK, 10 to 28
     * is MEDIUM RISK, and anything above 28 is HIGH RISK. Example: 12 gives MEDIUM RISK and 29
     * gives HIGH RISK. It is static so other classes can call it without an adapter.
     */
    public static String getRiskType(int score){
        String riskTypeTxt = "";
        if(score == 1){
            riskTypeTxt = "LOW RISK";
        } else if(score <= 9){
            riskTypeTxt = "LOW RISK";
        } else if(score == 10){
            riskTypeTxt = "MEDIUM RISK";
        } else if(score > 10 && score <= 28){
            riskTypeTxt = "MEDIUM RISK";
        } else {
            riskTypeTxt = "HIGH RISK";
        }
        return riskTypeTxt;
    }



    /**
     * Holds the TextViews found once per inflated row.
     */
    public class ViewHolder {
        TextView txtDateOfAssessment;
        TextView txtRisk;
        TextView txtResidentInfo;
        TextView txtHowItIsManaged;
        TextView txtLevelOfRisk;
        TextView txtScore;
        TextView textviewRiskSevirity;
        TextView txtRecommendedActions;
    }
}
