package com.garvotia.hopes.cura.json.webservice;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMDeviceRegistration;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import org.json.JSONObject;

/**
 * Static helpers that each build one JSON request body for a ResidentService.svc endpoint.
 * webServiceId, oCaller and sdmObj.context are passed unchanged to the post, or to the offline
 * queue for saves made while offline.
 */
public class JSONWebService {


    public static void doSaveCognitivelyIntactAssessment(int webServiceId, JSONWebServiceInterface oCaller, SDMWoundManagement.SDMCognitivelyIntactSave sdmObj) {
        // Any exception while building or posting the body is caught and dropped, so oCaller hears
        // nothing from this method in that case. Every method in this class follows the same
        // pattern.
        try {
            JSONObject oJsonObject = new JSONObject();

            // The JSON key names are what the service sees, and the Java field names do not have
            // to match them. For example, canPointPainDetail goes out as CanPointWherePainDetail.
            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            // ClientTypeID is sent as the string "1", not as a number, in every request built
            // here.
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", CommonFunctions.convertToString(sdmObj.residentRefNo));
            oJsonObject.accumulate("PainAssessmentID", CommonFunctions.convertToString(sdmObj.PainAssessmentID));
            oJsonObject.accumulate("AssessmentDate", CommonFunctions.convertToString(sdmObj.assessmentDate));
            oJsonObject.accumulate("Location", CommonFunctions.convertToString(sdmObj.location));
            oJsonObject.accumulate("LocationCoordinate", CommonFunctions.convertToString(sdmObj.locationCoordinate));
            oJsonObject.accumulate("BodyMapPortionCode", CommonFunctions.convertToString(sdmObj.bodyMapPortionCode));

            oJsonObject.accumulate("Diagnosis", CommonFunctions.convertToString(sdmObj.diagnosis));
            oJsonObject.accumulate("VitalSignTemperature", CommonFunctions.convertToString(sdmObj.vitalsignTemperature));
            oJsonObject.accumulate("VitalSignRespirationRate", CommonFunctions.convertToString(sdmObj.vitalsignRespirationRate));
            oJsonObject.accumulate("VitalSignHeartRate", CommonFunctions.convertToString(sdmObj.vitalsignHeartRate));
            oJsonObject.accumulate("VitalSignDiastolicBP", CommonFunctions.convertToString(sdmObj.vitalsignDiastolicBP));
            oJsonObject.accumulate("VitalSignSystolicBP", CommonFunctions.convertToString(sdmObj.vitalsignSystolicBP));
            oJsonObject.accumulate("VitalSignSp02", CommonFunctions.convertToString(sdmObj.vitalsignSp02));
            oJsonObject.accumulate("CanPointWherePainIs", CommonFunctions.convertToString(sdmObj.canPointWherePainIs));
            oJsonObject.accumulate("CanPointWherePainDetail", CommonFunctions.convertToString(sdmObj.canPointPainDetail));
            oJsonObject.accumulate("PainRadiateDetail", CommonFunctions.convertToString(sdmObj.painRadiateDetail));
            oJsonObject.accumulate("Remarks", CommonFunctions.convertToString(sdmObj.remarks));
            oJsonObject.accumulate("CheckedBy", CommonFunctions.convertToString(sdmObj.checkedBy));

            oJsonObject.accumulate("DynamicItemDetails", CommonFunctions.convertToString(sdmObj.dynamicItems));
            oJsonObject.accumulate("ImageName", CommonFunctions.convertToString(sdmObj.imageName));

            // The body is serialised once, and that same string is used by whichever branch below
            // runs.
            String paramJSON = oJsonObject.toString();

            // When online, the body is posted now. When offline, the same body and endpoint path
            // go to the offline update helper instead, so the two path strings must stay
            // identical.
            if (NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/SaveCognitivelyIntactRecord", oCaller, webServiceId, sdmObj.context).execute();
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webServiceId, paramJSON, "/ResidentService.svc/SaveCognitivelyIntactRecord", oCaller, true, "");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sends the body map image as its own request, separate from the assessment record save.
     */
    public static void doSaveCognitivelyIntactAssessmentBodyMapImage(int webServiceId, JSONWebServiceInterface oCaller, SDMWoundManagement.SDMCognitivelyIntactSaveBodyMapImage sdmObj) {
        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("ImageString", CommonFunctions.convertToString(sdmObj.imageString));
            oJsonObject.accumulate("DocumentSaveName", CommonFunctions.convertToString(sdmObj.documentSaveName));

            String paramJSON = oJsonObject.toString();

            if (NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/SaveCognitivelyIntactBodyMapImage", oCaller, webServiceId, sdmObj.context).execute();
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webServiceId, paramJSON, "/ResidentService.svc/SaveCognitivelyIntactBodyMapImage", oCaller, true, "");
            }
        } catch (Exception ex) {
        }
    }

    public static void doDeleteCognitivelyIntactAssessment(int webServiceId, JSONWebServiceInterface oCaller, SDMWoundManagement.SDMCognitivelyIntactDelete sdmObj) {
        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PainAssessmentID", CommonFunctions.convertToString(sdmObj.painAssessmentID));

            String paramJSON = oJsonObject.toString();
            // Deletes have no offline branch and are always posted directly, whatever
            // NetworkHelper.HasAppInOnlineMode says.
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/DeleteCognitivelyIntactRecord", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Fetches cognitively impaired pain assessment records for one resident, or answers from the
     * cache helper.
     */
    public static void doGetCognitivelyImpaired(int webServiceId, JSONWebServiceInterface oCaller, SDMWoundManagement.SDMCognitivelyImpairedGet sdmObj, boolean isRetry) {
        //SDMCognitivelyImpairedGet
        String residentRefNo = CommonFunctions.convertToString(sdmObj.residentRefNo);
        // A true result means the cache helper has dealt with this request, and no post is made.
        // The lookup gets webServiceId, the resident reference, two empty strings and isRetry. It
        // runs before the try block, so anything it throws reaches the caller.
        if (WebServiceCacheHelper.GetJsonCachedResponse(webServiceId, residentRefNo, "", "", oCaller, isRetry))
            return;

        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", residentRefNo);

            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/GetCognitivelyImpairedPainAssessmentRecord", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    public static void doSaveCognitivelyImpairedAssessment(int webServiceId, JSONWebServiceInterface oCaller, SDMWoundManagement.SDMCognitivelyImpairedSave sdmObj) {
        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", CommonFunctions.convertToString(sdmObj.residentRefNo));
            oJsonObject.accumulate("PainAssessmentID", CommonFunctions.convertToString(sdmObj.painAssessmentID));
            oJsonObject.accumulate("AssessmentDate", CommonFunctions.convertToString(sdmObj.assessmentDate));

            oJsonObject.accumulate("Diagnosis", CommonFunctions.convertToString(sdmObj.diagnosis));
            oJsonObject.accumulate("VitalSignBaseLineRespirationRate", CommonFunctions.convertToString(sdmObj.vitalSignBaseLineRespirationRate));
            oJsonObject.accumulate("VitalSignBaseLineHeartRate", CommonFunctions.convertToString(sdmObj.vitalSignBaseLineHeartRate));
            oJsonObject.accumulate("VitalSignBaseLineSystolicBP", CommonFunctions.convertToString(sdmObj.vitalSignBaseLineSystolicBP));
            oJsonObject.accumulate("VitalSignTemperature", CommonFunctions.convertToString(sdmObj.vitalSignTemperature));
            oJsonObject.accumulate("VitalSignRespirationRate", CommonFunctions.convertToString(sdmObj.vitalSignRespirationRate));
            oJsonObject.accumulate("VitalSignHeartRate", CommonFunctions.convertToString(sdmObj.vitalSignHeartRate));
            oJsonObject.accumulate("VitalSignDiastolicBP", CommonFunctions.convertToString(sdmObj.vitalSignDiastolicBP));
            oJsonObject.accumulate("VitalSignSystolicBP", CommonFunctions.convertToString(sdmObj.vitalSignSystolicBP));
            oJsonObject.accumulate("VitalSignSp02", CommonFunctions.convertToString(sdmObj.vitalSignSp02));
            oJsonObject.accumulate("TotalScore", CommonFunctions.convertToString(sdmObj.totalScore));
            oJsonObject.accumulate("CheckedBy", CommonFunctions.convertToString(sdmObj.checkedBy));

            oJsonObject.accumulate("DynamicItemDetails", CommonFunctions.convertToString(sdmObj.dynamicItems));

            String paramJSON = oJsonObject.toString();

            if (NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/SaveCognitivelyImpairedRecord", oCaller, webServiceId, sdmObj.context).execute();
            else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webServiceId, paramJSON, "/ResidentService.svc/SaveCognitivelyImpairedRecord", oCaller, true, "");
            }
        } catch (Exception ex) {
        }
    }

    //----------------------Mental Capacity Toolkit ---------------------------------

    public static void doGetMentalCapacityToolkit(int webServiceId, JSONWebServiceInterface oCaller, SDMMentalCapacity.SDMMentalCapacityToolKitGet sdmObj, boolean isRetry) {
        //SDMMentalCapacityToolKitGet
        String residentRefNo = CommonFunctions.convertToString(sdmObj.residentRefNo);
        String mcaId= CommonFunctions.convertToString(sdmObj.mcaId);

        // Only webServiceId and the resident reference go into the cache lookup. mcaId, the date
        // range and LastHistoryCount do not, so requests for one resident with different MCAId
        // values get the same lookup.
        if (WebServiceCacheHelper.GetJsonCachedResponse(webServiceId, residentRefNo, "", "", oCaller, isRetry))
            return;

        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", residentRefNo);
            oJsonObject.accumulate("MCAId", mcaId);

            // Null, empty or whitespace-only dates are sent as "", so StartDate is always in the
            // body. For example, "   " goes out as "". Android's JSONObject leaves a key out when
            // accumulate is given null, so passing the field straight through could drop the key.
            if(Strings.isEmptyOrWhitespace(sdmObj.startDate))
                oJsonObject.accumulate("StartDate", "");
            else
                oJsonObject.accumulate("StartDate", sdmObj.startDate);

            if(Strings.isEmptyOrWhitespace(sdmObj.endDate))
                oJsonObject.accumulate("EndDate", "");
            else
                oJsonObject.accumulate("EndDate", sdmObj.endDate);

            oJsonObject.accumulate("LastHistoryCount", sdmObj.LastHistoryCount);

            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/GetMentalCapacityToolkitRecord", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    /**
     * List request for one resident. Unlike the single-record getter, it carries no MCAId.
     */
    public static void doGetMentalCapacityToolkitList(int webServiceId, JSONWebServiceInterface oCaller, SDMMentalCapacity.SDMMentalCapacityToolKitListGet sdmObj, boolean isRetry) {
        String residentRefNo = CommonFunctions.convertToString(sdmObj.residentRefNo);

        if (WebServiceCacheHelper.GetJsonCachedResponse(webServiceId, residentRefNo, "", "", oCaller, isRetry))
            return;

        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", residentRefNo);

            if(Strings.isEmptyOrWhitespace(sdmObj.startDate))
                oJsonObject.accumulate("StartDate", "");
            else
                oJsonObject.accumulate("StartDate", sdmObj.startDate);

            if(Strings.isEmptyOrWhitespace(sdmObj.endDate))
                oJsonObject.accumulate("EndDate", "");
            else
                oJsonObject.accumulate("EndDate", sdmObj.endDate);

            oJsonObject.accumulate("LastHistoryCount", sdmObj.LastHistoryCount);

            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/GetMentalCapacityToolkitRecordList", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Unlike the other getters in this class, there is no cache lookup here; every call posts a
     * fresh request.
     */
    public static void doGetMentalCapacityToolkitDetail(int webServiceId, JSONWebServiceInterface oCaller, SDMMentalCapacity.SDMMentalCapacityToolKitGetDetail sdmObj, boolean isRetry) {
        //SDMMentalCapacityToolKitGetDetail
        String residentRefNo = CommonFunctions.convertToString(sdmObj.residentRefNo);
        String mcaId= CommonFunctions.convertToString(sdmObj.mcaId);

        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", residentRefNo);
            oJsonObject.accumulate("MCAId", mcaId);

            if(Strings.isEmptyOrWhitespace(sdmObj.startDate))
                oJsonObject.accumulate("StartDate", "");
            else
                oJsonObject.accumulate("StartDate", sdmObj.startDate);

            if(Strings.isEmptyOrWhitespace(sdmObj.endDate))
                oJsonObject.accumulate("EndDate", "");
            else
                oJsonObject.accumulate("EndDate", sdmObj.endDate);

            oJsonObject.accumulate("LastHistoryCount", sdmObj.LastHistoryCount);


            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/GetMentalCapacityToolkitRecordDetail", oCaller, webServiceId, sdmObj.context).execute();

        } catch (Exception ex) {
        }
    }

    public static void doSaveMentalCapacityToolkit(int webServiceId, JSONWebServiceInterface oCaller, SDMMentalCapacity.SDMMentalCapacityToolKitSave sdmObj) {
        //SDMMentalCapacityToolKitSave
        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            // PatientReferenceNo, Data and FileUploadUniqueID are sent as given, without going
            // through convertToString as the resident reference does elsewhere.
            oJsonObject.accumulate("PatientReferenceNo", sdmObj.patientReferenceNo);
            oJsonObject.accumulate("Data", sdmObj.data);
            oJsonObject.accumulate("FileUploadUniqueID", sdmObj.fileUploadUniqueID);

            String paramJSON = oJsonObject.toString();

            if (NetworkHelper.HasAppInOnlineMode)
                new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/SaveMentalCapacityToolkitRecord", oCaller, webServiceId, sdmObj.context).execute();
            else {
                // Uses the five-argument offline overload, without the trailing "" that the other
                // saves pass.
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(webServiceId, paramJSON, "/ResidentService.svc/SaveMentalCapacityToolkitRecord", oCaller, true);
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Sends the same body fields to the same endpoint as doGetMentalCapacityToolkitList.
     */
    public static void doGetDolsV2List(int webServiceId, JSONWebServiceInterface oCaller, SDMMentalCapacity.SDMMentalCapacityToolKitListGet sdmObj, boolean isRetry) {
        //SDMMentalCapacityToolKitListGet
        String residentRefNo = CommonFunctions.convertToString(sdmObj.residentRefNo);

        if (WebServiceCacheHelper.GetJsonCachedResponse(webServiceId, residentRefNo, "", "", oCaller, isRetry))
            return;

        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", residentRefNo);

            if(Strings.isEmptyOrWhitespace(sdmObj.startDate))
                oJsonObject.accumulate("StartDate", "");
            else
                oJsonObject.accumulate("StartDate", sdmObj.startDate);

            if(Strings.isEmptyOrWhitespace(sdmObj.endDate))
                oJsonObject.accumulate("EndDate", "");
            else
                oJsonObject.accumulate("EndDate", sdmObj.endDate);

            oJsonObject.accumulate("LastHistoryCount", sdmObj.LastHistoryCount);

            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/GetMentalCapacityToolkitRecordList", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    /**
     * The body carries only the resident reference, the date range and LastHistoryCount, with no
     * record id.
     */
    public static void doGetDolsV2Details(int webServiceId, JSONWebServiceInterface oCaller, SDMMentalCapacity.SDMDolsV2Get sdmObj, boolean isRetry) {
        String residentRefNo = CommonFunctions.convertToString(sdmObj.residentRefNo);

        if (WebServiceCacheHelper.GetJsonCachedResponse(webServiceId, residentRefNo, "", "", oCaller, isRetry))
            return;

        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("PatientReferenceNo", residentRefNo);


            if(Strings.isEmptyOrWhitespace(sdmObj.startDate))
                oJsonObject.accumulate("StartDate", "");
            else
                oJsonObject.accumulate("StartDate", sdmObj.startDate);

            if(Strings.isEmptyOrWhitespace(sdmObj.endDate))
                oJsonObject.accumulate("EndDate", "");
            else
                oJsonObject.accumulate("EndDate", sdmObj.endDate);

            oJsonObject.accumulate("LastHistoryCount", sdmObj.LastHistoryCount);

            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/GetDolsDetails", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    /**
     * No cache lookup and no offline branch: the request is posted directly whatever the online
     * mode.
     */
    public static void doGetDeviceRegistration(int webServiceId, JSONWebServiceInterface oCaller, SDMDeviceRegistration.SDMGetDeviceRegistrationStatus sdmObj, boolean isRetry) {
        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("DeviceIdentifier", sdmObj.deviceIdentifier);
            oJsonObject.accumulate("DeviceOSVersionCodeName", sdmObj.deviceOSVersionCodeName);
            oJsonObject.accumulate("DeviceOSVersionApiLevel", sdmObj.deviceOSVersionApiLevel);
            oJsonObject.accumulate("InstalledCuraVersionName", sdmObj.installedCuraVersionName);

            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/GetDeviceActivationStatusRecord", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Like the registration status request, this is always posted directly and never queued
     * offline.
     */
    public static void doSaveDeviceActivation(int webServiceId, JSONWebServiceInterface oCaller, SDMDeviceRegistration.SDMSaveDeviceActivationRequest sdmObj, boolean isRetry) {
        try {
            JSONObject oJsonObject = new JSONObject();

            oJsonObject.accumulate("TokenID", sdmObj.tokenId);
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("DeviceIdentifier", sdmObj.deviceIdentifier);
            oJsonObject.accumulate("OS", sdmObj.os);
            oJsonObject.accumulate("DeviceName", sdmObj.deviceName);
            oJsonObject.accumulate("DeviceModel", sdmObj.deviceModel);
            oJsonObject.accumulate("DeviceGivenName", sdmObj.deviceGivenName);
            oJsonObject.accumulate("DeviceOSVersionCodeName", sdmObj.deviceOSVersionCodeName);
            oJsonObject.accumulate("DeviceOSVersionApiLevel", sdmObj.deviceOSVersionApiLevel);
            oJsonObject.accumulate("InstalledCuraVersionName", sdmObj.installedCuraVersionName);


            String paramJSON = oJsonObject.toString();

            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/SaveDeviceActivationRequestRecord", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }
    }

    public static void doSaveRemoteWipeDoneStatus(int webServiceId, JSONWebServiceInterface oCaller, SDMDeviceRegistration.SDMSaveRemoteWipeDoneStatus sdmObj) {
        try {
            JSONObject oJsonObject = new JSONObject();

            // This is the only method here that passes tokenId through convertToString.
            oJsonObject.accumulate("TokenID", CommonFunctions.convertToString(sdmObj.tokenId));
            oJsonObject.accumulate("ClientTypeID", "1");
            oJsonObject.accumulate("DeviceIdentifier", sdmObj.deviceIdentifier);
            String paramJSON = oJsonObject.toString();
            new JSONWebServiceAsyncTaskPost(paramJSON, "/ResidentService.svc/SaveRemoteWipeDoneStatus", oCaller, webServiceId, sdmObj.context).execute();
        } catch (Exception ex) {
        }

    }

}
