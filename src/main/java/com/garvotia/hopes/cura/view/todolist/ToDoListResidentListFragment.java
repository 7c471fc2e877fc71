package com.garvotia.hopes.cura.view.todolist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.Task;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.RequestGetTaskListRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskAsCancelled;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskAsDeferred;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskAsPartiallyDone;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskStatusRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetTaskListRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetTaskListRecord;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.calendar.Dialog_ShowerUserConsent;
import com.garvotia.hopes.cura.viewpagerindicator.TabAlternateLinkImageMapper;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Besides the web service callbacks, it takes row actions from the tab pages, the result of the
 * shower consent dialog and the add-new notification.
 */
public class ToDoListResidentListFragment extends MobiFragment implements WebServiceInterface, TodoListPageFragment.TodoListPageFragmentListener, Dialog_ShowerUserConsent.Dialog_ShowerUserConsentListener, IToDoListNewAction {
	public static final String TAG = "ToDoListResidentListFragment";
	
	public static final String PRIORITY_HIGH = "High";
	public static final String PRIORITY_MEDIUM = "Medium";
	public static final String PRIORITY_LOW = "Low";
	public static final String SUMMARY = "Summary";
	public static final String OVERDUE = "OverDue";
	private static String EXTRA_ISFILTEREDFORRESIDENT = "EXTRA_ISFILTEREDFORRESIDENT";
	/**
	 * Tab order is fixed by this array: index 0 is the summary, 1 lists overdue items, and 2 to 4
	 * match items whose priority equals the title, ignoring case.
	 */
	private static final String[] CONTENT = new String[] {SUMMARY, "Overdue", PRIORITY_HIGH, PRIORITY_MEDIUM, PRIORITY_LOW };
	
	PatientProfile theResident;
	ResponseLoginUser user;
	private boolean mFlagToDoIsLoading;
	ViewGroup container;
	LayoutInflater inflater;
	/**
	 * Static, so it is shared by every instance; the three callWSUpdate methods act on it and do
	 * nothing while it is null.
	 */
	static ToDoListItem theSelectedToDoListItem;

	String taskOverDueCount;
	String taskPriorityHighCount;
	String taskPriorityLowCount;
	/**
	 * Filter flags keyed by the TAG_ constants plus "NEXT_30_DAYS"; the same instance is handed to
	 * the filter dialog, and filterTasks replaces it.
	 */
	HashMap<String, Boolean> map = new HashMap<String,Boolean>();
	/**
	 * Read with the keys "Datefrom" and "ToTime" when building the request's time range.
	 */
	HashMap<String, String> timeHashMap = new HashMap<String,String>();
	
	
	private OnListSelectListener mListListener;
	boolean isHandOverNoteLink = false;
	boolean isEditState = false;	
	/**
	 * Defaults: only the user's own tasks, limited to overdue and today.
	 */
	boolean bFilterMyTask =true, bFilterAllTask=false ;
	boolean bFilterDurationOverDue =true, bFilterDURATION_TODAY =true, bFilterDURATION_TOMORROW=false, bFilterDURATION_NEXT_2_DAYS =false, bFilterDURATION_NEXT_30_DAYS =false;
	
	/**
	 * The time bounds and the "Y"/"N" flags below are recomputed from the booleans and timeHashMap
	 * before every task request.
	 */
	String fromTime = "", toTime = "";
	String overDue = "N", today = "N", tomorrow = "N", twoDays = "N";
	String myTasks = "N", allStaffTask = "N";
	boolean isFilteredForResident = false;
	/**
	 * Set by the add button and handleToDoListNewAction, and consumed once in onResume to trigger
	 * a reload.
	 */
	public boolean isRequiredRefresh = false;
	TabPageIndicator tab;
	ViewPager pager;
	FragmentStatePagerAdapter mPagedapter;
	private static final String TAG_MYTASK = "MYTASK";
	private static final String TAG_ALLTASK = "ALLTASK";
	private static final String TAG_OVERDUE = "OVERDUE";
	private static final String TAG_TODAY = "TODAY";
	private static final String TAG_TOMORROW = "TOMORROW";
	private static final String TAG_TWODAYS = "NEXT_2_DAYS";
	private ArrayList<Task> listTask;	
	private static final int REQUEST_CODE_WEBSERVICE_GETUSERLIST = 106;
	ArrayList<User> listUsers;
	ArrayList<UserModel> userModelList;
	AlertDialog alertDialog ;
	View disableOverlayView;
	
	/**
	 * Page number sent with the next request; each successful parse increments it, and refresh,
	 * filtering and initFilterValue reset it to 1, which makes the next parse rebuild the pager.
	 */
	int currentPage = 1;
	
	Button btnAdd, btnFilter;
	View mFragMainView;

	TextView priority;
	/**
	 * Index of the last selected tab; setFooterText uses it after each parse.
	 */
	int position = 0;
	ImageView left, right;
	/**
	 * Holds only the items of the most recently parsed page, because setUpTasks and filterMoreData
	 * each start a new list.
	 */
	ArrayList<ToDoListItem> filteredItems;
	
	/**
	 * The arguments are read back in onCreate under the same keys; the resident may be null for
	 * the general list.
	 */
	public static ToDoListResidentListFragment newInstance(PatientProfile theResident, boolean ISFILTEREDFORRESIDENT){
		ToDoListResidentListFragment fragment = new ToDoListResidentListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("THE_RESIDENT", theResident);
		bundle.putBoolean(EXTRA_ISFILTEREDFORRESIDENT, ISFILTEREDFORRESIDENT);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
		isFilteredForResident = getArguments().getBoolean(EXTRA_ISFILTEREDFORRESIDENT, false);
		user = SharedPreferenceUtils.getUserDetails(getActivity());
		// The saved per-priority counts are only loaded for a resident; otherwise getTotalCount
		// returns null for tabs 1 to 4.
		if(theResident != null){
		 taskOverDueCount = SharedPreferenceUtils.getPreference("RESIDENT_TODOLIST_OVERDUE_COUNT");
		 taskPriorityHighCount = SharedPreferenceUtils.getPreference("RESIDENT_TODOLIST_HIGH_COUNT");
		 taskPriorityMediumCount = SharedPreferenceUtils.getPreference("RESIDENT_TODOLIST_MEDIUM_COUNT");
		 taskPriorityLowCount = SharedPreferenceUtils.getPreference("RESIDENT_TODOLIST_LOW_COUNT");
		}
	}
		
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before refreshing, so each flagged return to this screen reloads
		// exactly once.
		if(isRequiredRefresh){
			isRequiredRefresh = false;
			refreshMenuClicked();
		}
	}
	
	@Override
	public void handleToDoListNewAction() {
		// The reload is deferred to the next onResume instead of being started immediately.
		isRequiredRefresh = true;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement the interface, the cast exception is swallowed
			// and mListListener stays null.
			mListListener = (OnListSelectListener) activity;
		} catch (ClassCastException e) { }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		View view = inflater.inflate(R.layout.fragment_todo, container, false);
		mFragMainView = view;
		btnAdd = (Button) mFragMainView.findViewById(R.id.btnAdd);
		priority = (TextView)mFragMainView.findViewById(R.id.priority);
		priority.setText("Summary : All Priorities are displaying");
		// Copies the current filter booleans into map and resets currentPage to 1 before any data
		// is built.
		initFilterValue();
		// On first creation there are no tasks yet, so a request is made; when the view is rebuilt
		// with tasks already held, the tabs are rebuilt from them without a request.
		if(listTask == null){
			reloadTask();	
		}
		else{
			setUpTasks();
		}		
		handlePermission();
		setHasOptionsMenu(true);
		return view;
	}
	
	/**
	 * Sets the save permission flag only for the matching mode (resident or general) and its
	 * permission, then lets displaySaveButton decide visibility from that flag.
	 */
	void handlePermission() {
		if (isFilteredForResident &&  PermissionHelper.ResidentMenuCanAdd("TABL_R_TODOLIST") )
			PermissionButtonHelper.setHasSavePermissionFlag( btnAdd );
		else if(!isFilteredForResident &&  PermissionHelper.GeneralMenuCanAdd("TABL_G_MYTODOLIST") )
			PermissionButtonHelper.setHasSavePermissionFlag( btnAdd );
		PermissionButtonHelper.displaySaveButton( btnAdd );		
	}
	
	void initFilterValue(){
		map.put(TAG_OVERDUE, bFilterDurationOverDue);
		map.put(TAG_TODAY, bFilterDURATION_TODAY);
		map.put(TAG_TOMORROW, bFilterDURATION_TOMORROW);
		map.put(TAG_TWODAYS, bFilterDURATION_NEXT_2_DAYS);
		map.put("NEXT_30_DAYS", bFilterDURATION_NEXT_30_DAYS);
		map.put(TAG_MYTASK, bFilterMyTask);
		map.put(TAG_ALLTASK, bFilterAllTask);
		currentPage = 1;
	}
	
	/**
	 * Runs from setUpTasks whenever currentPage is 1, so a new adapter and new listeners are
	 * attached on every first-page load.
	 */
	private void setUpUI(){		
		btnAdd = (Button)mFragMainView.findViewById(R.id.btnAdd);
		btnFilter = (Button)mFragMainView.findViewById(R.id.btnFilter);	
		pager = (ViewPager) mFragMainView.findViewById(R.id.pagContainer);
		tab = (TabPageIndicator) mFragMainView.findViewById(R.id.tabContainer);
		PermissionButtonHelper.displaySaveButton(btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against clicks that arrive after the fragment has been detached, when
				// getActivity would no longer be usable.
				if (!isAdded())
					return;
				// Flagged before navigating so that returning from the add screen reloads the list
				// in onResume.
				isRequiredRefresh = true;
				ToDoListAddNewFragment fragment = ToDoListAddNewFragment.newInstance();
				ToDoListAddNewFragment.listener = ToDoListResidentListFragment.this;
				AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, "ToDoListAddNewFragment");
			}
		});
		
		btnFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog receives the same map and timeHashMap instances that this fragment
				// later reads.
				ToDoListFilterDialogFragment dialog = ToDoListFilterDialogFragment.newInstance("ToDoListResidentListFragment",map,timeHashMap);
				dialog.show(getActivity().getSupportFragmentManager(), "InfoDialog");
			}
		});
		
		mPagedapter = new  ToDoListTabsAdapter(getActivity().getSupportFragmentManager());
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				position = index;
				// On the first page the count is taken from filteredItems; after more pages are
				// loaded it is taken from the live tab fragment, whose list includes the appended
				// items.
				if(position == 0){
					ToDoListResidentListFragment.this.priority.setText("Summary : All Priorities are displaying");
				}else{
				if(currentPage == 1){
					ToDoListResidentListFragment.this.priority.setText("Priority : "+ CONTENT[index % CONTENT.length]+" ( "+ getTaskCountForDisplay(position) +" ) ");
				}else{
					ToDoListResidentListFragment.this.priority.setText("Priority : "+ CONTENT[index % CONTENT.length]+" ( "+ getTaskCountForLoadMore(position) +" ) ");
				}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Keeps all five tab fragments created at once, so the fragment lookups in
		// getTaskCountForLoadMore and bindMoreData can find every tab.
		pager.setOffscreenPageLimit(5);
		// getItemPosition returns POSITION_NONE, so notifyDataSetChanged recreates every tab from
		// the current filteredItems.
		pager.setAdapter(mPagedapter);
		mPagedapter.notifyDataSetChanged();
		tab.setViewPager(pager);
		tab.notifyDataSetChanged();
		tab.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));				
		handleTabAlternateMenu(null, true);
		mHasScreenContainsTabsLink = true;
		pager.setVisibility(View.VISIBLE);
		left = (ImageView) mFragMainView.findViewById(R.id.left);
		right = (ImageView) mFragMainView.findViewById(R.id.right);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pager != null){
				// Clamped at 0, so pressing left on the first tab stays on it.
				int i = pager.getCurrentItem() != 0 ? pager.getCurrentItem() -1 : 0;
				pager.setCurrentItem(i, true);
				}
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pager != null){
				int i = pager.getCurrentItem() < mPagedapter.getCount() ?  pager.getCurrentItem() +1 : mPagedapter.getCount();
				pager.setCurrentItem(i, true);
				}
			}
		});
	}
	
	/**
	 * Pairs each tab title with an icon for the indicator's alternate link display. A failure
	 * while building the list leaves it partly filled but still passes it on; any failure in the
	 * outer block returns false.
	 */
	public boolean handleTabAlternateMenu(MenuItem item, boolean blnIsClick) {
		boolean blnHandled = false;
		try {
			ArrayList<TabAlternateLinkImageMapper> list = new ArrayList<TabAlternateLinkImageMapper>();
			try {
				list.add(new TabAlternateLinkImageMapper(mPagedapter.getPageTitle(0).toString(), R.drawable.ic_launcher)); // app icon
				list.add(new TabAlternateLinkImageMapper(mPagedapter.getPageTitle(1).toString(), R.drawable.ic_action_overdue)); // overdue icon
				list.add(new TabAlternateLinkImageMapper(mPagedapter.getPageTitle(2).toString(), R.drawable.ic_tab_priority_high)); // priority icon
				list.add(new TabAlternateLinkImageMapper(mPagedapter.getPageTitle(3).toString(), R.drawable.ic_tab_priority_medium));
				list.add(new TabAlternateLinkImageMapper(mPagedapter.getPageTitle(4).toString(), R.drawable.ic_tab_priority_low));
			} catch (Exception e) { }
			blnHandled = tab.doHandleTabAlternateLink(getActivity(), getFragmentManager(), 0, list, blnIsClick);
		} catch (Exception e) { }
		return blnHandled;
	}
	
	/**
	 * Resetting to page 1 makes the next parse go through setUpTasks and rebuild the pager.
	 */
	void refreshMenuClicked() {
		currentPage = 1;
		callWSGetTaskListRecord(true);
	}
	
	/**
	 * The task list is requested only once the branch user list is loaded. Otherwise
	 * users are loaded first, and this method is called again from that callback.
	 */
	private void callWSGetTaskListRecord(boolean ActionOnUI){
		if(userModelList != null){
			showProgressIndicator();
			String strPatientRefNo = "";
			// Role "R" with an empty reference is the general list; per-resident mode sends "L"
			// and the resident's reference number, so theResident must be set in that mode.
			String strTaskRole = "R";
			if(isFilteredForResident){
				strTaskRole = "L";
				strPatientRefNo = theResident.getPatientReferenceNo();
			}
			// While this is true, tab titles and the footer show the loading text; only a
			// successful parse of request 12 clears it.
			mFlagToDoIsLoading = true;
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
			sdf.format(date);			
			// Each duration and owner flag is sent as "Y" or "N"; the 30-day flag is kept in map
			// but is not part of this request.
			if(bFilterDurationOverDue){
				overDue = "Y";
			}
			else{
				overDue = "N";
			}
			if(bFilterDURATION_TODAY){
				today = "Y";
			}
			else{
				today = "N";
			}
			if(bFilterDURATION_TOMORROW){
				tomorrow = "Y";
			}
			else{
				tomorrow = "N";
			}
			if(bFilterDURATION_NEXT_2_DAYS){
				twoDays = "Y";
			}
			else{
				twoDays = "N";
			}
			if(bFilterMyTask){
				myTasks = "Y";
			}
			else{
				myTasks = "N";
			}
			if(bFilterAllTask){
				allStaffTask = "Y";
			}
			else{
				allStaffTask = "N";
			}
			try{
				
				// A blank toTime sends both bounds empty; otherwise both are re-read from
				// timeHashMap. Any exception here is ignored, and the previous values are sent.
				if(Strings.isEmptyOrWhitespace(toTime)){
					fromTime = "";
					toTime ="";
				}
				
				else{
					fromTime = timeHashMap.get("Datefrom");
					toTime = timeHashMap.get("ToTime");
				}
			}
			catch(Exception ex){
				
			}
			// Request id 12 is what onResponse and onParse match to route the task list result.
			WebService.doGetTaskListRecord(12, this, new RequestGetTaskListRecord(getActivity(), strPatientRefNo, CommonUtils.getCurrentDateTimeStringForServer(), overDue, today, tomorrow, twoDays , myTasks, allStaffTask, fromTime, toTime, currentPage,strTaskRole), ActionOnUI);
		}
		else{
				// Users are loaded first; their callback calls this method again once
				// userModelList is set.
				loadUser(true);
		}
	}
	
	/**
	 * Request id 16; its response, like the other update ids, triggers a refresh from page 1.
	 */
	public void callWSUpdateTaskStatusRecord(String strTaskStatus){
		if (theSelectedToDoListItem==null) return;
		showProgressIndicator();
		WebService.doUpdateTaskStatusRecord(16, this, new RequestUpdateTaskStatusRecord(getActivity(), theSelectedToDoListItem.taskID, theSelectedToDoListItem.taskAssignID, strTaskStatus, user.getUserId(), theSelectedToDoListItem.IsGroupTask) );
	}
	
	public void callWSUpdateTaskStatusAsCancelled(String strDescription){
		if (theSelectedToDoListItem==null) return;
		showProgressIndicator();
		// Shares id 103 with onRemoveTask, which sends an empty description.
		WebService.doUpdateTaskStatusRecordAsCancelled(103, this, new RequestUpdateTaskAsCancelled(getActivity(), theSelectedToDoListItem.taskID, theSelectedToDoListItem.taskAssignID, strDescription, user.getUserId(),theSelectedToDoListItem.IsGroupTask) );
	}
	public void callWSUpdateTaskStatusAsDefered(String strReason,String strDate){
		if (theSelectedToDoListItem==null) return;
		showProgressIndicator();
		WebService.doUpdateTaskStatusRecordAsDeferred(101, this, new RequestUpdateTaskAsDeferred(getActivity(), theSelectedToDoListItem.taskID, theSelectedToDoListItem.taskAssignID, strReason,strDate, theSelectedToDoListItem.IsGroupTask) );
	}
	
	/**
	 * Acts on the item passed in, not on theSelectedToDoListItem.
	 */
	@Override
	public void onPartalTask(ToDoListItem todolistitem) {
		showProgressIndicator();
		WebService.doUpdateTaskStatusRecordAsPartiallyDone(102, this, new RequestUpdateTaskAsPartiallyDone(getActivity(), todolistitem.taskID, todolistitem.taskAssignID,todolistitem.IsGroupTask) );
	}
	
	@Override
	public void onRemoveTask(ToDoListItem todolistitem) {
		showProgressIndicator();
		WebService.doUpdateTaskStatusRecordAsCancelled(103, this,  new RequestUpdateTaskAsCancelled(getActivity(), todolistitem.taskID, todolistitem.taskAssignID, "",user.getUserId(),todolistitem.IsGroupTask) );			
	}
	
	@Override
	public void onShowerPlanDisplayConsent(ToDoListItem todolistitem) {
		// The dialog's result comes back through onShowerUserConsentDialogDismissed.
		Dialog_ShowerUserConsent dialog = Dialog_ShowerUserConsent.newInstance(todolistitem.residentRefNo, "ToDoListResidentListFragment");
		dialog.show(getActivity().getSupportFragmentManager(), "Dialog_ShowerUserConsent");
		return;
	}
	
	@Override
	public void onReAssign(ToDoListItem todolistitem) {
		DialogToDoReassign dialog  = DialogToDoReassign.newInstance(todolistitem);
		// The dialog reports back through this static listener, so the most recent caller receives
		// the result.
		DialogToDoReassign.listener = this;
		dialog.show(getActivity().getSupportFragmentManager(), "DialogToDoReassign");
	}
	
	@Override
	public void onShowerUserConsentDialogDismissed(int status) {
		// 1 means the user allowed the consent
		if (status == 1)
			callWSUpdateTaskStatusRecord("");
	}
	
	private void setUpTasks(){
        Calendar cal = Calendar.getInstance();
        Calendar calTimeToBeShown = Calendar.getInstance();
        Calendar calCompare = Calendar.getInstance();
        filteredItems = new ArrayList<ToDoListItem>();
        boolean isOverDue = false;  
        HashMap<String, String> map;
        // Running index stored in each item; skipped tasks do not consume one. For example, three
        // tasks where the second has a bad date get the indices 0 and 1.
        int all = 0;
        for (Task item : listTask) 
        {  
        	map = item.getMapTask();
    		// Tasks without a field map are skipped.
    		if(map != null){
    			Calendar alternate = Calendar.getInstance();
    			Calendar deadline = null;
    			try {
    				deadline =  CommonUtils.getCalendarForDateStringUsingFormat( map.get("TaskDueDate"), AppUtils.SERVERDATETIMEFORMAT );				
    				calTimeToBeShown =  CommonUtils.getCalendarForDateStringUsingFormat( map.get("CurrentDateTime"), AppUtils.SERVERDATETIMEFORMAT);	
    				
    			} catch (Exception e) {
    				ExceptionHelper.HandleException(e);
    				continue;
    			}
    			// Strictly earlier only: a due time of 10:00 against a current time of 11:30 gives
    			// a negative comparison, so the task is overdue, while an equal time is not.
    			isOverDue = deadline.getTime().compareTo(calTimeToBeShown.getTime()) < 0;
    			cal.set( Calendar.HOUR_OF_DAY , 0 );
            	cal.set( Calendar.MINUTE, 0 );
            	cal.set( Calendar.SECOND, 0 );
            	cal.set( Calendar.MILLISECOND, 0 );
            	deadline.set( Calendar.HOUR_OF_DAY , 0 );
            	deadline.set( Calendar.MINUTE, 0 );
            	deadline.set( Calendar.SECOND, 0 );
            	deadline.set( Calendar.MILLISECOND, 0 );
            	deadline.getTime().compareTo(calCompare.getTime());
            	// Handle tomorrow and next 7 days
            	alternate = (Calendar) cal.clone();
            	alternate.add( Calendar.DATE, 1 );
            	Calendar nextDay = (Calendar) alternate.clone();
            	alternate.add( Calendar.DATE, 7 );  
            	// Handle next 30 days
            	alternate = (Calendar) cal.clone();
            	alternate.add( Calendar.MONTH, 1 );
            	Calendar nextMonth = (Calendar) alternate.clone();
            	
            	// Pending tasks get an empty assigned-to, the actual field is still passed separately.
            	String assignedTo = map.get("TaskStatus").equals( ToDoListResidentActivity.STATUS_PENDING ) ? "" : map.get("AssignedTo");
            	boolean isTransfer = CommonFunctions.isTrue( map.get("Is_Transfer_Patient") );
            	boolean isManual = CommonFunctions.isTrue( map.get("IsManualTask"));
            	int carePlanId = CommonFunctions.convertToInteger( map.get("CarePlanID") );
            	filteredItems.add(new ToDoListItem(map.get("TaskName"), map.get("TaskDetail"), map.get("AssignedBy"), assignedTo, map.get("TaskDueDate"), map.get("TaskPriority"), map.get("ModuleCode"), map.get("TaskID"), map.get("TaskAssignID"), map.get("AssignedTo"), isOverDue, isFilteredForResident, map.get("PatientReferenceNo"), map.get("IsGroupTask"), map.get("CurrentDateTime"), all,isTransfer,isManual,carePlanId));
            	all++;
    		}
        }  
        // Page 1 builds the pager, adapter and listeners from scratch; otherwise only the
        // indicator is rebound.
        if(currentPage == 1){
       	 setUpUI();
       }else{
    	   tab.setViewPager(pager);
  		   tab.notifyDataSetChanged();
  		   tab.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));				
  		   handleTabAlternateMenu(null, true);
  		   mHasScreenContainsTabsLink = true;
  		   pager.setVisibility(View.VISIBLE);
       }
        
	};
	
	/**
	 * Unboxing a flag whose key is missing throws; the exception is swallowed, the flags already
	 * assigned keep their new values, the rest keep their old ones, and this.map is then not
	 * replaced. The request in finally is sent either way.
	 */
	public void filterTasks(HashMap<String, Boolean> map) {
		try{
			currentPage = 1;
		bFilterDurationOverDue = map.get(TAG_OVERDUE);
		bFilterDURATION_TODAY = map.get(TAG_TODAY);
		bFilterDURATION_TOMORROW= map.get(TAG_TOMORROW);
		bFilterDURATION_NEXT_2_DAYS = map.get(TAG_TWODAYS);
		bFilterDURATION_NEXT_30_DAYS = map.get("NEXT_30_DAYS");
		bFilterAllTask = map.get(TAG_ALLTASK);
		bFilterMyTask = map.get(TAG_MYTASK);
			// These times come from timeHashMap, the same instance that was handed to the filter
			// dialog.
			fromTime = timeHashMap.get("Datefrom");
			toTime = timeHashMap.get("ToTime");
			this.map = map;
		}catch(Exception ex){
			
		}finally{
			
		callWSGetTaskListRecord(true);	
		}
		
	}
	
	/**
	 * Starting from an empty list lets setUpTasks build the tabs at once with loading titles, and
	 * the request then fills them.
	 */
	void reloadTask(){
		mFlagToDoIsLoading = true;
		listTask = new ArrayList<Task>();
		setUpTasks();
		callWSGetTaskListRecord(true);
		
		
	}
	
	/**
	 * Tab 1 counts overdue items and tabs 2 to 4 count a case-insensitive priority match. For
	 * example, items with the priorities High, high and Low, one of them overdue, give "1" for tab
	 * 1, "2" for High and "1" for Low.
	 */
	private String getTaskCountForDisplay(int position){
		if(mFlagToDoIsLoading){
			return getString(R.string.label_loading_withdots);
		}else{
			if(position == 0){
				return "";
			}else{
				String title = CONTENT[position % CONTENT.length];
				int count = 0;
				for(ToDoListItem item : filteredItems){
					if(position == 1){
						if(item.isOverDue())
							count ++;
					}
					else {
						if(item.getPriority().equalsIgnoreCase(title))
							count ++;
					}
				
				}
				return count+"";
				}
			}
		}
	
	/**
	 * Finds the live tab fragment whose index equals position and returns the size of its list. It
	 * returns the loading text if no such fragment exists or its list is null.
	 */
	private String getTaskCountForLoadMore(int position){
		if(mFlagToDoIsLoading){
			return getString(R.string.label_loading_withdots);
		}else{
			if(getFragmentManager().getFragments() != null){
				List<Fragment> list = getFragmentManager().getFragments();
				for(Fragment fragment : list){
					if(fragment instanceof TodoListPageFragment){
						TodoListPageFragment mfrag = (TodoListPageFragment)fragment;
						if(mfrag.currentViewPagerIndex == position){
							if(mfrag.items != null){
								if(mfrag.currentViewPagerIndex == 0){
									return "";
								}else{
									return mfrag.items.size()+"";
								}
							}
						}
					}
				}
			}
			return getString(R.string.label_loading_withdots);
		}
	}
	
	
	/**
	 * Each call to getItem creates a new tab fragment filtered from filteredItems by the same
	 * rules used to count tabs.
	 */
	class ToDoListTabsAdapter extends FragmentStatePagerAdapter {
		
		public ToDoListTabsAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			if(position == 0){
				// The summary tab receives the whole list instance, not a filtered copy.
				return TodoListPageFragment.newInstance(filteredItems, ToDoListResidentListFragment.this,position,theResident,userModelList);
			}else{
				String title = CONTENT[position % CONTENT.length];
				ArrayList<ToDoListItem> tempList = new ArrayList<ToDoListItem>();
				for(ToDoListItem item : filteredItems){
					if(position == 1){
						if(item.isOverDue())
						  tempList.add(item);
					}
					else {
						Logger.showFilteredLog("ToDoListResidentListFragment", "priority called ");
						if(item.getPriority().equalsIgnoreCase(title))
						   tempList.add(item);
					}
				}
				return TodoListPageFragment.newInstance(tempList, ToDoListResidentListFragment.this,position,theResident,userModelList);
			}
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles carry a count in parentheses; which counter is used depends on whether only
			// the first page has been loaded.
			if(currentPage == 1){
				if(position == 0){
					return CONTENT[position % CONTENT.length].toUpperCase();
				}else{
					return CONTENT[position % CONTENT.length].toUpperCase()+" ( "+ getTaskCountForDisplay(position) +" ) ";
				}
			}else{
				if(position == 0){
					return CONTENT[position % CONTENT.length].toUpperCase();
				}else{
					return CONTENT[position % CONTENT.length].toUpperCase()+" ( "+ getTaskCountForLoadMore(position) +" ) ";
				}	
			}
			
		}
		
		@Override
		public int getCount() { return CONTENT.length; }
		
		/**
		 * POSITION_NONE makes the pager discard and recreate every tab on notifyDataSetChanged.
		 */
		@Override
		public int getItemPosition(Object object) { return POSITION_NONE; }
	}


	String taskPriorityMediumCount;
	
	/**
	 * Maps a tab index to the saved count loaded in onCreate; index 0 and any index outside 0 to 4
	 * return "".
	 */
	public String getTotalCount(int pos) {
		String countString = "";
		switch (pos) {
		case 0:
			countString = "";
			break;

		case 1:
			countString = taskOverDueCount;
			break;

		case 2:
			countString = taskPriorityHighCount;
			break;
			
		case 3:
			countString = taskPriorityMediumCount;
			break;
			
		case 4:
			countString = taskPriorityLowCount;
			break;
		}
		return countString;
	}
	
	@Override
	public void onResponse(ResponseStatus status, SoapObject soap,SoapPrimitive soapPrimitive, String response, int requestId) {
		if (!isAdded())	return;
		if(26 == requestId && status !=null && soap !=null){
			ParserGetUserListRecord oParser = new ParserGetUserListRecord(soap, requestId, this);
			oParser.execute();
			WebServiceCacheSaveHelper.save_SOAP(requestId, status, response, "", true);//result saved
		}
		else if(12 == requestId && status !=null && soap !=null){
			ParserGetTaskListRecord oParser = new ParserGetTaskListRecord(soap, requestId, this,getActivity());
			oParser.execute();
			// The task list cache entry is saved together with the current resident.
			WebServiceCacheSaveHelper.save_SOAP(requestId, status, response, theResident, "", true);//result saved
		}
		else
		if (16 == requestId ||
				102 == requestId ||
				103 == requestId ||
				101 == requestId)
		{
			// The refresh happens for the update ids whatever the status, including a null one.
			hideProgressIndicator();
			refreshMenuClicked();
		}		
	}	
	
	@Override
	public void onParse(int requestId, Response result) {
		if (!isAdded())	return;
		if (12 == requestId && result != null) {
			mFlagToDoIsLoading = false;
			ResponseGetTaskListRecord getTasksListResult = (ResponseGetTaskListRecord)result;
			listTask = getTasksListResult.getListTask();
			if(currentPage == 1){
				setUpTasks();
				currentPage++;
			}else{
				currentPage++;
				filterMoreData();
				// An empty page leaves the tabs unchanged, but the page counter has already
				// advanced.
				if(listTask != null && listTask.size() > 0)
					bindMoreData();
				bindViewPagerIndicatorDialog();				
			}
			setFooterText();
			hideProgressIndicator();
		}
	}

	/**
	 * Same conversion as setUpTasks, except that overdue is judged against the device's current
	 * time and filteredItems ends up holding only this page's items, indexed again from 0.
	 */
	void filterMoreData(){
		Calendar cal = Calendar.getInstance();
		Calendar calCompare = Calendar.getInstance();
		filteredItems = new ArrayList<ToDoListItem>();
		boolean isOverDue = false;  
		HashMap<String, String> map;
		int all = 0;
		for (Task item : listTask) 
		{  
		map = item.getMapTask();
			if(map != null){
				Calendar alternate = Calendar.getInstance();
				Calendar deadline = null;
				try {
					deadline =  CommonUtils.getCalendarForDateStringUsingFormat( map.get("TaskDueDate"), AppUtils.SERVERDATETIMEFORMAT );				
				} catch (Exception e) {
					ExceptionHelper.HandleException(e);
					continue;
					}
				isOverDue = deadline.getTime().compareTo(calCompare.getTime()) < 0;
				cal.set( Calendar.HOUR_OF_DAY , 0 );
				cal.set( Calendar.MINUTE, 0 );
				cal.set( Calendar.SECOND, 0 );
				cal.set( Calendar.MILLISECOND, 0 );
				deadline.set( Calendar.HOUR_OF_DAY , 0 );
				deadline.set( Calendar.MINUTE, 0 );
				deadline.set( Calendar.SECOND, 0 );
				deadline.set( Calendar.MILLISECOND, 0 );
				deadline.getTime().compareTo(calCompare.getTime());
				// Handle tomorrow and next 7 days
				alternate = (Calendar) cal.clone();
				alternate.add( Calendar.DATE, 1 );
				Calendar nextDay = (Calendar) alternate.clone();
				alternate.add( Calendar.DATE, 7 );  
				// Handle next 30 days
				alternate = (Calendar) cal.clone();
				alternate.add( Calendar.MONTH, 1 );
				Calendar nextMonth = (Calendar) alternate.clone();
				// Pending tasks get an empty assigned-to, the actual field is still passed separately.
				String assignedTo = map.get("TaskStatus").equals( ToDoListResidentActivity.STATUS_PENDING ) ? "" : map.get("AssignedTo");
				boolean isTransfer = CommonFunctions.isTrue( map.get("Is_Transfer_Patient") );
				boolean isManual = CommonFunctions.isTrue( map.get("IsManualTask"));
				int carePlanId = CommonFunctions.convertToInteger( map.get("CarePlanID") );
				filteredItems.add(new ToDoListItem(map.get("TaskName"), map.get("TaskDetail"), map.get("AssignedBy"), assignedTo, map.get("TaskDueDate"), map.get("TaskPriority"), map.get("ModuleCode"), map.get("TaskID"), map.get("TaskAssignID"), map.get("AssignedTo"), isOverDue, isFilteredForResident, map.get("PatientReferenceNo"), map.get("IsGroupTask"), map.get("CurrentDateTime"), all,isTransfer,isManual,carePlanId));
				all++;
			}
		}
	}
	
	/**
	 * Rebinding the indicator rebuilds the tab titles, so their counts reflect the appended items.
	 */
	void bindViewPagerIndicatorDialog(){
		tab.setViewPager(pager);
		tab.notifyDataSetChanged();
		tab.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));				
		handleTabAlternateMenu(null, true);
		mHasScreenContainsTabsLink = true;
		pager.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Writes the footer for the last selected tab; it uses the same page-dependent counter as the
	 * tab titles.
	 */
	void setFooterText(){
		if(position == 0){
			this.priority.setText("Summary : All Priorities are displaying");
		}else{
		if(currentPage == 1){
			priority.setText("Priority : "+ CONTENT[position % CONTENT.length]+" ( "+ getTaskCountForDisplay(position) +" ) ");
		}else{
			priority.setText("Priority : "+ CONTENT[position % CONTENT.length]+" ( "+ getTaskCountForLoadMore(position) +" ) ");
		}
		}
	}
	
	/**
	 * Hides the progress indicator but leaves mFlagToDoIsLoading as it was, so counts keep showing
	 * the loading text until a later successful parse.
	 */
	@Override
	public void onError(int requestId, MobiException ex) {
		if (!isAdded())	return;
		hideProgressIndicator();
		CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), ex);
	}	

	@Override
	public void onLoadMore() {
        // Further pages are only requested in online mode; offline, an information dialog is shown
        // instead.
        if(NetworkHelper.HasAppInOnlineMode){
        callWSGetTaskListRecord(true);
        }else
        	showNotSupportInOfflineMode();;
		
	}
	
	void showNotSupportInOfflineMode(){
		// The dialog is built once and reused; it is dismissed before being shown so that repeated
		// calls show a single instance.
		if(alertDialog == null){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		alertDialog = builder.create();					
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setTitle(R.string.todolist_offline_mode_info_title);
		alertDialog.setMessage(getString(R.string.todolist_offline_mode_info_body));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
			    new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	dialog.dismiss(); 
			        }
			    });
		}
		alertDialog.dismiss();
		alertDialog.show();
	}
	
	/**
	 * Pushes the new page's items to each live tab fragment, filtered by that fragment's index
	 * with the same overdue and priority rules as the adapter.
	 */
	private void bindMoreData() {
		if(getFragmentManager().getFragments() != null){
			List<Fragment> list = getFragmentManager().getFragments();
			for(Fragment fragment : list){
				if(fragment instanceof TodoListPageFragment){
					TodoListPageFragment mfrag = (TodoListPageFragment)fragment;
					if(mfrag.currentViewPagerIndex == 0){
						mfrag.bindMoreData(filteredItems);
					}else{
						String title = CONTENT[mfrag.currentViewPagerIndex % CONTENT.length];
						ArrayList<ToDoListItem> tempList = new ArrayList<ToDoListItem>();
						for(ToDoListItem item : filteredItems){
							if(mfrag.currentViewPagerIndex == 1){
								if(item.isOverDue())
									tempList.add(item);
							}
							else {
								Logger.showFilteredLog("ToDoListResidentListFragment", "priority called ");
								if(item.getPriority().equalsIgnoreCase(title))
									tempList.add(item);
							}
						}
						mfrag.bindMoreData(tempList);
					}
				}
			}
		}
	}
	
	/**
	 * Loads branch users, then fetches tasks with the same ActionOnUI value. A null user list
	 * stops here without a task request. Errors are shown to the user.
	 */
	private void loadUser(final boolean ActionOnUI){
		WSHLoadBranchUsers oInstance = WSHLoadBranchUsers.getInstance();
		oInstance.loadAllUsersinBranch(getContext(), new WebServiceInterface() {
			@Override
			public void onResponse(ResponseStatus status, SoapObject soap,SoapPrimitive soapPrimitive, String response, int requestId) {
				if (!isAdded())	return;
				// Id 106 identifies the branch user list response, and the parser reports back to
				// this anonymous callback rather than to the fragment.
				if(REQUEST_CODE_WEBSERVICE_GETUSERLIST == requestId && status !=null && soap !=null){
					ParserGetUserListRecord oParser = new ParserGetUserListRecord(soap, requestId, this);
					oParser.execute();
				}
			}
			
			@Override
			public void onParse(int requestId, Response result) {
				
				if( REQUEST_CODE_WEBSERVICE_GETUSERLIST == requestId && result != null ){
					ResponseGetUserListRecord user = (ResponseGetUserListRecord) result;
					if(user!=null){
					ArrayList<User> listUsers = new ArrayList<User>();
					   listUsers = user.getListUsers();
						if(listUsers == null){
							return;
						}
						// Replaced on every load; once it is non-null, callWSGetTaskListRecord
						// goes straight to the task request instead of loading users again.
						userModelList = new ArrayList<>();
						for(User userItem : listUsers){
							UserModel userModel = new UserModel();
							HashMap<String, String> map = userItem.getMapUser();
							String userName = CommonFunctions.convertToString(map.get("UserDisplayName"));
							// Each server user map is copied into a UserModel, which the tab
							// fragments receive through the adapter.
							int userID = CommonFunctions.getIntValue(map.get("UserID"));
							String imageAccessURL = CommonFunctions.convertToString(map.get("ImageAccessURL"));
							String nextShift = CommonFunctions.convertToString(map.get("IsInNextShift"));
							String inGroup = CommonFunctions.convertToString(map.get("IsInGroup"));
							String name = map.get("UserName");  
							userModel.UserID = userID;
							userModel.UserDisplayName = userName;
							userModel.UserPhotoURL = imageAccessURL;
							userModel.IsInNextShift = nextShift;
							userModel.IsInGroup = inGroup;
							userModel.Username = name;
							userModelList.add(userModel);
						}
						callWSGetTaskListRecord(ActionOnUI);	
					}
				}
			}
			@Override
			public void onError(int requestId, MobiException ex) {	
				// Forwarded to the fragment's onError, which ignores the error once the fragment
				// is detached and otherwise shows the message.
				ToDoListResidentListFragment.this.onError(requestId, ex);
			}
		}, false);
	}
	
	/**
	 * The attaching activity may implement this; onAttach stores it in mListListener.
	 */
	public static interface OnListSelectListener {
		public void onListItemSelected(int position);
	}
	
	public void setDisabledOverlayView(boolean isEnabled) {
	}
	
	
}
