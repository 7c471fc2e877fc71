package com.garvotia.hopes.cura.json.webservice;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import org.json.JSONObject;

/**
 * Static helpers that build a JSON body and post it to a ResidentService.svc endpoint. Each body
 * is a fresh JSONObject, so accumulate() behaves like put(). Calling accumulate() twice with the
 * same key would turn that value into a JSON array. Results go to jsonWebServiceInterface, tagged
 * with requestID. Every method swallows exceptions, so a failure before the post or the offline
 * save ends the call without sending or queuing anything.
 */
public class JSONWebService {

    /**
     * Fetches personal care activity records. There is no cache lookup and no offline branch, so
     * this always posts, even when the app is not in online mode.
     */
    public static void doGetPersonalCareActivity(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMPersonalRecordActivity sdmPersonalRecordActivity){
        try {
            JSONObject jo = new JSONObject();
            // A null tokenId is not sent as JSON null. org.json removes the key on a null value,
            // so TokenID is simply left out of the body. The same applies to every other field
            // passed without convertToString.
            jo.accumulate("TokenID", sdmPersonalRecordActivity.tokenId);
            // ClientTypeID goes out as the string "1", not a number, on every request in this
            // class.
            jo.accumulate("ClientTypeID", "1");
            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/GetPersonalCareActivityRecord";

            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                    data,
                    urlSuffix,
                    jsonWebServiceInterface,
                    requestID,
                    sdmPersonalRecordActivity.context);
            // The post runs asynchronously. The method returns before any response arrives, and
            // the outcome reaches the caller only through jsonWebServiceInterface.
            task.execute();
        } catch (Exception e) {
        }
    }
    /**
     * Saves the GAF scale chosen for a care plan. When the app is not in online mode, the exact
     * body and suffix are stored for a later offline update instead of being posted.
     */
    public static void doSaveGAFFormCarePlanStatus(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMGAFFormCarePlanStatus receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(receiver.ResidentRefNo));
            // GAFScaleID is sent with its own JSON type rather than being converted to a string
            // like ResidentRefNo.
            jo.accumulate("GAFScaleID", receiver.GAFScaleID);

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/UpdateCarePlanGAFForm";

            //execute post if online mode, otherwise store the request as an offline update
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                        data,
                        urlSuffix,
                        jsonWebServiceInterface,
                        requestID,
                        receiver.context);
                task.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, data, urlSuffix, jsonWebServiceInterface, true);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Saves the Sheehan disability scale for a care plan, with the same online/offline split as
     * the other save methods.
     */
    public static void doSaveSheehanFormCarePlanStatus(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMSheehanDisabilityFormCarePlanStatus receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(receiver.ResidentRefNo));
            jo.accumulate("SheehanDisabilityID", receiver.SheehanDisabilityID);
            String data = jo.toString();
            // The suffix is sent exactly as written. The endpoint name differs from this method's
            // name, so renaming it would change the target.
            String urlSuffix = "/ResidentService.svc/UpdateDisablityScaleRecord";

            //execute post if online mode, otherwise store the request as an offline update
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                        data,
                        urlSuffix,
                        jsonWebServiceInterface,
                        requestID,
                        receiver.context);
                task.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, data, urlSuffix, jsonWebServiceInterface, true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Saves the daily living scale for a care plan, with the same online/offline split.
     */
    public static void doSaveDailyLivingAssessmentCarePlanStatus(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMDailyLivingAssessmentFormCarePlanStatus receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(receiver.ResidentRefNo));
            jo.accumulate("DailyLivingScaleID", receiver.DailyLivingScaleID);

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/UpdateCarePlanDailyLivingScale";

            //execute post if online mode, otherwise store the request as an offline update
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                        data,
                        urlSuffix,
                        jsonWebServiceInterface,
                        requestID,
                        receiver.context);
                task.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, data, urlSuffix, jsonWebServiceInterface, true);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Saves a care plan record. Almost every field goes through convertToString, so each value
     * reaches the service in that helper's string form.
     */
    public static void doSaveCarePlan(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMCarePlanSave receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(receiver.saveObject.ResidentRefNo));
            jo.accumulate("CarePlanID", CommonFunctions.convertToString(receiver.saveObject.CarePlanID));
            jo.accumulate("AssessmentDate", CommonFunctions.convertToString(receiver.saveObject.AssessmentDate));
            jo.accumulate("AssessmentDetails", CommonFunctions.convertToString(receiver.saveObject.AssessmentDetails));
            jo.accumulate("NextReviewDate", CommonFunctions.convertToString(receiver.saveObject.NextReviewDate));
            // This is the only field here not passed through convertToString. It keeps its own
            // JSON type and is left out of the body if null.
            jo.accumulate("NextReviewByUserID", receiver.saveObject.NextReviewByUserID);
            jo.accumulate("Goals", CommonFunctions.convertToString(receiver.saveObject.Goals));
            jo.accumulate("IsPersonInvolved", CommonFunctions.convertToString(receiver.saveObject.IsPersonInvolved));
            jo.accumulate("TreatmentPlan", CommonFunctions.convertToString(receiver.saveObject.TreatmentPlan));
            jo.accumulate("AdditionalInfo", CommonFunctions.convertToString(receiver.saveObject.AdditionalInfo));
            jo.accumulate("RelatedAssessmentCode", CommonFunctions.convertToString( receiver.saveObject.RelatedAssessmentCode));
            jo.accumulate("RelatedModuleRecordID", CommonFunctions.convertToString(receiver.saveObject.RelatedModuleRecordID));
            jo.accumulate("CarePlanTypeID", CommonFunctions.convertToString(receiver.saveObject.CarePlanTypeID));

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/SaveResidentCarePlanRecord";

            //execute post if online mode, otherwise store the request as an offline update
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                        data,
                        urlSuffix,
                        jsonWebServiceInterface,
                        requestID,
                        receiver.context);
                task.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, data, urlSuffix, jsonWebServiceInterface, true);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Saves a night care plan record. It has the same shape as doSaveCarePlan, plus the bed and
     * assistance fields and minus the review user, treatment plan and related-record fields.
     */
    public static void doSaveNightCarePlan(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMNightCarePlanSave receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(receiver.saveObject.ResidentRefNo));
            jo.accumulate("CarePlanID", CommonFunctions.convertToString(receiver.saveObject.CarePlanID));
            jo.accumulate("AssessmentDate", CommonFunctions.convertToString(receiver.saveObject.AssessmentDate));
            jo.accumulate("AssessmentDetails", CommonFunctions.convertToString(receiver.saveObject.AssessmentDetails));
            jo.accumulate("NextReviewDate", CommonFunctions.convertToString(receiver.saveObject.NextReviewDate));
            jo.accumulate("Goals", CommonFunctions.convertToString(receiver.saveObject.Goals));
            jo.accumulate("IsPersonInvolved", CommonFunctions.convertToString(receiver.saveObject.IsPersonInvolved));
            jo.accumulate("SettingForBed", CommonFunctions.convertToString(receiver.saveObject.SettingForBed));
            jo.accumulate("AssistanceAtNight", CommonFunctions.convertToString(receiver.saveObject.AssistanceAtNight));
            jo.accumulate("AssistanceInMorning", CommonFunctions.convertToString(receiver.saveObject.AssistanceInMorning));
            jo.accumulate("AdditionalInfo", CommonFunctions.convertToString(receiver.saveObject.AdditionalInfo));

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/SaveResidentNightCarePlanRecord";

            //execute post if online mode, otherwise store the request as an offline update
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                        data,
                        urlSuffix,
                        jsonWebServiceInterface,
                        requestID,
                        receiver.context);
                task.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, data, urlSuffix, jsonWebServiceInterface, true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Saves a personal care record. Unlike the other save methods, it has no offline branch and
     * always posts, whatever the online mode.
     */
    public static void doSavePersonalCareRecord(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMPersonalCareRecordSave receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            // These fields are passed without convertToString, so each keeps its own JSON type and
            // any null one is left out of the body.
            jo.accumulate("CheckListDetail", receiver.checkListDetail);
            jo.accumulate("AssessmentDateTime", receiver.assessmentDateTime);
            jo.accumulate("ResidentRefNo", receiver.residentRefNo);
            // The JSON key is PersonalCareHeaderID, while the value comes from careRecordHeaderID.
            // The key must stay as the service expects it.
            jo.accumulate("PersonalCareHeaderID", receiver.careRecordHeaderID);
            jo.accumulate("Remarks", receiver.remarks);
            jo.accumulate("ActivityID", receiver.activityID);
            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/SaveResidentPersonalCareRecord";

            //execute post
            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                    data,
                    urlSuffix,
                    jsonWebServiceInterface,
                    requestID,
                    receiver.context);
            task.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Fetches a nutritional care plan. When the cache helper reports it has handled the request,
     * it returns early and nothing is posted. isForcedRefresh is passed straight to that helper.
     */
    public static void doGetNutritionalCarePlan(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMNutritionalCarePlanGet receiver, boolean isForcedRefresh) {
        try { //use cached response if it already exists
            // The cache lookup is keyed on the resident reference and record ID, both converted to
            // strings, with an empty user part.
            if(WebServiceCacheHelper.GetJsonCachedResponse(requestID, CommonFunctions.convertToString(receiver.residentRefNo), "", CommonFunctions.convertToString(receiver.recordID), jsonWebServiceInterface, isForcedRefresh))
                return;

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(receiver.residentRefNo));
            jo.accumulate("RecordID", CommonFunctions.convertToString(receiver.recordID));

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/GetNutritionalCarePlanRecord";

            //execute post
            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                    data,
                    urlSuffix,
                    jsonWebServiceInterface,
                    requestID,
                    receiver.context);
            task.execute();
        } catch (Exception e) {
        }
    }


    /**
     * Saves a nutritional care plan, with the same online/offline split as the other care plan
     * saves.
     */
    public static void doSaveNutritionalCarePlan(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMCarePlanContainer.SDMNutritionalCarePlanSave receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("ResidentRefNo", CommonFunctions.convertToString(receiver.residentRefNo));
            jo.accumulate("NutritionalCarePlanID", CommonFunctions.convertToString(receiver.nutritionalCarePlanID));
            jo.accumulate("DateOfAssessment", CommonFunctions.convertToString(receiver.dateOfAssessment));
            jo.accumulate("NextReviewDate", CommonFunctions.convertToString(receiver.nextReviewDate));
            jo.accumulate("Likes", CommonFunctions.convertToString(receiver.likes));
            jo.accumulate("Dislikes", CommonFunctions.convertToString(receiver.disLikes));
            jo.accumulate("TypeRisk", CommonFunctions.convertToString(receiver.typeRisk));
            jo.accumulate("OtherInformation", CommonFunctions.convertToString(receiver.otherInformation));
            jo.accumulate("PlanOfSupport", CommonFunctions.convertToString(receiver.planOfSupport));
            jo.accumulate("FurtherInformation", CommonFunctions.convertToString(receiver.furtherInformation));
            jo.accumulate("AimOrOutComes", CommonFunctions.convertToString(receiver.aimOrOutComes));
            // The JSON key is HasInvolved, while the value comes from hasResidentInvolved.
            jo.accumulate("HasInvolved", CommonFunctions.convertToString(receiver.hasResidentInvolved));
            jo.accumulate("NutritionalCarePlanDetail", CommonFunctions.convertToString(receiver.nutritionalCarePlanDetail));

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/SaveNutritionalCarePlanRecord";

            //execute post if online mode, otherwise store the request as an offline update
            if (NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                        data,
                        urlSuffix,
                        jsonWebServiceInterface,
                        requestID,
                        receiver.context);
                task.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, data, urlSuffix, jsonWebServiceInterface, true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the resident list for a filter and branch. It is answered from the cache when the
     * helper reports a hit, and no request is posted in that case.
     */
    public static void doGetResidentList(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMResidentDetailsContainer.SDMResidentProfileListGet receiver, boolean isForcedRefresh) {
        try { //use cached response if it already exists
            // The cache page ID joins the filter and branch with an underscore. For example,
            // filter "2" and branch 5 give "2_5". Together with userId this forms the cache lookup
            // for the list.
            String pageID = CommonFunctions.convertToString(receiver.baseTypeFilter) + "_" + CommonFunctions.convertToString(receiver.branchID);
            if(WebServiceCacheHelper.GetJsonCachedResponse(requestID, "", receiver.userId, pageID, jsonWebServiceInterface, isForcedRefresh))
                return;


            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            // These two values are sent with their own JSON types, while the cache page ID above
            // uses their string forms.
            jo.accumulate("BaseFilterType", receiver.baseTypeFilter);
            jo.accumulate("BranchID", receiver.branchID);

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/GetResidentList";

            //execute post
            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                    data,
                    urlSuffix,
                    jsonWebServiceInterface,
                    requestID,
                    receiver.context);
            task.execute();
        } catch (Exception e) {
        }
    }
    /**
     * Fetches only the residents assigned to the user. The cache page ID is built the same way as
     * in doGetResidentList; requestID is what is passed to separate the two lookups.
     */
    public static void doGetAssignedResidentList(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMResidentDetailsContainer.SDMAssignedResidentProfileListGet receiver, boolean isForcedRefresh) {
        try { //use cached response if it already exists
            String pageID = CommonFunctions.convertToString(receiver.baseTypeFilter) + "_" + CommonFunctions.convertToString(receiver.branchID);
            if(WebServiceCacheHelper.GetJsonCachedResponse(requestID, "", receiver.userId, pageID, jsonWebServiceInterface, isForcedRefresh))
                return;

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("BaseFilterType", receiver.baseTypeFilter);
            jo.accumulate("BranchID", receiver.branchID);

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/GetAssignedResidentList";

            //execute post
            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                    data,
                    urlSuffix,
                    jsonWebServiceInterface,
                    requestID,
                    receiver.context);
            task.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Fetches a resident's bio data. The cache lookup is keyed on the resident reference alone.
     */
    public static void doGetResidentBioData(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMResidentDetailsContainer.SDMResidentBioDataGet receiver, boolean isForcedRefresh) {
        try { //use cached response if it already exists
            String pageID = CommonFunctions.convertToString(receiver.residentRefNo);
            // This call passes true as the refresh flag rather than the isForcedRefresh parameter.
            if (WebServiceCacheHelper.GetJsonCachedResponse(requestID, pageID, "", "", jsonWebServiceInterface, true))
                return;

            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            // The bio data endpoints take the resident reference under the key PatientReferenceNo,
            // not ResidentRefNo.
            jo.accumulate("PatientReferenceNo", CommonFunctions.convertToString(receiver.residentRefNo));
            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/GetResidentBioDataRecord";

            //execute post
            JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                    data,
                    urlSuffix,
                    jsonWebServiceInterface,
                    requestID,
                    receiver.context);
            task.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Saves a resident's bio data, including two address blocks. Every value is sent in
     * convertToString form. When the app is not in online mode, the body is stored for a later
     * offline update.
     */
    public static void doSaveResidentBioData(int requestID, JSONWebServiceInterface jsonWebServiceInterface, SDMResidentDetailsContainer.SDMResidentBioDataSave receiver) {
        try {
            JSONObject jo = new JSONObject();
            jo.accumulate("TokenID", receiver.tokenId);
            jo.accumulate("ClientTypeID", "1");
            jo.accumulate("PatientReferenceNo", CommonFunctions.convertToString(receiver.ResidentRefNo));
            jo.accumulate("Name", CommonFunctions.convertToString(receiver.Name));
            jo.accumulate("MiddleName", CommonFunctions.convertToString(receiver.MiddleName));
            jo.accumulate("SurName", CommonFunctions.convertToString(receiver.SurName));
            jo.accumulate("GenderID", CommonFunctions.convertToString(receiver.GenderID));
            jo.accumulate("DateOfBirth", CommonFunctions.convertToString(receiver.DateOfBirth));
            jo.accumulate("Age", CommonFunctions.convertToString(receiver.Age));
            jo.accumulate("MaritalStatusID", CommonFunctions.convertToString(receiver.MaritalStatusID));
            jo.accumulate("SpokenLanguageID", CommonFunctions.convertToString(receiver.SpokenLanguageID));
            jo.accumulate("OtherLanguage", CommonFunctions.convertToString(receiver.OtherLanguage));
            jo.accumulate("NationalityID", CommonFunctions.convertToString(receiver.NationalityID));
            jo.accumulate("MobileNumber", CommonFunctions.convertToString(receiver.MobileNumber));
            jo.accumulate("Email", CommonFunctions.convertToString(receiver.Email));
            jo.accumulate("CountryID", CommonFunctions.convertToString(receiver.CountryID));
            jo.accumulate("PostalCode", CommonFunctions.convertToString(receiver.PostalCode));
            jo.accumulate("BuildingName", CommonFunctions.convertToString(receiver.BuildingName));
            jo.accumulate("BlockNo", CommonFunctions.convertToString(receiver.BlockNo));
            jo.accumulate("LevelNo", CommonFunctions.convertToString(receiver.LevelNo));
            jo.accumulate("UnitNo", CommonFunctions.convertToString(receiver.UnitNo));
            jo.accumulate("StreetName", CommonFunctions.convertToString(receiver.StreetName));
            // The Address2_ keys carry the second address block and mirror the first block's
            // fields one for one.
            jo.accumulate("Address2_CountryID", CommonFunctions.convertToString(receiver.Address2_CountryID));
            jo.accumulate("Address2_PostalCode", CommonFunctions.convertToString(receiver.Address2_PostalCode));
            jo.accumulate("Address2_BuildingName", CommonFunctions.convertToString(receiver.Address2_BuildingName));
            jo.accumulate("Address2_BlockNo", CommonFunctions.convertToString(receiver.Address2_BlockNo));
            jo.accumulate("Address2_LevelNo", CommonFunctions.convertToString(receiver.Address2_LevelNo));
            jo.accumulate("Address2_UnitNo", CommonFunctions.convertToString(receiver.Address2_UnitNo));
            jo.accumulate("Address2_StreetName", CommonFunctions.convertToString(receiver.Address2_StreetName));
            jo.accumulate("RFID", CommonFunctions.convertToString(receiver.RFID));
            // IsOverrideRFID is sent as a string, like every other field in this body.
            jo.accumulate("IsOverrideRFID", CommonFunctions.convertToString(receiver.IsOverrideRFID));
            jo.accumulate("GSFID", CommonFunctions.convertToString(receiver.GSFID));
            jo.accumulate("PatientCategoryCode", CommonFunctions.convertToString(receiver.PatientCategoryCode));

            String data = jo.toString();
            String urlSuffix = "/ResidentService.svc/SaveResidentBioDataRecord";

            //execute post if online mode, otherwise store the request as an offline update
            if(NetworkHelper.HasAppInOnlineMode) {
                JSONWebServiceAsyncTaskPost task = new JSONWebServiceAsyncTaskPost(
                        data,
                        urlSuffix,
                        jsonWebServiceInterface,
                        requestID,
                        receiver.context);
                task.execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestID, data, urlSuffix, jsonWebServiceInterface, true);
            }

        } catch (Exception e) {
        }
    }

}
