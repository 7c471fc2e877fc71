/*
 * Looks up a resident from an RFID tag typed into a text field by a USB reader, then opens that
 * resident's night-check menu. After a scan, a request tagged 22 fetches the patient by tag. Its
 * parsed result triggers a second request, tagged 4, by the patient's reference number. When the
 * resident-menu permissions are not yet loaded, a JSON request tagged 23 loads them before
 * navigation. The isLoading and isStart flags are shared between the text watcher and the
 * callbacks. They keep a scan from starting overlapping requests.
 */
package com.garvotia.cura.common.rfid;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.request.RequestGetTabletUserPermission;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetPatientByRFIDRecord;
import com.garvotia.hopes.cura.model.request.SDMPermission;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@Deprecated
public class USBDeviceDetectorActivity extends MobiFragmentActivity implements WebServiceInterface {
    Toast error;
    boolean isLoading;
    /**
     * Gate for the text watcher: while true, text changes are ignored. It starts true, so nothing
     * is read until the retry button sets it to false.
     */
    boolean isStart = true;
    /**
     * Text captured from the field once the delay after the first keystroke has passed; sent as
     * the tag in the request tagged 22.
     */
    private String scannedTagID;
    PatientProfile theResident;
    /**
     * Set only when navigation had to wait for permissions, so the permission callback knows to
     * open the night-check screen.
     */
    boolean isShowNightCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        SharedPreferenceUtils.isQuickCheckIn(this);
        setContentView(R.layout.activity_usb_detector);
        init();
    }

    private void init() {
        Toast.makeText(this, "Tap your RFID card", Toast.LENGTH_SHORT).show();
        error = Toast.makeText(this, "Scan failed, please tap again", Toast.LENGTH_SHORT);

        final AppCompatEditText text = findViewById(R.id.text);
        FloatingActionButton fabRetry = findViewById(R.id.retry);

        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start,
                                          final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // The first change after arming sets the gate at once, so the rest of the reader's
                // keystrokes do not schedule more reads.
                if (isStart) return;
                isStart = true;
                // Waits 2000 ms so the reader can finish typing the whole tag before the field is
                // read.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        scannedTagID = editable.toString();
                        if (Strings.isEmptyOrWhitespace(scannedTagID))
                            error.show();
                        else {
                            // Skips a new lookup while an earlier request chain is still waiting
                            // for a callback.
                            if (!isLoading)
                                loadResidentByRFID();
                        }
                    }
                }, 2000);

            }
        });

        fabRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing fires the watcher while isStart is still true, so the empty text is
                // ignored; only afterwards is the gate opened for the next scan.
                text.setText("");
                text.requestFocus();
                isStart = false;
                Toast.makeText(USBDeviceDetectorActivity.this, "Tap your RFID card", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Marks a lookup in progress and shows the progress dialog, which stays up until a later
     * callback dismisses it. It then sends the scanned tag as request 22.
     */
    void loadResidentByRFID() {
        isLoading = true;
        AppUtils.showProgressDialog(getSupportFragmentManager(), "");
        WebService.doGetPatientByRFIDRecord(22, this, new RequestGetPatientByRFIDRecord(this, scannedTagID));
    }

    void loadResidentByRefNo(final String patientReferenceNo) {
        // Searches by reference number alone, with the other search fields null; the result
        // returns to onParse as request 4.
        WebService.doFindPatientRecord(4, this, new RequestFindPatientRecord(this, patientReferenceNo, null, null, null, null), true);
    }

    /**
     * A null profile only closes the dialog. Otherwise the resident is stored for
     * goToNightCheckScreen, which reads it directly or from the permission callback.
     */
    void navigateToResidentPanel(PatientProfile findPatient) {
        if (findPatient == null) {
            AppUtils.dismissProgressDialog(getSupportFragmentManager());
            return;
        }
        theResident = findPatient ;
        Toast.makeText(this, findPatient.getPatientName(), Toast.LENGTH_SHORT).show();

        try {
            // An empty or null resident-menu permission list means permissions must be fetched
            // first, and the dialog stays open until that call returns.
            if (MobiApplication.arrPermissionResidentMenu == null
                    || MobiApplication.arrPermissionResidentMenu.size() == 0) {
                isShowNightCheck = true;
                callTabletPermissionWebService();
            } else {
                AppUtils.dismissProgressDialog(getSupportFragmentManager());
                goToNightCheckScreen();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Needs theResident to be set beforehand. It speaks the name, opens the named menu entry for
     * that resident and closes this activity.
     */
    public void goToNightCheckScreen() {
        ResidentDashboardActivity.expandLeftMenuByDefault = true; //this will expand the left menu on auto
        MobiApplication.speak(theResident.getPatientName());
        onMenuSelected("Daily Report (Night Check)",theResident);
        finish();
    }

    private void callTabletPermissionWebService() {
        // Request code 23 is checked in onJSONResponse; onJSONParse is left empty, so the raw JSON
        // string is parsed here with Gson.
        JSONWebService.doGetTabletUserPermission(23, new JSONWebServiceInterface() {
            @Override
            public void onJSONParse(int requestCode, com.garvotia.hopes.cura.model.response.Response response) {

            }

            @Override
            public void onJSONResponse(ResponseStatus status, String response, int requestCode)
            {
                AppUtils.dismissProgressDialog((getSupportFragmentManager()));
                if (requestCode == 23) {
                    // Cleared before parsing, so it stays null if no module with the resident-menu
                    // code is present in the result.
                    MobiApplication.arrPermissionResidentMenu = null ;
                    if (status != null && status.isSuccess()){
                        if (response != null){
                            Gson gson = new Gson();
                            SDMPermission.ParserGetTemplate parseResponse = gson.fromJson(response, SDMPermission.ParserGetTemplate.class);
                            if (parseResponse != null && parseResponse.Result!= null){
                                for (SDMPermission.DataModelPermissionModule pm : parseResponse.Result){
                                    // Each module's feature list is routed by its code into either
                                    // the general-menu or the resident-menu global; other codes
                                    // are ignored.
                                    if (CommonFunctions.ifStringsSame(pm.moduleCode,"MO_TAB_GENMENU"))
                                        MobiApplication.arrPermissionGeneralMenu = pm.lstFeaturePermissionDC ;
                                    else if (CommonFunctions.ifStringsSame(pm.moduleCode,"MO_TAB_RESMENU"))
                                        MobiApplication.arrPermissionResidentMenu = pm.lstFeaturePermissionDC ;
                                }
                            }

                            // Navigation happens after a successful response whether or not the
                            // resident-menu list was found.
                            if (isShowNightCheck) {
                                goToNightCheckScreen();
                            }

                            // Stores the raw successful response through the cache helper, with an
                            // empty string as the fourth argument.
                            WebServiceCacheSaveHelper.save_JSON(status, response, requestCode, "", true);
                        }
                    }
                }
            }

            @Override
            public void onJSONError(ResponseStatus errorCode, int requestCode, MobiException mobiException) {
                AppUtils.dismissProgressDialog((getSupportFragmentManager()));
            }
        }, new RequestGetTabletUserPermission(USBDeviceDetectorActivity.this, SharedPreferenceUtils.getTokenId(USBDeviceDetectorActivity.this)));
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soap_obj, SoapPrimitive soap_prim, String methodName, int requestCode) {
        isLoading = false;
        if (responseStatus != null && soap_obj != null) {
            // Only the two patient lookups (22 by tag, 4 by reference) are passed to the
            // patient-record parser, which reports back through onParse.
            if (requestCode == 22 || requestCode == 4) {
                if (responseStatus != null && soap_obj != null) {
                    new ParserGetPatientRecord(soap_obj, requestCode, this, this).execute();
                }
            }
        }
    }

    @Override
    public void onParse(int requestCode, com.garvotia.hopes.cura.model.response.Response response) {
        isLoading = false;
        if (response == null) return;
        if (requestCode == 22 || requestCode == 4) {
            // Both request codes produce a ResponseGetPatientRecord, so the cast holds for either
            // branch.
            ArrayList<PatientProfile> patients = ((ResponseGetPatientRecord) response).getListPatients();
            if (patients.size() > 0) {//list of patient
                PatientProfile findPatient = patients.get(0); //only fetch the first element
                if (findPatient == null) {
                    AppUtils.dismissProgressDialog(getSupportFragmentManager());
                    return;
                }
                // A tag lookup only resolves the reference number; the full record comes from the
                // follow-up request 4. For example, a tag maps to a patient whose reference number
                // is then searched again.
                if (requestCode == 22) { // scan rfid
                    loadResidentByRefNo(CommonFunctions.convertToString(findPatient.getPatientReferenceNo()));
                } else if (requestCode == 4) {
                    navigateToResidentPanel(findPatient);
                }
            } else {
                // An empty list ends the chain by closing the dialog, with no message shown.
                AppUtils.dismissProgressDialog(getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onError(int requestCode, MobiException mobiException) {
        isLoading = false;
        AppUtils.dismissProgressDialog((getSupportFragmentManager()));
        // Only a tag lookup failing with code E004 shows "No records found." and closes the
        // activity; other errors just hide the dialog.
        if (requestCode == 22 && mobiException != null)
            if (CommonFunctions.ifStringsSame(mobiException.getErrorCode(), "E004")) {
                AppUtils.showToastTransactionStatusMessage(this, "No records found.");
                finish();
            }
    }
}
