/*
 * Supplies one row per incident report header for a list, inflating item_list_incidentreport only
 * when no recycled view is passed in. Each getView call fills the row's labels with the incident
 * detail, type name, occurrence date, reference number, pending status, authority reference and
 * confidential flag. The occurrence date is converted from server format to client format. The
 * detail label is hidden, with its space kept, when the confidential flag reads as true.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport.DataContractIncidentReportHeaderData;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class IncidentListAdapter extends BaseAdapter {
	Context mContext;
	CryptLib mCryptLib;
	private LayoutInflater inflater = null;

	private ArrayList<DataContractIncidentReportHeaderData> arrData;

	public IncidentListAdapter(Context paraContext, ArrayList<DataContractIncidentReportHeaderData> paraList) {
		mContext = paraContext;
		mCryptLib = CryptHelper.getCryptLibObj();
		
		// The list is kept by reference, so a caller that changes it must call
		// notifyDataSetChanged before the count and rows follow.
		arrData = paraList;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrData.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position number itself, not the row's data object, in the same way getItemId
		// does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_incidentreport,
					parent, false);
		}

		
		DataContractIncidentReportHeaderData _data = arrData.get(position);
		
		// The labels are looked up on every call, recycled rows included, into a holder for this
		// row.
		ViewHolder ViewHolder = new ViewHolder();
		ViewHolder.lblDiagnosis = (TextView) convertView
				.findViewById(R.id.lblDiagnosis);
		ViewHolder.lblTypeOfIncident = (TextView) convertView
				.findViewById(R.id.lblTypeOfIncident);
		ViewHolder.lblOccuranceDate = (TextView) convertView
				.findViewById(R.id.lblOccuranceDate);
		
		ViewHolder.lblRefNo = (TextView) convertView
		.findViewById(R.id.lblRefNo);
		
		ViewHolder.lblPendingStatus = (TextView) convertView
		.findViewById(R.id.lblPendingStatus);

		ViewHolder.lblIsConfidential = (TextView) convertView
		.findViewById(R.id.lblIsConfidential);
		
		ViewHolder.lblAuthorityRefNo = (TextView) convertView
		.findViewById(R.id.lblAuthorityRefNo);

		String diagnosis = CommonFunctions.convertToString(_data.Diagnosis);

		String occdate = CommonFunctions.convertToString(_data.IncidentReportDate);
		// The raw date is first turned into a string and then reformatted from server to client
		// form for display.
		occdate = CommonUtils.convertServerDateTimeStringToClientString(occdate);
		String incName = CommonFunctions.convertToString(_data.IncidentDetail);
		
		ViewHolder.lblDiagnosis.setText(incName);
		ViewHolder.lblTypeOfIncident.setText(CommonFunctions.convertToString(_data.IncidentTypeName));
		ViewHolder.lblOccuranceDate.setText(CommonFunctions.convertToString(occdate));
		// These four fields are passed to setText as they are, without convertToString.
		ViewHolder.lblRefNo.setText(_data.IncidentReferenceNo);
		ViewHolder.lblPendingStatus.setText(_data.PendingStatus);
		ViewHolder.lblAuthorityRefNo.setText(_data.AuthorityRefNo);
		ViewHolder.lblIsConfidential.setText(_data.IsConfidential);
		
		// Both branches set visibility explicitly because a recycled row may still be INVISIBLE
		// from a confidential report it showed before.
		if (CommonFunctions.isTrue(_data.IsConfidential))
		{
			//hide incident detail for confidential
			ViewHolder.lblDiagnosis.setVisibility(View.INVISIBLE);
		}
		else
		{
			ViewHolder.lblDiagnosis.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the row's seven labels; in this adapter it is rebuilt on each getView rather than
	 * stored in the row's tag.
	 */
	public static class ViewHolder {
		public TextView lblDiagnosis;
		public TextView lblTypeOfIncident;
		public TextView lblOccuranceDate;
		
		public TextView lblRefNo;
		public TextView lblPendingStatus;
		public TextView lblAuthorityRefNo;
		
		public TextView lblIsConfidential;
		
	}

}
