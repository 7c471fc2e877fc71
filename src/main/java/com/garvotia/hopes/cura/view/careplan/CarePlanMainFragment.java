/*
 * Shows a resident's care plans as permission-filtered tabs in a ViewPager with a tab indicator,
 * and loads the dynamic form menus that those tabs use. onCreateView starts the menu load, fills
 * the tab names in handlePermission, and only then picks the start tab and builds the pager,
 * because both of those read the tab names. Menus arrive in two chained web-service calls. The
 * results are merged, sorted and stored in a static list, and then handed to whichever child
 * fragment is visible. Child fragments call back through ICarePlanMainFragment to switch a tab
 * between its list and detail pages. Those calls set page flags and rebuild the pager so the
 * adapter's getItem reads the new flags.
 */
package com.garvotia.hopes.cura.view.careplan;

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
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractCarePlan;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractNightCarePlan;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractReview;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.PatientCarePlanConsentDC;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicForm;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicFormBuilder;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the host and listener for the care plan child fragments. It also receives web-service
 * callbacks and recognised speech text.
 */
public class CarePlanMainFragment extends MobiFragment
        implements JSONWebServiceInterface, ICarePlanMainFragment, ISpeachRecognizerHandler {

    public static final String TAG = CarePlanMainFragment.class.getSimpleName();

    /**
     * Bundle keys that newInstance writes and onCreate reads. Both sides must use the same key for
     * a value to arrive.
     */
    private static String EXTRA_ASSESSMENTMODULECODE = "EXTRA_ASSESSMENTMODULECODE";
    private static String EXTRA_MODULERELATEDRECORDID = "EXTRA_MODULERELATEDRECORDID";
    private static String EXTRA_NAVIGATIONTOCAREPLANSECTION = "EXTRA_NAVIGATIONTOCAREPLANSECTION";
    private static String EXTRA_NAVIGATIONTOCAREPLANNAME = "EXTRA_NAVIGATIONTOCAREPLANNAME";
    private static String EXTRA_NAVIGATIONTOCAREPLANID = "EXTRA_NAVIGATIONTOCAREPLANID";

    /**
     * These fields are static, so they are shared class-wide. Whichever instance runs onCreate
     * last sets them, and bindDynamicMenu replaces the menu list.
     */
    public static int mAssessmentModuleRecordID;
    public static String _selectedAssessmentMenuCode;
    public static String mNavigationToCarePlanSection;
    public static String mNavigationToCarePlanName;
    public static int mNavigationToCarePlanID;
    public static String IsFormRequireReadAck;
    public static ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrDynamicMenuList;
    /**
     * Instance copies of bundle arguments. AlertAssignToID reaches the dynamic care plan tab only
     * when IsFormRequireReadAck is true.
     */
    int ASSESSMENT_RECORD_ID;
    int AlertAssignToID;

    /**
     * Assigned in setUpViewPager. goPagerItem does nothing while adapter is still null.
     */
    ViewPager pager;
    TabPageIndicator indicator;
    FragmentStatePagerAdapter adapter;
    public static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    public static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";

    /**
     * Packs the resident and navigation targets into the arguments. This overload does not store
     * the read-ack flag or the alert assignee, so onCreate reads them as null and 0.
     */
    public static CarePlanMainFragment newInstance(PatientProfile thePatientProfile, String ASSESSMENTMODULECODE,
                                                   int MODULERELATEDRECORDID, String NAVIGATIONTOCAREPLANSECTION, String NAVIGATIONTOCAREPLANNAME,
                                                   int NAVIGATIONTOCAREPLANID, int ASSESSMENT_RECORD_ID) {
        CarePlanMainFragment fragment = new CarePlanMainFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", thePatientProfile);

        args.putString(EXTRA_ASSESSMENTMODULECODE, ASSESSMENTMODULECODE);
        args.putInt(EXTRA_MODULERELATEDRECORDID, MODULERELATEDRECORDID);

        args.putString(EXTRA_NAVIGATIONTOCAREPLANSECTION, NAVIGATIONTOCAREPLANSECTION);
        args.putString(EXTRA_NAVIGATIONTOCAREPLANNAME, NAVIGATIONTOCAREPLANNAME);

        args.putInt(EXTRA_NAVIGATIONTOCAREPLANID, NAVIGATIONTOCAREPLANID);

        args.putInt("ASSESSMENT_RECORD_ID", ASSESSMENT_RECORD_ID);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the first overload, plus the read-ack flag and the alert assignee that the dynamic
     * care plan tab receives.
     */
    public static CarePlanMainFragment newInstance(PatientProfile thePatientProfile, String ASSESSMENTMODULECODE,
                                                   int MODULERELATEDRECORDID, String NAVIGATIONTOCAREPLANSECTION, String NAVIGATIONTOCAREPLANNAME,
                                                   int NAVIGATIONTOCAREPLANID, int ASSESSMENT_RECORD_ID, String IsFormRequireReadAck, int AlertAssignToID) {
        CarePlanMainFragment fragment = new CarePlanMainFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", thePatientProfile);

        args.putString(EXTRA_ASSESSMENTMODULECODE, ASSESSMENTMODULECODE);
        args.putInt(EXTRA_MODULERELATEDRECORDID, MODULERELATEDRECORDID);

        args.putString(EXTRA_NAVIGATIONTOCAREPLANSECTION, NAVIGATIONTOCAREPLANSECTION);
        args.putString(EXTRA_NAVIGATIONTOCAREPLANNAME, NAVIGATIONTOCAREPLANNAME);

        args.putInt(EXTRA_NAVIGATIONTOCAREPLANID, NAVIGATIONTOCAREPLANID);

        args.putInt("ASSESSMENT_RECORD_ID", ASSESSMENT_RECORD_ID);
        args.putString("IsFormRequireReadAck", IsFormRequireReadAck);
        args.putInt("AlertAssignToID", AlertAssignToID);

        fragment.setArguments(args);
        return fragment;
    }

    PatientProfile theResident;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays null if no resident was put under this key. It is then passed unchanged to every
        // web-service call and child fragment.
        this.theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");

        // The module code defaults to an empty string. The section and name have no default and
        // stay null when absent.
        this._selectedAssessmentMenuCode = getArguments().getString(EXTRA_ASSESSMENTMODULECODE, "");
        this.mAssessmentModuleRecordID= getArguments().getInt(EXTRA_MODULERELATEDRECORDID, 0);
        this.mNavigationToCarePlanSection = getArguments().getString(EXTRA_NAVIGATIONTOCAREPLANSECTION);
        this.mNavigationToCarePlanName = getArguments().getString(EXTRA_NAVIGATIONTOCAREPLANNAME);
        this.mNavigationToCarePlanID = getArguments().getInt(EXTRA_NAVIGATIONTOCAREPLANID);
        this.ASSESSMENT_RECORD_ID= getArguments().getInt("ASSESSMENT_RECORD_ID");
        this.IsFormRequireReadAck = getArguments().getString("IsFormRequireReadAck");
        this.AlertAssignToID= getArguments().getInt("AlertAssignToID");

        // Falls back to the assessment record ID when no module-related record was given. For
        // example, module ID 0 with assessment ID 42 gives 42.
        if(mAssessmentModuleRecordID ==0){
            mAssessmentModuleRecordID=ASSESSMENT_RECORD_ID;
        }

    }

    private MobiFragmentActivity _attachedActivity;
    @Override
    public void onAttach(Context context) {
        // The cast requires the host activity to be a MobiFragmentActivity, otherwise attaching
        // throws. navigateToAssessment relies on this reference.
        _attachedActivity = (MobiFragmentActivity)context;
        super.onAttach(context);
    }


    View mFragMainView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragMainView = inflater.inflate(R.layout.fragment_care_plan_main, container, false);

        // Starts the menu request before the tabs exist. Its results come back later through
        // onJSONResponse and are bound to whichever child fragment is visible then.
        loadDynamicFormMenu(true);

        // Must run before getCurrentItem and setUpViewPager, because both read CONTENT, which
        // stays empty until this call fills it.
        handlePermission();
        int currentItem = getCurrentItem();

        setUpViewPager(currentItem);
        setHasOptionsMenu(true);
        return mFragMainView;
    }


    /**
     * Maps the navigation target to a tab index in CONTENT. For example, section "NCP" with tabs
     * [General, Night] gives 1. A name missing from CONTENT, because its permission was denied,
     * gives 0, and so does any exception.
     */
    private int getCurrentItem() {
        try {

            String sectionName = "";
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(this._selectedAssessmentMenuCode)) {
                sectionName = "General Care Plans";
            }

            // The section code overrides the general choice made from the module code, because it
            // is checked afterwards.
            if (CommonFunctions.ifStringsSame(mNavigationToCarePlanSection, "DCP")) {
                sectionName = MenuResidentActivity.DYNAMIC_CARE_PLAN;
            } else if (CommonFunctions.ifStringsSame(mNavigationToCarePlanSection, "NCP")) {
                sectionName = "Night Care Plans";
            }

            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(sectionName)) {
                return 0;
            }
            for (int i = 0; i < CONTENT.length; i++) {
                String content = CONTENT[i];
                if (content.equals(sectionName)) {
                    return i;
                }
            }
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * Passes this fragment as the callback, so the result arrives in onJSONResponse below.
     */
    void loadDynamicFormMenu(boolean showSnackbarOnError) {
        WSHLoadDynamicForm wsh = WSHLoadDynamicForm.getInstance();
        wsh.loadDynamicFormList(getActivity(),this,showSnackbarOnError,this.theResident);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int RequestType) {
        if (responseString != null && responseStatus !=null && responseStatus.isSuccess()) {

            Gson gson = new Gson();

            switch (RequestType) {
                case 157:
                    SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate pFormMenu = gson.fromJson(responseString, SDMDynamicForm.SDMDynamicFormMenuGet.ParserGetTemplate.class);
                    if(pFormMenu!=null && pFormMenu.Result !=null){
                        // Stored before the second request, so every fallback path in
                        // appendDynamicFormBuilderMenus can still bind this list.
                        arrDynamicMenuList = pFormMenu.Result;
                        appendDynamicFormBuilderMenus(arrDynamicMenuList);
                    }
                    break;
            }
        }
    }

    /**
     * Requests the form-builder menus while a progress indicator is shown. Every outcome ends in
     * bindDynamicMenu: a success with results binds the merged list, and a missing result,
     * non-success or error binds only the dynamic form list.
     */
    void appendDynamicFormBuilderMenus(final ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrDynamicMenuList){
        showProgressIndicator();
        WSHLoadDynamicFormBuilder wsh = WSHLoadDynamicFormBuilder.getInstance();
        wsh.loadDynamicFormBuilderMenus(getContext(), new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus responseStatus, String responseString, int RequestType) {
                // The response can arrive after the fragment has been detached. Returning here
                // keeps the progress and binding calls off a fragment that is no longer added.
                if (!isAdded()) {
                    return;
                }
                hideProgressIndicator();
                if (responseStatus !=null && responseStatus.isSuccess()) {

                    Gson gson = new Gson();
                    // Only request type 615 is handled. Any other type hides the progress
                    // indicator but binds nothing.
                    switch (RequestType) {
                        case 615:
                            SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate pFormMenu = gson.fromJson(responseString, SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate.class);
                            if(pFormMenu!=null && pFormMenu.Result !=null){
                                ArrayList<SDMDynamicFormBuilder.DataContractDynamicFormMenu> arrDynamicFormBuilderMenuList = pFormMenu.Result;
                                ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrDynamicFormMenuList = new ArrayList<>();

                                // convert form builder menus into dynamic form menus
                                for (SDMDynamicFormBuilder.DataContractDynamicFormMenu dynamicFormBuilderMenu : arrDynamicFormBuilderMenuList) {
                                    SDMDynamicForm.DataContractDynamicFormMenu dynamicFormMenu = new SDMDynamicForm.DataContractDynamicFormMenu();
                                    dynamicFormMenu.FormCategory = dynamicFormBuilderMenu.FormCategory;
                                    dynamicFormMenu.MenuCode = dynamicFormBuilderMenu.MenuCode;
                                    dynamicFormMenu.MenuGroupCode = dynamicFormBuilderMenu.MenuGroupCode;
                                    dynamicFormMenu.RequireScoreCalculation = dynamicFormBuilderMenu.RequireScoreCalculation;
                                    dynamicFormMenu.ModuleID = dynamicFormBuilderMenu.ModuleID;
                                    dynamicFormMenu.MenuID = dynamicFormBuilderMenu.MenuID;
                                    dynamicFormMenu.FormID = dynamicFormBuilderMenu.FormID;
                                    dynamicFormMenu.MenuName = dynamicFormBuilderMenu.MenuName;
                                    dynamicFormMenu.IsViewable = dynamicFormBuilderMenu.IsViewable;
                                    dynamicFormMenu.IsAddable = dynamicFormBuilderMenu.IsAddable;
                                    dynamicFormMenu.IsEditable = dynamicFormBuilderMenu.IsEditable;
                                    dynamicFormMenu.IsRemovable = dynamicFormBuilderMenu.IsRemovable;
                                    dynamicFormMenu.TemplateStatusCode = dynamicFormBuilderMenu.TemplateStatusCode;
                                    dynamicFormMenu.isDynamicFormBuilderItem = true;

                                    arrDynamicFormMenuList.add(dynamicFormMenu);
                                }

                                // Form menus go first and builder menus after, for example 3 plus
                                // 2 gives 5 entries. bindDynamicMenu then re-sorts the combined
                                // list.
                                ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> mergedDynamicMenu = new ArrayList<>();
                                mergedDynamicMenu.addAll(arrDynamicMenuList);
                                mergedDynamicMenu.addAll(arrDynamicFormMenuList);
                                bindDynamicMenu(mergedDynamicMenu);
                            } else {
                                hideProgressIndicator();
                                bindDynamicMenu(arrDynamicMenuList);
                            }
                            break;
                    }
                } else {
                    hideProgressIndicator();
                    bindDynamicMenu(arrDynamicMenuList);
                }
            }

            @Override
            public void onJSONError(ResponseStatus responseStatus, int RequestType, MobiException ex) {
                // An error still binds the menus already loaded from the first request, so the
                // tabs keep working without builder entries.
                hideProgressIndicator();
                bindDynamicMenu(arrDynamicMenuList);
            }

            @Override
            public void onJSONParse(int RequestType, Response response) {

            }
        }, true, theResident);
    }

    /**
     * Stores the list statically, then sorts it in place, so the caller's list is reordered too.
     * Only the general list or general detail fragment is told to rebind, and only when it is
     * visible.
     */
    void bindDynamicMenu(ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> arrDynamicMenuList){
        CarePlanMainFragment.arrDynamicMenuList = arrDynamicMenuList;
        Collections.sort(arrDynamicMenuList, new SortHelper.DynamicFormMenuCompare());
        if(theFragmentCarePlan!=null && theFragmentCarePlan.isVisible()) {
            theFragmentCarePlan.bindCategory();
        }
        if(theFragmentCarePlanDetail!=null && theFragmentCarePlanDetail.isVisible()) {
            theFragmentCarePlanDetail.bindEditCategory();
        }
    }


    /**
     * Tab names in display order. If no tab permission is granted it stays empty, so getCount is 0
     * and the modulo lookups throw; those exceptions are caught.
     */
    private String[] CONTENT = new String[]{};// tab names, filled in handlePermission()


    /**
     * Each tab shows either its list page or a detail page. getItem tests these flags in order:
     * list, general detail, then MUST detail.
     */
    private boolean Page_GeneralCarePlan_List_Visible = true;

    private boolean Page_GeneralCarePlan_Detail_Visible = false;
    /**
     * Care plan ID handed to the MUST nutrition detail page. It is 0 when no item was selected.
     */
    int mSelectedMUSTNutritionCarePlanID;
    private boolean Page_MUSTNutritionalCarePlan_Detail_Visible = false;

    private boolean Page_NightCarePlan_List_Visible = true;
    private boolean Page_NightCarePlan_Detail_Visible = false;

    /**
     * Hold the child fragment most recently created by the adapter for each kind. They are used to
     * forward refresh, speech and menu rebinding.
     */
    CarePlanFragment theFragmentCarePlan;
    CarePlanDetailFragment theFragmentCarePlanDetail;
    MUSTNutritionalCarePlanDetailFragment theFragmentMUSTNutritionDetail;
    NightCarePlanFragment theFragmentNightCarePlan;
    DynamicCarePlanFragment theFragmentDynamicCarePlan;
    NightCarePlanDetailFragment theFragmentNightCarePlanDetail;
    /**
     * Builds the adapter on the activity's support fragment manager from the tab names already set
     * by handlePermission. It then selects the start tab and sets the subtitle.
     */
    private void setUpViewPager(int currentItem){
        try {
            String[] fragments = getVisibleFragments();
            adapter = new CarePlanAdapter(getActivity().getSupportFragmentManager(), fragments);
            pager = (ViewPager) mFragMainView.findViewById(R.id.pagerCarePlan);
            pager.setAdapter(adapter);

            indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorCarePlan);
            indicator.setViewPager(pager);

            indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));

            // Keeps the subtitle in step with the selected tab. A failed lookup is swallowed and
            // the old subtitle stays.
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    try {
                        String sSubTitle = CONTENT[i % CONTENT.length];
                        setSubTitle(CommonFunctions.convertToString(sSubTitle));
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });



            // When the screen was opened with no section, name or module code, the alternate-link
            // handling runs with its tooltip shown.
            boolean hasNoFormLink = CommonFunctions.isNullOrEmptyOrWhiteSpace(mNavigationToCarePlanSection)
                    && CommonFunctions.isNullOrEmptyOrWhiteSpace(mNavigationToCarePlanName)
                    && CommonFunctions.isNullOrEmptyOrWhiteSpace(_selectedAssessmentMenuCode);
            if (hasNoFormLink) {
                handleTabAlternateMenu(null, true);
            }

            mHasScreenContainsTabsLink = true;
            // Both the indicator and the pager are moved to the start tab. Any exception in this
            // method is swallowed, which can leave the pager only partly set up.
            indicator.setCurrentItem(currentItem);
            pager.setCurrentItem(currentItem);
            String sSubTitle = CONTENT[currentItem % CONTENT.length];
            setSubTitle(CommonFunctions.convertToString(sSubTitle));
        } catch (Exception ex){}
    }
    /**
     * Delegates to the indicator for tab index 0. It returns false if that throws, for example
     * when the indicator is not yet set because setUpViewPager has not run.
     */
    public boolean handleTabAlternateMenu(MenuItem item, boolean showTooltip) {
        try {
            return indicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(), 0, getGenericTabAlternateImageMapper(), showTooltip);
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Setting the adapter again makes the pager drop and re-create its pages, so getItem runs
     * again with the updated page flags. setAdapter also resets the position, so the current item
     * is saved first and restored afterwards.
     */
    private void goPagerItem(String[] fragments){
        try {
            if (adapter == null) return;

            ((CarePlanAdapter)adapter).change(fragments);
            int currentItem = pager.getCurrentItem();
            pager.setAdapter(adapter);
            pager.setCurrentItem(currentItem);
            indicator.setCurrentItem(currentItem);


        }catch (Exception ex){}
    }
    class CarePlanAdapter extends FragmentStatePagerAdapter{

        /**
         * Tab names used by getItem. getCount and getPageTitle read CONTENT instead; the two match
         * because getVisibleFragments returns CONTENT whenever it is non-empty.
         */
        public String[] carePlanFragment;

        public CarePlanAdapter(FragmentManager fm, String[] carePlanFragment) {
            super(fm);

            this.carePlanFragment = carePlanFragment;
        }

        @Override
        public Fragment getItem(int position) {

            // Creates a new child fragment for the tab name and records it in the matching field.
            // The dynamic tab uses the read-ack variant only when IsFormRequireReadAck is true.
            String sFragmentItem = CommonFunctions.convertToString(carePlanFragment[position]);

            if(CommonFunctions.ifStringsSame(sFragmentItem, MenuResidentActivity.DYNAMIC_CARE_PLAN)){
                if(CommonFunctions.isTrue(IsFormRequireReadAck)){
                    theFragmentDynamicCarePlan = DynamicCarePlanFragment.newInstance(theResident, IsFormRequireReadAck,AlertAssignToID);
                } else {
                    theFragmentDynamicCarePlan = DynamicCarePlanFragment.newInstance(theResident);
                }
                return theFragmentDynamicCarePlan;
            }

            // Passes the selection and review data saved by goToCarePlanDetail or
            // goToMUSTNutritionalCarePlanDetail to the detail page it creates.
            if(CommonFunctions.ifStringsSame(sFragmentItem, "General Care Plans")){

                if(Page_GeneralCarePlan_List_Visible){
                    theFragmentCarePlan = CarePlanFragment.newInstance(theResident);
                    theFragmentCarePlan.listener_CarePlanMainFragment = CarePlanMainFragment.this;
                    return theFragmentCarePlan;
                }else if(Page_GeneralCarePlan_Detail_Visible){
                    theFragmentCarePlanDetail = CarePlanDetailFragment.newInstance(theResident, mSelectedGeneralCarePlanItem,
                            mCarePlanConsentMaster, mAllowedReviewerIDs, mDataContractCarePlanConsentByCarePlan, ASSESSMENT_RECORD_ID, mCarePlanReview);
                    theFragmentCarePlanDetail.listener_CarePlanMainFragment = CarePlanMainFragment.this;
                    return theFragmentCarePlanDetail;
                }else if(Page_MUSTNutritionalCarePlan_Detail_Visible){
                    theFragmentMUSTNutritionDetail = MUSTNutritionalCarePlanDetailFragment.newInstance(theResident, mSelectedGeneralCarePlanItem,mSelectedMUSTNutritionCarePlanID);
                    theFragmentMUSTNutritionDetail.listener_CarePlanMainFragment = CarePlanMainFragment.this;
                    return theFragmentMUSTNutritionDetail;
                }

            } else  if(CommonFunctions.ifStringsSame(sFragmentItem, "Night Care Plans")){

                if(Page_NightCarePlan_List_Visible){
                    theFragmentNightCarePlan = NightCarePlanFragment.newInstance(theResident);
                    theFragmentNightCarePlan.listener_CarePlanMainFragment = CarePlanMainFragment.this;
                    return theFragmentNightCarePlan;
                }else  if(Page_NightCarePlan_Detail_Visible){
                    theFragmentNightCarePlanDetail = NightCarePlanDetailFragment.newInstance(theResident, mSelectedNightCarePlanItem);
                    theFragmentNightCarePlanDetail.listener_CarePlanMainFragment = CarePlanMainFragment.this;
                    return theFragmentNightCarePlanDetail;
                }

            }

            // Used for an unknown tab name, or when none of that tab's page flags is true.
            return CommonUIFunctions.getEmptyFragment();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        public void change(String[] carePlanFragment) {
            this.carePlanFragment = carePlanFragment;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within range, and the title is shown in upper case.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }
    }

    /**
     * Adds tabs in a fixed order: General, Night, then Dynamic, each only if permitted. For
     * example, with only Night and Dynamic allowed, Night becomes index 0.
     */
    void handlePermission(){
        List<String>listCarePlanTab = new ArrayList<>();

        if(PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN")){
            listCarePlanTab.add("General Care Plans");
        }
        if(PermissionHelper.ResidentMenuCanView("TABL_R_NIGHTCAREPLAN")){
            listCarePlanTab.add("Night Care Plans");
        }
        if(PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")){
            listCarePlanTab.add(MenuResidentActivity.DYNAMIC_CARE_PLAN);
        }

        CONTENT = listCarePlanTab.toArray(new String[listCarePlanTab.size()]);
    }

    /**
     * Returns a fresh empty array when CONTENT is null or empty.
     */
    private String[] getVisibleFragments() {
        if (CONTENT != null && CONTENT.length != 0) {
            return CONTENT;
        } else {
            return new String[]{};
        }
    }

    /**
     * Returns the general tab to its list page. The MUST flag is left as it is, but getItem checks
     * the list flag first, so the list page wins.
     */
    @Override
    public void goToCarePlansList() {
        Page_GeneralCarePlan_List_Visible = true;
        Page_GeneralCarePlan_Detail_Visible = false;

        goPagerItem(getVisibleFragments());
    }


    DataContractCarePlan mSelectedGeneralCarePlanItem;
    PatientCarePlanConsentDC mCarePlanConsentMaster;
    String mAllowedReviewerIDs;
    ArrayList<DataContractCarePlanConsentByCarePlan> mDataContractCarePlanConsentByCarePlan;

    ArrayList<DataContractReview> mCarePlanReview;
    /**
     * Saves everything the general detail page needs and then rebuilds the pager, so getItem can
     * pass these values to the new detail fragment.
     */
    @Override
    public void goToCarePlanDetail(DataContractCarePlan selectedCarePlanItem, PatientCarePlanConsentDC carePlanConsentMaster,
                                   String mAllowedReviewerIDs, ArrayList<DataContractCarePlanConsentByCarePlan> mDataContractCarePlanConsentByCarePlan,
                                   ArrayList<DataContractReview> carePlanReview) {

        Page_GeneralCarePlan_Detail_Visible = true;
        Page_GeneralCarePlan_List_Visible = false;
        Page_MUSTNutritionalCarePlan_Detail_Visible = false;

        this.mSelectedGeneralCarePlanItem = selectedCarePlanItem;
        this.mCarePlanConsentMaster = carePlanConsentMaster;
        this.mAllowedReviewerIDs = mAllowedReviewerIDs;
        this.mDataContractCarePlanConsentByCarePlan = mDataContractCarePlanConsentByCarePlan;
        this.mCarePlanReview = carePlanReview;

        goPagerItem(getVisibleFragments());
    }

    /**
     * Takes the ID from the item's CarePlanID, or uses 0 for a null item. It keeps the item too
     * and clears both general page flags so getItem reaches the MUST branch.
     */
    @Override
    public void goToMUSTNutritionalCarePlanDetail(DataContractCarePlan selectedCarePlanItem) {
        Page_MUSTNutritionalCarePlan_Detail_Visible = true;
        Page_GeneralCarePlan_Detail_Visible = false;
        Page_GeneralCarePlan_List_Visible = false;

        if(selectedCarePlanItem!=null){
            this.mSelectedMUSTNutritionCarePlanID = CommonFunctions.getIntValue(selectedCarePlanItem.CarePlanID);
        }else{
            this.mSelectedMUSTNutritionCarePlanID = 0;
        }

        this.mSelectedGeneralCarePlanItem = selectedCarePlanItem;

        goPagerItem(getVisibleFragments());
    }

    /**
     * Switches the night tab back to its list page and rebuilds the pager.
     */
    @Override
    public void goToNightCarePlansList() {
        Page_NightCarePlan_List_Visible = true;
        Page_NightCarePlan_Detail_Visible = false;

        goPagerItem(getVisibleFragments());
    }

    DataContractNightCarePlan mSelectedNightCarePlanItem;
    /**
     * Saves the chosen night care plan for getItem, then rebuilds the pager.
     */
    @Override
    public void goToNightCarePlanDetail(DataContractNightCarePlan selectedNightCarePlanItem) {
        Page_NightCarePlan_Detail_Visible = true;
        Page_NightCarePlan_List_Visible = false;

        this.mSelectedNightCarePlanItem = selectedNightCarePlanItem;

        goPagerItem(getVisibleFragments());
    }

    /**
     * Routes incident reports and the augmented group to their own menus; every other code opens
     * Forms. A null or empty code becomes "0" and so goes to Forms. Any exception is swallowed.
     */
    @Override
    public void navigateToAssessment(String menuCode) {
        try {
            if (CommonFunctions.isNullOrEmpty(menuCode)) {
                menuCode = "0";//by default;
            }
            if(CommonFunctions.ifStringsSame(menuCode, "MN_INCIDENT_REPORT")){
                _attachedActivity.onMenuSelected("Incident Report", theResident, menuCode, "");
            } else if(CommonFunctions.ifStringsSame(menuCode, "MN_AUGMENTEDINDICATOROFRELATIVE")){
                _attachedActivity.onMenuSelected(MenuResidentActivity.AUGMENTED_GROUP, theResident);
            } else {
                _attachedActivity.onMenuSelected("Forms", theResident, menuCode, "");
            }
        }catch (Exception ex){
        }
    }
    /**
     * Errors from the first menu request end here and are ignored.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int RequestType, MobiException ex) {

    }

    @Override
    public void onJSONParse(int RequestType, Response response) {
    }

    /**
     * Refreshes only the visible list-style child fragments; detail pages are not refreshed here.
     */
    void refreshMenuClicked(){
        try {

            if(theFragmentCarePlan!=null && theFragmentCarePlan.isVisible()){
                theFragmentCarePlan.refreshFragment();
            }
            if(theFragmentNightCarePlan!=null && theFragmentNightCarePlan.isVisible()){
                theFragmentNightCarePlan.refreshFragment();
            }
            if(theFragmentDynamicCarePlan!=null && theFragmentDynamicCarePlan.isVisible()){
                theFragmentDynamicCarePlan.refreshFragment();
            }
        }catch (Exception ex){
        }
    }


    /**
     * Speech text reaches only a visible dynamic care plan fragment; otherwise it is dropped.
     */
    @Override
    public void HandleRecognizedSpeach(String displayText) {
        if(theFragmentDynamicCarePlan!=null && theFragmentDynamicCarePlan.isVisible()){
            theFragmentDynamicCarePlan.HandleRecognizedSpeach(displayText);
        }
    }
}
