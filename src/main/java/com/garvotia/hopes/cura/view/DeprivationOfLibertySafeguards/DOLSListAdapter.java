/*
 * For each assessment, shows the authorisation date, authorisation type, care home name and next
 * review date. The two dates are converted from the server's date-time string into the user's date
 * format. Rows are recycled, and all four fields are rewritten on each call, so no value from an
 * earlier row shows through.
 */
package com.garvotia.hopes.cura.view.DeprivationOfLibertySafeguards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * One row per saved DoLS assessment. Row positions index the list the fragment passed in, which
 * is also the list its item click reads.
 */
public class DOLSListAdapter extends BaseAdapter {

    private ArrayList<SDMDeprivationOfLibertySafeguards.SDMDOLSAssessmentList> items;
    private LayoutInflater inflater;

    public DOLSListAdapter(Context context, ArrayList<SDMDeprivationOfLibertySafeguards.SDMDOLSAssessmentList> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a click's id equals its index into the same list getItem reads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dols_list, parent, false);
        }
        SDMDeprivationOfLibertySafeguards.SDMDOLSAssessmentList item = items.get(position);
        ((TextView) convertView.findViewById(R.id.txtAuthorisationDate)).setText(formatDate(item.AuthorisationDate));
        ((TextView) convertView.findViewById(R.id.txtAuthorisationType)).setText(CommonFunctions.convertToString(item.AuthorisationType));
        ((TextView) convertView.findViewById(R.id.txtCareHomeName)).setText(CommonFunctions.convertToString(item.CareHomeName));
        ((TextView) convertView.findViewById(R.id.txtNextReviewDate)).setText(formatDate(item.NextReviewDate));
        return convertView;
    }

    private String formatDate(String serverDate) {
        // A null or empty date gives an empty cell, so parsing only ever sees a non-empty string.
        if (CommonFunctions.isNullOrEmpty(serverDate)) {
            return "";
        }
        return CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(serverDate), CommonFunctions.getUserDateFormat());
    }
}
