/*
 * Supplies list rows for medical history records held in a caller-provided list, and each row
 * shows one of two sections of a single layout, chosen by static country flags on MobiApplication.
 * getView inflates a row once, caches its child views in a ViewHolder stored as the row's tag, and
 * on reuse only rebinds the text. Dates go through a server-to-client date conversion and the
 * confidential flag through convertStatus. In the SG section the updater name is decrypted before
 * it is displayed.
 */
package com.garvotia.hopes.cura.view.details;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMMedicalHistory;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class MedicalHistoryAdapter extends BaseAdapter {

    Context mContext;

    /**
     * The list is held by reference, so entries the caller adds or removes are what getCount and
     * getView read the next time the list redraws.
     */
    ArrayList<SDMMedicalHistory.DataContractMedicalHistory> arrData;

    public MedicalHistoryAdapter(Context ctx, ArrayList<SDMMedicalHistory.DataContractMedicalHistory> arrData) {
        mContext = ctx;
        this.arrData = arrData;
    }

    @Override
    public int getCount() {
        return arrData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot in the list, not a particular record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Only a fresh row pays for inflation and the view lookups; a recycled row carries its
        // holder in the tag.
        if (vi == null) {
            vi = View.inflate(mContext, R.layout.listitem_medical_history, null);
            holder = new ViewHolder();

            // UK
            holder.ukLayout = vi.findViewById(R.id.ukLayout);
            holder.from = (TextView) vi.findViewById(R.id.from);
            holder.to = (TextView) vi.findViewById(R.id.to);
            holder.isConfidential = (TextView) vi.findViewById(R.id.isConfidential);
            holder.notes = (TextView) vi.findViewById(R.id.notes);

            // SG
            holder.sgLayout = vi.findViewById(R.id.sgLayout);
            holder.fromSG = (TextView) vi.findViewById(R.id.fromSG);
            holder.toSG = (TextView) vi.findViewById(R.id.toSG);
            holder.problemSG = (TextView) vi.findViewById(R.id.problemSG);
            holder.severitySG = (TextView) vi.findViewById(R.id.severitySG);
            holder.stateSG = (TextView) vi.findViewById(R.id.stateSG);
            holder.isConfidentialSG = (TextView) vi.findViewById(R.id.isConfidentialSG);
            holder.updatedBy = (TextView) vi.findViewById(R.id.updatedBy);
            holder.updatedDate = (TextView) vi.findViewById(R.id.updatedDate);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        SDMMedicalHistory.DataContractMedicalHistory data = arrData.get(position);

        // Both sections are hidden before either is shown, so a row stays blank when neither flag
        // is set; when both are set the UK branch wins because it is checked first.
        holder.ukLayout.setVisibility(View.GONE);
        holder.sgLayout.setVisibility(View.GONE);

        if (MobiApplication.countryCodeUK) {
            holder.ukLayout.setVisibility(View.VISIBLE);
            holder.from.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.DateFrom));
            holder.to.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.DateTo));
            holder.isConfidential.setText(convertStatus(data.IsConfidential));
            holder.notes.setText(data.Notes);
        } else if (MobiApplication.countryCodeSG) {
            holder.sgLayout.setVisibility(View.VISIBLE);
            holder.fromSG.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.DateFrom));
            holder.toSG.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.DateTo));
            holder.problemSG.setText(CommonUtils.convertString(data.Problem));
            holder.severitySG.setText(data.Severity);
            holder.stateSG.setText(CommonUtils.convertString(data.ProblemState));
            holder.isConfidentialSG.setText(convertStatus(data.IsConfidential));
            // UpdatedBy is passed through the shared crypt object's decrypt before it reaches the
            // screen, while Severity is shown exactly as received.
            holder.updatedBy.setText(CryptHelper.getCryptLibObj().decrypt(data.UpdatedBy));
            holder.updatedDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.UpdatedDate));
        }

        return vi;
    }

    /**
     * Maps the confidential flag to display text: only the exact string "Y" gives "Yes"; an empty
     * or whitespace-only value, a lowercase "y" or any other string gives "No".
     */
    public String convertStatus(String s) {
        if(Strings.isEmptyOrWhitespace(s))
            return "No";
        else
            switch (s) {
                case "Y":
                    return "Yes";

                default:
                    return "No";
            }
}

    /**
     * Holds a row's child views so getView can rebind a recycled row without repeating
     * findViewById; the fields are grouped by the section they belong to.
     */
    public class ViewHolder {

        // UK
        View ukLayout;
        TextView from;
        TextView to;
        TextView isConfidential;
        TextView notes;

        // SG
        View sgLayout;
        TextView fromSG;
        TextView toSG;
        TextView problemSG;
        TextView severitySG;
        TextView stateSG;
        TextView isConfidentialSG;
        TextView updatedBy;
        TextView updatedDate;
    }
}
