/*
 * A dialog for choosing who receives a care plan: single users, filtered to all users or to
 * next-shift users, in a ListView, or groups with expandable member rows built by hand inside a
 * LinearLayout. Users come from the MobiApplication cache or from a SOAP load (request 106) whose
 * parsed result is cached. A JSON load (request 525) then fills the groups and rebinds the view.
 * The mode, search and select-all handlers all filter or change the static lists and the group
 * list, then call bindUsers to redraw. The positive button sends the deduplicated users and the
 * checked groups to the static listener.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the WebServiceInterface callback for its own user load, so onResponse, onParse and
 * onError run against this dialog and return early once it is no longer added.
 */
public class DialogCarePlanUserSelection extends MobiDialog implements WebServiceInterface {

	public static final String TAG = DialogCarePlanUserSelection.class.getSimpleName();

	/**
	 * Receives two lists: the selected users with no repeated UserID, and the checked groups
	 * converted to UserModel entries whose UserID is the group ID.
	 */
	public interface DialogCarePlanUserSelectionListListner {
		void onUsersSelectedIds(ArrayList<UserModel> userModelList, ArrayList<UserModel> groupUserList);
	}

	/**
	 * Static, so it is shared by every instance and must be set before the positive button is
	 * pressed; while it is null the button delivers nothing and only dismisses.
	 */
	public static DialogCarePlanUserSelectionListListner _listener;
	Button positiveButton = null;
	Button negativeButton = null;

	/**
	 * Passed unchanged to each new SelectUsersAdapter; this class never parses it.
	 */
	private String mSelectedIds = "";
	/**
	 * Comma-separated group IDs whose groups start checked; processDataSourceLinear applies them
	 * and a non-blank value opens the dialog in group mode.
	 */
	private String selectedGroupIDs = "";

	private String mfunctionIDTag = "";

	ListView lvData;
	SelectUsersAdapter mUserAdapter;
	/**
	 * Static and rebuilt by each bindUsers call outside group mode; select-all, isInclude and
	 * checkBoxListener all read the current instance.
	 */
	public static ArrayList<UserModel> filteredUserModelList;

	RadioButton usertypeselection_nextshiftuser_radiobutton;
	RadioButton usertypeselection_alluser_radiobutton;
	ArrayList<User> mUsersList = new ArrayList<>();
	/**
	 * Static and may point at the same list object as MobiApplication.userModelList, so in-place
	 * changes such as the clear() in onParse reach both.
	 */
	public static ArrayList<UserModel> userModelList = new ArrayList<>();
	CheckBox selectAll_checkbox;
	View groupUserLayout;
	/**
	 * The group list is stored with putSerializable, so it must be a Serializable ArrayList;
	 * onCreateDialog reads all three values back under the same keys.
	 */
	public static DialogCarePlanUserSelection newInstance(String SelectedIds, ArrayList<SDMCarePlanContainer.CareGiverGroup> groupIds, String usergroupIds) {
		DialogCarePlanUserSelection dialog = new DialogCarePlanUserSelection();
		Bundle args = new Bundle();
		args.putString("selectedIds", SelectedIds);
		args.putSerializable("careGiverGroups", groupIds);
		args.putString("selectedGroupIDs", usergroupIds);
		dialog.setArguments(args);
		return dialog;
	}

	ArrayList<SDMCarePlanContainer.CareGiverGroup> careGiverGroups;
	LinearLayout dynamicLayout;
	LayoutInflater layoutInflater;
	RadioButton usertypeselection_groupuser_radiobutton;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mSelectedIds = getArguments().getString("selectedIds");
		careGiverGroups =(ArrayList<SDMCarePlanContainer.CareGiverGroup> ) getArguments().getSerializable("careGiverGroups");
		selectedGroupIDs =getArguments().getString("selectedGroupIDs");
		// Until the JSON group load answers, each passed group becomes a placeholder entry with
		// its GroupID as a string in UserID and an empty member list, so the group rows show no
		// members yet.
		groupUserlist=new ArrayList<>();
		if(careGiverGroups!=null) {
			for(SDMCarePlanContainer.CareGiverGroup careGiverGroup:careGiverGroups) {
				SDMGroupUsers.SDMGroupUsersDCDetail sdmGroupUsersDCDetail=new SDMGroupUsers.SDMGroupUsersDCDetail();
				sdmGroupUsersDCDetail.UserID=""+careGiverGroup.GroupID;
				sdmGroupUsersDCDetail.UserName=careGiverGroup.GroupName;
				sdmGroupUsersDCDetail.ChildUserListDC=new ArrayList<>();
				groupUserlist.add(sdmGroupUsersDCDetail);
			}
		}
		// An empty or null cache is ignored, which leaves whatever this static list held from an
		// earlier dialog.
		if (MobiApplication.userModelList != null && MobiApplication.userModelList.size()>0) {

			userModelList = MobiApplication.userModelList;
		}
		layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflate = layoutInflater.inflate(R.layout.dialog_general_risk_assessment_user_list, null);

		positiveButton = (Button) inflate.findViewById(R.id.btnPositive);
		negativeButton = (Button) inflate.findViewById(R.id.btnNegative);
		progressbarcontrol = (ProgressBar) inflate.findViewById(R.id.progressbarcontrol);
		lvData = (ListView) inflate.findViewById(R.id.lvData);
		groupUserLayout = (View) inflate.findViewById(R.id.groupUserLayout);
		usertypeselection_radiogroup = (RadioGroup) inflate.findViewById(R.id.usertypeselection_radiogroup);
		usertypeselection_alluser_radiobutton = (RadioButton) inflate.findViewById(R.id.usertypeselection_alluser_radiobutton);
		usertypeselection_nextshiftuser_radiobutton = (RadioButton) inflate.findViewById(R.id.usertypeselection_nextshiftuser_radiobutton);
		usertypeselection_groupuser_radiobutton = (RadioButton) inflate.findViewById(R.id.usertypeselection_groupuser_radiobutton);
		selectAll_checkbox = (CheckBox) inflate.findViewById(R.id.selectall_checkbox);
		dynamicLayout = (LinearLayout) inflate.findViewById(R.id.dynamicLayout);
		search= (EditText) inflate.findViewById(R.id.search);
		clear= (ImageView) inflate.findViewById(R.id.clear);
		searchButton= (FloatingActionButton) inflate.findViewById(R.id.searchButton);
		CommonUtils.hideKeyboard(getActivity(),search);
		search.clearFocus();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Back and outside touches do not close the dialog; only the positive and negative buttons
		// dismiss it.
		builder.setCancelable(false);
		builder.setView(inflate).setCancelable(false);

		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);

		// Any change of mode goes through handleUserTypeChanged, which rebinds or first loads the
		// groups.
		usertypeselection_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				handleUserTypeChanged(   );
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
				// Groups come from their checked flags and users from the adapter's selection, so
				// each list reflects the state at the moment of the click.
				ArrayList<UserModel> selectedUSerModel = new ArrayList<>();
				ArrayList<UserModel> selectedGroupModel = new ArrayList<>();
				if(getUpdatedDataSource() !=null){
					selectedGroupModel.addAll(getUpdatedDataSource());
				}


		
			if (_listener != null) {
				
					if(mUserAdapter!=null){
						selectedUSerModel.addAll(mUserAdapter.getUpdatedDataSource());
					}
					

				// Keeps the first user for each UserID; for example, adapter results for IDs 3, 7,
				// 3 become 3, 7.
				List<UserModel> uniqueElements = new ArrayList<UserModel>();
				for (UserModel user : selectedUSerModel) {
					boolean shouldAdd = !isContain(user.UserID, (ArrayList<UserModel>) uniqueElements);
					if (shouldAdd == true)
						uniqueElements.add(user);
				}
				selectedUSerModel.clear();
				selectedUSerModel.addAll(uniqueElements);
			}
				if(_listener != null){
					_listener.onUsersSelectedIds(selectedUSerModel,selectedGroupModel);
				}
				alertDialog.dismiss();
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		// Sets the flag on every user shown in the list; in group mode it also sets every group
		// and member flag, then rebuilds all rows under a progress dialog that bindDyanmicLayout
		// closes.
		selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChecked = selectAll_checkbox.isChecked();
				if (filteredUserModelList!=null && filteredUserModelList.size()>0) {
					for (UserModel model : filteredUserModelList) {
						model.clientSelectedStatus = isChecked;
					}
				}
				if (usertypeselection_groupuser_radiobutton.isChecked()){
					applySelectAllLinear(isChecked);
					AppUtils.showProgressDialog(getFragmentManager(),"");
					bindDyanmicLayout();



				}
				if (mUserAdapter != null) {
					mUserAdapter.notifyDataSetChanged();
				}


			}
		});

		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int after) {
				// The clear icon is shown only while the field holds text other than whitespace.
				if (Strings.isEmptyOrWhitespace(DialogCarePlanUserSelection.this.search.getText().toString())) {
					DialogCarePlanUserSelection.this.clear.setVisibility(View.GONE);
				} else {
					DialogCarePlanUserSelection.this.clear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// The keyboard's search key is routed through the search button so both paths
				// share one handler.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchButton.callOnClick();
					return true;
				}
				return false;
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideKeyboard(getActivity(),search);
				// A blank query acts like the clear icon and restores the full list.
				if (Strings.isEmptyOrWhitespace(search.getText().toString())) {
					clear.callOnClick();
				} else {
					searchButton.setEnabled(true);
					searchByName(search.getText().toString());
				}
			}
		});
		// Restores the all-users list from the MobiApplication cache, or the group list from the
		// copy saved by the first group search; in next-shift mode it only rebinds.
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogCarePlanUserSelection.this.search.setText("");
				clear.setVisibility(View.GONE);
				searchButton.setEnabled(true);
				if (usertypeselection_alluser_radiobutton.isChecked()) {
					userModelList = MobiApplication.userModelList;
				} else if (usertypeselection_groupuser_radiobutton.isChecked() && groupUserlistCloned != null) {
					groupUserlist = groupUserlistCloned;
					groupUserlistCloned = null;
				}
				bindUsers();
			}
		});
		lvData.setVisibility(View.VISIBLE);
		groupUserLayout.setVisibility(View.GONE);
		// Resets every group and member flag, so each opening starts with nothing ticked in group
		// mode.
		if (groupUserlist!=null) {
			for (SDMGroupUsers.SDMGroupUsersDCDetail sdmGroupUsersDCDetail : groupUserlist) {
				sdmGroupUsersDCDetail.isGroupChecked=false;
				if (sdmGroupUsersDCDetail.ChildUserListDC!=null) {
					for (SDMGroupUsers.GroupUser model : sdmGroupUsersDCDetail.ChildUserListDC) {
						model.clientSelectedStatus = false;
					}
				}
			}
		}
		// Cached users are reset and shown at once; otherwise loadUser fetches them, and the list
		// is drawn only after the group request that follows in onParse returns.
		if (userModelList!=null && userModelList.size()>0) {
			for (UserModel model : userModelList) {
				model.clientSelectedStatus = false;
			}
			bindUsers();
		}else {
			loadUser();
		}

		// Requests groups only when none were passed in; the answer reaches
		// jsonWebServiceInterface under code 525.
		if(groupUserlist==null||groupUserlist.size()==0) {
			WSHGroupUsers wshGroupUsers =new WSHGroupUsers();
			wshGroupUsers.loadGroupUserListRecord(getActivity(),jsonWebServiceInterface,true);
		}



		// The search field appears after 500 ms, unless the fragment is being removed by then.
		search.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isRemoving()) {
					search.setVisibility(View.VISIBLE);
				}
			}
		}, 500);


		// setChecked fires the RadioGroup listener only when the state changes, so if group mode
		// is already checked the handler is called directly.
		if(!Strings.isEmptyOrWhitespace(selectedGroupIDs)){
			boolean wasGroupChecked = usertypeselection_groupuser_radiobutton.isChecked();
			usertypeselection_groupuser_radiobutton.setChecked(true);
			if (wasGroupChecked) {
				handleUserTypeChanged();
			}
		}
		return alertDialog;
	}

	/**
	 * Linear scan by UserID; used to deduplicate the positive-button result.
	 */
	boolean isContain(int userID, ArrayList<UserModel> filteredUserModelList) {
		boolean isInclude = false;
		for (UserModel model : filteredUserModelList) {
			if (userID == model.UserID) {
				isInclude = true;
				break;
			}
		}
		return isInclude;
	}

	ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> groupUserlist;
	/**
	 * Turns each checked group into a UserModel: UserID from the group ID, name in UserDisplayName
	 * and Username, IsInGroup "Y" and IsInNextShift "N". Repeated IDs are kept once; for example,
	 * two checked entries with ID "4" yield one model. It returns null only when groupUserlist is
	 * null.
	 */
	private ArrayList<UserModel> getUpdatedDataSource(){
		if (groupUserlist == null) return null;
		ArrayList<UserModel> userModelList=new ArrayList<>();
        for (SDMGroupUsers.SDMGroupUsersDCDetail sdmGroupUsersDCDetail:groupUserlist) {
			if (sdmGroupUsersDCDetail.isGroupChecked) {
				UserModel userModel = new UserModel();
				userModel.UserID = CommonUtils.convertInteger(sdmGroupUsersDCDetail.UserID);
				userModel.UserDisplayName = sdmGroupUsersDCDetail.UserName;
				userModel.IsInNextShift = "N";
				userModel.IsInGroup = "Y";
				userModel.Username = sdmGroupUsersDCDetail.UserName;
				boolean isGroupExist = false;
				for (UserModel usermodel : userModelList) {
					if (usermodel.UserID == userModel.UserID) {
						isGroupExist = true;
						break;
					}
				}
				if (!isGroupExist) {
					userModelList.add(userModel);
				}
			}
		}
		return userModelList;
	}


	/**
	 * Applies the preset group IDs, clears old rows and sets total to the last index; for three
	 * groups total is 2, so the row for index 2 closes the progress dialog. With one or no group,
	 * total is 0 or -1 and the dialog is closed straight away. Errors while building a row are
	 * swallowed, leaving that row out.
	 */
	private void bindDyanmicLayout() {
		processDataSourceLinear(selectedGroupIDs);
		dynamicLayout.removeAllViews();
		total = groupUserlist.size()-1;
		// One row per group is inflated on the UI thread; the progress dialog closes after the last row.
		for (int i = 0; i < groupUserlist.size(); i++) {
			new AsyncTask<Integer, Integer, Integer>() {
				@Override
				protected Integer doInBackground(Integer... counter) {

					return counter[0];
				}

				@Override
				protected void onPostExecute(Integer result) {
					try {

						View holder = layoutInflater.inflate(R.layout.dialog_groupusers_item, null);
						MyViewHolderLinear myViewHolder = new MyViewHolderLinear(holder);
						onBindViewHolderLinear(myViewHolder, result);
						dynamicLayout.addView(holder);

						// Each finished row resets isLoaded, so a later bindRecyclerView call
						// builds the rows again.
						isLoaded = false;
						if (result==total) {
							AppUtils.dismissProgressDialog(getFragmentManager());
						}
					} catch (Exception ex) {
					}
				}
			}.execute(i);
		}
		if (total<=0) {
			AppUtils.dismissProgressDialog(getFragmentManager());
		}
	}

	/**
	 * Index of the last group row, compared with each row's index to decide when to close the
	 * progress dialog.
	 */
	int total;
	/**
	 * Compares entries by identity, not equals, so objects that replace the list after a reload
	 * are new to the set and receive the preset again.
	 */
	private Set<SDMGroupUsers.SDMGroupUsersDCDetail> presetAppliedGroups =
			Collections.newSetFromMap(new IdentityHashMap<SDMGroupUsers.SDMGroupUsersDCDetail, Boolean>());
	/**
	 * Checks every group, not seen here before, whose UserID equals an entry of the comma list. It
	 * never unchecks. For example, "4,9" checks groups 4 and 9 and leaves the others as they were.
	 * A blank list changes nothing.
	 */
	void processDataSourceLinear(String selectedSelectedGroupsCSV){
		if (groupUserlist==null) {
			groupUserlist=new ArrayList<>();

		}
		String [] selectedSelectedGroups =null;
		if (!Strings.isEmptyOrWhitespace(selectedSelectedGroupsCSV)) {
			selectedSelectedGroups = selectedSelectedGroupsCSV.split(",");
		}
		if(selectedSelectedGroups!=null) {
			for (SDMGroupUsers.SDMGroupUsersDCDetail sdmGroupUsersDCDetail : groupUserlist) {
				if (!presetAppliedGroups.add(sdmGroupUsersDCDetail)) {
					continue;
				}
				for (String selectedId:selectedSelectedGroups) {
					// split does not trim, so "4, 9" compares " 9" exactly as written.
					if(CommonUtils.isStringSame(selectedId,""+sdmGroupUsersDCDetail.UserID)){
						sdmGroupUsersDCDetail.isGroupChecked =true;
					}
				}
			}
		}
	}

	/**
	 * Expects every group to have a non-null member list, since it loops over each one directly.
	 */
	private void applySelectAllLinear(boolean isChecked){
		for (SDMGroupUsers.SDMGroupUsersDCDetail sdmGroupUsersDCDetail:groupUserlist) {
			sdmGroupUsersDCDetail.isGroupChecked=isChecked;
			for (SDMGroupUsers.GroupUser groupUser:sdmGroupUsersDCDetail.ChildUserListDC) {
				groupUser.clientSelectedStatus=isChecked;
			}
		}
	}

	/**
	 * Keeps bindRecyclerView from rebuilding the group rows while it is true.
	 */
	boolean isLoaded=false;
	RadioGroup usertypeselection_radiogroup;
	/**
	 * In group mode with no groups loaded yet, it requests them, and the reply rebinds; every
	 * other case rebinds at once.
	 */
	private void handleUserTypeChanged() {
		if (usertypeselection_groupuser_radiobutton.isChecked()) {
			if (groupUserlist!=null && groupUserlist.size()>0) {
				bindUsers();
			} else {
				WSHGroupUsers wshGroupUsers=new WSHGroupUsers();
				wshGroupUsers.loadGroupUserListRecord(getActivity(),jsonWebServiceInterface,true);
			}
		} else {
			bindUsers();
		}
	}

	/**
	 * A user or group matches when its name equals the query or when either text contains the
	 * other, ignoring case; for example, "ann" matches "Anna", and "Anna Smith" also matches
	 * "Anna". It filters the current list, so a second search narrows the first result. Next-shift
	 * mode has no search branch.
	 */
	private void searchByName(String searchText) {
		if (usertypeselection_alluser_radiobutton.isChecked()) {
			if (userModelList!=null && userModelList.size()>0) {
				ArrayList<UserModel> searchUserModelList = new ArrayList<>();
				for (UserModel dileyChartModel : userModelList) {
					if (searchText.toLowerCase().equalsIgnoreCase(dileyChartModel.UserDisplayName.toLowerCase())
							|| searchText.toLowerCase().contains(dileyChartModel.UserDisplayName.toLowerCase())
							|| dileyChartModel.UserDisplayName.toLowerCase().contains(searchText.toLowerCase())) {
						if (!searchUserModelList.contains(dileyChartModel)) {
							searchUserModelList.add(dileyChartModel);
						}
					}
				}
				// On no match the list is emptied and rebound, so the ListView shows no users.
				if (searchUserModelList.size()>0) {
					// Only the static working list is replaced; the cached list stays whole for
					// the clear icon.
					userModelList = searchUserModelList;
				}else {
					showEmptyList();
				}
				bindUsers();
			}else {
				showEmptyList();
			}
		} else if (usertypeselection_groupuser_radiobutton.isChecked()) {
			if (groupUserlist!=null && groupUserlist.size()>0) {
				// The first search saves the unfiltered list; clear restores it. The clone is
				// shallow: both lists hold the same group objects.
				if (groupUserlistCloned == null)
					groupUserlistCloned = (ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> ) groupUserlist.clone();
				ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> searchUserModelList =new ArrayList<>();
				for (SDMGroupUsers.SDMGroupUsersDCDetail sdmGroupUsersDCDetail:groupUserlist) {
					if (searchText.toLowerCase().equalsIgnoreCase(sdmGroupUsersDCDetail.UserName.toLowerCase())
							|| searchText.toLowerCase().contains(sdmGroupUsersDCDetail.UserName.toLowerCase())
							|| sdmGroupUsersDCDetail.UserName.toLowerCase().contains(searchText.toLowerCase())) {
						if (!searchUserModelList.contains(sdmGroupUsersDCDetail)) {
							searchUserModelList.add(sdmGroupUsersDCDetail);
						}
					}
				}
				if (searchUserModelList.size()>0) {
					groupUserlist = searchUserModelList;
				}else {
					showEmptyList();
				}
				bindUsers();
			}else {
				showEmptyList();
			}

		}
	}

	/**
	 * Leaves the list empty so that the next bindUsers shows nothing for the current mode.
	 */
	private void showEmptyList() {
		searchButton.setEnabled(true);
		if (usertypeselection_alluser_radiobutton.isChecked()) {
			// A fresh list keeps the cached MobiApplication.userModelList intact for the clear button.
			userModelList = new ArrayList<>();
		} else {
			// Empties the list in place; the copy made at the first group search is a separate
			// list, so the clear icon can still restore it.
			groupUserlist.clear();
		}

}


	/**
	 * The reply arrives in onResponse and then onParse, both of which handle request code 106.
	 */
	private void loadUser() {
		showProgress();
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
	}

	/**
	 * Group mode shows the group layout and returns early. Other modes rebuild
	 * filteredUserModelList with one entry per UserID, keeping only next-shift users in that mode;
	 * for example, [1 Ann, 1 Ann, 2 Bob] becomes [Ann, Bob]. A new adapter is made on each call,
	 * so selection survives only in the models' own flags.
	 */
	private void bindUsers() {
		if (usertypeselection_groupuser_radiobutton.isChecked()){
			lvData.setVisibility(View.GONE);
			groupUserLayout.setVisibility(View.VISIBLE);

				bindRecyclerView();
			bindSelectAllCheckBox();
			return;
		}
		// A null list removes the adapter, so the ListView shows nothing.
		if (userModelList == null) {
			lvData.setAdapter(null);
			return;
		}
		filteredUserModelList = new ArrayList<>();
		for (UserModel userModel : userModelList) {
			if (usertypeselection_alluser_radiobutton.isChecked()) {
				if (!isInclude(userModel)) {
					filteredUserModelList.add(userModel);
				}
			} else if (usertypeselection_nextshiftuser_radiobutton.isChecked()) {
				if (CommonFunctions.isTrue(userModel.IsInNextShift) && ! isInclude(userModel)) {
					filteredUserModelList.add(userModel);
				}
			} else if (usertypeselection_groupuser_radiobutton.isChecked()) {
				if (CommonFunctions.isTrue(userModel.IsInGroup)) {
					filteredUserModelList.add(userModel);
				}
			}
		}
		lvData.setVisibility(View.VISIBLE);
		groupUserLayout.setVisibility(View.GONE);
		mUserAdapter = new SelectUsersAdapter(getActivity(), filteredUserModelList, mSelectedIds, checkBoxListener);
		lvData.setAdapter(mUserAdapter);
		bindSelectAllCheckBox();

	}

	/**
	 * Linear scan of the list being built by bindUsers, so a later user with the same UserID is
	 * skipped.
	 */
	private boolean isInclude(UserModel userModel) {
		boolean isInclude = false;
		for (UserModel value : filteredUserModelList) {
			if (value.UserID == userModel.UserID) {
				isInclude = true;
				break;
			}
		}
		return isInclude;
	}

	/**
	 * Shows a progress dialog, then after one second builds the rows on the calling thread's
	 * looper, and marks them loaded only if any groups exist.
	 */
	private void bindRecyclerView() {
		if (!isLoaded) {
			AppUtils.showProgressDialog(getFragmentManager(),"");
			new android.os.Handler().postDelayed(
					new Runnable() {
						public void run() {
							bindDyanmicLayout();
						}
					},
					1000);
			new android.os.Handler().postDelayed(
					new Runnable() {
						public void run() {
							if(groupUserlist!=null && groupUserlist.size()>0) {
								isLoaded = true;
							}
						}
					},
					1000);

		}
	}

	/**
	 * Visibility depends on the individual-user list even in group mode.
	 */
	private void bindSelectAllCheckBox() {
		if (filteredUserModelList!=null && filteredUserModelList.size()>0) {
			selectAll_checkbox.setVisibility(View.VISIBLE);
			bindCheckStatus();
		} else {
			selectAll_checkbox.setVisibility(View.GONE);
		}
	}

	/**
	 * The box is ticked only if every listed user is selected; group mode leaves it as it is.
	 */
	private void bindCheckStatus() {
		if(!usertypeselection_groupuser_radiobutton.isChecked()) {
			boolean isAllSelected = true;
			for (UserModel model : filteredUserModelList) {
				if (!model.clientSelectedStatus) {
					isAllSelected = false;
				}
			}
			selectAll_checkbox.setChecked(isAllSelected);
		}
	}

	/**
	 * Called by the adapter and by member checkboxes in group rows. Unticking always clears
	 * select-all, while ticking sets it only when every user in filteredUserModelList is selected,
	 * in either mode.
	 */
	private CheckBoxListener checkBoxListener = new CheckBoxListener() {
		@Override
		public void onCheck(boolean isChecked) {
			if (isChecked) {
				boolean isAllSelected = true;
				for (UserModel model : filteredUserModelList) {
					if (!model.clientSelectedStatus) {
						isAllSelected = false;
					}
				}
				selectAll_checkbox.setChecked(isAllSelected);
			} else {
				selectAll_checkbox.setChecked(false);
			}
		}
	};
	EditText search;
	ImageView clear;
	FloatingActionButton searchButton;


	/**
	 * Each row makes as many member views as the largest group, so any group fits; for member
	 * counts 2, 5 and 3, every row gets 5 views and onBindViewHolderLinear hides the spare ones.
	 */
	class MyViewHolderLinear extends RecyclerView.ViewHolder implements View.OnClickListener {

		private Context context;
		 TextView txtGroupName;
		ImageView iconNav;
		LinearLayout childLayout;
		CheckBox chkGroup;
		MyViewHolderLinear(View itemView) {
			super(itemView);
			context = itemView.getContext();
			chkGroup = (CheckBox) itemView.findViewById(R.id.chkGroup);
			txtGroupName = (TextView) itemView.findViewById(R.id.txtGroupName);
			childLayout = (LinearLayout) itemView.findViewById(R.id.childLayout);
			iconNav = (ImageView) itemView.findViewById(R.id.iconNav);
			// Members start collapsed; tapping the name or icon toggles them.
			childLayout.setVisibility(View.GONE);
			int maxlinear=0;
			for (int j=0;j<groupUserlist.size();j++) {
				int childCount=0;
				if (groupUserlist.get(j).ChildUserListDC!=null ) {
					childCount = groupUserlist.get(j).ChildUserListDC.size();
				}
				if (childCount>maxlinear) {
					maxlinear=childCount;
				}
			}
			for (int i=0;i<maxlinear;i++) {
				View holder = View.inflate(itemView.getContext(), R.layout.item_list_selectstaffs, null);
				childLayout.addView(holder);
			}
			txtGroupName.setOnClickListener(this);
			iconNav.setOnClickListener(this);
		}

		/**
		 * Switches the member list between shown and hidden and swaps the expand and collapse
		 * icons to match.
		 */
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.txtGroupName || id == R.id.iconNav){
				if (childLayout.getVisibility()==View.VISIBLE) {
					childLayout.setVisibility(View.GONE);
					iconNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_expand));
				} else {
					childLayout.setVisibility(View.VISIBLE);
					iconNav.setImageDrawable(getResources().getDrawable(R.drawable.ic_navigation_collapse));
				}
			}
		}
	}


	/**
	 * Fills one group row: its name, one checkbox per member bound to that member's flag, and the
	 * group checkbox bound to isGroupChecked. Changes are written straight to the model objects,
	 * which is what the positive button later reads.
	 */
	public void onBindViewHolderLinear( MyViewHolderLinear holder, final int position) {
		final SDMGroupUsers.SDMGroupUsersDCDetail groupUser = groupUserlist.get(position);
		holder.txtGroupName.setText(groupUser.UserName);
		int childHolderCount=holder.childLayout.getChildCount();
		int childrenCount=0;
		if (groupUser.ChildUserListDC!=null) {
			childrenCount = groupUser.ChildUserListDC.size();
		}
		if (childrenCount < childHolderCount) {
			for (int i=childrenCount;i<childHolderCount;i++) {
				holder.childLayout.getChildAt(i).setVisibility(View.GONE);
			}

		}
		for (int i=0;i<childrenCount;i++) {

			// This local shadows the field only inside the loop; the group checkbox handler below
			// reads the field at click time by position.
			final List<SDMGroupUsers.GroupUser> groupUserlist = groupUser.ChildUserListDC;
			final View childLayout = holder.childLayout.getChildAt(i);
			final CheckBox chkSelect = (CheckBox) childLayout.findViewById(R.id.chkSelect);
			TextView txtName = (TextView) childLayout.findViewById(R.id.txtName);
			chkSelect.setChecked(groupUserlist.get(i).clientSelectedStatus);
			txtName.setText(groupUserlist.get(i).UserName);
			final int finalI = i;
			chkSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isChecked = chkSelect.isChecked();
					groupUserlist.get(finalI).clientSelectedStatus=isChecked;
					checkBoxListener.onCheck(isChecked);
				}
			});
		}
		holder.chkGroup.setChecked(groupUser.isGroupChecked);
		holder.chkGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				groupUserlist.get(position).isGroupChecked =holder.chkGroup.isChecked();
			}
		});
	}

	ArrayList<SDMGroupUsers.SDMGroupUsersDCDetail> groupUserlistCloned;

	/**
	 * Parsing of request 106 runs through ParserGetUserListRecord, which reports back to onParse
	 * on this same object.
	 */
	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus,
						   SoapObject pResponse, SoapPrimitive pResSoap,String sct, int pRequestCode) {
		if (!isAdded()) {
			return;
		}
		hideProgress();
		if (pRequestCode == 106) {
			if (responseStatus != null && pResponse != null) {
				new ParserGetUserListRecord(pResponse, pRequestCode, this).execute();
			}
		}
	}

	@Override
	public void onParse(int pRequestCode, Response response) {
		if (!isAdded()) {
			return;
		}
		if (106 == pRequestCode) {
			if (response != null) {
				ResponseGetUserListRecord getUserListRecord = (ResponseGetUserListRecord) response;
				if (getUserListRecord != null) {
					ArrayList<User> listUsers = getUserListRecord.getListUsers();
					if (listUsers==null) {
						return;
					}
					userModelList.clear();
					for (User user : listUsers) {
						HashMap<String, String> mapUser = user.getMapUser();
						String UserDisplay = mapUser.get("UserDisplayName");
						int userID = CommonFunctions.getIntValue(mapUser.get("UserID"));
						String ImagePath = mapUser.get("ImageAccessURL");
						String IsInNextShift = mapUser.get("IsInNextShift");
						String IsInGroup = mapUser.get("IsInGroup");
						String userName = mapUser.get("UserName");
						UserModel userModel = new UserModel();
						userModel.UserID = userID;
						userModel.UserDisplayName = UserDisplay;
						userModel.UserPhotoURL = ImagePath;
						userModel.IsInNextShift = IsInNextShift;
						userModel.IsInGroup = IsInGroup;
						userModel.Username = userName;
						// Records whose IsInGroup equals "Y", ignoring case, are left out, so
						// groups never appear among single users.
						if (!"Y".equalsIgnoreCase(IsInGroup)) {
							userModelList.add(userModel);
						}
					}
					MobiApplication.userModelList = userModelList;
					WSHGroupUsers wshGroupUsers = new WSHGroupUsers();
					wshGroupUsers.loadGroupUserListRecord(getActivity(), jsonWebServiceInterface, true);
				}
			}
		}
	}


	@Override
	public void onError(int pRequestCode, MobiException pMobiExp) {
		if (!isAdded()) {
			return;
		}
		hideProgress();
	}

	/**
	 * A successful 525 reply replaces the group list with the server's list, caches it in
	 * MobiApplication and rebinds; failures are only logged.
	 */
	JSONWebServiceInterface jsonWebServiceInterface=new JSONWebServiceInterface() {
		@Override
		public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String pResSoap, int pRequestCode) {
			if (!isAdded()) {
				return;
			}
			if (responseStatus !=null && responseStatus.isSuccess()) {
				if (pRequestCode== 525) {
					Gson gson = new Gson();
					SDMGroupUsers.SDMGroupUsersGet.ParserGetTemplate parserGetTemplate = gson.fromJson(pResSoap,
							SDMGroupUsers.SDMGroupUsersGet.ParserGetTemplate.class);
					if (pResSoap != null && parserGetTemplate.Result!=null && parserGetTemplate.Status.isSuccess()) {
						groupUserlist =parserGetTemplate.Result;
						MobiApplication.groupUserlist=  groupUserlist;
						bindUsers();
					}
				}
			}
		}

		@Override
		public void onJSONParse(int requestCode, Response response) {

		}

		@Override
		public void onJSONError(ResponseStatus status, int pRequestCode, MobiException mobiException) {
			Log.d("exception",mobiException.getMessage());
		}
	};
}
