/*
 * Shows a resident's contact persons one record at a time, with previous and next buttons for
 * paging. onCreateView finds the labels, wires the navigator, then calls loadData, which shows
 * progress and sends a request with code 123. onJSONResponse hides progress, parses the Gson
 * result and hands the list to bindDetail, which stores it, resets the navigator and shows record
 * 0. The current index lives as text in the hidden hdCurrentDataIndex view. bindRecordNavigator
 * writes it and the button listeners read it back, so paging depends on that round trip.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class ContactDetailsFragment extends MobiFragment implements JSONWebServiceInterface {
    public static final String TAG = "ContactDetailsFragment";
    /**
     * Arguments key for the reference number as a string. loadData falls back to it when the
     * theResident field is null, as on a fragment built without newInstance.
     */
    private static final String ARG_RESIDENT_REF_NO = "residentRefNo";

    TextView lblRelationShip,lblName,lblGender,lblMaritalStatus,lblTelePhone,lblMobile,lblEmail,lblSkype,lblLastUpdated;
    ProgressDialog progressDialog;
    /**
     * Set only by newInstance and not saved in the arguments, so it can be null while the
     * reference number is still there.
     */
    PatientProfile theResident;


    void showProgress(){
        showProgressIndicator();
    }
    void hideProgress(){
        hideProgressIndicator();
    }


    /**
     * theResident must be non-null, because its reference number is read here to fill the
     * arguments.
     */
    public static ContactDetailsFragment newInstance(PatientProfile theResident) {
        ContactDetailsFragment f = new ContactDetailsFragment();
        f.theResident = theResident;
        Bundle args = new Bundle();
        args.putString(ARG_RESIDENT_REF_NO, CommonFunctions.convertToString(theResident.getPatientReferenceNo()));
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_resident_details_contact, container, false);
        lblRelationShip = (TextView) rootView.findViewById(R.id
        .lblRelationShip);
        lblName = (TextView) rootView.findViewById(R.id
        .lblName);
        lblGender = (TextView) rootView.findViewById(R.id
        .lblGender);
lblMaritalStatus = (TextView) rootView.findViewById(R.id
        .lblMaritalStatus);

lblTelePhone = (TextView) rootView.findViewById(R.id
        .lblTelePhone);
lblMobile = (TextView) rootView.findViewById(R.id
        .lblMobile);
lblEmail = (TextView) rootView.findViewById(R.id
        .lblEmail);
lblSkype = (TextView) rootView.findViewById(R.id
        .lblSkype);
lblLastUpdated = (TextView) rootView.findViewById(R.id
        .lblLastUpdated);

        // The navigator views must be found before loadData, because the response path
        // (bindDetail, resetRecordNavigator) uses them.
        initRecordNavigator(rootView);

        loadData(false);

        return rootView;
    }
/**
 * Same request as the first load, but passes true as the refresh flag to the web service call.
 */
void refreshMenuClicked() {
    loadData(true);
}
void loadData(boolean blnfromRefresh){
    showProgress();
    SDMResidentDetailsContainer.SDMResidentContactsListGet request = new SDMResidentDetailsContainer.SDMResidentContactsListGet(getActivity());
    // Prefers the live resident object and otherwise uses the reference number saved in the
    // arguments.
    request.residentRefNo = theResident != null
            ? CommonFunctions.convertToString(theResident.getPatientReferenceNo())
            : getArguments().getString(ARG_RESIDENT_REF_NO);
    // Request code 123 must match the case in onJSONResponse, or the response is ignored.
    JSONWebService.doGetResidentContactListData(123,this, request, blnfromRefresh);
}
/**
 * For an empty list, bindActiveDetail(0) does nothing because 0 < 0 is false. The navigator then
 * stays hidden and the labels keep their earlier text.
 */
void bindDetail(ArrayList<SDMResidentDetailsContainer.DataContractResidentContactPerson> arrContactData){

    this.arrContactData = arrContactData;
    resetRecordNavigator();

bindActiveDetail(0);

}

    void initRecordNavigator(View rootView){
        btnPreviousData=(ImageButton) rootView.findViewById(R.id.btnPreviousData);
        btnNextData=(ImageButton) rootView.findViewById(R.id.btnNextData);
        hdCurrentDataIndex=(TextView) rootView.findViewById(R.id.hdCurrentDataIndex);
        lltRecordNavigator=(LinearLayout) rootView.findViewById(R.id.lltRecordNavigator);
        lblCurrentDataTitle=(TextView) rootView.findViewById(R.id.lblCurrentDataTitle);
        btnPreviousData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is parsed back from the hidden TextView and clamped at 0, so pressing
                // previous on the first record shows it again.
                int currIndex = CommonFunctions.getTextViewIntValue(hdCurrentDataIndex);
                currIndex = currIndex - 1;
                if (currIndex < 0)
                    currIndex = 0;

                bindActiveDetail(currIndex);
            }
        });
        btnNextData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currIndex = CommonFunctions.getTextViewIntValue(hdCurrentDataIndex);
                // There is no upper clamp here. bindActiveDetail ignores indexes at or past the
                // list size, and bindRecordNavigator disables this button on the last record.
                currIndex = currIndex + 1;
                bindActiveDetail(currIndex);
            }
        });
        resetRecordNavigator();
    }
    void resetRecordNavigator(){
        lltRecordNavigator.setVisibility(View.INVISIBLE);
        hdCurrentDataIndex.setText("0");
    }
    ArrayList<SDMResidentDetailsContainer.DataContractResidentContactPerson> arrContactData;
/**
 * Does nothing when no list has arrived yet or the index is past the end. Callers pass 0 or more.
 */
void bindActiveDetail(int newIndex){
    if(arrContactData == null)
        return;
    if(newIndex < arrContactData.size())
    {
        bindRecordNavigator(newIndex,arrContactData.size());
        SDMResidentDetailsContainer.DataContractResidentContactPerson theObj =arrContactData.get(newIndex);
        lblRelationShip.setText(CommonFunctions.convertToString(theObj.RelationShip));
        lblName.setText(CommonFunctions.convertToString(theObj.Name));
lblGender.setText(CommonFunctions.convertToString(theObj.Gender));
lblTelePhone.setText(CommonFunctions.convertToString(theObj.HomeContactNumber));
lblMobile.setText(CommonFunctions.convertToString(theObj.MobileNumber));
lblEmail.setText(CommonFunctions.convertToString(theObj.Email));
lblSkype.setText(CommonFunctions.convertToString(theObj.SkypeAndHangOut));

        String strLastUpdateContent = CommonFunctions.convertToString(theObj.LastUpdatedDate);
        // Clears the label first, so a record with no date doesn't keep the previous record's
        // "last updated" text.
        lblLastUpdated.setText("");
        if(!CommonFunctions.isNullOrEmpty(strLastUpdateContent)){
            // The server date string is converted to client form, then combined with LastUpdatedBy
            // into the display text.
            strLastUpdateContent = CommonUtils.convertServerDateTimeStringToClientString(strLastUpdateContent);
            strLastUpdateContent = CommonUIFunctions.getLastUpdateContent(strLastUpdateContent, CommonFunctions.convertToString(theObj.LastUpdatedBy));
            lblLastUpdated.setText(strLastUpdateContent);
        }
    }
}

LinearLayout lltRecordNavigator;
ImageButton btnPreviousData,btnNextData;
TextView hdCurrentDataIndex,lblCurrentDataTitle;
/**
 * Both buttons start disabled, then each is re-enabled by rule. Example: index 1 of 3 gives the
 * title "2 of 3 Record(s)"; previous is enabled since the index is not 0, and next is enabled
 * since 2 < 3. At index 2, next stays disabled because 3 < 3 is false.
 */
void bindRecordNavigator(int currIndex,int allDataSize){
    lltRecordNavigator.setVisibility(View.VISIBLE);
    lblCurrentDataTitle.setText("");
    CommonUIFunctions.ToggleButtonEnableState(btnPreviousData, false);
    CommonUIFunctions.ToggleButtonEnableState(btnNextData, false);
    if(currIndex< allDataSize){
        String currIndexValue = CommonFunctions.convertToString(currIndex);
        hdCurrentDataIndex.setText(currIndexValue);
        String currentKeyValue = CommonFunctions.convertToString((currIndex + 1));
        String currentDataTitle = currentKeyValue + " of " + arrContactData.size() + " Record(s)";
        lblCurrentDataTitle.setText(currentDataTitle);

    }
    if(currIndex == 0){
        //no previous button needed
    }else{
        CommonUIFunctions.ToggleButtonEnableState(btnPreviousData, true);
    }
    if(allDataSize == 0){
        //NO Data is available
    }else if((currIndex + 1) < allDataSize){
        CommonUIFunctions.ToggleButtonEnableState(btnNextData, true);
    }
}
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
        // The response can arrive after the fragment is detached. Returning before any UI work
        // avoids touching views that are gone.
        if(!isAdded())
            return;
        hideProgress();

        if(responseStatus == null)
            return;
        // A failed status returns without rebinding, so the previously shown record stays on
        // screen.
        if(!(responseStatus.isSuccess()))
            return;
        switch (requestCode) {
            case 123:
                Gson gson = new Gson();
                SDMResidentDetailsContainer.SDMResidentContactsListGet.ParserGetTemplate retValue = gson.fromJson(response, SDMResidentDetailsContainer.SDMResidentContactsListGet.ParserGetTemplate.class);
                // A null body or Result leaves the earlier list and navigator untouched.
                if (retValue != null && retValue.Result != null) {
                    ArrayList< SDMResidentDetailsContainer.DataContractResidentContactPerson> arrData = retValue.Result;
                    bindDetail(arrData);
                }
                break;

        }

    }

    @Override
    public void onJSONParse(int requestCode, Response parser) {
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException error) {
        // An error only clears the progress indicator; the displayed data is not changed.
        hideProgress();
    }
}
