/*
 * Shows a discharge screen for one resident as three swipeable tabs. handlePermission fills
 * CONTENT with the tab titles, and setUpViewPager builds a DischargeAdapter over them and links a
 * TabPageIndicator to the pager. When the host is a DischargeActivity, its action bar subtitle
 * follows the selected tab. The resident and an optional starting tab index come from the argument
 * bundle that newInstance writes. The care plan navigation callbacks store the chosen item,
 * rebuild the pager and keep the current page. refreshMenuClicked passes a refresh on to whichever
 * created tab fragment is visible.
 */
package com.garvotia.hopes.cura.view.discharge;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.view.ServiceLog.ServiceLogListFragment;
import com.garvotia.hopes.cura.view.careplan.ICarePlanMainFragment;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class DischargeMainFragment extends MobiFragment implements JSONWebServiceInterface, ICarePlanMainFragment, ISpeachRecognizerHandler {
    public static final String TAG = "DischargeMainFragment";
    public static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    public static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    private static String EXTRA_MODULERELATEDRECORDID = "EXTRA_MODULERELATEDRECORDID";
    private static String EXTRA_ASSESSMENTMODULECODE = "EXTRA_ASSESSMENTMODULECODE";
    private static String EXTRA_NAVIGATIONTOCAREPLANNAME = "EXTRA_NAVIGATIONTOCAREPLANNAME";
    private static String EXTRA_NAVIGATIONTOCAREPLANSECTION = "EXTRA_NAVIGATIONTOCAREPLANSECTION";

    /**
     * Read from the arguments in onCreate and handed to every tab fragment created in getItem and
     * to the host's onMenuSelected.
     */
    PatientProfile theResident;
    SDMCarePlanContainer.DataContractCarePlan mSelectedGeneralCarePlanItem;
    SDMCarePlanContainer.PatientCarePlanConsentDC mCarePlanConsentMaster;
    String mAllowedReviewerIDs;
    ArrayList<SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan> mDataContractCarePlanConsentByCarePlan;
    ArrayList<SDMCarePlanContainer.DataContractReview> mCarePlanReview;
    SDMCarePlanContainer.DataContractNightCarePlan mSelectedNightCarePlanItem;
    ViewPager pager;
    FragmentStatePagerAdapter adapter;
    TabPageIndicator indicator;
    View mFragMainView;
    /**
     * Tab titles in display order, empty until handlePermission runs. The adapter's getCount and
     * getPageTitle read this array directly.
     */
    private String[] CONTENT = new String[] {};
    public static ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrDynamicMenuList;
    /**
     * Index of the tab to open first, taken from EXTRA_ARGUMENT1 with a default of 0. A value of 0
     * also makes setUpViewPager open the alternate tab menu automatically.
     */
    int currentPosition = 0;

    /**
     * Stores no EXTRA_ARGUMENT1, so onCreate falls back to index 0 and the "Discharge Case" tab
     * opens first.
     */
    public static DischargeMainFragment newInstance(PatientProfile theResident) {
        DischargeMainFragment fragment = new DischargeMainFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The page code becomes the starting tab index in CONTENT order. For example, 2 opens "Service
     * Log".
     */
    public static DischargeMainFragment newInstance(PatientProfile theResident, int _nav_toPageCode) {
        DischargeMainFragment fragment = new DischargeMainFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putInt("EXTRA_ARGUMENT1", _nav_toPageCode);
        fragment.setArguments(args);
        return fragment;
    }

    private MobiFragmentActivity _attachedActivity;
    @Override
    public void onAttach(Context activity) {
        // The host must be a MobiFragmentActivity or this cast throws. navigateToAssessment later
        // calls onMenuSelected on it.
        _attachedActivity = (MobiFragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is only non-null when the fragment was created through newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        currentPosition =  getArguments().getInt("EXTRA_ARGUMENT1", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mFragMainView = inflater.inflate(R.layout.fragment_discharge_main, container, false);

        // Must run before setUpViewPager, because the adapter's page count and the visible
        // fragment list both come from CONTENT. Reversing the two calls would give a pager with no
        // pages.
        handlePermission();

        setUpViewPager(currentPosition);

        setHasOptionsMenu(true);
        return mFragMainView;
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResponseString, int webServiceRequestID) {
        // Only a successful response with a body is handled. Request 157 is parsed with Gson into
        // ParserGetTemplate.
        if (jsonResponseString != null && responseStatus != null && responseStatus.isSuccess()) {
            switch (webServiceRequestID) {
                case 157:
                    Gson gsonApi = new Gson();
                    SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate parserGetTemplate = gsonApi.fromJson(jsonResponseString, SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate.class);
                    break;

            }
        }
    }

    @Override
    public void onJSONParse(int webServiceRequestID, Response parsedResponse) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int webServiceRequestID, MobiException mobiException) {

    }

    /**
     * The parameter chooses the page to show, while this.currentPosition decides the automatic
     * menu opening and the subtitle. In the only call shown, both hold the same value. Any
     * exception is swallowed, so a failure leaves whatever setup steps had already completed.
     */
    private void setUpViewPager(int currentPosition) {
        try {
            //TD: ************ Pager and Tab Indicator, start
            String[] visibleFragments = getVisibleFragments();
            // Tab fragments are managed by the host activity's support FragmentManager, not by
            // this fragment's child manager.
            adapter = new DischargeAdapter(getActivity().getSupportFragmentManager(), visibleFragments);
            pager = (ViewPager) mFragMainView.findViewById(R.id.pager);
            pager.setAdapter(adapter);
            indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicator);
            indicator.setViewPager(pager);
            indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // The subtitle is only updated when the host is a DischargeActivity. The
                    // length check stops an index past the titles from being read.
                    if (getActivity() instanceof DischargeActivity) {
                        DischargeActivity activity = (DischargeActivity) getActivity();
                        if (CONTENT != null && CONTENT.length > i) {
                            activity.updateActionBarSubTitle(CONTENT[i]);
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            if (this.currentPosition == 0) {
                handleTabAlternateMenu(null, true);
            }
            // Flag inherited from the base fragment that marks this screen as having tabs.
            mHasScreenContainsTabsLink = true;
            // Setting both the indicator and the pager keeps the highlighted tab matched to the
            // shown page.
            indicator.setCurrentItem(currentPosition);
            pager.setCurrentItem(currentPosition);

            // The pager reports no selection change when it is asked for the page it is already
            // on, such as the default page 0, so the first subtitle is set here. For example, an
            // EXTRA_ARGUMENT1 of 5 with three titles fails the bounds check and leaves the
            // subtitle as it was.
            if (getActivity() instanceof DischargeActivity) {
                DischargeActivity activity = (DischargeActivity) getActivity();
                if (CONTENT != null && CONTENT.length > 0 && this.currentPosition < CONTENT.length) {
                    activity.updateActionBarSubTitle(CONTENT[this.currentPosition]);
                }
            }
            //TD: ************ Pager and Tab Indicator, End
        } catch (Exception ex) {

        }
    }

    /**
     * Delegates to the indicator with tab index 0 and the image mapper from the base fragment; the
     * item argument is not read. If the indicator is still null or the call throws, it returns
     * false.
     */
    public boolean handleTabAlternateMenu(MenuItem item, boolean openAutomatically) {

        try {
            return indicator.doHandleTabAlternateLink(getActivity(), this.getFragmentManager(), 0, getGenericTabAlternateImageMapper(), openAutomatically);
        } catch (Exception ex) {
               return false;
        }
    }

    /**
     * Swaps in the new page list, then attaches the adapter again so the pager drops its pages and
     * asks for them afresh. The previously selected index is restored on both the pager and the
     * indicator. Before setup, a null adapter makes this return quietly.
     */
    private void goPagerItem(String[] newPagerCarePlanFragment) {
        try {
            if (adapter == null) {
                return;
            }
           ((DischargeAdapter) adapter).change(newPagerCarePlanFragment);
            int currentItem = pager.getCurrentItem();
            pager.setAdapter(adapter);
            pager.setCurrentItem(currentItem);
            indicator.setCurrentItem(currentItem);
        } catch (Exception ex) {}
    }

    /**
     * Builds the same three titles on every call. Their order sets the tab indexes used by
     * EXTRA_ARGUMENT1 and matches the titles switched on in getItem.
     */
    void handlePermission() {
        ArrayList<String> arr = new ArrayList<>();
        arr.add("Discharge Case");
        arr.add("Discharge Check List");
        arr.add("Service Log");
        CONTENT = arr.toArray(new String[arr.size()]);
    }

    /**
     * Returns CONTENT itself when it has entries, otherwise a new empty array, so callers never
     * receive null.
     */
    private String[] getVisibleFragments() {
        String[] visibleFragments;
        if (CONTENT == null || CONTENT.length == 0) {
            visibleFragments = new String[] {};
        } else {
            visibleFragments = CONTENT;
        }
        return visibleFragments;
    }

    /**
     * Flags set by the care plan callbacks below to record which list or detail view was last
     * requested.
     */
    private boolean Page_GeneralCarePlan_List_Visible = true;
    private boolean Page_GeneralCarePlan_Detail_Visible = false;
    private boolean Page_MUSTNutritionalCarePlan_Detail_Visible = false;
    private boolean Page_NightCarePlan_List_Visible = true;
    private boolean Page_NightCarePlan_Detail_Visible = false;

    @Override
    public void goToCarePlansList() {
        Page_GeneralCarePlan_List_Visible = true;
        Page_GeneralCarePlan_Detail_Visible = false;
        String[] visibleFragments = getVisibleFragments();
        goPagerItem(visibleFragments);
    }

    @Override
    public void goToCarePlanDetail(SDMCarePlanContainer.DataContractCarePlan detailItem, SDMCarePlanContainer.PatientCarePlanConsentDC carePlanConsentMaster, String allowedReviewerIDs, ArrayList<SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan> dataContractCarePlanConsentByCarePlan, ArrayList<SDMCarePlanContainer.DataContractReview> carePlanReview) {
        Page_GeneralCarePlan_Detail_Visible = true;
        Page_GeneralCarePlan_List_Visible = false;
        Page_MUSTNutritionalCarePlan_Detail_Visible = false;
        mSelectedGeneralCarePlanItem = detailItem;
        mCarePlanConsentMaster = carePlanConsentMaster;
        mAllowedReviewerIDs = allowedReviewerIDs;
        mDataContractCarePlanConsentByCarePlan = dataContractCarePlanConsentByCarePlan;
        mCarePlanReview = carePlanReview;
        String[] visibleFragments = getVisibleFragments();
        goPagerItem(visibleFragments);
    }
    int mSelectedMUSTNutritionCarePlanID;

    @Override
    public void goToMUSTNutritionalCarePlanDetail(SDMCarePlanContainer.DataContractCarePlan detailItem) {
        Page_MUSTNutritionalCarePlan_Detail_Visible = true;
        Page_GeneralCarePlan_Detail_Visible = false;
        Page_GeneralCarePlan_List_Visible = false;
        // A null item gives an ID of 0 and also sets mSelectedGeneralCarePlanItem to null.
        if (detailItem != null) {
            mSelectedMUSTNutritionCarePlanID = CommonFunctions.getIntValue(detailItem.CarePlanID);
        } else {
            mSelectedMUSTNutritionCarePlanID = 0;
        }
        mSelectedGeneralCarePlanItem = detailItem;
        String[] visibleFragments = getVisibleFragments();
        goPagerItem(visibleFragments);
    }

    @Override
    public void goToNightCarePlansList() {
        Page_NightCarePlan_List_Visible = true;
        Page_NightCarePlan_Detail_Visible = false;
        String[] visibleFragments = getVisibleFragments();
        goPagerItem(visibleFragments);
    }

    @Override
    public void goToNightCarePlanDetail(SDMCarePlanContainer.DataContractNightCarePlan detailItem) {
        Page_NightCarePlan_Detail_Visible = true;
        Page_NightCarePlan_List_Visible = false;
        mSelectedNightCarePlanItem = detailItem;
        String[] visibleFragments = getVisibleFragments();
        goPagerItem(visibleFragments);
    }

    @Override
    public void navigateToAssessment(String assessmentModuleCode) {
        try {
            // A null or empty code is replaced by "0" before forwarding. Only "MN_INCIDENT_REPORT"
            // routes to the "Incident Report" menu; every other code goes to "Forms". Exceptions,
            // such as a host that has not been attached yet, are swallowed.
            if (CommonFunctions.isNullOrEmpty(assessmentModuleCode)){
                assessmentModuleCode = "0";
            }
            if (CommonFunctions.ifStringsSame(assessmentModuleCode, "MN_INCIDENT_REPORT")) {
                _attachedActivity.onMenuSelected("Incident Report", theResident, assessmentModuleCode, "");
            } else {
                _attachedActivity.onMenuSelected("Forms", theResident, assessmentModuleCode, "");
            }

        } catch (Exception ex) { }
    }

    /**
     * carePlanFragment holds the titles that decide which fragment each position creates. The page
     * count and titles come from the outer CONTENT array, which is the same array in every call
     * shown.
     */
    class DischargeAdapter extends FragmentStatePagerAdapter {
        public String[] carePlanFragment;

        public DischargeAdapter(FragmentManager fm, String[] page) {
            super(fm);
            carePlanFragment = page;
        }

        @Override
        public Fragment getItem(int position) {
            // The title at this position picks the fragment, and an unknown title yields an empty
            // fragment. Each call creates a new instance and overwrites the matching field, so the
            // field always points at the most recently created one.
            String item = CommonFunctions.convertToString(carePlanFragment[position]);
            switch (item) {
                case "Discharge Case":
                    dischargeCaseFragment = DischargeCaseFragment.newInstance(theResident);
                    return dischargeCaseFragment;
                case "Discharge Check List":
                    dischargeCheckListFragment = DischargeCheckListFragment.newInstance(theResident);
                    return dischargeCheckListFragment;
                case "Service Log":
                    serviceLogListFragment = new ServiceLogListFragment().newInstance(theResident);
                    return serviceLogListFragment;
                default:
                    return CommonUIFunctions.getEmptyFragment();
            }
        }

        /**
         * notifyDataSetChanged alone does not recreate existing pages, which is why goPagerItem
         * also attaches the adapter again.
         */
        public void change(String[] newPagerCarePlanFragment) {
            carePlanFragment = newPagerCarePlanFragment;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps positions around the titles. With three titles, position 4 gives
            // "DISCHARGE CHECK LIST" in upper case.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

    }

    /**
     * Set in getItem and used by refreshMenuClicked. The pager may later destroy a page, which
     * then stays referenced here while not visible.
     */
    DischargeCaseFragment dischargeCaseFragment;
    DischargeCheckListFragment dischargeCheckListFragment;
    ServiceLogListFragment serviceLogListFragment;


    @Override
    public void HandleRecognizedSpeach(String result) {

    }

    private int getCurrentItem() {
        return 0;
    }

    /**
     * Refreshes only the tab fragments that exist and are visible, and the service log uses its
     * own refreshFragment method. Any exception from a refresh is swallowed.
     */
    void refreshMenuClicked() {
        try {
            if (dischargeCaseFragment != null && dischargeCaseFragment.isVisible()) {
                dischargeCaseFragment.refreshMenuClicked();
            }
            if (dischargeCheckListFragment != null && dischargeCheckListFragment.isVisible()) {
                dischargeCheckListFragment.refreshMenuClicked();
            }
            if (serviceLogListFragment != null && serviceLogListFragment.isVisible()) {
                serviceLogListFragment.refreshFragment();
            }
        } catch (Exception ex) {

        }
    }
}
