/*
 * Lets the user add or edit one personal belongings item for a resident and send it to the web
 * service. newInstance packs every input into the argument bundle, onCreate unpacks it into
 * fields, and onCreateView finds the views, sets btnSave from the add permission and fills the
 * form through bindScreen. personalBelongingCode decides whether the extra value is a Yes/No radio
 * pair or free text, and binding, validation and saving all test it the same way. A save click
 * checks permission, then validateData, then saveData, which disables btnSave and posts the
 * request; onJSONResponse or onJSONError later re-enables the button or closes the screen.
 */
package com.garvotia.hopes.cura.view.PersonalBelongings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMPersonalBelongings;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;

public class PersonalBelongingsEntryFragment extends MobiFragment implements JSONWebServiceInterface {
    public static String TAG = "BehaviorChartEntryFragment";

    //region initialization
    private PatientProfile theResident;

    /**
     * Being static, this is shared by every instance and holds whatever the most recently created
     * fragment read from its arguments; only edit mode reads it.
     */
    public static SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData mData;
    private static final String LIST_DATA = "LIST_DATA";
    /**
     * True for a new entry; false means the form is filled from mData and mData's IDs are sent on
     * save.
     */
    private boolean mIsNewEntryMode;
    private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    private static  String EXTRA_LABEL = "EXTRA_LABEL";
    private String extraLabel;

    public static String PERSONAL_BELONGING_CODE = "PERSONAL_BELONGING_CODE";
    public static String MASTER_LOOKUP_CODE = "MASTER_LOOKUP_CODE";
    public static String MASTER_LOOKUP_NAME = "MASTER_LOOKUP_NAME";
    public static String PERSONAL_MASTER_LOOKUPID = "PERSONAL_MASTER_LOOKUPID";

    /**
     * Overwritten in onCreate from the arguments; only "radio" (any case) selects the radio
     * layout, and every other value selects the free-text field.
     */
    String personalBelongingCode ="";
    String masterLookupCode;
    String title;

    /**
     * Sent as the item ID for a new entry; it stays 0 until a successful save in this instance
     * stores the returned ID here.
     */
    int PersonalBelongingsItemID=0;
    int masterLookupID;

    public int recordId;
    //endregion

    //region Fragments Methods
    public static PersonalBelongingsEntryFragment newInstance(PatientProfile theResident,boolean IsNewEntry,SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData mData, String extraLabel, String personalBelongingsCode, int masterLookupId, String masterLookupCode, String title) {
        // Each value goes in under its own key so onCreate can read it back after the fragment is
        // recreated from its arguments.
        Bundle arguments = new Bundle();
        arguments.putSerializable("THE_RESIDENT",theResident);
        arguments.putBoolean(EXTRA_NEWENTRY,IsNewEntry);
        arguments.putSerializable(LIST_DATA, mData);
        arguments.putSerializable(EXTRA_LABEL , extraLabel);

        arguments.putSerializable(PERSONAL_BELONGING_CODE , personalBelongingsCode);
        // putSerializable boxes the int to Integer, which is why onCreate casts the value back to
        // Integer.
        arguments.putSerializable(PERSONAL_MASTER_LOOKUPID , masterLookupId);
        arguments.putSerializable(MASTER_LOOKUP_CODE , masterLookupCode);
        arguments.putSerializable(MASTER_LOOKUP_NAME, title);

        PersonalBelongingsEntryFragment fragment = new PersonalBelongingsEntryFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        mIsNewEntryMode=getArguments().getBoolean(EXTRA_NEWENTRY);

        // The label text stored under EXTRA_LABEL is kept in extraLabel. From here on that field
        // is the label shown in the form and in the validation messages.
        extraLabel = getArguments().getString(EXTRA_LABEL);
        mData = (SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData) getArguments().getSerializable(LIST_DATA);

        personalBelongingCode = (String) getArguments().getSerializable(PERSONAL_BELONGING_CODE);
        // Unboxing requires this argument to be present; newInstance always puts it.
        masterLookupID = (Integer) getArguments().getSerializable(PERSONAL_MASTER_LOOKUPID);
        masterLookupCode = (String) getArguments().getSerializable(MASTER_LOOKUP_CODE);
        title = (String) getArguments().getSerializable(MASTER_LOOKUP_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_personal_belongings_entry, container, false);
        titleHeader = (TextView) view.findViewById(R.id.txtHeaderTitle);
        edttextItemName = (EditText) view.findViewById(R.id.edtItemName);
        edttextAddInfo = (EditText) view.findViewById(R.id.edtAddInfo);
        edttextNewLabel = (EditText) view.findViewById(R.id.edtNewLabel);
        txtNewLable = (TextView) view.findViewById(R.id.txtExtraLabel);
        txtRadioLabel = (TextView) view.findViewById(R.id.txtExtraLabelRadio);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroups);

        radioButtonYes = (RadioButton) view.findViewById(R.id.radioButtonYes);
        radioButtonNo = (RadioButton) view.findViewById(R.id.radioButtonNo);
        linearLayoutExtraLabel = (LinearLayout) view.findViewById(R.id.linearLayoutExtraLabel);
        linearLayoutRadioGroup = (LinearLayout) view.findViewById(R.id.linearLayoutRadioGroup);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(saveListener);

        btnBack= (Button) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // Both calls need the views found above, so they must stay after the findViewById calls.
        handlePermission();
        bindScreen();
        return view;
    }

    @Override
    public void onJSONParse(int requestId, Response jsonResult) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestId) {
        // A reply can arrive after the fragment has left its activity; returning here keeps
        // getActivity() and the views from being used while detached.
        if (!isAdded())
        {
            return;
        }

        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess()) {
            // 324 is the request ID saveData passes, so this branch handles the save reply.
            if (requestId == 324) {
                ResponseModel.SaveRecordReturnsLong saveResponse = (new Gson()).fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                // Only a positive Result counts as saved. For example, Result 57 stores ID 57,
                // shows the toast and goes back after 300 ms. Zero or less only re-enables
                // btnSave, with no message.
                if (saveResponse.Result > 0) {
                    PersonalBelongingsItemID = (int) saveResponse.Result;
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    // Posting through btnSave delays the back navigation by 300 ms instead of
                    // leaving at once.
                    btnSave.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().onBackPressed();
                        }
                    }, 300L);
                } else
                    btnSave.setEnabled(true);

            } else if (requestId == 323) {

                SDMPersonalBelongings.SDMPersonalBelongingsDetailGet.ParserGetDetailsTemplate parserGetDetailsTemplate = (new Gson()).fromJson(jsonString, SDMPersonalBelongings.SDMPersonalBelongingsDetailGet.ParserGetDetailsTemplate.class);
                // The reply is cached only when the parsed Result is present and its own Status
                // reports success.
                if (jsonString != null && parserGetDetailsTemplate.Result != null && parserGetDetailsTemplate.Status.isSuccess()) {
                    WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonString, requestId, theResident, "0", false);
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestId, MobiException jsonException) {
        // This hides the progress indicator and re-enables btnSave for a retry.
        hideProgressIndicator();
        btnSave.setEnabled(true);
    }

    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Permission is checked again at click time even though handlePermission already set
            // the button state; validation and saving run only when it passes.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PERSONAL_BELONGINGS")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            } else if(validateData()) {
                saveData();
            }
        }
    };
    //endregion

    //region controls
    EditText edttextItemName,edttextAddInfo,edttextNewLabel;
    LinearLayout linearLayoutExtraLabel,linearLayoutRadioGroup;
    TextView txtNewLable,txtRadioLabel,titleHeader;
    RadioButton radioButtonYes,radioButtonNo;
    RadioGroup radioGroup;
    Button btnSave,btnBack;

    //endregion

    //region Handling Permission
    void handlePermission()
    {
        // The save button's enabled state follows the resident menu add permission for this table.
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_PERSONAL_BELONGINGS"), true);
    }
    //endregion

    //region Bind Data
    void bindScreen()
    {
        titleHeader.setText(title);
        // validateData and saveData use the same "radio" test, so all three must change together.
        if(personalBelongingCode.equalsIgnoreCase("radio")) {
            linearLayoutExtraLabel.setVisibility(View.GONE);
            linearLayoutRadioGroup.setVisibility(View.VISIBLE);
        }else {
            linearLayoutExtraLabel.setVisibility(View.VISIBLE);
            linearLayoutRadioGroup.setVisibility(View.GONE);
        }

        // Edit mode reads mData directly, so an edit launch needs non-null data passed to
        // newInstance.
        if(!mIsNewEntryMode)
        {
            edttextItemName.setText(mData.PersonalBelongingsItemName);
            edttextAddInfo.setText(mData.PersonalBelongingsAddInfo);
            if(personalBelongingCode.equalsIgnoreCase("radio")){
                // Yes is checked only when the stored value equals "Yes" ignoring case; any other
                // value checks No.
                if (mData.PersonalBelongingsExtraLabelValue.equalsIgnoreCase("Yes")){
                    radioButtonYes.setChecked(true);
                    radioButtonNo.setChecked(false);
                }else{
                    radioButtonYes.setChecked(false);
                    radioButtonNo.setChecked(true);
                }
            }else {
                edttextNewLabel.setText(mData.PersonalBelongingsExtraLabelValue);

            }

        }
        txtNewLable.setText(extraLabel);
        txtRadioLabel.setText(extraLabel);
    }
    //endregion

    //region Validation Methods
    boolean validateData() {

        // Input is trimmed, so spaces alone count as empty. The checks stop at the first failure,
        // so the user sees one message per tap, in the order name, info, then extra value.
        if(edttextItemName.getText().toString().trim().length()==0) {
            AppUtils.showToastTransactionValidationErrors(getActivity(),"Please enter Item Name");
            return false;
        }
        if(edttextAddInfo.getText().toString().trim().length()==0) {
            AppUtils.showToastTransactionValidationErrors(getActivity(),"Please enter Additional Information");
            return false;
        }

        if(personalBelongingCode.equalsIgnoreCase("radio")){
            if(!radioButtonYes.isChecked() && !radioButtonNo.isChecked()) {
                // The message reuses the label text; for example, a label "Insured" gives "Please
                // select Insured".
                AppUtils.showToastTransactionValidationErrors(getActivity(),"Please select "+ extraLabel );
                return false;
            }
        }
        else if(edttextNewLabel.getText().toString().trim().length()==0) {
            AppUtils.showToastTransactionValidationErrors(getActivity(),"Please enter "+ extraLabel );
            return false;
        }
        return true;
    }
//endregion

    //region Save Data
    public void saveData(){
       // Hidden again by either onJSONResponse or onJSONError.
       showProgressIndicator();
        SDMPersonalBelongings.SDMPersonalBelongingsSave data=new SDMPersonalBelongings.SDMPersonalBelongingsSave(getActivity());
        data.residentRefNo= theResident.getPatientReferenceNo();
        // A new entry sends the field above and the lookup ID from the arguments; an edit sends
        // the IDs already stored in mData.
        if(mIsNewEntryMode) {
            data.PersonalBelongingsItemID = PersonalBelongingsItemID;
            data.PersonalMasterLookUpID = masterLookupID;
        }
        else{
            data.PersonalBelongingsItemID = mData.PersonalBelongingsItemID;
            data.PersonalMasterLookUpID = mData.PersonalMasterLookUpID;

        }

        // Sent untrimmed, although validateData only tested the trimmed text.
        data.PersonalBelongingsItemName = edttextItemName.getText().toString();
        data.PersonalBelongingsAddInfo = edttextAddInfo.getText().toString();
        if(personalBelongingCode.equalsIgnoreCase("radio")) {

            // Sends "Y" when Yes is checked and "N" otherwise; validateData has already made sure
            // one of the two is checked.
            if (radioButtonYes.isChecked()) {
                data.PersonalBelongingsExtraLabelValue ="Y";
            }
            else
                data.PersonalBelongingsExtraLabelValue ="N";

        }else{
          data.PersonalBelongingsExtraLabelValue = edttextNewLabel.getText().toString();
        }
        data.MasterLookupCode=masterLookupCode;

        // Stays disabled until a reply arrives, so repeated taps cannot send the same save twice.
        btnSave.setEnabled(false);
        JSONWebService.doSavePersonalBelongingsSave(324, this, data);
    }
//endregion


}
