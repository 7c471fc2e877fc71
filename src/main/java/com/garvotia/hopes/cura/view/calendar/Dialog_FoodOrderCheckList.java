/*
 * Shows a full-screen dialog that lists residents against the meals of one meal date and meal
 * type. Staff can tick meals as ordered, change serving quantity, pick optional ingredients, enter
 * special requests, and mark ordered meals as taken with feedback, then save. Loading is a chain:
 * onCreateDialog starts the assigned-resident SOAP request; onParse (request code 9) sets up the
 * assigned-resident filter, requests the checklist (212) and builds the meal header.
 * onJSONResponse then stores orders, residents and wards and calls bindData, which filters
 * residents, clones the meal columns per resident, overlays existing orders and adds rows one at a
 * time. Edits collect in three maps keyed by resident and meal; saving posts them (216), and a
 * successful save reloads with isSave set.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.EncryptedImageLoadHelper1;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.ImageDataExtractor;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.cura.common.view.FullScreenImageViewActivity;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResidentSOAP;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.FoodChart.FoodChartLinkDialog;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.calendar.DataHelperFoodMenu.DataModelFoodOrderCheckList;
import com.garvotia.hopes.cura.view.calendar.DataHelperFoodMenu.DataModelFoodOrderCheckListDetail;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.common.NumberPickerDialogFragment1;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as its own callback target for the JSON checklist requests, the SOAP assigned-resident
 * request and the pending-changes confirmation, so every response is routed back into this
 * fragment by request code or action string.
 */
public class Dialog_FoodOrderCheckList extends MobiDialog implements JSONWebServiceInterface, WebServiceInterface, UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener{
    public static final String TAG = "Dialog_FoodOrderCheckList";
    /**
     * Argument keys written by getInstance and read back in onCreate; the four must stay in step.
     */
    private static final String EXTRA_CHECKLISTDETAIL = "EXTRA_CHECKLISTDETAIL";
    private static final String EXTRA_HEADERTEXT = "EXTRA_HEADERTEXT";
    private static final String EXTRA_MEALDATESTRING = "EXTRA_MEALDATESTRING";
    private static final String EXTRA_MEALTYPEID = "EXTRA_MEALTYPEID";
    /**
     * Built in onCreateDialog and dismissed by the close icon; onDismiss then runs the listener
     * and stops queued row tasks.
     */
    AlertDialog alertDialog;
    LinearLayout dataLayout;
    ImageView ivClose;
    LinearLayout lltMealNamePlaceHolder;
    TextView lblHeader;
    EditText edtResident;
    CSpinner spinWard;
    CheckBox chkOnlyAssignedResident;
    CheckBox chkDisplayResidentPhoto;
    Button btnSave;
    ScrollView scrollView;
    /**
     * Meal columns template, one entry per meal of this date and type; bindData clones it for
     * every resident so each row edits its own copies.
     */
    ArrayList<DataHelperFoodMenu.DataModelFoodOrderCheckListDetail> checkListDetails;
    ViewGroup RootLayout;
    String headerText;
    String mealDateServerFormattedString;
    int mealTypeID;
    /**
     * Static, so it is shared by every instance and survives until reassigned; onDismiss calls it
     * when it is non-null.
     */
    public static  IDialog_FoodOrderCheckList _listener;

    /**
     * Created in bindDataLayout only when resident photos are shown, and getDataView touches it
     * only under the same flag.
     */
    private EncryptedImageLoadHelper1 _encLoadHelper;

    /**
     * Ward list from the 212 response; bindWard turns it into the ward spinner entries.
     */
    private ArrayList<SDMAppBasicInfo.WardMasterDataContract> masterWards;

    /**
     * Existing orders from the 212 response; bindData overlays them on the cloned meal cells, and
     * the food chart dialog also receives them.
     */
    private ArrayList<SDMFoodMenuContainer.FoodOrderCheckListOrderDataContract> orderLists;
    /**
     * Decrypted resident list from the 212 response, the input to filterResident.
     */
    private ArrayList<SDMFoodMenuContainer.FoodCheckListResidentDataContract> residentList;
    /**
     * Output of filterResident, rebuilt on each bindData call.
     */
    private ArrayList<SDMFoodMenuContainer.FoodCheckListResidentDataContract> filteredResidentList;
    /**
     * Filled only when the assigned-resident request returns at least one patient; while null the
     * assigned-only filter is ignored even if its box is ticked.
     */
    private ArrayList<String> assignedResidnetReferenceNoList;

    /**
     * Set in bindDataLayout to true only when the current time is past the meal date, which
     * decides whether taken checkboxes can appear.
     */
    Boolean takenStatusCanUpdate;
    /**
     * Pending order edits keyed "residentRef + splitter + mealID"; a later edit of the same cell
     * replaces the earlier entry, and bindDataLayout resets the map to empty on every rebind.
     */
    HashMap<String, SDMFoodMenuContainer.DataContractChecklistSaveItem> updatedItems; // savable
    /**
     * Pending taken edits keyed "residentRef + splitter + menuPlannerDetailID" (the id comes from
     * the taken checkbox's menu planner detail tag); counted as pending and sent on save.
     */
    HashMap<String, SDMFoodMenuContainer.DataContractChecklistSaveItem> takenUpdatedItems; // savable
    /**
     * Taken edits keyed with three parts (resident, menu planner detail, meal) for the food chart
     * dialog; it is not counted by hasAnyPendingUdpate and not cleared by clearPendingUdpate.
     */
    HashMap<String, SDMFoodMenuContainer.DataContractChecklistSaveItem> takenUpdatedItemsForFoodChart; // savable
    /**
     * Set in onDismiss; row tasks and the delayed finish step check it so no views are added and
     * no rebind runs after the dialog closes.
     */
    boolean isDismiss = false;
    /**
     * Action string that tags the pending-changes prompt so the confirmation callbacks can tell it
     * apart.
     */
    private  String ACTION_PENDINGCHANGES_ANDSEARCH = "ACTION_PENDINGCHANGES_ANDSEARCH";
    /**
     * Cell being edited through the quantity picker or optional-ingredient dialog; set together
     * with mProcessingData by handleBeforeProcess before either dialog opens and read by their
     * listeners.
     */
    FoodOrderCheckListAdapter.ViewHolderChildGroup mChildGroupViewHolder;
    DataModelFoodOrderCheckListDetail mProcessingData;


    /**
     * Lets a host learn when this dialog has closed, through the static _listener.
     */
    public interface IDialog_FoodOrderCheckList {
        void Dialog_FoodOrderCheckListClosed();
    }


    /**
     * Packs the arguments into a Bundle so they are restored with the fragment; the list goes in
     * through putSerializable, so its items must be serializable.
     */
    public static Dialog_FoodOrderCheckList getInstance(ArrayList<DataHelperFoodMenu.DataModelFoodOrderCheckListDetail> list,
                                      String headerText, String mealDateString, int mealTypeID) {
        Dialog_FoodOrderCheckList instance = new Dialog_FoodOrderCheckList();
        Bundle extras = new Bundle();
        extras.putSerializable(EXTRA_CHECKLISTDETAIL, list);
        extras.putString(EXTRA_HEADERTEXT, headerText);
        extras.putString(EXTRA_MEALDATESTRING, mealDateString);
        extras.putInt(EXTRA_MEALTYPEID, mealTypeID);
        instance.setArguments(extras);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing date or a meal type of 0 falls back to "" or 0, which makes loadCheckList
        // return without sending a request.
        checkListDetails = (ArrayList<DataModelFoodOrderCheckListDetail>)getArguments().getSerializable(EXTRA_CHECKLISTDETAIL);
        headerText = getArguments().getString(EXTRA_HEADERTEXT, "");
        mealDateServerFormattedString = getArguments().getString(EXTRA_MEALDATESTRING, "");
        mealTypeID = getArguments().getInt(EXTRA_MEALTYPEID, 0);

    }

    /**
     * Inflates the layout, binds views, builds a non-cancellable AlertDialog, and then starts the
     * load chain through loadAssignedResident.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        View rootView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_foodorderchecklist, null);
        dataLayout = rootView.findViewById((R.id.dataLayout));
        ivClose = rootView.findViewById(R.id.ivClose);
        lltMealNamePlaceHolder = rootView.findViewById(R.id.lltMealNamePlaceHolder);
        lblHeader = rootView.findViewById(R.id.lblHeader);
        RootLayout = rootView.findViewById(R.id.RootLayout);
        edtResident = rootView.findViewById(R.id.edtResident);
        spinWard = rootView.findViewById(R.id.spinWard);
        chkOnlyAssignedResident = rootView.findViewById(R.id.chkOnlyAssignedResident);
        chkDisplayResidentPhoto = rootView.findViewById(R.id.chkDisplayResidentPhoto);
        btnSave = rootView.findViewById(R.id.btnSave);
        // progressbarcontrol is not declared in this class, so it is an inherited field; it is
        // bound here before any request calls showProgress.
        progressbarcontrol = rootView.findViewById(R.id.progressbarcontrol);
        lblHeader.setText(headerText);
        scrollView=(ScrollView)rootView.findViewById(R.id.scrollView);
        TextView lblWardNo = rootView.findViewById(R.id.lblWardNo);
        // getUserDetails is called again inside the branch; the null check guards that second
        // call.
        if(SharedPreferenceUtils.getUserDetails(getContext()) != null){
            lblWardNo.setText(SharedPreferenceUtils.getUserDetails(getContext()).WardNumber);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setView(rootView);
        // The later setCancelable(false) overrides the earlier true, so the back key does not
        // dismiss; with setCanceledOnTouchOutside(false) below, the close icon is the in-dialog
        // way out.
        builder.setCancelable(false);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Listeners go on before loadAssignedResident, so the programmatic setChecked calls made
        // during loading also reach searchAgain; those do not bind yet because isSearchable is
        // still false.
        attachListener();
        loadAssignedResident();
        setLabel();
        return alertDialog;
    }




    /**
     * Runs the close callback first, then sets isDismiss so queued row tasks and any pending
     * rebind stop touching the views.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (_listener != null)
        {
            _listener.Dialog_FoodOrderCheckListClosed();
        }
        isDismiss = true;
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to full width and height, anchored top-centre; done in
        // onResume because the window exists only once the dialog is shown.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);


        // The method body is empty, so mealIndividualItemWidth keeps its 170dp starting value.
        setMealItemWidth();
    }

    /**
     * Wires the close, save and filter controls; every filter control funnels into searchAgain so
     * all filtering goes through one path.
     */
    private void attachListener(){
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        btnSave.setOnClickListener(listenerSave);

        boolean canSave = true;
        // Save is shown when either permission allows adding; it hides only when both deny.
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_MYDAIRY_MENU") && !PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_MENU")) {
            canSave = false;
        }

        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        btnSave.setVisibility(canSave ? View.VISIBLE : View.INVISIBLE);

        // setChecked fires this listener whenever the state really changes, including the calls in
        // loadAssignedResident and bindAssignedResidentSetup.
        chkOnlyAssignedResident.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                searchAgain();
            }
        });
        chkDisplayResidentPhoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                searchAgain();
            }
        });
        spinWard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // isActivated is a CSpinner field that bindWard sets to true; before that,
                // selection events do not trigger a search.
                if (spinWard.isActivated) {
                    searchAgain();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Fires after every keystroke; while rows are still being added, the repeated calls
        // collapse into one pending rebind through isBindPending.
        edtResident.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                searchAgain();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Swaps the resident wording in the hint and checkbox captions through ResourceStringHelper.
     */
    private void setLabel(){
        edtResident.setHint(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.resident_name));
        chkOnlyAssignedResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.onlyassignedresidents));
        chkDisplayResidentPhoto.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.displayresidentphoto));
    }

    /**
     * With unsaved edits, asks the user to Save or Ignore first (handled by the confirmation
     * callbacks) instead of rebinding and losing them; otherwise binds only after the first full
     * bind has set isSearchable.
     */
    private void searchAgain(){
        if(hasAnyPendingUdpate()){
            UtilityConfirmationDialogFragment.newInstance(getString(R.string.header_pendingchanges), getString(R.string.message_thisscreenhaspendingchangessavebeforecontinue), ACTION_PENDINGCHANGES_ANDSEARCH, "Save", "Ignore Changes", this).
                    show(getActivity().getSupportFragmentManager(), TAG);
        }else{
            if(isSearchable) {
                bindData();
            }
        }
    }



    /**
     * Returns false with a toast when nothing is pending; any exception also yields false, so
     * saveData sends nothing.
     */
    private boolean validateData(){
        boolean retValue=false;
        String errors = "";
        Boolean canSave = false;
        try
        {

            if (!hasAnyPendingUdpate() ){
                errors = getString(R.string.message_nochangetoupdate);
                AppUtils.showToastTransactionValidationErrors(getActivity(), errors);
                return  false;
            }
            canSave = true;
            if (canSave) {
                retValue=true;
            }
        }
        catch (Exception ex) { }
        return retValue;

    };

    /**
     * Builds the save request from the meal date and type plus two JSON arrays, one of order edits
     * and one of taken edits. Request code 216 routes the reply to the save branch of
     * onJSONResponse.
     */
    private void saveData(){

        if (!validateData())
        {
            return;
        }


        SDMFoodMenuContainer.SDMFoodOrderCheckListSave saveData = new SDMFoodMenuContainer.SDMFoodOrderCheckListSave(getActivity());
        saveData.mealDate = mealDateServerFormattedString;
        saveData.mealTypeID = mealTypeID;

        Gson gson = new Gson();
        // getUpdatedItems returns an empty list rather than null when nothing qualifies, and Gson
        // writes that as "[]".
        ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> listItems = getUpdatedItems();
        if( listItems != null)
        {
            saveData.mealCheckListItems = gson.toJson(listItems);
        }
        else
        {
            saveData.mealCheckListItems = "";
        }
        ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> takenItems = getUpdatedTakenItems();
        if( takenItems != null)
        {
            saveData.mealTakenItems = gson.toJson(takenItems);
        }
        else
        {
            saveData.mealTakenItems = "";
        }
        showProgress();
        JSONWebService.doSaveMealOrderCheckList(216, this, saveData);

    };

    /**
     * Adds one header cell per meal column, sized with mealIndividualItemWidth so it lines up with
     * the row cells built in getDataView. Each call appends to lltMealNamePlaceHolder; onParse
     * calls it once per assigned-resident response.
     */
    private void bindMealNameHeader() {
        if (checkListDetails == null) return;

        int paddingLeftRight = CommonUIFunctions.dPToPX(28);
        int paddingTopBottom = CommonUIFunctions.dPToPX(20);

        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(getActivity().getBaseContext().LAYOUT_INFLATER_SERVICE);

        for (DataModelFoodOrderCheckListDetail dataItem : checkListDetails) {
            LinearLayout individualMealNamePlaceholder = CommonUIDynamicForms.getLinearLayout(getActivity());

            lltMealNamePlaceHolder.addView(individualMealNamePlaceholder);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mealIndividualItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);

            individualMealNamePlaceholder.setLayoutParams(params);

            View v = inflater.inflate(R.layout.layout_foodchecklistheaderitem, individualMealNamePlaceholder, false);
            TextView txtMealName = v.findViewById(R.id.mealname_text_view);
            TextView mealclassfication = v.findViewById(R.id.mealclassification_text_view);
            ImageView allergies_icon = v.findViewById(R.id.ivAllergy);
            txtMealName.setText(CommonFunctions.convertToString(dataItem.MealName));
            mealclassfication.setText(dataItem.ClientMealClassificationName);
            allergies_icon.setVisibility(View.GONE);
            //popup allergen here.
            String residentAllergens= dataItem.FoodAllergens;
            if(!CommonFunctions.isNullOrEmpty(residentAllergens))
            {
                allergies_icon.setVisibility(View.VISIBLE);
                // The allergen text is kept on the icon's tag and read back in the click handler,
                // instead of capturing dataItem.
                allergies_icon.setTag(dataItem.FoodAllergens);
                allergies_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String allergens = view.getTag().toString();
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.label_allergens), allergens, "", "OK", false);

                    }
                });
            }
            individualMealNamePlaceholder.addView(v);

        }
    }

    /**
     * Keeps the assigned-only checkbox unchecked and disabled until the assigned residents arrive;
     * onResponse and onParse handle request code 9, where the result is bound and the checklist
     * load starts.
     */
    private void loadAssignedResident(){
        chkOnlyAssignedResident.setChecked(false);
        chkOnlyAssignedResident.setEnabled(false);
        WSHResidentSOAP ws = new WSHResidentSOAP();
        ws.loadMyAssignedResidents(getActivity(), this, "ADMITTED", false);
    }

    /**
     * Needs both a date and a non-zero meal type; either one missing means no request and no rows.
     * Request code 212 is handled in onJSONResponse.
     */
    private void loadCheckList() {
        if(CommonFunctions.isNullOrEmpty(mealDateServerFormattedString) || mealTypeID == 0)
            return;

        showProgress();
        SDMFoodMenuContainer.SDMFoodOrderCheckList requestParams = new SDMFoodMenuContainer.SDMFoodOrderCheckList(getActivity());
        requestParams.mealDate = CommonFunctions.convertToString(mealDateServerFormattedString);
        requestParams.mealTypeID = mealTypeID;

        JSONWebService.doGetMealOrderCheckList(212, this, requestParams);
    }

    /**
     * Keeps residents that pass every active filter (assigned-only, name contains, ward equals);
     * with no filter active, every resident passes. Example: with assigned refs [R1,R2], name "an"
     * and ward W3, resident R2 "Anna" in W3 passes, R1 in W2 fails on ward, and R5 fails on
     * assignment.
     */
    private void filterResident(){
        if(residentList == null) return;

        filteredResidentList = new ArrayList<>();

        Boolean isFilterByAssignedResident=false, isFilterByName=false, isFilterByWard = false;
        // Ticking the box has no effect while the assigned list is null, which happens when the
        // server returned no assigned patients.
        isFilterByAssignedResident = chkOnlyAssignedResident.isChecked() && assignedResidnetReferenceNoList != null;
        isFilterByName = !CommonFunctions.isEditorNullOrEmpty(edtResident);

        //-- following code is to get selected ward. Accordingly need to add isFilterByWard logic...
        String wardToMatch = SpinnerTextValueData.getSelectedCode(spinWard);
        // The ward filter applies only once the spinner is activated and the chosen code is
        // neither the "all" label nor empty.
        if (spinWard.isActivated && !CommonFunctions.ifStringsSame(getString(R.string.label_dropdownmenuall), wardToMatch) && !CommonFunctions.isNullOrEmpty(wardToMatch))
        {
            isFilterByWard = true;
        }
        String filterName = CommonFunctions.getEditTextValue(edtResident);
        String wardString = CommonFunctions.convertToString(wardToMatch);

        boolean valuePassed=true;
        for(SDMFoodMenuContainer.FoodCheckListResidentDataContract dataItem : residentList){
            valuePassed = true;
            if (isFilterByAssignedResident || isFilterByName || isFilterByWard)
            {
                valuePassed = true;

                if (isFilterByAssignedResident) {
                    if(!assignedResidnetReferenceNoList.contains(dataItem.ResidentReferenceNo)){
                        valuePassed = false;
                    }
                }

                // Name and ward checks run only while valuePassed is still true, so the first
                // failing filter decides the result.
                if (isFilterByName && valuePassed)
                {
                    if(CommonFunctions.ifStringContains(dataItem.ResidentName, filterName)){
                        valuePassed = true;
                    }else{
                        valuePassed = false;
                    }
                }
                if(valuePassed){
                    if(isFilterByWard){
                        if(CommonFunctions.ifStringsSame(dataItem.PatientWard, wardString)){
                            valuePassed = true;
                        }else{
                            valuePassed = false;
                        }
                    }
                }
            }
            if(valuePassed){
                filteredResidentList.add(dataItem);
            }
        }
    }

    /**
     * With no assigned patients, the filter stays off and disabled. Otherwise it collects their
     * reference numbers and ticks the box, so the first bind shows only assigned residents.
     */
    private void bindAssignedResidentSetup(ArrayList<PatientProfile> listPatients){
        boolean isAssignedPatientExists = (listPatients == null || listPatients.size() == 0) ? false : true;
        if(isAssignedPatientExists == false){
            chkOnlyAssignedResident.setChecked(false);
            chkOnlyAssignedResident.setEnabled(false);
            return;
        }

        assignedResidnetReferenceNoList = new ArrayList<>();
        for(PatientProfile dataItem : listPatients){
            assignedResidnetReferenceNoList.add(dataItem.getPatientReferenceNo());
        }
        // Checking here fires searchAgain, but on the first load isSearchable is still false, so
        // no bind starts before the checklist arrives.
        chkOnlyAssignedResident.setChecked(true);

        chkOnlyAssignedResident.setEnabled(true);
    }

    /**
     * Fills the ward spinner from masterWards and activates it, which lets later selections reach
     * searchAgain and filterResident.
     */
    private void bindWard(){
        ArrayList<SpinnerTextValueData> spinData = new HelperClassConvert().getSpinnerTextValueWard(masterWards, true);
        spinWard.isActivated = true;
        SpinnerSimpleTextAdapter spinAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinData, spinWard.isActivated);
        spinWard.setAdapter(spinAdapter);
    }

    /**
     * Stays false until the first bindDataLayout has added its last row, so filter events during
     * loading do not start binds.
     */
    boolean isSearchable = false;

    private void bindData() {
        // Blocks a second bind while rows are still being added by the queued tasks; it is run
        // once they finish. The flag is cleared only by the last row's task, or by the early
        // return below.
        if(isBinding) {
            isBindPending = true;
            return;
        }

        // An empty filtered list or an empty meal template clears the rows and hides progress
        // without touching the pending-edit maps.
        filterResident();
        if(filteredResidentList == null || filteredResidentList.size() == 0 ||
                checkListDetails == null || checkListDetails.size() == 0){
            isBinding = false;
            dataLayout.removeAllViews();
            hideProgress();
            return;
        }
        isBinding=true;
        // Builds one row model per filtered resident, copying the resident fields and then the
        // meal cells.
        ArrayList<DataHelperFoodMenu.DataModelFoodOrderCheckList> datalist = new ArrayList<>();
        for(SDMFoodMenuContainer.FoodCheckListResidentDataContract resident : filteredResidentList){

            DataModelFoodOrderCheckList rowData = new DataModelFoodOrderCheckList();
            String allergies = CommonFunctions.convertToString(resident.DietOrderAllergyNames);
            rowData.residentHasAnyOrder = false;
            rowData.ResidentName = CommonFunctions.convertToString(resident.ResidentName);
            rowData.ResidentReferenceNo = CommonFunctions.convertToString(resident.ResidentReferenceNo);
            rowData.ResidentPhotoAccessURL = CommonFunctions.convertToString(resident.ResidentPhotoAccessURL);
            rowData.IsInCriticalList = resident.IsInCriticalList;
            rowData.ResidentDietOrderAllergies = allergies;
            rowData.SpecialDiets = CommonFunctions.convertToString(resident.SpecialDiets);
            rowData.CheckListDetail = new ArrayList<>();
            rowData.FoodConsistency = resident.FoodConsistency;
            rowData.FoodFrameworkId = resident.FoodFrameworkId;
            rowData.DrinkConsistency = resident.DrinkConsistency;
            rowData.DrinkFrameworkId = resident.DrinkFrameworkId;;

            //-- clone it into new variable.
            for(DataModelFoodOrderCheckListDetail item : checkListDetails){
                try {
                    // Each resident gets its own copy of every meal cell, so ticking a meal for
                    // one resident does not change the template or other rows.
                    DataModelFoodOrderCheckListDetail clonedItem = (DataModelFoodOrderCheckListDetail) item.clone();
                    // The ingredient list is replaced by its own clone, so the per-order
                    // selections applied later stay within this row.
                    clonedItem.OptionalIngridients = DataHelperFoodMenu.clone(clonedItem.OptionalIngridients);
                    rowData.CheckListDetail.add(clonedItem);


                    String foodAllergens = CommonFunctions.convertToString(item.FoodAllergens);
                        clonedItem.MasterStandardMealOrderQty = item.MasterStandardMealOrderQty;
                        clonedItem.MasterMealCalories = item.MasterMealCalories;
                        // Works out which of this resident's diet allergies appear in this meal's
                        // allergens; a non-empty result shows the allergy warning on an ordered
                        // cell.
                        clonedItem.ResidentOrderRelatedAllergies = DataHelperFoodMenu.getResidentAllegicToFood(foodAllergens, allergies);
                        clonedItem.SpecialRequest = item.SpecialRequest;
                        clonedItem.Feedback = item.Feedback;
                }catch (Exception ex)
                {
                    ExceptionHelper.HandleException(ex);
                }
            }

            boolean itemAlreadyAdded = false;
            // After a save reload, a reference number already in datalist is skipped, so each
            // resident appears once; on normal loads every filtered entry becomes a row.
            if(isSave){
                for(DataModelFoodOrderCheckList item : datalist){
                    if(CommonFunctions.ifStringsSame(item.ResidentReferenceNo, rowData.ResidentReferenceNo)){
                        itemAlreadyAdded = true;
                        break;
                    }
                }
            }

            if(!itemAlreadyAdded) {
                datalist.add(rowData);
            }
        }

        // A response without orders is treated as no orders, so every cell starts unticked and
        // every name turns red.
        if(orderLists == null) orderLists = new ArrayList<>();

        // Marks each existing order on the matching resident row and meal cell; orders for
        // filtered-out residents or unknown meals are skipped.
        for(SDMFoodMenuContainer.FoodOrderCheckListOrderDataContract orderItem : orderLists){
            DataModelFoodOrderCheckList residentItem = getResidentCheckListItem(datalist, CommonFunctions.convertToString(orderItem.patientReferenceNo));
            if(residentItem == null) continue;
            DataModelFoodOrderCheckListDetail mealItem = getResidentCheckListDetailItem(residentItem.CheckListDetail, orderItem.MealID);
            if(mealItem == null) continue;

            mealItem.IsOrdered = true;
            mealItem.OrderID = orderItem.OrderID;
            residentItem.residentHasAnyOrder = true;
            mealItem.MealOrderedQty = orderItem.MealOrderedQty;
            mealItem.SpecialRequest = orderItem.SpecialRequests;
            mealItem.Feedback = orderItem.Feedback;
            // A meal taken on the server is both taken and confirmed, which later locks the cell
            // in getDataView.
            if(CommonFunctions.isTrue(orderItem.IsTaken)){
                mealItem.ClientIsTaken = true;
                mealItem.ClientIsTakenConfirmed = true;
            }

             DataHelperFoodMenu.updateOrderedOptionalIngridients(mealItem.OptionalIngridients, orderItem.SelectedOptionalIngridients);
        }

        // Sorted before rows are created, because rows are added in list order and never
        // reordered.
        Collections.sort(datalist, new SortHelper.FoodOrderChecklist());
        bindDataLayout(datalist, mealIndividualItemWidth, chkDisplayResidentPhoto.isChecked(), mealDateServerFormattedString, getActivity().getSupportFragmentManager());

    }

    /**
     * isBinding blocks overlapping binds while row tasks are running; isBindPending records that a
     * search was asked for meanwhile, and the last row's delayed step replays it.
     */
    boolean isBinding = false;
    boolean isBindPending = false;
    boolean isSave = false; //-- after sucessful save, search result need to be refreshed, in that search result existing item will ignored and newly added item will be added.
    /**
     * Resets the pending-edit maps and adds one row per resident through a chain of AsyncTasks.
     * Each task sleeps 700 ms, and execute() runs AsyncTasks one after another, so rows appear
     * about 0.7 s apart; for 10 rows the last appears after about 7 s, and 0.5 s later progress
     * hides and searching is enabled.
     */
    void bindDataLayout(ArrayList<DataModelFoodOrderCheckList> datalist,
                        int mealIndividualItemWidth,
                        boolean bDisplayResidentImage,
                        String mealDateServerFormattedString,
                        FragmentManager fm){
        if(bDisplayResidentImage) {
            ArrayList<String> residentImages = ImageDataExtractor.getResidentImageForFoodChecklist(datalist);
            _encLoadHelper = new EncryptedImageLoadHelper1(residentImages);
        }

        Calendar currentDate;
        Calendar mealDate = CommonUtils.convertServerDateTimeStringToCalendar(mealDateServerFormattedString);
        takenStatusCanUpdate = false;
        currentDate = Calendar.getInstance();
        long currentLong = currentDate.getTimeInMillis(), mealDateLong = mealDate.getTimeInMillis();
        // Strictly later than the meal date-time: a 12:00 meal checked at 12:00 exactly gives
        // false, and at 12:01 gives true.
        if(currentLong > mealDateLong){
            takenStatusCanUpdate = true;
        }

        // New empty maps on every bind, so edits made before a rebind are dropped; searchAgain
        // asks the user before any rebind that would do this.
        updatedItems = new HashMap<String, SDMFoodMenuContainer.DataContractChecklistSaveItem>();
        takenUpdatedItems = new HashMap<String, SDMFoodMenuContainer.DataContractChecklistSaveItem>();
        takenUpdatedItemsForFoodChart = new HashMap<String, SDMFoodMenuContainer.DataContractChecklistSaveItem>();

        dataLayout.removeAllViews();
        showProgress();
        // rows are added one by one with a delay between them
        for(int loop=0 ; loop< datalist.size() ; loop++){
            AsyncTask<Integer, Integer, Integer> at = new AsyncTask<Integer, Integer, Integer>() {
                // Holds the row index passed to execute so onPostExecute, on the UI thread, knows
                // which row to build.
                int finalI = 0;
                @Override
                protected Integer doInBackground(Integer... params) {
                    try {
                        finalI = params[0].intValue();
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                    }
                    return finalI;
                }

                @Override
                protected void onPostExecute(Integer resultStartFrom) {
                    super.onPostExecute(resultStartFrom);
                    // After a dismiss the row is not built, and the finish step never runs, so
                    // isBinding stays set.
                    if (!isDismiss) {
                        View vi = getDataView(resultStartFrom, datalist, bDisplayResidentImage, takenStatusCanUpdate);
                        dataLayout.addView(vi);
                        // Because the tasks run in order, the task for the last index finishes
                        // last, which makes it the right place to end the bind.
                        if (resultStartFrom == (datalist.size() - 1)) {

                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    hideProgress();
                                    isBinding = false;
                                    isSearchable = true;
                                    if (isBindPending && !isDismiss) {
                                        isBindPending = false;
                                        searchAgain();
                                    }
                                }
                            }, 500);
                        }
                    }
                }
            };

            at.execute(loop);
        }



    }

    /**
     * Builds one resident row: name coloured by order state, an optional photo, info and food
     * chart icons, and then one cell per meal. The cells' listeners write edits back into the
     * row's model item and into the pending maps through the handle* methods.
     */
    public View getDataView(final int position, ArrayList<DataModelFoodOrderCheckList> list, boolean bDisplayResidentImage,
                            boolean takenCanUpdate)
    {
        View vi = View.inflate(this.getContext(), R.layout.listitem_foodorderchecklist,null);
        FoodOrderCheckListAdapter.ViewHolder viewHolder = new FoodOrderCheckListAdapter.ViewHolder();

        viewHolder.txtName = (TextView) vi.findViewById(R.id.txtName);
        viewHolder.vgResidentImageContainer = (ViewGroup) vi.findViewById(R.id.vgResidentImageContainer);
        viewHolder.imgResident = (ImageView) vi.findViewById(R.id.imgResident);
        viewHolder.ivfoodchart = (ImageView) vi.findViewById(R.id.ivfoodchart);
        viewHolder.lltMealNamePlaceHolder = vi.findViewById(R.id.lltMealNamePlaceHolder);
        viewHolder.ivResidentInfo = vi.findViewById(R.id.ivResidentInfo);

        viewHolder.vgResidentImageContainer.setBackgroundResource(R.color.white);

        final DataModelFoodOrderCheckList data = list.get(position);
        final String residentDisplayName = CommonFunctions.convertToString(data.ResidentName);
        viewHolder.txtName.setText(residentDisplayName);

        final String residentRefNo = CommonFunctions.convertToString(data.ResidentReferenceNo);

        // Profile handed to FoodChartLinkDialog when the food chart icon is tapped.
        final PatientProfile theResident = new PatientProfile();
        theResident.setPatientName(CommonFunctions.convertToString(data.ResidentName));
        theResident.setPatientReferenceNo(CommonFunctions.convertToString(data.ResidentReferenceNo));
        theResident.setInCriticalList(CommonFunctions.isTrue(data.IsInCriticalList));
        theResident.setPatientPhoto(data.ResidentPhotoAccessURL);

        View frameworkInfo =(View) vi.findViewById(R.id.frameworkInfo);
        frameworkInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUIFunctions.showFoodAndDrinkInfoDialog(getContext(), data.FoodConsistency, data.DrinkConsistency, data.FoodFrameworkId, data.DrinkFrameworkId);
            }
        });


        // Opens the food chart dialog with the pending food chart taken edits from every resident
        // and the server orders; its visibility is changed by foodChartVisibility when a taken box
        // is toggled.
        viewHolder.ivfoodchart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> updatedTakenItems = getUpdatedFoodChartTakenItems();
                if(updatedTakenItems == null) return;
                String  foodchartOrdered = CommonFunctions.convertToString(mealDateServerFormattedString);
                FoodChartLinkDialog.newInstance(theResident, updatedTakenItems, orderLists, headerText, foodchartOrdered, mealTypeID).
                        show(getActivity().getSupportFragmentManager(), TAG);

            }
        });

        // Critical-list residents get a maroon photo frame. Tapping the photo opens it full screen
        // as a one-image encrypted list.
        if (bDisplayResidentImage){
            if(CommonFunctions.isTrue(data.IsInCriticalList)){
                viewHolder.vgResidentImageContainer.setBackgroundResource(R.color.maroon);
            }else
            {
                viewHolder.vgResidentImageContainer.setBackgroundResource(R.color.white);
            }
            _encLoadHelper.displayImage(data.ResidentPhotoAccessURL, viewHolder.imgResident);
            viewHolder.vgResidentImageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<FullScreenImageAdapter.GridImageListData> imagebox_list = new ArrayList<>();

                    FullScreenImageAdapter.GridImageListData listdata = new FullScreenImageAdapter.GridImageListData();
                    listdata.Description = residentDisplayName;
                    listdata.ImageURL = data.ResidentPhotoAccessURL;
                    listdata.IsImageEncrypted = true;
                    imagebox_list.add(listdata);

                    Intent imagebox = new Intent(getContext(), FullScreenImageViewActivity.class);

                    imagebox.putExtra("position", 0);
                    imagebox.putExtra("list", imagebox_list);
                    startActivity(imagebox);
                }
            });
        }
        else
        {
            viewHolder.vgResidentImageContainer.setVisibility(View.GONE);
        }

        // A red name marks a resident who has no existing order for any of the meals.
        if (data.residentHasAnyOrder){
            viewHolder.txtName.setTextColor(Color.BLACK);
        }
        else
        {
            viewHolder.txtName.setTextColor(Color.RED);
        }
        final String residentAllegies = data.ResidentDietOrderAllergies;
        final String specialDiets = data.SpecialDiets;

        // The info icon is hidden when the resident has neither allergies nor special diets;
        // otherwise its dialog lists whichever of the two are present.
        if(CommonFunctions.isNullOrEmpty(residentAllegies) && CommonFunctions.isNullOrEmpty(specialDiets)){
            viewHolder.ivResidentInfo.setVisibility(View.GONE);
        }else{
            viewHolder.ivResidentInfo.setVisibility(View.VISIBLE);
            viewHolder.ivResidentInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = residentDisplayName;
                    StringBuilder message = new StringBuilder();
                    if(!CommonFunctions.isNullOrEmpty(residentAllegies)) {
                        message.append(getString(R.string.allergies) + "\n\t" + residentAllegies+"\n\n");
                    }

                    if(!CommonFunctions.isNullOrEmpty(specialDiets)) {
                        message.append(getString(R.string.label_specialdiet) + "\n\t" + specialDiets);
                    }
                    AppUtils.showInfoMessageDialog(getFragmentManager(), title, message.toString(), "", "OK", false);
                }
            });
        }

        // Each meal cell gets its own child view holder captured by its listeners, so handlers act
        // on that cell's widgets and model item.
        if(data.CheckListDetail != null){
            for(final DataModelFoodOrderCheckListDetail dataItem : data.CheckListDetail){

                final String mealName = CommonFunctions.convertToString(dataItem.MealName);
                LinearLayout l = CommonUIDynamicForms.getLinearLayout(this.getContext());
                l.setOrientation(LinearLayout.VERTICAL);
                viewHolder.lltMealNamePlaceHolder.addView(l);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)l.getLayoutParams();
                // Uses the same width as the header cells so the meal columns line up.
                params.width = mealIndividualItemWidth;
                params.height = ViewGroup.LayoutParams.FILL_PARENT;
                params.setMargins(0, 0, 0, 0);
                l.setLayoutParams(params);

                //--start of layout_foodchecklistitem

                final View v = getLayoutInflater().inflate(R.layout.layout_foodchecklistitem, l, false);
                final FoodOrderCheckListAdapter.ViewHolderChildGroup childViewHolder = new FoodOrderCheckListAdapter.ViewHolderChildGroup();
                childViewHolder.lltLine1Container = (LinearLayout) v.findViewById(R.id.lltLine1Container);
                childViewHolder.lltLine2Container = (LinearLayout) v.findViewById(R.id.lltLine2Container);
                childViewHolder.checkBoxOrder = (CheckBox) v.findViewById(R.id.checkBoxOrder);
                childViewHolder.ivOptionalIngridients = (ImageView) v.findViewById(R.id.ivOptionalIngridients);
                childViewHolder.checkBoxTaken= (CheckBox) v.findViewById(R.id.checkBoxTaken);
                childViewHolder.imgFoodChart= (ImageView) v.findViewById(R.id.imgFoodChart);
                childViewHolder.allergy_container = (ViewGroup) v.findViewById(R.id.allergy_container);
                childViewHolder.qty_text_view =  (TextView) v.findViewById(R.id.qty_text_view);
                childViewHolder.edtSplRequest = (EditText) v.findViewById(R.id.edtSplRequest);
                childViewHolder.edtfeedback = (EditText) v.findViewById(R.id.edtfeedback);
                childViewHolder.txtSplRequestMore=(TextView) v.findViewById(R.id.txtSplRequestMore);
                childViewHolder.txtFeedbackMore=(TextView) v.findViewById(R.id.txtFeedbackMore);

                v.setTag(childViewHolder);

                l.addView(v);

                childViewHolder.checkBoxOrder.setChecked(dataItem.IsOrdered);
                // Stores the resident, meal, order and menu planner ids as tags on the checkbox;
                // handleOrderStatusChanged reads them back to build the save key and item.
                FoodOrderCheckListAdapter.setIDsForOrderCheckBox(childViewHolder.checkBoxOrder, residentRefNo, dataItem.MealID,dataItem.OrderID, dataItem.MenuPlannerDetailID);
                // Shows the ordered quantity if there is one, otherwise the meal's standard
                // quantity.
                float qty = dataItem.getOrderedOrElseStandardQty();
                if(!Strings.isEmptyOrWhitespace(dataItem.SpecialRequest))
                {
                    childViewHolder.edtSplRequest.setText(dataItem.SpecialRequest);
                }
                if(!Strings.isEmptyOrWhitespace(dataItem.Feedback))
                {
                    childViewHolder.edtfeedback.setText(dataItem.Feedback);
                }

                childViewHolder.edtSplRequest.setFocusable(true);
                childViewHolder.edtfeedback.setFocusable(true);
               
                String qtyString = CommonFunctions.convertToString(qty);
                SpannableString qty_spannableString = new SpannableString(qtyString);
                qty_spannableString.setSpan(new UnderlineSpan(), 0, qty_spannableString.length(), 0);
                childViewHolder.qty_text_view.setText(qty_spannableString);

                childViewHolder.checkBoxTaken.setText("Taken");
                FoodOrderCheckListAdapter.setIDsForTakenCheckBox(childViewHolder.checkBoxTaken, residentRefNo, dataItem.MenuPlannerDetailID, dataItem.MealID);


               // The "more" hint appears when the text is longer than 15 characters; for example a
               // 16-character request shows it and a 15-character one does not.
               if (dataItem.SpecialRequest != null)
                {
                    childViewHolder.edtSplRequest.setText(dataItem.SpecialRequest);
                    if(dataItem.SpecialRequest.length() > 15)
                    {
                        childViewHolder.txtSplRequestMore.setVisibility(View.VISIBLE);
                    }
                }

                if(dataItem.Feedback != null)
                {
                    childViewHolder.edtfeedback.setText(dataItem.Feedback);
                    if(dataItem.Feedback.length() > 15)
                    {
                        childViewHolder.txtFeedbackMore.setVisibility(View.VISIBLE);
                    }
                }
                
                // Taken starts hidden and is shown only for ordered meals once the meal time has
                // passed.
                childViewHolder.checkBoxTaken.setVisibility(View.GONE);
                if(dataItem.IsOrdered)
                {
                    childViewHolder.edtSplRequest.setVisibility(View.VISIBLE);
                    if (takenCanUpdate) {
                        childViewHolder.checkBoxTaken.setVisibility(View.VISIBLE);
                    }

                    if (dataItem.ClientIsTaken) {
                        childViewHolder.checkBoxTaken.setChecked(true);
                        childViewHolder.edtfeedback.setVisibility(View.VISIBLE);

                        // A confirmed taken meal is locked: both checkboxes and quantity are
                        // disabled, and the text fields lose focusability, which later opens their
                        // expandable editors read-only.
                        if (dataItem.ClientIsTakenConfirmed) {
                            childViewHolder.checkBoxOrder.setEnabled(false);
                            childViewHolder.checkBoxTaken.setEnabled(false);
                            childViewHolder.edtSplRequest.setFocusable(false);
                            childViewHolder.edtfeedback.setFocusable(false);
                            childViewHolder.qty_text_view.setEnabled(false);

                            childViewHolder.edtSplRequest.setTextColor(getResources().getColor(R.color.gray_aa));
                            childViewHolder.edtfeedback.setTextColor(getResources().getColor(R.color.gray_aa));
                        }
                    }
                }


                // Quantity and ingredient icons start hidden; the helper call and the ordered
                // check below then decide what shows for this cell.
                childViewHolder.ivOptionalIngridients.setVisibility(View.GONE);
                childViewHolder.qty_text_view.setVisibility(View.GONE);
                FoodOrderCheckListAdapter.handleOrderStatusChangedForQtyEntry(childViewHolder.checkBoxOrder.isChecked(), childViewHolder.qty_text_view);
                if (DataHelperFoodMenu.hasAnyOptionalIngredients(dataItem.OptionalIngridients))
                {
                    // The 1/0 tag records on the icon whether the meal has optional ingredients at
                    // all; the selected ingredients JSON goes on a second tag only for ordered
                    // meals.
                    childViewHolder.ivOptionalIngridients.setTag(R.string.viewtag_hasoptionalingridientsformeal, 1);
                    if (childViewHolder.checkBoxOrder.isChecked())
                    {
                        childViewHolder.ivOptionalIngridients.setVisibility(View.VISIBLE);
                        String optionalIngridientsString = DataHelperFoodMenu.getOnlySelectedOptionalIngridientJsonString(dataItem.OptionalIngridients);
                        childViewHolder.ivOptionalIngridients.setTag(R.string.viewtag_selectedoptionalingridients, optionalIngridientsString);
                    }

                    childViewHolder.ivOptionalIngridients.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<DataHelperSelectOptionalIngridients> optionalIngridientMultiSelectData = DataHelperFoodMenu.getOptionalIngridientMultiSelectData(dataItem.OptionalIngridients);
                            if(optionalIngridientMultiSelectData == null) return;

                            // Records this cell before the dialog opens so mealOptionalListener
                            // knows which model item and widgets to update.
                            handleBeforeProcess(childViewHolder, dataItem);
                            boolean isEditable = (dataItem.ClientIsTakenConfirmed) ? false : true;
                            Dialog_MealOptionalIngridients mealoignridients = Dialog_MealOptionalIngridients.newInstance(dataItem.MenuPlannerDetailID,optionalIngridientMultiSelectData, isEditable);
                            Dialog_MealOptionalIngridients.listener = mealOptionalListener;

                            mealoignridients.show(getFragmentManager(), "Dialog_SelectMultipleOptions");
                        }
                    });
                }
                else
                {
                    childViewHolder.ivOptionalIngridients.setTag(R.string.viewtag_hasoptionalingridientsformeal, 0);
                }

                // The allergy warning shows only for an ordered meal with matching allergens. The
                // allergens are also kept on a tag so the click handler and order-change helper
                // can read them.
                childViewHolder.allergy_container.setVisibility(View.INVISIBLE);
                childViewHolder.allergy_container.setTag(R.string.viewtag_residentallergensinfood, dataItem.ResidentOrderRelatedAllergies);
                if(childViewHolder.checkBoxOrder.isChecked())
                {
                    if(!CommonFunctions.isNullOrEmpty(dataItem.ResidentOrderRelatedAllergies))
                    {
                        childViewHolder.allergy_container.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    childViewHolder.allergy_container.setVisibility(View.INVISIBLE);
                }

                childViewHolder.allergy_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Fills the resident and food placeholders in the title string before
                        // showing the allergens.
                        String title = CommonFunctions.getReplacedString(getString(R.string.label_residentallergiestofood), "{RESIDENTNAMEPLACEHOLDER}", residentDisplayName);
                        title = CommonFunctions.getReplacedString(title, "{FOODNAMEPLACEHOLDER}", mealName);
                        String allergens = CommonFunctions.convertToString(view.getTag(R.string.viewtag_residentallergensinfood));
                        AppUtils.showInfoMessageDialog(getFragmentManager(), title, allergens, "", "OK", false);
                    }
                });

                // Copies the new state into the model, clears and hides the special request when
                // unticked, records the change, and then refreshes the allergy, ingredient, taken
                // and quantity widgets to match.
                childViewHolder.checkBoxOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dataItem.IsOrdered = childViewHolder.checkBoxOrder.isChecked();

                        if (dataItem.IsOrdered) { // --user has ordered the meal, so activate the meal.
                            childViewHolder.edtSplRequest.setVisibility(View.VISIBLE);
                        } else {
                            // Clearing before recording means handleOrderStatusChanged saves an
                            // empty special request for an unticked meal.
                            childViewHolder.edtSplRequest.setText("");
                            childViewHolder.edtSplRequest.setVisibility(View.GONE);
                        }
                        handleOrderStatusChanged(childViewHolder.checkBoxOrder, dataItem, childViewHolder.edtSplRequest);
                        FoodOrderCheckListAdapter.handleOrderStatusChangedForAllergyWarning(childViewHolder.checkBoxOrder.isChecked(),childViewHolder.allergy_container);

                        FoodOrderCheckListAdapter.handleOrderStatusChangedForOptionalIngridents(childViewHolder.checkBoxOrder.isChecked(), childViewHolder.ivOptionalIngridients);
                        FoodOrderCheckListAdapter.handleOrderStatusChangedForTaken( childViewHolder.checkBoxOrder.isChecked(), childViewHolder.checkBoxTaken);
                        FoodOrderCheckListAdapter.handleOrderStatusChangedForQtyEntry(childViewHolder.checkBoxOrder.isChecked(), childViewHolder.qty_text_view);
                    }
                });

                // Records the taken change in both taken maps, shows feedback only while taken,
                // and updates the row's food chart icon.
                childViewHolder.checkBoxTaken.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dataItem.ClientIsTaken = childViewHolder.checkBoxTaken.isChecked();
                        handleTakenStatusChanged(childViewHolder.checkBoxTaken,childViewHolder.edtfeedback);
                        handleTakenStatusChangedForFoodChart(childViewHolder.checkBoxTaken, childViewHolder.edtfeedback);

                        if (childViewHolder.checkBoxTaken.isChecked() == true) {

                            childViewHolder.edtfeedback.setVisibility(View.VISIBLE);
                            foodChartVisibility(viewHolder.ivfoodchart,true);

                        } else {
                            childViewHolder.edtfeedback.setVisibility(View.GONE);
                            foodChartVisibility(viewHolder.ivfoodchart,false);
                        }

                    }
                });

                childViewHolder.qty_text_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        float qty = CommonFunctions.getFloatValue(CommonFunctions.getTextViewValue(childViewHolder.qty_text_view));
                        // Picker range is 0 to four times the rounded quantity, with at least 1
                        // used as the base: 1.5 rounds to 2 and gives a maximum of 8, and 0.4
                        // rounds to 0, becomes 1 and gives a maximum of 4.
                        int iQty = Math.round(qty);
                        if(iQty == 0) iQty = 1;
                        int pickerMax = iQty *4 ;
                        int pickerMin = 0;

                        handleBeforeProcess(childViewHolder, dataItem);
                        AppUtils.showNumberPicker1Dialog(getFragmentManager(), "NUMBERPICKER_SERVING_QTY"
                                , getString(R.string.header_servingqty)
                                , CommonFunctions.convertToString(Float.valueOf(qty))
                                , pickerMin
                                , pickerMax
                                , true
                                , numberPickerDialog1Listener);
                    }
                });

                // Opens the expandable editor with the current text; it is read-only when the
                // field was made non-focusable for a confirmed cell. The listener is static, so it
                // is set just before show to receive this cell's result.
                childViewHolder.edtSplRequest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Dialog_Edittext_Expandable.EditTextDoneListener listener = new Dialog_Edittext_Expandable.EditTextDoneListener(){
                            @Override
                            public void onEditTextDone(String data){
                                // The edited text is shown on one ellipsized line, and the cell's
                                // order entry is then re-recorded so the new special request goes
                                // into the save.
                                childViewHolder.edtSplRequest.setMaxLines(1);
                                childViewHolder.edtSplRequest.setSingleLine(true);
                                childViewHolder.edtSplRequest.setEllipsize(TextUtils.TruncateAt.END);
                                childViewHolder.edtSplRequest.setText(data);
                                dataItem.SpecialRequest= childViewHolder.edtSplRequest.getText().toString();
                                handleOrderStatusChanged(childViewHolder.checkBoxOrder, dataItem, childViewHolder.edtSplRequest);

                            }
                        };
                        String value= childViewHolder.edtSplRequest.getText().toString();
                        boolean isEditable = childViewHolder.edtSplRequest.isFocusable();
                        Dialog_Edittext_Expandable dEditbox = Dialog_Edittext_Expandable.getInstance(value,isEditable);
                        Dialog_Edittext_Expandable.mListener = listener;
                        dEditbox.show(getActivity().getSupportFragmentManager(), TAG);

                    }
                });

                // Same editor flow for feedback; the result is recorded only in the taken map, not
                // in the food chart map.
                childViewHolder.edtfeedback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Dialog_Edittext_Expandable.EditTextDoneListener listener = new Dialog_Edittext_Expandable.EditTextDoneListener(){
                            @Override
                            public void onEditTextDone(String data){
                                childViewHolder.edtfeedback.setMaxLines(1);
                                childViewHolder.edtfeedback.setSingleLine(true);
                                childViewHolder.edtfeedback.setEllipsize(TextUtils.TruncateAt.END);

                                childViewHolder.edtfeedback.setText(data);
                                dataItem.Feedback= childViewHolder.edtfeedback.getText().toString();
                                handleTakenStatusChanged(childViewHolder.checkBoxTaken,childViewHolder.edtfeedback);
                            }
                        };
                        String value= childViewHolder.edtfeedback.getText().toString();
                        boolean isEditable = childViewHolder.edtfeedback.isFocusable();
                        Dialog_Edittext_Expandable dEditbox = Dialog_Edittext_Expandable.getInstance(value,isEditable);
                        Dialog_Edittext_Expandable.mListener = listener;
                        dEditbox.show(getActivity().getSupportFragmentManager(), TAG);

                    }

                });


            }


            //-- end of layout_foodchecklistitem
        }
        return vi;
    }

    /**
     * Applies the requested visibility, and then shows the icon anyway if any pending taken edit,
     * for any resident, is marked "Y". For example, unticking meal A while meal B is still ticked
     * as taken leaves the icon visible.
     */
    public void foodChartVisibility(ImageView foodchart, boolean visibility){
        if(visibility == true){
            foodchart.setVisibility(View.VISIBLE);
        }
        else{

            foodchart.setVisibility(View.GONE);
        }

        ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> updatedfoodTakenItem=getUpdatedTakenItems();

        for(int loopitems=0;loopitems<updatedfoodTakenItem.size();loopitems++)
        {
            SDMFoodMenuContainer.DataContractChecklistSaveItem saveitems =updatedfoodTakenItem.get(loopitems);
            // handleTakenStatusChanged stores only "Y" or "N", so isTaken is set for every entry
            // it creates.
            if(saveitems.isTaken.equalsIgnoreCase("Y"))
            {
                foodchart.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * Save runs saveData directly; the pending-changes prompt uses the same method for its Save
     * choice.
     */
    View.OnClickListener listenerSave = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            saveData();
        }
    };

    /**
     * Column width in pixels for a 170dp column, shared by the header cells and the row cells.
     */
    int mealIndividualItemWidth = CommonUIFunctions.dPToPX(170);


    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }



    /**
     * Linear search returning the first row with an equal reference number, or null when none
     * matches.
     */
    private DataModelFoodOrderCheckList getResidentCheckListItem(ArrayList<DataModelFoodOrderCheckList> list, String residentRefNo){
        DataModelFoodOrderCheckList result = null;
        for(DataModelFoodOrderCheckList data : list){
            if(CommonFunctions.ifStringsSame(data.ResidentReferenceNo, residentRefNo)){
                result = data;
                break;
            }
        }
        return result;
    }

    /**
     * Linear search by MealID returning the first matching cell, or null.
     */
    private DataModelFoodOrderCheckListDetail getResidentCheckListDetailItem(ArrayList<DataModelFoodOrderCheckListDetail> list, int mealID){
        DataModelFoodOrderCheckListDetail result = null;
        for(DataModelFoodOrderCheckListDetail data : list){
            if(data.MealID == mealID){
                result = data;
                break;
            }
        }
        return result;
    }

    @Override
    public void onError(int requestCode, MobiException exception) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String result, int requestCode) {
        // Skips responses that arrive after the fragment is detached, because the handlers below
        // use getActivity and views.
        if(!isAdded()) return;

        // Progress is hidden on every response, including failures, which otherwise change nothing
        // on screen.
        hideProgress();
        if (responseStatus != null && responseStatus.isSuccess()) {
            if (requestCode == 212 ) //--212 - get checklist, 216 - save checklist
            {
                Gson gson = new Gson();
                SDMFoodMenuContainer.SDMFoodOrderCheckList.ParserGetTemplate parsedObject =  gson.fromJson(result, SDMFoodMenuContainer.SDMFoodOrderCheckList.ParserGetTemplate.class);
                if(parsedObject != null && parsedObject.Result != null) {

                    SDMFoodMenuContainer.FoodOrderCheckListDataContract dataCollection = parsedObject.Result;
                    this.orderLists = dataCollection.Orders;
                    // Residents arrive encrypted and are decrypted before filterResident reads
                    // their names and wards.
                    this.residentList = CustomDataEncryptionHelper.GetDecrypted(dataCollection.Residents);
                    this.masterWards = dataCollection.MasterWards;

                    // A plain load clears isSave, so duplicate resident entries are kept as
                    // separate rows.
                    isSave = false;
                    bindWard();
                    bindData();
                }
            }
            else if (requestCode == 216)
            {
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong parsedObject = gson.fromJson(result, ResponseModel.SaveRecordReturnsLong.class);
                if (parsedObject != null) {
                    // A positive Result means the save succeeded. The checklist is reloaded with
                    // isSave set, and that rebind rebuilds the rows from the server and resets the
                    // pending maps.
                    if (parsedObject.Result > 0)
                    {
                        String successMessage = "Saved Successfully.";
                        AppUtils.showToastTransactionStatusMessage(getActivity(), successMessage);

                        isSave = true;
                        loadCheckList();

                    }
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response parsedObject) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {

    }

    /**
     * Hands a code 9 SOAP result to ParserGetPatientRecord, which reports back through onParse.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject result, SoapPrimitive rawResult, String requestParameters, int requestCode) {
        if(!isAdded()) return;

        if(requestCode == 9 && responseStatus != null && result != null){
            new ParserGetPatientRecord((SoapObject) result, requestCode, this, getActivity()).execute();
        }
    }

    @Override
    public void onParse(int requestCode, Response response) {
        if(!isAdded()) return;

        // Order matters: the assigned filter is set up before the checklist request, so the first
        // bind already filters by assignment; the header is built after that.
        if(requestCode == 9 && response != null){
            ResponseGetPatientRecord assignedResidentRecords = (ResponseGetPatientRecord)response;
            bindAssignedResidentSetup(assignedResidentRecords.getListPatients());
            loadCheckList();
            bindMealNameHeader();
        }
    }

    /**
     * Save from the pending-changes prompt saves only. The reload after a successful save rebinds
     * with the current filters, so no explicit search follows.
     */
    @Override
    public void onUtilityConfirmPositiveAction(String action)
    {
        if (CommonFunctions.ifStringsSame(action, ACTION_PENDINGCHANGES_ANDSEARCH))
        {
            saveData();
        }
    }

    /**
     * Ignore drops the pending order and taken edits; the retried search then finds nothing
     * pending and rebinds.
     */
    @Override
    public void onUtilityConfirmNegativeAction(String action)
    {
        if (CommonFunctions.ifStringsSame(action, ACTION_PENDINGCHANGES_ANDSEARCH))
        {
            clearPendingUdpate();
            searchAgain();
        }
    }

    /**
     * Applies the picked quantity to the cell recorded by handleBeforeProcess, redraws it
     * underlined, and re-records the order so the new quantity and calories are saved.
     */
    NumberPickerDialogFragment1.NumberPickerDialog1Listener numberPickerDialog1Listener = new NumberPickerDialogFragment1.NumberPickerDialog1Listener()
    {
        @Override
        public void onNumberPicker1SetAction(String data, String tag)
        {
            if (CommonFunctions.ifStringsSame("NUMBERPICKER_SERVING_QTY", tag))
            {
                if (mProcessingData == null || mChildGroupViewHolder == null || mChildGroupViewHolder.qty_text_view ==null) return;

                mProcessingData.MealOrderedQty = CommonFunctions.getFloatValue(data);
                String qty_string = CommonFunctions.convertToString(mProcessingData.MealOrderedQty);
                SpannableString main_string = new SpannableString(qty_string);
                main_string.setSpan(new UnderlineSpan(), 0, main_string.length(), 0);

                mChildGroupViewHolder.qty_text_view.setText(main_string);

                handleOrderStatusChanged(mChildGroupViewHolder.checkBoxOrder, mProcessingData, mChildGroupViewHolder.edtSplRequest);

            }
        }

        @Override
        public void onNumberPicker1CancelAction(String tag)
        {
        }
    };


    /**
     * Remembers the cell and its model item so the shared picker and ingredient listeners, which
     * receive no cell reference, can update the right one.
     */
    private void handleBeforeProcess(  FoodOrderCheckListAdapter.ViewHolderChildGroup childViewHolder, DataModelFoodOrderCheckListDetail dataItem )
    {
        mProcessingData = dataItem;
        mChildGroupViewHolder = childViewHolder;
    }

    // --start of optionalIngridientsListener
    Dialog_MealOptionalIngridients.IDialog_MealOptionalIngridients mealOptionalListener = new Dialog_MealOptionalIngridients.IDialog_MealOptionalIngridients()
    {
        public void SelectMealOptionalIngridientSelectedItems(int menuPlannerDetailId, ArrayList<DataHelperSelectOptionalIngridients> list)
        {
            if (mChildGroupViewHolder == null || mProcessingData ==null || list == null || mChildGroupViewHolder.ivOptionalIngridients ==null || mChildGroupViewHolder.checkBoxOrder ==null ) return;

            if (mProcessingData.MenuPlannerDetailID == menuPlannerDetailId )
            {
                mProcessingData.OptionalIngridients = DataHelperFoodMenu.getOptionalIngridientFromMultiSelectData(list);
                handleOrderStatusChanged(mChildGroupViewHolder.checkBoxOrder, mProcessingData, mChildGroupViewHolder.edtSplRequest);
            }
        }
    };

// --end of optionalIngridientsListener

    void handleTakenStatusChanged( CheckBox checkboxTaken, EditText edtfeedback)
    {
        if(checkboxTaken == null) return;

        String residentRefNo = CommonFunctions.convertToString(checkboxTaken.getTag(R.string.viewtag_residentrefno));
        int mealID = CommonFunctions.getIntValue(checkboxTaken.getTag(R.string.viewtag_menuplannerdetailid));
        if(CommonFunctions.isNullOrEmpty(residentRefNo) || mealID == 0) return;

        String key = residentRefNo + CommonFunctions.getSplitterKey() + CommonFunctions.convertToString(mealID);

        SDMFoodMenuContainer.DataContractChecklistSaveItem item = new SDMFoodMenuContainer.DataContractChecklistSaveItem();
        item.residentRefNo = residentRefNo;
        item.menuPlannerDetailID = mealID;
        item.isTaken = (checkboxTaken.isChecked() == true)  ? "Y" : "N";
        if(checkboxTaken.isChecked()==true) {
            item.TakenFeedback = edtfeedback.getText().toString();
        }
        else
        {
            item.TakenFeedback = "" ;
        }
        takenUpdatedItems.put(key, item);

    }

    /**
     * Like handleTakenStatusChanged, but the key also holds the meal id as a third part, which
     * getUpdatedFoodChartTakenItems needs in order to split it back out.
     */
    void handleTakenStatusChangedForFoodChart( CheckBox checkboxTaken, EditText edtfeedback)
    {
        if(checkboxTaken == null) return;

        String residentRefNo = CommonFunctions.convertToString(checkboxTaken.getTag(R.string.viewtag_residentrefno));
        int mealID = CommonFunctions.getIntValue(checkboxTaken.getTag(R.string.viewtag_menuplannerdetailid));
        int mealIDs = CommonFunctions.getIntValue(checkboxTaken.getTag(R.string.viewtag_mealid));
        if(CommonFunctions.isNullOrEmpty(residentRefNo) || mealID == 0) return;

        String key = residentRefNo + CommonFunctions.getSplitterKey() + CommonFunctions.convertToString(mealID) + CommonFunctions.getSplitterKey() + CommonFunctions.convertToString(mealIDs);

        SDMFoodMenuContainer.DataContractChecklistSaveItem item = new SDMFoodMenuContainer.DataContractChecklistSaveItem();
        item.residentRefNo = residentRefNo;
        item.menuPlannerDetailID = mealID;
        item.isTaken = (checkboxTaken.isChecked() == true)  ? "Y" : "N";
        item.mealID = mealIDs;
        if(checkboxTaken.isChecked()==true) {
            item.TakenFeedback = edtfeedback.getText().toString();
        }
        else
        {
            item.TakenFeedback = "" ;
        }
        takenUpdatedItemsForFoodChart.put(key, item);

    }

    /**
     * Builds a full save item for one order cell from the checkbox tags and the row model. Total
     * calories come from the standard quantity, ordered quantity, master calories and ingredients,
     * and the special request from the field's current text; it replaces any earlier entry for the
     * same resident and meal.
     */
    void handleOrderStatusChanged(CheckBox checkboxOrder, DataModelFoodOrderCheckListDetail mRowItem, EditText editText){
        if(checkboxOrder == null) return;

        String residentRefNo = CommonFunctions.convertToString(checkboxOrder.getTag(R.string.viewtag_residentrefno));
        int mealID = CommonFunctions.getIntValue(checkboxOrder.getTag(R.string.viewtag_mealid));
        int orderID = CommonFunctions.getIntValue(checkboxOrder.getTag(R.string.viewtag_orderid));
        int MenuPlannerDetailID = CommonFunctions.getIntValue(checkboxOrder.getTag(R.string.viewtag_menuplannerdetailid));
        if(CommonFunctions.isNullOrEmpty(residentRefNo) || mealID == 0) return;

        String key = residentRefNo + CommonFunctions.getSplitterKey() + CommonFunctions.convertToString(mealID);

        SDMFoodMenuContainer.DataContractChecklistSaveItem item = new SDMFoodMenuContainer.DataContractChecklistSaveItem();
        item.residentRefNo = residentRefNo;
        item.mealID = mealID;
        item.orderID = orderID;
        item.menuPlannerDetailID = MenuPlannerDetailID;
        item.isSelected = (checkboxOrder.isChecked() == true)  ? "Y" : "N";
        float qtyToUse = mRowItem.getOrderedOrElseStandardQty();
        item.MealOrderedQty = qtyToUse;
        item.SelectedOptionalIngridients = DataHelperFoodMenu.getOnlySelectedOptionalIngridientJsonString(mRowItem.OptionalIngridients);
        item.TotalCalories = DataHelperFoodMenu.getMealTotalCalories(mRowItem.MasterStandardMealOrderQty, item.MealOrderedQty, mRowItem.MasterMealCalories, mRowItem.OptionalIngridients);
        item.SplRequest = editText.getText().toString();
        updatedItems.put(key, item);
    }

    public boolean hasAnyPendingUdpate(){

        // Only the order and taken maps count; food chart edits alone do not make the screen
        // pending.
        if(updatedItems == null && takenUpdatedItems == null) return false;
        if((updatedItems != null && updatedItems.size() > 0)|| (takenUpdatedItems != null && takenUpdatedItems.size() > 0) ) return true;

        return false;
    }

    /**
     * Rebuilds save items by splitting each key back into resident and meal id. Keys that do not
     * split into exactly two parts are dropped, and an exception stops the loop but still returns
     * what was gathered.
     */
    public ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> getUpdatedItems(){
        ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> result = new ArrayList<>();
        if(updatedItems == null) return result;
        String residentRefNo;
        int mealID;
        try {
            SDMFoodMenuContainer.DataContractChecklistSaveItem dataItem;
            for (String key : updatedItems.keySet()) {
                dataItem = updatedItems.get(key);
                if (dataItem == null) continue;

                // String.split treats the splitter as a regular expression, and a reference number
                // that contains the splitter would give more than two parts, so that entry is
                // skipped.
                String keyData[] = key.split(CommonFunctions.getSplitterKey());
                if (keyData.length != 2) continue;

                residentRefNo = CommonFunctions.convertToString(keyData[0]);
                mealID = CommonFunctions.getIntValue(keyData[1]);

                SDMFoodMenuContainer.DataContractChecklistSaveItem newItem = new SDMFoodMenuContainer.DataContractChecklistSaveItem();
                newItem.residentRefNo = residentRefNo;
                newItem.mealID = mealID;
                newItem.isSelected = dataItem.isSelected;
                newItem.orderID = dataItem.orderID;
                newItem.menuPlannerDetailID = dataItem.menuPlannerDetailID;
                newItem.SelectedOptionalIngridients = dataItem.SelectedOptionalIngridients;
                newItem.MealOrderedQty = dataItem.MealOrderedQty;
                newItem.TotalCalories = dataItem.TotalCalories;
                newItem.SplRequest = dataItem.SplRequest;
                newItem.TakenFeedback = dataItem.TakenFeedback;

                // Example: a meal with orderID 0 that was ticked and then unticked is skipped,
                // while unticking an existing order (orderID 7) is sent as "N".
                if (newItem.orderID == 0 && CommonFunctions.isTrue(newItem.isSelected) == false) //-- not ordered before and not selected now, nothing to save.
                    continue;

                result.add(newItem);
            }
        }catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }

        return  result;
    }

    /**
     * Replaces only the order and taken maps; the food chart map keeps its entries.
     */
    public void clearPendingUdpate(){
        if(updatedItems != null) {
            updatedItems = new HashMap<>();
        }
        if(takenUpdatedItems != null) {
            takenUpdatedItems = new HashMap<>();
        }
    }
    /**
     * Rebuilds taken save items from two-part keys. The second part, filled by
     * handleTakenStatusChanged from the menu planner detail tag, is copied into mealID.
     */
    public ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> getUpdatedTakenItems(){
        ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> result = new ArrayList<>();
        if(takenUpdatedItems == null) return result;
        String residentRefNo;
        int mealID;

        try {
            SDMFoodMenuContainer.DataContractChecklistSaveItem dataItem;
            for (String key : takenUpdatedItems.keySet()) {
                dataItem = takenUpdatedItems.get(key);
                if (dataItem == null) continue;

                String keyData[] = key.split(CommonFunctions.getSplitterKey());
                if (keyData.length != 2) continue;

                residentRefNo = CommonFunctions.convertToString(keyData[0]);
                mealID = CommonFunctions.getIntValue(keyData[1]);

                SDMFoodMenuContainer.DataContractChecklistSaveItem newItem = new SDMFoodMenuContainer.DataContractChecklistSaveItem();
                newItem.residentRefNo = residentRefNo;
                newItem.menuPlannerDetailID = dataItem.menuPlannerDetailID;
                newItem.isTaken = dataItem.isTaken;
                newItem.mealID = mealID;
                newItem.TakenFeedback = dataItem.TakenFeedback;

                result.add(newItem);
            }
        }catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }

        return  result;
    }



    /**
     * Rebuilds food chart items from three-part keys, taking mealID from the third part; the
     * feedback text is not copied into these items.
     */
    public ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> getUpdatedFoodChartTakenItems(){
        ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> result = new ArrayList<>();
        if(takenUpdatedItemsForFoodChart == null) return result;
        String residentRefNo;
        int mealID;

        try {
            SDMFoodMenuContainer.DataContractChecklistSaveItem dataItem;
            for (String key : takenUpdatedItemsForFoodChart.keySet()) {
                dataItem = takenUpdatedItemsForFoodChart.get(key);
                if (dataItem == null) continue;

                String keyData[] = key.split(CommonFunctions.getSplitterKey());
                if (keyData.length != 3) continue;

                residentRefNo = CommonFunctions.convertToString(keyData[0]);
                mealID = CommonFunctions.getIntValue(keyData[2]);

                SDMFoodMenuContainer.DataContractChecklistSaveItem newItem = new SDMFoodMenuContainer.DataContractChecklistSaveItem();
                newItem.residentRefNo = residentRefNo;
                newItem.menuPlannerDetailID = dataItem.menuPlannerDetailID;
                newItem.isTaken = dataItem.isTaken;
                newItem.mealID = mealID;
                 result.add(newItem);
            }
        }catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }

        return  result;
    }

    /**
     * Highlights the field and opens EditTextActivity with its text, cursor position and input
     * type. The result goes to the host activity through startActivityForResult under the given
     * request code, and the transition animation is turned off.
     */
    public void onExpandEditText(View view, int requestCode, EditText edittext)   {
        EditText editText = (EditText) view;

        editText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
        Intent i = new Intent(getActivity(), EditTextActivity.class);

        i.putExtra("START_TEXT",  editText.getText().toString());
        i.putExtra("START_POSITION", editText.getSelectionStart());
        i.putExtra("INPUT_TYPE", editText.getInputType());
        getActivity().startActivityForResult(i, requestCode);
        getActivity().overridePendingTransition(0, 0);
    }

    private void setMealItemWidth(){
    }

}
