/*
 * Binds each entry of a GAF scale list to a list row that shows the assessment date, the next
 * review date, the GAF code, a detail text, and Yes or No for the care-plan flag. The row count
 * and the items come only from the scale list. The description list serves as a lookup table in
 * which getDetail finds the text whose From–To range holds a row's code. Rows are recycled through
 * a ViewHolder kept in each view's tag, so the child views are looked up once per inflated row.
 */
package com.garvotia.hopes.cura.view.gaf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMGAF;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class GAFAdapter extends BaseAdapter {
    public ArrayList<SDMGAF.GAFScaleList> GAFScaleList;
    public ArrayList<SDMGAF.GAFDescriptionList> GAFDescriptionList;
    private LayoutInflater layoutInflater;


    public GAFAdapter(Context context, ArrayList<SDMGAF.GAFScaleList> array_GAFScaleList,ArrayList<SDMGAF.GAFDescriptionList> array_GAFDescriptionList) {
        layoutInflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GAFScaleList=array_GAFScaleList;
        GAFDescriptionList=array_GAFDescriptionList;
    }

    @Override
    public int getCount() {
        // A null scale list shows zero rows instead of failing.
        if (GAFScaleList==null)
            return 0;
        else
            return GAFScaleList.size();
    }

    @Override
    public Object getItem(int position) {
        return GAFScaleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
        // stored in its tag.
        if (convertView==null){
            convertView=layoutInflater.inflate(R.layout.list_item_gaf,parent,false);
            holder=new ViewHolder();
            holder.txtAssessmentDate=(TextView)convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtNextReviewDate=(TextView)convertView.findViewById(R.id.txtNextReviewDate);
            holder.txtGAFCode=(TextView)convertView.findViewById(R.id.txtGAGCode);
            holder.txtGAFDetail=(TextView)convertView.findViewById(R.id.txtGAFDetail);
            holder.txtCarePlanStatus=(TextView)convertView.findViewById(R.id.txtCarePlanStatus);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        SDMGAF.GAFScaleList item=(SDMGAF.GAFScaleList)getItem(position);

        // Both dates are converted from the server format to the client display format.
        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment));
        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.NextReviewDate));
        holder.txtGAFCode.setText(String.valueOf(item.GAFCode));
        // The detail is empty when no description range contains the code.
        holder.txtGAFDetail.setText(getDetail(item.GAFCode));

        // Any value that CommonFunctions.isTrue does not accept shows "No".
        holder.txtCarePlanStatus.setText(((CommonFunctions.isTrue(item.IsCarePlan))?"Yes":"No"));
        return convertView;
    }

    // Returns the detail of the first description whose range contains the code
    public String getDetail(int GAFCode){
        if(GAFDescriptionList != null && GAFDescriptionList.size() > 0){
            for(SDMGAF.GAFDescriptionList obj : GAFDescriptionList){
                // Both bounds are inclusive and the first match in list order wins. For code 50
                // with the ranges 41–50 and then 50–60, the 41–50 text is returned.
                if(GAFCode >= obj.From && GAFCode <= obj.To){
                    return obj.AssessmentDetail;
                }
            }
        }
        // A null list, an empty list or a code outside every range all give an empty string.
        return "";
    }

    /**
     * Caches the five TextViews of one row so that rebinding skips findViewById.
     */
    private class ViewHolder {

        public TextView txtAssessmentDate;
        public TextView txtNextReviewDate;
        public TextView txtGAFCode;
        public TextView txtGAFDetail;
        public TextView txtCarePlanStatus;

    }
}
