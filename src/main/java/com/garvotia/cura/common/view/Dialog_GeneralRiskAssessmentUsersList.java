/*
 * A staff-picker dialog that offers three views: all branch users, users on the next shift, or
 * users under collapsible group rows. The user list comes from the static MobiApplication cache,
 * or from a SOAP call (caller 106) whose parsed result fills that cache. The group list comes the
 * same way from a JSON call (caller 525). Selection is stored as flags on the shared model objects
 * (clientSelectedStatus, isGroupChecked), so it must be reset on each open. The positive button
 * merges selected group members with the selected list users, keeps one entry per UserID, and
 * hands the result to the static listener.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements WebServiceInterface so the SOAP user-list call can report back through onResponse,
 * onParse and onError.
 */
public class Dialog_GeneralRiskAssessmentUsersList extends MobiDialog implements WebServiceInterface {

	Button positiveButton = null;
	Button		negativeButton = null;	

	public static final String TAG = Dialog_GeneralRiskAssessmentUsersList.class.getSimpleName();
	ListView lvData;
	SelectUsersAdapter mUserAdapter;
	CheckBox selectAll_checkbox;
	View groupUserLayout;
	RadioGroup usertypeselection_radiogroup;
	RadioButton usertypeselection_alluser_radiobutton,
		usertypeselection_nextshiftuser_radiobutton,
		usertypeselection_groupuser_radiobutton;

	LinearLayout dynamicLayout;
	/**
	 * Comma-separated user IDs from the arguments bundle. It preselects group members in
	 * processDataSourceLinear and is passed to every SelectUsersAdapter.
	 */
	private String mSelectedIds = "";
	private String mResidentRefNo = "";
	private String mfunctionIDTag = "";
	/**
	 * bindRecyclerView schedules a rebuild only while this is false. It is set true one second
	 * after scheduling if groups exist, and reset to false as each group row is added.
	 */
	boolean isLoaded = false;
	ArrayList<User> mUsersList = new ArrayList<User>();
	/**
	 * The group list holds groups, each with child users. The cloned list keeps the unfiltered
	 * groups while a group search is active, and the clear button puts them back; ArrayList.clone
	 * is shallow, so both lists share the same group objects and their flags.
	 */
	ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> groupUserlist;
	ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> groupUserlistCloned;
	/**
	 * This list is static, so it outlives a single dialog. onCreateDialog may point it at the
	 * application cache, a search replaces it with a filtered list, and onParse clears and refills
	 * it in place.
	 */
	public static ArrayList<UserModel> userModelList = new ArrayList<>();
	/**
	 * Holds the rows shown in list mode and is rebuilt on every list bind. Select-all and the
	 * checkbox listener both read it.
	 */
	public static ArrayList<UserModel> filteredUserModelList;
	/**
	 * This listener is static and receives the merged selection from the positive button. While it
	 * is null, the positive button only dismisses and the adapter's selections are not collected.
	 */
	public static Dialog_GeneralRiskAssessmentUsersListListner _listener;

	public static interface Dialog_GeneralRiskAssessmentUsersListListner {
		void onUsersSelectedIds(ArrayList<UserModel> mUserSelectedList);
	}

	/**
	 * Only the selected IDs go into the arguments bundle; onCreateDialog takes the users from the
	 * application cache or the service.
	 */
	public static Dialog_GeneralRiskAssessmentUsersList newInstance(ArrayList<User> usersList, String selectedIds) {
		Dialog_GeneralRiskAssessmentUsersList frag = new Dialog_GeneralRiskAssessmentUsersList();
		Bundle args = new Bundle();
		args.putString("selectedIds", selectedIds);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Same as the two-argument form, plus the resident reference stored under "ResidentRefNo".
	 */
	public static Dialog_GeneralRiskAssessmentUsersList newInstance(ArrayList<User> usersList, String selectedIds, String residentRefNo) {
		Dialog_GeneralRiskAssessmentUsersList frag = new Dialog_GeneralRiskAssessmentUsersList();
		Bundle args = new Bundle();
		args.putString("selectedIds", selectedIds);
		args.putString("ResidentRefNo", residentRefNo);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// getArguments must be non-null here, so the dialog has to be created through newInstance.
		mSelectedIds = getArguments().getString("selectedIds");
		// Each cache is adopted only when non-empty; otherwise the static userModelList keeps
		// whatever an earlier dialog left in it.
		if(MobiApplication.groupUserlist != null && MobiApplication.groupUserlist.size()>0){
			groupUserlist = MobiApplication.groupUserlist;
		}
		if(MobiApplication.userModelList != null && MobiApplication.userModelList.size()>0){
			userModelList = MobiApplication.userModelList;
		}
		Log.d("userList", new Gson().toJson(userModelList));
		layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View view = layoutInflater.inflate(R.layout.dialog_general_risk_assessment_user_list, null);
		positiveButton = (Button) view.findViewById(R.id.btnPositive);
		negativeButton = (Button) view.findViewById(R.id.btnNegative);
		progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);		

		lvData = (ListView) view.findViewById(R.id.lvData);
		groupUserLayout = view.findViewById(R.id.groupUserLayout);
		usertypeselection_radiogroup = (RadioGroup)view.findViewById(R.id.usertypeselection_radiogroup);
		usertypeselection_alluser_radiobutton = (RadioButton)view.findViewById(R.id.usertypeselection_alluser_radiobutton);
		usertypeselection_nextshiftuser_radiobutton = (RadioButton)view.findViewById(R.id.usertypeselection_nextshiftuser_radiobutton);
		usertypeselection_groupuser_radiobutton = (RadioButton)view.findViewById(R.id.usertypeselection_groupuser_radiobutton);
		selectAll_checkbox = (CheckBox) view.findViewById(R.id.selectall_checkbox);
		dynamicLayout = (LinearLayout) view.findViewById(R.id.dynamicLayout);
		search = (EditText) view.findViewById(R.id.search);
		clear = (ImageView) view.findViewById(R.id.clear);
		searchButton = (FloatingActionButton) view.findViewById(R.id.searchButton);
		CommonUtils.hideKeyboard(getActivity(), search);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Back and outside touches cannot close the dialog, so only the two buttons dismiss it.
		builder.setCancelable(false);
		builder.setView(view)
				.setCancelable(false);
		final AlertDialog alertDialog = builder.create();				
		alertDialog.setCanceledOnTouchOutside(false);
		// Every change of user type goes through handleUserTypeChanged, which rebinds the view for
		// the new mode.
		usertypeselection_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				handleUserTypeChanged();
			}
		});


		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search.setEnabled(true);
			}
		});

		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Group selections are added first, so when the same UserID also comes from the
				// adapter, the group-derived entry (IsInGroup "Y") wins. Example: groups give ID
				// 7, the adapter gives 7 and 9, and the result is 7 (from the group) then 9.
				ArrayList<UserModel> list = new ArrayList<>();

				if(getUpdatedDataSource() != null){
					list.addAll(getUpdatedDataSource());
				}

				if(_listener != null && mUserAdapter != null){
					list.addAll(mUserAdapter.getUpdatedDataSource());
				}
				ArrayList<UserModel> mUserSelectedList = new ArrayList<>();

				for (UserModel model : list) {
					if(!isContain(model.UserID, mUserSelectedList)){
						mUserSelectedList.add(model);
					}
				}
				if (_listener != null)
					_listener.onUsersSelectedIds(mUserSelectedList);
				alertDialog.dismiss();

			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		// Flags every filtered list model with the checkbox state. In group mode it also sets
		// every group and member, then rebuilds the group rows behind a progress dialog that the
		// last row's task dismisses.
		selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChecked = selectAll_checkbox.isChecked();
				if (filteredUserModelList != null && filteredUserModelList.size() > 0) {
					for (UserModel model : filteredUserModelList) {
						model.clientSelectedStatus = isChecked;
					}
				}
				if(usertypeselection_groupuser_radiobutton.isChecked()){
					applySelectAllLinear(isChecked);
					AppUtils.showProgressDialog(getFragmentManager(), "");
					bindDyanmicLayout();
				}

				if (mUserAdapter != null) mUserAdapter.notifyDataSetChanged();
			}
		});
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon shows only while the field holds non-blank text.
				if (Strings.isEmptyOrWhitespace(search.getText().toString())) {
					clear.setVisibility(View.GONE);
				} else {
					clear.setVisibility(View.VISIBLE);
				}
			}
		});

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action is routed to the search button's click, so both
				// paths behave the same.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchButton.callOnClick();
					return true;
				}
				return false;
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonUtils.hideKeyboard(getActivity(), search);
				// A blank query acts as a clear, restoring the full list.
				if (Strings.isEmptyOrWhitespace(search.getText().toString())){
					clear.callOnClick();
				}else {
					searchButton.setEnabled(true);
					searchByName(search.getText().toString());
				}
			}
		});
		// Restores the full list for the current mode: all users come back from the application
		// cache, and groups come from the copy saved at the first group search. Next-shift mode
		// has nothing to restore and just rebinds.
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				search.setText("");
				clear.setVisibility(View.GONE);
				searchButton.setEnabled(true);
				if(usertypeselection_alluser_radiobutton.isChecked()){
					userModelList = MobiApplication.userModelList;
				}else if(usertypeselection_groupuser_radiobutton.isChecked() && groupUserlistCloned != null){
					groupUserlist = groupUserlistCloned;
					groupUserlistCloned = null;
				}
				bindUsers();
			}
		});

		lvData.setVisibility(View.VISIBLE);
		groupUserLayout.setVisibility(View.GONE);

		// The group objects are cached on MobiApplication across openings, so their flags are
		// cleared here before preselection is applied again.
		if(groupUserlist != null){
			for (SDMGroupUsers.SDMGroupUsersDCDetail group: groupUserlist) {
				group.isGroupChecked = false;
				if (group.ChildUserListDC != null){
					for (SDMGroupUsers.GroupUser user: group.ChildUserListDC) {
						user.clientSelectedStatus = false;
					}
				}
			}
		}

		// User flags are reset too. With no cached users, the SOAP load runs, and its parse step
		// later requests the groups.
		if (userModelList != null && userModelList.size() > 0) {
			for (UserModel model : userModelList) {
				model.clientSelectedStatus = false;
			}
			bindUsers();
		} else
			loadUser();

		// Groups are fetched when missing, and their JSON callback rebinds the view.
		if(groupUserlist == null || groupUserlist.size()==0)
			new WSHGroupUsers().loadGroupUserListRecord(getActivity(), jsonWebServiceInterface, true);

		return alertDialog;
	}

	/**
	 * Linear scan by UserID, which makes the positive button's de-duplication quadratic in the
	 * number of selected users.
	 */
	boolean isContain(int id, ArrayList<UserModel> list){
		boolean isContain = false;
		for (UserModel model: list) {
			if(id == model.UserID){
				isContain = true;
				break;
			}
		}
		return isContain;
	}
	/**
	 * Turns each selected group member into a UserModel, with UserName used for both display name
	 * and username, IsInNextShift "N" and IsInGroup "Y". A user selected in two groups yields one
	 * entry. Returns null when no group list is loaded.
	 */
	private ArrayList<UserModel> getUpdatedDataSource() {
		if (groupUserlist == null) return null;
		ArrayList<UserModel> list = new ArrayList<>();
		for (SDMGroupUsers.SDMGroupUsersDCDetail detail: groupUserlist) {
			for (SDMGroupUsers.GroupUser user: detail.ChildUserListDC) {
				if(user.clientSelectedStatus){
					UserModel model = new UserModel();
					model.UserID = user.UserID;
					model.UserDisplayName = user.UserName;
					model.IsInNextShift = "N";
					model.IsInGroup = "Y";
					model.Username = user.UserName;
					boolean isContain = false;
					for (UserModel model1: list) {
						if(model1.UserID == model.UserID){
							isContain = true;
							break;
						}
					}
				if(!isContain)
					list.add(model);
				}
			}
		}
		return list;
	}

	/**
	 * Applies the preselected IDs, empties the row container and starts a new generation. It then
	 * runs one AsyncTask per group that sleeps 400 ms and inflates and binds that row on the UI
	 * thread. AsyncTask.execute runs tasks one after another, so with 3 groups the rows appear
	 * about 400 ms apart, and the task for index total (2) dismisses the progress dialog.
	 */
	private void bindDyanmicLayout()
	{
		processDataSourceLinear(mSelectedIds);
		dynamicLayout.removeAllViews();
		// Bumping the generation makes tasks left over from an earlier rebuild drop their rows
		// instead of adding duplicates.
		final int generation = ++bindGeneration;
		total = groupUserlist.size()-1;
		for (int i = 0; i < groupUserlist.size(); i++) {
			final int position = i;

			// Each group row is inflated after a short delay on the UI thread
			new AsyncTask<Integer,Integer,Integer>(){

				@Override
				protected Integer doInBackground(Integer... integers) {
					try {
						Thread.sleep(400l);
					} catch (InterruptedException e) {
					}
					return integers[0];
				}
				@Override
				protected void onPostExecute(Integer integer) {
				// Rows from an outdated generation are discarded.
				if(generation != bindGeneration) return;
				try
				{
					View view = layoutInflater.inflate(R.layout.dialog_groupusers_item,null);
					onBindViewHolderLinear(new MyViewHolderLinear(view), integer);
					dynamicLayout.addView(view);
					isLoaded = false;
					if(integer == total){
						AppUtils.dismissProgressDialog(getFragmentManager());
					}

				}catch (Exception e){
					Log.e(TAG, "Group row bind failed", e);
					// The progress dialog is still dismissed when the last row fails, so a bind
					// error cannot leave it showing.
					if(integer == total){
						AppUtils.dismissProgressDialog(getFragmentManager());
					}
				}
				}
			}.execute(position);
		}

		// With zero groups total is -1, and with one group it is 0; either way the dialog is
		// dismissed right away, because the task check alone would not cover an empty list.
		if(total<=0)
			AppUtils.dismissProgressDialog(getFragmentManager());
	}

	/**
	 * The inflater is set in onCreateDialog and reused for the group rows. total is the last group
	 * index, and bindGeneration counts rebuilds.
	 */
	LayoutInflater layoutInflater;
	EditText search;
	ImageView clear;
	FloatingActionButton searchButton;
	int total;
	int bindGeneration;

	/**
	 * Marks a member selected when its UserID, as text, equals any listed ID; it only ever sets
	 * flags to true. A group is then marked checked when all its members are selected. Example:
	 * "4,9" against a group holding 4 and 9 selects both and checks the group; a group with no
	 * members also counts as all selected.
	 */
	void processDataSourceLinear(String mSelectedIds) {
		if(groupUserlist == null)
			groupUserlist = new ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail>();
		String[] ids = null;
		if(!Strings.isEmptyOrWhitespace(mSelectedIds))
			ids = mSelectedIds.split(",");
		if(ids != null){
			for (SDMGroupUsers.SDMGroupUsersDCDetail detail: groupUserlist) {
				for (SDMGroupUsers.GroupUser user: detail.ChildUserListDC) {
					for (String id: ids) {
						if(CommonUtils.isStringSame(id, user.UserID+""))
							user.clientSelectedStatus = true;
					}
				}
			}
		}
		for (SDMGroupUsers.SDMGroupUsersDCDetail detail: groupUserlist) {
			int count = 0;
			for (SDMGroupUsers.GroupUser user: detail.ChildUserListDC) {
				if(user.clientSelectedStatus)
					count++;
			}
			if(count == detail.ChildUserListDC.size())
				detail.isGroupChecked = true;
		}
	}

	/**
	 * Sets every group and every member to the same state, for the group-mode select-all.
	 */
	private void applySelectAllLinear(boolean isChecked) {
		for (SDMGroupUsers.SDMGroupUsersDCDetail detail: groupUserlist) {
			detail.isGroupChecked = isChecked;
			for (SDMGroupUsers.GroupUser user: detail.ChildUserListDC) {
				user.clientSelectedStatus = isChecked;
			}
		}
	}

	/**
	 * Group mode binds straight away when groups are loaded and otherwise requests them; the other
	 * modes rebind the list.
	 */
	private void handleUserTypeChanged() {
		if (usertypeselection_groupuser_radiobutton.isChecked()) {
			if(groupUserlist != null && groupUserlist.size()>0){
				bindUsers();
			}else{
				new WSHGroupUsers().loadGroupUserListRecord(getActivity(), jsonWebServiceInterface, true);
			}
		} else {
			bindUsers();
		}
	}
	/**
	 * A user matches when the query and name are equal, or either one contains the other, ignoring
	 * case. Example: "ann" matches "Anna", and "Anna Smith" also matches a user named "Anna". A
	 * successful search replaces the static list until clear restores it. In group mode the
	 * group's own UserName is matched, not its members, and in next-shift mode the search does
	 * nothing.
	 */
	private void searchByName(String name) {
		if(usertypeselection_alluser_radiobutton.isChecked()){
			if(userModelList!=null && userModelList.size()>0){
				ArrayList<UserModel> filteredList = new ArrayList<UserModel>();
				for (UserModel model : userModelList) {
					if(name.toLowerCase().equalsIgnoreCase(model.UserDisplayName.toLowerCase()) ||
						   name.toLowerCase().contains(model.UserDisplayName.toLowerCase()) ||
						   model.UserDisplayName.toLowerCase().contains(name.toLowerCase())){
						if(!filteredList.contains(model))
							filteredList.add(model);
					}
				}

				if(filteredList.size()>0){
					userModelList = filteredList;
					bindUsers();
				}else {
					showEmptyList();
				}
			}else{
				showEmptyList();
			}
		}else if(usertypeselection_groupuser_radiobutton.isChecked()){
			if(groupUserlist!=null && groupUserlist.size()>0){
				// The copy is taken only at the first search, so later searches narrow the current
				// result while clear still brings back the original groups.
				if(groupUserlistCloned == null)
					groupUserlistCloned = (ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail>) groupUserlist.clone();
				ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> filteredList = new ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail>();
				for (SDMGroupUsers.SDMGroupUsersDCDetail model : groupUserlist) {
					if(name.toLowerCase().equalsIgnoreCase(model.UserName.toLowerCase()) ||
						   name.toLowerCase().contains(model.UserName.toLowerCase()) ||
						   model.UserName.toLowerCase().contains(name.toLowerCase())){
						if(!filteredList.contains(model))
							filteredList.add(model);
					}
				}
				if(filteredList.size()>0){
					groupUserlist = filteredList;
					bindUsers();
				}else {
					showEmptyList();
				}
			}else{
				showEmptyList();
			}
		}
	}

	/**
	 * Replaces the user list with an empty one, or empties the group list in place, without
	 * rebinding, so the visible rows stay until the next bind.
	 */
	private void showEmptyList(){
		searchButton.setEnabled(true);
		if(usertypeselection_alluser_radiobutton.isChecked()){
			userModelList = new ArrayList<>();
		}else if(groupUserlist != null){
			groupUserlist.clear();
		}
	}

	/**
	 * Shows progress and asks the branch-user service for all users; the answer arrives in
	 * onResponse with caller 106.
	 */
	private void loadUser() {
		showProgress();
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(),
				this, true);
	}
	/**
	 * Group mode builds group rows. In the other modes it fills filteredUserModelList once per
	 * UserID, and in next-shift mode only with users whose IsInNextShift is true. A new adapter is
	 * then created with the preselected IDs.
	 */
	private void bindUsers() {
		if(usertypeselection_groupuser_radiobutton.isChecked()){
			lvData.setVisibility(View.GONE);
			groupUserLayout.setVisibility(View.VISIBLE);
			bindRecyclerView();
		}else{
			if (userModelList == null){
				lvData.setAdapter(null);
				return;
			}
			filteredUserModelList = new ArrayList<>();
			for (UserModel model : userModelList) {
				if(usertypeselection_alluser_radiobutton.isChecked()){
					if(!isInclude(model))
						filteredUserModelList.add(model);
				}else {
					if(usertypeselection_nextshiftuser_radiobutton.isChecked()){
						if(CommonFunctions.isTrue(model.IsInNextShift) && !isInclude(model))
							filteredUserModelList.add(model);
					}else if(usertypeselection_groupuser_radiobutton.isChecked()){
						if(CommonFunctions.isTrue(model.IsInGroup))
							filteredUserModelList.add(model);
					}
				}
			}
			lvData.setVisibility(View.VISIBLE);
			groupUserLayout.setVisibility(View.GONE);
			mUserAdapter = new SelectUsersAdapter(getActivity(), filteredUserModelList, mSelectedIds, checkBoxListener);
			lvData.setAdapter(mUserAdapter);
		}
		// Runs in both modes, so in group mode the select-all box follows the list last built for
		// list mode.
		bindSelectAllCheckBox();
	}

	/**
	 * Waits one second before building the group rows, with a progress dialog shown in the
	 * meantime. A second timer with the same delay then marks the rows as loaded if groups exist.
	 */
	private void bindRecyclerView(){
		if(!isLoaded){
			AppUtils.showProgressDialog(getFragmentManager(), "");
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {		
					bindDyanmicLayout();
				}
			}, 1000);
			final Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(groupUserlist!=null && groupUserlist.size()>0)
						isLoaded = true;
				}
			}, 1000);
		}
	}
	private void bindSelectAllCheckBox() {
		if (filteredUserModelList != null && filteredUserModelList.size() > 0) {
			selectAll_checkbox.setVisibility(View.VISIBLE);
			bindCheckStatus();
		} else {
			selectAll_checkbox.setVisibility(View.GONE);
		}
	}
	/**
	 * In group mode the select-all state is left as it is rather than derived from the members.
	 */
	private void bindCheckStatus(){
		if(usertypeselection_groupuser_radiobutton.isChecked()){

		}else{
			boolean isAllChecked = true;
			for (UserModel model : filteredUserModelList) {
				if (!model.clientSelectedStatus) isAllChecked = false;
			}
			selectAll_checkbox.setChecked(isAllChecked);
		}
	}

	/**
	 * Checks against the list being built, which is how bindUsers keeps one row per UserID.
	 */
	private boolean isInclude(UserModel model) {
		boolean isAvailable = false;
		for (UserModel userModel : filteredUserModelList) {
			if (userModel.UserID == model.UserID) {
				isAvailable = true;
				break;
			}
		}
		return isAvailable;
	}

	/**
	 * The holder has as many child rows as the largest group; rows beyond this group's size are
	 * hidden, and the rest show each member's name and selection. A member checkbox writes its
	 * flag back to the model and updates select-all. The group checkbox sets every child checkbox
	 * and every member flag of this group, without calling the checkbox listener.
	 */
	public void onBindViewHolderLinear(MyViewHolderLinear holder,	int position) {
		SDMGroupUsers.SDMGroupUsersDCDetail detail = groupUserlist.get(position);
		holder.txtGroupName.setText(detail.UserName);
		int size = holder.childLayout.getChildCount();

		int count = 0;
		if(detail.ChildUserListDC!= null){
			count = detail.ChildUserListDC.size();
		}

		if(count < size){
			for(int i=count; i< size; i++){
				holder.childLayout.getChildAt(i).setVisibility(View.GONE);
			}
		}

		for (int i= 0; i<count; i++){
			final int pos = i;
			final List<SDMGroupUsers.GroupUser> groupUser = detail.ChildUserListDC;
			final View view =  holder.childLayout.getChildAt(pos);
			final CheckBox chkSelect = (CheckBox) view.findViewById(R.id.chkSelect);
			final TextView txtName = (TextView) view.findViewById(R.id.txtName);
			chkSelect.setChecked(groupUser.get(pos).clientSelectedStatus);
			txtName.setText(groupUser.get(pos).UserName);
			chkSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isChecked = chkSelect.isChecked();
					groupUser.get(pos).clientSelectedStatus = isChecked;
					checkBoxListener.onCheck(isChecked);
				}
			});
		}
		holder.chkGroup.setChecked(detail.isGroupChecked);
		holder.chkGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < holder.childLayout.getChildCount(); i++) {
					final View view1 = holder.childLayout.getChildAt(i);
					final CheckBox checkBox = (CheckBox) view1.findViewById(R.id.chkSelect);
					checkBox.setChecked(holder.chkGroup.isChecked());
					for(SDMGroupUsers.GroupUser user : groupUserlist.get(position).ChildUserListDC)
					{
						user.clientSelectedStatus = holder.chkGroup.isChecked();
					}
					view1.invalidate();
				}
			}
		});
	}

	/**
	 * Uses RecyclerView.ViewHolder only as a holder of views. It pre-inflates as many member rows
	 * as the largest group has, so any group fits, and starts collapsed.
	 */
	class MyViewHolderLinear extends RecyclerView.ViewHolder implements View.OnClickListener {
		private Context context;
		CheckBox chkGroup;
		TextView txtGroupName;
		LinearLayout childLayout;
		ImageView iconNav;

		MyViewHolderLinear(View parent) {
			super(parent);
			context = parent.getContext();
			chkGroup = (CheckBox)parent.findViewById(R.id.chkGroup);
			txtGroupName = (TextView)parent.findViewById(R.id.txtGroupName);
			childLayout = (LinearLayout)parent.findViewById(R.id.childLayout);
			iconNav = (ImageView)parent.findViewById(R.id.iconNav);

			childLayout.setVisibility(View.GONE);


			int max = 0;

			// groupUserlist must be non-null when a holder is built.
			for (int i=0; i< groupUserlist.size(); i++){
				int count= 0;
				if (groupUserlist.get(i).ChildUserListDC != null) {
					count = groupUserlist.get(i).ChildUserListDC.size();
				}
				if(count>max)
					max = count;
			}


			for (int i=0; i<max; i++){
				View view =  View.inflate(parent.getContext(), R.layout.item_list_selectstaffs, null);
				childLayout.addView(view);
			}

			txtGroupName.setOnClickListener(this);
			iconNav.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {

			// Tapping the group name or the arrow toggles the member rows and swaps the expand and
			// collapse icon.
			switch (view.getId()) {
				case R.id.txtGroupName:
				case R.id.iconNav:
					if(childLayout.getVisibility() == View.VISIBLE){

						childLayout.setVisibility(View.GONE);
						iconNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_expand));
					}else{
						childLayout.setVisibility(View.VISIBLE);
						iconNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_collapse));
					}
					break;
			}
		}
	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject soapResponseObject, SoapPrimitive soapSerializedResponseObject, String json, int caller) {
		// Callbacks that arrive after the dialog has left its activity are ignored, because they
		// touch views and getActivity.
		if(!isAdded()) return;
		hideProgress();
		// Progress is hidden for any caller, but only a non-null caller 106 response is parsed;
		// the parser reports back through onParse.
		if (caller == 106 && status != null && soapResponseObject != null) {
			ParserGetUserListRecord parser = new ParserGetUserListRecord(
					soapResponseObject, caller, this);
			parser.execute();
		}
	}

	@Override
	public void onParse(int caller, Response response) {
		if(!isAdded()) return;
		// The static list is cleared and rebuilt in place from each user's field map. Users whose
		// IsInGroup is "Y" are left out.
		if (106 == caller && response != null) {
			ResponseGetUserListRecord responseGetUserListRecord = ((ResponseGetUserListRecord) response);
			if (responseGetUserListRecord != null) {
				ArrayList<User> listUser = responseGetUserListRecord.getListUsers();
				if(listUser == null) return;
				userModelList.clear();
				for(User user : listUser) 
				{
					HashMap<String, String> mapUser = user.getMapUser();
					UserModel model = new UserModel();
					String userName = mapUser.get("UserDisplayName");
					int userID = CommonFunctions.getIntValue(mapUser.get("UserID"));
					String profileurl  = mapUser.get("ImageAccessURL");
					String IsInNextShift = mapUser.get("IsInNextShift");
					String IsInGroup = mapUser.get("IsInGroup");
					String Username = mapUser.get("UserName");
					model.UserID = userID;
					model.UserDisplayName = userName;
					model.UserPhotoURL = profileurl;
					model.IsInNextShift = IsInNextShift;
					model.IsInGroup = IsInGroup;
					model.Username = Username;
					if(!"Y".equalsIgnoreCase(model.IsInGroup))
						userModelList.add(model);
				}
				// The list is published to the application cache, and the group request follows.
				// The view is not bound here; bindUsers runs when the group response arrives.
				MobiApplication.userModelList = userModelList;
				new WSHGroupUsers().loadGroupUserListRecord(getActivity(), jsonWebServiceInterface, true);

			}
		}
	}

	@Override
	public void onError(int caller, MobiException exception) {
	}

	JSONWebServiceInterface jsonWebServiceInterface = new JSONWebServiceInterface() {

		@Override
		public void onJSONResponse(ResponseStatus status, String response,
								   int caller) {

			// The status must report success, and only caller 525, the group list, is handled.
			if(!isAdded()) return;
			if (status != null && status.isSuccess()) {
				switch (caller) {
					case 525:
						SDMGroupUsers.SDMGroupUsersGet.ParserGetTemplate dc_parser = new Gson().fromJson(
								response,
								SDMGroupUsers.SDMGroupUsersGet.ParserGetTemplate.class);
						if (response != null && dc_parser.Result != null && dc_parser.Status.isSuccess()) {
							// The parsed groups replace both the dialog's list and the application
							// cache, then the view is rebound for whichever mode is selected.
							groupUserlist = dc_parser.Result;
							MobiApplication.groupUserlist = groupUserlist;
							bindUsers();
						}
						break;
				}
			}
		}

		@Override
		public void onJSONParse(int caller, Response response) {

		}

		@Override
		public void onJSONError(ResponseStatus status, int caller, MobiException exception) {
			Log.d("exception",exception.getMessage());
		}
	};

	/**
	 * Ticking a box checks select-all only when every filtered list model is selected, and
	 * unticking always clears it. In group mode this still reads filteredUserModelList, not the
	 * group members.
	 */
	private CheckBoxListener checkBoxListener = new CheckBoxListener() {
		@Override
		public void onCheck(boolean isChecked) {
			if(isChecked){
				boolean isAllChecked = true;
				for (UserModel model : filteredUserModelList) {
					if(!model.clientSelectedStatus) isAllChecked = false;
				}
				selectAll_checkbox.setChecked(isAllChecked);
			}else{
				selectAll_checkbox.setChecked(false);
			}
		}
	};
}
