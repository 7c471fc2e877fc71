/*
 * Opens the screen a tapped notification points to, using the identifier and payload extras its
 * PendingIntent carries. onCreate checks login and a per-screen permission for each identifier. It
 * then either issues a general command through handleSelectedCommonAction or, for
 * resident-specific screens, starts a patient lookup. That lookup is asynchronous:
 * loadResidentDetail saves the target screen and record id in fields, onResponse parses the SOAP
 * reply, and onParse opens the resident screen with the first patient found. Failed checks, lookup
 * errors and exceptions fall back to the home command.
 */
package com.garvotia.hopes.cura;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.complaints.ResidentComplaintActivity;
import com.garvotia.hopes.cura.view.home.HomeActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class NotificationIntentHandler extends MobiFragmentActivity implements WebServiceInterface
{
    Dialog progressDialog;
    private final String STAFF_HAND_BOOK_TITLE = "Staff Hand Book";
    private final String VITAL_SINGS_TITLE = "Vital Signs";
    /**
     * These fields hold the pending destination between loadResidentDetail and the asynchronous
     * onParse callback; only the screen identifier and record id are read back.
     */
    private String _residentRefNo = "";
    private String _screenIdentifier = "";
    private int recordid;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);

            Intent intent = getIntent();
            // Defaults to 0 when the extra is absent, which matches no branch and leads to the
            // home screen.
            int notificationIdentifier = intent.getIntExtra("notifDataIdentifier", 0);

            boolean readyForStartActivity = AppUtils.isUserLoggedIn(this);

            // Identifier 10 is handled before the login result is used, so it opens home with the
            // offline-data dialog even for a logged-out user; it also sets HomeActivity's static
            // list type to 'ACT'.
            if (notificationIdentifier == 10) {
                HomeActivity.ResidentListType = "ACT";
                Intent i = new Intent(getBaseContext(), HomeActivity.class);
                i.putExtra("showOfflineDataDialog", true);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                return;
            } else {
                // When the user is not logged in, every identifier other than 10 falls through to
                // defaultNagivation.
                if (readyForStartActivity) {
                    // The permission is part of the condition, so without it the else-if chain
                    // matches nothing and ends at the home screen.
                    if (notificationIdentifier == 2 && PermissionHelper.GeneralMenuCanView("TABL_G_MYTODOLIST")) {
                        String notificationDesc = getIntent().getStringExtra("notifDatadata");
                        if (STAFF_HAND_BOOK_TITLE.equalsIgnoreCase(notificationDesc)) {
                            handleSelectedCommonAction("Staff Handbook");
                        } else {
                            handleSelectedCommonAction("My To Do List");
                        }
                        return;
                    } else if (notificationIdentifier == 3) {
                        String currentNotification = getIntent().getStringExtra("notifDatadata");
                        // Expects the four-part type 3 body; fewer parts go home. Its second part,
                        // the sender id in that body, serves as the resident reference: '0' or
                        // empty opens the general discussion, anything else loads that resident.
                        String[] data = currentNotification.split("_");

                        if (data.length < 4) {
                            defaultNagivation();
                            return;
                        }


                        String userRecordId = CommonFunctions.convertToString(data[0]);
                        String groupName = CommonFunctions.convertToString(data[1]);

                        if (CommonFunctions.ifStringsSame(groupName, "0") || CommonFunctions.isNullOrEmpty(groupName)) {
                            if (PermissionHelper.GeneralMenuCanView("TABL_G_DISCUSSION")) {
                                handleSelectedCommonAction("Discussion");
                                return;
                            }
                        } else {
                            String pgIdentifier = "TABL_R_DISCUSSION";
                            if (PermissionHelper.ResidentMenuPlainCanView(pgIdentifier)) {
                                loadResidentDetail(groupName, pgIdentifier, 0);
                                return;
                            }
                        }
                    } else if (notificationIdentifier == 6) {
                        String currentNotificationData = getIntent().getStringExtra("notifDatadata");
                        String[] notificationData = currentNotificationData.split("_");

                        // Only the part count is checked; the appointments screen opens without
                        // using the record id.
                        if (notificationData.length < 2) {
                            defaultNagivation();
                            return;
                        }

                        if (PermissionHelper.GeneralMenuCanView("TABL_G_DOCTORAPPOINTMENT")) {
                            handleSelectedCommonAction("Appointments");
                            return;
                        }

                    }else if (notificationIdentifier == 11) {
                        if (PermissionHelper.GeneralMenuCanView("TABL_G_STAFF_HANDBOOK_READER")) {
                            handleSelectedCommonAction("Staff Handbook");
                            return;
                        }

                    } else if (notificationIdentifier == 25) {
                        if (PermissionHelper.GeneralMenuCanView("TABL_G_HANDOVERNOTES")) {
                            handleSelectedCommonAction("Handover Note");
                            return;
                        }

                    } else if (notificationIdentifier == 302) {
                        String currentNotification = getIntent().getStringExtra("notifDatadata");
                        String[] data = null;
                        // The payload is 'recordId,residentRef' and is used only if it splits into
                        // exactly two parts, e.g. '15,R100' opens resident R100's complaints at
                        // record 15. Otherwise the reference stays empty and the general Comment &
                        // Feedback screen opens.
                        if (!Strings.isEmptyOrWhitespace(currentNotification)) {
                            data = currentNotification.split(",");
                        }
                        String pageIdentifier = "TABL_R_COMPLAINTSFEEDBACK";
                        String residentReferenceno = "";
                        int recordId = 0;
                        if (data != null && data.length == 2) {
                            recordId = CommonUtils.convertInteger(data[0]);
                            residentReferenceno = data[1];
                        }
                        if (CommonFunctions.ifStringsSame(residentReferenceno, "0") || CommonFunctions.isNullOrEmpty(residentReferenceno)) {
                            pageIdentifier = "TABL_G_COMPLAINTSFEEDBACK";
                            if (PermissionHelper.GeneralMenuCanView(pageIdentifier)) {
                                handleSelectedCommonAction("Comment & Feedback");
                                return;
                            }
                        } else {
                            if (PermissionHelper.ResidentMenuPlainCanView(pageIdentifier)) {
                                loadResidentDetail(residentReferenceno, pageIdentifier, recordId);
                                return;
                            }
                        }
                    }
                    else if (notificationIdentifier == 502) {
                        // The resident reference comes from the 'patientReferenceNo' extra, not
                        // notifDatadata; '0' or empty falls through to home. The recordid field
                        // passed here is 0 unless a lookup in this instance already set it.
                        String residentReferenceno = getIntent().getStringExtra("patientReferenceNo");
                        if (CommonFunctions.ifStringsSame(residentReferenceno, "0") || CommonFunctions.isNullOrEmpty(residentReferenceno)) {
                        } else {
                            String pgIdentifier = "TABL_R_VITALSIGNSNEWS2";
                            if (PermissionHelper.ResidentMenuPlainCanView(pgIdentifier)) {
                                loadResidentDetail(residentReferenceno, pgIdentifier, recordid);
                                return;
                            }
                        }
                    }
                }
            }
            // Reached when the user is not logged in, the identifier is unknown, or the matching
            // permission check failed.
            defaultNagivation();
        }
        catch (Exception ex)
        {
            // Any exception, including one from splitting a null notifDatadata, also ends on the
            // home screen.
            defaultNagivation();
        }
    }

    private void defaultNagivation() {
        String commandName = "HOMEACTIVITY";
        handleSelectedCommonAction(commandName);
    }

    /**
     * Stores the destination in fields before the request because the result arrives later, and
     * only those fields tell onParse where to go. Request id 4 is the key both callbacks check.
     */
    private void loadResidentDetail(String residentRefNo, String screenIdentifier, int recordid)
    {
        showProgress();
        _residentRefNo = residentRefNo;
        _screenIdentifier = screenIdentifier;
        this.recordid = recordid;
        RequestFindPatientRecord requestFindPatientRecord = new RequestFindPatientRecord(this,residentRefNo,null,null,null,null);
        WebService.doFindPatientRecord(4, this, requestFindPatientRecord, true);
    }

    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject responseObject, SoapPrimitive responsePrimitive, String subIdentifier, int identifier)
    {
        // Only the patient lookup started by loadResidentDetail is handled; a null status or
        // object is ignored here.
        if (identifier == 4)
        {
            if (responseStatus != null && responseObject != null) {
                // Hands the SOAP result to ParserGetPatientRecord with the same identifier, and
                // this activity receives the parsed result in onParse.
                ParserGetPatientRecord p = new ParserGetPatientRecord(responseObject, identifier, this, this);
                p.execute();
            }
        }
    }


    @Override
    public void onParse(int identifier, Response obj) {
        // The dialog is hidden before any check, so it closes whether or not a patient is found.
        hideProgress();
        if (4 == identifier && obj != null) {
            ResponseGetPatientRecord response = (ResponseGetPatientRecord) obj;
            ArrayList<PatientProfile> listPatients = response.getListPatients();

            // Only the first patient is used. The screen identifier stored by loadResidentDetail
            // picks the destination, and an unrecognized one goes home.
            if (listPatients.size() > 0) {
                PatientProfile patient = listPatients.get(0);

                if(patient == null) {
                    defaultNagivation();
                return;
                }

                if (CommonFunctions.ifStringsSame(_screenIdentifier, "TABL_R_DISCUSSION"))
                {
                    onMenuSelected("Discussion",patient);
                }
                else if(CommonFunctions.ifStringsSame(_screenIdentifier, "TABL_R_COMPLAINTSFEEDBACK"))
                {
                    // The complaints screen receives the patient and the record id from the 302
                    // payload under THE_RESIDENT and EXTRA_RECORDID.
                    startActivity(new Intent(getBaseContext(), ResidentComplaintActivity.class)
                            .putExtra("THE_RESIDENT", patient)
                            .putExtra("EXTRA_RECORDID", recordid));
                }else if(CommonFunctions.ifStringsSame(_screenIdentifier, "TABL_R_VITALSIGNSNEWS2"))
                {
                    onMenuSelected("NEWS 2",patient);
                }
                else {
                    defaultNagivation();
                }
            }
        }
    }

    @Override
    public void onError(int identifier, MobiException exception) {
        hideProgress();
        defaultNagivation();
    }

    /**
     * getSimpleSpinnerDialog may return null; then no spinner is shown and hideProgress does
     * nothing.
     */
    private void showProgress() {
        progressDialog = CommonUIFunctions.getSimpleSpinnerDialog(this);
        if (progressDialog != null)
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
