package com.garvotia.hopes.cura.json.webservice;

import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport;
import com.garvotia.hopes.cura.model.request.SDMResidentOfTheDay;
import com.garvotia.hopes.cura.model.request.SDMTimeLine;
import com.garvotia.hopes.cura.model.request.SDMToDoListContainer;
import com.garvotia.hopes.cura.model.request.SDMWeightMonitoringReport;
import com.garvotia.hopes.cura.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static builders for ResidentService requests. Every request starts with TokenID and ClientTypeID
 * "1", is serialised to text, and is handed to JSONWebServiceAsyncTaskPost together with the
 * caller's actionID. Keys are matched by the server as written, so spelling differences between
 * endpoints must be kept. Any field that is null is left out of the JSON entirely.
 */
public class JSONWebService {
    public static final String TAG;

    /**
     * Saves a repositioning record. It is posted when online and queued through
     * WebServiceOfflineUpdateHelper when offline. Any exception is swallowed, so a failure sends
     * nothing and gives no sign from here.
     */
    public static void doSaveRepositioning(int actionID, JSONWebServiceInterface jsonWSI, RequestBedSoreTurning.SaveRepostioning req)
    {
        CommonFunctions.convertToString(req.PatientReferenceNo);

        try {
            JSONObject json = new JSONObject();
            //common
            json.accumulate("TokenID", req.tokenId);
            json.accumulate("ClientTypeID", "1");

            json.accumulate("PatientReferenceNo", req.PatientReferenceNo);
            json.accumulate("DateOfAssessment", req.DateOfAssessment);

            json.accumulate("TodoListID", req.TodoListID);
            json.accumulate("TaskDetailID", req.TaskDetailID);

            json.accumulate("AssignedToIDs", req.AssignedToIDs);
            json.accumulate("CurrentPositionID", req.CurrentPositionID);
            json.accumulate("NextPositionID", req.NextPositionID);

            json.accumulate("Remarks", req.Remarks);
            json.accumulate("NoOfWitnesses", req.NoOfWitnesses);
            json.accumulate("CurrentPositionName", req.CurrentPositionName);
            json.accumulate("NextPositionName", req.NextPositionName);

            json.accumulate("Witness1FileName", req.Witness1FileName);
            json.accumulate("Witness1URLName", req.Witness1URLName);

            json.accumulate("Witness2FileName", req.Witness2FileName);
            json.accumulate("Witness2URLName", req.Witness2URLName);

            json.accumulate("Witness3FileName", req.Witness3FileName);
            json.accumulate("Witness3URLName", req.Witness3URLName);

            json.accumulate("WitnessName1", req.WitnessName1);
            json.accumulate("WitnessName2", req.WitnessName2);
            json.accumulate("WitnessName3", req.WitnessName3);

            json.accumulate("Status", req.Status);
            json.accumulate("DeferredInMinutes", req.DeferredInMinutes);
            json.accumulate("ReAssignToStaffIDs", req.reAssignToStaffIDs);
            String txt = json.toString();

            String methodName = "/ResidentService.svc/SaveRepositioningRecord";

            // Only save calls branch on online mode. When offline, the same JSON text, method path
            // and actionID are queued instead of posted, so the offline queue sees exactly the
            // payload an online post would send.
            if(NetworkHelper.HasAppInOnlineMode){
                new JSONWebServiceAsyncTaskPost(txt, methodName, jsonWSI, actionID, req.context)
                        .execute();
            }else{
                //offline user sends json object that was created from above
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(actionID, txt, methodName, jsonWSI, true );
            }

        }
        catch (Exception e)
        {
        }
    }


    /**
     * Reassigns a repositioning task. It always posts, whatever the online mode. Exceptions are
     * swallowed.
     */
    public static void doReAssignReposition(int actionId, JSONWebServiceInterface jsonWSI,
                                            RequestBedSoreTurning.SDMRepositioningReassign req){
        try{
            JSONObject json = new JSONObject();

            json.accumulate("TokenID", req.tokenId);
            json.accumulate("ClientTypeID", "1");

            json.accumulate("RecordID", CommonFunctions.convertToString(req.recordID));
            json.accumulate("ReAssignToStaffIDs", CommonFunctions.convertToString(req.reAssignToStaffIDs));
            json.accumulate("TaskDetailID", CommonFunctions.convertToString(req.TaskDetailID));
            json.accumulate("ReAssignToStaffIDs", CommonFunctions.convertToString(req.reAssignToStaffIDs));

            String jsonText = json.toString();
            String methodName = "/ResidentService.svc/RepositioningReassignTask";
            new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionId, req.context).execute();
        }catch (Exception e){ }

    }

    /**
     * Defers a repositioning task by the given minutes. The key is "DeferInMinutes", unlike
     * "DeferredInMinutes" in the save call. It always posts, and exceptions are swallowed.
     */
    public static void doDeferReposition(int actionId, JSONWebServiceInterface jsonWSI,
                                         RequestBedSoreTurning.SDMSaveRepositioningsDefer req){
        try{
            JSONObject json = new JSONObject();

            json.accumulate("TokenID", req.tokenId);
            json.accumulate("ClientTypeID", "1");
            json.accumulate("RecordID", CommonFunctions.convertToString(req.recordID));
            json.accumulate("TaskID", req.taskId);
            json.accumulate("TaskDetailID", req.TaskDetailID);
            json.accumulate("AssignedToIDs", req.AssignedToIDs);
            json.accumulate("Remarks", req.remarks);
            json.accumulate("DeferInMinutes", req.deferedByMinutes);

            String jsonText = json.toString();

            String methodName = "/ResidentService.svc/RepositioningDeferTask";
            new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionId, req.context).execute();
        }catch (Exception e){ }

    }

    /**
     * Cancels a repositioning task. Unlike defer, it sends no RecordID. It always posts, and
     * exceptions are swallowed.
     */
    public static void doCancelReposition(int actionId, JSONWebServiceInterface jsonWSI,
                                          RequestBedSoreTurning.SDMSaveRepositioningsCancel req){
        try{
            JSONObject json = new JSONObject();

            json.accumulate("TokenID", req.tokenId);
            json.accumulate("ClientTypeID", "1");

            json.accumulate("TaskID", req.taskId);
            json.accumulate("TaskDetailID", req.TaskDetailID);
            json.accumulate("AssignedToIDs", req.AssignedToIDs);
            json.accumulate("Remarks", req.remarks);

            String jsonText = json.toString();
            String methodName = "/ResidentService.svc/RepositioningCancelTask";
            new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionId, req.context).execute();
        }catch (Exception e){ }

    }


    /**
     * Fetches one page of alerts for a resident. A cached response takes the place of the request.
     */
    public static void doGetAlertList (int actionID, JSONWebServiceInterface jsonWSI, SDMAlerts.SDMAlertsGet req, boolean skipProgressDialog)
    {
        // Only actionID and the resident number go into the cache lookup. Page, dates and
        // LastHistoryCount play no part in it. A true result ends the call here with no request.
        if(WebServiceCacheHelper.GetJsonCachedResponse(actionID, CommonFunctions.convertToString(req.residentRefNo), "", "", jsonWSI, skipProgressDialog))
        {
            //false to proceed with webservice call
        }else
        {
            try {
                JSONObject json = new JSONObject();

                json.accumulate("TokenID", req.tokenId);
                json.accumulate("ClientTypeID", "1");

                json.accumulate("PatientReferenceNo", req.residentRefNo);
                json.accumulate("currentPage", req.currentPage);
                // Strings.isEmptyOrWhitespace treats null as empty, so a missing date is sent as
                // "". Android's accumulate drops a key whose value is null, so without this check
                // the key would vanish.
                json.accumulate("StartDate", Strings.isEmptyOrWhitespace(req.startDate) ? "" : req.startDate);
                json.accumulate("EndDate", Strings.isEmptyOrWhitespace(req.endDate) ? "" : req.endDate);
                json.accumulate("LastHistoryCount", req.LastHistoryCount);

                String methodName = "/ResidentService.svc/GetAlertsList";
                String jsonText = json.toString();
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();
            } catch (Exception ex) {
            }

        }


    }

    /**
     * Acknowledges alerts. AlertIDs are sent as a single string. The request is posted when online
     * and queued when offline.
     */
    public static void doSaveAlertAcknowledge (int actionID, JSONWebServiceInterface jsonWSI,SDMAlerts.SDMAlertAckSave req)
    {
        try {
            JSONObject json = new JSONObject();

            json.accumulate("TokenID", req.tokenId);
            json.accumulate("ClientTypeID", "1");

            json.accumulate("PatientReferenceNo", req.PatientReferenceNo);
            json.accumulate("AlertIDs", CommonUtils.convertString(req.AlertIDs));

            String methodName = "/ResidentService.svc/SaveAlertAcknowledge";
            String jsonText = json.toString();

            if(NetworkHelper.HasAppInOnlineMode){
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();
            }else{
                //offline user sends json object that was created from above
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(actionID, jsonText, methodName, jsonWSI, true );

            }

        } catch (Exception ex)
        { }

    }

    /**
     * Fetches a resident's timeline for one date. Only JSONException is caught here, so runtime
     * errors from the cache lookup or the request reach the caller.
     */
    public static void doGetTimeLineHistory (int actionID, JSONWebServiceInterface jsonWSI,SDMTimeLine.SDMTimeLineHistoryGet req, boolean skipProgressDialog)
    {
        String tokenStr = req.tokenId;
        try
        {


            if(WebServiceCacheHelper.GetJsonCachedResponse(actionID, CommonFunctions.convertToString(req.residentRefNo), "", "", jsonWSI, skipProgressDialog))
            {
                //false to proceed with webservice call
            }else
            {

                JSONObject json = new JSONObject();

                json.accumulate("TokenID", tokenStr);
                json.accumulate("ClientTypeID", "1");

                json.accumulate("PatientReferenceNo", req.residentRefNo);
                json.accumulate("TimeLineDate", req.timeLineDate);

                String methodName = "/ResidentService.svc/GetResidentTimeLineHistory";
                String jsonText = json.toString();
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();

            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Fetches to-do list auto notes for a resident, trying the cache first. Exceptions are
     * swallowed.
     */
    public static void doGetTodoListAutoNotes(int actionID, JSONWebServiceInterface jsonWSI,SDMToDoListContainer.SDMToDoListAutonotesGet req, boolean skipProgressDialog)
    {
        try
        {
            if(WebServiceCacheHelper.GetJsonCachedResponse(actionID, CommonFunctions.convertToString(req.residentRefNo), "", "", jsonWSI, skipProgressDialog))
            {  //false to proceed with webservice call
            }
            else
            {

                JSONObject json = new JSONObject();

                json.accumulate("TokenID", req.tokenId);
                json.accumulate("ClientTypeID", "1");

                json.accumulate("PatientReferenceNo", req.residentRefNo);
                json.accumulate("LastHistoryCount", req.LastHistoryCount);

                String methodName = "/ResidentService.svc/GetTodoListAutonotes";
                String jsonText = json.toString();
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();

            }
        } catch (Exception ex)
        {  }

    }

    /**
     * Fetches care plan entries for the daily report over an optional date range. Only
     * JSONException is caught, and it is logged.
     */
    public static void doGetCarePlanForDailyReport(int actionID, JSONWebServiceInterface jsonWSI, SDMCarePlanForDailyReport.SDMCarePlanForDailyReportGet req, boolean skipProgressDialog )
    {
        String tokenStr = req.tokenId;
        if(WebServiceCacheHelper.GetJsonCachedResponse(actionID, CommonFunctions.convertToString(req.residentRefNo), "", "", jsonWSI, skipProgressDialog))
        {
            //false to proceed with webservice call
        }else
        {
            try
            {
                JSONObject json = new JSONObject();

                json.accumulate("TokenID", tokenStr);
                json.accumulate("ClientTypeID", "1");
                json.accumulate("PatientReferenceNo", req.residentRefNo);
                json.accumulate("StartDate", Strings.isEmptyOrWhitespace(req.startDate) ? "" : req.startDate);
                json.accumulate("EndDate", Strings.isEmptyOrWhitespace(req.endDate) ? "" : req.endDate);
                json.accumulate("LastHistoryCount", req.LastHistoryCount);

                String methodName = "/ResidentService.svc/GetCarePlanForDailyReport";
                String jsonText = json.toString();
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();

            }
            catch (JSONException e)
            {
                Log.d(TAG, e.getMessage(), e);
            }

        }

    }

    /**
     * Fetches the weight monitoring report. The cache lookup sits inside the try, so errors from
     * it are logged rather than thrown.
     */
    public static void doGetWeightMonitoringReport(int actionId, JSONWebServiceInterface jsonWSI, SDMWeightMonitoringReport.SDMWeightMonitoringGet req, boolean skipProgressDialog)  {

        try{
            if(WebServiceCacheHelper.GetJsonCachedResponse(actionId, CommonFunctions.convertToString(req.PatientReferenceNo), "", "", jsonWSI, skipProgressDialog))
            {
                //false to proceed with webservice call
            }
            else
            {
                JSONObject json = new JSONObject();

                json.accumulate("TokenID", req.tokenId);
                json.accumulate("ClientTypeID", "1");

                // This endpoint takes the resident number under "ResidentRefNo", not
                // "PatientReferenceNo".
                json.accumulate("ResidentRefNo", req.PatientReferenceNo);
                // This endpoint gets dates through convertToString instead of the empty check used
                // by the other history calls.
                json.accumulate("StartDate", CommonFunctions.convertToString(req.startDate));
                json.accumulate("EndDate", CommonFunctions.convertToString(req.endDate));
                json.accumulate("LastHistoryCount", req.LastHistoryCount);

                String methodName = "/ResidentService.svc/GetWeightMonitoringReport";
                String jsonText = json.toString();
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionId, req.context).execute();
            }
        }catch (Exception e){
            Log.d(TAG, e.getMessage(), e);
        }
    }


    /**
     * Fetches resident-of-the-day history over an optional date range, trying the cache first.
     */
    public static void doGetResidentOfTheDayHistory(int actionID, JSONWebServiceInterface jsonWSI, SDMResidentOfTheDay.ResidentOfTheDayHistoryGet req, boolean skipProgressDialog) {

        String tokenStr = req.tokenId;

        if(WebServiceCacheHelper.GetJsonCachedResponse(actionID, CommonFunctions.convertToString(req.residentRefNo), "", "", jsonWSI, skipProgressDialog))
        {
            //false to proceed with webservice call
        }else
        {

            try
            {
                JSONObject json = new JSONObject();

                json.accumulate("TokenID", tokenStr);
                json.accumulate("ClientTypeID", "1");

                json.accumulate("PatientReferenceNo", req.residentRefNo);
                json.accumulate("StartDate", Strings.isEmptyOrWhitespace(req.startDate) ? "" : req.startDate);
                json.accumulate("EndDate", Strings.isEmptyOrWhitespace(req.endDate) ? "" : req.endDate);
                json.accumulate("LastHistoryCount", req.LastHistoryCount);


                String methodName = "/ResidentService.svc/GetResidentOfTheDayHistory";
                String jsonText = json.toString();
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();

            } catch (JSONException e) {
                Log.d(TAG, e.getMessage(), e);
            }

        }

    }

    /**
     * Fetches one resident-of-the-day record by RecordID. The cache lookup is keyed by resident
     * only.
     */
    public static void doGetResidentOfTheDayDetails(int actionID, JSONWebServiceInterface jsonWSI, SDMResidentOfTheDay.ResidentOfTheDayDetailsGet req, boolean skipProgressDialog) {

        String tokenStr = req.tokenId;

        if(WebServiceCacheHelper.GetJsonCachedResponse(actionID, CommonFunctions.convertToString(req.residentRefNo), "", "", jsonWSI, skipProgressDialog))
        {
            //false to proceed with webservice call
        }else
        {

            try
            {
                JSONObject json = new JSONObject();

                json.accumulate("TokenID", tokenStr);
                json.accumulate("ClientTypeID", "1");

                json.accumulate("PatientReferenceNo", req.residentRefNo);
                json.accumulate("RecordID", req.RecordID);


                String methodName = "/ResidentService.svc/GetResidentOfTheDayDetails";
                String jsonText = json.toString();
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();

            } catch (JSONException e) {
                Log.d(TAG, e.getMessage(), e);
            }

        }

    }

    /**
     * Saves a resident-of-the-day record and its question answers. Weights are converted before
     * sending. The request is posted when online and queued when offline. Any exception is logged
     * and the save is dropped.
     */
    public static void doSaveResidentOfTheDayDetails(int actionID, JSONWebServiceInterface jsonWSI, SDMResidentOfTheDay.SDMResidentOfTheDaySave req) {

        try
        {
            JSONObject json = new JSONObject();

            json.accumulate("TokenID", req.tokenId);
            json.accumulate("ClientTypeID", "1");
            json.accumulate("PatientReferenceNo", req.PatientReferenceNo);
            json.accumulate("RecordID", req.RecordID);
            json.accumulate("DateOfAssessment", req.DateAssessment);
            json.accumulate("Status", req.Status);
            json.accumulate("NextReviewBy", convertToString(req.NextReviewBy));
            json.accumulate("NextReviewDate", convertToString(req.NextReviewDate));

            JSONArray jarray = new JSONArray();
            // A null or empty list still sends "Items" as an empty array, so the key is always
            // present.
            if(req.Items!= null && req.Items.size() > 0)
            {
                for(SDMResidentOfTheDay.Items item : req.Items)
                {
                    JSONObject jRecord = new JSONObject();
                    JSONObject jAnswer = new JSONObject();
                    // An item without an answer still goes out with its QuestionID and an empty
                    // AnswerItem object.
                    if(item.AnswerItem != null)
                    {
                        jAnswer.accumulate("IsCompleted", convertToString(item.AnswerItem.IsCompleted));
                        jAnswer.accumulate("ActionTaken", convertToString(item.AnswerItem.ActionTaken));

                        jAnswer.accumulate("CompletedBySignature", convertToString(item.AnswerItem.CompletedBySignature));
                        jAnswer.accumulate("CompletedBy", convertToString(item.AnswerItem.CompletedBy));
                        jAnswer.accumulate("CompletedDate", convertToString(item.AnswerItem.CompletedDate));

                        jAnswer.accumulate("ReviewedBySignature", convertToString(item.AnswerItem.ReviewedBySignature));
                        jAnswer.accumulate("ReviewedBy", convertToString(item.AnswerItem.ReviewedBy));
                        jAnswer.accumulate("ReviewedDate", convertToString(item.AnswerItem.ReviewedDate));

                        jAnswer.accumulate("IsWeight", item.AnswerItem.IsWeight);
                        // The weight given in kilograms wins. When it is above zero, the pounds
                        // value is recalculated from it and any pounds value already set is
                        // overwritten. Pounds are used only when kilograms is zero or less. If
                        // both are zero or less, neither is changed. This writes back into the
                        // caller's item, so the request object is changed after the call.
                        if(item.AnswerItem.PreviousWeightInKG > 0)
                        {
                            item.AnswerItem.PreviousWeightInLBs = CommonFunctions.KGToLB((float) item.AnswerItem.PreviousWeightInKG);
                            // Rounding goes through a formatted string and back to double. The
                            // value sent is the rounded one, not the raw conversion.
                            item.AnswerItem.PreviousWeightInLBs = Double.parseDouble(CommonFunctions.formatDouble(item.AnswerItem.PreviousWeightInLBs, 1));    //to 1 decimal place only
                        }else  if(item.AnswerItem.PreviousWeightInLBs > 0)
                        {
                            item.AnswerItem.PreviousWeightInKG = CommonFunctions.LBToKG((float) item.AnswerItem.PreviousWeightInLBs);
                            item.AnswerItem.PreviousWeightInKG = Double.parseDouble(CommonFunctions.formatDouble(item.AnswerItem.PreviousWeightInKG, 1));    //to 1 decimal place only
                        }
                        // If a weight is NaN or infinite, org.json throws JSONException here. The
                        // catch below then drops the whole save, so nothing is posted or queued.
                        jAnswer.accumulate("PreviousWeightInKG", item.AnswerItem.PreviousWeightInKG);
                        jAnswer.accumulate("PreviousWeightInLBs", item.AnswerItem.PreviousWeightInLBs);

                        // Current weights are sent as given, with no conversion between kilograms
                        // and pounds.
                        jAnswer.accumulate("CurrentWeightInKG", item.AnswerItem.CurrentWeightInKG);
                        jAnswer.accumulate("CurrentWeightInLBs", item.AnswerItem.CurrentWeightInLBs);
                        jAnswer.accumulate("BMI", item.AnswerItem.BMI);
                        jAnswer.accumulate("MUSTScore", item.AnswerItem.MUSTScore);
                        jAnswer.accumulate("MustNutritionalScoreID", item.AnswerItem.MustNutritionalScoreID);
                    }
                    jRecord.accumulate("QuestionID", item.QuestionID);
                    jRecord.accumulate("AnswerItem", jAnswer);
                    jarray.put(jRecord);
                }
            }

            json.accumulate("Items", jarray);


            String methodName = "/ResidentService.svc/SaveResidentOfTheDayDetails";
            String jsonText = json.toString();

            // The offline queue receives the same JSON text, including the weights that were
            // converted above.
            if(NetworkHelper.HasAppInOnlineMode){
                new JSONWebServiceAsyncTaskPost(jsonText, methodName, jsonWSI, actionID, req.context).execute();
            }else{
                //offline user sends json object that was created from above
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(actionID, jsonText, methodName, jsonWSI, true );

            }

        } catch (Exception ex)
        {
            Log.e(TAG, ex.getMessage(), ex);

        }

    }
}
