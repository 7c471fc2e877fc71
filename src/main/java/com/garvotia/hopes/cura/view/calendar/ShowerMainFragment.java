/*
 * Drives shower scheduling in a two-tab pager: the first tab lists planned showers for a floor and
 * room, the second lists free slots for a chosen day, floor and room. ShowerMainFragment owns the
 * pager and the state the tabs share, and its nested fragments reach it through the activity's
 * fragment manager by the tag "ShowerMainFragment" rather than through arguments. Tapping a plan
 * or a slot stores that item on the parent and calls goShowerPlanDetail or goShowerDetail, which
 * swap one tab for the update or create form; the forms' Close and Clear buttons swap back through
 * goAvaliableShowerList. Each server call carries an integer code, and its reply comes back
 * through onJSONResponse or onResponse, goes to a parser, and lands in onJSONParse or onParse
 * keyed by that same code.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.db.CuraUserSQLiteHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.parser.ParserCreateShowerPlan;
import com.garvotia.hopes.cura.model.json.parser.ParserFetchAvailableSlotForShowerPlan;
import com.garvotia.hopes.cura.model.json.parser.ParserFetchEquipmentForShowerPlanning;
import com.garvotia.hopes.cura.model.json.parser.ParserFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.parser.ParserGetCareGiverRecord;
import com.garvotia.hopes.cura.model.json.parser.ParserGetShowerInFloor;
import com.garvotia.hopes.cura.model.json.request.RequestCreateShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestDeleteShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestFetchAvailableSlotForShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestFetchEquipmentForShowerPlanning;
import com.garvotia.hopes.cura.model.json.request.RequestFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestGetCareGiverRecord;
import com.garvotia.hopes.cura.model.json.request.RequestGetShowerInFloor;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateShowerPlanAsDone;
import com.garvotia.hopes.cura.model.json.response.ResponseCreateShowerPlan;
import com.garvotia.hopes.cura.model.json.response.ResponseFetchAvailableSlotForShowerPlan;
import com.garvotia.hopes.cura.model.json.response.ResponseFetchEquipmentForShowerPlanning;
import com.garvotia.hopes.cura.model.json.response.ResponseFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.response.ResponseGetCareGiverRecord;
import com.garvotia.hopes.cura.model.json.response.ResponseGetShowerInFloor;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShower;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShowerAvailabilityItem;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShowerRoom;
import com.garvotia.hopes.cura.model.json.response.model.CareGiverItem;
import com.garvotia.hopes.cura.model.json.response.model.EquitmentItem;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.home.PatientListAdapter;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Outer fragment whose package-visible fields (selectedDateTime, theResident,
 * selectedShowerAvailItem, selectedPlanShower) are read and written directly by the nested tab
 * fragments once they have looked this instance up by tag.
 */
public class ShowerMainFragment extends MobiFragment  {
	public static final String TAG = "ShowerMainFragment";
	
	/**
	 * Tab titles; its length of two fixes the page count in getCount, and pages take their title
	 * by position modulo this length.
	 */
	private static final String[] CONTENT = new String[] { "Shower Plans", "Shower Availability"};
	
	FragmentStatePagerAdapter adapter;
	ViewPager pager;
	TabPageIndicator indicator;
	
	/**
	 * Stays null until some caller assigns it; setTextToEditText forwards to it without a check,
	 * so it must be set first.
	 */
	PassToFragment passToFragment = null;
	
	Calendar selectedDateTime;
	CalendarShower calendarItem;
	/**
	 * Static, so one value is shared by every instance; the child fragments write a label for the
	 * screen they navigate to ("Shower Plan Detail", "Shower Available Detail", "Shower Available
	 * List").
	 */
	public static String showerSelectedMenu;
	PatientProfile theResident;
	/**
	 * The Calendar is kept by reference and handed on to the tab fragments, so changes they make
	 * to it (the year set in the forms, the time zeroed in the availability tab) are made to this
	 * same object.
	 */
	public ShowerMainFragment(Calendar event, CalendarShower calendarItem2, PatientProfile theResident) {
		selectedDateTime = event;
		calendarItem = calendarItem2; 
		this.theResident = theResident;
	}
	
	/**
	 * Root view inflated in onCreateView; setUpViewPager looks up the pager and indicator inside
	 * it.
	 */
	View mFragMainView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must contain the pagerCarePlan and indicatorCarePlan ids that setUpViewPager
		// finds.
		mFragMainView =  inflater.inflate(R.layout.fragment_care_plan_main, container, false);
		
		
		// Needs mFragMainView, so it has to run after the inflate above.
		setUpViewPager(); 
		
		// Turns on options menu callbacks for this fragment.
		setHasOptionsMenu(true);	
		return mFragMainView;
	}
	
	private void setUpViewPager(){
		String[] tags;
		
		// Position in this array is tab position: index 0 is the plan list and index 1 the
		// availability list, matching the two CONTENT titles.
		tags = new String[] { "FragmentCalendarShowerTime", "FragmentCalendarShowerAvailiability" };
		
		
		// Pages are built with the activity's fragment manager, the same manager in which the
		// pages later look this fragment up by tag.
		adapter = new ShowerTabAdapter(getActivity().getSupportFragmentManager(), tags);
		pager = (ViewPager) mFragMainView.findViewById(R.id.pagerCarePlan);
		pager.setAdapter(adapter);
		
		indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorCarePlan);
		// The indicator draws the tabs from the pager, and the page-change listener below is set
		// on the indicator, not on the pager.
		indicator.setViewPager(pager);
		indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));
				
		// Runs the alternate-tab handling once with prompts on; its result is ignored here.
		handleTabAlternateMenu(null, true);
		// Flag inherited from the base class, set to mark that this screen carries tabs.
		mHasScreenContainsTabsLink = true;
		// On each page change the subtitle is set to that tab's title; any exception while doing
		// so is swallowed.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {	
			@Override
			public void onPageSelected(int position) {
				try{
					String getTitleString = CONTENT[position % CONTENT.length];
					String getTitle = CommonFunctions.convertToString(getTitleString);					
					setSubTitle(getTitle);	
				}
				catch(Exception error){
					
				}	
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) { }
		});
		try{
			// Position 0 gives CONTENT[0]; any later position p reads index p - 1, so position 1
			// also gives "Shower Plans". This runs before the setCurrentItem(1) below, so on a new
			// pager it reads position 0.
			int getPosition = 0;
			if(pager.getCurrentItem() != 0){
				getPosition = pager.getCurrentItem() - 1;
			}			
			String getTitleString = CONTENT[getPosition % CONTENT.length];
			String getTitle = CommonFunctions.convertToString(getTitleString);			
			setSubTitle(getTitle);	
		}
		catch(Exception er){
			
		}
		// Without a calendar item the availability tab is shown first
		if(calendarItem == null){
			pager.setCurrentItem(1);
		}
	}
	

	/**
	 * Passes tab index 0 and the base class's image mapper to the indicator and returns its
	 * answer; any exception, such as a null indicator before setUpViewPager has run, gives false.
	 */
	public boolean handleTabAlternateMenu(MenuItem item, boolean showPrompts)
	{
		try {
			return indicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(), 0, getGenericTabAlternateImageMapper(), showPrompts);
		}
		catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Restores the default tag pair: plan list on tab 0, availability list on tab 1.
	 */
	public void goPlanShowerList() {		
		String[] f = new String[] { "FragmentCalendarShowerTime", "FragmentCalendarShowerAvailiability" };
		((ShowerTabAdapter)adapter).change(f);
		// setAdapter resets the pager's position, so the current page is read first and restored
		// afterwards on both the pager and the indicator.
		int currentPage = pager.getCurrentItem();
		// Setting the adapter again makes the pager rebuild its pages through getItem from the new
		// tag array.
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPage);
		indicator.setCurrentItem(currentPage);
	}	
	
	public void goAvaliableShowerList() {
		String[] f = new String[] { "FragmentCalendarShowerTime", "FragmentCalendarShowerAvailiability" };
		((ShowerTabAdapter)adapter).change(f);
		int currentPage = pager.getCurrentItem();
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPage);
		indicator.setCurrentItem(currentPage);
	}
	
	/**
	 * Replaces tab 1 with the create form, which is built from selectedShowerAvailItem; the
	 * availability list's row click sets that field before calling this.
	 */
	public void goShowerDetail() {
		String[] f = new String[] { "FragmentCalendarShowerTime", "CalendarShowerCreateFragment" };
		((ShowerTabAdapter)adapter).change(f);
		int currentPage = pager.getCurrentItem();
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPage);
		indicator.setCurrentItem(currentPage);
	}
	
	/**
	 * Replaces tab 0 with the update form, built from selectedPlanShower; the plan list's row
	 * click sets that field before calling this.
	 */
	public void goShowerPlanDetail() {
		String[] f = new String[] { "CalendarShowerPlanUpdateFragment", "FragmentCalendarShowerAvailiability"  };
		((ShowerTabAdapter)adapter).change(f);
		int currentPage = pager.getCurrentItem();
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPage);
		indicator.setCurrentItem(currentPage);
	}
	
	/**
	 * Forwards edited text to whatever implements PassToFragment.
	 */
	public void setTextToEditText(String result) {
		passToFragment.setTextToEditText(result);
	}
	
	/**
	 * True only for "Y" in any letter case; "N", null and every other string give false.
	 */
	boolean getStatus(String value) {
		if ("Y".equalsIgnoreCase(value)) {
			return true;
		}
		"N".equalsIgnoreCase(value);
		return false;
	}
	
	/**
	 * Inner, not static, so getItem reads the outer fragment's fields at the moment a page is
	 * built, not when the adapter was made.
	 */
	class ShowerTabAdapter extends FragmentStatePagerAdapter {
		/**
		 * Tag per tab position; getItem indexes it by position, so it needs at least as many
		 * entries as CONTENT.
		 */
		public String[] showerFragment;
		public ShowerTabAdapter(FragmentManager fm, String[] values) {
			super(fm);
			showerFragment = values;
		}
		/**
		 * Swaps the tag array and notifies; the go... methods then set the adapter again so the
		 * pager actually rebuilds its pages.
		 */
		public void change(String[] f) {
			showerFragment = f;
			notifyDataSetChanged();
		}
		/**
		 * Fixed at CONTENT.length, which is two, whatever array is installed.
		 */
		@Override
		public int getCount() {
			return CONTENT.length;
		}
		/**
		 * Titles are shown upper-cased, for example "SHOWER PLANS".
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length].toUpperCase();
		}
		@Override
		public Fragment getItem(int position) {
			// Tags are compared with ==, which matches here because every tag handed in is a
			// string literal in this class and equal literals share one interned object; a tag
			// built at run time would fall through to null.
			String fName = showerFragment[position];
			if (fName == "FragmentCalendarShowerTime")
				return new FragmentCalendarShowerTime().newInstance(selectedDateTime, calendarItem);
			else if (fName == "FragmentCalendarShowerAvailiability")
				return new FragmentCalendarShowerAvailiability().newInstance(selectedDateTime);
			else if (fName == "CalendarShowerCreateFragment")
				return new CalendarShowerCreateFragment().newInstance(selectedShowerAvailItem);
			else if (fName == "CalendarShowerPlanUpdateFragment")
				return new CalendarShowerPlanUpdateFragment().newInstance(selectedPlanShower);
			// Reached only for a tag none of the branches above knows.
			return null;
		}
	}

	/**
	 * Callback for delivering text from the full-screen editor back into a field.
	 */
	public interface PassToFragment {
		void setTextToEditText(String result);
	}

	/**
	 * Slot chosen in the availability list; read by getItem when building the create form.
	 */
	CalendarShowAvaiableGridItem selectedShowerAvailItem;
	/**
	 * Plan chosen in the plan list, with its floor name and id already copied in from that list's
	 * floor spinner.
	 */
	CalendarShower selectedPlanShower;
	/**
	 * Form that books a new shower plan in a chosen free slot: it picks a resident, caregivers and
	 * equipment, then sends a create request. It answers JSON callbacks, SOAP callbacks and the
	 * checkbox callbacks of the caregiver and equipment lists.
	 */
	public static class CalendarShowerCreateFragment extends MobiFragment
	implements JSONWebServiceInterface, ShowerStaffListAdapter.ShowerStaffListAdapterListener, ShowerEquitmentListAdapter.ShowerEquitmentListAdapterListener, WebServiceInterface {

		public static final String TAG = "CalendarShowerCreateFragment";
		/**
		 * Found by tag in onCreateView; later code uses it without a null check, so the parent
		 * must already be attached under "ShowerMainFragment".
		 */
		ShowerMainFragment parentFragment;
		
		LayoutInflater mInflater;
		
		TextView txtDateTime;
		TextView lblResident;
		Spinner spinResident;
		EditText edtCareGiver;
		
		ProgressBar progressBar;
		LinearLayout llLayout;
		RelativeLayout viewBottomActions;
		ListView lvCareGiver, lvEquitment;
		
		/**
		 * Action keys compared, ignoring case, in setDateInfo and setTimeInfo to decide which
		 * field a picked value belongs to.
		 */
		public static final String ACTIION_SHOWER_FROM_DATE_TIME = "ACTIION_SHOWER_FROM_DATE_TIME";
		public static final String ACTIION_SHOWER_TO_DATE_TIME = "ACTIION_SHOWER_TO_DATE_TIME";
		public static final String ACTIION_SHOWER_DATE = "ACTIION_SHOWER_DATE";
		/**
		 * The slot this plan is booked into; save reads its floor, room and times, so it must be
		 * non-null by then.
		 */
		public CalendarShowAvaiableGridItem selectedShower;
		EditText currentSelectedEditText;
		
		
		
		/**
		 * All caregivers from the server; listSelectedUser holds only the checked ones, in the
		 * order they were checked.
		 */
		ArrayList<CareGiverItem> listUser;
		ArrayList<CareGiverItem> listSelectedUser;
		
		/**
		 * Same split for equipment: the full list from the server and the checked subset that save
		 * sends.
		 */
		ArrayList<EquitmentItem> listEquipment;
		ArrayList<EquitmentItem> listSelectedEquipment;
		
		/**
		 * Null means the time was not changed and save falls back to the slot's own start or end
		 * time.
		 */
		Calendar selectedFromDateTime = null;
		Calendar selectedToDateTime = null;
		
		MasterLookupSQLiteHelper dbMasterLoop;
		
		int selectedID;
		
		ArrayList<MasterLookup> arlFloor;
		Button btnSave;
		Button btnClear;
		EditText edtFrom;
		EditText edtTo;
		EditText edtFloor;
		EditText edtShowerRoom;
		PatientListAdapter patientSpinnerAdapter;
		ArrayList<PatientProfile> listPatients;
		ArrayList<PatientProfile> arlSelectedResident = new ArrayList<PatientProfile>();		
		ArrayList<SpinnerTextValueImageData> listAssignTo;
		SpinnerTextImageAdapter adapter;
		ArrayList<User> listCaregiver;
		
		
		
		/**
		 * An instance built this way has no slot, so the prefill step is skipped.
		 */
		public CalendarShowerCreateFragment(){
			
		}
		
		public  CalendarShowerCreateFragment(CalendarShowAvaiableGridItem calendarItem){
			this.selectedShower = calendarItem;
		}
		 
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
		}
		 
		/**
		 * Builds a fresh instance carrying the slot; this receiver instance itself is not used.
		 */
		public CalendarShowerCreateFragment newInstance(CalendarShowAvaiableGridItem calendarItem){
			return new CalendarShowerCreateFragment(calendarItem);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View  viewRoot = inflater.inflate(R.layout.fragment_calendar_shower_create, container, false);			

			mInflater = inflater;
			
			// Found in the activity's fragment manager, where the parent built the tabs.
			parentFragment = (ShowerMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ShowerMainFragment");
			dbMasterLoop = new MasterLookupSQLiteHelper(getActivity());		
			
			progressBar = (ProgressBar) viewRoot.findViewById(R.id.loadingProgressBar);
			llLayout = (LinearLayout) viewRoot.findViewById(R.id.llTitle);
			viewBottomActions = (RelativeLayout)viewRoot.findViewById(R.id.viewBottomActions);
			
			lvCareGiver = (ListView) viewRoot.findViewById(R.id.lvCareGiver);
			lvEquitment = (ListView) viewRoot.findViewById(R.id.lvEquitment);
			
			spinResident = (Spinner) viewRoot.findViewById(R.id.spinResident);
			lblResident = (TextView) viewRoot.findViewById(R.id.lblResidentName);
			txtDateTime = (TextView) viewRoot.findViewById(R.id.txtDateTime);
			// Sets the year on the Calendar shared with the parent and the other tabs, not on a
			// copy.
			parentFragment.selectedDateTime.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			txtDateTime.setOnClickListener(onDateClickListener);
						
			edtCareGiver = (EditText) viewRoot.findViewById(R.id.edtCareGiver);
			
			edtFrom = (EditText) viewRoot.findViewById(R.id.edtFromDate);
			edtTo = (EditText) viewRoot.findViewById(R.id.edtToDate);
			edtShowerRoom = (EditText) viewRoot.findViewById(R.id.txtShowerRoomName);
			edtFloor = (EditText) viewRoot.findViewById(R.id.txtFloorName);
			
			// Both time fields open a time picker on click rather than taking typed text.
			edtFrom.setOnClickListener(listenerFromTime); 
			edtTo.setOnClickListener(listenerToTime);
			
			btnSave = (Button) viewRoot.findViewById(R.id.btnSave);
			btnClear = (Button) viewRoot.findViewById(R.id.btnClear);
			
			
			btnSave.setOnClickListener(onSaveListener);
			// Clear leaves the form: goAvaliableShowerList puts the availability list back on tab
			// 1, replacing this form.
			btnClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
							// Looked up again at click time; when the lookup fails nothing is
							// swapped, though the menu label below is still written.
							ShowerMainFragment frament = (ShowerMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ShowerMainFragment");
							if(frament != null){
								frament.goAvaliableShowerList();
							}
							
							showerSelectedMenu = "Shower Available List";
						}
						catch(Exception e){
							
						}
				}
			});
			
			
			// With a slot, the fields show its times and names converted from server format, and
			// date, floor and room are locked so the plan stays in that room.
			if(selectedShower!=null){
				edtFrom.setText(CommonUtils.convertServertoClientTimeStr(selectedShower.getStartTime()));
				edtTo.setText(CommonUtils.convertServertoClientTimeStr(selectedShower.getEndTime()));
				txtDateTime.setText(CommonUtils.convertServertoClientDateStr(selectedShower.getStartTime()));
				edtShowerRoom.setText(selectedShower.getShowerRoomName());
				edtFloor.setText(selectedShower.getFloorName());	
				edtFloor.setFocusable(false);
				edtShowerRoom.setEnabled(false);
				txtDateTime.setEnabled(false);
			}
			
			// A resident fixed by the parent hides the picker; otherwise the resident list is
			// fetched over SOAP with request 9, which ends in onParse filling the spinner.
			if(parentFragment.theResident != null) {
				spinResident.setVisibility(View.GONE);
				lblResident.setVisibility(View.GONE);
				getAppActionBar().setTitle("");
			} else {
				spinResident.setVisibility(View.VISIBLE);
				lblResident.setVisibility(View.VISIBLE);
				// Shows the progress view until a response arrives.
				callWebService(); 
			}
			
			
			// These lists are created before the loads start, so the check callbacks and the
			// adapters built in onJSONParse have lists to use.
			listSelectedUser = new ArrayList<CareGiverItem>();
			listEquipment = new ArrayList<EquitmentItem>();
			listSelectedEquipment = new ArrayList<EquitmentItem>();
			listUser = new ArrayList<CareGiverItem>();
			// Caregivers come back under code 26 and equipment under code 16, each through
			// onJSONResponse and then onJSONParse.
			loadCareGiver();
			loadEquitment();
			
			btnSave.setOnClickListener(onSaveListener);
			// Must come after btnSave is found, since it may hide that button.
			handlePermission();
			setLabels();
			return viewRoot;
		}
		
		/**
		 * Label text comes from a helper given this string resource; any failure leaves the
		 * label's existing text.
		 */
		void setLabels() {
			try{
				lblResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(),R.string.label_resident));
			}
			catch(Exception e){
				
			}
		}
		
		/**
		 * Each right is granted when either the resident-menu or the general-menu permission
		 * grants it.
		 */
		void handlePermission(){
			bUserPermissionCanAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_MYDAIRY_SHOWER") || PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_SHOWER");
			bUserPermissionCanEdit = PermissionHelper.ResidentMenuCanEdit("TABL_R_MYDAIRY_SHOWER")  || PermissionHelper.GeneralMenuCanEdit("TABL_G_CALENDAR_SHOWER");
			bUserPermissionCanDelete = PermissionHelper.ResidentMenuCanDelete("TABL_R_MYDAIRY_SHOWER")  || PermissionHelper.GeneralMenuCanDelete("TABL_G_CALENDAR_SHOWER");
			// Only the add right matters in this form; INVISIBLE hides Save but keeps its space in
			// the layout.
			if(!bUserPermissionCanAdd){
				btnSave.setVisibility(View.INVISIBLE);
			}			
		}
		/**
		 * Hides the lists, the title row and the bottom actions while a request is out;
		 * hideProgress reverses every one of these.
		 */
		public void showProgress() {
				progressBar.setVisibility(View.VISIBLE);
				lvEquitment.setVisibility(View.GONE);
				lvCareGiver.setVisibility(View.GONE);
				llLayout.setVisibility(View.GONE);
				viewBottomActions.setVisibility(View.GONE);
		}

		/**
		 * Called on every JSON reply, so the first reply to arrive shows the form again even while
		 * other loads are still out.
		 */
		public void hideProgress() {
				progressBar.setVisibility(View.GONE);
				lvEquitment.setVisibility(View.VISIBLE);
				lvCareGiver.setVisibility(View.VISIBLE);
				llLayout.setVisibility(View.VISIBLE);
				viewBottomActions.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Fetches the resident list over SOAP; the reply is routed by request ID 9 in onResponse.
		 */
		public void callWebService() {
			showProgress();
			WebService.doGetMyPatientRecord(9, this,	new RequestGetMyPatientRecord(getActivity()), false);
		}
		
		/**
		 * Sorts listPatients in place before building the adapter, so spinner position i is
		 * listPatients index i, which save relies on.
		 */
		private void setResidentSpinner() {
				if(listPatients != null){
					Collections.sort(listPatients, new SortHelper.ResidentListCompare_A());
					patientSpinnerAdapter = new PatientListAdapter(getActivity(), listPatients, true);
					spinResident.setAdapter(patientSpinnerAdapter);

				}
		}
		
		private void loadCareGiver() {
			// Sends the stored token; the last argument passes the current online-mode flag.
			JSONWebService.doGetCareGiverRecord(26, this, new RequestGetCareGiverRecord(getActivity(), SharedPreferenceUtils.getTokenId(getActivity())), NetworkHelper.HasAppInOnlineMode);
		}
		
		private void loadEquitment() {
			JSONWebService.doFetchEquipmentForShowerPlanning(16, this, new RequestFetchEquipmentForShowerPlanning(getActivity(), SharedPreferenceUtils.getTokenId(getActivity())), NetworkHelper.HasAppInOnlineMode);
		}
		
		/**
		 * Only ACTIION_SHOWER_DATE is handled: the picked date replaces selectedFromDateTime and
		 * is shown with format code 9.
		 */
		public void setDateInfo(Calendar newCalendar, String ACTION) {
			if (ACTION.equalsIgnoreCase(ACTIION_SHOWER_DATE)) {
				selectedFromDateTime = newCalendar;
				txtDateTime.setText(CommonUtils.getFormattedDate(newCalendar, 9));
			}
		}
		
		/**
		 * Routes a picked time to the start or end field; any other action string is ignored.
		 */
		public void setTimeInfo(Calendar newDate, String ACTION) {
			if (ACTION.equalsIgnoreCase(ACTIION_SHOWER_FROM_DATE_TIME)) {
				selectedFromDateTime = newDate;
				edtFrom.setText(CommonUtils.convertServertoClientTimeStr(newDate));

			} else if (ACTION.equalsIgnoreCase(ACTIION_SHOWER_TO_DATE_TIME)) {
				selectedToDateTime = newDate;
				edtTo.setText(CommonUtils.convertServertoClientTimeStr(newDate));

			}
		}

		public void resetEditFields() {
		}
		
		View.OnClickListener selectParticipantClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};

		View.OnClickListener onDateClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the date picker seeded with the parent's shared Calendar; the date field
				// is disabled when a slot is prefilled, so this runs only without one.
				AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_SHOWER_DATE, "Shower Date",	parentFragment.selectedDateTime, true);
			}
		};
		
		
		/**
		 * Gathers the form into a create request; there is no check on empty fields before it is
		 * sent.
		 */
		View.OnClickListener onSaveListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PatientProfile selectedPatient = null;
				String patientReferenceNo = "";
				
				// A resident fixed by the parent wins; otherwise the spinner's position indexes
				// listPatients, which must have been loaded.
				if(parentFragment.theResident != null) {
					selectedPatient = parentFragment.theResident;
					patientReferenceNo = selectedPatient.getPatientReferenceNo();
				} else {
					int selectedIndex = spinResident.getSelectedItemPosition();
					selectedPatient = listPatients.get(selectedIndex);
					patientReferenceNo = selectedPatient.getPatientReferenceNo();
				}
				
				// The request has room for three caregiver ids; with one or two checked, only the
				// first one or two are filled and the rest stay "".
				String careGiverID1 = "";
				String careGiverID2 = "";
				String careGiverID3 = "";
				if(listSelectedUser!= null && listSelectedUser.size() > 0){
					
					if(listSelectedUser.size() == 1)
						careGiverID1 = String.valueOf(listSelectedUser.get(0).getCareGiverProfileID());
					if(listSelectedUser.size() == 2){
						careGiverID1 = String.valueOf(listSelectedUser.get(0).getCareGiverProfileID());
						careGiverID2 = String.valueOf(listSelectedUser.get(1).getCareGiverProfileID());
					}
					if(listSelectedUser.size() == 3){
						careGiverID1 = String.valueOf(listSelectedUser.get(0).getCareGiverProfileID());
						careGiverID2 = String.valueOf(listSelectedUser.get(1).getCareGiverProfileID());
						careGiverID3 = String.valueOf(listSelectedUser.get(2).getCareGiverProfileID());
					}
				}
				
				// Equipment ids fill the same three places in check order; for example two checked
				// items set the first and second id and leave the third "".
				String equipmentID1 ="";
				String equipmentID2 ="";
				String equipmentID3 ="";
				if(listSelectedEquipment!= null && listSelectedEquipment.size() > 0){					
					if(listSelectedEquipment.size() == 1)
						equipmentID1 = String.valueOf(listSelectedEquipment.get(0).getEquipmentID());
					if(listSelectedEquipment.size() == 2){
						equipmentID1 = String.valueOf(listSelectedEquipment.get(0).getEquipmentID());
						equipmentID2 = String.valueOf(listSelectedEquipment.get(1).getEquipmentID());
					}
					if(listSelectedEquipment.size() == 3){
						equipmentID1 = String.valueOf(listSelectedEquipment.get(0).getEquipmentID());
						equipmentID2 = String.valueOf(listSelectedEquipment.get(1).getEquipmentID());
						equipmentID3 = String.valueOf(listSelectedEquipment.get(2).getEquipmentID());
					}
				}
								
				// Picked times take the date of the selected available slot
				String startTime = "";
				String endTime = "";
				// Picking 14:30 gives a Calendar for the day it was picked at 14:30; the next
				// lines move it onto the slot's day before it is converted to server format.
				if(selectedShower != null){
					if(selectedFromDateTime != null){	
						selectedFromDateTime.set(Calendar.YEAR, CommonUtils.convertServertoClient(selectedShower.getStartTime()).get(Calendar.YEAR));
						selectedFromDateTime.set(Calendar.MONTH, CommonUtils.convertServertoClient(selectedShower.getStartTime()).get(Calendar.MONTH));
						selectedFromDateTime.set(Calendar.DAY_OF_MONTH, CommonUtils.convertServertoClient(selectedShower.getStartTime()).get(Calendar.DAY_OF_MONTH));
						startTime = CommonUtils.convertClienttoServer(selectedFromDateTime);
					}
					else{
						// An untouched time sends the slot's own server-format string unchanged.
						startTime = selectedShower.getStartTime();
					}
					
					if(selectedToDateTime != null) {
						selectedToDateTime.set(Calendar.YEAR, CommonUtils.convertServertoClient(selectedShower.getStartTime()).get(Calendar.YEAR));
						selectedToDateTime.set(Calendar.MONTH, CommonUtils.convertServertoClient(selectedShower.getStartTime()).get(Calendar.MONTH));
						selectedToDateTime.set(Calendar.DAY_OF_MONTH, CommonUtils.convertServertoClient(selectedShower.getStartTime()).get(Calendar.DAY_OF_MONTH));
						endTime= CommonUtils.convertClienttoServer(selectedToDateTime);
					} else
						endTime= selectedShower.getEndTime();
				}
				
				// Floor and room ids come from the slot, not from the on-screen text fields.
				RequestCreateShowerPlan request = new RequestCreateShowerPlan(getActivity(),	SharedPreferenceUtils.getTokenId(getActivity()),
						String.valueOf(selectedShower.getFloorID()), patientReferenceNo, startTime, endTime, String.valueOf(selectedShower.getShowerRoomID()),
						careGiverID1, careGiverID2, careGiverID3, equipmentID1, equipmentID2, equipmentID3);
				
				
				
				// Sent with code 18; the outcome is shown by the code-18 branch of onJSONParse.
				JSONWebService.doCreateShowerPlan(18, CalendarShowerCreateFragment.this, request);
			}
		};

		/**
		 * Opens the full-screen text editor with the field's text, cursor position and input type;
		 * ACTION is the request code that onActivityResult later matches.
		 */
		public void onExpandEditText(View v, int ACTION) {
			currentSelectedEditText = (EditText)v;
			Intent mIntent = new Intent(getActivity(), EditTextActivity.class);
			mIntent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
			mIntent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
			mIntent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
			// The fragment is named as the caller so the result comes back to this fragment's
			// onActivityResult.
			getActivity().startActivityFromFragment(this, mIntent, ACTION);
			getActivity().overridePendingTransition(0, 0);
		}
		
		/**
		 * Writes into the field recorded by onExpandEditText, so that call must have happened
		 * first.
		 */
		public void setTextToEditText(String result) {
			resetEditFields();
			currentSelectedEditText.setText(result);
			currentSelectedEditText.setCursorVisible(true);
			currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
		}
		
		
		/**
		 * Maps field ids to editor request codes: event name 1, location 2, description 4.
		 */
		View.OnClickListener listenerEdit = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.edtDescription:
					onExpandEditText(v, 4);
					break;
				case R.id.edtEventName:
					onExpandEditText(v, 1);
					break;
				case R.id.edtLocation:
					onExpandEditText(v, 2);					
					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * The picker opens at the current time in 12-hour mode (the false argument turns off
		 * 24-hour view).
		 */
		View.OnClickListener listenerFromTime = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Calendar currentTime = Calendar.getInstance();
				int hour =  currentTime.get(Calendar.HOUR_OF_DAY);
				int minute = currentTime.get(Calendar.MINUTE);
				TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {				
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Keeps today's date and the current seconds; only hour and minute come
						// from the picker.
						Calendar dateTime = Calendar.getInstance();
						dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
						dateTime.set(Calendar.MINUTE, minute);
						selectedFromDateTime = dateTime;
						edtFrom.setText(CommonUtils.convertServertoClientTimeStr(dateTime));
					}
				}, hour, minute, false);
				mTimePicker.setTitle("Select Time");				
				mTimePicker.show();
			}
		};
		
		View.OnClickListener listenerToTime = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Calendar currentTime = Calendar.getInstance();
				int hour =  currentTime.get(Calendar.HOUR_OF_DAY);
				int minute = currentTime.get(Calendar.MINUTE);
				TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {				
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						Calendar dateTime = Calendar.getInstance();
						dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
						dateTime.set(Calendar.MINUTE, minute);
						selectedToDateTime = dateTime;
						edtTo.setText(CommonUtils.convertServertoClientTimeStr(dateTime));
					}
				}, hour, minute, false);
				mTimePicker.setTitle("Select Time");				
				mTimePicker.show();
			}
		};
		
		/**
		 * Expects an intent carrying a "RESULT" string, which is trimmed; codes 1 to 4 all write
		 * it into the field being edited.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			String result = data.getStringExtra("RESULT").trim();
			switch (requestCode) {
				case 1:
				case 2:
				case 3:
				case 4:
			    	setTextToEditText(result);
			    	break;
			}
		}

		
		
		/**
		 * Replies arriving after the fragment left its activity are dropped; on success the data
		 * goes to the parser for that code, and parsed results come back through onJSONParse with
		 * the same code.
		 */
		@Override
		public void onJSONResponse(ResponseStatus responseStatus, String data, int serviceAPI) {	
			if (!isAdded())
				return;
			// Reveals the form on any reply, success or failure.
			hideProgress();
			if(responseStatus != null && responseStatus.isSuccess() == true) {
				if (serviceAPI == 16) {
					new ParserFetchEquipmentForShowerPlanning(data, serviceAPI, responseStatus, this).execute();
				}
				if (serviceAPI == 18) {
					new ParserCreateShowerPlan(data, serviceAPI, responseStatus, this).execute();
				}
				if (serviceAPI == 26) {
					new ParserGetCareGiverRecord(data, serviceAPI, responseStatus, this).execute();
				}
			}
		}
		

		/**
		 * Turns parsed replies into lists and dialogs; a null response is ignored apart from
		 * hiding progress.
		 */
		@Override
	    public void onJSONParse(int serviceAPI, Response webServiceResponse) {
			if (!isAdded())
				return;
			
			if(webServiceResponse != null) {
				if (serviceAPI == 16) {
					// Equipment list with nothing preselected, since a new plan has no earlier
					// choices.
					ResponseFetchEquipmentForShowerPlanning response = (ResponseFetchEquipmentForShowerPlanning)webServiceResponse;
					listEquipment = response.getItem().getResult();
					ShowerEquitmentListAdapter adapter = new ShowerEquitmentListAdapter(getActivity(), this, listEquipment, null);
					lvEquitment.setAdapter(adapter);
				}
								
				if (serviceAPI == 26) {
					ResponseGetCareGiverRecord response = (ResponseGetCareGiverRecord)webServiceResponse;
					// An empty or missing result keeps the earlier list, so the adapter is still
					// given a non-null list.
					if(response != null && response.getItem() != null && response.getItem().getResult() != null && response.getItem().getResult().size() > 0){
						listUser = response.getItem().getResult();
						
					}					
					ShowerStaffListAdapter adapter = new ShowerStaffListAdapter(getActivity(), this, listUser, null); 
					lvCareGiver.setAdapter(adapter);
				}				
				
				// Create result: success with a result shows the success text; otherwise the
				// server's message is shown, or "Failed." when there is none.
				if (serviceAPI == 18) {
					ResponseCreateShowerPlan response = (ResponseCreateShowerPlan) webServiceResponse;
					// Both status and result must be present; every one of these dialogs uses the
					// action tag "ACTION_SAVE_SUCCESS" whatever the outcome.
					if (response.getItem().getStatus().isSuccess() && response.getItem().getResult() != null) {
						AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "New shower plan have created successfully.", "ACTION_SAVE_SUCCESS", "OK");	
					} else {
						if (response.getItem().getStatus() != null && response.getItem().getStatus().getMessage() != null) {
							AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", response.getItem().getStatus().getMessage(), "ACTION_SAVE_SUCCESS", "OK");
						} else {
							AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Failed.", "ACTION_SAVE_SUCCESS", "OK");
						}
					}
				}
			}
			hideProgress();

		}
		
		/**
		 * A failed call only hides the progress view; no message is shown.
		 */
		@Override
		public void onJSONError(ResponseStatus responseStatus, int serviceAPI, MobiException mobiExec) {
			if (!isAdded())
				return;
			hideProgress();
		}
		

		/**
		 * SOAP reply for the resident list; only request 9 with a status and a body is parsed, and
		 * the parsed list comes back through onParse.
		 */
		@Override
		public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject soapObject, SoapPrimitive soapPrimitive, String message, int requestID) {
			if (!isAdded())
				return;
			hideProgress();
			if (requestID == 9 && status != null && soapObject != null) {
				new ParserGetPatientRecord(soapObject, requestID, this, getActivity()).execute();
			}
		}

		/**
		 * A non-empty list fills the spinner; an empty one leaves the spinner without an adapter.
		 */
		@Override
		public void onParse(int requestID, Response webServiceResponse) {
			if (!isAdded())
				return;
			if (9 == requestID && webServiceResponse != null) {
				ResponseGetPatientRecord response = ((ResponseGetPatientRecord)webServiceResponse);
				listPatients = response.getListPatients();
				
				if(listPatients != null && listPatients.size() > 0) {
					setResidentSpinner();
				}
			}
		}

		@Override
		public void onError(int requestId, MobiException mobiExec) {
			
		}

		/**
		 * Adds or removes the caregiver as its box changes; removal uses equals, and a repeated
		 * check adds the item a second time.
		 */
		@Override
		public void onChecked(CareGiverItem item, boolean isChecked) {
			try {
				if (isChecked){
					listSelectedUser.add(item);
				}
				else{
					listSelectedUser.remove(item);
				}
			}
			catch (Exception e) {
			}
		}

		/**
		 * Same bookkeeping for equipment, feeding the three equipment ids at save.
		 */
		@Override
		public void onEquitmentChecked(EquitmentItem item, boolean isChecked) {
			try {
				if (isChecked){
					listSelectedEquipment.add(item);
				}
				else{
					listSelectedEquipment.remove(item);
				}
			}
			catch (Exception e) {
			}
			
		}
}
	
	/**
	 * Form for an existing plan: it shows the plan, lets a pending plan be set to taken or
	 * declined with a temperature answer and two confirmation boxes, and can update, delete or
	 * mark it done after a consent dialog.
	 */
	public static class CalendarShowerPlanUpdateFragment extends MobiFragment
		implements JSONWebServiceInterface, ShowerStaffListAdapter.ShowerStaffListAdapterListener, ShowerEquitmentListAdapter.ShowerEquitmentListAdapterListener, WebServiceInterface, Dialog_ShowerUserConsent.Dialog_ShowerUserConsentListener {
		
		public static final String TAG = "CalendarShowerPlanUpdateFragment";
		ShowerMainFragment parentFragment;
		
		LayoutInflater mInflater;
		
		TextView txtDateTime;
		TextView lblResident;
		Spinner spinResident;
		EditText edtCareGiver;
		
		ProgressBar progressBar;
		LinearLayout llLayout;
		RelativeLayout viewBottomActions;
		ListView lvCareGiver, lvEquitment;
		
		public static final String ACTIION_SHOWER_FROM_DATE_TIME = "ACTIION_SHOWER_FROM_DATE_TIME";
		public static final String ACTIION_SHOWER_TO_DATE_TIME = "ACTIION_SHOWER_TO_DATE_TIME";
		public static final String ACTIION_SHOWER_DATE = "ACTIION_SHOWER_DATE";
		/**
		 * The plan being edited; onCreateView's status switches and the save, delete and done
		 * handlers all read it, so it must be non-null.
		 */
		public CalendarShower selectedShower;
		EditText currentSelectedEditText;
		
		ArrayList<CareGiverItem> listUser;
		ArrayList<CareGiverItem> listSelectedUser;
		
		ArrayList<EquitmentItem> listEquipment;
		ArrayList<EquitmentItem> listSelectedEquipment;
		
		Calendar selectedFromDateTime = null;
		Calendar selectedToDateTime = null;
		
		MasterLookupSQLiteHelper dbMasterLoop;
		CuraUserSQLiteHelper dbUser;
		
		int selectedID;
		
		ArrayList<MasterLookup> arlFloor;
		Button btnSave,btnDelete,btnClose;
		EditText edtFrom;
		EditText edtTo;
		EditText edtFloor;
		EditText edtShowerRoom;
		PatientListAdapter patientSpinnerAdapter;
		ArrayList<PatientProfile> listPatients;
		ArrayList<PatientProfile> arlSelectedResident = new ArrayList<PatientProfile>();		
		ArrayList<SpinnerTextValueImageData> listAssignTo;
		SpinnerTextImageAdapter adapter;
		ArrayList<User> listCaregiver;
		/**
		 * rdoStatus picks pending, taken or declined; rdoTemperature holds the yes/no answer shown
		 * only for a taken plan.
		 */
		RadioGroup rdoStatus;
		RadioGroup rdoTemperature;
		RadioButton rdoPending;
		RadioButton rdoTaken;
		RadioButton rdoDecline;
		RadioButton rdo_yes;
		RadioButton rdo_no;
		LinearLayout rdoLayout;
		/**
		 * Set by the status listener to "P", "T" or "D"; save reads the radio group itself
		 * instead.
		 */
		String selectedStatus;
		Button btnDone;
		EditText edtReason;
		CheckBox chk1;
		CheckBox chk2;
		ScrollView scrollView;
		
		/**
		 * Holds the controls that only apply to a taken plan; shown only while Taken is checked.
		 */
		LinearLayout takenLayout;
		
		public CalendarShowerPlanUpdateFragment(){
			
		}
		
		public  CalendarShowerPlanUpdateFragment(CalendarShower calendarItem){
			this.selectedShower = calendarItem;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
		}
		 
		public CalendarShowerPlanUpdateFragment newInstance(CalendarShower calendarItem){
			return new CalendarShowerPlanUpdateFragment(calendarItem);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			// This layout carries the status, temperature and confirmation controls on top of the
			// create form's fields.
			View  viewRoot = inflater.inflate(R.layout.fragment_calendar_shower_update, container, false);			

			mInflater = inflater;
			
			// Found by tag as in the create form; used without a null check.
			parentFragment = (ShowerMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ShowerMainFragment");
			dbUser = new CuraUserSQLiteHelper(getActivity());
			dbMasterLoop = new MasterLookupSQLiteHelper(getActivity());		
			
			progressBar = (ProgressBar) viewRoot.findViewById(R.id.loadingProgressBar);
			llLayout = (LinearLayout) viewRoot.findViewById(R.id.llTitle);
			viewBottomActions = (RelativeLayout)viewRoot.findViewById(R.id.viewBottomActions);
			
			lvCareGiver = (ListView) viewRoot.findViewById(R.id.lvCareGiver);
			lvEquitment = (ListView) viewRoot.findViewById(R.id.lvEquitment);
			
			spinResident = (Spinner) viewRoot.findViewById(R.id.spinResident);
			lblResident = (TextView) viewRoot.findViewById(R.id.lblResidentName);
			txtDateTime = (TextView) viewRoot.findViewById(R.id.txtDateTime);
			// Again sets the year on the Calendar shared with the parent, not on a copy.
			parentFragment.selectedDateTime.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			txtDateTime.setOnClickListener(onDateClickListener);
			
			rdoLayout = (LinearLayout)viewRoot.findViewById(R.id.rdoLayout);
						
			edtCareGiver = (EditText) viewRoot.findViewById(R.id.edtCareGiver);
			
			edtFrom = (EditText) viewRoot.findViewById(R.id.edtFromDate);
			edtTo = (EditText) viewRoot.findViewById(R.id.edtToDate);
			edtShowerRoom = (EditText) viewRoot.findViewById(R.id.txtShowerRoomName);
			edtFloor = (EditText) viewRoot.findViewById(R.id.txtFloorName);
			
			edtFrom.setOnClickListener(listenerFromTime); 
			edtTo.setOnClickListener(listenerToTime);
			
			btnSave = (Button) viewRoot.findViewById(R.id.btnSave);
			btnDelete = (Button) viewRoot.findViewById(R.id.btnClear);
			btnClose  = (Button) viewRoot.findViewById(R.id.btnClose);
			btnDone = (Button) viewRoot.findViewById(R.id.btnDone);
			
			rdoStatus = (RadioGroup)viewRoot.findViewById(R.id.rdoStatus);
			takenLayout = (LinearLayout)viewRoot.findViewById(R.id.takenLayout);
			rdoTemperature = (RadioGroup)viewRoot.findViewById(R.id.rdoTemperature);
			edtReason = (EditText) viewRoot.findViewById(R.id.edtReason);
			rdoPending = (RadioButton)viewRoot.findViewById(R.id.rdoPending);
			rdoTaken = (RadioButton)viewRoot.findViewById(R.id.rdoTaken);
			rdoDecline= (RadioButton)viewRoot.findViewById(R.id.rdoDecline);
			rdo_yes = (RadioButton)viewRoot.findViewById(R.id.rdo_yes);
			rdo_no= (RadioButton)viewRoot.findViewById(R.id.rdo_no);
			scrollView = (ScrollView)viewRoot.findViewById(R.id.scrollView);
			chk1 = (CheckBox)viewRoot.findViewById(R.id.chk1);
			chk2 = (CheckBox)viewRoot.findViewById(R.id.chk2);
			
			// Registered before the prefill below, so checking a radio button there also runs this
			// listener and sets the layouts and selectedStatus.
			rdoStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rdoPending:{

                            takenLayout.setVisibility(View.GONE);
                            edtReason.setVisibility(View.GONE);
                            selectedStatus = "P";
                            break;
                        }
                        case R.id.rdoTaken: {
                            takenLayout.setVisibility(View.VISIBLE);
                            edtReason.setVisibility(View.GONE);
                            selectedStatus = "T";
                            break;
                        }
                        case R.id.rdoDecline: {
                            takenLayout.setVisibility(View.GONE);
                            edtReason.setVisibility(View.VISIBLE);
                            selectedStatus = "D";
                            break;
                        }
                        default: {
                        }
                    }
					// Scrolls down so the fields just shown come into view.
					scrollView.smoothScrollTo(0,scrollView.getBottom());
				}
			});
			// The Clear button of the shared layout is reused as Delete.
			btnDelete.setText("Delete");
			// Room and floor names are read from the plan's nested shower room, which the plan
			// list filled from its floor spinner before opening this form.
			if(selectedShower!=null){
				edtFrom.setText(CommonUtils.convertServertoClientTimeStr(selectedShower.getStartTime()));
				edtTo.setText(CommonUtils.convertServertoClientTimeStr(selectedShower.getEndTime()));
				txtDateTime.setText(CommonUtils.convertServertoClientDateStr(selectedShower.getStartTime()));
				edtShowerRoom.setText(selectedShower.getShowerRoom().getShowerRoomName());				
				edtFloor.setText(selectedShower.getShowerRoom().getFloorName());
				
				edtFloor.setFocusable(false);
				edtShowerRoom.setEnabled(false);
				txtDateTime.setEnabled(false);
				edtReason.setText(selectedShower.Reason);
				// Every status control starts disabled; the switch below enables them again only
				// for a pending plan.
				edtReason.setEnabled(false);
				
				rdoPending.setEnabled(false);
				rdoTaken.setEnabled(false);
				rdoDecline.setEnabled(false);
				rdo_yes.setEnabled(false);
				rdo_no.setEnabled(false);
				
				chk1.setEnabled(false);
				chk2.setEnabled(false);
				// Only a pending plan stays editable
				switch(selectedShower.Taken){
					// A switch on a String throws NullPointerException when Taken is null, so the
					// plan must carry a status; unknown values hide both the taken and reason
					// sections.
					case "T":{
						takenLayout.setVisibility(View.VISIBLE);
						takenLayout.requestFocus();
						edtReason.setVisibility(View.GONE);
						// Checking the button here also fires the status listener registered
						// above.
						rdoTaken.setChecked(true);
						break;
					}
					case "P":{
						takenLayout.setVisibility(View.GONE);
						edtReason.setVisibility(View.GONE);
						rdoPending.setChecked(true);

						edtReason.setEnabled(true);
						rdoPending.setEnabled(true);
						rdoTaken.setEnabled(true);
						rdoDecline.setEnabled(true);
						rdo_yes.setEnabled(true);
						rdo_no.setEnabled(true);
						chk1.setEnabled(true);
						chk2.setEnabled(true);
						break;
					}
					case "D":{
						takenLayout.setVisibility(View.GONE);
						edtReason.setVisibility(View.VISIBLE);
						edtReason.requestFocus();
						rdoDecline.setChecked(true);
						break;
					}
					default :{
						takenLayout.setVisibility(View.GONE);
						edtReason.setVisibility(View.GONE);
					}
				}
				// Same null rule for TemperatureCheck; any value other than "Y" or "N" leaves both
				// answers unchecked.
				switch(selectedShower.TemperatureCheck) {
					case "Y":{
						rdo_yes.setChecked(true);
						break;
					}
					case "N":{
						rdo_no.setChecked(true);
						break;
					}
					default:{
						rdo_yes.setChecked(false);
						rdo_no.setChecked(false);
					}
				}

				chk2.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(),R.string.shower_cofirm_residentidentification));
				chk1.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(),R.string.shower_cofirm_residentconsent));
				// chk1 follows ResidentIdentified and chk2 follows ResidentTakeshower; save sends
				// the two boxes in that same order.
				if(CommonFunctions.isTrue(selectedShower.ResidentIdentified)){
					chk1.setChecked(true);
				}

				if(CommonFunctions.isTrue(selectedShower.ResidentTakeshower)){
					chk2.setChecked(true);
				}

				// Applies the event-status and permission rules to the buttons once the fields are
				// filled.
				handleDisplayBasedOnStatus();
			}

			// Same resident handling as the create form: a fixed resident hides the picker,
			// otherwise the list is fetched over SOAP.
			if(parentFragment.theResident!=null){
				spinResident.setVisibility(View.GONE);
				lblResident.setVisibility(View.GONE);
				getAppActionBar().setTitle("");
			} else {
				spinResident.setVisibility(View.VISIBLE);
				lblResident.setVisibility(View.VISIBLE);
				callWebService(); 
			}
			
			
			// Created before the loads, whose replies add the plan's existing caregivers and
			// equipment to the selected lists.
			listSelectedUser = new ArrayList<CareGiverItem>();
			listEquipment = new ArrayList<EquitmentItem>();
			listSelectedEquipment = new ArrayList<EquitmentItem>();
			listUser = new ArrayList<CareGiverItem>();
			// Caregivers come back under code 26 and equipment under code 16.
			loadCareGiver();
			loadEquitment();
			
			// Delete and Done act at once on the stored plan; Close swaps back to the availability
			// list.
			btnDelete.setOnClickListener(onDeleteListener);
			btnDone.setOnClickListener(onDoneListener);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
						ShowerMainFragment frament = (ShowerMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ShowerMainFragment");
						if(frament != null){
							frament.goAvaliableShowerList();
						}
					
					showerSelectedMenu = "Shower Available List";
					}
					catch(Exception e){
						
					}
				}
			});
			
			
			btnSave.setOnClickListener(onSaveListener);
			handlePermission();
			setLabels();

			// Runs after handlePermission, so a taken or declined plan loses Delete, and a
			// declined plan also loses Save, whatever the user's rights.
			switch(selectedShower.Taken){
				case "T":{
					if(btnDelete.getVisibility() == View.VISIBLE){
						btnDelete.setVisibility(View.INVISIBLE);
					}
					break;
				}
				case "D":{
					// RadioGroup.setEnabled does not reach its child buttons; those were already
					// disabled above for every status other than "P".
					rdoStatus.setEnabled(false);
					rdoTemperature.setEnabled(false);
					if(btnDelete.getVisibility() == View.VISIBLE){
						btnDelete.setVisibility(View.INVISIBLE);
					}
					if(btnSave.getVisibility() == View.VISIBLE){
						btnSave.setVisibility(View.INVISIBLE);
					}
					break;
				}
			}
			return viewRoot;
		}
		
		void setLabels() {
			try{
				lblResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(),R.string.label_resident));
			}
			catch(Exception e){
				
			}
		}
		
		/**
		 * Rights are read as in the create form. Save is hidden when the user lacks edit rights,
		 * and delete when the user lacks delete rights.
		 */
		void handlePermission(){
			bUserPermissionCanAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_MYDAIRY_SHOWER") || PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_SHOWER");
			bUserPermissionCanEdit = PermissionHelper.ResidentMenuCanEdit("TABL_R_MYDAIRY_SHOWER")  || PermissionHelper.GeneralMenuCanEdit("TABL_G_CALENDAR_SHOWER");
			bUserPermissionCanDelete = PermissionHelper.ResidentMenuCanDelete("TABL_R_MYDAIRY_SHOWER")  || PermissionHelper.GeneralMenuCanDelete("TABL_G_CALENDAR_SHOWER");
			// Only ever hides, never shows again, so calling it again from
			// handleDisplayBasedOnStatus cannot undo a hide made by the status checks.
			if(!bUserPermissionCanEdit){
				btnSave.setVisibility(View.INVISIBLE);
			}			
			if(!bUserPermissionCanDelete){
				btnDelete.setVisibility(View.INVISIBLE);
			}
		}
		
		public void showProgress() {
				progressBar.setVisibility(View.VISIBLE);
				lvEquitment.setVisibility(View.GONE);
				lvCareGiver.setVisibility(View.GONE);
				llLayout.setVisibility(View.GONE);
				viewBottomActions.setVisibility(View.GONE);
		}

		/**
		 * Called on each JSON reply; the SOAP reply in this form does not call it.
		 */
		public void hideProgress() {
				progressBar.setVisibility(View.GONE);
				lvEquitment.setVisibility(View.VISIBLE);
				lvCareGiver.setVisibility(View.VISIBLE);
				llLayout.setVisibility(View.VISIBLE);
				viewBottomActions.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Fetches residents under request ID 9; the list lands in onParse.
		 */
		public void callWebService() {
			showProgress();
			WebService.doGetMyPatientRecord(9, this,	new RequestGetMyPatientRecord(getActivity()), false);
		}
		
		/**
		 * Sorts in place so spinner positions match listPatients indices, then moves the spinner
		 * onto the plan's resident.
		 */
		private void setResidentSpinner() {
				if(listPatients != null){
					Collections.sort(listPatients, new SortHelper.ResidentListCompare_A());
					patientSpinnerAdapter = new PatientListAdapter(getActivity(), listPatients, true);
					spinResident.setAdapter(patientSpinnerAdapter);

					// Preselect the resident of the plan being edited
					if(selectedShower!=null) {
						for (int i = 0; i < listPatients.size(); i++) {
							// Both reference numbers are trimmed and compared ignoring case; the
							// first match wins, and no match leaves the spinner at position 0.
							if (selectedShower.getResidentRefNo().trim().equalsIgnoreCase(listPatients.get(i).getPatientReferenceNo().trim())) {
								spinResident.setSelection(i);
								break;
							}
						}
					}
				}
		}
		
		private void loadCareGiver() {
			JSONWebService.doGetCareGiverRecord(26, this, new RequestGetCareGiverRecord(getActivity(), SharedPreferenceUtils.getTokenId(getActivity())), NetworkHelper.HasAppInOnlineMode);
		}
		
		private void loadEquitment() {
			JSONWebService.doFetchEquipmentForShowerPlanning(16, this, new RequestFetchEquipmentForShowerPlanning(getActivity(), SharedPreferenceUtils.getTokenId(getActivity())), NetworkHelper.HasAppInOnlineMode);
		}
		
		/**
		 * The picked date replaces selectedFromDateTime; save then converts that Calendar as the
		 * start time.
		 */
		public void setDateInfo(Calendar newCalendar, String ACTION) {
			if (ACTION.equalsIgnoreCase(ACTIION_SHOWER_DATE)) {
				selectedFromDateTime = newCalendar;
				txtDateTime.setText(CommonUtils.getFormattedDate(newCalendar, 9));
			}
		}
		
		public void setTimeInfo(Calendar newDate, String ACTION) {
			if (ACTION.equalsIgnoreCase(ACTIION_SHOWER_FROM_DATE_TIME)) {
				selectedFromDateTime = newDate;
				edtFrom.setText(CommonUtils.convertServertoClientTimeStr(newDate));

			} else if (ACTION.equalsIgnoreCase(ACTIION_SHOWER_TO_DATE_TIME)) {
				selectedToDateTime = newDate;
				edtTo.setText(CommonUtils.convertServertoClientTimeStr(newDate));

			}
		}

		public void resetEditFields() {
		}

		View.OnClickListener onDateClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_SHOWER_DATE, "Shower Date",	parentFragment.selectedDateTime, true);
			}
		};
		
		/**
		 * Opens the consent dialog for the plan's resident with this fragment's TAG; a result of 1
		 * in onShowerUserConsentDialogDismissed sends the mark-done request.
		 */
		View.OnClickListener onDoneListener =  new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Dialog_ShowerUserConsent.newInstance(selectedShower.getResidentRefNo(), TAG).show(getActivity().getSupportFragmentManager(), "Dialog_ShowerUserConsent");
			}
		};
		
		View.OnClickListener onDeleteListener =  new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the delete under code 20 with the plan's record id; no confirmation is
				// asked first.
				JSONWebService.doDeleteShowerPlan(20, CalendarShowerPlanUpdateFragment.this, new RequestDeleteShowerPlan(getActivity(), SharedPreferenceUtils.getTokenId(getActivity()), String.valueOf(selectedShower.getRecordID())));
			}
		};
		
		/**
		 * Checks run in order and the first failure stops the save: offline mode, then a decline
		 * without a reason, then a taken plan without a temperature answer.
		 */
		View.OnClickListener onSaveListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Updates are refused while offline, unlike the loads, which pass the online flag
				// to the service.
				if(!NetworkHelper.HasAppInOnlineMode){
					Toast.makeText(getContext(), "Shower plan SAVE not support in offline mode", Toast.LENGTH_SHORT).show();
					return;
				}
				// For example, Declined checked with an empty reason shows the toast and sends
				// nothing; a reason of only spaces passes this check.
				if(rdoDecline.isChecked() && TextUtils.isEmpty(edtReason.getText().toString())){
					Toast.makeText(getContext(), "Please enter the reason",Toast.LENGTH_SHORT).show();
                    return;
				}

                // A taken plan needs either Yes or No checked for the temperature question.
                if(rdoTaken.isChecked()
                        && !rdo_yes.isChecked()
                        && !rdo_no.isChecked()
                        ) {
					Toast.makeText(getContext(), R.string.question_have_done_temperature_check, Toast.LENGTH_SHORT).show();
					return;
				}

				// Resident comes from the parent when fixed, otherwise from the spinner position
				// in listPatients.
				PatientProfile selectedPatient = null;
				String patientReferenceNo = "";
				
				if(parentFragment.theResident != null) {
					selectedPatient = parentFragment.theResident;
					patientReferenceNo = selectedPatient.getPatientReferenceNo();
				} else {
					int selectedIndex = spinResident.getSelectedItemPosition();
					selectedPatient = listPatients.get(selectedIndex);
					patientReferenceNo = selectedPatient.getPatientReferenceNo();
				}
				
				// Up to three caregiver ids in check order, including those preselected from the
				// plan when the list loaded.
				String careGiverID1 = "";
				String careGiverID2 = "";
				String careGiverID3 = "";
				if(listSelectedUser!= null && listSelectedUser.size() > 0){
					
					if(listSelectedUser.size() == 1)
						careGiverID1 = String.valueOf(listSelectedUser.get(0).getCareGiverProfileID());
					if(listSelectedUser.size() == 2){
						careGiverID1 = String.valueOf(listSelectedUser.get(0).getCareGiverProfileID());
						careGiverID2 = String.valueOf(listSelectedUser.get(1).getCareGiverProfileID());
					}
					if(listSelectedUser.size() == 3){
						careGiverID1 = String.valueOf(listSelectedUser.get(0).getCareGiverProfileID());
						careGiverID2 = String.valueOf(listSelectedUser.get(1).getCareGiverProfileID());
						careGiverID3 = String.valueOf(listSelectedUser.get(2).getCareGiverProfileID());
					}
				}
				
				String equipmentID1 ="";
				String equipmentID2 ="";
				String equipmentID3 ="";
				if(listSelectedEquipment!= null && listSelectedEquipment.size() > 0){					
					if(listSelectedEquipment.size() == 1)
						equipmentID1 = String.valueOf(listSelectedEquipment.get(0).getEquipmentID());
					if(listSelectedEquipment.size() == 2){
						equipmentID1 = String.valueOf(listSelectedEquipment.get(0).getEquipmentID());
						equipmentID2 = String.valueOf(listSelectedEquipment.get(1).getEquipmentID());
					}
					if(listSelectedEquipment.size() == 3){
						equipmentID1 = String.valueOf(listSelectedEquipment.get(0).getEquipmentID());
						equipmentID2 = String.valueOf(listSelectedEquipment.get(1).getEquipmentID());
						equipmentID3 = String.valueOf(listSelectedEquipment.get(2).getEquipmentID());
					}
				}
				
				
				// A Calendar picked in this form is converted as it stands; the date part it
				// carries is the day the picker was used, since nothing here copies in the plan's
				// date.
				String startTime = "";
				String endTime = "";
				if(selectedShower != null){
					if(selectedFromDateTime != null){
						startTime = CommonUtils.convertClienttoServer(selectedFromDateTime);
					}
					else{
						startTime = selectedShower.getStartTime();
					}
					
					if(selectedToDateTime != null) {
						endTime= CommonUtils.convertClienttoServer(selectedToDateTime);
					} else
						endTime= selectedShower.getEndTime();
				}
				// getCheckedRadioButtonId gives -1 when no button is checked, which keeps the "P"
				// default.
				String template = "P";
				switch(rdoStatus.getCheckedRadioButtonId()){
					case R.id.rdoPending:{
						template = "P";
						break;
					}
					case R.id.rdoTaken:{
						template = "T";
						break;
					}
					case R.id.rdoDecline:{
						template = "D";
						break;
					}
				}

				// Sends "Y", "N", or "" when neither answer is checked.
				String temperatureCheck = "";
				if(rdo_yes.isChecked()){
				    temperatureCheck = "Y";
				}
				else if(rdo_no.isChecked()){
				    temperatureCheck = "N";
				}

				// The helper turns each box's state into the string the request carries.
				String residentIdentified = CommonFunctions.getBooleanRepresentation(chk1.isChecked());
				String consentTookShower = CommonFunctions.getBooleanRepresentation(chk2.isChecked());

				// Record id, floor and room come from the stored plan; status, temperature, reason
				// and the two boxes come from the form.
				RequestUpdateShowerPlan request = new RequestUpdateShowerPlan(getActivity(), SharedPreferenceUtils.getTokenId(getActivity()),
                        String.valueOf(selectedShower.getRecordID()),
                        String.valueOf(selectedShower.getShowerRoom().getFloorID()),
						patientReferenceNo,
                        startTime,
                        endTime,
                        String.valueOf(selectedShower.getShowerRoom().getShowerRoomID()),
						careGiverID1,
                        careGiverID2,
                        careGiverID3,
                        equipmentID1,
                        equipmentID2,
                        equipmentID3,
                        template,
						temperatureCheck,
                        edtReason.getText().toString(),
                        residentIdentified,
                        consentTookShower);

				// Sent with code 19; the outcome dialog comes from the code-19 branch of
				// onJSONParse.
				JSONWebService.doUpdateShowerPlan(19, CalendarShowerPlanUpdateFragment.this, request);
			}
		};
		
		
		public void onExpandEditText(View v, int ACTION) {
			currentSelectedEditText = (EditText)v;
			Intent mIntent = new Intent(getActivity(), EditTextActivity.class);
			mIntent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
			mIntent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
			mIntent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
			getActivity().startActivityFromFragment(this, mIntent, ACTION);
			getActivity().overridePendingTransition(0, 0);
		}
		
		public void setTextToEditText(String result) {
			resetEditFields();
			currentSelectedEditText.setText(result);
			currentSelectedEditText.setCursorVisible(true);
			currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
		}
		
		
		View.OnClickListener listenerEdit = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.edtDescription:
					onExpandEditText(v, 4);
					break;
				case R.id.edtEventName:
					onExpandEditText(v, 1);
					break;
				case R.id.edtLocation:
					onExpandEditText(v, 2);					
					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * Same picker as the create form; the chosen hour and minute land on today's date with the
		 * current seconds.
		 */
		View.OnClickListener listenerFromTime = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Calendar currentTime = Calendar.getInstance();
				int hour =  currentTime.get(Calendar.HOUR_OF_DAY);
				int minute = currentTime.get(Calendar.MINUTE);
				TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {				
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						Calendar dateTime = Calendar.getInstance();
						dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
						dateTime.set(Calendar.MINUTE, minute);
						selectedFromDateTime = dateTime;
						edtFrom.setText(CommonUtils.convertServertoClientTimeStr(dateTime));
					}
				}, hour, minute, false);
				mTimePicker.setTitle("Select Time");				
				mTimePicker.show();
			}
		};
		
		View.OnClickListener listenerToTime = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Calendar currentTime = Calendar.getInstance();
				int hour =  currentTime.get(Calendar.HOUR_OF_DAY);
				int minute = currentTime.get(Calendar.MINUTE);
				TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {				
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						Calendar dateTime = Calendar.getInstance();
						dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
						dateTime.set(Calendar.MINUTE, minute);
						selectedToDateTime = dateTime;
						edtTo.setText(CommonUtils.convertServertoClientTimeStr(dateTime));
					}
				}, hour, minute, false);
				mTimePicker.setTitle("Select Time");				
				mTimePicker.show();
			}
		};
		
		/**
		 * Codes 1 to 4 write the trimmed "RESULT" into the field last opened with
		 * onExpandEditText.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			String result = data.getStringExtra("RESULT").trim();
			switch (requestCode) {
				case 1:
				case 2:
				case 3:
				case 4:
			    	setTextToEditText(result);
			    	break;
			}
		}

		
		
		/**
		 * Update (19), delete (20) and done (21) replies are all parsed by the create-plan parser,
		 * so onJSONParse casts each to ResponseCreateShowerPlan.
		 */
		@Override
		public void onJSONResponse(ResponseStatus responseStatus, String data, int serviceAPI) {	
			if (!isAdded())
				return;
			hideProgress();
			if(responseStatus != null && responseStatus.isSuccess() == true) {
				if (serviceAPI == 16) {
					new ParserFetchEquipmentForShowerPlanning(data, serviceAPI, responseStatus, this).execute();
				}
				if (serviceAPI == 19 || serviceAPI == 21
						|| serviceAPI == 20) {
					
					new ParserCreateShowerPlan(data, serviceAPI, responseStatus, this).execute();
				}
				if (serviceAPI == 26) {
					new ParserGetCareGiverRecord(data, serviceAPI, responseStatus, this).execute();
				}
			}
		}
		

		/**
		 * Dispatches parsed replies by code; a null response only hides progress.
		 */
		@Override
	    public void onJSONParse(int serviceAPI, Response webServiceResponse) {
			if (!isAdded())
				return;
			
			if(webServiceResponse != null) {
				if (serviceAPI == 16) {
					ResponseFetchEquipmentForShowerPlanning response = (ResponseFetchEquipmentForShowerPlanning)webServiceResponse;
					listEquipment = response.getItem().getResult();
					// The adapter gets the plan's existing equipment as its preselection.
					ShowerEquitmentListAdapter adapter = new ShowerEquitmentListAdapter(getActivity(), this, listEquipment, selectedShower.getArrEquipment());
					
					// The same items are copied into the selected list so an unchanged save sends
					// them again; getArrEquipment must be non-null here, or addAll throws.
					listSelectedEquipment.addAll(selectedShower.getArrEquipment());
					lvEquitment.setAdapter(adapter);
				}				
				if (serviceAPI == 26) {
					ResponseGetCareGiverRecord response = (ResponseGetCareGiverRecord)webServiceResponse;
					if(response != null && response.getItem() != null && response.getItem().getResult() != null && response.getItem().getResult().size() > 0){
						listUser = response.getItem().getResult();						
					}
					ShowerStaffListAdapter adapter = new ShowerStaffListAdapter(getActivity(), this, listUser, selectedShower.getArrCareGiver()); 
					
					listSelectedUser.addAll(selectedShower.getArrCareGiver());
					lvCareGiver.setAdapter(adapter);
				}				
				
				// Update result, shown with the same success, server-message or "Failed." fallback
				// as the create form.
				if (serviceAPI == 19) {
					ResponseCreateShowerPlan response = (ResponseCreateShowerPlan) webServiceResponse;
					if (response.getItem().getStatus().isSuccess() && response.getItem().getResult() != null) {
						AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Shower plan have updated successfully.", "ACTION_SAVE_SUCCESS", "OK");
					} else {
						if (response.getItem().getStatus() != null && response.getItem().getStatus().getMessage() != null) {
							AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", response.getItem().getStatus().getMessage(), "ACTION_SAVE_SUCCESS", "OK");
						} else {
							AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Failed.", "ACTION_SAVE_SUCCESS", "OK");
						}
					}
				}
				// Delete result; the form stays open afterwards.
				if (serviceAPI == 20) {
					ResponseCreateShowerPlan response = (ResponseCreateShowerPlan) webServiceResponse;
					if (response.getItem().getStatus().isSuccess() && response.getItem().getResult() != null) {
						AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Shower plan have deleted successfully.", "ACTION_SAVE_SUCCESS", "OK");
					} else {
						if (response.getItem().getStatus() != null && response.getItem().getStatus().getMessage() != null) {
							AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", response.getItem().getStatus().getMessage(), "ACTION_SAVE_SUCCESS", "OK");
						} else {
							AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Failed.", "ACTION_SAVE_SUCCESS", "OK");
						}
					}
				}
				// Mark-done result; on success the button rules are applied again.
				if (serviceAPI == 21) {
					ResponseCreateShowerPlan response = (ResponseCreateShowerPlan) webServiceResponse;
					if (response.getItem().getStatus().isSuccess() && response.getItem().getResult() != null) {
						AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Shower plan have done successfully.", "ACTION_SAVE_SUCCESS", "OK");
						handleDisplayBasedOnStatus();
					} else {
						if (response.getItem().getStatus() != null && response.getItem().getStatus().getMessage() != null) {
							AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", response.getItem().getStatus().getMessage(), "ACTION_SAVE_SUCCESS", "OK");
						} else {
							AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Failed.", "ACTION_SAVE_SUCCESS", "OK");
						}
					}
				}
			}
			// Hides progress whatever branch ran.
			hideProgress();

		}
		
		@Override
		public void onJSONError(ResponseStatus responseStatus, int serviceAPI, MobiException mobiExec) {
			if (!isAdded())
				return;
			hideProgress();
		}
		

		/**
		 * Unlike the create form, this does not hide the progress view; the caregiver and
		 * equipment replies do that.
		 */
		@Override
		public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject soapObject, SoapPrimitive soapPrimitive, String message, int requestID) {
			if (!isAdded())
				return;
			if (requestID == 9 && status != null && soapObject != null) {
				new ParserGetPatientRecord(soapObject, requestID, this, getActivity()).execute();
			}
		}

		/**
		 * A non-empty resident list fills the spinner and preselects the plan's resident.
		 */
		@Override
		public void onParse(int requestID, Response webServiceResponse) {
			if (!isAdded())
				return;
			if (9 == requestID && webServiceResponse != null) {
				ResponseGetPatientRecord response = ((ResponseGetPatientRecord)webServiceResponse);
				listPatients = response.getListPatients();
				
				if(listPatients != null && listPatients.size() > 0) {
					setResidentSpinner();
				}
			}
		}

		@Override
		public void onError(int requestId, MobiException mobiExec) {
			
		}

		/**
		 * Removal uses equals, so unchecking a preselected caregiver only removes it when the list
		 * item equals the object copied from the plan.
		 */
		@Override
		public void onChecked(CareGiverItem item, boolean isChecked) {
			try {
				if (isChecked){
					listSelectedUser.add(item);
				}
				else{
					listSelectedUser.remove(item);
				}
			}
			catch (Exception e) {
			}
		}

		@Override
		public void onEquitmentChecked(EquitmentItem item,  boolean isChecked) {
			try {
				if (isChecked){
					listSelectedEquipment.add(item);
				}
				else{
					listSelectedEquipment.remove(item);
				}
			}
			catch (Exception e) {
			}
		}

		/**
		 * Only result 1 sends the mark-done request, under code 21 with the plan's record id;
		 * other results do nothing.
		 */
		@Override
		public void onShowerUserConsentDialogDismissed(int dialogResult) {
			if (dialogResult == 1) {
                JSONWebService.doUpdateShowerPlanAsDone(21, CalendarShowerPlanUpdateFragment.this, new RequestUpdateShowerPlanAsDone(getActivity(), SharedPreferenceUtils.getTokenId(getActivity()), String.valueOf(selectedShower.getRecordID())));
			}
		}

        /**
         * Applies the button rules from the plan's state: event status 3 hides Delete and Save,
         * then the permission checks run again.
         */
        void handleDisplayBasedOnStatus() {
            if(selectedShower==null)
                return;

            selectedShower.getEventStatus();
            Calendar scheduledate = CommonUtils.getCalendarForDateStringUsingFormat(selectedShower.getStartTime(), AppUtils.SERVERDATETIMEFORMAT);
            Calendar today = Calendar.getInstance();
			scheduledate.getTime().compareTo(today.getTime());

			// Status 3 hides both buttons regardless of rights, and the permission pass below
			// cannot show them again.
			if (selectedShower.getEventStatus() == 3) {
				btnDelete.setVisibility(View.INVISIBLE);
				btnSave.setVisibility(View.INVISIBLE);
			}

			// Any exception from the permission pass is swallowed so the rest of the screen still
			// works.
			try{
				handlePermission();
			}
			catch(Exception ex){

			}
        }
	}
	
	
	/**
	 * Plan list tab: picking a floor loads its shower rooms (code 7) and the plans for the coming
	 * days (code 10); tapping a room filters the plans to it, and tapping a plan opens the update
	 * form.
	 */
	public  static class FragmentCalendarShowerTime extends MobiFragment 
			implements ShowerAdapter.ShowerRoomListAdapterListener, JSONWebServiceInterface {
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
		public static final String TAG = "FragmentCalendarShowerTime";
		/**
		 * Found by ShowerMainFragment.TAG, which has the same value the other tabs use as a
		 * literal.
		 */
		ShowerMainFragment parentFragment;
		CuraUserSQLiteHelper dbUser;
		MasterLookupSQLiteHelper dbMasterLoopUp;
		Spinner spinFloor;
		TextView txtResidentName;
		GridView gvShowerRomm;
		ProgressBar loadingRoomProgressBar;
		ListView  lvShowerTime;
		Button btnAllergy, btnNext;
		LinearLayout llLayout;
		Calendar selectedDateTime;
		CalendarShower calendarItem;
		/**
		 * Extra cache key for the plan reply, built in the floor listener: "ref,start,end,floor"
		 * when a resident is fixed, otherwise the floor id alone.
		 */
		String clientCacheOtherFilters;
		
		/**
		 * Floors from the local lookup table; spinner position equals index here because this
		 * spinner has no "All" entry.
		 */
		ArrayList<MasterLookup> arlFloor;
		ArrayList<CalendarShowerRoom> arlShowerRoom;
		/**
		 * arlShower holds every fetched plan; arlList holds the ones for the chosen room and backs
		 * the list rows.
		 */
		ArrayList<CalendarShower> arlList, arlShower;
		
		public FragmentCalendarShowerTime() {	
			
		}
		
		public FragmentCalendarShowerTime(Calendar event, CalendarShower calendarItem2) {	
			selectedDateTime = event;
			calendarItem = calendarItem2;
		}
		
		public FragmentCalendarShowerTime newInstance(Calendar event, CalendarShower calendarItem2) {	
			return new FragmentCalendarShowerTime(event, calendarItem2);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View  viewRoot = inflater.inflate(R.layout.fragment_calendar_shower_time, container, false);
			loadingRoomProgressBar = (ProgressBar)viewRoot.findViewById(R.id.loadingRoomProgressBar);
			// Lookup happens each time the view is created, so the parent must already be in the
			// activity's fragment manager.
			parentFragment = (ShowerMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag(ShowerMainFragment.TAG);
			dbUser = new CuraUserSQLiteHelper(getActivity());
			dbMasterLoopUp = new MasterLookupSQLiteHelper(getActivity());
			gvShowerRomm = (GridView) viewRoot.findViewById(R.id.gvShowerRomm);
			spinFloor = (Spinner) viewRoot.findViewById(R.id.spinFloor);
			lvShowerTime = (ListView) viewRoot.findViewById(R.id.lvShowerTime);
			txtResidentName = (TextView) viewRoot.findViewById(R.id.txtResidentName);
			// Runs for the spinner's first selection when it lays out as well as on user picks,
			// which starts the first load.
			spinFloor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Hides the room grid until the rooms for this floor arrive.
					showShowerRoomProgress();
					// Rooms of the floor at this position, passing the current online-mode flag.
					JSONWebService.doGetShowerInFloor(7, FragmentCalendarShowerTime.this, 
							new RequestGetShowerInFloor(getActivity(), String.valueOf(arlFloor.get(position).getMasterLookupID()), SharedPreferenceUtils.getTokenId(getActivity())), NetworkHelper.HasAppInOnlineMode);
					// Plans are fetched from the selected date up to seven days from today
					if (parentFragment.theResident != null) {
						// Start is the parent's shared selected date; end is now plus seven days.
						Calendar end = Calendar.getInstance();
						String startDate = CommonUtils.converClienttoServer(selectedDateTime);
						// A lenient Calendar rolls an overlong day into the next month; on the
						// 28th of a 30-day month, 28 + 7 = 35 becomes the 5th of the next month.
						end.set(Calendar.DAY_OF_MONTH, end.get(Calendar.DAY_OF_MONTH) + 7);
						String endDate = CommonUtils.converClienttoServer(end);
						String floorId = String.valueOf(arlFloor.get(position).getMasterLookupID());
						RequestFetchShowerPlan request = new RequestFetchShowerPlan(getActivity(), parentFragment.theResident.getPatientReferenceNo(), startDate, endDate, floorId, SharedPreferenceUtils.getTokenId(getActivity()));
						
						// For example, resident reference R1 on floor 4 gives "R1,start,end,4",
						// with the two server-format dates in between.
						clientCacheOtherFilters = parentFragment.theResident.getPatientReferenceNo() + "," + startDate + "," + endDate + "," + floorId;
						JSONWebService.doFetchShowerPlan(10, FragmentCalendarShowerTime.this, request, NetworkHelper.HasAppInOnlineMode);
					}
					else{
						// Without a fixed resident, plans are fetched for every resident on the
						// floor.
						Calendar end = Calendar.getInstance();
						
						String startDate = CommonUtils.converClienttoServer(selectedDateTime);
						end.set(Calendar.DAY_OF_MONTH, end.get(Calendar.DAY_OF_MONTH) + 7);
						String endDate = CommonUtils.converClienttoServer(end);
						String RoomId = String.valueOf(arlFloor.get(position).getMasterLookupID());
						
						// Sent as the resident reference argument; RoomId holds the floor's lookup
						// id and goes in the floor position.
						String RefNo = "";
						RequestFetchShowerPlan request = new RequestFetchShowerPlan(getActivity(), RefNo, startDate, endDate, RoomId, SharedPreferenceUtils.getTokenId(getActivity()));
						
						clientCacheOtherFilters = RoomId;
						// In this branch the filter is also stored on the request itself, which
						// the resident branch does not do.
						request.clientCacheOtherFilters = clientCacheOtherFilters;
						JSONWebService.doFetchShowerPlan(10, FragmentCalendarShowerTime.this, request, NetworkHelper.HasAppInOnlineMode);
					}
					
					
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			
			lvShowerTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

					// arlList is the room-filtered list behind the adapter, so the row position
					// indexes it directly.
					parentFragment.selectedPlanShower = arlList.get(position);	
					
					// The update form reads floor name and id from the plan's room, so they are
					// copied from the floor spinner before the switch.
					parentFragment.selectedPlanShower.getShowerRoom().setFloorName(arlFloor.get(spinFloor.getSelectedItemPosition()).getMasterLookupName());
					parentFragment.selectedPlanShower.getShowerRoom().setFloorID(arlFloor.get(spinFloor.getSelectedItemPosition()).getMasterLookupID());
					
					showerSelectedMenu = "Shower Plan Detail";
					// Swaps tab 0 to the update form built from selectedPlanShower.
					parentFragment.goShowerPlanDetail();
				}
			});
			// Filling the floor spinner is what leads to the first room and plan loads through its
			// selection listener.
			setServiceSpinner();
			setLabels();
			return viewRoot;
		}
		
		void setLabels() {
			try{
				txtResidentName.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(),R.string.label_resident));
			}
			catch(Exception e){
				
			}
		}
		
		public void showShowerRoomProgress() {
				gvShowerRomm.setVisibility(View.GONE);
				loadingRoomProgressBar.setVisibility(View.VISIBLE);
		}


		public void hideShowerRoomProgress() {
				gvShowerRomm.setVisibility(View.VISIBLE);
				loadingRoomProgressBar.setVisibility(View.GONE);
		}
		
		
		/**
		 * With no rooms yet it returns and leaves the progress bar up; otherwise it rebuilds the
		 * grid adapter and shows the grid.
		 */
		private void loadShowerRoom(){			
			if(arlShowerRoom == null) {
				return;
			}
			// A new adapter is made on every call, including each room tap, so the grid redraws
			// from arlShowerRoom.
			ShowerAdapter adapter = new ShowerAdapter(getActivity(), this, arlShowerRoom);
			gvShowerRomm.setAdapter(adapter);		
			hideShowerRoomProgress();
		}
		
		
		/**
		 * Fills the floor spinner from the local "FLOOR" lookup with one entry per floor and
		 * selects the first.
		 */
		private void setServiceSpinner()
		{
			List<String> list = new ArrayList<String>();
			
			arlFloor = dbMasterLoopUp.getMedicineMasterLookUp("FLOOR");			
			for (MasterLookup lookUp : arlFloor) {	
				list.add(lookUp.getMasterLookupName());
			}
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
			spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
			spinFloor.setAdapter(spinnerArrayAdapter);
			spinFloor.setSelection(0);
		}
		
		/**
		 * Rebuilds arlList from arlShower keeping only plans whose room id equals roomID; with no
		 * plans the list gets an empty adapter.
		 */
		private void loadHistory(int roomID){
			arlList = new ArrayList<CalendarShower>();
			if(arlShower != null && arlShower.size() > 0){
				for (int j = 0; j < arlShower.size(); j++) {
					// Compares ids with ==, which works as a value comparison only if
					// getShowerRoomID returns a primitive.
					if(arlShower.get(j).getShowerRoom().getShowerRoomID() == roomID){
						arlList.add(arlShower.get(j));
					}					
				}
			}
			
			CalendarShowerListAdapter adapter = new CalendarShowerListAdapter(getActivity(), this, arlList);
			lvShowerTime.setAdapter(adapter);
			
		}
		
		
		/**
		 * Unlike the other tab, replies here do not hide any progress view; loadShowerRoom hides
		 * the room spinner when rooms arrive.
		 */
		@Override
		public void onJSONResponse(ResponseStatus responseStatus, String data, int serviceAPI) {	
				if (!isAdded())
					return;
				// Parsing starts before the reply is saved to the response cache.
				if(responseStatus != null && responseStatus.isSuccess() == true) {
					if (serviceAPI == 7)
					{
						new ParserGetShowerInFloor(data, serviceAPI, responseStatus, this).execute();
						
						// Any failure while building the cache key or saving is swallowed; the
						// parse is already under way.
						try {
							int model = spinFloor.getSelectedItemPosition();
							WebServiceCacheSaveHelper.save_JSON(responseStatus, data, serviceAPI, model == 0 ? "0" : CommonFunctions.convertToString(arlFloor.get(model - 1).getMasterLookupID()), true);
						} catch (Exception error) {

						}
					}
					if (serviceAPI == 10)
					{
						// The plan reply is cached under the filter string set in the floor
						// listener.
						new ParserFetchShowerPlan(data, serviceAPI, responseStatus, this).execute();
						WebServiceCacheSaveHelper.save_JSON(responseStatus, data, serviceAPI, clientCacheOtherFilters, true);
					}
				}
		}
		

		/**
		 * Room replies mark the first room selected and fill the grid; plan replies replace
		 * arlShower and rebuild the filtered list.
		 */
		@Override
	    public void onJSONParse(int serviceAPI, Response webServiceResponse) {
			if (!isAdded())
				return;
			if(webServiceResponse != null){
				if (serviceAPI == 7)
				{
					ResponseGetShowerInFloor response = (ResponseGetShowerInFloor)webServiceResponse;
					System.out.println("Saw");
					arlShowerRoom = response.getItem().getResult();					
					if(arlShowerRoom != null && arlShowerRoom.size() > 0){						
						arlShowerRoom.get(0).setSelected(true);
					}
					
					loadShowerRoom();
				}
				if (serviceAPI == 10) {					
					ResponseFetchShowerPlan response = (ResponseFetchShowerPlan)webServiceResponse;
					System.out.println("Saw");
					arlShower = response.getItem().getResult();
					loadHistory(1);
				}
			}
		}
		
		/**
		 * Clears every room's selected flag, marks the tapped room, rebuilds the grid, then
		 * filters the plans to that room.
		 */
		@Override
		public void onShowerRoomChanged(CalendarShowerRoom showerRoom) {			
			// arlShowerRoom must be loaded, which holds whenever the tapped room came from the
			// grid.
			for(CalendarShowerRoom room: arlShowerRoom) {
				room.setSelected(false);
			}
			showerRoom.setSelected(true);
			loadShowerRoom();
			try {
				((ShowerAdapter)gvShowerRomm.getAdapter()).notifyDataSetChanged();
			} catch (Exception error) {

			}
			
			// The tapped room's id picks which plans arlList keeps.
			loadHistory(showerRoom.getShowerRoomID());
		}

		@Override
		public void onJSONError(ResponseStatus responseStatus, int requestID,
				MobiException mobiExec) {
			
		}

	}
	
	
	/**
	 * Availability tab: floor and date spinners trigger a load of rooms (code 7) and free slots
	 * for that single day (code 17); the room spinner filters the slots locally, and tapping a
	 * slot opens the create form.
	 */
	public  static class FragmentCalendarShowerAvailiability extends MobiFragment implements JSONWebServiceInterface {
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
		public static final String TAG = "FragmentCalendarShowerAvailiability";
		ShowerMainFragment parentFragment;
		CuraUserSQLiteHelper dbUser;
		MasterLookupSQLiteHelper dbMasterLoopUp;
		/**
		 * spinFloor and spinRoom both put "All" at position 0, so position p > 0 maps to list
		 * index p - 1.
		 */
		Spinner spinDate, spinFloor, spinRoom;
		ScrollView mainScrollView;
		ListView lvShowerTime;
		LinearLayout llLayout;
		ProgressBar progressBar;
		PatientProfile theResident;
		Calendar selectedDateTime;
		/**
		 * Held only by the two-argument constructor; nothing else here reads it.
		 */
		CalendarShowerAvailabilityItem availcalendarItem;
		
		ArrayList<MasterLookup> arlFloor;
		ArrayList<CalendarShowerRoom> arlShowerRoom;
		/**
		 * Flattened slots, one per row; the row click indexes it by position.
		 */
		ArrayList<CalendarShowAvaiableGridItem> arlList;
		/**
		 * One entry per room, each with its own list of free slots.
		 */
		ArrayList<CalendarShowerAvailabilityItem> arlShowerAvailability;
		
		public FragmentCalendarShowerAvailiability() {	
			
		}
		
		public FragmentCalendarShowerAvailiability(Calendar event) {	
			selectedDateTime = event;
		}
		
		public FragmentCalendarShowerAvailiability(Calendar event, CalendarShowerAvailabilityItem s) {	
			selectedDateTime = event;
			availcalendarItem = s;
		}
		
		public FragmentCalendarShowerAvailiability newInstance(Calendar event) {	
			return new FragmentCalendarShowerAvailiability(event);
		}

		/**
		 * Builds the view, then fills the floor and date spinners, whose listeners start the
		 * loads.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View  viewRoot = inflater.inflate(R.layout.fragment_calendar_shower_available_time, container, false);
			mainScrollView = (ScrollView) viewRoot.findViewById(R.id.mainScrollView);
			// Lookup by the literal tag, matching the tag the other tabs use.
			parentFragment = (ShowerMainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ShowerMainFragment");
			dbUser = new CuraUserSQLiteHelper(getActivity());
			dbMasterLoopUp = new MasterLookupSQLiteHelper(getActivity());
			spinRoom = (Spinner) viewRoot.findViewById(R.id.spinRoom);
			spinFloor = (Spinner) viewRoot.findViewById(R.id.spinFloor);
			spinDate = (Spinner) viewRoot.findViewById(R.id.spinDate);
			progressBar = (ProgressBar) viewRoot.findViewById(R.id.loadingProgressBar);
			lvShowerTime = (ListView) viewRoot.findViewById(R.id.lvShowerTime);
			spinFloor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					if(spinDate != null){
						// The date spinner position is a day offset from today; for example floor
						// position 2 with date position 3 asks for arlFloor[1] three days from
						// now.
						int day = spinDate.getSelectedItemPosition();
						Calendar endDate = Calendar.getInstance();
						endDate.set(Calendar.DAY_OF_MONTH, endDate.get(Calendar.DAY_OF_MONTH) + day);
						// Position 0 is "All" floors
						if(position == 0)
							callWebService(0, CommonUtils.converClienttoServer(endDate));
						else
							callWebService(arlFloor.get(position - 1).getMasterLookupID(), CommonUtils.converClienttoServer(endDate));
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});		
			// Stores the tapped slot on the parent, then swaps tab 1 to the create form built from
			// it.
			lvShowerTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {					
					parentFragment.selectedShowerAvailItem = arlList.get(position);
					showerSelectedMenu = "Shower Available Detail";
					parentFragment.goShowerDetail();
				}
			});
			
			// Floors are filled before dates; loadDate attaches the date listener only after its
			// own setSelection.
			setServiceSpinner();	
			loadDate();			
			return viewRoot;
		}
		
		
		/**
		 * Hides the slot list while a request is out; hideProgres shows it again.
		 */
		public void showProgres() {
				progressBar.setVisibility(View.VISIBLE);
				lvShowerTime.setVisibility(View.GONE);
		}

		public void hideProgres() {
				progressBar.setVisibility(View.GONE);
				lvShowerTime.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Floor id 0 is used for "All"; both requests start together, and their replies may arrive
		 * in either order.
		 */
		private void callWebService(int floorID, String date){
			showProgres();
			// The room request always passes false as its last argument, unlike the slot request,
			// which passes the online flag.
			JSONWebService.doGetShowerInFloor(7, FragmentCalendarShowerAvailiability.this, 
					new RequestGetShowerInFloor(getActivity(), String.valueOf(floorID), SharedPreferenceUtils.getTokenId(getActivity())), false);

			// The same date is sent as start and end, so one day of slots is asked for.
			RequestFetchAvailableSlotForShowerPlan request = new RequestFetchAvailableSlotForShowerPlan(getActivity(), date, date, String.valueOf(floorID), SharedPreferenceUtils.getTokenId(getActivity()));
			// The slot reply's cache filter is the floor id alone, for example "0" for all floors.
			request.clientCacheOtherFilters = String.valueOf(floorID);
			
			JSONWebService.doFetchAvailableSlotForShowerPlan(17, FragmentCalendarShowerAvailiability.this, request, NetworkHelper.HasAppInOnlineMode);
		}
		
		
		private void loadDate(){			
			List<String> list = new ArrayList<String>();
			
			// Offer the next seven days and preselect the one matching selectedDateTime
			int latestIndex = 0;
			for (int i = 0; i < 7; i++)			
			{
				// Each entry is today plus i days, labelled before its time is cleared.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + i);
				list.add(CommonUtils.convertServertoClientDateStr(calendar));
				// Time is cleared on both Calendars so only the day decides a match;
				// selectedDateTime is the parent's shared Calendar, so its time of day is lost
				// too.
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				
				selectedDateTime.set(Calendar.HOUR_OF_DAY, 0);
				selectedDateTime.set(Calendar.MINUTE, 0);
				selectedDateTime.set(Calendar.SECOND, 0);
				selectedDateTime.set(Calendar.MILLISECOND, 0);
				// For example, a selected date two days ahead matches at i = 2; a date outside the
				// seven days leaves index 0.
				if(selectedDateTime.getTime().equals(calendar.getTime())) {
					latestIndex = i;
				}
			}
			
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
			spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
			spinDate.setAdapter(spinnerArrayAdapter);
			// Selects the matching day before the listener is attached below.
			spinDate.setSelection(latestIndex);
			
			spinDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					if(spinFloor != null){
						// This "day" holds the floor spinner position; the date spinner position
						// is the day offset.
						int day = spinFloor.getSelectedItemPosition();
						Calendar endDate = Calendar.getInstance();
						// Date position 0 asks for today, position 6 for six days ahead.
						endDate.set(Calendar.DAY_OF_MONTH, endDate.get(Calendar.DAY_OF_MONTH) + position);
						
						if(day == 0)
							callWebService(0, CommonUtils.converClienttoServer(endDate));
						else
							callWebService(arlFloor.get(day - 1).getMasterLookupID(), CommonUtils.converClienttoServer(endDate));
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
		}
		
		
		/**
		 * Rebuilds the room spinner as "All" plus one name per loaded room, and any exception is
		 * swallowed.
		 */
		private void loadShowerRoom(){	
			try{
				List<String> list = new ArrayList<String>();
				list.add("All");
				
				if(arlShowerRoom != null && arlShowerRoom.size() > 0){
					for(CalendarShowerRoom room: arlShowerRoom)  {	
						list.add(room.getShowerRoomName());
					}
				}
				
				if(list.size() > 0){
					ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
					spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
					spinRoom.setAdapter(spinnerArrayAdapter);
					spinRoom.setSelection(0);
					// A fresh listener is attached on each rebuild; position 0 shows every slot,
					// position p filters to arlShowerRoom[p - 1].
					spinRoom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							if(position == 0)
								loadHistory(0);
							else
								loadHistory(arlShowerRoom.get(position - 1).getShowerRoomID());
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
							
						}
					});
				}	
			}catch(Exception ex){
				
			}
		}
		
		
		private void setServiceSpinner()
		{
			List<String> list = new ArrayList<String>();		
			arlFloor = dbMasterLoopUp.getMedicineMasterLookUp("FLOOR");			 
			// "All" comes first, so floor position p > 0 maps to arlFloor[p - 1] and position 0
			// asks for every floor.
			list.add("All");
			for (MasterLookup lookUp : arlFloor) {
				list.add(lookUp.getMasterLookupName());
			}
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
			spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
			spinFloor.setAdapter(spinnerArrayAdapter);
			spinFloor.setSelection(0);
		}

		// roomID 0 lists the slots of every room
		private void loadHistory(int roomID){
			// Builds one row per free slot, copying the room's name, id, equipment, capacity and
			// floor with the slot's start and end.
			arlList = new ArrayList<CalendarShowAvaiableGridItem>();
			
			// For example, room A with two slots and room B with one give three rows for roomID 0
			// and one row for B's id.
			if(roomID > 0) {
				if(arlShowerAvailability != null && arlShowerAvailability.size() > 0){
					for (int j = 0; j < arlShowerAvailability.size(); j++) {
						if(arlShowerAvailability.get(j).getShowerRoom().getShowerRoomID() == roomID){
							// Every slot of a matching room becomes its own row, so a room with k
							// slots adds k rows.
							for(int k = 0; k < arlShowerAvailability.get(j).getArrShowerRoomAvailableSlot().size(); k++) {
								CalendarShowAvaiableGridItem item = new CalendarShowAvaiableGridItem();
								item.setShowerRoomName(arlShowerAvailability.get(j).getShowerRoom().getShowerRoomName());
								item.setShowerRoomID(arlShowerAvailability.get(j).getShowerRoom().getShowerRoomID());
								item.setEquipment(arlShowerAvailability.get(j).getShowerRoom().getEquipments());
								item.setCapacity(String.valueOf(arlShowerAvailability.get(j).getShowerRoom().getShowerRoomCapacity()));
								item.setFloorName(arlShowerAvailability.get(j).getShowerRoom().getFloorName());
								item.setFloorID(arlShowerAvailability.get(j).getShowerRoom().getFloorID());
								
								item.setEndTime(arlShowerAvailability.get(j).getArrShowerRoomAvailableSlot().get(k).getEndTime());
								item.setStartTime(arlShowerAvailability.get(j).getArrShowerRoomAvailableSlot().get(k).getStartTime());
								arlList.add(item);
							}							
						}					
					}
				}
			}else
			{
				if(arlShowerAvailability != null && arlShowerAvailability.size() > 0){
					for (int i = 0; i < arlShowerAvailability.size(); i++) {
						for(int j = 0; j < arlShowerAvailability.get(i).getArrShowerRoomAvailableSlot().size(); j++) {
							CalendarShowAvaiableGridItem item = new CalendarShowAvaiableGridItem();
							item.setShowerRoomName(arlShowerAvailability.get(i).getShowerRoom().getShowerRoomName());
							item.setShowerRoomID(arlShowerAvailability.get(i).getShowerRoom().getShowerRoomID());
							item.setEquipment(arlShowerAvailability.get(i).getShowerRoom().getEquipments());
							item.setCapacity(String.valueOf(arlShowerAvailability.get(i).getShowerRoom().getShowerRoomCapacity()));
							item.setFloorName(arlShowerAvailability.get(i).getShowerRoom().getFloorName());
							item.setFloorID(arlShowerAvailability.get(i).getShowerRoom().getFloorID());
							item.setEndTime(arlShowerAvailability.get(i).getArrShowerRoomAvailableSlot().get(j).getEndTime());
							item.setStartTime(arlShowerAvailability.get(i).getArrShowerRoomAvailableSlot().get(j).getStartTime());
							arlList.add(item);
						}
					}
				}
			}
			
			// With no rows the adapter is cleared so rows from an earlier load do not linger.
			if(arlList != null && arlList.size() > 0){
				CalendarShowerAvailiablityListAdapter adapter = new CalendarShowerAvailiablityListAdapter(getActivity(), this, arlList);
				lvShowerTime.setAdapter(adapter);
			} else {
				lvShowerTime.setAdapter(null);
			}
		}
		
		
		/**
		 * Calls the base class's hideProgressIndicator first; the slot list's own progress is
		 * hidden in onJSONParse.
		 */
		@Override
		public void onJSONResponse(ResponseStatus responseStatus, String data, int serviceAPI) {	
				if (!isAdded())
					return;
				hideProgressIndicator();
				if(responseStatus != null && responseStatus.isSuccess() == true) {
					if (serviceAPI == 7)
					{
						new ParserGetShowerInFloor(data, serviceAPI, responseStatus, this).execute();
						try {									
							// Position 0 is "All", cached under "0"; position p uses arlFloor[p -
							// 1]'s id, for example position 2 uses the second floor's id.
							int model = spinFloor.getSelectedItemPosition();
							WebServiceCacheSaveHelper.save_JSON(responseStatus, data, serviceAPI, model == 0 ? "0" : CommonFunctions.convertToString(arlFloor.get(model - 1).getMasterLookupID()), true);
						} catch (Exception error) {

						}
					}
					if (serviceAPI == 17)
					{
						// Parsed slots arrive in onJSONParse under code 17.
						new ParserFetchAvailableSlotForShowerPlan(data, serviceAPI, responseStatus, this).execute();
					}
				}
		}
		

		/**
		 * Rooms rebuild the room spinner; slots replace arlShowerAvailability and show all rooms.
		 */
		@Override
	    public void onJSONParse(int serviceAPI, Response webServiceResponse) {
			if (!isAdded())
				return;
			if(webServiceResponse != null){
				if (serviceAPI == 7)
				{
					ResponseGetShowerInFloor response = (ResponseGetShowerInFloor)webServiceResponse;
					arlShowerRoom = response.getItem().getResult();					
					if(arlShowerRoom != null && arlShowerRoom.size() > 0){						
						arlShowerRoom.get(0).setSelected(true);
					}	
					loadShowerRoom();
				}
				if (serviceAPI == 17) {
					ResponseFetchAvailableSlotForShowerPlan response = (ResponseFetchAvailableSlotForShowerPlan)webServiceResponse;
					System.out.println("Saw");
					arlShowerAvailability = response.getItem().getResult();
					// roomID 0 lists every room's slots, whatever the room spinner currently
					// shows.
					loadHistory(0);
				}
			}
			// Hides the progress view after any parsed reply, even a null one.
			hideProgres();
		}
		

		/**
		 * A failed call only hides the progress view; no message is shown.
		 */
		@Override
		public void onJSONError(ResponseStatus responseStatus, int serviceAPI,
				MobiException mobiExec) {
			if (!isAdded())
				return;
			hideProgres();
		}
	}
}
