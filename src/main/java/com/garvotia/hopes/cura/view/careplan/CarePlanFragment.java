/*
 * Shows a resident's care plans in a list filtered by a category spinner, and hands taps on rows
 * and buttons to a static listener that opens detail or assessment screens. onCreate reads the
 * resident from the arguments, onCreateView wires the views and fills the spinner, and onStart
 * requests the plan list as request 24. onJSONResponse stores the plans, consent, reviewer and
 * review data in static fields that the click handlers pass on, caches the reply, then calls
 * bindData to filter the plans by the chosen category. Choosing a category re-runs bindData and
 * records the choice in ActivityViewStateHolder, which onActivityCreated uses to reselect it.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractCarePlan;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.DataContractReview;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.PatientCarePlanConsentDC;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.SDMCarePlanGet;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer.SDMCarePlanGet.ParserGetTemplate;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;

public class CarePlanFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static final String TAG = "CarePlanFragment";

    /**
     * Create the fragment through this factory, because onCreate reads the resident back from the
     * arguments under the same "THE_RESIDENT" key.
     */
    public static CarePlanFragment newInstance (PatientProfile theResident) {
        CarePlanFragment fragment = new CarePlanFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        fragment.setArguments(bundle);
        return fragment;

    }

    PatientProfile theResident;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the spinner already exists; the stored string is the item's
        // value (the sub-category), as saved by listenerCategoryChanged.
        if (!CommonFunctions.isNullOrEmpty(ActivityViewStateHolder.CAREPLANLISTCATEGORY)) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinCategory, ActivityViewStateHolder.CAREPLANLISTCATEGORY);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
    }

    TextView txtHeaderPlanPlaceHolder;
    ListView lvCarePlan;
    Button btnAdd;
    Button btnAssessment;
    CSpinner spinCategory;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_care_plan, container, false);

        txtHeaderPlanPlaceHolder = (TextView)parentView.findViewById(R.id.txtHeaderPlanPlaceHolder);
        lvCarePlan = (ListView)parentView. findViewById(R.id.lvCarePlan);
        btnAdd = (Button)parentView. findViewById(R.id.btnAdd);
        btnAssessment = (Button)parentView. findViewById(R.id.btnAssessment);
        spinCategory = (CSpinner)parentView. findViewById(R.id.spinCategory);
        // Each handler below reads the spinner only while isActivated is true.
        spinCategory.isActivated = true;
        spinCategory.setOnItemSelectedListener(listenerCategoryChanged);
        // The static list is replaced with an empty one, so a category selection made before the
        // reply arrives filters no plans rather than plans left from an earlier resident.
        arrAllCarePlan = new ArrayList<>();
        bindCategory();


        lvCarePlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes filteredCarePlan, the same list handed to the adapter
                // in bindData, so a click maps straight to the plan shown in that row.
                if (filteredCarePlan == null) return;
                if (listener_CarePlanMainFragment == null) return;

                // The MN_MUSTNUTRITIONAL category opens the nutritional detail screen with only
                // the plan; every other category also gets the consent, reviewer and review data
                // from the last reply.
                String careCategory = spinCategory != null && spinCategory.isActivated ? SpinnerTextValueData.getSelectedValue(spinCategory): "";
                if (CommonFunctions.ifStringsSame(careCategory, "MN_MUSTNUTRITIONAL")) {
                    DataContractCarePlan carePlanData = filteredCarePlan.get(position);
                    listener_CarePlanMainFragment.goToMUSTNutritionalCarePlanDetail(carePlanData);
                } else {
                    DataContractCarePlan carePlanData = filteredCarePlan.get(position);
                    listener_CarePlanMainFragment.goToCarePlanDetail(carePlanData, CarePlanConsentMaster, AllowedReviewerUserIDs, carePlanConsentByCarePlan,carePlanReview);
                }
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener_CarePlanMainFragment == null) return;

                String careCategory = spinCategory != null && spinCategory.isActivated ? SpinnerTextValueData.getSelectedValue(spinCategory): "";
                if (CommonFunctions.ifStringsSame(careCategory, "MN_MUSTNUTRITIONAL")) {
                    // The add button passes null where the row click passes an existing plan.
                    listener_CarePlanMainFragment.goToMUSTNutritionalCarePlanDetail(null);
                } else {
                    listener_CarePlanMainFragment.goToCarePlanDetail(null, CarePlanConsentMaster, AllowedReviewerUserIDs, carePlanConsentByCarePlan,carePlanReview);
                }
            }
        });

        btnAssessment.setOnClickListener(listenerAssessment);

        handlePermission();
        setTitle("Care Plan" );
        return parentView;
    }

    void handlePermission() {
        // Visibility is reset first, so a repeated call matches the current permission.
        btnAdd.setVisibility(View.VISIBLE);
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_CAREPLAN")) {
            btnAdd.setVisibility(View.INVISIBLE);
        }

    }


    ArrayList<SpinnerTextValueData> arrCategory ;
    public void bindCategory()
    {
        // Categories are built from the menu list held statically by CarePlanMainFragment.
        arrCategory = DataHelperCarePlan.generalCarePlan.getCarePlanCategoryList(CarePlanMainFragment.arrDynamicMenuList);
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(),arrCategory,true);
        spinCategory.setAdapter(adapter);

        // A menu code set on CarePlanMainFragment wins; otherwise the category whose display text
        // matches mNavigationToCarePlanName is selected.
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(CarePlanMainFragment._selectedAssessmentMenuCode)) {
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinCategory, CarePlanMainFragment._selectedAssessmentMenuCode);
        } else {

            // preselect the category whose name matches the navigation target
            if (arrCategory == null || Strings.isEmptyOrWhitespace(CarePlanMainFragment.mNavigationToCarePlanName)) {return;}
            // Only the first matching entry is selected, because the loop breaks on it; if no text
            // matches, the adapter's default selection stays.
            for (int i = 0, total = arrCategory.size(); i < total; i++) {
                SpinnerTextValueData item = arrCategory.get(i);
                if (CommonFunctions.ifStringsSame(item.text, CarePlanMainFragment.mNavigationToCarePlanName)) {
                    spinCategory.setSelection(arrCategory.indexOf(item), false);
                    break;
                }

            }
        }
    }


    ArrayList<DataContractCarePlan> filteredCarePlan;
    View.OnClickListener listenerAssessment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String categorySelected = "";
            // An empty string is sent when the spinner is inactive or the categories have not been
            // built.
            if (spinCategory.isActivated && arrCategory != null) {
                categorySelected = SpinnerTextValueData.getSelectedValue(spinCategory,arrCategory);
            }

            if (listener_CarePlanMainFragment != null) {
                listener_CarePlanMainFragment.navigateToAssessment(categorySelected);
            }
        }
    };

    AdapterView.OnItemSelectedListener listenerCategoryChanged = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // An item's code holds the kind of category and its value holds the sub-category; the
            // assessment button shows only for the SA and DA kinds.
            if (spinCategory.isActivated && arrCategory != null) {
                SpinnerTextValueData data = SpinnerTextValueData.getSelectedItem(spinCategory);
                if (data == null) return;
                String selectedCategory = data.code;
                String selectedSubCategory = CommonFunctions.convertToString(data.value);
                if ( CommonFunctions.ifStringsSame(selectedCategory, "SA") || CommonFunctions.ifStringsSame(selectedCategory, "DA")) {
                    btnAssessment.setVisibility(View.VISIBLE);
                } else {
                    btnAssessment.setVisibility(View.GONE);
                }
                // Only the value is stored, so onActivityCreated reselects by value rather than by
                // position.
                ActivityViewStateHolder.CAREPLANLISTCATEGORY = selectedSubCategory;
                if (CommonFunctions.ifStringsSame(selectedSubCategory, "MN_MUSTNUTRITIONAL")) {
                    txtHeaderPlanPlaceHolder.setText(R.string.support_plan);
                }else  {
                    txtHeaderPlanPlaceHolder.setText(R.string.treatment_plan);
                }
                bindData();
            }


        }



        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * These static fields are shared by every instance and by the screens the listener opens;
     * onJSONResponse overwrites them, and the handlers do nothing while the listener is null.
     */
    public static ICarePlanMainFragment listener_CarePlanMainFragment;

    public static PatientCarePlanConsentDC CarePlanConsentMaster;
    public static String AllowedReviewerUserIDs;
    public static ArrayList<DataContractCarePlanConsentByCarePlan>  carePlanConsentByCarePlan;
    public static ArrayList<DataContractCarePlan> arrAllCarePlan;
    public static ArrayList<DataContractReview> carePlanReview;

    /**
     * Set from outside to make the next load skip the cache; callCarePlanWebService clears it
     * after one use.
     */
    public static boolean HasPendingCarePlanReLoad = false;
    @Override
    public void onStart() {
        super.onStart();
        callCarePlanWebService(false);
    }

    /**
     * For example, onStart passes false, but if HasPendingCarePlanReLoad is true the request is
     * forced and the flag goes back to false, so only one load is forced. Request ID 24 must match
     * the check in onJSONResponse.
     */
    public void callCarePlanWebService(boolean shouldForceReload) {
        if (HasPendingCarePlanReLoad) {
            shouldForceReload = true;
            HasPendingCarePlanReLoad = false;
        }
        showProgressIndicator();
        SDMCarePlanGet parameter = new SDMCarePlanGet(getActivity());
        parameter.residentRefNo = theResident.getPatientReferenceNo();
        JSONWebService.doGetCarePlanList(24, this, parameter, shouldForceReload);
    }

    /**
     * Maps the selected item to filter arguments: code "ALL" sets isAll with an empty sub-category
     * and ID 0; "ML" turns the value into a clinical note type ID, so value 5 gives ID 5; SA and
     * DA use the value as the sub-category; any other code leaves the sub-category empty, the ID
     * at 0 and isAll false.
     */
    private void bindData(){
        SpinnerTextValueData data = SpinnerTextValueData.getSelectedItem(spinCategory);
        if (data == null) return;
        boolean isAll =  CommonFunctions.ifStringsSame(data.code, "ALL");
        String selectedSubCategory  = "";
        int selectedClinicalNoteTypeID = 0;
        if (isAll) {
            selectedSubCategory = "";
        } else  if (CommonFunctions.ifStringsSame(data.code, "ML")) {
            selectedClinicalNoteTypeID = CommonFunctions.getIntValue(data.value);
        } else if (CommonFunctions.ifStringsSame(data.code, "SA") || CommonFunctions.ifStringsSame(data.code, "DA")) {
            selectedSubCategory = CommonFunctions.convertToString(data.value);
        }

        filteredCarePlan = DataHelperCarePlan. generalCarePlan.getCarePlanLatestRecords(arrAllCarePlan,selectedSubCategory, selectedClinicalNoteTypeID, CarePlanMainFragment.mAssessmentModuleRecordID, isAll, arrCategory);
        // A null adapter clears rows left from a previous category when nothing matches.
        if (filteredCarePlan.size() > 0){
            CarePlanListAdapter adapter = new CarePlanListAdapter(getActivity(), this, filteredCarePlan);
            lvCarePlan.setAdapter(adapter);
        }
        else {
            lvCarePlan.setAdapter(null);
        }
    }





    @Override
    public void onJSONResponse(ResponseStatus status, String jsonResponse, int requestID) {
        // The reply can arrive after the fragment is detached, and the binding below needs
        // getActivity() and the views.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            if (requestID == 24) {
                Gson gson = new Gson();
                ParserGetTemplate result = gson.fromJson(jsonResponse, ParserGetTemplate.class);

                // The inner status is checked as well as the transport status; a failed inner
                // status leaves the earlier data and list in place.
                if (result != null && result.Result != null && result.Status.isSuccess()) {
                    // Each shared field is replaced whole by the reply, before bindData reads
                    // arrAllCarePlan.
                    arrAllCarePlan = result.Result.GeneralCarePlanList;
                    AllowedReviewerUserIDs = result.Result.AllowedReviewerUserIDs;
                    CarePlanConsentMaster = result.Result.CarePlanConsentMaster;
                    carePlanConsentByCarePlan = result.Result.CarePlanConsentByCarePlan;
                    carePlanReview = result.Result.GeneralCarePlanReview;
                    bindData();
                    //save to cache
                    WebServiceCacheSaveHelper.save_JSON(status, jsonResponse, requestID, theResident, "", false);
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestID, Response status) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestID, MobiException ex) {
        // Errors only stop the progress indicator, so the list shown before the request stays as
        // it was.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
    }

    @Override
    public void refreshFragment() {
        // A refresh always bypasses the cache.
        callCarePlanWebService(true);

    }

    @Override
    public void refreshFragment(int pageCode) {
        // The page code is ignored, so every page refresh does the same forced reload.
        refreshFragment();
    }

    @Override
    protected void handleNetworkModeChanged() {
        // A network mode change reloads without forcing, and any exception from the reload goes to
        // ExceptionHelper instead of propagating.
        try {
            super.handleNetworkModeChanged();
            callCarePlanWebService(false);



        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
}
