/*
 * Lets the user pick staff in a dialog, either from a flat list of branch users (all users, or
 * only those flagged for the next shift) or from expandable groups of users, and hands the picked
 * users to a static listener when the positive button is pressed. Branch users arrive through a
 * SOAP request (code 106). Its parsed result fills the static userModelList and then triggers the
 * group request (code 525), whose JSON answer goes into groupUserlist. Both lists are cached in
 * MobiApplication and reused by later instances. Flat mode binds a ListView through
 * SelectUsersAdapter, while group mode builds rows by hand in a LinearLayout from a chain of
 * AsyncTasks. Selection lives in the models' clientSelectedStatus flags, which the select-all box,
 * the row checkboxes and the result builders all read and write.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMGroupUsers;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGroupUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_SelectUsers2 extends MobiDialog  implements WebServiceInterface
{
	public static final String TAG = "Dialog_SelectUsers2";

	/**
	 * mSelectedStaffIDs holds the comma-separated IDs passed in as already selected; it is handed
	 * to SelectUsersAdapter and matched against group members in processDataSourceLinear.
	 */
	private String mSelectedStaffIDs = "", mfunctionIDTag = "";
	
	int _GivenBranchID;
	boolean isHideNightShiftSelection;
	public String content = "";

	/**
	 * Static, so every instance and getUserDisplayName share one list; after onCreateDialog or
	 * onParse it may be the very object held in MobiApplication.userModelList.
	 */
	public static ArrayList<UserModel> userModelList = new ArrayList<UserModel>();
	/**
	 * Rebuilt by bindUsers only in the flat modes; group mode keeps whatever the last flat bind
	 * left here, and the select-all handler still flips these flags.
	 */
	public static ArrayList<UserModel> filteredUserModelList;
	SelectUsersAdapter mUserAdapter;
	Button positiveButton = null;
	Button negativeButton = null;
	ListView lvData;
	RadioGroup usertypeselection_radiogroup;
	RadioButton usertypeselection_alluser_radiobutton, usertypeselection_nextshiftuser_radiobutton, usertypeselection_groupuser_radiobutton;
	CheckBox selectAll_checkbox;
	
	/**
	 * Static and set by a caller; when it is null the positive button only dismisses the dialog.
	 */
	public static Dialog_SelectUsersListener _listener;
	/**
	 * Stores the branch ID, a tag echoed back in onUsersSelected and the preselected staff IDs in
	 * the fragment arguments, which onCreateDialog reads back.
	 */
	public static Dialog_SelectUsers2 newInstance(int _GivenBranchID, String functionIDTag, String previousSelectedStaffIDs) {
		Dialog_SelectUsers2 frag = new Dialog_SelectUsers2();
		Bundle args = new Bundle();
		args.putInt("BranchID", _GivenBranchID);
		args.putString("SelectedStaffIDs", previousSelectedStaffIDs);
		args.putString("FunctionIDTag", functionIDTag);

		frag.setArguments(args);
		return frag;
	}
	/**
	 * Same as the three-argument factory, with handover notes also stored under "HandoverNotes".
	 */
	public static Dialog_SelectUsers2 newInstance(int _GivenBranchID, String functionIDTag, String previousSelectedStaffIDs, String handoverNotes) {
		Dialog_SelectUsers2 frag = new Dialog_SelectUsers2();
		Bundle args = new Bundle();
		args.putInt("BranchID", _GivenBranchID);
		args.putString("SelectedStaffIDs", previousSelectedStaffIDs);
		args.putString("FunctionIDTag", functionIDTag);
		args.putString("HandoverNotes", handoverNotes);

		frag.setArguments(args);
		return frag;
	}
	/**
	 * Same as the three-argument factory; passing true hides the next-shift radio button. The
	 * other factories leave this key unset, so getBoolean returns false and the button shows.
	 */
	public static Dialog_SelectUsers2 newInstance(int _GivenBranchID, String functionIDTag, String previousSelectedStaffIDs, boolean isHideNightShiftSelection) {
		Dialog_SelectUsers2 frag = new Dialog_SelectUsers2();
		Bundle args = new Bundle();
		args.putInt("BranchID", _GivenBranchID);
		args.putString("SelectedStaffIDs", previousSelectedStaffIDs);
		args.putString("FunctionIDTag", functionIDTag);
		args.putBoolean("isHideNightShiftSelection", isHideNightShiftSelection);

		frag.setArguments(args);
		return frag;
	}
	
	public String moduleName = "";
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		mSelectedStaffIDs = getArguments().getString("SelectedStaffIDs");
		mfunctionIDTag = getArguments().getString("FunctionIDTag");
		_GivenBranchID = getArguments().getInt("BranchID");
		isHideNightShiftSelection = getArguments().getBoolean("isHideNightShiftSelection");
		// Cached lists are reused only when non-empty, so an empty cache still leads to fresh
		// requests below.
		if((MobiApplication.groupUserlist != null) && (MobiApplication.groupUserlist.size() > 0))
			groupUserlist = MobiApplication.groupUserlist;

		if((MobiApplication.userModelList != null) && (MobiApplication.userModelList.size() > 0))
			userModelList = MobiApplication.userModelList;

		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_selectusers2, null);
		
		positiveButton = (Button) v.findViewById(R.id.btnPositive);
		negativeButton = (Button) v.findViewById(R.id.btnNegative);
		progressbarcontrol = (ProgressBar) v.findViewById(R.id.progressbarcontrol);
		lvData = (ListView) v.findViewById(R.id.lvData);
		groupUserLayout = (View) v.findViewById(R.id.groupUserLayout);
		usertypeselection_radiogroup = (RadioGroup) v.findViewById(R.id.usertypeselection_radiogroup);
		usertypeselection_alluser_radiobutton = (RadioButton) v.findViewById(R.id.usertypeselection_alluser_radiobutton);
		usertypeselection_nextshiftuser_radiobutton = (RadioButton) v.findViewById(R.id.usertypeselection_nextshiftuser_radiobutton);
		usertypeselection_groupuser_radiobutton = (RadioButton) v.findViewById(R.id.usertypeselection_groupuser_radiobutton);
		selectAll_checkbox =  (CheckBox) v.findViewById(R.id.selectall_checkbox);

		if(isHideNightShiftSelection)
		{
			usertypeselection_nextshiftuser_radiobutton.setVisibility(View.GONE);
		}


		dynamicLayout = (LinearLayout) v.findViewById(R.id.dynamicLayout);

		//dialog building
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
		builder.setView(v)
        .setCancelable(false);
		final AlertDialog alertDialog = builder.create();
		// Touches outside the dialog do not dismiss it.
		alertDialog.setCanceledOnTouchOutside(false);

		positiveButton.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Group mode collects ticked group members through getUpdatedDataSource, and the
				// flat modes ask the adapter. The dialog closes either way, reporting nothing when
				// there is no listener (or, in flat mode, no adapter).
				if(usertypeselection_groupuser_radiobutton.isChecked())
				{
					if(_listener != null) 
					{
						ArrayList<UserModel> datasources = getUpdatedDataSource();
						_listener.onUsersSelected(mfunctionIDTag, datasources);
					}
				}
				else
				{
					if(_listener != null && mUserAdapter != null) 
					{
						ArrayList<UserModel> datasources = mUserAdapter.getUpdatedDataSource();
						_listener.onUsersSelected(mfunctionIDTag, datasources);
					}
				}
				alertDialog.dismiss();
			}
		});

		usertypeselection_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				handleUserTypeChanged();
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		selectAll_checkbox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				// Flat users' flags are set even in group mode, since filteredUserModelList keeps
				// the last flat list.
				boolean isChecked = selectAll_checkbox.isChecked();
				if(filteredUserModelList != null && filteredUserModelList.size() > 0) {
					for(final UserModel item : filteredUserModelList)
						item.clientSelectedStatus = isChecked;
				}
				// Group rows copy the flags only when they are bound, so after every flag changes
				// the whole dynamic layout is rebuilt; bindDyanmicLayout dismisses the progress
				// dialog shown here once the last row is added.
				if(usertypeselection_groupuser_radiobutton.isChecked())
				{
					applySelectAllLinear(isChecked);
					AppUtils.showProgressDialog(getFragmentManager(), "");
					bindDyanmicLayout();
				}
				if(mUserAdapter != null)
					mUserAdapter.notifyDataSetChanged();
			}
		});
		lvData.setVisibility(View.VISIBLE);
		groupUserLayout.setVisibility(View.GONE);
		// Cached lists still carry flags from an earlier opening; clearing them makes each opening
		// start from nothing ticked.
		if(groupUserlist !=null)
		{
			for(SDMGroupUsers.SDMGroupUsersDCDetail item : groupUserlist)
			{
				item.isGroupChecked = false;
				if(item.ChildUserListDC!=null)
				{
					for(SDMGroupUsers.GroupUser itemChild : item.ChildUserListDC)
					{
						itemChild.clientSelectedStatus=false;
					}
				}
			}
		}
		// Users that are already cached are bound at once; otherwise the SOAP request goes out and
		// onParse binds the users later.
		if(userModelList!=null&& userModelList.size()>0){
			for(UserModel user:userModelList){
				user.clientSelectedStatus=false;
			}
			bindUsers();
		} else {
			loadUser();
		}
		// Groups are fetched here only when they are not cached; onParse also requests them after
		// users arrive.
		if(groupUserlist==null||groupUserlist.size()==0) {
			new WSHGroupUsers().loadGroupUserListRecord(getActivity(), jsonWebServiceInterface, true);
		}
		return alertDialog;
	}



	/**
	 * Both runnables are posted on the main looper with a one-second delay, the second just after
	 * the first, so bindDyanmicLayout runs while isLoaded is still false and applies the
	 * preselected IDs. isLoaded turns true only if groups exist, so later switches back to group
	 * mode keep the rows already built instead of rebuilding them.
	 */
	void bindRecyclerView()
	{
		if(!isLoaded)
		{
			AppUtils.showProgressDialog(getFragmentManager(), "");
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					bindDyanmicLayout();
				}}, 1000);

			Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {
				public void run() {
					if(groupUserlist!=null&&groupUserlist.size()>0) {
						isLoaded = true;
					}
				}}, 1000);
		}
	}
	/**
	 * In group mode with no cached groups the JSON request is sent instead, and its response calls
	 * bindUsers once the list arrives.
	 */
	private void handleUserTypeChanged() {
		if (usertypeselection_groupuser_radiobutton.isChecked()) {
			if (groupUserlist != null && groupUserlist.size() > 0) {
				bindUsers();
			} else {
				new WSHGroupUsers().loadGroupUserListRecord(getActivity(), jsonWebServiceInterface, true);
			}
		} else {
			bindUsers();
		}
	}
	/**
	 * This dialog receives onResponse for the request; refreshClicked reuses this path.
	 */
	private void loadUser() {
		showProgress();
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
	}
	/**
	 * Group mode only swaps which view is visible and builds the rows once. Flat mode rebuilds
	 * filteredUserModelList for the checked radio button and creates a new adapter over it.
	 */
	void bindUsers() {
		if(usertypeselection_groupuser_radiobutton.isChecked())
		{
			lvData.setVisibility(View.GONE);
			groupUserLayout.setVisibility(View.VISIBLE);
			bindRecyclerView();
			if(usertypeselection_groupuser_radiobutton.isChecked()){
			}
		}
		else
		{
			// A null user list leaves the ListView empty and also skips the select-all update
			// below.
			if(userModelList==null){
				lvData.setAdapter(null);
				return;
			}
			filteredUserModelList = new ArrayList<UserModel>();
			// isInclude drops repeated UserIDs and keeps the first entry; two entries with UserID
			// 5 give one row.
			for(final UserModel item : userModelList)
			{
				if(usertypeselection_alluser_radiobutton.isChecked())
				{
					if(isInclude(item)==false) {
						filteredUserModelList.add(item);
					}
				}
				else if(usertypeselection_nextshiftuser_radiobutton.isChecked())
				{
					if(CommonFunctions.isTrue(item.IsInNextShift)) {
						if(isInclude(item)==false) {
							filteredUserModelList.add(item);
						}
					}
				}
				else if(usertypeselection_groupuser_radiobutton.isChecked())
				{
					if(CommonFunctions.isTrue(item.IsInGroup))
						filteredUserModelList.add(item);
				}
			}

			lvData.setVisibility(View.VISIBLE);
			groupUserLayout.setVisibility(View.GONE);
			mUserAdapter = new SelectUsersAdapter(getActivity(), filteredUserModelList, mSelectedStaffIDs, checkBoxListener);
			lvData.setAdapter(mUserAdapter);
		}
		// Select-all visibility follows the flat filtered list, also in group mode.
		bindSelectAllCheckBox();
	}

	/**
	 * Returns true when a user with the same UserID is already in filteredUserModelList.
	 */
	boolean isInclude(UserModel staffItem){
        for(final UserModel item : filteredUserModelList)
        {
            if(item.UserID==staffItem.UserID){
                return true;
            }
        }
        return false;
    }

	/**
	 * The box shows only when the flat list has entries. Hiding it for an empty list also keeps
	 * bindCheckStatus from scanning nothing and leaving the box checked.
	 */
	void bindSelectAllCheckBox() {
		if(filteredUserModelList != null && filteredUserModelList.size() > 0) {
			selectAll_checkbox.setVisibility(View.VISIBLE);
			bindCheckStatus();
		}
		else
			selectAll_checkbox.setVisibility(View.GONE);
	}
	/**
	 * In flat mode the box ends up checked only when every filtered user is selected; three users
	 * with two selected leave it unchecked. Group mode leaves the box as it is.
	 */
	void bindCheckStatus() {
		if(usertypeselection_groupuser_radiobutton.isChecked()){

		} else {
			boolean isAllSelectedStaus = true;
			for(final UserModel item : filteredUserModelList)
			{
					if (!item.clientSelectedStatus) {
						isAllSelectedStaus = false;
					}
			}
			selectAll_checkbox.setChecked(isAllSelectedStaus);
		}
	}
	public void refreshClicked() {
		loadUser();
	}

	/**
	 * Passed to SelectUsersAdapter and fired by group member checkboxes. A tick may complete the
	 * selection, so the box is recomputed over all group members in group mode and over the flat
	 * list otherwise. An untick clears the box without scanning.
	 */
	CheckBoxListener checkBoxListener = new CheckBoxListener()
	{
		@Override
		public void onCheck(boolean bIsChecked)
		{
			if(bIsChecked && usertypeselection_groupuser_radiobutton.isChecked())
				selectAll_checkbox.setChecked(isSelectedAllLinear());
			else if(bIsChecked)
			{
				boolean isAllSelectedStaus = true;
				for(final UserModel item : filteredUserModelList)
				{
					if(item.clientSelectedStatus == false)
						isAllSelectedStaus = false;
				}
				selectAll_checkbox.setChecked(isAllSelectedStaus);
			}
			else
				selectAll_checkbox.setChecked(false);
		}
	};

	/**
	 * Looks up a fragment by tag and casts it; a missing fragment, a failed cast or any other
	 * exception yields null.
	 */
	public Dialog_SelectUsersListener GetListener(String fragementTag) 
	{
		try {

			Fragment fragment = AppUtils.getFragmentFromList(getActivity().getSupportFragmentManager(), fragementTag);
			if(fragment != null)
				return (Dialog_SelectUsersListener)fragment;
		} catch (Exception e) {
			
		}

		return null;
		
	}
	/**
	 * Receives the tag given to newInstance and the chosen users; in group mode these are new
	 * UserModel objects built from group members.
	 */
	public interface Dialog_SelectUsersListener
	{
		public void onUsersSelected(String functionIDTag, ArrayList<UserModel> userModelList);
	}

	LayoutInflater inflater;
	/**
	 * Index of the last group, compared in onPostExecute to know when the final row has been
	 * added.
	 */
	int total;
	LinearLayout dynamicLayout;

	View groupUserLayout;

	/**
	 * Each group gets its own AsyncTask that sleeps 400 ms and returns its index, and its row is
	 * inflated and bound on the main thread in onPostExecute. execute uses AsyncTask's default
	 * serial executor, so rows appear one at a time in list order, about 400 ms apart. For zero or
	 * one group total is at most 0 and the progress dialog is dismissed right away.
	 */
	void bindDyanmicLayout()
	{
		// Preselection runs only before the first full build, so later rebuilds, such as the one
		// after select-all, keep the flags as changed.
		if(!isLoaded)
			processDataSourceLinear(mSelectedStaffIDs);
		// Rows from an earlier build are removed so a rebuild does not repeat groups.
		dynamicLayout.removeAllViews();
		total = groupUserlist.size()-1;
		for(int i=0;i<groupUserlist.size();i++) {
		AsyncTask<Integer, Integer, Integer> task = new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... i) {
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
				}
				return i[0];
			}

			@Override
			protected void onPostExecute(Integer i) {
				try {
					View childView= inflater.inflate(R.layout.dialog_groupusers_item, null);
					onBindViewHolderLinear(new MyViewHolderLinear((childView)),i);

					dynamicLayout.addView(childView);
					if(i==total){
						AppUtils.dismissProgressDialog(getFragmentManager());
					}
				} catch(Exception ex){

				}
			}
		};
		task.execute(i);
		}
		if(total<=0){
			AppUtils.dismissProgressDialog(getFragmentManager());
		}
	}
	/**
	 * Set in bindRecyclerView once a non-empty group list has been laid out; from then on both
	 * preselection and automatic rebuilds are skipped.
	 */
	boolean isLoaded = false;
	/**
	 * Holds one group row: a header with the group checkbox, the group name and the expand icon,
	 * above a collapsible block of member slots.
	 */
	class MyViewHolderLinear extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		private Context context;
		LinearLayout childLayout;
		CheckBox chkGroup;
		TextView txtGroupName;
		ImageView iconNav;

		MyViewHolderLinear(View view)
		{
			super(view);
			this.context = view.getContext();
			chkGroup = (CheckBox) view.findViewById(R.id.chkGroup);
			txtGroupName = (TextView) view.findViewById(R.id.txtGroupName);
			childLayout = (LinearLayout) view.findViewById(R.id.childLayout);
			iconNav = (ImageView) view.findViewById(R.id.iconNav);

			// Member slots start hidden; tapping the name or icon toggles them and swaps the icon.
			childLayout.setVisibility(View.GONE);
			//check for children size for inflater child layout.
			// get biggest value and binder it
			int biggestCount = 0;
			// With groups of 3, 5 and 2 members every row gets 5 slots, and onBindViewHolderLinear
			// hides the ones its group does not use.
			for(int i=0; i<groupUserlist.size();i++)
			{
				int total = 0;
				if(groupUserlist.get(i).ChildUserListDC!=null)
					total = groupUserlist.get(i).ChildUserListDC.size();

				if(total > biggestCount)
					biggestCount = total;
			}
			for(int i=0; i<biggestCount; i++)
			{
				View childView = View.inflate(view.getContext(), R.layout.item_list_selectstaffs, null);
				childLayout.addView(childView);
			}
			txtGroupName.setOnClickListener(this);
			iconNav.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if((view.getId() == R.id.txtGroupName)||(view.getId() == R.id.iconNav))
			{
				if(childLayout.getVisibility() == View.VISIBLE)
				{
					childLayout.setVisibility(View.GONE);
					iconNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_expand));
				}
				else
				{
					childLayout.setVisibility(View.VISIBLE);
					iconNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_collapse));
				}
			}
		}
	}

	ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> groupUserlist;
	/**
	 * Each member ID is wrapped in commas and searched for in staffIDs with a comma put in front.
	 * So an ID matches only when a comma follows it in the input: "12,34," marks 12 and 34, while
	 * "12,34" marks only 12. Flags are only ever set here, never cleared.
	 */
	void processDataSourceLinear(String staffIDs)
	{
		if(groupUserlist == null)
			groupUserlist = new ArrayList<>();

		for(final SDMGroupUsers.SDMGroupUsersDCDetail dc: groupUserlist)
		{
			if(dc.ChildUserListDC == null) continue;
			for(final SDMGroupUsers.GroupUser itemDC : dc.ChildUserListDC)
			{
				String checkString = "," + CommonFunctions.convertToString(itemDC.UserID) + ",";
				staffIDs = "," + staffIDs;

				if(staffIDs.contains(checkString))
					itemDC.clientSelectedStatus = true;
			}
		}
	}
	/**
	 * Sets every group flag and member flag; the caller rebuilds the rows so they show the change.
	 */
	public void applySelectAllLinear(boolean isChecked)
	{
		for(SDMGroupUsers.SDMGroupUsersDCDetail item : groupUserlist)
		{
			item.isGroupChecked = isChecked;
			if(item.ChildUserListDC == null) continue;
			for(SDMGroupUsers.GroupUser itemChild : item.ChildUserListDC)
			{
				itemChild.clientSelectedStatus = isChecked;
			}
		}
	}
	/**
	 * True only when at least one group exists and no member is unselected. Groups without a
	 * member list are skipped, so a list of only memberless groups also gives true.
	 */
	boolean isSelectedAllLinear()
	{
		boolean isSelectedAll = false;
		if(groupUserlist != null && groupUserlist.size() > 0)
		{
			isSelectedAll  = true;
			for(SDMGroupUsers.SDMGroupUsersDCDetail item : groupUserlist)
			{
				if(item.ChildUserListDC == null) continue;
				for(SDMGroupUsers.GroupUser itemChild : item.ChildUserListDC)
				{
					if(itemChild.clientSelectedStatus == false)
						isSelectedAll = false;
				}
			}
		}
		return isSelectedAll;
	}


	/**
	 * Slots beyond the group's member count are hidden. Each remaining slot shows one member,
	 * writes its checkbox back to that member's clientSelectedStatus and then notifies
	 * checkBoxListener, so getUpdatedDataSource reads the current picks from the model.
	 */
	public void onBindViewHolderLinear(final MyViewHolderLinear holder, final int position)  {
		final SDMGroupUsers.SDMGroupUsersDCDetail groupDC = groupUserlist.get(position);
		holder.txtGroupName.setText(groupDC.UserName);

		int childCount = holder.childLayout.getChildCount();
		int total = 0;
		if(groupDC.ChildUserListDC != null)
			total = groupDC.ChildUserListDC.size();

		if (total < childCount) {
			for (int h = total; h < childCount; h++) {
				View childView = holder.childLayout.getChildAt(h);
				childView.setVisibility(View.GONE);
			}
		}
		for(int i=0; i<total; i++) {
			final List<SDMGroupUsers.GroupUser> groupUser = groupDC.ChildUserListDC;
			final int finalTextViewIndex = i;
			View childView = holder.childLayout.getChildAt(i);
			final CheckBox chkSelect = (CheckBox) childView.findViewById(R.id.chkSelect);
			final TextView txtName = (TextView) childView.findViewById(R.id.txtName);

			chkSelect.setChecked(groupUser.get(i).clientSelectedStatus);
			txtName.setText(groupUser.get(i).UserName);

			chkSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					boolean isSelected = chkSelect.isChecked();
					groupUser.get(finalTextViewIndex).clientSelectedStatus = isSelected;
					checkBoxListener.onCheck(isSelected);
				}
			});
		}

		holder.chkGroup.setChecked(groupDC.isGroupChecked);
		// Ticks or unticks every slot in the row, hidden ones included, and sets the same flag on
		// all of this group's members.
		holder.chkGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) 
			{
				for(int i=0; i<holder.childLayout.getChildCount(); i++)
				{
					final View childView = holder.childLayout.getChildAt(i);
					CheckBox chkSelect = (CheckBox) childView.findViewById(R.id.chkSelect);
					chkSelect.setChecked(holder.chkGroup.isChecked());
					
					if(groupUserlist.get(position).ChildUserListDC != null)
					for(SDMGroupUsers.GroupUser item : groupUserlist.get(position).ChildUserListDC)
					{
						item.clientSelectedStatus = holder.chkGroup.isChecked();
					}
					childView.invalidate();
				}
			}
		});
	}

	/**
	 * Turns ticked group members into UserModels for the listener. A user in several groups is
	 * kept once, by UserID, on first sight: member 7 ticked in groups A and B gives one entry.
	 * Returns null when no group list exists and an empty list when nothing is ticked.
	 */
	public ArrayList<UserModel> getUpdatedDataSource()
	{
		if(groupUserlist == null)
			return null;



		ArrayList<UserModel> selectedStaffList = new ArrayList<>();
		for(SDMGroupUsers.SDMGroupUsersDCDetail item : groupUserlist)
		{
			if(item.ChildUserListDC == null) continue;
			for(SDMGroupUsers.GroupUser itemChild : item.ChildUserListDC)
			{
				if(itemChild.clientSelectedStatus) {
					UserModel allUserModel = new UserModel();
					allUserModel.UserID = itemChild.UserID;
					allUserModel.UserDisplayName = itemChild.UserName;
					// Group picks are marked as group members and not as next-shift users,
					// whatever the branch list says.
					allUserModel.IsInNextShift = "N";
					allUserModel.IsInGroup = "Y";
					allUserModel.Username = itemChild.UserName;
					boolean isSExist=false;
					for(final UserModel nst : selectedStaffList)
					{
						if(nst.UserID==allUserModel.UserID){
							isSExist=true;
						}
					}
					if(isSExist==false) {
						selectedStaffList.add(allUserModel);
					}
				}
			}
		}

		return selectedStaffList;
	}

	/**
	 * Looks the ID up in the shared static list and prefers the display name, falling back to the
	 * username when the display name is empty or whitespace. An unknown ID or a null list gives
	 * "", as do users that onParse kept out for being flagged IsInGroup.
	 */
	public static String getUserDisplayName(int userID) {
		if (userModelList != null) {
			for (UserModel user : userModelList) {
				if (user.UserID == userID) {
					if (!Strings.isEmptyOrWhitespace(user.UserDisplayName)) {
						return user.UserDisplayName;
					} else {
						return user.Username;
					}
				}
			}
		}
		return "";
	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject userResult, SoapPrimitive responseSoapPrimitive, String jsonRawString, int requestCode) {
		// Responses that arrive after the fragment is detached are ignored, so no views or
		// activity are touched then.
		if (!isAdded()) return;
		hideProgress();
		if (requestCode == 106) {
			if (status != null && userResult != null) {
				// ParserGetUserListRecord gets this dialog as its callback, and onParse handles
				// the result for the same request code.
				new ParserGetUserListRecord(userResult, requestCode, this).execute();
			}
		}
	}

	@Override
	public void onParse(int requestCode, Response responseObj) {
		if (!isAdded()) return;
		if (106 == requestCode) {
			if (responseObj != null) {
				ResponseGetUserListRecord responseGetListRecord = (ResponseGetUserListRecord) responseObj;
				if (responseGetListRecord == null) {
					return;
				}
				ArrayList<User> userList = responseGetListRecord.getListUsers();
				if (userList == null) return;
				// userModelList may be the same object as MobiApplication.userModelList, so this
				// also empties the cache until the new entries are added.
				userModelList.clear();
				for (User user : userList) {
					UserModel userModel = new UserModel();
					HashMap<String, String> map = user.getMapUser();
					String userDisplayName = map.get("UserDisplayName");
					int userID = CommonFunctions.getIntValue(map.get("UserID"));
					String imageAccessURL = map.get("ImageAccessURL");
					String isInNextShift = map.get("IsInNextShift");
					String isInGroup = map.get("IsInGroup");
					String userName = map.get("UserName");
					userModel.UserID = userID;
					userModel.UserDisplayName = userDisplayName;
					userModel.UserPhotoURL = imageAccessURL;
					userModel.IsInNextShift = isInNextShift;
					userModel.IsInGroup = isInGroup;
					userModel.Username = userName;
					// Users flagged IsInGroup "Y", in any case, are left out of the flat list; any
					// other value, including null, keeps the user.
					if (!"Y".equalsIgnoreCase(isInGroup))
						userModelList.add(userModel);
				}
				MobiApplication.userModelList = userModelList;
				bindUsers();
				// The group list is requested after every user load, so a refresh also refreshes
				// the groups.
				new WSHGroupUsers().loadGroupUserListRecord(getActivity(), jsonWebServiceInterface, true);
			}
		}  
	}
	
	@Override
	public void onError(int requestCode, MobiException ex) {
	}

	JSONWebServiceInterface jsonWebServiceInterface = new JSONWebServiceInterface() {
		@Override
		public void onJSONResponse(ResponseStatus response, String jsonContent, int requestCode)
		{
			if(!isAdded()) return;
			if(response != null && response.isSuccess())
			{
				// Only request code 525 is handled; other successful JSON responses are ignored.
				if(requestCode == 525)
				{
					Gson gson = new Gson();
					SDMGroupUsers.SDMGroupUsersGet.ParserGetTemplate parameter = gson.fromJson(jsonContent, SDMGroupUsers.SDMGroupUsersGet.ParserGetTemplate.class);
					// The group list is replaced only when parsing gives a result with a success
					// status; otherwise the previous list and its cache stay.
					if (jsonContent != null && parameter.Result != null && parameter.Status.isSuccess()) {
						groupUserlist = (parameter.Result);
						MobiApplication.groupUserlist=groupUserlist;
						bindUsers();
					}
				}
			}
		}

		@Override
		public void onJSONParse(int requestCode, Response responseObj) {

		}

		@Override
		public void onJSONError(ResponseStatus response, int requestCode, MobiException ex) {
			// Errors are only logged.
			Log.d("exception", String.valueOf(ex.getMessage()));
		}
	};

	/**
	 * Follows the flat rule of checkBoxListener: a tick checks the select-all box only if every
	 * filtered user is selected, and an untick clears it.
	 */
	GroupUserCheckBoxListener groupUserCheckBoxListener = new GroupUserCheckBoxListener()
	{
		@Override
		public void onCheck(boolean bIsChecked)
		{
			if(bIsChecked)
			{
				boolean isAllSelectedStaus = true;
				for(final UserModel item : filteredUserModelList)
				{
					if(item.clientSelectedStatus == false)
						isAllSelectedStaus = false;
				}
				selectAll_checkbox.setChecked(isAllSelectedStaus);
			}
			else
				selectAll_checkbox.setChecked(false);
		}
	};
	interface GroupUserCheckBoxListener
	{
		void onCheck(boolean bIsChecked);
	}
}
