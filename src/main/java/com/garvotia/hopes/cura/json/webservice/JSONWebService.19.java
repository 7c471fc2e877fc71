package com.garvotia.hopes.cura.json.webservice;

import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.json.request.RequestDeletePatientBodyMap;
import com.garvotia.hopes.cura.model.json.request.RequestEventList;
import com.garvotia.hopes.cura.model.json.request.RequestEventMemberList;
import com.garvotia.hopes.cura.model.json.request.RequestGetCareGiverRecord;
import com.garvotia.hopes.cura.model.json.request.RequestGetCarePlanList;
import com.garvotia.hopes.cura.model.json.request.RequestGetConsumptionQuestion;
import com.garvotia.hopes.cura.model.json.request.RequestGetEventCalendarPhotosList;
import com.garvotia.hopes.cura.model.json.request.RequestGetGroomingServiceItem;
import com.garvotia.hopes.cura.model.json.request.RequestGetHelpMenu;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundryItemList;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundryProviderList;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundrySummaryList;
import com.garvotia.hopes.cura.model.json.request.RequestGetLaundryVoucherDetail;
import com.garvotia.hopes.cura.model.json.request.RequestGetMasterLookupByCategoryCode;
import com.garvotia.hopes.cura.model.json.request.RequestGetMyContactList;
import com.garvotia.hopes.cura.model.json.request.RequestGetMyOwnNotesList;
import com.garvotia.hopes.cura.model.json.request.RequestGetNightCarePlanList;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientBodyMap;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientBodyMapHistory;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsByDayForTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsHistoryByMedicationIDTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsHistoryTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPersonalizeCareList;
import com.garvotia.hopes.cura.model.json.request.RequestGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.request.RequestGetStaffList;
import com.garvotia.hopes.cura.model.json.request.RequestGetTabletUserPermission;
import com.garvotia.hopes.cura.model.json.request.RequestGetTrainingPlanList;
import com.garvotia.hopes.cura.model.json.request.RequestSaveBodyResource;
import com.garvotia.hopes.cura.model.json.request.RequestSaveEvent;
import com.garvotia.hopes.cura.model.json.request.RequestSaveLaundry;
import com.garvotia.hopes.cura.model.json.request.RequestSavePatientBodyMap;
import com.garvotia.hopes.cura.model.request.RequestFinalWish;
import com.garvotia.hopes.cura.utils.CommonUtils;
import org.json.JSONObject;

/**
 * Static helpers that build the request strings for the web service calls covering
 * planning, events, laundry, body maps, medications, notes, care plans and permissions.
 * Each helper returns an empty string when building the request fails.
 */
public class JSONWebService
{

    /**
     * Builds the booking-menu request for one resident over a date range. In this and every other
     * JSON helper here, org.json leaves a key out when its value is null instead of writing JSON
     * null. The service then sees a missing field rather than an empty one.
     */
    public static String prepareGetPlannedAndResidentBookingMenuListForDay(RequestGetPlannedAndResidentBookingMenuListForDay requestGetPlannedAndResidentBookingMenuListForDay) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            // The key is "ResidentRefNo" even though the value comes from getResidentID(). The
            // service matches on the key text, so it cannot be renamed to follow the getter
            // without changing the request.
            jobject.accumulate("ResidentRefNo", requestGetPlannedAndResidentBookingMenuListForDay.getResidentID());
            jobject.accumulate("StartDate", requestGetPlannedAndResidentBookingMenuListForDay.getStartDate());
            jobject.accumulate("EndDate", requestGetPlannedAndResidentBookingMenuListForDay.getEndDate());
            // The flag goes through CommonFunctions.convertToString before it is added. It is sent
            // in whatever form that helper returns, not as the raw field.
            jobject.accumulate("DetailFlag", CommonFunctions.convertToString(requestGetPlannedAndResidentBookingMenuListForDay.detailFlag));
            jobject.accumulate("TokenID", requestGetPlannedAndResidentBookingMenuListForDay.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPlannedAndResidentBookingMenuListForDay.getClientTypeID());
            // Each key is accumulated once into a fresh object, so accumulate acts like put here.
            // Accumulating the same key twice would turn its value into a JSON array instead of
            // replacing it, e.g. {"TokenID":["a","b"]}.
            return jobject.toString();
        } catch (Exception e) {
            // Any exception thrown while building, including a JSONException for a value org.json
            // rejects, is logged under the tag "InputStream". The method then returns the
            // empty-string result. That result is not valid JSON, so callers can tell it apart
            // from a built request.
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetConsumptionQuestion(RequestGetConsumptionQuestion requestGetConsumptionQuestion) {
        String TAG = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("QuestionType", requestGetConsumptionQuestion.getQuestionType());
            jobject.accumulate("TokenID", requestGetConsumptionQuestion.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetConsumptionQuestion.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return TAG;
        }
    }

    /**
     * Builds the history request for one medication of one resident on one date. It also carries
     * the blister-pack flag.
     */
    public static String prepareGetPatientMedicationsHistoryByMedicationIDTab(RequestGetPatientMedicationsHistoryByMedicationIDTab requestGetPatientMedicationsHistoryByMedicationIDTab) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("MedicationDate", requestGetPatientMedicationsHistoryByMedicationIDTab.getMedicationDate());
            jobject.accumulate("PatientMedicationID", requestGetPatientMedicationsHistoryByMedicationIDTab.getPatientMedicationID());
            jobject.accumulate("ResidentID", requestGetPatientMedicationsHistoryByMedicationIDTab.getResidentID());
            jobject.accumulate("TokenID", requestGetPatientMedicationsHistoryByMedicationIDTab.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPatientMedicationsHistoryByMedicationIDTab.getClientTypeID());
            // Like DetailFlag above, the blister-pack flag is converted by a helper before it is
            // added, so its wire form is whatever CommonUtils.convertString returns.
            jobject.accumulate("IsBlisterPack", CommonUtils.convertString(requestGetPatientMedicationsHistoryByMedicationIDTab.IsBlisterPack));
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Medication history over a from/to date range, keyed by "ResidentID".
     */
    public static String prepareGetPatientMedicationsHistoryTab(RequestGetPatientMedicationsHistoryTab requestGetPatientMedicationsHistoryTab) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("MedicationFromDate", requestGetPatientMedicationsHistoryTab.getMedicationFromDate());
            jobject.accumulate("MedicationToDate", requestGetPatientMedicationsHistoryTab.getMedicationToDate());
            jobject.accumulate("ResidentID", requestGetPatientMedicationsHistoryTab.getResidentID());
            jobject.accumulate("TokenID", requestGetPatientMedicationsHistoryTab.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPatientMedicationsHistoryTab.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetPatientMedicationsSummaryTab(RequestGetPatientMedicationsSummaryTab requestGetPatientMedicationsSummaryTab) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("MedicationDate", requestGetPatientMedicationsSummaryTab.getMedicationDate());
            // The summary and by-day requests send the resident under "PatientReferenceNo", while
            // the medication history requests send it under "ResidentID". Each key must match its
            // own service call even though all of them read getResidentID().
            jobject.accumulate("PatientReferenceNo", requestGetPatientMedicationsSummaryTab.getResidentID());
            jobject.accumulate("TokenID", requestGetPatientMedicationsSummaryTab.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPatientMedicationsSummaryTab.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetPatientMedicationsByDayForTab(RequestGetPatientMedicationsByDayForTab requestGetPatientMedicationsByDayForTab) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("MedicationDate", requestGetPatientMedicationsByDayForTab.getMedicationDate());
            jobject.accumulate("PatientReferenceNo", requestGetPatientMedicationsByDayForTab.getResidentID());
            jobject.accumulate("TokenID", requestGetPatientMedicationsByDayForTab.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPatientMedicationsByDayForTab.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Master lookup request for the category value returned by getCategoryCode().
     */
    public static String prepareGetMasterLookupByCategoryCode(RequestGetMasterLookupByCategoryCode requestGetMasterLookupByCategoryCode) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            // The key is plural, "CategoryCodes", while the getter is singular. Whatever the
            // getter returns is sent as this one field.
            jobject.accumulate("CategoryCodes", requestGetMasterLookupByCategoryCode.getCategoryCode());
            jobject.accumulate("TokenID", requestGetMasterLookupByCategoryCode.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetMasterLookupByCategoryCode.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Builds the save request for an event together with its member list. EventID, times, capacity
     * and user all go in one flat object.
     */
    public static String prepareSaveEvent(RequestSaveEvent requestSaveEvent) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("EventID", requestSaveEvent.getEventID());
            jobject.accumulate("TokenID", requestSaveEvent.getTokenID());
            jobject.accumulate("ClientTypeID", requestSaveEvent.getClientTypeID());
            jobject.accumulate("EndTime", requestSaveEvent.getEndTime());
            jobject.accumulate("EventDateTime", requestSaveEvent.getEventDateTime());
            jobject.accumulate("EventDescription", requestSaveEvent.getEventDescription());
            jobject.accumulate("EventLocation", requestSaveEvent.getEventLocation());
            jobject.accumulate("EventName", requestSaveEvent.getEventName());
            jobject.accumulate("EventType", requestSaveEvent.getEventType());
            jobject.accumulate("StartTime", requestSaveEvent.getStartTime());
            jobject.accumulate("UserID", requestSaveEvent.getUserID());
            jobject.accumulate("EventCapacity", requestSaveEvent.getEventCapacity());
            // Gson first serializes the member list to JSON text, and accumulate stores that text
            // as a string value. The field therefore holds nested text, not a nested array. Two
            // members give "Members":"[{...},{...}]" with the inner quotes escaped, so the
            // receiver has to parse this field a second time. Gson turns a null list into the text
            // "null", so this key is present even when there is no list.
            jobject.accumulate("Members", new Gson().toJson(requestSaveEvent.getArlMember()));
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareEventMemberList(RequestEventMemberList requestEventMemberList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("EventID", requestEventMemberList.getEventID());
            jobject.accumulate("TokenID", requestEventMemberList.getTokenID());
            jobject.accumulate("ClientTypeID", requestEventMemberList.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Event list for a resident and branch over a date range.
     */
    public static String prepareEventList(RequestEventList requestEventList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            // residentRefNo and branchID are read straight from public fields, while the other
            // values come from getters.
            jobject.accumulate("ResidentRefNo",requestEventList.residentRefNo);
            jobject.accumulate("StartDate", requestEventList.getStartDate());
            jobject.accumulate("EndDate", requestEventList.getEndDate());
            jobject.accumulate("TokenID", requestEventList.getTokenID());
            jobject.accumulate("ClientTypeID", requestEventList.getClientTypeID());
            jobject.accumulate("BranchID", requestEventList.branchID);
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Builds the laundry save request: voucher, provider, the three dates, resident and the
     * selected items.
     */
    public static String prepareSaveLaundry(RequestSaveLaundry requestSaveLaundry) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestSaveLaundry.getTokenID());
            jobject.accumulate("ClientTypeID", requestSaveLaundry.getClientTypeID());
            // "VouncherID" and "VouncherNo" are the key spellings sent on the wire. Correcting
            // them to match getVoucherID() and getVoucherNo() would change the keys the service
            // receives.
            jobject.accumulate("VouncherID", requestSaveLaundry.getVoucherID());
            jobject.accumulate("VouncherNo", requestSaveLaundry.getVoucherNo());
            jobject.accumulate("LaundryProviderID", requestSaveLaundry.getLaundryProviderID());
            jobject.accumulate("ReturnDate", requestSaveLaundry.getReturnDate());
            jobject.accumulate("RequestedDate", requestSaveLaundry.getRequestedDate());
            jobject.accumulate("CollectedDate", requestSaveLaundry.getCollectedDate());
            jobject.accumulate("ResidentID", requestSaveLaundry.getResidentID());
            // Like "Members" in prepareSaveEvent, "SelectedItems" is a string holding the
            // Gson-serialized item list, not a JSON array. A null list is sent as the text "null".
            jobject.accumulate("SelectedItems", new Gson().toJson(requestSaveLaundry.getArlItem()));
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Voucher detail request for one resident and voucher.
     */
    public static String prepareGetLaundryVoucherDetails(RequestGetLaundryVoucherDetail requestGetLaundryVoucherDetail) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetLaundryVoucherDetail.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetLaundryVoucherDetail.getClientTypeID());
            jobject.accumulate("ResidentID", requestGetLaundryVoucherDetail.getResidentID());
            // This call spells the key "VoucherID", unlike the "VouncherID" used when saving. Each
            // spelling belongs to its own call, so the two cannot be unified.
            jobject.accumulate("VoucherID", requestGetLaundryVoucherDetail.getVoucherID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetLaundrySummaryList(RequestGetLaundrySummaryList requestGetLaundrySummaryList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetLaundrySummaryList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetLaundrySummaryList.getClientTypeID());
            jobject.accumulate("ResidentID", requestGetLaundrySummaryList.getResidentID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Item list for one laundry provider, filtered by the value of getType().
     */
    public static String prepareGetLaundryItemList(RequestGetLaundryItemList requestGetLaundryItemList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetLaundryItemList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetLaundryItemList.getClientTypeID());
            jobject.accumulate("LaundryProviderID", requestGetLaundryItemList.getLaundryProviderID());
            jobject.accumulate("Type", requestGetLaundryItemList.getType());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetLaundryProviderList(RequestGetLaundryProviderList requestGetLaundryProviderList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetLaundryProviderList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetLaundryProviderList.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Body-map request for one resident over a date range.
     */
    public static String prepareGetPatientBody(RequestGetPatientBodyMap requestGetPatientBody) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetPatientBody.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPatientBody.getClientTypeID());
            jobject.accumulate("ResidentID", requestGetPatientBody.getResidentID());
            jobject.accumulate("EndDate", requestGetPatientBody.getEndDate());
            jobject.accumulate("StartDate", requestGetPatientBody.getStartDate());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Delete request for a single body-map entry.
     */
    public static String prepareDeletePatientBody(RequestDeletePatientBodyMap requestDeletePatientBody) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestDeletePatientBody.getTokenID());
            jobject.accumulate("ClientTypeID", requestDeletePatientBody.getClientTypeID());
            // getBodyMapID() is sent as "PatientBodyMapID", the same key the save request uses at
            // the entry's ID.
            jobject.accumulate("PatientBodyMapID", requestDeletePatientBody.getBodyMapID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Builds the save request for one body-map entry. It carries the entry's position, description
     * and scores, plus flags for the attached image, audio and video.
     */
    public static String prepareSavePatientBodyMap(RequestSavePatientBodyMap requestSavePatientBodyMap) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("ActiveStatus", requestSavePatientBodyMap.getActiveStatus());
            jobject.accumulate("ClientTypeID", requestSavePatientBodyMap.getClientTypeID());
            jobject.accumulate("Description", requestSavePatientBodyMap.getDescription());
            // The key is "HotpotDetailID", matching the getter name. Both spellings must stay in
            // step with what the service reads.
            jobject.accumulate("HotpotDetailID", requestSavePatientBodyMap.getHotpotDetailID());
            jobject.accumulate("ImageName", requestSavePatientBodyMap.getImageName());
            jobject.accumulate("InjuryIndicator", requestSavePatientBodyMap.getInjuryIndicator());
            jobject.accumulate("IsFront", requestSavePatientBodyMap.getIsFront());
            jobject.accumulate("Location", requestSavePatientBodyMap.getLocation());
            jobject.accumulate("NursingCare", requestSavePatientBodyMap.getNursingCare());
            jobject.accumulate("PainScore", requestSavePatientBodyMap.getPainScore());
            jobject.accumulate("PatientBodyMapID", requestSavePatientBodyMap.getPatientBodyMapID());
            jobject.accumulate("Position", requestSavePatientBodyMap.getPosition());
            jobject.accumulate("ResidentID", requestSavePatientBodyMap.getResidentID());
            jobject.accumulate("TokenID", requestSavePatientBodyMap.getTokenID());
            // The four media flags are read from public fields rather than getters. They are sent
            // as whatever type those fields hold.
            jobject.accumulate("HasImage1", requestSavePatientBodyMap.hasImage1);
            jobject.accumulate("HasImage2", requestSavePatientBodyMap.hasImage2);
            jobject.accumulate("HasAudio1", requestSavePatientBodyMap.hasAudio1);
            jobject.accumulate("HasVideo1", requestSavePatientBodyMap.hasVideo1);
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Request that attaches one resource to a body-map entry. The entry is identified under
     * "BodyMapID", not "PatientBodyMapID" as in the save and delete requests.
     */
    public static String prepareSaveBodyMapResource(RequestSaveBodyResource requestSaveBodyResource) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("ClientTypeID", requestSaveBodyResource.getClientTypeID());
            jobject.accumulate("TokenID", requestSaveBodyResource.getTokenID());
            jobject.accumulate("ResourceID", requestSaveBodyResource.getResourceID());
            // The resource content travels inline as a string field in this same JSON object, so
            // its size directly sets the size of the request.
            jobject.accumulate("ResourceString", requestSaveBodyResource.getResourceString());
            jobject.accumulate("BodyMapID", requestSaveBodyResource.getBodyMapID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Body-map history request filtered by position and date range.
     */
    public static String prepareGetPatientBodyHistory(RequestGetPatientBodyMapHistory requestGetPatientBodyMapHistory) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetPatientBodyMapHistory.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPatientBodyMapHistory.getClientTypeID());
            jobject.accumulate("Position", requestGetPatientBodyMapHistory.getPosition());
            jobject.accumulate("EndDate", requestGetPatientBodyMapHistory.getEndDate());
            jobject.accumulate("StartDate", requestGetPatientBodyMapHistory.getStartDate());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetGroomingServiceItem(RequestGetGroomingServiceItem requestGetGroomingServiceItem) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetGroomingServiceItem.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetGroomingServiceItem.getClientTypeID());
            jobject.accumulate("GroomingServiceID", requestGetGroomingServiceItem.getGroomingServiceID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetMyOwnNoteList(RequestGetMyOwnNotesList requestGetMyOwnNotesList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetMyOwnNotesList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetMyOwnNotesList.getClientTypeID());
            jobject.accumulate("UserID", requestGetMyOwnNotesList.getUserID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetMyContactList(RequestGetMyContactList requestGetMyContactList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetMyContactList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetMyContactList.getClientTypeID());
            jobject.accumulate("UserID", requestGetMyContactList.getUserID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetHelp(RequestGetHelpMenu requestGetHelpMenu) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetHelpMenu.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetHelpMenu.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetStaffList(RequestGetStaffList requestGetStaffList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetStaffList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetStaffList.getClientTypeID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * getEventId() is sent under "EventID". The key's capitalisation differs from the getter's.
     */
    public static String prepareGetEvenCalendarPhotosList(RequestGetEventCalendarPhotosList requestGetEventCalendarPhotosList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetEventCalendarPhotosList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetEventCalendarPhotosList.getClientTypeID());
            jobject.accumulate("EventID", requestGetEventCalendarPhotosList.getEventId());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    public static String prepareGetTrainingPlanList(RequestGetTrainingPlanList requestGetTrainingPlanList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetTrainingPlanList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetTrainingPlanList.getClientTypeID());
            jobject.accumulate("UserID", requestGetTrainingPlanList.getUserID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Care-giver record request over an optional date range.
     */
    public static String prepareGetCareGiverRecord(RequestGetCareGiverRecord requestGetCareGiverRecord) {
        String inputStreamString = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetCareGiverRecord.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetCareGiverRecord.getClientTypeID());
            // Strings.isEmptyOrWhitespace treats null, "" and whitespace-only text as empty.
            // StartDate and EndDate are therefore always present: null or "  " is sent as "", not
            // dropped. The null date fields in the other helpers are left out instead.
            jobject.accumulate("StartDate", Strings.isEmptyOrWhitespace(requestGetCareGiverRecord.startDate) ? "" : requestGetCareGiverRecord.startDate);
            jobject.accumulate("EndDate", Strings.isEmptyOrWhitespace(requestGetCareGiverRecord.endDate) ? "" : requestGetCareGiverRecord.endDate);
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return inputStreamString;
        }
    }

    /**
     * Personalised-care list for one resident over a date range.
     */
    public static String prepareGetPersonalizeCareList(RequestGetPersonalizeCareList requestGetPersonalizeCareList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetPersonalizeCareList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetPersonalizeCareList.getClientTypeID());
            // "ResidentId" with a lowercase d is used by the three care-plan style calls. JSON
            // keys are case-sensitive, so it is not interchangeable with "ResidentID" in the other
            // requests.
            jobject.accumulate("ResidentId", requestGetPersonalizeCareList.getResidentID());
            jobject.accumulate("StartDate", requestGetPersonalizeCareList.getStartDate());
            jobject.accumulate("EndDate", requestGetPersonalizeCareList.getEndDate());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Same shape as the personalised-care request, sent for the night care plan.
     */
    public static String prepareGetNightCarePlanList(RequestGetNightCarePlanList requestGetNightCarePlanList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetNightCarePlanList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetNightCarePlanList.getClientTypeID());
            jobject.accumulate("ResidentId", requestGetNightCarePlanList.getResidentID());
            jobject.accumulate("StartDate", requestGetNightCarePlanList.getStartDate());
            jobject.accumulate("EndDate", requestGetNightCarePlanList.getEndDate());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Same shape again, sent for the care plan list.
     */
    public static String prepareGetCarePlanList(RequestGetCarePlanList requestGetCarePlanList) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestGetCarePlanList.getTokenID());
            jobject.accumulate("ClientTypeID", requestGetCarePlanList.getClientTypeID());
            jobject.accumulate("ResidentId", requestGetCarePlanList.getResidentID());
            jobject.accumulate("StartDate", requestGetCarePlanList.getStartDate());
            jobject.accumulate("EndDate", requestGetCarePlanList.getEndDate());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }

    /**
     * Unlike every other helper in this class, this one returns a form-encoded pair string, not
     * JSON.
     */
    public static String prepareGetTabletUserPermission(RequestGetTabletUserPermission requestGetTabletUserPermission) {
        String TAG = "";
        try {
            // Values are joined as they are, with no URL encoding. Token "abc" and client type 2
            // give "TokenID=abc&ClientTypeID=2". A value containing '&', '=' or spaces changes how
            // the pairs split. A null value becomes the text "null" through Java string
            // concatenation, rather than being left out as in the JSON helpers.
            String postData = "TokenID=" + requestGetTabletUserPermission.getTokenID() + "&" + "ClientTypeID" + "=" + requestGetTabletUserPermission.getClientTypeID();
            return postData;
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return TAG;
        }
    }

    /**
     * Final-wish request for one resident.
     */
    public static String prepareFetchFinalWish(RequestFinalWish requestFinalWish) {
        String str = "";
        try {
            JSONObject jobject = new JSONObject();
            jobject.accumulate("TokenID", requestFinalWish.getTokenID());
            jobject.accumulate("ClientTypeID", requestFinalWish.getClientTypeID());
            // As in the booking-menu request, the resident from getResidentID() is sent under
            // "ResidentRefNo".
            jobject.accumulate("ResidentRefNo", requestFinalWish.getResidentID());
            return jobject.toString();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
            return str;
        }
    }
}
