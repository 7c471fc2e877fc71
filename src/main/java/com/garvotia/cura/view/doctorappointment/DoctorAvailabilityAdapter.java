/*
 * Shows two fixed groups in an expandable list: group 0 holds a doctor's available schedule
 * entries and group 1 the unavailable ones, each taken from its own list given to the constructor.
 * getChildView picks the list and row layout by group, then fills comment, date and time text. It
 * builds the date and time text through getDateInfo and getTimeInfo from server date-time strings.
 * Only group 0 rows get recurrence text. getGroupView labels each header with getGroup and expands
 * the group as it is drawn.
 */
package com.garvotia.cura.view.doctorappointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDoctorAvailabilityContainer.DataContractDoctorAvailability;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class DoctorAvailabilityAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Children of group 0, kept by reference exactly as passed to the constructor.
	 */
	private ArrayList<DataContractDoctorAvailability> arrDoctorAvaialableList;
	/**
	 * Children of group 1, also kept by reference.
	 */
	private ArrayList<DataContractDoctorAvailability> arrDoctorUnAvaialableList;

	public DoctorAvailabilityAdapter(Context paramContext,
			ArrayList<DataContractDoctorAvailability> argDoctorList,
			ArrayList<DataContractDoctorAvailability> argUnavailable) {
		mContext = paramContext;
		this.arrDoctorAvaialableList = argDoctorList;
		this.arrDoctorUnAvaialableList = argUnavailable;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Any group other than 0 counts the unavailable list, matching getGroupCount's two groups.
		if (groupPosition == 0) {
			return arrDoctorAvaialableList.size();
		} else {
			return arrDoctorUnAvaialableList.size();
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object objReturn = null;

		// Groups outside 0 and 1 fall through and return null.
		if (groupPosition == 0) {
			objReturn = arrDoctorAvaialableList.get(childPosition);
		} else if (groupPosition == 1) {
			objReturn = arrDoctorUnAvaialableList.get(childPosition);
		}

		return objReturn;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child positions are reused as ids, so the first child of both groups has id 0;
		// hasStableIds returns false to match.
		return childPosition;
	}

	/**
	 * Collects the row's text views while the row is filled; group 1 rows leave txtRecurrenceInfo
	 * unset because their layout is not queried for it.
	 */
	public class ViewHolder {
		TextView txtComments, txtDateInfo, txtTimeInfo, txtRecurrenceInfo;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = null;
		ViewHolder holder;

		// A new row is inflated on every call, from a separate layout per group; convertView is
		// not reused.
		if (groupPosition == 0) {

			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.item_list_doctoravailable, null);

			holder = new ViewHolder();
			holder.txtComments = (TextView) v.findViewById(R.id.txtComments);
			holder.txtRecurrenceInfo = (TextView) v
					.findViewById(R.id.txtRecurrenceInfo);
			holder.txtTimeInfo = (TextView) v.findViewById(R.id.txtTimeInfo);
			holder.txtDateInfo = (TextView) v.findViewById(R.id.txtDateInfo);

			DataContractDoctorAvailability staff = arrDoctorAvaialableList
					.get(childPosition);

			holder.txtComments
					.setText(CommonFunctions.convertToString(staff.Comments));
			String dateInfo = getDateInfo(staff.StartDate, staff.EndDate);
			holder.txtDateInfo
					.setText(CommonFunctions.convertToString(dateInfo));
			String timeInfo = getTimeInfo(staff.StartTime, staff.EndTime);
			holder.txtTimeInfo.setText(timeInfo);

			// Only recurring entries get a description built from RecurringData; others get empty
			// text.
			if (staff.IsRecurring) {
				String strRecurringText = CommonFunctions
						.getRecurringDescription(staff.RecurringData);
				holder.txtRecurrenceInfo.setText(CommonFunctions
						.convertToString(strRecurringText));
			} else
				holder.txtRecurrenceInfo.setText("");

		} else if (groupPosition == 1) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.item_list_doctorunavailable, null);

			holder = new ViewHolder();
			holder.txtComments = (TextView) v.findViewById(R.id.txtComments);
			holder.txtTimeInfo = (TextView) v.findViewById(R.id.txtTimeInfo);
			holder.txtDateInfo = (TextView) v.findViewById(R.id.txtDateInfo);

			DataContractDoctorAvailability staff = arrDoctorUnAvaialableList
					.get(childPosition);

			holder.txtComments
					.setText(CommonFunctions.convertToString(staff.Comments));
			String dateInfo = getDateInfo(staff.StartDate, staff.EndDate);
			holder.txtDateInfo
					.setText(CommonFunctions.convertToString(dateInfo));
			String timeInfo = getTimeInfo(staff.StartTime, staff.EndTime);
			holder.txtTimeInfo.setText(timeInfo);
		}

		return v;
	}

	/**
	 * Converts both server strings to client date text; identical results collapse to one date,
	 * e.g. the same start and end day shows just that day, while different days show "start -
	 * end".
	 */
	private String getDateInfo(String startDate, String endDate) {
		String strReturn = "";

		String startDateNorm = CommonUtils
				.convertServerDateTimeStringToClientDateString(startDate);
		String endDateNorm = CommonUtils
				.convertServerDateTimeStringToClientDateString(endDate);

		if (CommonFunctions.ifStringsSame(startDateNorm, endDateNorm))
			strReturn = startDateNorm;
		else
			strReturn = startDateNorm + " - " + endDateNorm;

		return strReturn;

	}

	/**
	 * Unlike getDateInfo, always shows a "start - end" range, even when both converted times are
	 * equal.
	 */
	private String getTimeInfo(String startTime, String endTime) {
		String strReturn = "";

		startTime = CommonUtils
				.convertServerDateTimeStringToClientTimeString(startTime);

		endTime = CommonUtils
				.convertServerDateTimeStringToClientTimeString(endTime);

		strReturn = startTime + " - " + endTime;

		return strReturn;
	}

	@Override
	public Object getGroup(int groupPosition) {
		String strReturn = "";
		// Group 0 is labelled "Available"; every other position is labelled "UnAvailable".
		if (groupPosition == 0) {
			strReturn = "Available";
		} else {
			strReturn = "UnAvailable";
		}
		return strReturn;
	}

	@Override
	public int getGroupCount() {
		// Always two groups, so both headers appear even when a list is empty.
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = convertView;

		LayoutInflater vi = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = vi.inflate(R.layout.list_group_generic, null);

		CheckedTextView strGroupName = (CheckedTextView) v
				.findViewById(R.id.txtParent);
		strGroupName.setText((String) getGroup(groupPosition));

		// Groups are always shown expanded
		 ((ExpandableListView) parent).expandGroup(groupPosition);

		return v;
	}

	@Override
	public boolean hasStableIds() {
		// Ids come from positions, not from the data, so they cannot be stable across changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
