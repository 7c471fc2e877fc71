/*
 * Shows a resident's medication screens as swipeable tabs, with arrow buttons to step between
 * them. The tab titles come from permission checks, and the pager adapter turns each title into a
 * child fragment. Several tabs switch between a list and a detail page: a child fragment calls
 * back through the static listener fields it shares with this class, the callback flips page
 * flags, and the pager is rebuilt so its pages are created again. The arguments set by newInstance
 * must be present before onCreate reads them, and the tab list must be built before the pager is
 * set up.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.MedicationQuestionSQLiteHelper;
import com.garvotia.cura.hopes.db.MedicineJunctionSQLiteHelper;
import com.garvotia.cura.hopes.db.MedicineSQLiteHelper;
import com.garvotia.cura.hopes.db.MedicineScheduleSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ConsumptionQuestionItem;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.bumbag.BumBagListFragment;
import com.garvotia.hopes.cura.view.incidentreport.IncidentReportEntryFragment;
import com.garvotia.hopes.cura.view.medication.receivebalance.MedicationReceivedBalanceFragment;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class MedicationFragment extends MobiFragment implements IMedicationFragment {
	public static final String TAG = "MedicationFragment";
	/**
	 * A static flag shared by every instance. onDestroy puts it back to true, so the next
	 * medication screen starts with it set.
	 */
	public static boolean isAdministerTab = true;

	/**
	 * Clears each static listener only if it still points at this instance or its adapter. A newer
	 * MedicationFragment that has already registered itself keeps its registration.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isAdministerTab = true;
		if (MedicationSummaryFragment.medicationFragmentListener == this)
			MedicationSummaryFragment.medicationFragmentListener = null;
		if (MedicationHistoryFragment.medicationFragmentListener == this)
			MedicationHistoryFragment.medicationFragmentListener = null;
		if (MedicationHistoryDetailFragment.medicationFragmentListener == this)
			MedicationHistoryDetailFragment.medicationFragmentListener = null;
		if (MedicationAuditReviewFragment.medicationFragmentListener == this)
			MedicationAuditReviewFragment.medicationFragmentListener = null;
		if (adapter != null && MedicationAdministrationListFragment.listener == adapter)
			MedicationAdministrationListFragment.listener = null;
	}

	OnMedicationFragmentListener mListener;

	/**
	 * The contract the host activity must meet. onAttach casts the activity to this interface.
	 */
	public interface OnMedicationFragmentListener {
		public void OnShowEditView(String strLocationCSV, String strSelectedValueCSV);
	}

	/**
	 * The tab title to open first. It is empty when the argument is absent, and then the first tab
	 * stays selected.
	 */
	String mSelectedDefaultSubMenuCode;

	PatientProfile theResident;
	private int mNavigateToIncidentReportEntryID;
	boolean isGeneral;

	/**
	 * Requires arguments built by newInstance. getArguments() is null otherwise and this throws. A
	 * missing drug round time reads as 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
		selectedDrugRoundTime = getArguments().getLong(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME);
		mSelectedDefaultSubMenuCode = getArguments().getString("SUBMENUNAME", "");
	}

	/**
	 * Packs the resident, drug round time and tab title under the same keys onCreate reads back.
	 */
	public static MedicationFragment newInstance(PatientProfile resident, long drugRoundTime, String menuCode) {
		MedicationFragment fragment = new MedicationFragment();
		Bundle args = new Bundle();
		args.putSerializable("pref_key_user_token", resident);
		args.putLong(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME, drugRoundTime);
		args.putString("SUBMENUNAME", menuCode);
		fragment.setArguments(args);
		return fragment;

	}

	/**
	 * Fails fast with ClassCastException if the activity does not implement
	 * OnMedicationFragmentListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnMedicationFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement mListListener");
		}
	}

	View mFragMainView;

	MedicineSQLiteHelper dbMedicine;
	MedicineJunctionSQLiteHelper dbJunction;
	MedicineScheduleSQLiteHelper dbSchedule;
	MasterLookupSQLiteHelper dbMasterLookup;
	MedicationQuestionSQLiteHelper dbMedicationQuestion;

	ProgressBar progressBar;
	ImageView left, right;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_medication, container, false);

		mFragMainView = v;

		// A new set of database helpers is created on each view creation, all tied to the current
		// activity.
		dbMedicine = new MedicineSQLiteHelper(getActivity());
		dbJunction = new MedicineJunctionSQLiteHelper(getActivity());
		dbSchedule = new MedicineScheduleSQLiteHelper(getActivity());
		dbMasterLookup = new MasterLookupSQLiteHelper(getActivity());
		dbMedicationQuestion = new MedicationQuestionSQLiteHelper(getActivity());

		left = (ImageView) v.findViewById(R.id.left);
		right = (ImageView) v.findViewById(R.id.right);
		progressBar = (ProgressBar) v.findViewById(R.id.loadingProgressBar);
		progressBar.setVisibility(ProgressBar.GONE);

		// Must run before setUpViewPager: it fills CONTENT, and the adapter's count and titles
		// come from CONTENT.
		handlePermission();

		setUpViewPager(0);

		setHasOptionsMenu(true);

		// Looks up the requested tab's index among the permitted titles. For example, with
		// Administer and Doctors Notes permitted, "Doctors Notes" gives 1 and that page opens. An
		// index of 0 is already selected. An index of -1 means the tab is not permitted or
		// unknown, and it is ignored.
		if (!Strings.isEmptyOrWhitespace(mSelectedDefaultSubMenuCode)) {
			int position;
			if (CommonFunctions.ifStringsSame(mSelectedDefaultSubMenuCode, "Doctors Notes"))
				position = Arrays.asList(CONTENT).indexOf("Doctors Notes");
			else
				position = Arrays.asList(CONTENT).indexOf(mSelectedDefaultSubMenuCode);

			if (position > 0) {
				pager.setCurrentItem(position);
			}
		}

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pager != null) {
					// Steps one page back and stays on page 0 at the start. For example, from page
					// 2 it moves to page 1.
					int currentItem = pager.getCurrentItem() != 0 ? pager.getCurrentItem() - 1 : 0;
					pager.setCurrentItem(currentItem, true);
				}
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pager != null) {
					// Steps one page forward. At the last page the target equals the count, and
					// ViewPager clamps an out-of-range item to its last page.
					int currentItem = pager.getCurrentItem() < adapter.getCount() ? pager.getCurrentItem() + 1 : adapter.getCount();
					pager.setCurrentItem(currentItem, true);
				}
			}
		});

		return v;
	}

	/**
	 * Builds the tab titles in a fixed order, so a tab's position depends on which earlier tabs
	 * are permitted. For example, without the summary permission, Medication History moves from
	 * index 2 to index 1. The titles double as the keys getFragment matches on.
	 */
	void handlePermission() {
		ArrayList<String> lst = new ArrayList<>();		
		
		boolean canView =PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION");		
		if(canView) lst.add("Administer");		
		
		canView = PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY");
		if(canView) lst.add("Medication Summary");
		
		canView = PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_HISTORY");
		if(canView) lst.add("Medication History");
		
		canView =PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_ADMIN_RECORD");		
		if(canView) lst.add("Medication Administration Record");		
		
		canView = PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_DOCTORNOTES");
		if(canView) lst.add("Doctors Notes");

		canView = PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_PHOTO");
		if(canView) lst.add("Medication Photo Gallery");
		
		canView = PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_RECEIVED_BALANCE");
		if(canView) lst.add("Receive Balance");

		// This tab is checked with ResidentMenuPlainCanView rather than ResidentMenuCanView.
		canView = PermissionHelper.ResidentMenuPlainCanView("TABL_R_BUMBAGFORM");
		if (canView) lst.add("BumBag Signing In/Out");

		CONTENT = lst.toArray(new String[lst.size()]);
	}

	/**
	 * Never returns null. Callers get an empty array when no tab is permitted.
	 */
	private String[] getVisibleFragments() {
		if (CONTENT != null && CONTENT.length != 0) {
			return CONTENT;
		}
		return new String[]{};
	}

	/**
	 * Passes the menu refresh on to each child fragment that exists and is visible; each is
	 * checked on its own. An exception ends the pass silently, so children later in the order are
	 * skipped.
	 */
	void refreshMenuClicked() {
		try {
			if (theFragment_ConsumptionEntry != null && theFragment_ConsumptionEntry.isVisible()) {
				theFragment_ConsumptionEntry.refreshMenuClicked();
			}
			if (theFragment_Summary != null && theFragment_Summary.isVisible()) {
				theFragment_Summary.refreshMenuClicked();
			}
			if (theFragment_History != null && theFragment_History.isVisible()) {
				theFragment_History.refreshMenuClicked();
			}
			if (theFragmentDoctorNotes != null && theFragmentDoctorNotes.isVisible()) {
				theFragmentDoctorNotes.refreshMenuClicked();
			}
			if (theFragmentAuditReview != null && theFragmentAuditReview.isVisible()) {
				theFragmentAuditReview.refreshMenuClicked();
			}
			if (theFragmentMedicationAdminRecord != null && theFragmentMedicationAdminRecord.isVisible()) {
				theFragmentMedicationAdminRecord.refreshMenuClicked();
			}
			if (theFragmentMedicationPhoto != null && theFragmentMedicationPhoto.isVisible()) {
				theFragmentMedicationPhoto.refreshMenuClicked();
			}
			if (receivedBalanceFragment != null && receivedBalanceFragment.isVisible()) {
				receivedBalanceFragment.refreshFragment();
			}
			if (bumBagListFragment != null && bumBagListFragment.isVisible()) {
				bumBagListFragment.refreshFragment();
			}
		} catch (Exception ex) {       			
		}
	}

	// ----------------------------------------------------------- Tab View -----------------------------------------------------------------	
	FragmentStatePagerAdapter adapter;

	/**
	 * Starts as an empty array so the adapter's getCount is safe before handlePermission runs.
	 */
	private String[] CONTENT = new String[0];

	ViewPager pager;
	TabPageIndicator indicator;

	/**
	 * These references are filled by getFragment as pages are created. refreshMenuClicked uses
	 * them, and the pager's consent check uses the entry fragment.
	 */
	MedicationAdministrationEntryFragment theFragment_ConsumptionEntry = null;
	MedicationSummaryFragment theFragment_Summary = null;
	MedicationHistoryFragment theFragment_History = null;
	DoctorsNotesFragment theFragmentDoctorNotes = null;
	MedicationAuditReviewFragment theFragmentAuditReview = null;
	MedicationAdminRecordFragment theFragmentMedicationAdminRecord = null;
	MedicationPhotoFragment theFragmentMedicationPhoto = null;
	MedicationReceivedBalanceFragment receivedBalanceFragment = null;
	BumBagListFragment bumBagListFragment = null;

	/**
	 * The adapter is given the activity's support FragmentManager, not a child manager of this
	 * fragment.
	 */
	private void setUpViewPager(int iSelectIndex) {
		try {

			final String[] fragments = getVisibleFragments();
			adapter = new MedicationAdapter(getActivity().getSupportFragmentManager(), fragments);
			pager = (ViewPager) mFragMainView.findViewById(R.id.pagerMedication);
			pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Asks the administration entry to check and show consent whenever page 0 is
					// selected and that entry has been created.
					if (position == 0 && MedicationFragment.this.theFragment_ConsumptionEntry != null) {
						MedicationFragment.this.theFragment_ConsumptionEntry.checkAndDisplayConsent();
					}
					// Shows the selected tab's title as the subtitle. It uses the array captured
					// when the pager was set up.
					MedicationFragment.this.setSubTitle(fragments[position]);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			pager.setAdapter(adapter);

			indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorMedication);
			indicator.setViewPager(pager);
			indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));

			// Runs the tab indicator's alternate-link handling right after the indicator is bound
			// to the pager, with no menu item.
			handleTabAlternateMenu(null, true);
			mHasScreenContainsTabsLink = true;

			indicator.setCurrentItem(iSelectIndex);
			pager.setCurrentItem(iSelectIndex);

			if (fragments != null && fragments.length > 0)
				setSubTitle(fragments[0]);
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Returns false if the indicator call throws, for example when the indicator has not been set
	 * up yet.
	 */
	public boolean handleTabAlternateMenu(MenuItem item, boolean hasAlternateDrawable) {
		try {
			return indicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(), 0, getGenericTabAlternateImageMapper(), hasAlternateDrawable);
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		return false;
	}

	/**
	 * Does nothing until setUpViewPager has created the adapter.
	 */
	private void goPagerItem(String[] fragments) {
		try {
			if (adapter == null) {
				return;
			}
			((MedicationAdapter)adapter).change(fragments);
			// The current index is read before setAdapter, because setting the adapter again
			// resets the pager's position. It is then restored on both the pager and the
			// indicator.
			int iSelectedPageIndex = pager.getCurrentItem();
			// FragmentStatePagerAdapter keeps existing pages by default after
			// notifyDataSetChanged. Setting the adapter again makes the pager ask getFragment for
			// its pages anew, so it picks up the changed page flags.
			pager.setAdapter(adapter);
			pager.setCurrentItem(iSelectedPageIndex);
			indicator.setCurrentItem(iSelectedPageIndex);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * These page flags come in list/detail and review/report pairs that the navigation methods set
	 * together. getFragment reads the summary and history list flags and the audit incident report
	 * flag.
	 */
	private boolean Page_Administration_List = true;
	private boolean Page_Summary_List = true;
	private boolean Page_History_List = true;
	private boolean Page_DoctorNotes_List = true;

	private boolean Page_Administration_Entry = false;
	private boolean Page_Summary_Detail = false;
	private boolean Page_History_Detail = false;
	private boolean Page_Audit_Review = true;
	private boolean Page_Audit_IncidentReport = false;

	/**
	 * Also acts as the listener for the administration list. It is registered statically when the
	 * Administer page is built.
	 */
	class MedicationAdapter extends FragmentStatePagerAdapter implements IMedicationAdministrationListFragment {


		public String[] medicationFragment;

		public MedicationAdapter(FragmentManager fm, String[] fragments) {
			super(fm);
			this.medicationFragment = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		/**
		 * Chooses the page by matching the tab title at this position. The summary, history and
		 * audit tabs also consult the page flags to pick list or detail. Each new page registers
		 * the static listener it needs and is remembered in its field. A title that matches no
		 * branch gives an empty placeholder fragment.
		 */
		public MobiFragment getFragment(int position) {
			MobiFragment retFragment;
			String name = CommonFunctions.convertToString(medicationFragment[position]);
			// Hides the progress indicator each time the pager asks for a page.
			hideProgressIndicator();

			if (CommonFunctions.ifStringsSame(name, "Medication Summary")) {
				if (Page_Summary_List) {
					MedicationSummaryFragment.medicationFragmentListener = MedicationFragment.this;
					retFragment = MedicationSummaryFragment.newInstance(theResident);
					theFragment_Summary = (MedicationSummaryFragment) retFragment;
				} else {
					// Shows the medicine passed to navigateToSummaryDetail.
					retFragment = MedicationDetailsFragment.newInstance(theResident, selectedSummaryMedicine);
				}
			}
			// History...
			else if (CommonFunctions.ifStringsSame(name, "Medication History")) {
				if (Page_History_List) {
					MedicationHistoryFragment.medicationFragmentListener = MedicationFragment.this;
					retFragment = MedicationHistoryFragment.newInstance(theResident);
					theFragment_History = (MedicationHistoryFragment) retFragment;
				} else {
					MedicationHistoryDetailFragment.medicationFragmentListener = MedicationFragment.this;
					// Shows the medicine passed to navigateToMedicationHistoryDetail.
					retFragment = MedicationHistoryDetailFragment.newInstance(theResident, selectedHistoryMedicine);
				}
			}
			// Administration...
			else if (CommonFunctions.ifStringsSame(name, "Administer")) {
				retFragment = MedicationAdministrationEntryFragment.newInstance(theResident, selectedDrugRoundTime);
				theFragment_ConsumptionEntry = (MedicationAdministrationEntryFragment) retFragment;
				// Registers the adapter itself, not the fragment, as the administration list
				// listener. onDestroy clears it only while it is still this adapter.
				MedicationAdministrationListFragment.listener = this;
			}
			// Audit Review
			else if (CommonFunctions.ifStringsSame(name, "Audit")) {
				if (Page_Audit_IncidentReport) {
					// Opens the incident report chosen by goToAuditIncidentReport. It also sets a
					// static flag on MedicationActivity.
					retFragment = new IncidentReportEntryFragment(theResident, mNavigateToIncidentReportEntryID);
					MedicationActivity.IsAuditReviewHistoryWasVisible = true;
				} else {
					retFragment = MedicationAuditReviewFragment.newInstance(theResident);
					theFragmentAuditReview = (MedicationAuditReviewFragment) retFragment;
					MedicationAuditReviewFragment.medicationFragmentListener = MedicationFragment.this;
				}
			}
			// Doctor's notes...
			else if (CommonFunctions.ifStringsSame(name, "Doctors Notes")) {
				retFragment = DoctorsNotesFragment.newInstance(theResident);
				theFragmentDoctorNotes = (DoctorsNotesFragment) retFragment;
			}
			// Medication Administration Record
			else if (CommonFunctions.ifStringsSame(name, "Medication Administration Record")) {
				retFragment = MedicationAdminRecordFragment.newInstance(theResident);
				theFragmentMedicationAdminRecord = (MedicationAdminRecordFragment) retFragment;
			}
			// Medication Photo Gallery
			else if (CommonFunctions.ifStringsSame(name, "Medication Photo Gallery")) {
				retFragment = MedicationPhotoFragment.newInstance(theResident);
				theFragmentMedicationPhoto = (MedicationPhotoFragment) retFragment;
			} else if (CommonFunctions.ifStringsSame(name, "Receive Balance")) {
				retFragment = MedicationReceivedBalanceFragment.newInstance(theResident);
				receivedBalanceFragment = (MedicationReceivedBalanceFragment) retFragment;
			} else if (CommonFunctions.ifStringsSame(name, "BumBag Signing In/Out")) {
				retFragment = BumBagListFragment.newInstance(theResident);
				bumBagListFragment = (BumBagListFragment) retFragment;
			} else
				retFragment = CommonUIFunctions.getEmptyFragment();

			return retFragment;
		}

		/**
		 * Replaces the title array and tells the pager the data changed. Count and titles still
		 * come from CONTENT.
		 */
		public void change(String[] fragments) {
			this.medicationFragment = fragments;
			this.notifyDataSetChanged();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are upper-cased versions of the permitted tab names, read from CONTENT.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			// The count is the number of permitted tabs, and is 0 when none are permitted.
			return CONTENT.length;
		}
	}

	/**
	 * The navigation methods from here down set one page flag pair and rebuild the pager on the
	 * current tab list. The tab switches to the list or detail page while its position stays the
	 * same.
	 */
	public void gotoHistoryList() {
		Page_History_List = true;
		Page_History_Detail = false;
		goPagerItem(getVisibleFragments());
	}

	public void goHistoryDetail() {
		Page_History_List = false;
		Page_History_Detail = true;
		goPagerItem(getVisibleFragments());
	}

	public void gotoSummaryList() {
		Page_Summary_List = true;
		Page_Summary_Detail = false;
		goPagerItem(getVisibleFragments());
	}

	public void goSummaryDetail() {
		Page_Summary_List = false;
		Page_Summary_Detail = true;
		goPagerItem(getVisibleFragments());
	}

	/*  Consumption  */
	public void goConsumptionList() {
		Page_Administration_List = true;
		Page_Administration_Entry = false;
		goPagerItem(getVisibleFragments());
	}

	public void goConsumptionEntry() {
		Page_Administration_List = false;
		Page_Administration_Entry = true;
		goPagerItem(getVisibleFragments());
	}

	/**
	 * The entry ID is stored before the rebuild because getFragment reads it while creating the
	 * incident report page.
	 */
	public void goToAuditIncidentReport(int iEntryID) {
		Page_Audit_Review = false;
		Page_Audit_IncidentReport = true;
		mNavigateToIncidentReportEntryID = iEntryID;

		goPagerItem(getVisibleFragments());
	}

	public void goToAuditHistory() {
		Page_Audit_Review = true;
		Page_Audit_IncidentReport = false;
		goPagerItem(getVisibleFragments());
	}


	/**
	 * Boxed from the long argument read in onCreate and passed to each new administration entry
	 * page.
	 */
	Long selectedDrugRoundTime;

	public static final String ACTIION_EVENT_MEDICATION_PARTIAL_DATE = "ACTIION_EVENT_MEDICATION_PARTIAL_DATE";
	public static final String ACTION_MEDICATION_CONSUMPTION_DEFFERD = "ACTION_MEDICATION_CONSUMPTION_DEFFERD";

	/**
	 * Defaults to the time this fragment was created until setDateInfo replaces it.
	 */
	Calendar selectedPartialDateTime = Calendar.getInstance();

	EditText currentSelectedEditText;
	EditText edtQuantityTaken1, edtQuantityPartial1;
	EditText edtQuantityTaken2, edtQuantityPartial2;
	EditText edtQuantityTaken3, edtQuantityPartial3;
	EditText edtQuantityTaken4, edtQuantityPartial4;
	EditText edtQuantityTaken5, edtQuantityPartial5;
	EditText edtQuantityTaken6, edtQuantityPartial6;
	EditText edtQuantityTaken7, edtQuantityPartial7;
	EditText edtQuantityTaken8, edtQuantityPartial8;

	TextView txtDosage1;
	TextView txtDosage2;
	TextView txtDosage3;
	TextView txtDosage4;
	TextView txtDosage5;
	TextView txtDosage6;
	TextView txtDosage7;
	TextView txtDosage8;

	EditText edtDateTime;

	ArrayList<ConsumptionQuestionItem> arlQuestion;

	public void setDateInfo(Calendar calendar, String action) {
		// Only the partial-date action is handled, compared ignoring case. Any other action leaves
		// the date and the field unchanged. This screen lays out no date field, so edtDateTime is
		// null and only the date is kept.
		if (action.equalsIgnoreCase(ACTIION_EVENT_MEDICATION_PARTIAL_DATE)) {
			selectedPartialDateTime = calendar;
			if (edtDateTime != null) edtDateTime.setText(CommonUtils.getFormattedDate(calendar, 8));
		}
	}

	@Override
	public void navigateToConsumptionList() {
		goConsumptionList();
	}

	ConsumptionMedicineItem selectedSummaryMedicine;

	/**
	 * The medicine is stored even when it is null. A null item keeps the list page in place, and
	 * the next detail page built would receive null.
	 */
	@Override
	public void navigateToSummaryDetail(ConsumptionMedicineItem medicineItem) {
		selectedSummaryMedicine = medicineItem;
		if (medicineItem == null) return;
		goSummaryDetail();
	}

	ConsumptionMedicineItem selectedHistoryMedicine;

	/**
	 * Works like navigateToSummaryDetail, for the history tab: a null item leaves the list in
	 * place.
	 */
	@Override
	public void navigateToMedicationHistoryDetail(ConsumptionMedicineItem medicineItem) {
		selectedHistoryMedicine = medicineItem;
		if (medicineItem == null) return;
		goHistoryDetail();
	}

	@Override
	public void navigateToAuditIncidentReportEntry(int iEntryID) {
		goToAuditIncidentReport(iEntryID);
	}

	//------ Image Preview -----------------
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Image display options built with the medication icon resource, shared by every preview.
	 */
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);

	/**
	 * Opens a full-screen translucent dialog with a transparent background, sized to its content
	 * and centred, showing the medicine's image. It does nothing for a null item.
	 */
	@Override
	public void showImagePreview(ConsumptionMedicineItem medicineItem) {
		if (medicineItem == null) return;

		final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_body_map_image_view);

		ImageView imgDisplay = (ImageView) dialog.findViewById(R.id.showImage);

		String imagePath = medicineItem.getMedicationImage();
		// A non-null path, including an empty one, goes to the image loader. Only null falls back
		// to the built-in medication icon.
		if (imagePath != null) {
			imageLoader.displayImage(imagePath, imgDisplay, options);
		} else {
			imgDisplay.setImageResource(R.drawable.ic_medication);
		}

		dialog.show();
	}
}
