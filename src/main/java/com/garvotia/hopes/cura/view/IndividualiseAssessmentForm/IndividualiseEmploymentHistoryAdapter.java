/*
 * Shows a resident's employment history in a ListView, one row per record, reading directly from
 * the list passed in. Rows are inflated once and reused through a ViewHolder kept in the view's
 * tag. getView copies occupation, company, location and duration straight from the record. The
 * from and to columns are built by joining a year and a month into one labelled string.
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

import java.util.ArrayList;

public class IndividualiseEmploymentHistoryAdapter extends BaseAdapter {
    public LayoutInflater layoutInflater;
    public Context mContext;
    /**
     * Shared by reference with the caller and must be non-null, since getCount calls size() on it.
     */
    public ArrayList<SDMIndividualizeAssessment.DataContractEmploymentHistory> list;

    public IndividualiseEmploymentHistoryAdapter(Context context, ArrayList<SDMIndividualizeAssessment.DataContractEmploymentHistory> list) {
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
        // The position is used as the id, so ids are not tied to a record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // No recycled row is available, so one is inflated against the parent with attachToRoot
        // false, leaving the ListView to attach it.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.layout_individualise_employment_history_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtOccupation = (TextView) view.findViewById(R.id.txtOccupation);
            viewHolder.txtCompanyName = (TextView) view.findViewById(R.id.txtCompanyName);
            viewHolder.txtLocation = (TextView) view.findViewById(R.id.txtLocation);
            viewHolder.txtFrom = (TextView) view.findViewById(R.id.txtFrom);
            viewHolder.txtTo = (TextView) view.findViewById(R.id.txtTo);
            viewHolder.txtDuration = (TextView) view.findViewById(R.id.txtDuration);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // All six fields are rewritten on every call, so a reused row shows nothing from its
        // previous record.
        SDMIndividualizeAssessment.DataContractEmploymentHistory data = list.get(position);
        viewHolder.txtOccupation.setText(data.Occupation);
        viewHolder.txtCompanyName.setText(data.CompanyName);
        viewHolder.txtLocation.setText(data.Location);
        // With FromYear 2005 and FromMonth 3, this shows "Year : 2005 Month : 3". String
        // concatenation prints a null reference as "null".
        viewHolder.txtFrom.setText("Year : " + data.FromYear+" Month : "+data.FromMonth);
        viewHolder.txtTo.setText("Year : " + data.ToYear+" Month : "+data.ToMonth);
        viewHolder.txtDuration.setText(data.Duration);
        return view;
    }

    /**
     * Holds the six TextViews so lookups happen only when a row is first inflated.
     */
    class ViewHolder {
        TextView txtOccupation, txtCompanyName, txtLocation, txtFrom, txtTo, txtDuration;
    }
}
