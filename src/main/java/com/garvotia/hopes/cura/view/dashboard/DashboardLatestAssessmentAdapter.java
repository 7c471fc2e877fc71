/*
 * List adapter for a resident's latest assessment readings. Each row shows the assessment name and
 * the last value, with an up or down arrow comparing it to the previous value, plus a time for
 * readings taken today or a date otherwise. The row whose identifier is VITAL.FINALNEWSSCORE also
 * has its value and arrows tinted by the resident's NEWS2 level, in one of four colours read from
 * resources in the constructor. The readings list and resident are kept by reference, not copied.
 */
package com.garvotia.hopes.cura.view.dashboard;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMDashboard;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DashboardLatestAssessmentAdapter extends BaseAdapter {
	FragmentActivity context;
	LayoutInflater inflater;

	ArrayList<SDMDashboard.DashboardLatestAssessmentReading> assessmentReadings;

	PatientProfile theResident = null;
	/**
	 * Static, so every instance shares these colour values, and each constructor call overwrites
	 * them from the given activity's resources.
	 */
	private static int COLOR_LESS_FREQUENCY = 0;
	private static int COLOR_MINIMUM_FREQUENCY = 0;
	private static int COLOR_MORE_THAN_MINIMUM_FREQUENCY = 0;
	private static int COLOR_CONTINUOUS_FREQUENCY = 0;

	public DashboardLatestAssessmentAdapter(FragmentActivity act, ArrayList<SDMDashboard.DashboardLatestAssessmentReading> assessmentReadings,
			PatientProfile theResident) {
		this.COLOR_LESS_FREQUENCY = act.getResources().getColor(R.color.news_less_freq);
		this.COLOR_MINIMUM_FREQUENCY = act.getResources().getColor(R.color.news_minimum_freq_2);
		this.COLOR_MORE_THAN_MINIMUM_FREQUENCY = act.getResources().getColor(R.color.news_more_than_minimum_freq);
		this.COLOR_CONTINUOUS_FREQUENCY = act.getResources().getColor(R.color.news_continuous_freq);

		this.context = act;
		this.assessmentReadings = assessmentReadings;
		inflater = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.theResident = theResident;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		if (assessmentReadings == null) {
			return 0;
		}
		return assessmentReadings.size();
	}

	@Override
	public Object getItem(int position) {
		return assessmentReadings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used. Because no parent is
		// passed, layout params from the row XML's root are not applied.
		View view = inflater.inflate(
				R.layout.itemlist_dashboard_latestassessmentreading, null);

		TextView lblAssessmentName = (TextView) view
				.findViewById(R.id.lblAssessmentName);
		TextView lblAssessmentReading = (TextView) view
				.findViewById(R.id.lblAssessmentReading);
		TextView lblAssessmentDate = (TextView) view
				.findViewById(R.id.lblAssessmentDate);

		ImageView upwardIndicator = (ImageView) view.findViewById(R.id.upward_indicator);
		ImageView downwardIndicator = (ImageView) view.findViewById(R.id.downward_indicator);

		SDMDashboard.DashboardLatestAssessmentReading dc = (SDMDashboard.DashboardLatestAssessmentReading) getItem(position);
		lblAssessmentName.setText(CommonFunctions.convertToString(dc.AssessmentName));

		// Both arrows start GONE, and the code below shows at most one of them.
		upwardIndicator.setVisibility(View.GONE);
		downwardIndicator.setVisibility(View.GONE);

		// Only the final NEWS score row is tinted. The colour comes from the resident's NEWS2
		// level, not from this row's value, and a level outside 1 to 4 keeps the layout's default
		// colours.
		if (dc.AssessmentIdentifier.equals("VITAL.FINALNEWSSCORE")) {

			//#region FREQUENCY COLORS
			int newsReadingLevel = KtCommonUtils.getNEWS2Level(theResident.NEWS2Level);
			// 1 - Less Frequency
			// 2 - Minimum Frequency
			// 3 - More Than Minimum Frequency
			// 4 - Continuous Frequency

			if (newsReadingLevel == 1) {
				lblAssessmentReading.setTextColor(COLOR_LESS_FREQUENCY);
				upwardIndicator.setColorFilter(COLOR_LESS_FREQUENCY);
				downwardIndicator.setColorFilter(COLOR_LESS_FREQUENCY);
			} else if (newsReadingLevel == 2) {
				lblAssessmentReading.setTextColor(COLOR_MINIMUM_FREQUENCY);
				upwardIndicator.setColorFilter(COLOR_MINIMUM_FREQUENCY);
				downwardIndicator.setColorFilter(COLOR_MINIMUM_FREQUENCY);
			} else if (newsReadingLevel == 3) {
				lblAssessmentReading.setTextColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
				upwardIndicator.setColorFilter(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
				downwardIndicator.setColorFilter(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			} else if (newsReadingLevel == 4) {
				lblAssessmentReading.setTextColor(COLOR_CONTINUOUS_FREQUENCY);
				upwardIndicator.setColorFilter(COLOR_CONTINUOUS_FREQUENCY);
				downwardIndicator.setColorFilter(COLOR_CONTINUOUS_FREQUENCY);
			}
			//#endregion
		}
		// attaching upward and downward arrows
		if (CommonFunctions.isTrue(dc.IsValueInTextFormat)) {
			// Text values are shown as they are, with no arrow. The up arrow is made INVISIBLE so
			// it still takes space, while the down arrow stays GONE.
			lblAssessmentReading.setText(CommonFunctions.convertToString(dc.LastAssessmentValue));
			upwardIndicator.setVisibility(View.INVISIBLE);
		} else {
			// Both values are parsed as doubles and compared. For example, last 7.5 against
			// previous 6 shows the up arrow, and 6 against 6 shows neither arrow.
			double val = CommonFunctions.ParseDouble(dc.LastAssessmentValue);
			double prevVal = CommonFunctions.ParseDouble(dc.PreviousAssessmentValue);
			// The shown value is rounded to the row's DecimalPlace.
			lblAssessmentReading.setText(CommonFunctions.convertToString(CommonFunctions.formatDouble(val, dc.DecimalPlace)));

			if (val > prevVal) {
				upwardIndicator.setVisibility(View.VISIBLE);
			} else if (val < prevVal) {
				downwardIndicator.setVisibility(View.VISIBLE);
			} else {
				// Equal readings keep the up arrow's space reserved but hidden.
				upwardIndicator.setVisibility(View.INVISIBLE);
			}
		}
		// to display the date of assessment ie... Today or some date
		lblAssessmentDate.setText("");
		String lastAssessmentDateTime = CommonFunctions.convertToString(dc.LastAssessmentDateTime);
		// An empty timestamp, or one the helper cannot turn into a Calendar, leaves the date label
		// blank.
		if (!CommonFunctions.isNullOrEmpty(lastAssessmentDateTime)) {

			Calendar calLastDate = CommonUtils
					.convertServerDateTimeStringToCalendar(lastAssessmentDateTime);
			if (calLastDate != null) {
				Date dt = calLastDate.getTime();
				// isToday compares against the device's current day. Today's readings show the
				// helper's time string, and older ones show its date string.
				if (DateUtils.isToday(dt.getTime())) {
					lblAssessmentDate.setText(CommonUtils.convertServertoClientTimeStr(dc.LastAssessmentDateTime));
				} else {
					lblAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(dc.LastAssessmentDateTime));
				}
			}
		}

		return view;
	}
}
