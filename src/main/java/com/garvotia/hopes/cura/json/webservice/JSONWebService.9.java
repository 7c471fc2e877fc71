package com.garvotia.hopes.cura.json.webservice;

import android.os.AsyncTask;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMDiscussionContainer;
import com.garvotia.hopes.cura.model.request.SDMKinPhotoVideoUploadContainer;
import com.garvotia.hopes.cura.model.request.SDMNotificationContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import org.json.JSONObject;

// Static methods that build JSON request bodies for resident, discussion and staff web services
// and send them or queue them offline.
public class JSONWebService {      
    /**
     * Builds the contact save request from the container, then either posts it or queues it
     * offline. An exception while building or sending ends the method silently, and this method
     * makes no callback to webServiceInterface. The same empty-catch pattern is used throughout
     * the class.
     */
    public static void doSaveResidentContact(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentContactSave container) {
        try {
            JSONObject jo = new JSONObject();
            // accumulate on a key that is not yet present acts like put. Adding the same key a
            // second time would turn its value into a JSON array, so each key is added exactly
            // once.
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");

            // The contact fields pass through CommonFunctions.convertToString, while TokenID is
            // added as it stands.
            jo.accumulate("RecordID", CommonFunctions.convertToString(container.RecordID));
            jo.accumulate("ContactType", CommonFunctions.convertToString(container.ContactType));
            // The server key is SubContactType, taken from the container field ContactSubType.
            jo.accumulate("SubContactType", CommonFunctions.convertToString(container.ContactSubType));
            jo.accumulate("Name", CommonFunctions.convertToString(container.Name));
            jo.accumulate("RelationshipID", CommonFunctions.convertToString(container.RelationshipID));
            jo.accumulate("OtherRelationship", CommonFunctions.convertToString(container.RelationshipOthers));
            jo.accumulate("OccupationID", CommonFunctions.convertToString(container.OccupationID));
            jo.accumulate("OtherOccupation", CommonFunctions.convertToString(container.OccupationOthers));
            jo.accumulate("GenderID", CommonFunctions.convertToString(container.GenderID));
            jo.accumulate("MobileContactNo", CommonFunctions.convertToString(container.MobileContactNo));
            jo.accumulate("HomeContactNo", CommonFunctions.convertToString(container.HomeContactNo));
            jo.accumulate("OfficeContactNo", CommonFunctions.convertToString(container.OfficeContactNo));
            jo.accumulate("EmailID", CommonFunctions.convertToString(container.EmailID));
            jo.accumulate("SkypeID", CommonFunctions.convertToString(container.SkypeID));
            jo.accumulate("BlockNo", CommonFunctions.convertToString(container.BlockNo));
            jo.accumulate("LevelNo", CommonFunctions.convertToString(container.LevelNo));
            jo.accumulate("UnitNo", CommonFunctions.convertToString(container.UnitNo));
            jo.accumulate("StreetName", CommonFunctions.convertToString(container.StreetName));
            jo.accumulate("BuildingName", CommonFunctions.convertToString(container.BuildingName));
            jo.accumulate("CityName", CommonFunctions.convertToString(container.CityName));
            jo.accumulate("CountryID", CommonFunctions.convertToString(container.CountryID));
            jo.accumulate("PostalCode", CommonFunctions.convertToString(container.PostalCode));
            jo.accumulate("Remarks", CommonFunctions.convertToString(container.Remarks));
            jo.accumulate("DataSourceCategory", CommonFunctions.convertToString(container.DataSourceCategory));

            String jsonData = jo.toString();
            // Only this save and doCreateDiscussionContent check online mode. When offline, the
            // same JSON body and service path are queued for a later send instead of being posted.
            // Every other method in this class posts whatever the mode.
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(jsonData, "/ResidentService.svc/SaveResidentContactRecord", webServiceInterface, callID, container.context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callID, jsonData, "/ResidentService.svc/SaveResidentContactRecord", webServiceInterface, true);
            }
        } catch (Exception fc) {
        }
    }

    /**
     * Reads lifestyle and history records for one resident, cached per residentRefNo alone. The
     * start date, end date and LastHistoryCount are not part of the cache key.
     */
    public static void doGetResidentLifeStyleAndHistoryData(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentLifeStyleAndHistoryGet container, boolean loadFromCache) {
        try {
            // When the cache helper returns true, the method stops there and no request is built
            // or sent. loadFromCache is passed through so the helper can decide whether a cached
            // response may be used.
            if (WebServiceCacheHelper.GetJsonCachedResponse(callID, CommonFunctions.convertToString(container.residentRefNo), "", "", webServiceInterface, loadFromCache)) {
                return;
            }

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", container.residentRefNo);
            // A null, empty or whitespace-only start date is sent as "", so the key is always
            // present as a string. EndDate on the next line follows the same rule, written with
            // the condition inverted.
            jo.accumulate("StartDate", (Strings.isEmptyOrWhitespace(container.startDate)) ? "" : container.startDate);
            jo.accumulate("EndDate", (!Strings.isEmptyOrWhitespace(container.endDate)) ? container.endDate : "");
            jo.accumulate("LastHistoryCount", container.LastHistoryCount);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetResidentLifeStyleAndHistoryDataRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    // NOK Photo
    public static void doGetPhotoVideo(int callID, JSONWebServiceInterface webServiceInterface, SDMKinPhotoVideoUploadContainer.SDMPhotoVideoGet container, boolean loadFromCache) {
        try {
            if (WebServiceCacheHelper.GetJsonCachedResponse(callID, CommonFunctions.convertToString(container.residentRefNo), "", "", webServiceInterface, loadFromCache)) {
                return;
            }

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            // The container's residentRefNo is sent under the key PatientReferenceNo. ShowAll is
            // always "Y" for this request.
            jo.accumulate("PatientReferenceNo", container.residentRefNo);
            jo.accumulate("ShowAll", "Y");
            jo.accumulate("StartDate", (Strings.isEmptyOrWhitespace(container.startDate)) ? "" : container.startDate);
            jo.accumulate("EndDate", (!Strings.isEmptyOrWhitespace(container.endDate)) ? container.endDate : "");
            jo.accumulate("LastHistoryCount", container.LastHistoryCount);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetNOKDocumentRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception ex) {

        }
    }

    // Resident Dimentia Photo
    public static void doGetResidentDimentiaPhoto(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet container, boolean loadFromCache) {
        try {
            // Cached per patientReferenceNo alone, so a different date range can be answered from
            // the same cached entry.
            if (WebServiceCacheHelper.GetJsonCachedResponse(callID, CommonFunctions.convertToString(container.patientReferenceNo), "", "", webServiceInterface, loadFromCache)) {
                return;
            }

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("PatientReferenceNo", container.patientReferenceNo);
            jo.accumulate("StartDate", (Strings.isEmptyOrWhitespace(container.startDate)) ? "" : container.startDate);
            jo.accumulate("EndDate", (!Strings.isEmptyOrWhitespace(container.endDate)) ? container.endDate : "");
            jo.accumulate("LastHistoryCount", container.LastHistoryCount);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetPatientDementiaPhotosRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    /**
     * Uploads a dementia photo with its file name, extension and remarks. It is posted only and
     * never queued offline; the notes update and the delete below work the same way.
     */
    public static void doSaveResidentDimentiaPhoto(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentDimentiaPhotoUpload container) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("PatientReferenceNo", container.patientReferenceNo);
            jo.accumulate("Photo", container.photo);
            jo.accumulate("FileName", container.fileName);
            jo.accumulate("FileExtension", container.fileExtension);
            jo.accumulate("RecordID", container.recordID);
            // The container's notes are sent under the server key Remarks.
            jo.accumulate("Remarks", CommonFunctions.convertToString(container.notes));

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/SavePatientDementiaPhotoRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    public static void doUpdateResidentDimentiaPhotoNotes(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentDimentiaPhotoNotesUpdate container) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("RecordID", container.recordID);
            jo.accumulate("Remarks", CommonFunctions.convertToString(container.notes));

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/UpdatePatientDementiaPhotoNotesRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    public static void doDeleteResidentDimentiaPhoto(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentDimentiaPhotoDelete container) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("RecordID", container.recordID);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/DeletePatientDementiaPhotoRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    //-- resident Contacts
    public static void doGetResidentContactListData(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentContactsListGet container, boolean loadFromCache) {
        try {
            String residentRefNo = CommonFunctions.convertToString(container.residentRefNo);
            String contactType = CommonFunctions.convertToString(container.contactType);

            // contactType is part of the cache key, so lists for different contact types of one
            // resident are cached apart. The same converted values go to both the cache and the
            // request body.
            if (WebServiceCacheHelper.GetJsonCachedResponse(callID, residentRefNo, "", contactType, webServiceInterface, loadFromCache)) {
                return;
            }

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", residentRefNo);
            jo.accumulate("ContactType", contactType);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetResidentContactsRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    //-- resident food allergies
    public static void doGetResidentFoodAllergyList(int callID, JSONWebServiceInterface webServiceInterface, SDMResidentDetailsContainer.SDMResidentFoodAllergyListGet container) {
        // No cache lookup and no loadFromCache flag here, so every call posts to the server.
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", container.residentRefNo);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetResidentFoodAllergyRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    //--- Notification
    public static void doGetResidentBirthDay(int callID, JSONWebServiceInterface webServiceInterface, SDMNotificationContainer.SDMBirthDayNotificationGet container, boolean loadFromCache) {
        try {
            String searchText = container.clientCacheOtherFilters;
            // The cache is keyed on userId and clientCacheOtherFilters only. fromDate and toDate
            // are not passed to the lookup, so a date range that differs but has the same filter
            // string can be served the same cached entry.
            if (WebServiceCacheHelper.GetJsonCachedResponse(callID, "", container.userId, searchText, webServiceInterface, loadFromCache)) {
                return;
            }

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("FromDate", container.fromDate);
            jo.accumulate("ToDate", container.toDate);

            // Runs on the thread pool rather than the serial executor that execute() uses. This
            // request therefore does not wait behind other AsyncTasks queued through execute().
            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetBirthDayResidentsRecord", webServiceInterface, callID, container.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception fc) {
        }
    }
    //--- Discussion
    public static void doGetDiscussionUserList(int callID, JSONWebServiceInterface webServiceInterface, SDMDiscussionContainer.SDMDiscussionUserListGet container, boolean loadFromCache) {
        // The cache lookup sits outside the try block here and in the two discussion getters below
        // it. An exception thrown during the lookup reaches the caller instead of being swallowed,
        // as it is in the other getters.
        if (WebServiceCacheHelper.GetJsonCachedResponse(callID, container.residentRefNo, "", "", webServiceInterface, loadFromCache)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", container.residentRefNo);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetUserForDiscussionRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    /**
     * Cached per residentRefNo and userId. The date range and LastHistoryCount do not distinguish
     * cache entries.
     */
    public static void doGetDiscussionList(int callID, JSONWebServiceInterface webServiceInterface, SDMDiscussionContainer.SDMDiscussionMasterListGet container, boolean loadFromCache) {
        if (WebServiceCacheHelper.GetJsonCachedResponse(callID, container.residentRefNo, container.userId, "", webServiceInterface, loadFromCache)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", container.residentRefNo);
            jo.accumulate("StartDate", (Strings.isEmptyOrWhitespace(container.startDate)) ? "" : container.startDate);
            jo.accumulate("EndDate", (!Strings.isEmptyOrWhitespace(container.endDate)) ? container.endDate : "");
            jo.accumulate("LastHistoryCount", container.LastHistoryCount);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetDiscussionListRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    public static void doGetDiscussionContentList(int callID, JSONWebServiceInterface webServiceInterface, SDMDiscussionContainer.SDMDiscussionContentListGet container, boolean loadFromCache) {
        // Cache filter built from both discussion IDs, joined by an underscore. For example,
        // discussionID 5 and SecondPersionsDiscussionID 9 give "5_9", so each pair of IDs gets its
        // own cache entry. This line and the next run before the try, so a failure in either one
        // also reaches the caller.
        String searchText = container.discussionID + "_" + container.SecondPersionsDiscussionID;
        String residentRefNo = CommonFunctions.convertToString(container.residentRefNo);

        // The userId is part of the key, so two users viewing the same resident and discussion
        // never share a cached response.
        if (WebServiceCacheHelper.GetJsonCachedResponse(callID, residentRefNo, container.userId, searchText, webServiceInterface, loadFromCache)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", residentRefNo);
            jo.accumulate("DiscussionID", container.discussionID);
            jo.accumulate("SecondPersionsDiscussionID", CommonFunctions.convertToString(container.SecondPersionsDiscussionID));

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetDiscussionContentRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    public static void doCreateDiscussionGroup(int callID, JSONWebServiceInterface webServiceInterface, SDMDiscussionContainer.SDMDiscussionCreate container) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", container.residentRefNo);
            jo.accumulate("DiscussionName", container.discussionName);
            // The member list is added as it stands, unlike doUpdateDiscussionMembers, which
            // passes its list through convertToString first.
            jo.accumulate("DiscussionMembers", container.discussionUserIDList);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/SaveDiscussionMasterRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    public static void doDeleteDiscussionGroup(int callID, JSONWebServiceInterface webServiceInterface, SDMDiscussionContainer.SDMDiscussionDelete container) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("DiscussionID", CommonFunctions.convertToString(container.discussionID));

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/DeleteDiscussionMasterRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }


    public static void doUpdateDiscussionMembers(int callID, JSONWebServiceInterface webServiceInterface, SDMDiscussionContainer.SDMDiscussionMemberUpdate container) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("DiscussionID", CommonFunctions.convertToString(container.discussionID));
            jo.accumulate("DiscussionName", CommonFunctions.convertToString(container.discussionName));
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(container.residentRefNo));
            jo.accumulate("DiscussionMembers", CommonFunctions.convertToString(container.discussionMemberList));

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/UpdateDiscussionMemberRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }

    /**
     * Sends one discussion message, with an optional attachment name and the urgent flag as a
     * string.
     */
    public static void doCreateDiscussionContent(int callID, JSONWebServiceInterface webServiceInterface, SDMDiscussionContainer.SDMDiscussionContentSave container) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(container.residentRefNo));
            jo.accumulate("MessengerCategory", CommonFunctions.convertToString(container.messengerCategory));
            jo.accumulate("DiscussionID", CommonFunctions.convertToString(container.discussionID));
            jo.accumulate("GroupMembers", CommonFunctions.convertToString(container.groupMembers));
            jo.accumulate("Message", CommonFunctions.convertToString(container.message));
            jo.accumulate("AttachmentFileName", CommonFunctions.convertToString(container.attachmentFileName));
            jo.accumulate("IsUrgent", CommonFunctions.convertToString(container.isUrgent));

            String jsonData = jo.toString();
            // Offline, the message body is queued under the same path it would be posted to, so
            // the queued copy matches the online request exactly.
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(jsonData, "/ResidentService.svc/SaveDiscussionContentRecord", webServiceInterface, callID, container.context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callID, jsonData, "/ResidentService.svc/SaveDiscussionContentRecord", webServiceInterface, true);
            }
        } catch (Exception fc) {
        }
    }

    /**
     * StaffID and StaffTypeID are added as they stand, while BranchID also forms the cache filter
     * above.
     */
    public static void doGetStaffDetail(int callID, JSONWebServiceInterface webServiceInterface, SDMStaff.SDMStaffGet container, boolean loadFromCache) {
        try {
            // branchID is converted to a string to serve as the cache filter. staffID and
            // staffTypeID are not in the key, so requests that differ only in those share one
            // cache entry.
            if (WebServiceCacheHelper.GetJsonCachedResponse(callID, "", container.userId, String.valueOf(container.branchID), webServiceInterface, loadFromCache)) {
                return;
            }

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", container.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("StaffID", container.staffID);
            jo.accumulate("StaffTypeID", container.staffTypeID);
            jo.accumulate("BranchID", container.branchID);

            new JSONWebServiceAsyncTaskPost(jo.toString(), "/ResidentService.svc/GetStaffRecord", webServiceInterface, callID, container.context).execute();
        } catch (Exception fc) {
        }
    }
}
