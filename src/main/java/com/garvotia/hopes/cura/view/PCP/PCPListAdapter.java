/*
 * Binds care plans to rows that show the start date, category name, next review date and reviewer
 * name. Dates are converted from server date-time strings for display. The category ID is mapped
 * to a name through getCarePlanType, and a static helper on DetailedAssessmentFragment turns the
 * reviewer ID into a display name.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

public class PCPListAdapter extends BaseAdapter {

    public Context mContext;


    public ArrayList<SDMPCPContainer.DataContractCarePlan> data;
    public ArrayList<SpinnerTextValueData> arrPCPCategory;

    public LayoutInflater inflater;


    public PCPListAdapter(Context context, ArrayList<SDMPCPContainer.DataContractCarePlan> list) {
        this.mContext = context;
        this.data = list;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CryptHelper.getCryptLibObj();

        if (convertView == null) {
            convertView = View.inflate(this.mContext, R.layout.layout_pcp_list_item, null);
            ViewHolder holder = new ViewHolder();

            holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtDateOfAssessment);
            holder.txtType = (TextView) convertView.findViewById(R.id.txtType);
            holder.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);
            holder.txtReviewBy = (TextView) convertView.findViewById(R.id.txtReviewBy);


            convertView.setTag(holder);

        }
        ViewHolder holder = (ViewHolder) convertView
                .getTag();
        SDMPCPContainer.DataContractCarePlan dataItem = data.get(position);

        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(dataItem.StartDate));

        // The category list is reloaded for each row bound.
        String carePlanTye = getCarePlanType(dataItem.CategoryID);
        holder.txtType.setText(carePlanTye);
        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(dataItem.NextReviewDate));
        holder.txtReviewBy.setText(DetailedAssessmentFragment.getUserDisplayName(dataItem.NextReviewBy));


        return convertView;
    }

    /**
     * Scans the category list from SDMPCPContainer for an item whose value parses to categoryID
     * and returns its text, or "" when none matches. For ID 3 over values "1" and "3", it returns
     * the second item's text. Every value checked must be an integer string, because
     * Integer.parseInt throws otherwise. The list is refetched into arrPCPCategory on every call.
     */
    public String getCarePlanType(int categoryID) {
        arrPCPCategory = SDMPCPContainer.getCarePlanCategoryList();
        for (int item = 0; item < arrPCPCategory.size(); item++) {
            if (categoryID == Integer.parseInt(arrPCPCategory.get(item).value)) {
                return arrPCPCategory.get(item).text;
            }
        }
        return "";
    }


    public class ViewHolder {
        TextView txtAssessmentDate, txtReviewBy, txtNextReviewDate, txtType;
    }

}
