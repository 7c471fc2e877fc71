/*
 * Binds a list of SDMLifeStory.LifeStoryDetail records to rows of itemlist_lifestory. Each row
 * shows the date, place of birth, story text and military history, plus the record's medal
 * descriptions joined into one text. Rows are recycled through a ViewHolder stored as the row's
 * tag, and in the UK the military and medal fields are hidden.
 */
package com.garvotia.hopes.cura.view.lifestory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.StringSeparator;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMLifeStory;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class LifeStoryAdapter extends BaseAdapter {
    public ArrayList<SDMLifeStory.LifeStoryDetail> lstPatientLifeStoryHistoryDC;
		private LayoutInflater layoutInflater;
    public ArrayList<SDMLifeStory.PatientMedalDetailsList> PatientMedalDetailsList;

    /**
     * Stores the lists as given; getCount and getItem read the life story list directly, so that
     * list must not be null.
     */
    public LifeStoryAdapter(Context context, ArrayList<SDMLifeStory.LifeStoryDetail> lstPatientLifeStoryHistoryDC, ArrayList<SDMLifeStory.PatientMedalDetailsList> PatientMedalDetailsList) {
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			this.lstPatientLifeStoryHistoryDC = lstPatientLifeStoryHistoryDC;
        this.PatientMedalDetailsList = PatientMedalDetailsList;
        }

		@Override
		public int getCount() {
    	return lstPatientLifeStoryHistoryDC.size();
			}

		@Override
		public Object getItem(int position) {
    	return lstPatientLifeStoryHistoryDC.get(position);
    }

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
			// A new row is inflated and its five TextViews looked up once; a recycled row gets
			// them back from its tag instead.
			if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.itemlist_lifestory, parent, false);
				holder = new ViewHolder();
            holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtPlaceOfBirth = (TextView) convertView.findViewById(R.id.txtPlaceOfBirth);
            holder.txtLifeStory = (TextView) convertView.findViewById(R.id.txtLifeStory);
            holder.txtMilitaryHistory = (TextView) convertView.findViewById(R.id.txtMilitaryHistory);
            holder.txtMedals = (TextView) convertView.findViewById(R.id.txtMedals);

				convertView.setTag(holder);

				} else {
				holder = (ViewHolder) convertView.getTag();
			}

        SDMLifeStory.LifeStoryDetail thePatient = (SDMLifeStory.LifeStoryDetail) getItem(position);
            // The server date string is converted to the client display format before it is shown.
            holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(thePatient.Date));
            holder.txtPlaceOfBirth.setText(thePatient.BlaceOfBirth);
            holder.txtLifeStory.setText(thePatient.LifeStoryDesc);
            holder.txtMilitaryHistory.setText(CommonFunctions.convertToString(thePatient.MilitaryHistory));
            if (MobiApplication.isCountryUK()) {
                // Military history and medals are not shown for the UK.
                holder.txtMilitaryHistory.setVisibility(View.GONE);
                holder.txtMedals.setVisibility(View.GONE);
            }

            // The separator object is appended before each medal description, and
            // StringBuilder.append(Object) uses its toString, so the text between entries, and
            // whether anything comes before the first one, depends on StringSeparator. A null or
            // empty medal list leaves the field blank.
            StringBuilder sb = new StringBuilder();
            StringSeparator ss = new StringSeparator(",\n");
            if (thePatient.lstPatientMedalDetailHistory != null && thePatient.lstPatientMedalDetailHistory.size() > 0) {
                for (SDMLifeStory.PatientDetail patientMedal : thePatient.lstPatientMedalDetailHistory) {
                    sb.append(ss);
                    sb.append(patientMedal.PatientMedalDetailDescription);
                }
            }
            // The medal text is set even when the UK branch has hidden the field.
            holder.txtMedals.setText(sb.toString());

        return convertView;
    }

    /**
     * Caches the row's views so getView avoids findViewById on recycled rows.
     */
    private class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtPlaceOfBirth;
        public TextView txtLifeStory;
        public TextView txtMilitaryHistory;
        public TextView txtMedals;

    }

}
