package com.garvotia.hopes.cura.json.webservice;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.request.SDMCompletedToDoList;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards;
import com.garvotia.hopes.cura.model.request.SDMEatingAndDrinking;
import com.garvotia.hopes.cura.model.request.SDMMedicalHistory;
import com.garvotia.hopes.cura.model.request.SDMModifiedBarthelIndex;
import com.garvotia.hopes.cura.model.request.SDMPersonalBelongings;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON request bodies for resident records and sends them either online
 * or to the offline update helper.
 */
public class JSONWebService {

    /**
     * Saves one document attached to a body map entry. Online it posts at once; offline it queues
     * the body against the parent body map record.
     */
    public static void doSaveWoundManagementBodyMapAssessmentDocument(int mRequestNo, JSONWebServiceInterface jsonWebServiceInterface, SDMBodyMap.SDMWoundBodyMapAssessmentDocumentSave saveObject) {
        try {

            JSONObject jsonObjSend = new JSONObject();

            // Each key is accumulated exactly once, so accumulate behaves like put and every field
            // ends up as a single value, not an array.
            jsonObjSend.accumulate("TokenID", saveObject.tokenId);
            // ClientTypeID is always the string "1" in every request in this class, never a
            // number.
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientBodyMapID", CommonFunctions.convertToString(saveObject.patientBodyMapID));
            jsonObjSend.accumulate("DocumentOriginalName", CommonFunctions.convertToString(saveObject.documentOriginalName));
            jsonObjSend.accumulate("DocumentSaveName", CommonFunctions.convertToString(saveObject.documentSaveName));
            jsonObjSend.accumulate("DocumentType", CommonFunctions.convertToString(saveObject.documentType));
            jsonObjSend.accumulate("FileContent", CommonFunctions.convertToString(saveObject.fileContent));
            jsonObjSend.accumulate("PatientReferenceNo", CommonFunctions.convertToString(saveObject.patientReferenceNo));
            // Count is sent with its own type, not converted to a string like the fields above it.
            jsonObjSend.accumulate("Count", saveObject.count);


            // The body is serialised once before the mode check, so the online post and the queued
            // offline update carry the identical string.
            String PostData = jsonObjSend.toString();
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData,
                        "/ResidentService.svc/SaveBodyMapDocumentRecord", jsonWebServiceInterface, mRequestNo, saveObject.context);

                asyncTaskPost.execute();
            } else {
                // Offline, the body map document goes through the child-record path rather than
                // saveJSONOfflineUpdate. "PatientBodyMapID" is the same key put into the body
                // above, so the helper can link this queued row to its parent body map record.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdateChildRecord(mRequestNo, PostData,
                        "/ResidentService.svc/SaveBodyMapDocumentRecord", jsonWebServiceInterface, "PatientBodyMapID");
            }
        } catch (Exception ex) {
        }
    }

    //region Completed To Do List

    public static void doGetCompletedTodoList(int mRequestNo, JSONWebServiceInterface jsonWebServiceInterface, SDMCompletedToDoList.SDMCompletedToDoListGet todoListObject, boolean isFromCache) {

        String residentRefNo = CommonFunctions.convertToString(todoListObject.PatientReferenceNo);
        // A true result means the cache helper has handled the request, so no network call is
        // made. Passing isFromCache false still calls the helper and leaves the decision to it.
        boolean result = WebServiceCacheHelper.GetJsonCachedResponse(mRequestNo, residentRefNo, "", "", jsonWebServiceInterface, isFromCache);

        if (result)
            return;

        try {


            JSONObject jsonObjSend = new JSONObject();
            jsonObjSend.accumulate("TokenID", todoListObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", residentRefNo);
            // Status and the dates are sent as given, with no blank-to-empty mapping as in the
            // other getters, so a null value leaves its key out of the body.
            jsonObjSend.accumulate("Status", todoListObject.status);
            jsonObjSend.accumulate("StartDate", todoListObject.startDate);
            jsonObjSend.accumulate("EndDate", todoListObject.endDate);

            String PostData = jsonObjSend.toString();
            JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData, "/ResidentService.svc/CompletedToDoList",
                    jsonWebServiceInterface, mRequestNo, todoListObject.context);
            asyncTaskPost.execute();

        } catch (Exception ex) {
        }
    }

    //endregion


    public static void doGetModifiedBarthelIndexGet(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMModifiedBarthelIndex.SDMModifiedBarthelIndexGet getObject, boolean isFromCache) {
        // Getters post whenever the cache does not answer. None of them checks
        // NetworkHelper.HasAppInOnlineMode, so there is no offline path for reads.
        try {

            String residentRefNo = CommonFunctions.convertToString(getObject.residentRefNo);
            // Unlike most getters here, the cache lookup sits inside the try block, so a failure
            // in it is swallowed like a failure while building the body.
            boolean result = WebServiceCacheHelper.GetJsonCachedResponse(mRequestNo, residentRefNo, "", "", jsonWebServiceInterface, isFromCache);

            if (result)
                return;

            JSONObject jsonObjSend = new JSONObject();
            jsonObjSend.accumulate("TokenID", getObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", getObject.residentRefNo);
            // A null, empty or whitespace-only date is sent as "", so StartDate is always present
            // in the body. Android's JSONObject drops a key whose value is null, and this keeps
            // the body shape fixed either way.
            jsonObjSend.accumulate("StartDate", Strings.isEmptyOrWhitespace(getObject.startDate) ? "" : getObject.startDate);
            jsonObjSend.accumulate("EndDate", Strings.isEmptyOrWhitespace(getObject.endDate) ? "" : getObject.endDate);
            jsonObjSend.accumulate("LastHistoryCount", getObject.LastHistoryCount);

            String PostData = jsonObjSend.toString();
            JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData, "/ResidentService.svc/GetModifiedBarthelIndexRecord",
                    jsonWebServiceInterface, mRequestNo, getObject.context);
            asyncTaskPost.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Save path for the assessment. Online it posts now; offline it hands the same body to the
     * offline update helper.
     */
    public static void doSaveModifiedBarthelIndex(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMModifiedBarthelIndex.SDMModifiedBarthelIndexSave saveObject) {

        try {
            JSONObject jsonObjSend = new JSONObject();

            jsonObjSend.accumulate("TokenID", saveObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", CommonFunctions.convertToString(saveObject.residentRefNo));
            jsonObjSend.accumulate("DateOfAssessment", CommonFunctions.convertToString(saveObject.assessmentDate));
            // The selected items are passed as the caller built them; accumulate stores the object
            // itself, so the caller decides their JSON shape.
            jsonObjSend.accumulate("ModifiedBarthelIndexSeletedItems", saveObject.ModifiedBarthelIndexSeletedItems);
            String PostData = jsonObjSend.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData,
                        "/ResidentService.svc/SaveModifiedBarthelIndexRecord", jsonWebServiceInterface, mRequestNo, saveObject.context);

                asyncTaskPost.execute();
            } else {
                // The offline queue gets the same endpoint path as the online post, so a later
                // replay hits the same service method. The helper call takes true as its final
                // argument in every save method here except the body map document.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(mRequestNo, PostData,
                        "/ResidentService.svc/SaveModifiedBarthelIndexRecord", jsonWebServiceInterface, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public static void doGetMedicalHistory(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMMedicalHistory.SDMMedicalHistoryGet getObject, boolean isFromCache, int branchId) {
        // The cache key is the raw residentRefNo, not passed through convertToString as in the
        // other getters, so the value reaches the cache helper exactly as the caller set it.
        boolean result = WebServiceCacheHelper.GetJsonCachedResponse(mRequestNo, getObject.residentRefNo, "", "", jsonWebServiceInterface, isFromCache);

        if (result)
            return;

        try {

            JSONObject jsonObjSend = new JSONObject();
            jsonObjSend.accumulate("TokenID", getObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", getObject.residentRefNo);
            // BranchID is sent only by this getter; none of the other requests here carry a
            // branch.
            jsonObjSend.accumulate("BranchID", branchId);
            String PostData = jsonObjSend.toString();
            // The endpoint path comes from the request class constant rather than a literal.
            // Changing METHOD_NAME changes where this request goes.
            JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData, SDMMedicalHistory.SDMMedicalHistoryGet.METHOD_NAME,
                    jsonWebServiceInterface, mRequestNo, getObject.context);
            asyncTaskPost.execute();
        } catch (Exception ex) {
        }
    }



    public static void doGetAssessmentDeprivationOfLiberty(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet getObject, boolean isFromCache) {
        try {
            String residentRefNo = CommonFunctions.convertToString(getObject.residentRefNo);
            boolean result = WebServiceCacheHelper.GetJsonCachedResponse(mRequestNo, residentRefNo, "", "", jsonWebServiceInterface, isFromCache);

            if (result)
                return;

            JSONObject jsonObjSend = new JSONObject();
            jsonObjSend.accumulate("TokenID", getObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", getObject.residentRefNo);
            jsonObjSend.accumulate("StartDate", Strings.isEmptyOrWhitespace(getObject.startDate) ? "" : getObject.startDate);
            jsonObjSend.accumulate("EndDate", Strings.isEmptyOrWhitespace(getObject.endDate) ? "" : getObject.endDate);
            jsonObjSend.accumulate("LastHistoryCount", getObject.LastHistoryCount);

            String PostData = jsonObjSend.toString();
            JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData, "/ResidentService.svc/GetDeprivationOfLibertyRecord",
                    jsonWebServiceInterface, mRequestNo, getObject.context);
            asyncTaskPost.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full safeguards record in a single flat body. Online it posts; offline it queues
     * the same string.
     */
    public static void doSaveDOLS(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMDeprivationOfLibertySafeguards.SDMDOLSSave saveObject
    ) {

        try {
            JSONObject jsonObjRecord = new JSONObject();

            jsonObjRecord.accumulate("TokenID", saveObject.tokenId);
            jsonObjRecord.accumulate("ClientTypeID", "1");
            jsonObjRecord.accumulate("PatientReferenceNo", saveObject.PatientReferenceNo);
            // RecordID identifies which existing record the server updates. Its handling for a new
            // record is decided by the caller's value.
            jsonObjRecord.accumulate("RecordID", saveObject.recordID);
            jsonObjRecord.accumulate("AuthorisationType", saveObject.AuthorisationType);
            jsonObjRecord.accumulate("CareHomeName", saveObject.CareHomeName);
            jsonObjRecord.accumulate("CareHomeAddressLine1", saveObject.CareHomeAddressLine1);
            jsonObjRecord.accumulate("CareHomeAddressLine2", saveObject.CareHomeAddressLine2);
            jsonObjRecord.accumulate("CareHomeState", saveObject.CareHomeState);
            jsonObjRecord.accumulate("CareHomeCountryID", saveObject.CareHomeCountryID);
            jsonObjRecord.accumulate("CareHomeEmailID", saveObject.CareHomeEmailID);
            jsonObjRecord.accumulate("CareHomeHomePhone", saveObject.CareHomeHomePhone);
            jsonObjRecord.accumulate("CareHomeMobilePhone", saveObject.CareHomeMobilePhone);
            jsonObjRecord.accumulate("CareHomeOfficePhone", saveObject.CareHomeOfficePhone);
            jsonObjRecord.accumulate("CareHomePostalCode", saveObject.CareHomePostalCode);

            jsonObjRecord.accumulate("NameOfPersonToContactAtCareHome", saveObject.NameOfPersonToContactAtCareHome);
            jsonObjRecord.accumulate("TelephoneNoOfPersonToContactAtCareHome", saveObject.TelephoneNoOfPersonToContactAtCareHome);
            jsonObjRecord.accumulate("EmailOfPersonToContactAtCareHome", saveObject.EmailOfPersonToContactAtCareHome);
            jsonObjRecord.accumulate("WardOfPersonToContactAtCareHome", saveObject.WardOfPersonToContactAtCareHome);
            // IsDifferentAddress travels with both the care home fields and the usual address
            // fields; all of them are sent regardless of its value.
            jsonObjRecord.accumulate("IsDifferentAddress", saveObject.IsDifferentAddress);
            jsonObjRecord.accumulate("UsualStreetAddress1", saveObject.UsualStreetAddress1);
            jsonObjRecord.accumulate("UsualStreetAddress2", saveObject.UsualStreetAddress2);
            jsonObjRecord.accumulate("UsualState", saveObject.UsualState);
            jsonObjRecord.accumulate("UsualCountryID", saveObject.UsualCountryID);
            jsonObjRecord.accumulate("UsualPostalCodeID", saveObject.UsualPostalCodeID);
            jsonObjRecord.accumulate("UsualHomePhone", saveObject.UsualHomePhone);
            jsonObjRecord.accumulate("UsualOfficePhone", saveObject.UsualOfficePhone);
            jsonObjRecord.accumulate("UsualMobilePhone", saveObject.UsualMobilePhone);
            jsonObjRecord.accumulate("UsualEmailID", saveObject.UsualEmailID);
            jsonObjRecord.accumulate("PhoneNoOfUsualAddress", saveObject.PhoneNoOfUsualAddress);
            jsonObjRecord.accumulate("NameOfTheSupervisoryBodyFormBeingSent", saveObject.NameOfTheSupervisoryBodyFormBeingSent);

            jsonObjRecord.accumulate("RelaventMedicalHistory", saveObject.RelaventMedicalHistory);
            jsonObjRecord.accumulate("SensoryLoss", saveObject.SensoryLoss);
            jsonObjRecord.accumulate("CommunicationRequirements", saveObject.CommunicationRequirements);
            jsonObjRecord.accumulate("FundedDescriptionLocalAuthority", saveObject.FundedDescriptionLocalAuthority);
            jsonObjRecord.accumulate("NHS", saveObject.NHS);
            jsonObjRecord.accumulate("SelfFundedByPerson", saveObject.SelfFundedByPerson);
            jsonObjRecord.accumulate("LocalAuthorityAndNHS", saveObject.LocalAuthorityAndNHS);
            jsonObjRecord.accumulate("FundedThroughInsurance", saveObject.FundedThroughInsurance);

            jsonObjRecord.accumulate("DateOfStandardAuthorisation", saveObject.DateOfStandardAuthorisation);
            jsonObjRecord.accumulate("PurposeOfStandardAuthorisation1", saveObject.PurposeOfStandardAuthorisation1);
            jsonObjRecord.accumulate("PurposeOfStandardAuthorisation2", saveObject.PurposeOfStandardAuthorisation1);
            jsonObjRecord.accumulate("AddressesList", saveObject.AddressesList);

            jsonObjRecord.accumulate("IMCA", saveObject.IMCA);
            jsonObjRecord.accumulate("ValidAndAdvanceDecision", saveObject.ValidAndAdvanceDecision);
            jsonObjRecord.accumulate("MentalHealthACT", saveObject.MentalHealthACT);
            jsonObjRecord.accumulate("OtherRelevantInfoNameAndContactNo", saveObject.OtherRelevantInfoNameAndContactNo);
            jsonObjRecord.accumulate("OtherReleventInfoOtherIssues", saveObject.OtherReleventInfoOtherIssues);
            jsonObjRecord.accumulate("RacialOptionID", saveObject.RacialOptionID);
            jsonObjRecord.accumulate("SexualOptionID", saveObject.SexualOptionID);
            jsonObjRecord.accumulate("OtherDisabilityOptionID", saveObject.OtherDisabilityOptionID);
            jsonObjRecord.accumulate("ReligionOptionID", saveObject.ReligionOptionID);


            jsonObjRecord.accumulate("UrgentCheckListIDs", saveObject.UrgentCheckListIDs);
            jsonObjRecord.accumulate("UrgentAuthorisationPeriod", saveObject.UrgentAuthorisationPeriod);
            jsonObjRecord.accumulate("UrgentAuthorisationEOD", saveObject.UrgentAuthorisationEOD);
            jsonObjRecord.accumulate("UrgentAuthorisationExpireDate", saveObject.UrgentAuthorisationExpireDate);
            jsonObjRecord.accumulate("DurationExtendedInDaysPage71", saveObject.DurationExtendedInDaysPage71);


            jsonObjRecord.accumulate("AuthorisationDate", saveObject.AuthorisationDate);
            jsonObjRecord.accumulate("ExceptionalReasons", saveObject.ExceptionalReasons);
            jsonObjRecord.accumulate("DurationExtendedInDaysPage72", saveObject.DurationExtendedInDaysPage72);
            jsonObjRecord.accumulate("ActiveStatus", saveObject.ActiveStatus);
            jsonObjRecord.accumulate("NextReviewBy", saveObject.NextReviewBy);
            jsonObjRecord.accumulate("NextReviewDate", saveObject.NextReviewDate);

            String PostData = jsonObjRecord.toString();


            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData,
                        "/ResidentService.svc/SaveDeprivationOfLibertyRecord", jsonWebServiceInterface, mRequestNo, saveObject.context);

                asyncTaskPost.execute();
            } else {

                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(mRequestNo, PostData,
                        "/ResidentService.svc/SaveDeprivationOfLibertyRecord", jsonWebServiceInterface, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public static void doGetEatingAndDrinkingRecord(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet getObject, boolean isFromCache
    ) {

        // The cache is checked before the try block, so an exception thrown by the cache lookup
        // reaches the caller instead of being swallowed by the catch below. When the lookup
        // returns true, nothing is posted and the method ends.
        boolean result = WebServiceCacheHelper.GetJsonCachedResponse(mRequestNo, CommonFunctions.convertToString(getObject.patientReferenceNo), "", "", jsonWebServiceInterface, isFromCache);

        if (result)
            return;
        try {


            JSONObject jsonObjSend = new JSONObject();
            jsonObjSend.accumulate("TokenID", getObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", getObject.patientReferenceNo);
            jsonObjSend.accumulate("StartDate", Strings.isEmptyOrWhitespace(getObject.startDate) ? "" : getObject.startDate);
            jsonObjSend.accumulate("EndDate", Strings.isEmptyOrWhitespace(getObject.endDate) ? "" : getObject.endDate);
            jsonObjSend.accumulate("LastHistoryCount", getObject.LastHistoryCount);

            String PostData = jsonObjSend.toString();
            JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData, "/ResidentService.svc/GetEatingAndDrinkingRecords",
                    jsonWebServiceInterface, mRequestNo, getObject.context);
            asyncTaskPost.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Same online or offline split as the other save methods, with the body carrying the
     * assessment date and the details collection.
     */
    public static void doSaveEatingAndDrinking(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMEatingAndDrinking.SDMEatingAndDrinkingSave saveObject
    ) {

        try {
            JSONObject jsonObjRecord = new JSONObject();
            jsonObjRecord.accumulate("TokenID", saveObject.tokenId);
            jsonObjRecord.accumulate("ClientTypeID", "1");
            jsonObjRecord.accumulate("PatientReferenceNo", saveObject.patientReferenceNo);
            jsonObjRecord.accumulate("DateOfAssessment", saveObject.DateOfAssessment);
            jsonObjRecord.accumulate("EatingDrinkingID", saveObject.EatingDrinkingID);
            jsonObjRecord.accumulate("EatingAndDrinkingDetails", saveObject.EatingAndDrinkingDetails);
            String PostData = jsonObjRecord.toString();

            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData,
                        "/ResidentService.svc/SaveEatingAndDrinkingRecord", jsonWebServiceInterface, mRequestNo, saveObject.context);

                asyncTaskPost.execute();
            } else {

                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(mRequestNo, PostData,
                        "/ResidentService.svc/SaveEatingAndDrinkingRecord", jsonWebServiceInterface, true);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Read-only history fetch. The date range and LastHistoryCount are passed through so the
     * server limits what it returns.
     */
    public static void doGetPersonalBelongings(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMPersonalBelongings.SDMPersonalBelongingsGet getObject, boolean isFromCache) {

        boolean result = WebServiceCacheHelper.GetJsonCachedResponse(mRequestNo, CommonFunctions.convertToString(getObject.patientReferenceNo), "", "", jsonWebServiceInterface, isFromCache);

        if (result)
            return;
        try {


            JSONObject jsonObjSend = new JSONObject();
            jsonObjSend.accumulate("TokenID", getObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", getObject.patientReferenceNo);
            jsonObjSend.accumulate("StartDate", Strings.isEmptyOrWhitespace(getObject.startDate) ? "" : getObject.startDate);
            jsonObjSend.accumulate("EndDate", Strings.isEmptyOrWhitespace(getObject.endDate) ? "" : getObject.endDate);
            jsonObjSend.accumulate("LastHistoryCount", getObject.LastHistoryCount);


            String PostData = jsonObjSend.toString();
            JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData, "/ResidentService.svc/GetPersonalBelonging", jsonWebServiceInterface, mRequestNo, getObject.context);
            asyncTaskPost.execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Fetches one personal details entry by its ID and lookup code for the given resident.
     */
    public static void doGetPersonalBelongingsDetails(int mRequestNo, final JSONWebServiceInterface jsonWebServiceInterface, SDMPersonalBelongings.SDMPersonalBelongingsDetailGet getObject, boolean isFromCache) {

        // The cache key passed here carries only the resident reference; PersonalDetailsID and
        // MasterLookupCode are sent to the server but are not part of the key.
        boolean result = WebServiceCacheHelper.GetJsonCachedResponse(mRequestNo, CommonFunctions.convertToString(getObject.patientReferenceNo), "", "", jsonWebServiceInterface, isFromCache);

        if (result)
            return;
        try {


            JSONObject jsonObjSend = new JSONObject();
            jsonObjSend.accumulate("TokenID", getObject.tokenId);
            jsonObjSend.accumulate("ClientTypeID", "1");
            jsonObjSend.accumulate("PatientReferenceNo", getObject.patientReferenceNo);
            jsonObjSend.accumulate("PersonalDetailsID", getObject.PersonalDetailsID);
            jsonObjSend.accumulate("MasterLookupCode", getObject.MasterLookupCode);



            String PostData = jsonObjSend.toString();
            JSONWebServiceAsyncTaskPost asyncTaskPost = new JSONWebServiceAsyncTaskPost(PostData, "/ResidentService.svc/GetPersonalDetailsByID", jsonWebServiceInterface, mRequestNo, getObject.context);
            asyncTaskPost.execute();
        } catch (Exception ex) {
        }
    }



}
