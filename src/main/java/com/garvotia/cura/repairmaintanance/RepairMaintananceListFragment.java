/*
 * Shows repair and maintenance records in a tabbed pager and filters them by due-date window,
 * confirmation state, and a selected resident, supplier or in-house assignee. Records are read
 * from WebServiceAlternative into listData. Every refresh runs setUpTasks, which rebuilds
 * listFilteredData from listData, and then setUpUI, which inflates a fresh tab layout into
 * rlrepairList and gives the pager a new adapter over the filtered list. Mutating methods first
 * save the current tab in activePagerItem and clear rlrepairList, so the rebuilt pager reopens on
 * the same tab. Action callbacks store selectedRepairObject before the confirm methods
 * (setTaskAsDone, setTaskAsCancelled, stopRecurrence) act on it.
 */
package com.garvotia.cura.repairmaintanance;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceAlternative;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetTaskListRecord;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.viewpagerindicator.TabAlternateLinkImageMapper;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class RepairMaintananceListFragment extends MobiFragment implements WebServiceInterface, RepairMaintananceSectionListAdapter.RepairMaintananceListSectionListAdapterListener {

    
	//Fragment
	public static final String TAG = "RepairMaintananceListFragment";
	/**
	 * Set in onAttach from the host activity. It receives the create and reschedule requests.
	 */
	private IRepairMaintananceListFragmentListener mListListener;

	//UI
	LayoutInflater inflater;
	ViewGroup container;
	View mFragMainView;
	RelativeLayout rlrepairList;
	Button btnAdd, btnFilter;
	RepairMaintananceListTabAdapter mPagerAdapter;
	ViewPager pager;
	TabPageIndicator indicator;
	
	//Data
	private ArrayList<RepairMaintanance> listData;
	/**
	 * Rebuilt by setUpTasks and globalSearch and handed to each new tab adapter. A null value
	 * tells onActivityCreated that nothing has been loaded yet. It holds the same objects as
	 * listData, so edits to its entries also show in listData.
	 */
	private ArrayList<RepairMaintanance> listFilteredData;
	/**
	 * Set by the done, cancel and stop-recurrence callbacks. The confirm methods read it, so one
	 * of those callbacks must run first.
	 */
	private RepairMaintanance selectedRepairObject;
	
	//Actions
	public static final String ACTION_REPAIRLIST_CANCEL = "ACTION_REPAIRLIST_CANCEL";
	/**
	 * Tags passed to showConfirmationDialog so the dialog result can be matched to the action that
	 * opened it.
	 */
	public static final String ACTION_REPAIRLIST_DONE = "ACTION_REPAIRLIST_DONE";
	public static final String ACTION_REPAIRLIST_REMOVERECURRENCE = "ACTION_REPAIRLIST_REMOVERECURRENCE";
	
	
	//Filter values
	HashMap<String, Boolean> map = new HashMap<String, Boolean>();
	/**
	 * All windows and both confirmation states start enabled, so the first load shows every record
	 * due before next month. The map is filled from these in onCreateView with boxed copies, so
	 * later changes to the flags do not update it.
	 */
	boolean bFilterUnConfirmed = true, bFilterConfirmed = true, bFilterDurationOverDue = true, bFilterDURATION_TODAY = true, bFilterDURATION_TOMORROW = true, bFilterDURATION_NEXT_7_DAYS = true, bFilterDURATION_NEXT_30_DAYS = true;
	
	/**
	 * Tab index restored by setUpUI after a rebuild. Callers copy pager.getCurrentItem() into it
	 * before clearing the views.
	 */
	int activePagerItem = 0;
	/**
	 * An empty string means no filter on that dimension. Otherwise an id must match exactly.
	 */
	String selectByResidentSelectedValue = "";
	String selectBySupplierSelectedValue = "";
	String selectByInHouseSelectedValue = "";

	/**
	 * Rebuilds the list from the current data. Any exception is swallowed, for example when
	 * rlrepairList has not been inflated yet.
	 */
	public void onFragmentResume() {
		try
		{
			rlrepairList.removeAllViews();
			setUpTasks();
		}catch (Exception ex)
		{

		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the IRepairMaintananceListFragmentListener interface. If not, it throws an exception
		try {
			// A host that does not implement the listener fails at attach time rather than on the
			// first click.
			mListListener = (IRepairMaintananceListFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement mListListener");
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		mFragMainView = inflater.inflate(R.layout.fragment_repairmaintanancelist_container, container, false);
		rlrepairList = (RelativeLayout) mFragMainView.findViewById(R.id.rlrepairList);
		
		// Snapshot of the filter flags that the filter dialog receives when it opens.
		map.put("OVERDUE",bFilterDurationOverDue);
		map.put("TODAY",bFilterDURATION_TODAY);
		map.put("TOMORROW",bFilterDURATION_TOMORROW);
		map.put("NEXT_7_DAYS",bFilterDURATION_NEXT_7_DAYS);
		map.put("NEXT_30_DAYS",bFilterDURATION_NEXT_30_DAYS);
		map.put("UNCONFIRMED",bFilterUnConfirmed);
		map.put("CONFIRMED",bFilterConfirmed);

		setHasOptionsMenu(true);
		return mFragMainView;


	}		
	
	void handlePermission(){
		
		btnAdd.setVisibility(View.VISIBLE);
		// When GeneralMenuCanAdd returns false, the add button is hidden. INVISIBLE keeps its
		// layout space, so the filter button does not shift.
		boolean isReadOnly = PermissionHelper.GeneralMenuCanAdd("TABL_G_REPAIR&MAINTENANCE");
		if (!isReadOnly) {
			btnAdd.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setUpUI() {
		// Each call adds another copy of the tab layout, which is why callers clear rlrepairList
		// first.
		View view = inflater.inflate(R.layout.view_tabs_repairmaintanancelist, null);
		rlrepairList.addView(view);
		// The buttons are looked up after the tab layout is added, so views inside it can be
		// found.
		btnAdd = (Button) mFragMainView.findViewById(R.id.btnAdd);
		btnFilter = (Button) mFragMainView.findViewById(R.id.btnFilter);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListListener.onRepairMaintananceCreateClick();
			}
		});
		btnFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RepairFilterDialogFragment dialogView = RepairFilterDialogFragment.newInstance(
						TAG, map);
				dialogView.show(getActivity().getSupportFragmentManager(),
						"InfoDialog");
			}
		});

		// A new adapter is built on every refresh, holding the current listFilteredData reference.
		mPagerAdapter = new RepairMaintananceListTabAdapter(getActivity().getSupportFragmentManager(), listFilteredData,this);
		pager = (ViewPager) mFragMainView.findViewById(R.id.pagerResidentTodo);
		pager.setAdapter(mPagerAdapter);
		mPagerAdapter.notifyDataSetChanged();
		// Restores the saved tab. This happens before the page-change listener is set, so the
		// subtitle is set by hand further down.
		pager.setCurrentItem(activePagerItem);
		indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorResidentTodo);
		indicator.setViewPager(pager);
		indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));
		handleTabAlternateMenu(null, true);
		// Inherited flag, set once the tab indicator is wired up.
		mHasScreenContainsTabsLink = true;
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageSelected(int position) {
				try {
					// The modulo keeps the index inside CONTENT; for example, position 5 with 4
					// titles gives index 1. Failures leave the subtitle unchanged.
					String title = mPagerAdapter.CONTENT[position % mPagerAdapter.CONTENT.length];
					String pageTitleStr = CommonFunctions.convertToString(title);
					setSubTitle(pageTitleStr);
					
				} catch (Exception e) {
					
				}
			}
		});
		
		try {
			// Sets the subtitle for the restored tab, because no page-selected event fires for it.
			String title = mPagerAdapter.CONTENT[activePagerItem % mPagerAdapter.CONTENT.length];
			String pageTitleStr = CommonFunctions.convertToString(title);
			setSubTitle(pageTitleStr);
		} catch (Exception e) {
		}
		
		handlePermission();
		
	}
	
	/**
	 * Builds a title-to-icon list for the first four tabs and passes it to the indicator. If a
	 * title lookup throws, the entries built so far are still used. Returns the indicator's
	 * result, or false if that call throws.
	 */
	public boolean handleTabAlternateMenu(MenuItem item, boolean doSelectFirstMenu){
		boolean mResult = false;
		try {
			ArrayList<TabAlternateLinkImageMapper> tabAlternateLinkImageMapperList = new ArrayList<TabAlternateLinkImageMapper>();
			try {
				tabAlternateLinkImageMapperList.add(new TabAlternateLinkImageMapper(mPagerAdapter.getPageTitle(0).toString(), R.drawable.ic_action_to_do_list));
				tabAlternateLinkImageMapperList.add(new TabAlternateLinkImageMapper(mPagerAdapter.getPageTitle(1).toString(), R.drawable.ic_tab_priority_high));
				tabAlternateLinkImageMapperList.add(new TabAlternateLinkImageMapper(mPagerAdapter.getPageTitle(2).toString(), R.drawable.ic_tab_priority_medium));
				tabAlternateLinkImageMapperList.add(new TabAlternateLinkImageMapper(mPagerAdapter.getPageTitle(3).toString(), R.drawable.ic_tab_priority_low));
			} catch (Exception e) {
			}
			mResult = indicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(), 0, tabAlternateLinkImageMapperList, doSelectFirstMenu);
		} catch (Exception e) {
		}
		return mResult;
	}
	
	/**
	 * Reloads listData from WebServiceAlternative and starts listFilteredData as a full copy;
	 * setUpTasks then replaces it with the filtered version and rebuilds the UI.
	 */
	private void callWSGetRepairListRecord()
	{
		listData = WebServiceAlternative.getLstRepairMaintanance();
		listFilteredData = new ArrayList<RepairMaintanance>();
		for (RepairMaintanance objTemp : listData) {
			listFilteredData.add(objTemp);
		}
		setUpTasks();
	}
	
	/**
	 * Unlike the action handlers, this does not save the current tab, so the pager reopens on the
	 * last saved activePagerItem.
	 */
	public void updateTasks()
	{
		rlrepairList.removeAllViews();
		setUpTasks();
	}
	
	/**
	 * Reads each flag by key and unboxes it, so a missing key throws, keeping the flags already
	 * read and skipping the rest. The finally block rebuilds the list in every case.
	 */
	public void filterTasks(HashMap<String, Boolean> selectedFilterMap, HashMap<String, String> selectedFilterValues)
	{
		try
		{
			if (pager != null )
			{
				activePagerItem = pager.getCurrentItem();
			}
			rlrepairList.removeAllViews();
			bFilterUnConfirmed = selectedFilterMap.get("UNCONFIRMED");
			bFilterConfirmed = selectedFilterMap.get("CONFIRMED");
			bFilterDurationOverDue = selectedFilterMap.get("OVERDUE");
			bFilterDURATION_TODAY = selectedFilterMap.get("TODAY");
			bFilterDURATION_TOMORROW = selectedFilterMap.get("TOMORROW");
			bFilterDURATION_NEXT_7_DAYS = selectedFilterMap.get("NEXT_7_DAYS");
			bFilterDURATION_NEXT_30_DAYS = selectedFilterMap.get("NEXT_30_DAYS");
			
			// These map lookups return null for a missing key, replacing the empty-string default.
			selectByResidentSelectedValue = selectedFilterValues.get("SELECT_BY_RESIDENT");
			selectByInHouseSelectedValue = selectedFilterValues.get("SELECT_BY_INHOUSE");
			selectBySupplierSelectedValue = selectedFilterValues.get("SELECT_BY_SUPPLIER");
		}catch(Exception ex) {} finally{
			setUpTasks();
		}
	}
	
	/**
	 * Searches only the filtered list. For each record whose id matches, postponeTime minutes are
	 * added to its due time and the result is stored as the requested completion time; the due
	 * time itself is not changed. For example, a due time of 10:00 with postponeTime 90 gives
	 * 11:30. The record is also marked unconfirmed and a history line is added.
	 */
	public void repairActionDeferredOKAction(int postponeTime, String reason, String repaircheduleID, String userName)
	{
		for (RepairMaintanance repairObj : listFilteredData) {
			if (repairObj.getRepairMaintananceID().equals(repaircheduleID)) {
				Calendar cal = CommonUtils.getCalendarForDateString(repairObj.getDueTime(), CommonFunctions.getUserDateTimeFormat());
				cal.add(Calendar.MINUTE, postponeTime);
				repairObj.setRequestedCompleteTime(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat()));
				repairObj.setConfirmed(false);
				repairObj.addHistory(CommonFunctions.getCurrentDateTimeString() + " - Schedule deffered by "+userName+" for reason '"+reason+"'");
			}
		}
		
		if (pager != null )
		{
			activePagerItem = pager.getCurrentItem();
		}
		rlrepairList.removeAllViews();
		setUpTasks();
	}
	
	/**
	 * Looks up the record in the store by id. When none is found, nothing is logged and the view
	 * is not rebuilt.
	 */
	public void repairActionMessageOKAction(String repaircheduleID, String message)
	{
		RepairMaintanance repairObj = WebServiceAlternative.getrepairObjectById(repaircheduleID);
		if (repairObj != null) {
			repairObj.addHistory(CommonFunctions.getCurrentDateTimeString() + " -  Message to Contractor: "+message);

			if (pager != null )
			{
				activePagerItem = pager.getCurrentItem();
			}
			rlrepairList.removeAllViews();
			setUpTasks();
		}
	}
	
	/**
	 * Resets the duration and confirmation flags to all enabled but keeps the resident, supplier
	 * and in-house selections. It calls setUpUI directly, so date windows and those selections are
	 * not applied: a match due months ahead is still listed.
	 */
	public void globalSearch(String searchString)
	{
		if (searchString == null) {
			searchString = "";
		}
		bFilterUnConfirmed = true;
		bFilterConfirmed = true;
		bFilterDurationOverDue = true;
		bFilterDURATION_TODAY = true;
		bFilterDURATION_TOMORROW = true;
		bFilterDURATION_NEXT_7_DAYS = true;
		bFilterDURATION_NEXT_30_DAYS = true;

		rlrepairList.removeAllViews();		
		listFilteredData = new ArrayList<RepairMaintanance>();
		for (RepairMaintanance objTemp : listData) {
			// An empty search string matches every record.
			if (searchString.equals("")) {
				listFilteredData.add(objTemp);
			}else{
				// Fields checked for the search text; null entries are skipped by searchForValue.
				ArrayList<String> searchValues = new ArrayList<String>();
				searchValues.add(objTemp.getDueTime());
				searchValues.add(objTemp.getSubject());
				searchValues.add(objTemp.getLocation());
				searchValues.add(objTemp.getNotes());
				searchValues.add(objTemp.getAssignedBy());
				searchValues.add(objTemp.residentName);
				searchValues.add(objTemp.getAssignTo());
				searchValues.add(objTemp.estimationCost);
				if (searchForValue(searchValues, searchString)) {
					listFilteredData.add(objTemp);
				}
			}
		}
		setUpUI();
	}
	
	/**
	 * Case-insensitive substring match that stops at the first field containing the text; for
	 * example, "pump" matches "Water Pump". Returns false for a null search value or an empty
	 * field list.
	 */
	private boolean searchForValue(ArrayList<String> searchList, String searchValue)
	{
		boolean mResult = false;
		if (searchValue == null) {
			return mResult;
		}
		for (String value : searchList) {
			if (value != null ) {
				if (value.toLowerCase().contains(searchValue.toLowerCase())) {
					mResult = true;
					break;
				}
			}
		}
		return mResult;
	}
	
	/**
	 * Rebuilds listFilteredData from listData, using the duration, confirmation and assignee
	 * filters, then redraws the UI.
	 */
	private void setUpTasks()
	{
		Calendar todayCal = Calendar.getInstance();
		listFilteredData = new ArrayList<RepairMaintanance>();

		boolean bFoundOverdue = false, bFoundToday = false, bFoundTomm = false, bFoundNext7 = false, bFoundNext30 = false;
		for (RepairMaintanance objTemp : listData) {
			
			// Due times are parsed with the user's date format. The time of day is then zeroed on
			// both calendars, so every comparison below is by calendar day.
			Calendar entryDate = CommonUtils.getCalendarForDateString(objTemp.getDueTime(),
					CommonFunctions.getUserDateTimeFormat());
			todayCal.set(Calendar.HOUR_OF_DAY, 0);
			todayCal.set(Calendar.MINUTE, 0);
			todayCal.set(Calendar.SECOND, 0);
			todayCal.set(Calendar.MILLISECOND, 0);
			entryDate.set(Calendar.HOUR_OF_DAY, 0);
			entryDate.set(Calendar.MINUTE, 0);
			entryDate.set(Calendar.SECOND, 0);
			entryDate.set(Calendar.MILLISECOND, 0);

			// Window ends are measured from today's midnight. Tomorrow is one day ahead, the 7-day
			// end is seven days ahead (exclusive), and the 30-day end is one calendar month ahead
			// (exclusive). For example, from 10 January these are 11 January, 17 January and 10
			// February.
			Calendar tommDate = (Calendar) todayCal.clone();
			tommDate.add(Calendar.DAY_OF_MONTH, 1);
			Calendar next7Date = (Calendar) todayCal.clone();
			next7Date.add(Calendar.DAY_OF_MONTH, 7);
			Calendar next30Date = (Calendar) todayCal.clone();
			next30Date.add(Calendar.MONTH, 1);

			if (entryDate.getTime().compareTo(todayCal.getTime()) < 0 && bFoundOverdue == false && bFilterDurationOverDue == true) 
			{
				bFoundOverdue = true; 
			}
			else if (entryDate.getTime().compareTo(todayCal.getTime()) == 0 && bFoundToday == false && bFilterDURATION_TODAY == true) 
			{
				bFoundToday = true; 
			}
			else if (entryDate.getTime().compareTo(tommDate.getTime()) == 0 && bFoundTomm == false && bFilterDURATION_TOMORROW == true) 
			{
				bFoundTomm = true; 
			}
			else if (entryDate.getTime().compareTo(next7Date.getTime()) < 0 && bFoundNext7 == false && bFilterDURATION_NEXT_7_DAYS == true) 
			{
				bFoundNext7 = true; 
			}
			else if (entryDate.getTime().compareTo(next30Date.getTime()) < 0 && bFoundNext30 == false && bFilterDURATION_NEXT_30_DAYS == true) 
			{
				bFoundNext30 = true; 
			}

			// True for records due today or later. It keeps past-due records out of the 7- and
			// 30-day windows.
			boolean bTodayOrFuture = false;
			int dateVal = entryDate.getTime().compareTo(todayCal.getTime());
			if (dateVal == 0 || dateVal > 0   ) {
				bTodayOrFuture = true;
			}

			//Check for filter flags and then add
			boolean bFromOtherFilters = true;
			try
			{
				// A check that fails with an exception leaves its flag and the following ones passing
				boolean bFoundResident = true, bFoundInHouse = true, bFoundContractor = true, bFoundConfirmation = true;
				// Each check passes when its selection is empty, so only the filters actually
				// chosen narrow the list.
				try
				{
					bFoundResident = selectByResidentSelectedValue.equals("")
							|| (objTemp.residentId != null && objTemp.residentId.equals(selectByResidentSelectedValue));
					
					// Supplier and in-house selections both compare assignToId, but each also
					// requires the matching assignment kind (contractors or internals).
					bFoundContractor = selectBySupplierSelectedValue.equals("")
							|| (objTemp.assignToId != null && objTemp.assignToId.equals(selectBySupplierSelectedValue) && objTemp.isAssignedToContractors() == true);

					bFoundInHouse = selectByInHouseSelectedValue.equals("")
							|| (objTemp.assignToId != null && objTemp.assignToId.equals(selectByInHouseSelectedValue) && objTemp.isAssignedToInternals() == true);

					bFoundConfirmation = true;
					// With both confirmation flags on, every record passes; with both off, none
					// do.
					if (bFilterConfirmed == false && objTemp.isConfirmed() == true) {
						bFoundConfirmation = false;
					}
					
					if (bFilterUnConfirmed == false && objTemp.isConfirmed() == false) {
						bFoundConfirmation = false;
					}
				}
				catch(Exception ex)
				{

				}
				if (bFoundResident == false || bFoundInHouse == false || bFoundContractor == false || bFoundConfirmation == false) {
					bFromOtherFilters = false;
				}
			}catch(Exception ex){
				
			}

			// The first enabled window that fits adds the record once. A record due tomorrow with
			// TOMORROW off but NEXT_7_DAYS on is still added by the 7-day branch. Records due a
			// month or more ahead are never added.
			if (bFromOtherFilters) {
				if (entryDate.getTime().compareTo(todayCal.getTime()) < 0 && bFilterDurationOverDue == true) {
					listFilteredData.add(objTemp);
				}
				else if (entryDate.getTime().compareTo(todayCal.getTime()) == 0 && bFilterDURATION_TODAY == true) {
					listFilteredData.add(objTemp);
				}
				else if (entryDate.getTime().compareTo(tommDate.getTime()) == 0 && bFilterDURATION_TOMORROW == true) {
					listFilteredData.add(objTemp);
				}
				else if (entryDate.getTime().compareTo(next7Date.getTime()) < 0 && bFilterDURATION_NEXT_7_DAYS == true && bTodayOrFuture) {
					listFilteredData.add(objTemp);
				}
				else if (entryDate.getTime().compareTo(next30Date.getTime()) < 0 && bFilterDURATION_NEXT_30_DAYS == true && bTodayOrFuture) {
					listFilteredData.add(objTemp);
				}
			}
		}
		
		setUpUI();
	}
    
	/**
	 * The first creation loads from the store. When the filtered list already exists, the retained
	 * listData is refiltered instead.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (this.listFilteredData == null) {
			callWSGetRepairListRecord();
		}
		else
		{
			setUpTasks();
		}
	}

	@Override
	public void onResponse(ResponseStatus responseStatus,
			SoapObject detailsObject, SoapPrimitive rawResponse,
			String excptnMsg, int webserviceCode) {
		// Dispatches a non-null response to a parser chosen by service code; any other code or a
		// null response is ignored.
		if (webserviceCode == 26 && responseStatus != null && detailsObject != null) {
			new ParserGetUserListRecord(detailsObject, webserviceCode,this).execute();
		}	
		else  if (webserviceCode == 12 && responseStatus != null && detailsObject != null) {
			new ParserGetTaskListRecord(detailsObject, webserviceCode,this,getActivity()).execute();
		}	
	}


	@Override
	public void onParse(int PAGECODE, Response arrayList) {
		// Only dismisses the progress dialog; the parsed result is not read here.
		AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
	}

	@Override
	public void onError(int PAGEINDEX, MobiException ex) {
		// Shows a message for the failed web service call.
		CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), ex);
	}
	
	//Service Callbacks
	@Override
	public void onRepairActionPartial(RepairMaintanance repairObject) {
	}



	/**
	 * Stores the record and asks for confirmation under ACTION_REPAIRLIST_DONE; setTaskAsDone acts
	 * on the stored record.
	 */
	@Override
	public void onRepairActionDone(RepairMaintanance repairObject) {
		this.selectedRepairObject = repairObject;
		AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(), "",
				getString(R.string.todo_confirmation_action_done), ACTION_REPAIRLIST_DONE, "OK", "Cancel");
	}
	
	/**
	 * Deletes the selected record from the store by schedule id, then reloads. A null
	 * selectedRepairObject throws inside the try, and the list is not reloaded.
	 */
	public void setTaskAsDone()
	{
		try
		{
			if (pager != null )
			{
				activePagerItem = pager.getCurrentItem();
			}
			//Remove from local store
			rlrepairList.removeAllViews();
			for (int i = 0; i < listData.size(); i++) {
				RepairMaintanance repairMaintanance =  listData.get(i);
				// The scan continues after a match, so a schedule id found more than once triggers
				// more than one delete call.
				if (repairMaintanance.repairScheduleID.equals(selectedRepairObject.repairScheduleID)) {
					WebServiceAlternative.deleteRepairObjectByRepairScheduleId(selectedRepairObject.repairScheduleID);
				}
			}
			callWSGetRepairListRecord();
		}
		catch(Exception ex)
		{

		}
	}

	@Override
	public void onRepairActionCancel(RepairMaintanance repairObject) {
		this.selectedRepairObject = repairObject;
	}
	
	/**
	 * Same removal and reload as setTaskAsDone, using the stored selection.
	 */
	public void setTaskAsCancelled(String reason)
	{
		try
		{
			if (pager != null )
			{
				activePagerItem = pager.getCurrentItem();
			}
			//Remove from local store
			rlrepairList.removeAllViews();
			for (int i = 0; i < listData.size(); i++) {
				RepairMaintanance repairMaintanance =  listData.get(i);
				if (repairMaintanance.repairScheduleID.equals(selectedRepairObject.repairScheduleID)) {
					WebServiceAlternative.deleteRepairObjectByRepairScheduleId(selectedRepairObject.repairScheduleID);
				}
			}
			callWSGetRepairListRecord();
		}
		catch (Exception ex)
		{

		}
	}


	@Override
	public void onRepairActionCostEstimationApproved(RepairMaintanance repairObject) {
		
	}

	@Override
	public void onRepairActionDefer(RepairMaintanance repairObject) {
		
	}

	@Override
	public void onRepairActionReshedule(RepairMaintanance repairObject) {
		// Rescheduling is handled by the host activity.
		mListListener.onRepairMaintananceRescheduleClick(repairObject);
	}

	@Override
	public void onRepairActionStopRecurrence(RepairMaintanance repairObject) {
		// Stores the record and asks for confirmation under ACTION_REPAIRLIST_REMOVERECURRENCE.
		this.selectedRepairObject = repairObject;
		AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(), "",
				"Are you sure you want to stop recurrence ?", ACTION_REPAIRLIST_REMOVERECURRENCE, "OK", "Cancel");
	}
	


	@Override
	public void onRepairActionMessage(RepairMaintanance repairObject) {
	}
	
	/**
	 * Matches on RepairMaintananceID rather than schedule id, so every stored occurrence sharing
	 * that id is deleted; records with a null id are skipped. Unlike the other confirm methods, it
	 * has no try block, so exceptions reach the caller.
	 */
	public void stopRecurrence()
	{
		if (pager != null )
		{
			activePagerItem = pager.getCurrentItem();
		}
		rlrepairList.removeAllViews();
		for (int i = 0; i < listData.size(); i++) {
			RepairMaintanance repairMaintanance =  listData.get(i);
			if (repairMaintanance.getRepairMaintananceID() != null && selectedRepairObject.getRepairMaintananceID() != null && repairMaintanance.getRepairMaintananceID().equals(selectedRepairObject.getRepairMaintananceID())) {
				WebServiceAlternative.deleteRepairObject(repairMaintanance);
			}
		}
		callWSGetRepairListRecord();
	}
	
	
	/**
	 * Contract the host activity must implement; onAttach enforces it. This fragment calls only
	 * the create and reschedule methods.
	 */
	public interface IRepairMaintananceListFragmentListener {
		public void onRepairMaintananceListItemSelected(int index);
		public void onRepairMaintananceCreateClick();
		public void onRepairMaintananceFilterClick();
		public void onRepairMaintananceRescheduleClick(RepairMaintanance repairMaintanance);
	}


	void refreshMenuClicked() {
		
	}

}
