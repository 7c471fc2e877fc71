/*
 * Lets staff record a meal description and a portion for each meal marked as taken, for one
 * resident and one meal time, and send them to the server. newInstance packs the inputs into
 * arguments and onCreate reads them back. onCreateDialog builds the full-screen view and calls
 * loadData. When the load answer (request 257) arrives, onJSONResponse stores the portion list and
 * calls createMeals, which adds one description field and one portion radio group per taken item.
 * Each row keeps its MealDetail in mealDetailsList current through listeners, and saveData later
 * sends that whole list as JSON (request 258).
 */
package com.garvotia.hopes.cura.view.FoodChart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFoodChart;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class FoodChartLinkDialog  extends MobiDialog implements JSONWebServiceInterface {
    public static String TAG= "FoodChartLinkDialog";

    /**
     * Spinner shown while a save is in progress; created on the first save, reused after that, and
     * dismissed by both the response and the error callbacks.
     */
    private Dialog childProgressDialog;


    ListView mealDetailListView;
    MealDetailDataAdapter mealDetailAdapter;
    LinearLayout mealTypeLinearLayout;
    LinearLayout mealEntryParentLayout;
    Button btnSave,btnClsoe;
    TextView txtviewselectedMealTime;
    LayoutInflater inflater;
    AlertDialog alertDialog;
    ImageView addMealButton;
    ScrollView scrollView;
    String header;

    /**
     * mealTypeID comes from the arguments and is stamped on every MealDetail built in createMeals.
     */
    int mealTypeID,mealAdded=0;
    PatientProfile theResident;
    String date;

    /**
     * Checklist items passed in by the caller; only those with isTaken equal to "Y" get an entry
     * row.
     */
    ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> updatedTakenItems;
    /**
     * Portion choices from the load response; they must be set before createMeals runs, because
     * addMealPortionsLayout and getDynamiRadioControlID both read them.
     */
    public ArrayList<SDMFoodChart.DataContractFoodChartMasterMealTypeAmountNames> mealPortions;
    ArrayList<SDMFoodMenuContainer.FoodOrderCheckListOrderDataContract> orderList;
    /**
     * One MealDetail per entry row, in the same order as the rows; saveData serializes this list
     * as it stands.
     */
    ArrayList<SDMFoodChart.MealDetail> mealDetailsList=new ArrayList<>();
    /**
     * Every value goes into the argument Bundle, so onCreate can read it back after the fragment
     * is recreated; orderlist is what getMealName searches for meal names.
     */
    public static FoodChartLinkDialog newInstance( PatientProfile residentData, ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem> data, ArrayList<SDMFoodMenuContainer.FoodOrderCheckListOrderDataContract> orderlist, String header,String date,int mealtypeID) {
        FoodChartLinkDialog foodChartLinkDialog = new FoodChartLinkDialog();
        Bundle args = new Bundle();
        args.putSerializable("patient", residentData);
        args.putSerializable("items",data);
        args.putSerializable("order",orderlist);
        args.putSerializable("header",header);
        args.putString("date",date);
        args.putInt("mealTypeID", mealtypeID);
        foodChartLinkDialog.setArguments(args);
        return foodChartLinkDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window size is set here rather than in onCreateDialog because the dialog window is
        // sized only once it is showing, so the layout fills the screen and sits at the top.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument keys must match the ones newInstance writes; a missing key would leave the
        // field null and fail later, when the view is built.
        theResident = (PatientProfile) getArguments().getSerializable("patient");
        updatedTakenItems=(ArrayList<SDMFoodMenuContainer.DataContractChecklistSaveItem>)getArguments().getSerializable("items");
        orderList=(ArrayList<SDMFoodMenuContainer.FoodOrderCheckListOrderDataContract>)getArguments().getSerializable("order");
        header=getArguments().getString("header");
        mealTypeID= getArguments().getInt("mealTypeID");
        date=getArguments().getString("date");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        inflater= (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_foodchart, null);
        mealEntryParentLayout= (LinearLayout)dialogView.findViewById(R.id.entry_layout);
        mealTypeLinearLayout = (LinearLayout)dialogView.findViewById(R.id.MealTypeLinearLayout);
        scrollView=(ScrollView)dialogView.findViewById(R.id.type_scroll_view);
        txtviewselectedMealTime=(TextView)dialogView.findViewById(R.id.txtviewselectedMealTime);
        btnSave = (Button)dialogView.findViewById(R.id.btnSaveNormal);
        btnClsoe=(Button)dialogView.findViewById(R.id.btnCancel);
        addMealButton=(ImageView)dialogView.findViewById(R.id.addMealButton);
        mealDetailListView = (ListView)dialogView.findViewById(R.id.lv_meal_detail);
        btnSave.setOnClickListener(this.saveListener);
        // If the user lacks add permission, Save is made INVISIBLE rather than GONE, so it still
        // takes its space in the layout.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_FOOD_CHART")){
            btnSave.setVisibility(View.VISIBLE);
        }else{
            btnSave.setVisibility(View.INVISIBLE);
        }

        addMealButton.setVisibility(View.GONE);
        // The header must be at least 14 characters long and must contain "(", otherwise substring
        // throws. For example, if characters 14 onward read "Lunch (3)", the label shows "Lunch "
        // (the text before the last "(").
        String headertype=header.substring(14,header.length());
        String  selectedmealtype=headertype.substring(0,headertype.lastIndexOf("("));
        txtviewselectedMealTime.setText(selectedmealtype);

        initData();
        // The load is only requested here; the entry rows appear later, in onJSONResponse.
        loadData(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(theResident.getPatientName()+ " Food Chart ("+date+" )");
        builder.setCancelable(true);
        // This setCancelable(false) replaces the true set on the line before, so only the Close
        // button dismisses the dialog.
        builder.setView(dialogView).setCancelable(false);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        btnClsoe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }

    public void initData(){

    }
    public void createMeals(){//  Create meals
        // Only items whose isTaken equals "Y", ignoring case, get rows. For example, items marked
        // Y, N, y give two rows and two MealDetails.
        for (int mealtakentotal=0;mealtakentotal<updatedTakenItems.size();mealtakentotal++){
            if(updatedTakenItems.get(mealtakentotal).isTaken.equalsIgnoreCase("Y")){
                final SDMFoodChart.MealDetail mealDetailObj=new SDMFoodChart.MealDetail();
                LinearLayout mealDescription=new LinearLayout(getActivity());
                LinearLayout.LayoutParams editboxparams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mealDescription.setLayoutParams(editboxparams);

                TextView mealDescriptionlabeltxt=new TextView(getActivity());
                mealDescriptionlabeltxt.setText(getMealName(updatedTakenItems.get(mealtakentotal).mealID));
                mealDescriptionlabeltxt.setText("Meal Description");
                mealDescriptionlabeltxt.setTextColor(Color.parseColor("#000000"));
                mealDescriptionlabeltxt.setTextSize(18);
                mealDescription.addView(mealDescriptionlabeltxt);
                LinearLayout.LayoutParams labelparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
                labelparams.gravity = Gravity.CENTER_HORIZONTAL;
                labelparams.setMargins(20, 5, 15, 5);
                mealDescriptionlabeltxt.setLayoutParams(labelparams);

                final EditText dynamicControlEditText = new EditText(getActivity());
                LinearLayout.LayoutParams editboxparams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                editboxparams2.setMargins(15, 5, 15, 5);
                dynamicControlEditText.setLayoutParams(editboxparams2);
                dynamicControlEditText.setGravity(Gravity.LEFT);
                dynamicControlEditText.setSingleLine(true);
                dynamicControlEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                dynamicControlEditText.setBackgroundResource(R.drawable.outline_edit_whitebg);
                dynamicControlEditText.setPadding(CommonUIFunctions.dPToPX(12), CommonUIFunctions.dPToPX(10), 0, CommonUIFunctions.dPToPX(10));
                dynamicControlEditText.setLines(1);
                // The description field is prefilled with the meal name that matches the item's
                // mealID in orderList, or "" when no meal matches.
                dynamicControlEditText.setText(getMealName(updatedTakenItems.get(mealtakentotal).mealID));

                // The prefilled text is copied at once, so a row the user never edits is still
                // saved with the meal name.
                mealDetailObj.MealTypeDescription =dynamicControlEditText.getText().toString();

                dynamicControlEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each watcher writes into its own row's final MealDetail, so edits in one
                        // row never reach another.
                        mealDetailObj.MealTypeDescription =dynamicControlEditText.getText().toString();
                    }
                });

                mealDescription.addView(dynamicControlEditText);
                mealEntryParentLayout.addView(mealDescription);


                ///// Meal Portion
                LinearLayout portionLayout=new LinearLayout(getActivity());
                LinearLayout.LayoutParams portionparams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,2);
                mealDescription.setLayoutParams(editboxparams);

                TextView labelTextView = new TextView(getActivity());
                labelTextView.setTextSize(18);
                labelTextView.setText("Portion");
                labelTextView.setTextColor(Color.parseColor("#000000"));
                labelTextView.setLayoutParams(portionparams);
                portionparams.setMargins(20, 5, 15, 5);
                portionLayout.addView(labelTextView);
                LinearLayout.LayoutParams labelparams2 = (LinearLayout.LayoutParams)labelTextView.getLayoutParams();
                labelparams2.gravity = Gravity.CENTER_HORIZONTAL;

                final RadioGroup dynamicControl = new RadioGroup(getActivity());
                LinearLayout.LayoutParams mealfoodItmeparms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                mealfoodItmeparms.setMargins(15, 5, 1, 1);
                dynamicControl.setLayoutParams(mealfoodItmeparms);
                dynamicControl.setOrientation(RadioGroup.HORIZONTAL);
                // The radio buttons come from mealPortions, so a group stays empty when no
                // portions were loaded.
                addMealPortionsLayout(dynamicControl);

                // MealPortionAmountID keeps its default until the user picks a button. The
                // listener finds the checked button by id, then maps its label back to a
                // MasterLookupID.
                dynamicControl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                {
                    public void onCheckedChanged(RadioGroup group, int checkedId)
                    {
                        for (int i = 0; i < dynamicControl.getChildCount(); i++)
                        {
                            RadioButton btn = (RadioButton) dynamicControl.getChildAt(i);
                            if (btn.getId() == checkedId)
                            {
                                String selection = btn.getText().toString();
                                getDynamiRadioControlID(selection);
                                mealDetailObj.MealPortionAmountID=CommonFunctions.convertToString(getDynamiRadioControlID(selection));
                                return;
                            }
                        }
                    }
                });

                portionLayout.addView(dynamicControl);
                mealEntryParentLayout.addView(portionLayout);
                // Every row gets the date and meal type passed to the dialog, not values of its
                // own.
                mealDetailObj.MealDateTime=date;
                mealDetailObj.MealTypeID=mealTypeID;
                mealDetailsList.add(mealDetailObj);

            }
        }
    }
    /**
     * Adds one radio button per portion, in list order. Nothing is added when mealPortions is null
     * or empty.
     */
    public void addMealPortionsLayout(RadioGroup  layoutVertical) {
        if (this.mealPortions != null && this.mealPortions.size() > 0)
        {
            for (int item = 0; item < this.mealPortions.size(); item++)
            {
                RadioButton radioButton = new RadioButton(getActivity());
                // Ids start at 1 (item + 1), so the group's checked ids run from 1 to the number
                // of portions.
                radioButton.setId(item + 1);
                LinearLayout.LayoutParams radioButtenLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                radioButton.setText(this.mealPortions.get(item).MasterLookupName);
                radioButton.setLayoutParams(radioButtenLayoutParams);
                layoutVertical.addView(radioButton);
            }
        }
    }

    /**
     * The request covers the period from 30 days before now to one hour after now. For example, at
     * 10:00 it runs from 10:00 thirty days earlier to 11:00 today, with both ends converted to
     * server time.
     */
    public void loadData(boolean getFromServer) {
        WSHFoodChart wsHelper = new WSHFoodChart();
        Calendar currentcal = Calendar.getInstance();
        Calendar endcal = Calendar.getInstance();
        currentcal.add(Calendar.DATE, -30);
        endcal.add(Calendar.HOUR_OF_DAY, 1);
        // getFromServer is passed through to the helper; the answer comes back to this dialog's
        // JSON callbacks.
        wsHelper.loadFoodChartGetData(getActivity(), this, getFromServer, theResident, CommonUtils.converClienttoServer(currentcal), CommonUtils.converClienttoServer(endcal));
    }
    /**
     * Linear search of orderList that returns the name of the first order with this MealID, or ""
     * when none matches.
     */
    public  String getMealName(int mealId){
        for (SDMFoodMenuContainer.FoodOrderCheckListOrderDataContract  foodOrderCheckListOrderDataContract: orderList ) {
            if(foodOrderCheckListOrderDataContract.MealID==mealId){
                return foodOrderCheckListOrderDataContract.MealName;
            }
        }
        return "";
    }
    @Override
    public void onJSONParse(int requestType, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonMessage, int requestType) {
        // Once the fragment is detached, getActivity would be null, so late answers are dropped
        // before any UI work.
        if (!isAdded()) {
            return;
        }
        if (childProgressDialog != null)
            childProgressDialog.dismiss();

        if (responseStatus != null && responseStatus.isSuccess()) {
            // 257 is treated as the load answer and 258 as the save answer, which matches the
            // request code used in saveData.
            if (requestType == 257) {

                Gson gson = new Gson();
                SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate parserGetTemplate = gson.fromJson(jsonMessage, SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate.class);
                    // The rows are built and the response is cached only when the parsed status
                    // succeeds and Result is present.
                    if (jsonMessage != null && parserGetTemplate.Result != null && parserGetTemplate.Status.isSuccess()) {
                         // mealPortions is assigned before createMeals runs, because the radio
                         // groups read it while being built.
                         mealPortions = parserGetTemplate.Result.MealPortionsDetail;
                        createMeals();
                        WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonMessage, requestType, theResident, "",false);
                    }
            }else if (requestType == 258) {
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong parser = gson.fromJson(jsonMessage, ResponseModel.SaveRecordReturnsLong.class);
                // The save returns a long; only a value above 0 shows the success toast, and 0 or
                // less passes silently.
                long billitemid = parser.Result;
                if (billitemid > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(),"Saved Successfully.");
                }
            }
        }

    }

    /**
     * Returns the MasterLookupID of the first portion whose name equals the label, ignoring case,
     * or 0 when none matches. With duplicate names the first one wins.
     */
    public int getDynamiRadioControlID(String foodDynamicRadioControl){
        int selectedMealPortionId=0;
        for (int j=0;j<mealPortions.size();j++){
            if(mealPortions.get(j).MasterLookupName.equalsIgnoreCase(foodDynamicRadioControl)){
                selectedMealPortionId=mealPortions.get(j).MasterLookupID;
                break;
            }
        }
        return selectedMealPortionId;
    }

    View.OnClickListener saveListener = new View.OnClickListener() {
        public void onClick(View v) {
            saveData();
        }
    };
    public void saveData(){
        // The spinner is created lazily on the first save and then shown again on each later save.
        if (childProgressDialog == null)
            childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getActivity());
        childProgressDialog.show();

        SDMFoodChart.SDMAssessmentFoodChartSave saveRequestObj = new SDMFoodChart.SDMAssessmentFoodChartSave(getActivity());
        saveRequestObj.residentRefNo=theResident.getPatientReferenceNo();
        Gson json=new Gson();
        // The whole mealDetailsList is sent as one JSON string in MealDetails, with each row's
        // current description and portion id.
        saveRequestObj.MealDetails =json.toJson(mealDetailsList);
        // The answer comes back through onJSONResponse or onJSONError with request type 258.
        JSONWebService.doSaveAssessmentFoodChart(258,this,saveRequestObj);
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus,int requestType, MobiException mobiException) {
        // The spinner is dismissed even when the fragment is no longer added, so it does not stay
        // on screen.
        if (childProgressDialog != null)
            childProgressDialog.dismiss();
        if (isAdded()) {
            // The message depends on the request type: 258 reports a failed save, and anything
            // else a failed portion load.
            AppUtils.showToastTransactionStatusMessage(getActivity(), requestType == 258 ? "Save failed. Please try again." : "Unable to load meal portions.");
        }
    }
}
