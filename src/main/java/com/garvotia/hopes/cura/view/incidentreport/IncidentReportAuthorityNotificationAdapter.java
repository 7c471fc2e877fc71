/*
 * Drives an editable list of authority notifications for an incident report. Each row is either a
 * saved entry shown read-only or an empty entry row with an authority spinner, a reference field
 * and a date picker. The authority lookups are converted once, in the constructor, into text/value
 * pairs that back the spinner. Delete and save clicks do not change the list; they hand the row's
 * data to the listener, which owns adding and removing entries. A date picked for the empty row
 * reaches its data item and label through two shared fields that remember the last row whose
 * calendar icon was tapped.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport.DataContractIncidentReportAuthorityNotification;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class IncidentReportAuthorityNotificationAdapter extends BaseAdapter implements CSpinner.CSpinnerListener {
	private Context mContext;
	LayoutInflater inflater;

	private ArrayList<DataContractIncidentReportAuthorityNotification> arrData;
	
	private ArrayList<MasterLookup> arrAuthority;

	/**
	 * These two fields are set on each calendar icon click and read by the picker callback and by
	 * notifiedToAuthorityDateTimePicked. They stay null until the first click.
	 */
	private DataContractIncidentReportAuthorityNotification tempDataHolderForAuthorityNotificationDateTimePicker;
	private TextView tempHolderForAuthorityNotificationDateTimeLabel;
	
	/**
	 * Receives add, delete and date-pick requests; the adapter never edits arrData itself.
	 */
	IIncidentReportAuthorityNotificationListener _listener;

	public interface IIncidentReportAuthorityNotificationListener
	{
		public void addIncidentReportAuthorityNotification(String authorityID, String authorityName, String authorityRefNo, String authorityDateTime);
		public void deleteIncidentReportAuthorityNotification(String clientID, long NotificationToAuthorityDetailID);
		public void incidentReportPickAuthorityNotificationDateTime();
	}
	
	public IncidentReportAuthorityNotificationAdapter(Context paraContext, ArrayList<DataContractIncidentReportAuthorityNotification> paraList, ArrayList<MasterLookup> paraAuthority, IIncidentReportAuthorityNotificationListener listener) {
		mContext = paraContext;
		arrData = paraList;
		arrAuthority = paraAuthority;
		
		_listener = listener;
		
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		bindAuthorityTextValueData();
	}

	
	private ArrayList<SpinnerTextValueData> arrAuthorityTextValue;
	/**
	 * Builds the spinner's entries from arrAuthority in the same order, taking the text from the
	 * lookup name and the value from its ID. It runs only from the constructor, so later changes
	 * to arrAuthority are not picked up.
	 */
	void bindAuthorityTextValueData()
	{
		arrAuthorityTextValue = new ArrayList<SpinnerTextValueData>();
		for (MasterLookup data : arrAuthority) {
			SpinnerTextValueData actTypetextValue = new SpinnerTextValueData();
			actTypetextValue.text = CommonFunctions.convertToString(data.getMasterLookupName());
			actTypetextValue.value = CommonFunctions.convertToString(data.getMasterLookupID());
			arrAuthorityTextValue.add(actTypetextValue);
		}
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
		return arrData.get(position);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder viewHolder;
		// Views are looked up once per inflated row and cached in the tag, and recycled rows reuse
		// them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_incidentreport_authoritynotification, null);
			viewHolder = new ViewHolder();
			viewHolder.lltHeader = (LinearLayout) convertView.findViewById(R.id.lltHeader);
			viewHolder.lltView = (LinearLayout) convertView.findViewById(R.id.lltView);
			viewHolder.lltNew = (LinearLayout) convertView.findViewById(R.id.lltNew);
			viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
			viewHolder.ivSave = (ImageView) convertView.findViewById(R.id.ivSave);
			
			viewHolder.lblAuthority = (TextView) convertView.findViewById(R.id.lblAuthority);
			viewHolder.lblNotificationDateTime = (TextView) convertView.findViewById(R.id.lblNotificationDateTime);
			viewHolder.lblAuthorityRefNo = (TextView) convertView.findViewById(R.id.lblAuthorityRefNo);
			
			viewHolder.spinAuthority = (CSpinner) convertView.findViewById(R.id.spinAuthority);
			viewHolder.edtAuthorityRefNo = (EditText) convertView.findViewById(R.id.edtAuthorityRefNo);
			
			viewHolder.lblNewEntryNotificationDateTime = (TextView) convertView.findViewById(R.id.lblNewEntryNotificationDateTime);
			viewHolder.imgNotificationDateTime = (ImageView) convertView.findViewById(R.id.imgNotificationDateTime);

			convertView.setTag(viewHolder);
		}
		ViewHolder myViewholder = (ViewHolder) convertView.getTag();
		// All three sections are hidden first because a recycled row may still show the panels of
		// its previous position. Only the ones for this position are then turned on.
		myViewholder.lltHeader.setVisibility(View.GONE);
		myViewholder.lltView.setVisibility(View.GONE);
		myViewholder.lltNew.setVisibility(View.GONE);
		
		// Only the first row carries the column header.
		if (position == 0)
		{
			myViewholder.lltHeader.setVisibility(View.VISIBLE);
		}
		
		final DataContractIncidentReportAuthorityNotification myDataitem = arrData.get(position);
		if (myDataitem.IsEmptyRow)
		{
			myViewholder.lltNew.setVisibility(View.VISIBLE);

			// The spinner adapter is built once per row view, when it has none; later rebinds come
			// through onCSpinnerActivated.
			if (myViewholder.spinAuthority.getAdapter() == null) bindAuthority(myViewholder.spinAuthority);
			myViewholder.spinAuthority.listener = this;
			
			myViewholder.imgNotificationDateTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tempDataHolderForAuthorityNotificationDateTimePicker = myDataitem;
					tempHolderForAuthorityNotificationDateTimeLabel = myViewholder.lblNewEntryNotificationDateTime;

					// The picked calendar is read from the view's tag and stored in server format
					// on the remembered item. The label then shows that same stored value
					// converted back to client format.
					CommonUtils.showDatePicker(mContext, null, view -> {
						Calendar calPicked = (Calendar) view.getTag(R.string.tag_calendar);
						tempDataHolderForAuthorityNotificationDateTimePicker.NotificationToAuthorityDateTime = CommonUtils.converClienttoServer(calPicked);
						tempHolderForAuthorityNotificationDateTimeLabel.setText(CommonUtils.convertServerDateTimeStringToClientString(tempDataHolderForAuthorityNotificationDateTimePicker.NotificationToAuthorityDateTime));
					}, false);
				}
			});
			
			// Each bind copies the reference field's current text into the item, so the item
			// matches what has been typed so far.
			myDataitem.AuthorityReferenceNo = myViewholder.edtAuthorityRefNo.getText().toString();
		} else
		{
			myViewholder.lltView.setVisibility(View.VISIBLE);
			String str_lblAuthority = myDataitem.NotificationToAuthorityName;
			String str_lblNotificationDateTime = CommonUtils.convertServerDateTimeStringToClientString(myDataitem.NotificationToAuthorityDateTime);

			myViewholder.lblAuthority.setText(str_lblAuthority);
			myViewholder.lblNotificationDateTime.setText(str_lblNotificationDateTime);
			myViewholder.lblAuthorityRefNo.setText(myDataitem.AuthorityReferenceNo);
		}
		
		// Delete is wired for every row, empty or saved, and names the entry by ClientID and
		// NotificationToAuthorityDetailID.
		myViewholder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_listener.deleteIncidentReportAuthorityNotification(myDataitem.ClientID, myDataitem.NotificationToAuthorityDetailID);
			}
		});
		
		myViewholder.ivSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An inactive spinner counts as no choice yet and is rejected before the selected
				// item is looked up.
				if (!myViewholder.spinAuthority.isActivated)
				{
					AppUtils.showToastAccessabilityMessage(mContext, mContext.getString(R.string.validation_fillalldata));
					return;
				}
			
				SpinnerTextValueData selectedItem = SpinnerTextValueData.getSelectedObject(myViewholder.spinAuthority, arrAuthorityTextValue);
				
				String NotificationToAuthorityDateTIme = myDataitem.NotificationToAuthorityDateTime;
				myDataitem.AuthorityReferenceNo = myViewholder.edtAuthorityRefNo.getText().toString();
				String AuthorityRefNo = myDataitem.AuthorityReferenceNo;
				
				// Saving needs a matched authority and a date already picked. The reference number
				// is read fresh from the field, so edits made after the last bind are included.
				if (selectedItem==null || CommonFunctions.isNullOrEmpty(NotificationToAuthorityDateTIme)|| AuthorityRefNo==null)
				{
					AppUtils.showToastAccessabilityMessage(mContext, mContext.getString(R.string.validation_fillalldata));
					return;
				}
				
				
				String NotificationToAuthorityID = selectedItem.value;
				String NotificationToAuthorityName = selectedItem.text;

				// The listener does the adding; this adapter does not append to arrData.
				_listener.addIncidentReportAuthorityNotification(NotificationToAuthorityID, NotificationToAuthorityName, AuthorityRefNo, NotificationToAuthorityDateTIme);
			}
		});
		
		
		return convertView;
	}

	void bindAuthority(CSpinner spinner)
	{
		// With no lookup list, the spinner is left without an adapter.
		if (arrAuthority==null) return;
		
		// The spinner's activated state is passed to a new spinner adapter each time it is
		// rebuilt.
		spinner.setAdapter(new SpinnerSimpleTextAdapter(mContext, arrAuthorityTextValue, spinner.isActivated));
	}

	public class ViewHolder {
		LinearLayout lltHeader;
		LinearLayout lltView;
		LinearLayout lltNew;
		public ImageView ivDelete;
		public ImageView ivSave;
		TextView lblAuthority;
		TextView lblNotificationDateTime;
		TextView lblAuthorityRefNo;
		
		CSpinner spinAuthority;
		EditText edtAuthorityRefNo;
		TextView lblNewEntryNotificationDateTime;
		ImageView imgNotificationDateTime;
		
	}
	
	/**
	 * Applies a date picked outside the adapter to the last row whose calendar icon was tapped. It
	 * returns true only when the calendar is non-null and such a row exists; a call with null, or
	 * before any tap, changes nothing and returns false.
	 */
	public boolean notifiedToAuthorityDateTimePicked(Calendar calPicked)
	{
		if (calPicked!=null)
		{
			if (tempDataHolderForAuthorityNotificationDateTimePicker!=null && tempHolderForAuthorityNotificationDateTimeLabel!=null)
			{
				tempDataHolderForAuthorityNotificationDateTimePicker.NotificationToAuthorityDateTime = CommonUtils.converClienttoServer(calPicked);
				tempHolderForAuthorityNotificationDateTimeLabel.setText(CommonUtils.convertServerDateTimeStringToClientString(tempDataHolderForAuthorityNotificationDateTimePicker.NotificationToAuthorityDateTime));
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCSpinnerActivated(CSpinner cspinner) {
		bindAuthority(cspinner);
	}
	
}
