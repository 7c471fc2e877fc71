/*
 * Shows transport requests in a tabbed pager and narrows them by date window, confirmation status,
 * resident, escort and location, or by a free-text search. Data comes from WebServiceAlternative
 * into listData. setUpTasks rebuilds listFilteredData from it using the filter fields, and setUpUI
 * then builds a fresh Transport_ListTabAdapter over that list. The hosting activity must implement
 * ITransportListener, and row actions from the adapter arrive through the ITransportItemListener
 * callbacks. Those callbacks record the chosen row in selectedTransportRequest, which the later
 * cancel, done and stop-recurrence methods read before deleting from the store and reloading.
 */
package com.garvotia.hopes.cura.view.transport;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentStatePagerAdapter;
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

public class TransportListFragment extends MobiFragment implements WebServiceInterface, Transport_SectionListAdapter.ITransportItemListener {

	
	
	public static final String TAG = "TransportListFragment";

	/**
	 * Tags passed with the confirmation dialogs so that an answer can be matched to the action
	 * that opened it; DONE and REMOVERECURRENCE are used below.
	 */
	public static final String ACTION_TRANSPORTLIST_CANCEL = "ACTION_TRANSPORTLIST_CANCEL";
	public static final String ACTION_TRANSPORTLIST_DONE = "ACTION_TRANSPORTLIST_DONE";
	public static final String ACTION_TRANSPORTLIST_REMOVERECURRENCE = "ACTION_TRANSPORTLIST_REMOVERECURRENCE";
	
	/**
	 * Callbacks the host activity must provide, enforced in onAttach; the add button and the
	 * reschedule row action forward here.
	 */
	public interface ITransportListener {
		public void onTransportCreateClick();
		public void onTransportFilterClick();
		public void onTransportRescheduleClick(TransportRequest requestObject);
	}

	/**
	GETTING AND SETTING THE LAYOUT ELEMENTS
	 */
	View mFragMainView;
	Button btnAdd;
	Button btnFilter;
	ViewGroup container;
	LayoutInflater inflater;

	/**
	 SETTING AND GETTING THE TABS
	 */
	ViewPager pager;
	TabPageIndicator tab;
	FragmentStatePagerAdapter mPagerAdapter;
	int activePagerItem = 0;

	/**
	GETTING RESPONSE FROM ACTIVITY IN THE LISTENER
	 */
	private ITransportListener mListListener;

	/**DATA MANAGEMENT*/
	private ArrayList<TransportRequest> listData;
	/**
	 * Subset of listData currently shown. It is null until the first load, which is how
	 * onActivityCreated tells a first creation from a view rebuild.
	 */
	private ArrayList<TransportRequest> listFilteredData;

	/**FILTER OPTION VARIABLES**/
	boolean bFilterUnConfirmed = true;
	/**
	 * Status and date-window flags: true means that group is shown, and all start true so nothing
	 * is hidden at first.
	 */
	boolean bFilterConfirmed = true;
	boolean bFilterDurationOverDue = true;

	boolean bFilterDURATION_TODAY = true;
	boolean bFilterDURATION_TOMORROW = true;
	boolean bFilterDURATION_NEXT_7_DAYS = true;
	boolean bFilterDURATION_NEXT_30_DAYS = true;

	/**
	 * An empty string means no filter on that field; filterTasks replaces these with the values it
	 * is given.
	 */
	String selectByResidentSelectedValue = "";
	String selectByEscortSelectedValue = "";

	String filterByPickupLocationValue = "";
	String filterByDestinationLocationValue = "";


	/**
	 * HANDLING OF THE MENU SECTION
	 */
	HashMap<String, Boolean> map = new HashMap<String, Boolean>();	// FOR FILTER MENU INTENT
	/**
	 * HANDLING OF THE MENU SECTION ENDS
	 */


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement ITransportListener fails here at attach time rather than
		// on the first button click.
		try {
			mListListener = (ITransportListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement mListListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;

		mFragMainView = inflater.inflate(R.layout.fragment_transportlist, container, false);
		btnAdd = (Button) mFragMainView.findViewById(R.id.btnAdd);

		// Seeds the filter-dialog map before any data is shown.
		initFilterValue();

		setHasOptionsMenu(true);	/// EXTREMELY IMPORTANT TO HANDLE THE OPTION MENU

		return mFragMainView;
	}


	/**
	 * Shows the add button first and hides it only when the transport menu lacks add rights, so
	 * the result never depends on the earlier visibility; INVISIBLE keeps the button's layout
	 * space.
	 */
	void handlePermission() {
		btnAdd.setVisibility(View.VISIBLE);
		if (!PermissionHelper.GeneralMenuCanAdd("TABL_G_TRANSPORT&AMBULANCE")) {
			btnAdd.setVisibility(View.INVISIBLE);
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The field outlives a view rebuild while the fragment instance is kept, so a rebuilt view
		// reuses the loaded data and only reapplies filters; a first creation loads from the
		// store.
		if (listFilteredData == null) {
			callWSGetRepairListRecord();
		} else {
			setUpTasks();
		}
	}


	/**
	 * Copies the current flag values into map, which is handed to TransportFilterDialog. The map
	 * is filled only here, so later changes that filterTasks makes to the fields are not written
	 * back to it.
	 */
	void initFilterValue() {
		map.put("OVERDUE", bFilterDurationOverDue);
		map.put("TODAY", bFilterDURATION_TODAY);
		map.put("TOMORROW", bFilterDURATION_TOMORROW);
		map.put("NEXT_7_DAYS", bFilterDURATION_NEXT_7_DAYS);
		map.put("NEXT_30_DAYS", bFilterDURATION_NEXT_30_DAYS);

		map.put("UNCONFIRMED", bFilterUnConfirmed);
		map.put("CONFIRMED", bFilterConfirmed);
	}

	/**
	 * Looks up the views again and builds a new pager adapter each time it runs, so every filter
	 * or search result replaces the adapter rather than updating it.
	 */
	private void setUpUI() {
		/**GETTING LAYOUT ELEMENTS*/
		btnAdd = (Button) mFragMainView.findViewById(R.id.btnAdd);
		btnFilter = (Button) mFragMainView.findViewById(R.id.btnFilter);
		pager = (ViewPager) mFragMainView.findViewById(R.id.pagContainer);
		tab = (TabPageIndicator) mFragMainView.findViewById(R.id.tabContainer);

		/**HANDLE BUTTON ACTION**/
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListListener.onTransportCreateClick();
			}
		});


		btnFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TransportFilterDialog.newInstance("TransportListFragment", map).show(getActivity().getSupportFragmentManager(), "InfoDialog");
			}
		});

		// CREATE THE ADAPTER FOR PAGER
		mPagerAdapter = new Transport_ListTabAdapter(getActivity().getSupportFragmentManager(), listFilteredData, this);
		pager.setAdapter(mPagerAdapter);
		mPagerAdapter.notifyDataSetChanged();

		tab.setViewPager(pager);
		tab.notifyDataSetChanged();

		tab.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(this.getActivity()));

		handleTabAlternateMenu(null, true);

		mHasScreenContainsTabsLink = true;

		handlePermission();		/// HANDLE THE USER PERMISSION ACCORDINGLY
	}

	/**
	 * Purpose	: HANDLE THE TAB ALTERNATE LINKS
	 * @param 	: menuitem : MenuItem
	 * @return	: boolean for action success
	 */
	public boolean handleTabAlternateMenu(MenuItem item, boolean bSetMenuState) {

		boolean bSuccess = false;
		try {
			ArrayList<TabAlternateLinkImageMapper> lstMapper = new ArrayList<TabAlternateLinkImageMapper>();
			try {
				// Pairs the first four page titles with icons. If a title lookup throws, for
				// example because a title is null, the remaining entries are skipped and the
				// shorter list is still used.
				lstMapper.add(new TabAlternateLinkImageMapper(mPagerAdapter.getPageTitle(0).toString(), R.drawable.ic_action_to_do_list));
				lstMapper.add(new TabAlternateLinkImageMapper(mPagerAdapter.getPageTitle(1).toString(), R.drawable.ic_tab_priority_high));				
				lstMapper.add(new TabAlternateLinkImageMapper(mPagerAdapter.getPageTitle(2).toString(), R.drawable.ic_tab_priority_medium));
				lstMapper.add(new TabAlternateLinkImageMapper(mPagerAdapter.getPageTitle(3).toString(), R.drawable.ic_tab_priority_low));
			} catch (Exception ex) {
			}

			boolean bHandledTabLinkAccordingly = false;
			// The indicator gets position 0 and the possibly shortened list; its result is
			// returned, and any exception here yields false.
			bHandledTabLinkAccordingly = tab.doHandleTabAlternateLink(this.getActivity(), getFragmentManager(), 0, lstMapper, bSetMenuState);

			bSuccess = bHandledTabLinkAccordingly;

		} catch (Exception ex) {
		}

		return bSuccess;
	}


	private void setUpTasks() {
		Calendar calendarObj = Calendar.getInstance();
		listFilteredData = new ArrayList<TransportRequest>();


		boolean bHasDuplicateOverDueFound = false;
		boolean bHasDuplicateDurationTODAYFound = false;
		boolean bHasDuplicateDurationTOMORROWFound = false;
		boolean bHasDuplicateDurationNEXT7DAYSFound = false;
		boolean bHasDuplicateDurationNEXT30DAYSFound = false;

		for (TransportRequest requestObj : listData) {
			Calendar calendarObjDueDate = CommonUtils.getCalendarForDateString(requestObj.getDueTime(), CommonFunctions.getUserDateTimeFormat());

			// Both dates are cut to midnight so comparisons work on whole days: a task due at
			// 09:00 today compares equal to today.
			calendarObj.set(Calendar.HOUR_OF_DAY, 0); // ! clear would not reset the hour of day !
			calendarObj.set(Calendar.MINUTE, 0);
			calendarObj.set(Calendar.SECOND, 0);
			calendarObj.set(Calendar.MILLISECOND, 0);

			calendarObjDueDate.set(Calendar.HOUR_OF_DAY, 0); // ! clear would not reset the hour of day !
			calendarObjDueDate.set(Calendar.MINUTE, 0);
			calendarObjDueDate.set(Calendar.SECOND, 0);
			calendarObjDueDate.set(Calendar.MILLISECOND, 0);

			Calendar calendarObjTOMORROW = (Calendar) calendarObj.clone();
			calendarObjTOMORROW.add(Calendar.DATE, 1);

			Calendar calendarObjNEXT7DAYS = (Calendar) calendarObj.clone();
			calendarObjNEXT7DAYS.add(Calendar.DATE, 7);

			Calendar calendarObjNEXT30DAYS = (Calendar) calendarObj.clone();
			// The 30-day bound is one calendar month, not 30 days. From 10 Jan it is 10 Feb; from
			// 31 Jan it is the last day of February.
			calendarObjNEXT30DAYS.add(Calendar.MONTH, 1);

			// CHECK FOR DURATION FILTER IMPACT;
			if (calendarObjDueDate.getTime().compareTo(calendarObj.getTime()) < 0 && !bHasDuplicateOverDueFound && bFilterDurationOverDue) {
				bHasDuplicateOverDueFound = true;
			} else if (calendarObjDueDate.getTime().compareTo(calendarObj.getTime()) == 0 && !bHasDuplicateDurationTODAYFound && bFilterDURATION_TODAY) {
				bHasDuplicateDurationTODAYFound = true;
			} else if (calendarObjDueDate.getTime().compareTo(calendarObjTOMORROW.getTime()) == 0 && !bHasDuplicateDurationTOMORROWFound && bFilterDURATION_TOMORROW) {
				bHasDuplicateDurationTOMORROWFound = true;
			} else if (calendarObjDueDate.getTime().compareTo(calendarObjNEXT7DAYS.getTime()) < 0 && !bHasDuplicateDurationNEXT7DAYSFound && bFilterDURATION_NEXT_7_DAYS) {
				bHasDuplicateDurationNEXT7DAYSFound = true;
			} else if (calendarObjDueDate.getTime().compareTo(calendarObjNEXT30DAYS.getTime()) < 0 && !bHasDuplicateDurationNEXT30DAYSFound && bFilterDURATION_NEXT_30_DAYS) {
				bHasDuplicateDurationNEXT30DAYSFound = true;
			}

			// ONLY ADD FOR FUTURE TASKS
			boolean bNotPassedDueDateTasks = false;
			if (calendarObjDueDate.getTime().compareTo(calendarObj.getTime()) == 0 || calendarObjDueDate.getTime().compareTo(calendarObj.getTime()) > 0) {
				bNotPassedDueDateTasks = true;
			}

			// Each field filter starts as show-all and narrows only when its filter value is
			// non-empty.
			boolean bShowForAllResident = true;
			boolean bShowForAllEscort = true;
			boolean bShowForAllPickupLocationFilter = true;
			boolean bShowForAllDestinationLocationFilter = true;

			boolean bShowForAllStatus = true;
			// A failing check leaves it and all following checks showing everything
			try {
				if (!selectByResidentSelectedValue.equals("")) {
					bShowForAllResident = (requestObj.residentId != null && requestObj.residentId.equals(selectByResidentSelectedValue)) ? true : false;
				}

				// The escort filter also requires isEscortRequired, so a request with the matching
				// caregiver but no escort needed is hidden.
				if (!selectByEscortSelectedValue.equals("")) {
					bShowForAllEscort = (requestObj.escortCareGiverId != null && requestObj.escortCareGiverId.equals(selectByEscortSelectedValue) && requestObj.isEscortRequired) ? true : false;
				}

				if (!filterByPickupLocationValue.equals("")) {
					// This is a substring test on the lowercased stored location; the filter value
					// is lowercased too.
					bShowForAllPickupLocationFilter = (requestObj.pickupLocation != null && requestObj.pickupLocation.toLowerCase().contains(filterByPickupLocationValue.toLowerCase())) ? true : false;
				}

				if (!filterByDestinationLocationValue.equals("")) {
					bShowForAllDestinationLocationFilter = (requestObj.destinationLocation != null && requestObj.destinationLocation.toLowerCase().contains(filterByDestinationLocationValue.toLowerCase())) ? true : false;
				}

				// The two status flags combine: with both off every request is hidden, and with
				// both on none is.
				if (!bFilterConfirmed) {
					if (requestObj.isConfirmed) {
						// MUST HIDE CONFIRMED
						bShowForAllStatus = false;
					} else {
						bShowForAllStatus = true;
					}
				}

				if (!bFilterUnConfirmed) {
					if (requestObj.isConfirmed) {
						// CONTINUE TO SHOW
					} else {
						// MUST HIDE UNCONFIRMED
						bShowForAllStatus = false;
					}
				}
			} catch (Exception ex) {}


			// A request must pass every field filter and at least one enabled date window. The
			// windows overlap: with today at 10 Jan, a task due 12 Jan passes the 7-day test
			// (before 17 Jan), and a task due today still shows with TODAY off if NEXT_7_DAYS is
			// on.
			if (bShowForAllResident && bShowForAllEscort && bShowForAllPickupLocationFilter && bShowForAllDestinationLocationFilter && bShowForAllStatus) {
				if ((calendarObjDueDate.getTime().compareTo(calendarObj.getTime()) < 0 && bFilterDurationOverDue) ||
						(calendarObjDueDate.getTime().compareTo(calendarObj.getTime()) == 0 && bFilterDURATION_TODAY) ||
						(calendarObjDueDate.getTime().compareTo(calendarObjTOMORROW.getTime()) == 0 && bFilterDURATION_TOMORROW) ||
						(calendarObjDueDate.getTime().compareTo(calendarObjNEXT7DAYS.getTime()) < 0 && bFilterDURATION_NEXT_7_DAYS && bNotPassedDueDateTasks) ||
						(calendarObjDueDate.getTime().compareTo(calendarObjNEXT30DAYS.getTime()) < 0 && bFilterDURATION_NEXT_30_DAYS && bNotPassedDueDateTasks)
						) {
					listFilteredData.add(requestObj);
				}
			}
		}

		// Rebuilds the adapter so the new list is shown.
		setUpUI();
	}

	/**
	 * Free-text search over all of listData. It turns the date and status flags back on but leaves
	 * the resident, escort and location values set; those field filters are not applied to search
	 * results, because this calls setUpUI directly.
	 */
	public void globalSearch(String query) {

		if (query == null)
			query = "";

		// RESET FILTER FLAGS FIRST
		bFilterUnConfirmed = true;
		bFilterConfirmed = true;
		bFilterDurationOverDue = true;

		bFilterDURATION_TODAY = true;
		bFilterDURATION_TOMORROW = true;
		bFilterDURATION_NEXT_7_DAYS = true;
		bFilterDURATION_NEXT_30_DAYS = true;

		listFilteredData = new ArrayList<TransportRequest>();

		for (TransportRequest requestObj : listData) {
			// An empty or null query shows every request.
			if (query.equals("")) {
				listFilteredData.add(requestObj);
			} else {
				// Collects the searchable text, including the due time string and each equipment
				// entry; null fields are skipped by searchForValue.
				ArrayList<String> lstValue = new ArrayList<String>();
				lstValue.add(requestObj.getDueTime());

				lstValue.add(requestObj.pickupLocation);
				lstValue.add(requestObj.destinationLocation);
				lstValue.add(requestObj.escortCareGiverName);

				lstValue.add(requestObj.residentName);
				lstValue.add(requestObj.vehicleNumber);
				lstValue.add(requestObj.estimationCost);
				lstValue.add(requestObj.remarks);
				lstValue.add(requestObj.driverName);
				lstValue.add(requestObj.driverMobileNo);

				for (String strEquipments : requestObj.getListEquipment()) {
					lstValue.add(strEquipments);
				}

				if (searchForValue(lstValue, query)) {
					listFilteredData.add(requestObj);
				}
			}
		}

		setUpUI();

	}

	/**
	 * Case-insensitive substring match that stops at the first hit: for the query "ward", a
	 * pickupLocation of "Ward 3" matches.
	 */
	private boolean searchForValue(ArrayList<String> lstValue, String query) {
		boolean bFound = false;
		if (query == null)
			return bFound;
		for (String value : lstValue) {
			if (value == null)
				continue;
			value = value.toLowerCase();
			if (value.contains(query.toLowerCase())) {
				bFound = true;
				break;
			}
		}
		return bFound;
	}

	/**
	 * Takes the status and date flags from mapValues and the text filters from mapFilterValues;
	 * the finally block reapplies the filters whatever happens.
	 */
	public void filterTasks(HashMap<String, Boolean> mapValues, HashMap<String, String> mapFilterValues) {
		try {
			if (pager != null) {
				activePagerItem = pager.getCurrentItem();
			}

			// Each get is unboxed, so a missing key throws. Assignments made before it are kept,
			// the remaining fields keep their old values, and setUpTasks still runs.
			bFilterUnConfirmed = mapValues.get("UNCONFIRMED");
			bFilterConfirmed = mapValues.get("CONFIRMED");
			bFilterDurationOverDue = mapValues.get("OVERDUE");
			bFilterDURATION_TODAY = mapValues.get("TODAY");
			bFilterDURATION_TOMORROW = mapValues.get("TOMORROW");
			bFilterDURATION_NEXT_7_DAYS = mapValues.get("NEXT_7_DAYS");
			bFilterDURATION_NEXT_30_DAYS = mapValues.get("NEXT_30_DAYS");

			// A missing key stores null here rather than an empty string.
			selectByResidentSelectedValue = mapFilterValues.get("SELECT_BY_RESIDENT");
			selectByEscortSelectedValue = mapFilterValues.get("SELECT_BY_ESCORT");
			filterByPickupLocationValue = mapFilterValues.get("FILTER_BY_PICKUPLOCATION");
			filterByDestinationLocationValue = mapFilterValues.get("FILTER_BY_DESTINATIONLOCATION");
		} catch (Exception ex) {
		} finally {
			setUpTasks();
		}
	}


	/**
	 * Reloads listData from WebServiceAlternative and reapplies the current filters; every change
	 * below ends here so that the shown list follows the store.
	 */
	private void callWSGetRepairListRecord() {

		listData = WebServiceAlternative.getLstTransportRequest();
		listFilteredData = new ArrayList<TransportRequest>();
		for (TransportRequest requestObj : listData) {
			listFilteredData.add(requestObj);
		}

		setUpTasks();
	}

	@Override
	public void onError(int arg0, MobiException arg1) {

	}
	@Override
	public void onParse(int arg0, Response arg1) {

	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject arg1, SoapPrimitive message, String arg3, int operationType) {
	}





	void refreshMenuClicked() {
	}





	/**
	 * CUSTOM IMPLEMENTATION FOR THE INTERFACE ACTION
	 */
	@Override
	public void onTransportRequestActionReshedule(TransportRequest requestObject) {
		// Rescheduling is left entirely to the host activity.
		mListListener.onTransportRescheduleClick(requestObject);
	}

	/**
	 * Request chosen by the last action callback. cancelTransportRequest, setTaskAsDone and
	 * stopRecurrence read it, so one of those callbacks must run first.
	 */
	private TransportRequest selectedTransportRequest;
	@Override
	public void onTransportRequestActionStopRecurrence(TransportRequest requestObject) {

		selectedTransportRequest = requestObject;
		// Only asks for confirmation: the tag identifies the answer, and nothing is deleted here.
		AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(),  "","Are you sure you want to stop recurrence ?",	ACTION_TRANSPORTLIST_REMOVERECURRENCE, "OK", "Cancel");

	}


	@Override
	public void onTransportRequestActionCancel(TransportRequest requestObject) {
		// Only records the selection; no dialog is shown for cancel.
		selectedTransportRequest = requestObject;
	}

	@Override
	public void onTransportRequestActionDone(TransportRequest requestObject) {
		selectedTransportRequest = requestObject;
		AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(),  "",getString(R.string.todo_confirmation_action_done),	ACTION_TRANSPORTLIST_DONE, "OK", "Cancel");
	}
	
	/**
	 * Deletes the selected request by recordId from the store, then reloads. Any exception, such
	 * as a null recordId in listData, skips the reload silently.
	 */
	public void cancelTransportRequest(String consentGivenBy) {
		try {
			if (pager != null) {
				activePagerItem = pager.getCurrentItem();
			}
			
			for (int j = 0; j < listData.size(); j++) {
				TransportRequest requestObj = listData.get(j);
				// The delete runs once per matching entry, so a recordId listed twice is deleted
				// twice.
				if (requestObj.recordId.equals(selectedTransportRequest.recordId)) {
					WebServiceAlternative.deleteTransportObjectByRecordId(selectedTransportRequest.recordId);
				}
			}

			callWSGetRepairListRecord();
		} catch (Exception ex) { }
	}
	

	/**
	 * Same steps as cancelTransportRequest: the request is removed from the store by recordId and
	 * the list reloaded.
	 */
	public void setTaskAsDone() {
		try {
			if (pager != null) {
				activePagerItem = pager.getCurrentItem();
			}
			
			for (int j = 0; j < listData.size(); j++) {
				TransportRequest requestObj = listData.get(j);
				if (requestObj.recordId.equals(selectedTransportRequest.recordId)) {
					WebServiceAlternative.deleteTransportObjectByRecordId(selectedTransportRequest.recordId);
				}
			}
			
			callWSGetRepairListRecord();
		} catch (Exception ex) { }
	}
	
	/**
	 * Has no try block, so a null selectedTransportRequest meeting a non-null requestId in the
	 * list throws to the caller.
	 */
	public void stopRecurrence() {
		if (pager != null) {
			activePagerItem = pager.getCurrentItem();
		}
		
		for (int j = 0; j < listData.size(); j++) {
			TransportRequest requestObj = listData.get(j);
			// Entries are matched by requestId rather than recordId. Null on either side never
			// matches, but two empty strings do, and each match passes the selected object itself
			// to deleteTransportObject.
			if (requestObj.requestId != null && selectedTransportRequest.requestId != null) {
				if (requestObj.requestId.equals(selectedTransportRequest.requestId)) {
					WebServiceAlternative.deleteTransportObject(selectedTransportRequest);
				}
			}
		}
		
		callWSGetRepairListRecord();
	}
	

	@Override
	public void onTransportRequestActionMessage(TransportRequest memberObject) {
	}

	@Override
	public void onTransportActionCostEstimationApproved(TransportRequest memberObject) {
		
	}

	/**
	 * Appends a timestamped "Message to Driver" line with the given text to the stored request's
	 * history, then reloads; an unknown recordIdValue does nothing.
	 */
	public void transportActionMessageOKAction(String recordIdValue, String consentGivenBy) {
		TransportRequest transportRequestObject = WebServiceAlternative.getTransportObjectById(recordIdValue);
		if (transportRequestObject != null) {
			transportRequestObject.addHistory(CommonFunctions.getCurrentDateTimeString() + " -  Message to Driver: " + consentGivenBy);
			
			if (pager != null) {
				activePagerItem = pager.getCurrentItem();
			}

			callWSGetRepairListRecord();
		}
	}

}
