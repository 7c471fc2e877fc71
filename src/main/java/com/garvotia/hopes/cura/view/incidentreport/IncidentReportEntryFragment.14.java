package com.garvotia.hopes.cura.view.incidentreport;

import android.util.Log;
import android.view.View;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Incident report entry screen. Rows for informed relatives, authority notifications and review
 * comments are kept in current, pending and deleted lists so they can be bound locally and saved
 * or removed on the server.
 */
public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        CSpinner.CSpinnerListener, Dialog_SelectResidents.Dialog_SelectResidentsListener,
        Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener,
        Dialog_SelectStaffs.Dialog_SelectStaffsListener,IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener,
        IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener,
IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener,
        WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener {

    public ArrayList<SpinnerTextValueData> arrInjuryTypeTextValue;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrDeletedReviewComment;
    SDMIncidentReport.DataContractIncidentReportReviewComment detailObj;
    CryptLib cryptLib;
    SpinnerSimpleTextAdapter injuryTypeAdapter;

    /**
     * Counters used only to build "CLN" client IDs for rows not yet on the server.
     */
    int runningNoNewInformedRelatives, runningNoNewReviewComments;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrPendingInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrPendingNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrDeletedInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrDeletedNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;

    int ReviewCommentsDetailID;
    String comments;
    /**
     * 0 means a new, unsaved report. Above 0, add and delete actions go to the server.
     */
    private long selectedIncidentReportID;


    ArrayList<SDMIncidentReport.DataContractInjuryType> InjuryTypeList;

    CSpinner spinInjuryType;

    @Override
    public void onParse(int requestCode,Response response) {


    }

    @Override
    public void onJSONParse(int requestCode,Response response) {

    }

    @Override
    public void onError(int requestCode, MobiException ex) {


    }

    @Override
    public void onResponse(ResponseStatus result, SoapObject soap, SoapPrimitive data,
                           String logtag, int requestCode) {

    }

    void toggleIncidentResulted() {


    }

    void showSignImage(View btnView) {

    }

    void refreshClicked() {
    }

    @Override
    public void deleteIncidentReportInformedResident(String clientId, long informedToFamilyID) {

        // A null list means nothing is loaded yet, so nothing is removed or sent. The deleted list
        // is expected to be non-null.
        if (arrInformedRelatives == null)
            return;
        ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrDatasNew = new ArrayList<>();
        for (SDMIncidentReport.DataContractIncidentReportInformedRelatives item : arrInformedRelatives) {

            // Rows are matched by ClientID. A matching row moves to the deleted list even if it is
            // an empty row. Non-matching empty rows are discarded.
            if (!CommonFunctions.ifStringsSame(clientId, item.ClientID)) {
                if (!item.IsEmptyRow) {
                    arrDatasNew.add(item);
                }
            } else {
                arrDeletedInformedRelatives.add(item);
            }
        }

        arrInformedRelatives = arrDatasNew;

        // The server delete runs only once the report exists. The local list is rebuilt and
        // rebound either way.
        if (selectedIncidentReportID > 0) {
            deleteDataInformedRelative(informedToFamilyID);
        }

        bindInformedRelatives();

    }

    @Override
    public void deleteIncidentReportAuthorityNotification(String clientId, long notificationToAuthorityID) {

        if (arrNotificationToAuthority == null)
            return;
        ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrDatasNew = new ArrayList<>();
        for (SDMIncidentReport.DataContractIncidentReportAuthorityNotification item : arrNotificationToAuthority) {

            if (!CommonFunctions.ifStringsSame(clientId, item.ClientID)) {
                if (!item.IsEmptyRow) {
                    arrDatasNew.add(item);
                }
            } else {
                arrDeletedNotificationToAuthority.add(item);
            }
        }

        arrNotificationToAuthority = arrDatasNew;

        // A saved report relies on the server delete path, so the list is rebound here only for an
        // unsaved report.
        if (selectedIncidentReportID > 0) {
            deleteDataNotificationToAuthority(notificationToAuthorityID);
        } else {
            bindNotificationToAuthority();
        }

    }

    @Override
    public void deleteIncidentReportReviewComments(int reviewCommentsDetailID) {

        if (arrReviewComment == null)
            return;

        // For a saved report, deletion goes to the server and the local list is left unchanged
        // here. For an unsaved one the row is filtered out locally.
        if (selectedIncidentReportID > 0) {
            removeReviewCommendRecord(reviewCommentsDetailID);
        } else {

            ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrDatasNew = new ArrayList<>();
            for (SDMIncidentReport.DataContractIncidentReportReviewComment item : arrReviewComment) {

                if (reviewCommentsDetailID != item.ReviewCommentsDetailID) {
                    if (!item.IsEmptyRow) {
                        arrDatasNew.add(item);
                    }
                } else {
                    arrDeletedReviewComment.add(item);
                }
            }
            arrReviewComment = arrDatasNew;
            bindReviewComment();
        }


    }


    void removeReviewCommendRecord(int reviewCommentsDetailID) {

        for (SDMIncidentReport.DataContractIncidentReportReviewComment item : arrReviewComment) {

            if (reviewCommentsDetailID == item.ReviewCommentsDetailID) {

                SDMIncidentReport.SDMIncidentReportDeleteReviewComments object = new SDMIncidentReport.SDMIncidentReportDeleteReviewComments(getActivity());
                object.incidentReportID = selectedIncidentReportID;
                object.ReviewCommentsDetailID = item.ReviewCommentsDetailID;
                // Integer.valueOf throws NumberFormatException if ReviewCommentByID is null or not
                // numeric.
                object.ReviewCommentByID = Integer.valueOf(item.ReviewCommentByID);
                showProgressIndicator();
                // Request code 612 identifies this delete in the response callbacks. The break
                // means only the first matching row is sent.
                JSONWebService.doDeleteIncidentReportReviewComment(612,this,object);
                break;
            }
        }

    }





    @Override
    public void addIncidentReportInformedResident(String residentRefNo, String residentName,
                                                  String informedResidentRelativeID, String informedResidentRelativeName,
                                                  String informedDateTimeString) {


        // Clearing with client ID "-1" drops the empty placeholder rows before a new row is added.
        // Rows whose ClientID is "-1" move to the deleted list. For a saved report this also calls
        // deleteDataInformedRelative with 0 and rebinds the list.
        deleteIncidentReportInformedResident("-1", 0);
        if (arrInformedRelatives == null)
            return;


        // Every field must be non-empty, or the row is not added and the counter is not advanced.
        int isInValid = 0;
        if (CommonFunctions.isNullOrEmpty(residentRefNo)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(residentName)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(informedResidentRelativeID)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(informedResidentRelativeName)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(informedDateTimeString)) {
            isInValid = 1;
        }

        if (isInValid == 1)
            return;

        runningNoNewInformedRelatives++;
        SDMIncidentReport.DataContractIncidentReportInformedRelatives item = new SDMIncidentReport.DataContractIncidentReportInformedRelatives();
        // Client-side key that the delete callbacks match on. For example, the third added row
        // gets "CLN3".
        item.ClientID = "CLN" + CommonFunctions.convertToString(runningNoNewInformedRelatives);
        // Only the two names are encrypted. The reference number, relative ID and date stay as
        // given.
        item.InformedResidentName = cryptLib.encrypt(residentName);
        item.InformedResidentRelativeName = cryptLib.encrypt(informedResidentRelativeName);
        item.InformedResidentRefNo = residentRefNo;
        item.InformedResidentRelativeID = informedResidentRelativeID;
        item.InformedDateTime = informedDateTimeString;
        item.IsEmptyRow = false;
        item.IsAddedInClientSide = true;

        // A saved report (ID above 0) does not show the row locally here. It only goes through the
        // pending list and the save call.
        if (selectedIncidentReportID == 0) {
            arrInformedRelatives.add(item);
            bindInformedRelatives();
        }

        arrPendingInformedRelatives.add(item);
        saveInformedRelativesData();

    }

    @Override
    public void addIncidentReportAuthorityNotification(String notificationToAuthorityID, String notificationToAuthorityName,
                                                       String authorityReferenceNo, String notificationToAuthorityDateTimeString) {

        // Clearing with client ID "-1" drops empty placeholder rows. For a saved report this also
        // calls deleteDataNotificationToAuthority with 0 and, in that branch, does not rebind.
        deleteIncidentReportAuthorityNotification("-1", 0);
        if (arrNotificationToAuthority == null)
            return;

        // The authority reference number is not checked and may be empty.
        int isInValid = 0;
        if (CommonFunctions.isNullOrEmpty(notificationToAuthorityID)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(notificationToAuthorityName)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(notificationToAuthorityDateTimeString)) {
            isInValid = 1;
        }

        if (isInValid == 1)
            return;


        // This counter is shared with informed relatives, so "CLN" numbers are unique across both
        // lists together, not within each one.
        runningNoNewInformedRelatives++;
        SDMIncidentReport.DataContractIncidentReportAuthorityNotification item = new SDMIncidentReport.DataContractIncidentReportAuthorityNotification();
        item.ClientID = "CLN" + CommonFunctions.convertToString(runningNoNewInformedRelatives);
        item.NotificationToAuthorityID = notificationToAuthorityID;
        item.NotificationToAuthorityName = notificationToAuthorityName;
        item.AuthorityReferenceNo = authorityReferenceNo;
        item.NotificationToAuthorityDateTime = notificationToAuthorityDateTimeString;
        item.IsEmptyRow = false;
        item.IsAddedInClientSide = true;

        if (selectedIncidentReportID == 0) {
            arrNotificationToAuthority.add(item);
            bindNotificationToAuthority();
        }

        arrPendingNotificationToAuthority.add(item);
        saveAuthorityNotificationData();

    }

    @Override
    public void addIncidentReportReviewComments(String reviewCommentsByID, String reviewCommentsName,
                                                String reviewComment,
                                                String reviewCommentDateTimeString,
                                                String docUrl, String docDisplayName, String docUniqueFileName, byte[] docBytes) {

        // Clearing with -1 removes empty rows for an unsaved report. For a saved report it goes to
        // removeReviewCommendRecord(-1), which only sends a request if some row has detail ID -1.
        deleteIncidentReportReviewComments(-1);
        if (arrReviewComment == null)
            return;


        // The document arguments are optional. Empty values become strings through
        // convertToString, and docBytes may be null.
        int isInValid = 0;
        if (CommonFunctions.isNullOrEmpty(reviewCommentsByID)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(reviewCommentsName)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(reviewComment)) {
            isInValid = 1;
        } else if (CommonFunctions.isNullOrEmpty(reviewCommentDateTimeString)) {
            isInValid = 1;
        }

        if (isInValid == 1)
            return;

        runningNoNewReviewComments++;
        SDMIncidentReport.DataContractIncidentReportReviewComment item = new SDMIncidentReport.DataContractIncidentReportReviewComment();
        item.ClientID = "CLN" + CommonFunctions.convertToString(runningNoNewReviewComments);
        item.ReviewCommentByID = reviewCommentsByID;
        item.ReviewCommentByName = reviewCommentsName;
        item.ReviewCommentDateTime = reviewCommentDateTimeString;
        item.ReviewComment = reviewComment;
        item.IsEmptyRow = false;
        item.IsAddedInClientSide = true;
        item.ReviewCommentDocDisplayName = CommonFunctions.convertToString(docDisplayName);
        item.ClientDocumentUniqueFileName = CommonFunctions.convertToString(docUniqueFileName);
        item.ReviewCommentDocUrl = CommonFunctions.convertToString(docUrl);

        item.ClientDocumentInByte = docBytes;

        if (selectedIncidentReportID == 0) {
            arrReviewComment.add(item);
            bindReviewComment();
        }

        arrPendingReviewComment.add(item);
        saveReviewCommentData();

    }

    @Override
    public void incidentReportPickRelativeInformedDateTime() {
        // Each picker opens at the current time. The second tag tells the picker callback which
        // field the result belongs to.
        Calendar cal = Calendar.getInstance();
        AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(),
                "IncidentEntry", "ENTRY_INFORMEDTORELATIVE_DATETIME", "Informed Date Time", cal);
    }

    @Override
    public void incidentReportPickReviewCommentsDateTime() {

        Calendar cal = Calendar.getInstance();
        AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(),
                "IncidentEntry", "ENTRY_REVIEWCOMMENT_DATETIME", "Review Date Time", cal);
    }

    @Override
    public void showReviewCommentsView(int ReviewCommentsDetailID) {
        // Reset first so an ID with no matching row leaves no earlier selection behind.
        this.ReviewCommentsDetailID = 0;
        for (SDMIncidentReport.DataContractIncidentReportReviewComment rc : arrReviewComment) {
            if (ReviewCommentsDetailID == rc.ReviewCommentsDetailID) {
                this.ReviewCommentsDetailID = ReviewCommentsDetailID;
                reviewCommentsEditVisibility(rc);
                break;
            }
        }
    }

    @Override
    public void incidentReportPickAuthorityNotificationDateTime() {
        Calendar cal = Calendar.getInstance();
        AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(),
                "IncidentEntry", "ENTRY_NOTIFYAUTHORITY_DATETIME", "Authority Notification Date Time", cal);

    }

    void bindCommentForKinUser(ArrayList<String> relinfo) {

    }

    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }


    void bindInjuryType() {

        // With no injury types loaded the adapter stays null, which selectInjuryType checks for.
        if (InjuryTypeList == null || InjuryTypeList.size() == 0) return;

        arrInjuryTypeTextValue = new ArrayList<>();
        String sName, sVal;
        for (SDMIncidentReport.DataContractInjuryType item : InjuryTypeList) {
            SpinnerTextValueData tv = new SpinnerTextValueData();
            sName = CommonFunctions.convertToString(item.InjuryName);
            sVal = CommonFunctions.convertToString(item.InjuryID);
            tv.text = sName;
            tv.value = CommonFunctions.convertToString(sVal);
            arrInjuryTypeTextValue.add(tv);
        }
        spinInjuryType.isActivated = true;
        injuryTypeAdapter = new SpinnerSimpleTextAdapter(getActivity(), arrInjuryTypeTextValue, spinInjuryType.isActivated);

        spinInjuryType.setAdapter(injuryTypeAdapter);


    }


    void selectInjuryType(int iVal) {

        // Binds on demand. The adapter may still be null afterwards if no types are loaded, hence
        // the next guard.
        if (injuryTypeAdapter == null) {
            bindInjuryType();
        }

        if (InjuryTypeList == null || injuryTypeAdapter == null) return;

        try {

            // The loop index doubles as the spinner position because bindInjuryType adds entries
            // in InjuryTypeList order.
            for (int i = 0; i < InjuryTypeList.size(); i++) {
                if (iVal == InjuryTypeList.get(i).InjuryID) {
                    spinInjuryType.selectByIndex(i);
                    injuryTypeAdapter.notifyDataSetChanged();
                    break;
                }
            }

        } catch (Exception ex) {
            // Any failure while selecting is only logged, and the spinner keeps its previous
            // selection.
            Log.d("IncidentEntry", ex.getMessage(), ex);
        }

    }


    @Override
    public void onDocumentChoosePositiveDone(String tag, SharedDataModal.DocumentPickedData docData) {
        // Only this tag is handled. detailObj must already be set before the chooser returns.
        if (CommonFunctions.ifStringsSame(tag, "ACTION_DOCUMENTCHOOSE")) {

            if (docData == null)
                return;


            detailObj.ReviewCommentDocDisplayName = docData.documentFileName;
            detailObj.ClientDocumentUniqueFileName = docData.documentUniqueFileName;
            detailObj.ReviewCommentDocUrl = docData.documentFilePath;
            detailObj.ClientDocumentInByte = docData.documentInByte;

        }
    }

    @Override
    public void onDocumentChooseNegativeDone() {

    }


    public String getChangedByString(int id, String strChangedOn) {

        Calendar cal = CommonUtils.convertServerDateTimeStringToCalendar(strChangedOn);
        String user = MobiApplication.getUserDisplayName(id);
        String res = "";
        // Returns an empty string when the ID is 0 or below or the date cannot be parsed.
        // Otherwise it returns the user name, a newline, then the date in the user's format.
        if (id > 0 && cal != null) {
            res = user + "\n" + CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateTimeFormat());
        }

        return res;
    }

}
