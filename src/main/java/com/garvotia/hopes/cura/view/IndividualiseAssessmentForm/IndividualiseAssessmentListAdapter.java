/*
 * Feeds a ListView one row per assessment entry, reading directly from the list it was given. Rows
 * are inflated once and then reused through a ViewHolder kept in the view's tag. Each getView call
 * rebinds four text fields: the assessment date-time and the next review date, both converted from
 * server strings; the PCP-updated text as given; and the next reviewer, turned into a display name
 * by the assessment fragment's helper.
 */
package com.garvotia.hopes.cura.view.IndividualiseAssessmentForm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMIndividualizeAssessment;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

public class IndividualiseAssessmentListAdapter extends BaseAdapter {
    public LayoutInflater layoutInflater;
    public Context mContext;
    /**
     * Shared by reference with the caller, not copied, and read by getCount and getView, so it
     * must be non-null.
     */
    public ArrayList<SDMIndividualizeAssessment.DataContractListDetails> list;

    public IndividualiseAssessmentListAdapter(Context context, ArrayList<SDMIndividualizeAssessment.DataContractListDetails> list) {
        layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available. The new row is inflated against
        // the parent for layout params, but with attachToRoot false, because the ListView attaches
        // rows itself.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.layout_individualise_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtDateOfAssessment = (TextView) view.findViewById(R.id.txtDateOfAssessment);
            viewHolder.txtPCPUpdate = (TextView) view.findViewById(R.id.txtPCPUpdated);
            viewHolder.txtNextReviewDate = (TextView) view.findViewById(R.id.txtNextReviewDate);
            viewHolder.txtNextReviewBy = (TextView) view.findViewById(R.id.txtNextReviewBy);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Every field is set on each call, including on reused rows, so no text from a previous
        // position stays visible.
        SDMIndividualizeAssessment.DataContractListDetails data = list.get(position);
        // The assessment date uses the date-time conversion, while the next review date below uses
        // the date-only conversion.
        viewHolder.txtDateOfAssessment.setText(CommonUtils.convertServerDateTimeStringToClientString(data.DateOfAssessment));
        viewHolder.txtPCPUpdate.setText(data.PCPUpdated);
        viewHolder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.NextReviewDate));
        viewHolder.txtNextReviewBy.setText(DetailedAssessmentFragment.getUserDisplayName(data.NextReviewBy));
        return view;
    }

    /**
     * Caches the four TextViews so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView txtDateOfAssessment, txtPCPUpdate, txtNextReviewDate, txtNextReviewBy;
    }
}
