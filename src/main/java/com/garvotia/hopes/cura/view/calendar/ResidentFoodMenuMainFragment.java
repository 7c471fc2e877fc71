/*
 * Shows a resident's planned meals for one calendar day as a tabbed pager, with one tab per meal
 * type read from the local master lookup table, and lets staff tick items, add requests, feedback
 * and taken status, then save them. On view creation the outer fragment fetches the resident's
 * food allergies (callback 124), then the day's planned and booked menu (callback 4), and on parse
 * it swaps in the returned day item and rebuilds the pager. Each tab filters the day's menu
 * details by its meal type, keeps its ticked items in arlSelected and saves them with callback 25.
 * Static fields carry the resident, tab titles and IDs, selected meal type, last saved orders and
 * the food-chart flag between fragments.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.request.MenuOrderDetail;
import com.garvotia.hopes.cura.model.json.request.RequestGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateResidentSelectedMenu;
import com.garvotia.hopes.cura.model.json.response.ResponseGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedItem;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMustNutritional;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.FoodChart.FoodChartActivity;
import com.garvotia.hopes.cura.view.assessment.MustNutritionalScreeningListFragment;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Outer screen that owns the pager, the day item, the selected date and the resident's allergy
 * list, and answers the allergy and day-menu web calls that it starts itself.
 */
public class ResidentFoodMenuMainFragment extends MobiFragment implements
        JSONWebServiceInterface {
    public static final String TAG = "ResidentFoodMenuMainFragment";

    /**
     * The resident is written into a static field, so the most recently constructed instance
     * decides the resident that every tab and every later request uses.
     */
    public ResidentFoodMenuMainFragment(Calendar calSelectedDate, CalendarPlannedItem calendarFoodItem, PatientProfile thePatient) {
        this.calSelectedDate = calSelectedDate;
        this.calendarFoodItem = calendarFoodItem;
        theResident = thePatient;
    }

    Calendar calSelectedDate;
    /**
     * Replaced on each successful day load in onJSONParse; tabs built afterwards by the adapter
     * receive whichever item is current at that moment.
     */
    CalendarPlannedItem calendarFoodItem;

    View mFragMainView;
    ProgressBar progressBar;
    MasterLookupSQLiteHelper dbMasterLoopup;
    ViewPager pager;
    TabPageIndicator indicator;
    FoodMenuAdapter foodListadapter;
    public static final int ACTION_CONSUMERS = 1;
    public static final int ACTION_RESIDENT_LIST = 2;
    static PatientProfile theResident;
    /**
     * Set from the pager's current page when Save is pressed, and read again when the food chart
     * is opened from the link or after a save.
     */
    public static int selectedMealTypeID;
    public static int SELECT_MENU;
    View frameworkInfo;
    ArrayList<PatientProfile> listPatients;
    ArrayList<String> arlConsumer = new ArrayList<String>();
    ArrayList<PatientProfile> selectedPatient = new ArrayList<PatientProfile>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Reruns the whole load chain from the allergy request, so allergies and menu are fetched
     * again in that order.
     */
    void refreshMenuClicked() {
        loadData();
    }
    /**
     * The menu request is not made here; it only follows from a successful allergy response
     * (callback 124), so an allergy error leaves the menu unloaded.
     */
    void loadData() {
        wsCallResidentAllergyList();
    }
    private void wsCallResidentAllergyList() {
        showProgressIndicator();
        SDMResidentDetailsContainer.SDMResidentFoodAllergyListGet request = new SDMResidentDetailsContainer.SDMResidentFoodAllergyListGet(getActivity());
        request.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        // Callback reference 124 is the value onJSONResponse checks to store the allergies and
        // chain the menu load.
        JSONWebService.doGetResidentFoodAllergyList(124, this, request);
    }
    /**
     * Returns the selected day in server format for use as the cache filter, so cached menu
     * responses are kept per day; any conversion exception yields an empty string instead.
     */
    private String GetCacheOtherFilter() {
        String sResult = "";
        try {
            sResult = CommonUtils.converClienttoServer(calSelectedDate);
        } catch (Exception ee) {
        }
        return sResult;
    }
    /**
     * Requests one day only, passing the same date as both start and end, with detail flag "Y";
     * nothing is sent when no resident is set.
     */
    public void loadFoodMenuList() {
        if (theResident != null) {
            String strDate = CommonUtils.converClienttoServer(calSelectedDate);
            RequestGetPlannedAndResidentBookingMenuListForDay request = new RequestGetPlannedAndResidentBookingMenuListForDay(getActivity(),
                    theResident.getPatientReferenceNo(),
                    strDate,
                    strDate,
                    SharedPreferenceUtils.getTokenId(getActivity()));
            request.clientCacheOtherFilters = GetCacheOtherFilter();
            request.detailFlag = "Y";
            // Answered under reference 4, which onJSONResponse hands to the parser, which in turn
            // calls onJSONParse.
            JSONWebService.doGetPlannedAndResidentBookingMenuListForDay(4, this, request, true);
            showProgressIndicator();
        }
    }

    /**
     * Meal types must be loaded before setUpViewPager because the adapter's page count and titles
     * come from CONTENT; loadData is then started last so callbacks find the pager and indicator
     * in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.fragment_food_menu_main, container, false);
        mFragMainView = fragmentLayout;
        progressBar = (ProgressBar) fragmentLayout.findViewById(R.id.loadingProgressBar);
        dbMasterLoopup = new MasterLookupSQLiteHelper(getActivity());
        loadMealType();
        setUpViewPager();
        setHasOptionsMenu(true);
        loadData();
        return fragmentLayout;

    }

    /**
     * Sorted by sequence number so that a page position indexes the same meal type here, in
     * CONTENT and in CONTENT_ID.
     */
    ArrayList<MasterLookup> arlMealType;
    public void loadMealType() {
        arlMealType = dbMasterLoopup.getMedicineMasterLookUp("MEAL_TYPE");
        Collections.sort(arlMealType, new SortHelper.MasterLookupSequenceNo());
        // When the lookup has no meal types the static arrays keep their previous contents, which
        // are the empty initial arrays on the first run, giving a pager with no tabs.
        if (arlMealType != null && arlMealType.size() > 0) {
            CONTENT = new String[arlMealType.size()];
            CONTENT_ID = new int[arlMealType.size()];
            for (int i = 0; i < arlMealType.size(); i++) {
                CONTENT[i] = arlMealType.get(i).getMasterLookupName();
                CONTENT_ID[i] = arlMealType.get(i).getMasterLookupID();
            }
        }
    }

    /**
     * Parallel arrays: index i holds the name and lookup ID of the i-th meal type in sequence
     * order; they are static so the tab fragment can read the meal type ID when saving.
     */
    private static String[] CONTENT = new String[0];
    private static int[] CONTENT_ID = new int[0];

    /**
     * Builds the adapter on the activity's fragment manager, links the tab indicator, sets the
     * alternate tab image and keeps the screen subtitle in step with the visible meal type.
     */
    private void setUpViewPager() {
        foodListadapter = new FoodMenuAdapter(getActivity().getSupportFragmentManager());
        pager = (ViewPager) mFragMainView.findViewById(R.id.pagerFoodMenu);
        pager.setAdapter(foodListadapter);

        indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorFoodMenu);
        indicator.setViewPager(pager);
        indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));
        handleTabAlternateMenu(null, true);
        mHasScreenContainsTabsLink = true;
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    // The modulo keeps the index inside the titles array; with no titles the
                    // division throws, the catch absorbs it and the subtitle stays unchanged.
                    String strTitle = CONTENT[position % CONTENT.length];
                    setSubTitle(CommonFunctions.convertToString(strTitle));
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Initial subtitle: a current item of 0 uses CONTENT[0], while any other item n uses
        // CONTENT[n - 1], so a current item of 2 shows the second title.
        try {
            String strTitle = "";
            int iIndex = 0;
            if (pager.getCurrentItem() != 0)
                iIndex = pager.getCurrentItem() - 1;
            strTitle = CONTENT[iIndex % CONTENT.length];
            setSubTitle(CommonFunctions.convertToString(strTitle));
        } catch (Exception ignored) {

        }
    }

    /**
     * Delegates to the indicator's alternate-link handling with the meal icon and passes the
     * image-only flag through; any exception, such as an indicator not yet set up, returns false.
     */
    public boolean handleTabAlternateMenu(MenuItem item, boolean bSetImageOnly) {
        try {
            boolean bReturnStatus = indicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(), R.drawable.ic_action_meal, null, bSetImageOnly);
            return bReturnStatus;
        } catch (Exception ee) {
            return false;
        }
    }

    /**
     * One meal-type tab: lists that type's planned items for the day, tracks which are ticked, and
     * receives row events (tick, request, taken, feedback) from ResidentFoodListAdapter.
     */
    public static class SelectResidentFoodFragment extends MobiFragment
            implements ResidentFoodListAdapter.FoodItemListAdapterListener, JSONWebServiceInterface {
        public static final String TAG = "SelectResidentFoodFragment";
        LayoutInflater inflater;
        ViewGroup container;
        View mFragMainView;
        ListView lvList;
        ResidentFoodListAdapter adapter;
        /**
         * Items of the day whose meal type equals typeOfMeal; used both to fill the list and to
         * work out which existing orders were unticked before saving.
         */
        ArrayList<CalendarPlannedDetailItem> arlPlannedDetailItem;
        ProgressBar progressBar;
        Button btnSave;
        Button btnCalorySummary;
        TextView mustnutritional_link_textview;
        TextView foodChart_link_textview;
        TextView mealdate_text_view;
        ResidentFoodMenuMainFragment parentFragment;
        /**
         * Items currently ticked; rebuilt in loadData from items with isOrdered 1 and then changed
         * by onFoodChecked.
         */
        ArrayList<CalendarPlannedDetailItem> arlSelected = new ArrayList<CalendarPlannedDetailItem>();
        CalendarPlannedItem calendarFoodItem;
        /**
         * Master lookup ID of this tab's meal type, compared with each item's meal type ID in
         * loadData.
         */
        int typeOfMeal;

        public SelectResidentFoodFragment() {
        }

        public SelectResidentFoodFragment(CalendarPlannedItem calendarFoodItem) {
            this.calendarFoodItem = calendarFoodItem;
        }

        /**
         * Instance factory called on a throwaway fragment; the day item and meal type are set as
         * plain fields rather than placed in an arguments bundle.
         */
        public SelectResidentFoodFragment
                newInstance(CalendarPlannedItem calendarFoodItem, int typeOfMeal) {
            SelectResidentFoodFragment f = new SelectResidentFoodFragment(calendarFoodItem);
            f.calendarFoodItem = calendarFoodItem;
            f.typeOfMeal = typeOfMeal;
            return f;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            this.inflater = inflater;
            this.container = container;
            // Inflate the layout for this fragment
            View fragmentLayout = inflater.inflate(R.layout.fragment_calendar_resident_food, container, false);
            mFragMainView = fragmentLayout;
            // Finds the outer fragment by its TAG in the activity's fragment manager, so the outer
            // fragment must have been added under that tag.
            parentFragment = (ResidentFoodMenuMainFragment) this.getActivity().getSupportFragmentManager().findFragmentByTag(ResidentFoodMenuMainFragment.TAG);
            progressBar = (ProgressBar) fragmentLayout.findViewById(R.id.loadingProgressBar);
            btnSave = (Button) fragmentLayout.findViewById(R.id.btnSave);
            btnCalorySummary = (Button) fragmentLayout.findViewById(R.id.btnCalorySummary);
            mustnutritional_link_textview = (TextView) fragmentLayout.findViewById(R.id.mustnutritional_link_textview);
            foodChart_link_textview = (TextView) fragmentLayout.findViewById(R.id.foodChart_link_textview);
            mealdate_text_view = (TextView) fragmentLayout.findViewById(R.id.mealdate_text_view);
            // The framework info view sits in this tab's layout but is stored on the parent, so
            // the most recently created tab's view is the one bindFrameWorkInfo wires up; it is
            // shown only when a resident is set.
            parentFragment.frameworkInfo = fragmentLayout.findViewById(R.id.frameworkInfo);
            if (parentFragment != null && theResident != null)
                parentFragment.frameworkInfo.setVisibility(View.VISIBLE);
            else
                parentFragment.frameworkInfo.setVisibility(View.GONE);

            lvList = (ListView) fragmentLayout.findViewById(R.id.listFood);
            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                }
            });
            // Save builds one order line per ticked item, collects the order IDs of unticked
            // existing orders as deletions, and sends both for the selected date and meal type.
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<MenuOrderDetail> arlTempDetail = new ArrayList<MenuOrderDetail>();
                    // The meal type is read from the pager's current page index into CONTENT_ID,
                    // which lines up with this tab because both follow the sorted meal type order.
                    int iCurrentIndex = parentFragment.pager.getCurrentItem();
                    selectedMealTypeID = CONTENT_ID[iCurrentIndex];
                    if (arlSelected != null && arlSelected.size() > 0) {
                        for (int i = 0; i < arlSelected.size(); i++) {
                            MenuOrderDetail menuOrder = new MenuOrderDetail();
                            String strOerderId = CommonFunctions.convertToString(arlSelected.get(i).getMealPlannerDetailID());
                            strOerderId += ",";
                            menuOrder.setMenuPlannerDetailID(arlSelected.get(i).getMealPlannerDetailID());
                            menuOrder.setRemarks(arlSelected.get(i).getRequests());
                            menuOrder.setFeedback(arlSelected.get(i).getFeedback());
                            menuOrder.MealId = arlSelected.get(i).getMealID();
                            menuOrder.IsTaken = arlSelected.get(i).IsTaken;
                            // Sends the ordered quantity, or the standard quantity when none is
                            // ordered, together with that item's total calories.
                            menuOrder.MealOrderedQty = arlSelected.get(i).getOrderedOrElseStandardQty();
                            menuOrder.TotalCalories = arlSelected.get(i).getMealOrderedTotalCalories();
                            // Only the optional ingredients marked as selected are kept, and they
                            // travel as a single JSON string inside the order line.
                            ArrayList<SDMFoodMenuContainer.DataContractFoodMenuOptionList> optionalIngridientObjects =
                                    DataHelperFoodMenu.getOnlySelectedOptionalIngridientObjects(arlSelected.get(i).OptionalIngridients);
                            menuOrder.SelectedOptionalIngridients =
                                    new Gson().toJson(optionalIngridientObjects);
                            arlTempDetail.add(menuOrder);
                        }
                    }
                    // Any planned item of this tab with a non-zero OrderID that no ticked item
                    // carries is listed for deletion; with orders 11, 12 and 13 and only 12 ticked
                    // the string becomes "11,13,", trailing comma included.
                    StringBuilder sbDeletedOrderIDs= new StringBuilder();
                    if (arlPlannedDetailItem!=null) {
                        for (int i = 0; i < arlPlannedDetailItem.size(); i++) {
                            int iTempOderId = arlPlannedDetailItem.get(i).OrderID;
                            if (iTempOderId!=0) {
                                if (!hasOrderInSelectedOrderedList(iTempOderId)) {
                                    sbDeletedOrderIDs.append(CommonFunctions.convertToString(iTempOderId) + ",");
                                }
                            }
                        }
                    }
                    String strCalendarDate = CommonUtils.converClienttoServer(parentFragment.calSelectedDate);
                    RequestUpdateResidentSelectedMenu request = new RequestUpdateResidentSelectedMenu(getActivity(),
                            SharedPreferenceUtils.getTokenId(getActivity()),
                            theResident.getPatientReferenceNo(),
                            strCalendarDate,
                            String.valueOf(selectedMealTypeID),
                            arlTempDetail
                    );
                    request.deletedOrderIDs = sbDeletedOrderIDs.toString();
                    showProgressIndicator();
                    // Keeps the sent list in a static field so the food chart link and the
                    // post-save navigation can pass it to FoodChartActivity.
                    ResidentFoodMenuMainFragment.arlTempDetail = arlTempDetail;
                    // Reference 25 is checked in onJSONResponse for the success toast, reload and
                    // navigation, and in onJSONError for the failure toast.
                    JSONWebService.doUpdateResidentSelectedMenus(25, SelectResidentFoodFragment.this, request);

                }
            });
            btnCalorySummary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayCalorieSummary();
                }
            });
            // Setup order: date label, list and permissions, MUST link visibility and click
            // handler, then the MUST data request, whose answer onJSONResponse handles as
            // reference 183.
            setDateLabel();
            loadData();
            bindPermissionData();
            displayMustLink();
            attachListener();
            loadMustNutritionalData();
            return fragmentLayout;
        }

        private void loadMustNutritionalData() {
            // Passes this tab as the listener so the MUST result arrives in this tab's
            // onJSONResponse.
            WSHMustNutritional.getInstance().loadMustNutritional(getActivity(), this, true, theResident, 0);
        }

        /**
         * Shows the food chart link underlined in the link colour; a click opens FoodChartActivity
         * with the resident, last saved orders, ticked items, meal type and date.
         */
        public void displayFoodChartLink() {
            foodChart_link_textview.setVisibility(View.VISIBLE);
            foodChart_link_textview.setTextColor((getActivity().getResources().getColor(R.color.linkcolor)));
            foodChart_link_textview.setPaintFlags(foodChart_link_textview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            foodChart_link_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), FoodChartActivity.class);
                    intent.putExtra("THE_RESIDENT", theResident);
                    intent.putExtra("MEALS_LIST_ORDER", arlTempDetail);
                    intent.putExtra("MEALS_TAKEN", arlSelected);
                    intent.putExtra("MEALS_TYPE_ID", selectedMealTypeID);
                    intent.putExtra("MEALS_DATE_TIME", parentFragment.calSelectedDate);
                    startActivity(intent);
                }
            });
            // Clears the shared flag after showing the link, so OnTaken must find a taken item
            // again on its next call for the link to be shown.
            isFoodLinkVisible = false;
        }

        /**
         * A null or empty list leaves the link text unchanged; otherwise the first entry after
         * sorting is used and its three scores are summed, e.g. 1 + 0 + 2 = 3, which getRiskType
         * maps to the risk text shown beside the score.
         */
        private void displayMustScore(ArrayList<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> mustNutritionalDetailList) {
            if (mustNutritionalDetailList == null) {
                return;
            }
            Collections.sort(mustNutritionalDetailList, new SortHelper.MustNutritionalList());
            if (mustNutritionalDetailList.size() > 0) {
                SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail dataContractAssessmentMUSTNutritional = mustNutritionalDetailList.get(0);
                int scoreVal = CommonFunctions.getIntValue(dataContractAssessmentMUSTNutritional.Score1) +
                        CommonFunctions.getIntValue(dataContractAssessmentMUSTNutritional.Score2) +
                        CommonFunctions.getIntValue(dataContractAssessmentMUSTNutritional.Score3);
                String riskType = MustNutritionalScreeningListFragment.getRiskType(scoreVal);
                SpannableString spanString = CommonUIFunctions.getUnderlineSpannableString(getString(R.string.mustscorewithdata,
                        CommonFunctions.convertToString(scoreVal),
                        riskType));
                mustnutritional_link_textview.setText(spanString);
            }
        }

        /**
         * Visibility depends only on the view permission; the link text is filled later by
         * displayMustScore once the assessment arrives.
         */
        private void displayMustLink() {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                mustnutritional_link_textview.setVisibility(View.VISIBLE);
            } else {
                mustnutritional_link_textview.setVisibility(View.GONE);
            }
        }

        /**
         * Opens the MUST form through the host activity's menu handler, only when the host is a
         * MobiFragmentActivity; exceptions go to ExceptionHelper.
         */
        private void attachListener() {
            mustnutritional_link_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (getActivity() instanceof MobiFragmentActivity) {
                            MobiFragmentActivity f = (MobiFragmentActivity) getActivity();
                            f.onMenuSelected("Forms", theResident, "MN_MUSTNUTRITIONAL", "");
                        }
                    } catch (Exception ee) {
                        ExceptionHelper.HandleException(ee);
                    }

                }
            });
        }

        /**
         * The summary is computed from the whole day's menu detail, across all meal types, not
         * just this tab's items.
         */
        private void displayCalorieSummary() {
            ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryContainer> calorieList = DataHelperFoodMenu.getCalorieSummary(getActivity(), calendarFoodItem.getMenuDetail());
            CalorieSummaryDialog f = CalorieSummaryDialog.newInstance(theResident, calorieList);
            f.show(getActivity().getSupportFragmentManager(), "CalorieSummaryDialog");
        }

        /**
         * Shows the day item's meal date with its weekday name; a conversion failure leaves the
         * label as it was.
         */
        private void setDateLabel() {
            try {
                String strMealDate = CommonUtils.convertServerDateTimeStringToClientDateWithWeekDayNameString(calendarFoodItem.getMealDate());
                mealdate_text_view.setText(strMealDate);
            } catch (Exception ex) {
            }
        }

        /**
         * Linear scan of the ticked items by OrderID; a null list counts as not found.
         */
        private boolean hasOrderInSelectedOrderedList(int _usageOrderID) {
            if (arlSelected == null)
                return false;
            for (CalendarPlannedDetailItem item : arlSelected) {
                if (item.OrderID == _usageOrderID)
                    return true;
            }
            return false;
        }

        /**
         * Add or edit is allowed when either the resident diary-menu permission or the general
         * calendar-menu permission grants it; only the add flag affects this screen.
         */
        void bindPermissionData() {
            bUserPermissionCanAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_MYDAIRY_MENU")
                    || PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_MENU");
            bUserPermissionCanEdit = PermissionHelper.ResidentMenuCanEdit("TABL_R_MYDAIRY_MENU")
                    || PermissionHelper.GeneralMenuCanEdit("TABL_G_CALENDAR_MENU");
            handlePermission();
        }

        /**
         * Only hides Save, keeping its layout space; nothing here makes it visible again once
         * hidden.
         */
        void handlePermission() {
            if (!bUserPermissionCanAdd) {
                btnSave.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Resets the ticked list, sorts the shared day detail list in place (so all tabs holding
         * the same item see that order), filters this tab's meal type and binds framework info
         * from the day's first item.
         */
        private void loadData() {
            arlSelected = new ArrayList<CalendarPlannedDetailItem>();
            ArrayList<CalendarPlannedDetailItem> allPlannedDetailItem = calendarFoodItem.getMenuDetail();
            if (allPlannedDetailItem != null)
                Collections.sort(allPlannedDetailItem, new SortHelper.ResidentFoodPlannedDetailItem());
            arlPlannedDetailItem = new ArrayList<>();
            if (allPlannedDetailItem != null && allPlannedDetailItem.size() > 0) {
                for (CalendarPlannedDetailItem item : allPlannedDetailItem) {
                    if (item.getMealTypeID() == typeOfMeal) {
                        arlPlannedDetailItem.add(item);
                    }
                }

                if (parentFragment != null)
                    parentFragment.bindFrameWorkInfo(allPlannedDetailItem.get(0).FoodConsistency,
                            allPlannedDetailItem.get(0).DrinkConsistency
                            , allPlannedDetailItem.get(0).FoodFrameworkId
                            , allPlannedDetailItem.get(0).DrinkFrameworkId
                    );
            }
            // The list is filled only once the parent holds allergies; before the allergy response
            // arrives the tab shows an empty list.
            if (arlPlannedDetailItem != null && arlPlannedDetailItem.size() > 0 && parentFragment.arrResidentAllergy != null) {
                for (CalendarPlannedDetailItem item : arlPlannedDetailItem) {
                    if (item.getIsOrdered() == 1) {
                        arlSelected.add(item);
                    }
                }
                bindPermissionData();

                // The adapter receives the allergies and date for display and the add permission
                // for enabling ticks; this tab receives its row callbacks.
                adapter = new ResidentFoodListAdapter(getActivity(), this, getActivity().getSupportFragmentManager(),
                        theResident, arlPlannedDetailItem, parentFragment.arrResidentAllergy, parentFragment.calSelectedDate, bUserPermissionCanAdd);
                lvList.setAdapter(adapter);
            } else {
                lvList.setAdapter(null);
            }
        }

        /**
         * Same one-day request as the parent's loadFoodMenuList, but answered to this tab, so
         * onJSONParse here refreshes the tab; any exception skips the reload silently.
         */
        void reLoadData() {
            if (theResident != null) {
                try {
                    String strDate = CommonUtils.converClienttoServer(parentFragment.calSelectedDate);
                    RequestGetPlannedAndResidentBookingMenuListForDay request = new RequestGetPlannedAndResidentBookingMenuListForDay(getActivity(),
                            theResident.getPatientReferenceNo(),
                            strDate,
                            strDate,
                            SharedPreferenceUtils.getTokenId(getActivity()));
                    request.clientCacheOtherFilters = parentFragment.GetCacheOtherFilter();
                    request.detailFlag = "Y";
                    JSONWebService.doGetPlannedAndResidentBookingMenuListForDay(4, this, request, true);
                    showProgressIndicator();
                } catch (Exception ee) {
                }
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        public void hideKeyboard(View view) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        /**
         * The isAdded check drops answers that arrive after this tab has left its activity.
         */
        @Override
        public void onJSONResponse(ResponseStatus wsStatus, String response, int callBackTypeReference) {
            if (!isAdded()) return;
            hideProgressIndicator();
            if (response != null && wsStatus != null) {
                if (wsStatus.isSuccess()) {
                    if (callBackTypeReference == 25) //UpdateResidentSelectedMenus
                    {
                        // The toast and reload need a parsed Result, but the navigation below runs
                        // on any successful status for reference 25.
                        ResponseModel.SaveRecordReturnsListOfLong saveResult = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsListOfLong.class);
                        if (saveResult != null && saveResult.Result != null) {
                            AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                            reLoadData();
                        }
                        // Navigate to the Food Chart after saving.
                        Intent intent = new Intent(getContext(), FoodChartActivity.class);
                        intent.putExtra("THE_RESIDENT",theResident);
                        intent.putExtra("MEALS_LIST_ORDER",arlTempDetail);
                        intent.putExtra("MEALS_TAKEN",arlSelected);
                        intent.putExtra("MEALS_TYPE_ID",selectedMealTypeID);
                        intent.putExtra("MEALS_DATE_TIME",parentFragment.calSelectedDate);
                        startActivity(intent);

                    } else if (response != null && callBackTypeReference == 4) {
                        // The parser answers through onJSONParse; the raw JSON is then cached
                        // under the same date filter that the request used.
                        new ParserGetPlannedAndResidentBookingMenuListForDay(response, callBackTypeReference, wsStatus, this).execute();
                        WebServiceCacheSaveHelper.save_JSON(wsStatus, response, callBackTypeReference, parentFragment.GetCacheOtherFilter(), true);
                    }
                    else if (callBackTypeReference == 183) {    // SDMAssessmnetMUSTNutritionalGet
                        // The parsed status is checked again here in addition to the transport
                        // status before the score is displayed.
                        SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(response, SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate.class);
                        if (parserGetTemplate != null && parserGetTemplate.Result != null && parserGetTemplate.Result.MustNutritionalAssessment != null) {
                            if (parserGetTemplate.Status.isSuccess())
                                displayMustScore(parserGetTemplate.Result.MustNutritionalAssessment);
                        }
                    }
                }
            }
        }

        @Override
        public void onJSONParse(int callBackTypeReference, Response JSONParsedResponse) {
            if (!isAdded()) return;
            hideProgressIndicator();
            // Copies the new values into the existing day object instead of replacing it, so every
            // holder of that object sees the update; loadData then rebuilds this tab's list.
            if (JSONParsedResponse != null && callBackTypeReference == 4) {
                ResponseGetPlannedAndResidentBookingMenuListForDay response = (ResponseGetPlannedAndResidentBookingMenuListForDay) JSONParsedResponse;
                ArrayList<CalendarPlannedItem> arl = response.getItem().getResult();
                if (arl != null && arl.size() > 0) {
                    CalendarPlannedItem newItem = arl.get(0);
                    if (calendarFoodItem != null && newItem != null) {
                        calendarFoodItem.setMenuPlannerID(newItem.getMenuPlannerID());
                        calendarFoodItem.setMealDate(newItem.getMealDate());
                        calendarFoodItem.setResidentSelected(newItem.isResidentSelected());
                        calendarFoodItem.setMenuDetail(newItem.getMenuDetail());
                    }
                    loadData();
                }
            }
        }

        @Override
        public void onJSONError(ResponseStatus wsStatus, int callBackTypeReference, MobiException exception) {
            if (!isAdded()) return;
            hideProgressIndicator();
            if (callBackTypeReference == 25)
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Save failed.");
        }

        /**
         * Keeps each item's isOrdered flag in step with its membership of arlSelected, which Save
         * and the deletion scan both read; exceptions are ignored.
         */
        @Override
        public void onFoodChecked(CalendarPlannedDetailItem item, boolean isChecked) {
            try {
                if (isChecked) {
                    item.setIsOrdered(1);
                    arlSelected.add(item);
                } else {
                    item.setIsOrdered(0);
                    arlSelected.remove(item);
                }
            } catch (Exception ee) {

            }
        }

        /**
         * Matches ticked items by meal planner detail ID, trimmed and case-insensitive, and copies
         * the request text; unticked items are not updated here.
         */
        @Override
        public void onRequested(CalendarPlannedDetailItem item) {
            if (arlSelected != null && arlSelected.size() > 0) {
                for (int i = 0; i < arlSelected.size(); i++) {
                    if (arlSelected.get(i).getMealPlannerDetailID().trim().equalsIgnoreCase(item.getMealPlannerDetailID())) {
                        arlSelected.get(i).setRequests(item.getRequests());
                    }
                }
            }
        }

        /**
         * Sets "Y" or "N" on the matching ticked item and, while scanning, raises the shared flag
         * if any ticked item is taken; e.g. with two ticked items where only the second is taken
         * the flag ends true and the link is shown.
         */
        @Override
        public void OnTaken(CalendarPlannedDetailItem item, boolean isTaken) {
            {
                if (arlSelected != null && arlSelected.size() > 0) {
                    for (int i = 0; i < arlSelected.size(); i++) {
                        if (arlSelected.get(i).getMealPlannerDetailID().trim().equalsIgnoreCase(item.getMealPlannerDetailID())) {
                            arlSelected.get(i).IsTaken = isTaken?"Y":"N";
                        }
                        if ("Y".equalsIgnoreCase(arlSelected.get(i).IsTaken))
                            isFoodLinkVisible = true;
                    }
                }
                if (isFoodLinkVisible)
                    displayFoodChartLink();
                else
                    foodChart_link_textview.setVisibility(View.GONE);
            }
        }

        /**
         * Called when the feedback of an item changes; copies it to the matching selected item.
         * @param item the changed record
         */
        @Override
        public void onFeedBack(CalendarPlannedDetailItem item) {
            if (arlSelected != null && arlSelected.size() > 0) {
                for (int i = 0; i < arlSelected.size(); i++) {
                    if (arlSelected.get(i).getMealPlannerDetailID().trim().equalsIgnoreCase(item.getMealPlannerDetailID())) {
                        arlSelected.get(i).setFeedback(item.getFeedback());
                    }
                }
            }
        }
    }

    /**
     * Creates one tab fragment per meal type from the current day item, on the activity's fragment
     * manager.
     */
    class FoodMenuAdapter extends FragmentStatePagerAdapter {

        public FoodMenuAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position indexes arlMealType, sorted the same way as CONTENT, and the meal
            // type's lookup ID becomes the tab's typeOfMeal.
            MasterLookup lookUP = arlMealType.get(position);
            return new SelectResidentFoodFragment().newInstance(calendarFoodItem, lookUP.getMasterLookupID());
        }

        /**
         * The adapter does not override getItemPosition, so existing pages stay put after this
         * call; onJSONParse also re-sets the adapter on the pager so pages are built again.
         */
        public void change() {
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo and upper-casing match the title logic used for the subtitle.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    /**
     * Allergies (124) are stored when parsed, keeping any earlier list otherwise, and the menu
     * load is chained on every successful 124 answer; menu answers (4) go to the parser.
     */
    @Override
    public void onJSONResponse(ResponseStatus wsStatus, String response, int callBackTypeReference) {
        if (!isAdded()) return;
        hideProgressIndicator();
        if (wsStatus != null && wsStatus.isSuccess()) {
            if (callBackTypeReference == 124) {
                SDMResidentDetailsContainer.SDMResidentFoodAllergyListGet.ParserGetTemplate parserGetTemplate = new Gson().fromJson(response, SDMResidentDetailsContainer.SDMResidentFoodAllergyListGet.ParserGetTemplate.class);
                if (parserGetTemplate!= null && parserGetTemplate.Result != null) {
                    arrResidentAllergy = parserGetTemplate.Result;
                }
                loadFoodMenuList(); // Load the Resident Food Menu list after loading the resident allergy
            }

            if (callBackTypeReference == 4) {
                new ParserGetPlannedAndResidentBookingMenuListForDay(response, callBackTypeReference, wsStatus, this).execute();
            }
        }
    }

    /**
     * Takes the first returned day as the new day item, then re-sets the adapter while keeping the
     * current page on both the pager and the indicator; an empty result leaves the pager
     * unchanged.
     */
    @Override
    public void onJSONParse(int callBackTypeReference, Response JSONParsedResponse) {
        if (!isAdded()) return;
        hideProgressIndicator();
        {
            if (JSONParsedResponse != null && callBackTypeReference == 4) {
                ResponseGetPlannedAndResidentBookingMenuListForDay response = (ResponseGetPlannedAndResidentBookingMenuListForDay) JSONParsedResponse;
                ArrayList<CalendarPlannedItem> arl = response.getItem().getResult();
                if (arl != null && arl.size() > 0) {
                    calendarFoodItem = arl.get(0);
                    foodListadapter.change();
                    int currentPagerItemIndex = pager.getCurrentItem();
                    pager.setAdapter(foodListadapter);
                    pager.setCurrentItem(currentPagerItemIndex);
                    indicator.setCurrentItem(currentPagerItemIndex);
                }
            }
        }
    }

    /**
     * Only stops the progress indicator; no request is retried and no message is shown.
     */
    @Override
    public void onJSONError(ResponseStatus wsStatus, int callBackTypeReference, MobiException exception) {
        hideProgressIndicator();
    }

    /**
     * Shared by every tab: raised by OnTaken when a ticked item is taken and cleared each time the
     * food chart link is shown.
     */
    public static boolean isFoodLinkVisible = false;
    /**
     * Order lines from the most recent Save on any tab, sent to the food chart; empty until a save
     * happens.
     */
    static ArrayList<MenuOrderDetail> arlTempDetail = new ArrayList<MenuOrderDetail>();
    /**
     * Null until a successful allergy response; while null every tab's loadData shows an empty
     * list.
     */
    ArrayList<SDMResidentDetailsContainer.DataContractResidentFoodAllergy> arrResidentAllergy;
    /**
     * Wires a click on the framework info view to a dialog with the given food and drink
     * consistency and framework IDs; nothing happens until a tab has stored that view.
     */
    void bindFrameWorkInfo(final String FoodConsistency, final String DrinkConsistency, final int FoodFrameworkId, final int DrinkFrameworkId) {
        if (frameworkInfo != null) {
            frameworkInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUIFunctions.showFoodAndDrinkInfoDialog(getContext(), FoodConsistency, DrinkConsistency, FoodFrameworkId, DrinkFrameworkId );
                }
            });
        }
    }
}
