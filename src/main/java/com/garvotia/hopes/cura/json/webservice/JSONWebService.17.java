package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.model.json.request.RequestCreateShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestDeleteShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestFetchAvailableSlotForShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestFetchEquipmentForShowerPlanning;
import com.garvotia.hopes.cura.model.json.request.RequestFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestFetchShowerPlannedDates;
import com.garvotia.hopes.cura.model.json.request.RequestGetConsumptionQuestion;
import com.garvotia.hopes.cura.model.json.request.RequestGetMasterLookupByCategoryCode;
import com.garvotia.hopes.cura.model.json.request.RequestGetOrderedMenuSummaryForDay;
import com.garvotia.hopes.cura.model.json.request.RequestGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.request.RequestGetResidentListByMealID;
import com.garvotia.hopes.cura.model.json.request.RequestGetShowerInFloor;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateResidentSelectedMenu;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateShowerPlan;
import com.garvotia.hopes.cura.model.json.request.RequestUpdateShowerPlanAsDone;
import com.garvotia.hopes.cura.model.request.RequestMedicationReturnConfirm;
import com.garvotia.hopes.cura.model.request.RequestResidentTaskAlert;
import com.garvotia.hopes.cura.model.request.RequestSaveFinalWishRecord;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import org.json.JSONObject;

/**
 * Static methods that build and send web service requests for medication, final wish,
 * shower plan and food menu operations. Updates are queued offline when the app is not online.
 */
public class JSONWebService {
    
    public static void doGetMedicationListForAuditReview(int requestCode, JSONWebServiceInterface callingForm
            , SDMMedicationContainer.MedicationListForAuditReview model, boolean forceRefresh) {
        String callerResidentID=model.patientReferenceNo;
        String cacheTokenID="";
        // A cache hit delivers the stored response to callingForm and returns before any request
        // is built. The token ID part of the cache key is always empty here, so every user shares
        // one entry per resident, and forceRefresh decides whether the cache may answer.
        boolean fetchCachedResponseSuccessfully = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, callerResidentID, cacheTokenID, "", callingForm, forceRefresh);
        if (fetchCachedResponseSuccessfully) return;

        try{
            final JSONObject requestJson = new JSONObject();
            // Each key is accumulated only once on a fresh object, so it holds a single value;
            // accumulating the same key again would turn it into a JSON array.
            requestJson.accumulate("TokenID", model.tokenId);
            requestJson.accumulate("ClientTypeID", "1");
            requestJson.accumulate("PatientReferenceNo", model.patientReferenceNo);
            String jsonRequest = requestJson.toString();
            // Any exception thrown while building or starting the request is swallowed, so no
            // request is sent and callingForm gets no callback. The same holds for every method
            // here with an empty catch block.
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetMedicationListForAuditReview", callingForm, requestCode, model.context).execute();
        } catch (Exception ex){

        }
    }
    /**
     * The body carries only the token and client type, so it does not filter by resident; there is
     * no cache lookup.
     */
    public static void doGetDataForMedicationReturnConfirmRecord(int requestCode, JSONWebServiceInterface callingForm
            , RequestMedicationReturnConfirm.GetMedicationForReturnConfirm model) {
        try{
            final JSONObject requestJson = new JSONObject();
            requestJson.accumulate("TokenID", model.tokenId);
            requestJson.accumulate("ClientTypeID", "1");
            String jsonRequest = requestJson.toString();
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetMedicationForReturnConfirmRecord", callingForm, requestCode, model.context).execute();
        } catch (Exception ex){

        }
    }
    /**
     * Always posted directly with no offline queue, even when the app is not in online mode.
     */
    public static void doSaveMedicationReturnRecord(int requestCode, JSONWebServiceInterface callingForm
            , RequestMedicationReturnConfirm.SaveMedicationReturnConfirm model) {
        try{
            final JSONObject requestJson = new JSONObject();
            requestJson.accumulate("TokenID", model.tokenId);
            requestJson.accumulate("ClientTypeID", "1");
            requestJson.accumulate("ReceivedBy", model.receivedByUserID);
            requestJson.accumulate("Remarks", model.remarks);
            // The return detail list is accumulated as the object itself, so its JSON form depends
            // on how JSONObject serializes that type.
            requestJson.accumulate("ReturnMedicineDetails", model.returnDetailList);
            String jsonRequest = requestJson.toString();
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveMedicationReturnConfirmRecord", callingForm, requestCode, model.context).execute();
        } catch (Exception ex){

        }
    }
    /**
     * The caller supplies the finished JSON body, so there is no cache lookup, no exception guard
     * and no offline queue.
     */
    public static void doMedicationReview(int requestCode, Context context, JSONWebServiceInterface callingForm, String jsonRequest){
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveReview", callingForm, requestCode, context).execute();
    }

    public static void doUpdateFinalWishFuneral(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestSaveFinalWishRecord updateModel
            , FinalWishData formData) {

        // The payload is built before the online check so the request sent now and the request
        // queued for later carry the same JSON.
        String jsonRequest = JSONWebService.prepareUpdateFinalWishFuneral(updateModel, formData);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, requestCode, updateModel.context).execute();
        } else {
            // In offline mode the request is stored with its endpoint and sent later, and the
            // queue flag is always true for final wish saves.
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, true);
        }

    }
    public static void doUpdateFinalWishAfterFuneral(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestSaveFinalWishRecord updateModel
            , FinalWishData formData) {

        String jsonRequest = JSONWebService.prepareUpdateFinalWishAfterTheFuneral(updateModel, formData);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, requestCode, updateModel.context).execute();
        } else {
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, true);
        }

    }
    public static void doUpdateFinalWishWill(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestSaveFinalWishRecord updateModel
            , FinalWishData formData) {

        String jsonRequest = JSONWebService.prepareUpdateFinalWishWill(updateModel, formData);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, requestCode, updateModel.context).execute();
        } else {
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, true);
        }

    }
    public static void doUpdateFinalWishSpecialRequest(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestSaveFinalWishRecord updateModel
            , FinalWishData formData) {

        String jsonRequest = JSONWebService.prepareUpdateFinalWishSpecialRequest(updateModel, formData);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, requestCode, updateModel.context).execute();
        } else {
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, true);
        }

    }
    public static void doUpdateFinalWishResuscitation(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestSaveFinalWishRecord updateModel
            , FinalWishData formData) {

        String jsonRequest = JSONWebService.prepareUpdateFinalWishResuscitationRequest(updateModel, formData);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, requestCode, updateModel.context).execute();
        } else {
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, true);
        }

    }
    public static void doUpdateFinalWishDynamicTab(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestSaveFinalWishRecord updateModel
            , FinalWishData formData, int currentTabPosition) {

        // The tab position is passed to the prepare method, so the payload depends on which tab is
        // open. The save still goes to the same SaveFinalWishRecord endpoint as the other final
        // wish updates.
        String jsonRequest = JSONWebService.prepareUpdateFinalWishDynamicTab(updateModel, formData, currentTabPosition);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, requestCode, updateModel.context).execute();
        } else {
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/SaveFinalWishRecord", callingForm, true);
        }

    }

    public static void doFetchResidentTaskAlert(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestResidentTaskAlert updateModel) {
        String jsonRequest = JSONWebService.prepareFetchResidentTaskAlert(updateModel);
        // This request has no offline branch and no cache lookup, so it is posted even when the
        // app is not in online mode.
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetAlertTaskListRecord", callingForm, requestCode, updateModel.context).execute();
    }

    public static void doUpdateShowerPlanAsDone(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestUpdateShowerPlanAsDone updateModel) {

        String jsonRequest = JSONWebService.prepareUpdateShowerPlanAsDone(updateModel);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/UpdateShowerPlanAsDone", callingForm, requestCode, updateModel.context).execute();
        } else {
            // Marking a plan done queues with the flag set to false, whether or not the model has
            // a resident ID; delete does the same.
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/UpdateShowerPlanAsDone", callingForm, false);
        }

    }

    public static void doDeleteShowerPlan(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestDeleteShowerPlan updateModel) {

        String jsonRequest = JSONWebService.prepareDeleteShowerPlan(updateModel);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/DeleteShowerPlan", callingForm, requestCode, updateModel.context).execute();
        } else {
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/DeleteShowerPlan", callingForm, false);
        }

    }

    public static void doUpdateShowerPlan(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestUpdateShowerPlan updateModel) {

        String jsonRequest = JSONWebService.prepareUpdateShowerPlan(updateModel);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/UpdateShowerPlan", callingForm, requestCode, updateModel.context).execute();
        } else {
            // Offline queuing passes true only when the model has a resident ID that is neither
            // empty nor whitespace, so a plan without a resident is queued with false; the same
            // rule applies to doCreateShowerPlan.
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/UpdateShowerPlan", callingForm
                    , !Strings.isEmptyOrWhitespace(updateModel.getResidentID()));
        }

    }

    public static void doCreateShowerPlan(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestCreateShowerPlan updateModel) {

        String jsonRequest = JSONWebService.prepareCreateShowerPlan(updateModel);
        if (NetworkHelper.HasAppInOnlineMode) {
            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/CreateShowerPlan", callingForm, requestCode, updateModel.context).execute();
        } else {
            WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/CreateShowerPlan", callingForm
                    , !Strings.isEmptyOrWhitespace(updateModel.getResidentID()));
        }

    }

    public static void doFetchShowerPlannedDates(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestFetchShowerPlannedDates model
            , boolean forceRefresh){

        String clientCache_OtherFilters = model.clientCacheOtherFilters;
        String callerResidentID=model.getResidentID();
        String cacheTokenID=model.userId;
        // The cache key combines the resident ID, the user ID and the model's extra filter string,
        // so a change to any of them misses the cache.
        boolean fetchCachedResponseSuccessfully = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, callerResidentID, cacheTokenID, clientCache_OtherFilters, callingForm, forceRefresh);
        if (fetchCachedResponseSuccessfully) return;

        // This is reached only on a cache miss or forced refresh. Fetches never check online mode,
        // so they always try the network.
        String jsonRequest = JSONWebService.prepareFetchShowerPlannedDates(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/FetchShowerPlannedDates", callingForm, requestCode, model.context).execute();

    }

    public static void doFetchShowerPlan(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestFetchShowerPlan model
            , boolean forceRefresh){

        String clientCache_OtherFilters = model.clientCacheOtherFilters;
        String callerResidentID=model.getResidentID();
        String cacheTokenID=model.userId;
        boolean fetchCachedResponseSuccessfully = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, callerResidentID, cacheTokenID, clientCache_OtherFilters, callingForm, forceRefresh);
        if (fetchCachedResponseSuccessfully) return;

        String jsonRequest = JSONWebService.prepareFetchShowerPlan(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/FetchShowerPlan", callingForm, requestCode, model.context).execute();

    }

    public static void doFetchAvailableSlotForShowerPlan(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestFetchAvailableSlotForShowerPlan model
            , boolean forceRefresh){

        String clientCache_OtherFilters = model.clientCacheOtherFilters;
        // The resident part of the cache key is always empty, so one cached slot list serves every
        // resident for the same user and filter string.
        String callerResidentID="";
        String cacheTokenID=model.userId;
        boolean fetchCachedResponseSuccessfully = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, callerResidentID, cacheTokenID, clientCache_OtherFilters, callingForm, forceRefresh);
        if (fetchCachedResponseSuccessfully) return;

        String jsonRequest = JSONWebService.prepareFetchAvailableSlotForShowerPlan(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/FetchAvailableSlotForShowerPlan", callingForm, requestCode, model.context).execute();

    }

    public static void doGetShowerInFloor(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestGetShowerInFloor model
            , boolean forceRefresh){
        // The floor ID is the only extra cache filter, so each floor keeps its own cached list per
        // user.
        String clientCache_OtherFilters = model.getFloorID();
        String callerResidentID="";
        String cacheTokenID=model.userId;
        boolean fetchCachedResponseSuccessfully = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, callerResidentID, cacheTokenID, clientCache_OtherFilters, callingForm, forceRefresh);
        if (fetchCachedResponseSuccessfully) return;

        String jsonRequest = JSONWebService.prepareGetShowerInFloor(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetShowerInFloor", callingForm, requestCode, model.context).execute();

    }

    public static void doFetchEquipmentForShowerPlanning(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestFetchEquipmentForShowerPlanning model
            , boolean forceRefresh){
        // No extra filters and no resident, so a single equipment list is cached per user.
        String clientCache_OtherFilters = "";
        String callerResidentID="";
        String cacheTokenID=model.userId;
        boolean fetchCachedResponseSuccessfully = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, callerResidentID, cacheTokenID, clientCache_OtherFilters, callingForm, forceRefresh);
        if (fetchCachedResponseSuccessfully) return;

        String jsonRequest = JSONWebService.prepareFetchEquipmentForShowerPlanning(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/FetchEquipmentForShowerPlanning", callingForm, requestCode, model.context).execute();

    }

    public static void doUpdateResidentSelectedMenus(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestUpdateResidentSelectedMenu updateModel) {

        String jsonRequest = JSONWebService.prepareUpdateResidentSelectedMenu(updateModel);
        // Menu selections are always posted directly and never queued offline, unlike the meal
        // option and checklist saves below.
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/UpdateResidentSelectedMenus", callingForm, requestCode, updateModel.context).execute();
    }

    public static void doGetResidentListByMealID(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestGetResidentListByMealID model) {

        String jsonRequest = JSONWebService.prepareGetResidentListByMealID(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetResidentListByMealID", callingForm, requestCode, model.context).execute();
    }

    public static void doGetOptionsForMeal(int requestCode
            , JSONWebServiceInterface callingForm
            , SDMFoodMenuContainer.SDMOptionsForMealGet model) {
        try{
            final JSONObject requestJson = new JSONObject();
            requestJson.accumulate("TokenID", model.tokenId);
            requestJson.accumulate("ClientTypeID", "1");
            requestJson.accumulate("ResidentRefNo", model.residentRefNo);
            // The menu order IDs are sent as one string built by CommonFunctions.convertToString,
            // not as a JSON array.
            requestJson.accumulate("MenuOrderIDs", CommonFunctions.convertToString(model.menuOrderIDs));
            String jsonRequest = requestJson.toString();

            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetMealMasterIngredientRecord", callingForm, requestCode, model.context).execute();

        } catch (Exception ex){

        }
    }
    public static void doSaveOptionsForMeal(int requestCode
            , JSONWebServiceInterface callingForm
            , SDMFoodMenuContainer.SDMOptionsForMealSave model) {
        try{
            final JSONObject requestJson = new JSONObject();
            requestJson.accumulate("TokenID", model.tokenId);
            requestJson.accumulate("ClientTypeID", "1");
            // The detail list is converted to a single string before it is added, so the server
            // receives a string value.
            requestJson.accumulate("DetailList", CommonFunctions.convertToString(model.detailList));
            String jsonRequest = requestJson.toString();

            // Only the POST depends on online mode; building the JSON can still throw and skip
            // both the POST and the offline queue.
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/SaveMealMasterIngredientRecord", callingForm, requestCode, model.context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/SaveMealMasterIngredientRecord", callingForm, false);
            }

        } catch (Exception ex){

        }
    }


    public static void doGetMealOrderCheckList(int requestCode
            , JSONWebServiceInterface callingForm
            , SDMFoodMenuContainer.SDMFoodOrderCheckList model) {
        try{
            final JSONObject requestJson = new JSONObject();
            requestJson.accumulate("TokenID", model.tokenId);
            requestJson.accumulate("ClientTypeID", "1");
            requestJson.accumulate("MealDate", model.mealDate);
            // The meal type ID is sent as a string here; doSaveMealOrderCheckList adds its meal
            // type ID as it is.
            requestJson.accumulate("MealTypeID", CommonFunctions.convertToString(model.mealTypeID));
            String jsonRequest = requestJson.toString();

            new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetFoodMenuOrderCheckListRecord", callingForm, requestCode, model.context).execute();

        } catch (Exception ex){

        }
    }
    public static void doSaveMealOrderCheckList(int requestCode
            , JSONWebServiceInterface callingForm
            , SDMFoodMenuContainer.SDMFoodOrderCheckListSave model) {
        try{
            final JSONObject requestJson = new JSONObject();
            requestJson.accumulate("TokenID", model.tokenId);
            requestJson.accumulate("ClientTypeID", "1");
            requestJson.accumulate("MealDate", model.mealDate);
            requestJson.accumulate("MealTypeID", model.mealTypeID);
            requestJson.accumulate("MealChecklistItems", model.mealCheckListItems);
            requestJson.accumulate("MealTakenItems", model.mealTakenItems);
            String jsonRequest = requestJson.toString();

            // The check list save is queued with the flag set to false when the app is not in
            // online mode.
            if (NetworkHelper.HasAppInOnlineMode) {
                new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/UpdateFoodItemCheckList", callingForm, requestCode, model.context).execute();
            } else {
                WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(requestCode, jsonRequest, "/ResidentService.svc/UpdateFoodItemCheckList", callingForm, false);
            }

        } catch (Exception ex){

        }
    }

    public static void doGetOrderedMenuSummaryForDay(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestGetOrderedMenuSummaryForDay model) {

        // Always posted, with no cache lookup and no offline branch.
        String jsonRequest = JSONWebService.prepareGetOrderedMenuSummaryForDay(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetOrderedMenuSummaryForDay", callingForm, requestCode, model.context).execute();
    }

    public static void doGetPlannedAndResidentBookingMenuListForDay(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestGetPlannedAndResidentBookingMenuListForDay model, boolean forceRefresh){

        // Cached per resident, user and filter string, the same way as the shower plan fetches.
        String clientCache_OtherFilters = model.clientCacheOtherFilters;
        String callerResidentID=model.getResidentID();
        String cacheTokenID=model.userId;
        boolean fetchCachedResponseSuccessfully = WebServiceCacheHelper.GetJsonCachedResponse(requestCode, callerResidentID, cacheTokenID, clientCache_OtherFilters, callingForm, forceRefresh);
        if (fetchCachedResponseSuccessfully) return;

        String jsonRequest = JSONWebService.prepareGetPlannedAndResidentBookingMenuListForDay(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetPlannedAndResidentBookingMenuListForDay", callingForm, requestCode, model.context).execute();

    }
    public static void doGetConsumptionQuestion(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestGetConsumptionQuestion model) {
        String jsonRequest = JSONWebService.prepareGetConsumptionQuestion(model);
        // Runs on the thread pool instead of the serial default executor, so this lookup does not
        // wait behind other queued tasks and may finish before requests started earlier;
        // doGetMasterLookupByCategoryCodeList does the same.
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetMedicationQuestions", callingForm, requestCode, model.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    public static void doGetMasterLookupByCategoryCodeList(int requestCode
            , JSONWebServiceInterface callingForm
            , RequestGetMasterLookupByCategoryCode model) {
        String jsonRequest = JSONWebService.prepareGetMasterLookupByCategoryCode(model);
        new JSONWebServiceAsyncTaskPost(jsonRequest, "/ResidentService.svc/GetMasterLookupByCategoryCodes", callingForm, requestCode, model.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
