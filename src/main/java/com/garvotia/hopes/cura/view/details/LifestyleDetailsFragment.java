/*
 * Shows a resident's lifestyle and history details: hobbies, habits, life events, family history,
 * support network, justice-system involvement, DoLS status, forms of address and employment
 * history. onCreateView binds the views, adjusts titles for the UK and calls loadData. loadData
 * sends a lifestyle-and-history request with request code 125. The reply comes back through
 * onJSONResponse as JSON. Gson parses it, bindDetail decrypts each text field with the shared
 * CryptLib before display, and bindEmploymentHistory fills the list. A successful parse is then
 * saved to the web-service cache. Refresh forces a fresh fetch, while a network-mode change
 * reloads without forcing.
 */
package com.garvotia.hopes.cura.view.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.view.custom.VerticalScrollView;

import java.util.ArrayList;

public class LifestyleDetailsFragment extends MobiFragment implements
        JSONWebServiceInterface {

    public static final String TAG = "LifestyleDetailsFragment";

    PatientProfile theResident;

    VerticalScrollView svContainer;

    TextView lblHobbies, lblGeneralHabits, lblClubMembership,
            lblSignificantLifeEvents, lblMemorableEvents, lblFamilyHistory;
    TextView justiceSystemInvolvement;
    TextView personalSupportNetwork;

    ListView lstEmployment;

    TextView lblPreferredFormOfAddress, lblOtherFormOfAddress,
            lblDonotAddressAs;
    TextView existanceofdols_textview;
    TextView txt_residentPreferences;
    TextView txt_residentLifeStyle;

    /**
     * theResident is set directly on the field, so loadData does nothing when it is null.
     */
    public static LifestyleDetailsFragment newInstance(
            PatientProfile theResident) {
        LifestyleDetailsFragment f = new LifestyleDetailsFragment();
        f.theResident = theResident;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_resident_details_lifestyle,
                container, false);

        svContainer = (VerticalScrollView) v.findViewById(R.id.svContainer);
        lblHobbies = (TextView) v.findViewById(R.id.lblHobbies);
        lblGeneralHabits = (TextView) v.findViewById(R.id.lblGeneralHabits);
        lblClubMembership = (TextView) v.findViewById(R.id.lblClubMembership);
        lblSignificantLifeEvents = (TextView) v
                .findViewById(R.id.lblSignificantLifeEvents);
        lblMemorableEvents = (TextView) v.findViewById(R.id.lblMemorableEvents);
        lblFamilyHistory = (TextView) v.findViewById(R.id.lblFamilyHistory);
        personalSupportNetwork = (TextView) v
                .findViewById(R.id.personalSupportNetwork);

        justiceSystemInvolvement = (TextView) v
                .findViewById(R.id.justiceSystemInvolvement);

        lstEmployment = (ListView) v.findViewById(R.id.lstEmployment);

        lblPreferredFormOfAddress = (TextView) v
                .findViewById(R.id.lblPreferredFormOfAddress);
        lblOtherFormOfAddress = (TextView) v
                .findViewById(R.id.lblOtherFormOfAddress);
        lblDonotAddressAs = (TextView) v.findViewById(R.id.lblDonotAddressAs);

        existanceofdols_textview = (TextView) v
                .findViewById(R.id.existanceofdols_textview);

        txt_residentPreferences = (TextView) v.findViewById(R.id.txt_residentPreferences);
        txt_residentLifeStyle = (TextView) v.findViewById(R.id.txt_residentLifeStyle);

        // The DoLS header text is passed through ResourceStringHelper before display instead of
        // being used as the raw string resource.
        TextView label = (TextView) v.findViewById(R.id.dolsLabel);
        String updatedString = ResourceStringHelper
                .getDOLSLabelUpdatedString(getString(R.string.header_dolsexistence));
        label.setText(updatedString);

        TextView titlePreferredForm = (TextView) v.findViewById(R.id.title_prefer_form_of_address);
        TextView titleOtherForm = (TextView) v.findViewById(R.id.title_other_form_of_address);
        TextView titleDontAddress = (TextView) v.findViewById(R.id.title_do_not_address_as);
        // For the UK, the three form-of-address titles use UK wording and the whole
        // justice-involvement section is hidden.
        if (MobiApplication.isCountryUK()) {
            titlePreferredForm.setText(R.string.label_preferedformofaddress_uk);
            titleOtherForm.setText(R.string.label_otherformofaddress_uk);
            titleDontAddress.setText(R.string.label_donotaddressas_uk);

            v.findViewById(R.id.justiceLayout).setVisibility(View.GONE);

        }
        setLabels();

        // The employment list sits inside the vertical scroll container. Asking the parent not to
        // intercept lets the list scroll its own rows, and returning false leaves normal list
        // handling in place.
        lstEmployment.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Re-enables the container on any touch; returning false means the touch is not consumed
        // here.
        svContainer.setOnTouchListener(new ListView.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                svContainer.setEnabled(true);
                return false;
            }

        });

        // Uses cached or offline data where allowed; only refreshMenuClicked passes true.
        loadData(false);

        return v;
    }

    void refreshMenuClicked() {
        loadData(true);
    }

    /**
     * After the base class reacts to the network-mode change, data is reloaded without forcing.
     * Any exception goes to ExceptionHelper so it does not escape the callback.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Resident-specific wording for the two section headers comes from ResourceStringHelper.
     */
    public void setLabels() {
        txt_residentPreferences.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_residentPreferences));
        txt_residentLifeStyle.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_residentLifeStyle));
    }

    /**
     * The progress indicator is shown before the null check, so with no resident it is shown but
     * no request is sent.
     */
    void loadData(boolean overrideOfflineDataViaForce) {
        showProgressIndicator();
        if (theResident == null)
            return;

        SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet requestObj = new SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet(
                getActivity());
        requestObj.residentRefNo = CommonFunctions
                .convertToString(theResident.getPatientReferenceNo());

        // Request code 125 must match the case in onJSONResponse, otherwise the reply is ignored.
        JSONWebService
                .doGetResidentLifeStyleAndHistoryData(
                        125,
                        this, requestObj, overrideOfflineDataViaForce);
    }

    /**
     * Every text field arrives encrypted. Each one is converted to a string and decrypted with the
     * shared CryptLib before it is shown.
     */
    void bindDetail(
            SDMResidentDetailsContainer.DataContractResidentLifeStyleAndHistory data) {

        String enrptedHobbies = CommonFunctions
                .convertToString(data.HobbiesAndInterests);
        String encryptedGeneralHabits = CommonFunctions
                .convertToString(data.GeneralHabits);
        String encryptedClubMemberships = CommonFunctions
                .convertToString(data.ClubMemberShips);
        String encryptedSignificantLifeEvent = CommonFunctions
                .convertToString(data.SignificantLifeEvent);
        String encryptedMemorableEvents = CommonFunctions
                .convertToString(data.MemorableEvents);
        String encryptedFamilyHistory = CommonFunctions
                .convertToString(data.FamilyHistory);

        String encryptedPersonalSupportNetwork = CommonFunctions
                .convertToString(data.PersonalSuportNetWork);

        String encryptedjusticeIds = CommonFunctions.convertToString(data.JusticeSystemInvolvement);
        String encryptedjusticeOthers = CommonFunctions.convertToString(data.JusticeSystemInvolvementOthers);

        CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
        String hobbies = cryptLibObj.decrypt(enrptedHobbies);
        String generalHabits = cryptLibObj
                .decrypt(encryptedGeneralHabits);
        String clubMemberShip = cryptLibObj
                .decrypt(encryptedClubMemberships);
        String significantLifeEvent = cryptLibObj
                .decrypt(encryptedSignificantLifeEvent);
        String memorableEvents = cryptLibObj
                .decrypt(encryptedMemorableEvents);
        String familyHistory = cryptLibObj
                .decrypt(encryptedFamilyHistory);
        String personalSupportNetwork = cryptLibObj
                .decrypt(encryptedPersonalSupportNetwork);
        String justiceIds = cryptLibObj.decrypt(encryptedjusticeIds);
        String justiceOthers = cryptLibObj.decrypt(encryptedjusticeOthers);

        // justiceIds is a comma-separated list of IDs. For example, "2,5", with list entries 2
        // named A and 5 named B and justiceOthers X, gives "A,B,X" once each part is decrypted.
        String justiceSystem = "";
        if(!TextUtils.isEmpty(justiceIds)){
            String justiceIdList[] = justiceIds.split(",");
            for(String id:justiceIdList){
                // Empty IDs, such as the one produced by a trailing comma, are skipped, and
                // nothing matches when the lookup list is null.
                if(data.ResidentJusticesystemInvolvementDCList != null && !TextUtils.isEmpty(id)){
                    for(SDMResidentDetailsContainer.ResidentJusticesystemInvolvementDC dcObj:data.ResidentJusticesystemInvolvementDCList){
                        // Integer.valueOf throws NumberFormatException for a non-numeric ID.
                        // Entries with an empty name are never added.
                        if(dcObj.JusticesystemInvolvementID == Integer.valueOf(id) && !TextUtils.isEmpty(dcObj.JusticesystemInvolvementName)){
                            if(TextUtils.isEmpty(justiceSystem)){
                                justiceSystem = cryptLibObj.decrypt(dcObj.JusticesystemInvolvementName);
                            }else{
                                justiceSystem = justiceSystem+","+cryptLibObj.decrypt(dcObj.JusticesystemInvolvementName);
                            }
                            // Stops at the first matching entry, so each ID adds at most one name.
                            break;
                        }
                    }
                }
            }
        }
        // The free-text others value is always appended last, after every looked-up name.
        if(!TextUtils.isEmpty(justiceOthers)){
            if(TextUtils.isEmpty(justiceSystem)){
                justiceSystem = justiceOthers;
            }else{
                justiceSystem = justiceSystem+","+justiceOthers;
            }
        }

        lblHobbies.setText(hobbies);
        lblGeneralHabits.setText(generalHabits);
        lblClubMembership.setText(clubMemberShip);
        lblSignificantLifeEvents.setText(significantLifeEvent);
        lblMemorableEvents.setText(memorableEvents);
        lblFamilyHistory.setText(familyHistory);
        this.personalSupportNetwork.setText(personalSupportNetwork);
        justiceSystemInvolvement.setText(justiceSystem);

        // A blank DoLS value clears the text. Any other value is read as a boolean and shown
        // through its description string.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(data.ExistenceofaDOLS))
            existanceofdols_textview.setText("");
        else {
            boolean bExistenceofDols = CommonFunctions
                    .isTrue(data.ExistenceofaDOLS);
            String strExistenceofDOLS = CommonFunctions
                    .getBooleanDescription(bExistenceofDols);
            existanceofdols_textview.setText(strExistenceofDOLS);
        }

        // The address fields are bound only while a resident is set, and each decrypted value is
        // passed through convertToString.
        if (theResident != null) {

            String preferredFormOfAddress = CommonFunctions
                    .convertToString(cryptLibObj
                            .decrypt(data.PreferredFormOfAddress));
            String otherFormOfAddress = CommonFunctions
                    .convertToString(cryptLibObj
                            .decrypt(data.OtherFormOfAddress));
            String donotAddressAs = CommonFunctions
                    .convertToString(cryptLibObj.decrypt(data.DoNotAddress));

            lblPreferredFormOfAddress.setText(preferredFormOfAddress);
            lblOtherFormOfAddress.setText(otherFormOfAddress);
            lblDonotAddressAs.setText(donotAddressAs);
        }

    }

    /**
     * A null list clears the adapter, so no stale rows stay shown.
     */
    void bindEmploymentHistory(
            ArrayList<SDMResidentDetailsContainer.DataContractResidentEmploymentData> arrRows) {

        if (arrRows != null) {
            AdapterResidentEmploymentHistory adapter = new AdapterResidentEmploymentHistory(
                    getActivity(), arrRows);
            lstEmployment.setAdapter(adapter);
        } else
            lstEmployment.setAdapter(null);
    }

    @Override
    public void onJSONParse(int requestCode, Response dataItems) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String cacheJSON,
                               int requestCode) {
        // Returns early once the fragment is detached, because the view fields may no longer
        // belong to a live screen.
        if (!isAdded())
            return;
        hideProgressIndicator();
        // Failed statuses and request codes other than 125 only hide the progress indicator.
        if (responseStatus != null && responseStatus.isSuccess()) {
            switch (requestCode) {

                case 125:
                    Gson gson = new Gson();
                    // Result carries both the detail fields and EmploymentHistoryList. Nothing is
                    // bound or cached unless both the parsed object and its Result are non-null.
                    SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet.ParserGetTemplate residentDetailsContainer = gson
                            .fromJson(cacheJSON,
                                    SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet.ParserGetTemplate.class);
                    if (residentDetailsContainer != null
                            && residentDetailsContainer.Result != null) {
                        bindDetail(residentDetailsContainer.Result);
                        // The employment list is left as it was when the reply has no employment
                        // history.
                        if (residentDetailsContainer.Result.EmploymentHistoryList != null) {
                            bindEmploymentHistory(residentDetailsContainer.Result.EmploymentHistoryList);
                        }
                        // Cache the result.
                        WebServiceCacheSaveHelper.save_JSON(responseStatus,
                                cacheJSON, requestCode, theResident, "",
                                false);
                    }

                    break;
            }
        }

    }

    /**
     * On error the indicator is hidden and the views keep whatever they showed before.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode,
                            MobiException obji) {
        hideProgressIndicator();
    }

}
