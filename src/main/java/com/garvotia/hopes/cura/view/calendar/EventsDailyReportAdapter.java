/*
 * Shows one row per daily-report entry with a decrypted name, an assignee link, a handover check
 * box, a priority spinner and a notes field, and writes each edit straight into that position's
 * DataContractEventDailyReport. Tapping the assignee link opens Dialog_SelectUsersAndAllGroups,
 * whose static _listener receives the chosen users. The comma-separated user IDs are kept both in
 * a hidden TextView and in SelectedAssigneeList, and displayAssignToName turns them into names.
 * getUpdatedRecords hands the edited objects back to the caller.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroups;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMEventContainer.DataContractEventDailyReport;

import java.util.ArrayList;

public class EventsDailyReportAdapter extends BaseAdapter implements Dialog_SelectUsersAndAllGroups.Dialog_SelectUsersAndAllGroupsListener 
{
	private Context mContext= null;
	/**
	 * Kept by reference, so row edits change these objects in place.
	 */
	public ArrayList<DataContractEventDailyReport> memberData;
	private com.garvotia.cura.common.CryptLib _cryptLib ;
	/**
	 * When null, displayAssignToName leaves every row showing the select prompt.
	 */
	ArrayList<User> listUsers;

	public EventsDailyReportAdapter(Context context, MobiFragment fragment, ArrayList<DataContractEventDailyReport>memberData,ArrayList<User> assignToUsers) 
	{
		mContext = context;
		this.memberData = memberData;
		_cryptLib =  CryptHelper.getCryptLibObj();
		this.listUsers = assignToUsers;
	}
	
	@Override
	public int getCount() {
		return memberData.size();
	}

	@Override
	public Object getItem(int position) {
		return memberData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public class ViewHolder 
	{
		TextView txtName;
		TextView txtAssignees;
		CheckBox chkHandover;
		Spinner spinPriority;
		TextView assignTo_hiddenIDs ;
		TextView txtNotes;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_events_dailyreport_listitem, null);
		}
		// A fresh holder is filled on each call instead of being stored as the view's tag, so the
		// lookups repeat even for recycled views.
		final ViewHolder holder = new ViewHolder(); 
		holder.txtName = (TextView)convertView.findViewById(R.id.txtName);
		holder.txtAssignees = (TextView)convertView.findViewById(R.id.assignToLink_textView);
		holder.chkHandover = (CheckBox)convertView.findViewById(R.id.chkHandover);
		holder.spinPriority = (Spinner)convertView.findViewById(R.id.spinPriority);
		holder.assignTo_hiddenIDs = (TextView)convertView.findViewById(R.id.assignTo_hiddenIDs);
		holder.txtNotes = (TextView)convertView.findViewById(R.id.edtNotes);
		
		final DataContractEventDailyReport datamember = memberData.get(position);
		holder.txtName.setText(_cryptLib.decrypt(datamember.MemberName));
		// The hidden TextView holds the raw comma-separated user IDs, so the dialog can preselect
		// them and displayAssignToName can read them.
		holder.assignTo_hiddenIDs.setText(datamember.SelectedAssigneeList);
		displayAssignToName(holder.txtAssignees, holder.assignTo_hiddenIDs);
		
		holder.txtAssignees.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog_SelectUsersAndAllGroups dialog = 
						Dialog_SelectUsersAndAllGroups.newInstance(0, USERCHOOSEFORASSIGNTO, CommonFunctions.getTextViewValue(holder.assignTo_hiddenIDs));
				
				
				FragmentManager fragmentManager = ((FragmentActivity)mContext).getSupportFragmentManager();
				

				// The dialog reports through a static listener, so each tap overwrites it with one
				// bound to this row's holder and data. The request code check below applies only
				// assign-to results.
				Dialog_SelectUsersAndAllGroups._listener = new Dialog_SelectUsersAndAllGroups.Dialog_SelectUsersAndAllGroupsListener()
				{
					@Override
					public void onUsersSelected(String _REQUESTCODE, ArrayList<UserModel> arrUserModel) 
					{
						if(arrUserModel == null)
							return;
						// Example: users 3 and 7 build "3,7,"; displayAssignToName skips the empty
						// piece after the trailing comma.
						StringBuilder sb = new StringBuilder();
						
						for (UserModel userModel : arrUserModel) 
						{
							sb.append(CommonFunctions.convertToString(userModel.UserID) + ",");						
						}
						
						if(CommonFunctions.ifStringsSame(_REQUESTCODE, USERCHOOSEFORASSIGNTO))
						{
							holder.assignTo_hiddenIDs.setText(sb.toString()); 
							datamember.SelectedAssigneeList = CommonFunctions.convertToString(sb.toString());
							displayAssignToName(holder.txtAssignees,holder.assignTo_hiddenIDs );
						}
						
					}
				};
				
				
				dialog.show(fragmentManager, Dialog_SelectUsersAndAllGroups.TAG);
				
			
			}
		});
		
		// Only Boolean TRUE checks the box; null or false leave it unchecked.
		holder.chkHandover.setChecked(Boolean.TRUE.equals(datamember.HandoverStatus));
		holder.chkHandover.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				if(holder.chkHandover.isChecked())
				{
					datamember.HandoverStatus = true;
				}
				else
				{
					datamember.HandoverStatus = false;
				}
			}
		});
		// A recycled view still carries the watcher from the member it showed before. It is
		// removed before setText; otherwise setting this row's notes would write them into the
		// previous member's Feedback. The new watcher is stored under the same tag key for the
		// next bind.
		Object oldNotesWatcher = holder.txtNotes.getTag(R.id.edtNotes);
		if(oldNotesWatcher instanceof TextWatcher)
			holder.txtNotes.removeTextChangedListener((TextWatcher)oldNotesWatcher);
		holder.txtNotes.setText(datamember.Feedback);
		TextWatcher notesWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) { datamember.Feedback = s.toString(); }
		};
		holder.txtNotes.addTextChangedListener(notesWatcher);
		holder.txtNotes.setTag(R.id.edtNotes, notesWatcher);
		// Each selection event writes the spinner's value into this row's Priority.
		holder.spinPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				datamember.Priority = SpinnerHelper.getSelectedValue(holder.spinPriority); 
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			} 
			
		});
		
		return convertView;
	}
	
	/**
	 * Shows the select prompt by default and replaces it with names only when listUsers is
	 * non-null and IDs are present. Example: hidden text "3,7," splits into "3" and "7"; each is
	 * looked up through getUserDisplayName, giving the two names, each followed by ", ".
	 */
	private void displayAssignToName(TextView txtAssignee, TextView assignTo_hiddenIDs)
	{
		txtAssignee.setText(mContext.getString(R.string.select));
		
		if(listUsers == null)
			return;
		
		String buildName = CommonFunctions.getTextViewValue(assignTo_hiddenIDs);
		
		if(CommonFunctions.isNullOrEmptyOrWhiteSpace(buildName))
			return;
		
		String [] arr = buildName.split(",");
		
		StringBuilder sb = new StringBuilder();
		for (String string : arr) {
			if(CommonFunctions.isNullOrEmptyOrWhiteSpace(string) == false)
			{
				sb.append(Dialog_SelectUsersAndAllGroups.getUserDisplayName(CommonFunctions.getIntValue(string)));
				sb.append(", ");
			}
		}
		
		String assigneeName = sb.toString();
		
		txtAssignee.setText(assigneeName);
	}
	public static final String USERCHOOSEFORASSIGNTO = "USERCHOOSEFORASSIGNTO";
	/**
	 * Returns null for a null list, otherwise a new list holding the same edited objects. Changing
	 * the returned list leaves the adapter's list alone, but changing an item changes the
	 * adapter's data.
	 */
	public ArrayList<DataContractEventDailyReport> getUpdatedRecords()
	{
		if(memberData==null)
		{
			return null;
		}
		ArrayList<DataContractEventDailyReport> arrData = new ArrayList<DataContractEventDailyReport>();
		for (DataContractEventDailyReport data : memberData) 
		{
			arrData.add(data);
		}
		return arrData;
	}



	/**
	 * Required by the implemented interface; in getView, the listener set on each tap receives the
	 * selection results instead.
	 */
	@Override
	public void onUsersSelected(String _REQUESTCODE, ArrayList<UserModel> arrUserModel) {
		
	}

}
