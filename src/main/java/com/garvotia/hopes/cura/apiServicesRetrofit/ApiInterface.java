/*
 * Declares the Retrofit contract for the app's calls to one remote service, with every path under
 * ResidentService.svc and resolved against the base URL that the Retrofit instance is built with.
 * Retrofit generates the implementation at runtime. Each method turns its argument into an HTTP
 * request and returns an unexecuted Call, which the caller must execute or enqueue, and the
 * converter then parses the response into the named class. Two methods fetch with GET and query
 * parameters, and every other method POSTs one request object as the body under a fixed text/plain
 * Content-Type. Many request and response classes serve several endpoints, so changing a field in
 * one of them changes the payload of every method that names it.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit;

import com.garvotia.hopes.cura.apiServicesRetrofit.request.AngelGetDistanceInfoBetweenRoute;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.AngelGetLocationMasterRequest;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.AngelGetResidentsByBranchRequest;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.AngelGetRosterSettingsRequest;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.AngelGetScheduleDetailListWithNavigationRecord;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.AngelMyDutyRosterRecordRequest;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.BaseRequest;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.BaseSaveRequest;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.GetPBSHistoryRequest;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.GetPBSRecord;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.GetRoleIDDetailsRequest;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.GetSkinBundle1Request;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.GetSkinBundleActivityItemRequest;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.GetUserBranchRole;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestChangePBSStatus;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestCloseCaseGeneralRiskAssessment2;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestClosePostFallMonitoring;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestDeleteBumBagItem;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestEmailOTP;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestForgotPassword;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestForgotUsername;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetAbbreviatedTest;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetAbbreviatedTestList;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetAboutMe;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetBumBagList;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetCarePassortFile;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetDailyReportAutoNotes;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetDailyReportByForm;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetFallRiskDetailList;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetHighCareRemark;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetInTakeOutPut;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetLocationsForResidentAccess;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetMissingPerson;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetMoodChartDetails;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetMoodChartHistory;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetNeurologicalObservationChartDetails;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetNursingCareAssessment;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetPBSV2Details;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetPBSV2History;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetPostFallMonitoryingDetails;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetPostFallMonitoryingHistory;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetResidentAssessmentForm;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetResidentDashBoardRecord2;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetResidentObservationRoundMenu;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetResidentTimeLine;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetVitalSignsReport;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestMemoList;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestOTP;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestRemovePRSBCommon;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveAbbreviatedTest;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveAboutMe;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveBumBag;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveComplaintFeedbackDiscussion;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveConsentPhotoGraph;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveDOLSDetails;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveDailyReportVoid;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveDisplayPersonalisedDashboard;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveFallRiskDetail;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveGAD;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveInTakeOutPut;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveLocationViewStatus;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveMedicationConsent;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveMemoCommunication;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveMissingPerson;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveMoodChart;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveNeurologicalObservationChart;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveNursingCareAssessment;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePBS;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePBSV2Details;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePHQ;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBAdditionalSupportPlan;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBCareSupportPlanAction;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBCareSupportPlanGoal;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBCareSupportPlanHeader;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBCareSupportPlanOutcome;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBContigencyPlan;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBContigencyPlanTriggerFactor;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBContigencyPlanTriggerFactorWhatHappen;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBContigencyPlanTriggerFactorWhoContact;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBGPPractice;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBPersonDemoGraphic;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBPersonDemoGraphicAddress;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBPersonDemoGraphicOtherIdentifier;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBPersonDemoGraphicTelephone;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePostFallMonitoring;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveResidentAssessmentForm;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveSkinAlert;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveTubeFeeding;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSubmitPBSV2Details;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.SaveSkinBundle1Request;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelGetDistanceInfoBetweenRouteRespond;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelGetLocationMasterRespond;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelGetResidentsByBranchRespond;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelGetRosterSettingsRespond;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelGetScheduleDetailListWithNavigationRecordRespond;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelMyDutyRosterRecordResponse;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondFallRiskDetailList;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAbbreviatedTest;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAbbreviatedTestList;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetBumBagList;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetCarePassortFile;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetConsentPhotograph;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetDailyReportAutoNotes;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetDailyReportByForm;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetGAD;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetHighCareList;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetHighCareRemark;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetInTakeOutPut;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetLocationsForResidentAccess;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMemo;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMissingPerson;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMissingPersonHistory;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMoodChartDetails;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMoodChartHistory;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNeurologicalObservationChartDetails;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSRecord;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2Details;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2History;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPHQ;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBAdditionalSupportPlan;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBCareAndSupportPlan;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBContigencySafetyPlan;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBGPPractice;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBPersonDemoGraphics;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBPersonalContacts;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBProfessionalContacts;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPostFallMonitoringDetails;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPostFallMonitoringHistory;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentAssessmentForm;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentDashBoardRecord2;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentObservationRoundMenu;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentTimeLine;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetRoleIDDetails;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetSkinBundle1;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetSkinBundleActivityItem;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetUserBranchRole;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetVitalSignsReport;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondOTP;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondPBSHistoryRecord;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.BooleanCommonResponse;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.CommonResponseSaveForm;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.GetImageResponse;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetBasicInfo;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetPTDischargeSummaryHistoryList;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTStrokeRehabFollowUpForm;
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseSaveOTInitialAssessmentForm;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestGetBasicInfo;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestGetOTInitialAssessmentFormHistoryList;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestGetPTDischargeSummaryFormHistoryList;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestPTInitialEvaluationForm;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestPTReAssessmentForm;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestPTStrokeRehabFollowUpForm;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestReadAlertItem;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSaveOTInitialAssessmentForm;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSavePTInitialEvaluationForm;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSavePTReAssessmentForm;
import com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest.RequestSavePTStrokeRehabFollowUpForm;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Holds no state and no logic: behaviour comes only from the annotations. The HTTP verb, the path
 * string and the header on each method are what reach the server, so a Java method name may differ
 * from its path, as several below do. Each returned Call runs at most once, so a retry needs
 * clone() or a fresh call to the method. How bodies are written and responses read depends on the
 * converter registered with Retrofit, not on anything declared here.
 */
public interface ApiInterface {

    /**
     * This method and getDocument are the only GET calls, and the only ones with no body and no
     * Content-Type header. Each map entry becomes one query parameter, taken in the map's
     * iteration order, and Retrofit URL-encodes both names and values. An empty map sends the path
     * with no query string. Retrofit rejects a null map, key or value when it builds the request.
     */
    @GET("ResidentService.svc/GetImage")
    Call<GetImageResponse> getImage(@QueryMap Map<String, String> options);

    /**
     * Uses the same query-map style and the same GetImageResponse type as getImage, and the two
     * differ only in the path they request. Code that reads the result of either one therefore
     * deals with the same fields, and a change to GetImageResponse affects both downloads.
     */
    @GET("ResidentService.svc/GetDocument")
    Call<GetImageResponse> getDocument(@QueryMap Map<String, String> options);


    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetUserBranchRole")
    Call<RespondGetUserBranchRole> GetUserBranchRole(@Body GetUserBranchRole objectRequest);

    /**
     * Request and response here are dedicated classes that no other endpoint in this interface
     * uses, so their fields can change without touching any other call.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetRoleIDDetails")
    Call<RespondGetRoleIDDetails> GetRoleIDDetails(@Body GetRoleIDDetailsRequest objectRequest);

    /**
     * This method and the five after it, down to GetResidentsByBranch, use the Angel-prefixed
     * request and response classes. Each of those pairs belongs to exactly one endpoint, so the
     * six calls share no payload type with each other or with the rest of the service.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetLocationMasterRecords")
    Call<AngelGetLocationMasterRespond> GetLocationMasterRecords(@Body AngelGetLocationMasterRequest objectRequest);

    /**
     * The request class here has no Request suffix, unlike most of its neighbours. Identify the
     * body by the type in the signature rather than by naming pattern.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetScheduleDetailListWithNavigationRecord")
    Call<AngelGetScheduleDetailListWithNavigationRecordRespond> GetScheduleDetailListWithNavigationRecord(@Body AngelGetScheduleDetailListWithNavigationRecord objectRequest);

    /**
     * The response class ends in Response, while the other Angel calls end in Respond, so search
     * for both suffixes when looking for the types of this group.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetMyDutyRosterRecord")
    Call<AngelMyDutyRosterRecordResponse> GetMyDutyRosterRecord(@Body AngelMyDutyRosterRecordRequest objectRequest);

    /**
     * The path keeps the Rst_ prefix exactly as written. Only the path string reaches the server,
     * so renaming the Java method is harmless, but editing the string points the call at a
     * different endpoint.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/Rst_GetRosterSettings")
    Call<AngelGetRosterSettingsRespond> Rst_GetRosterSettings(@Body AngelGetRosterSettingsRequest objectRequest);

    /**
     * As with the schedule call above, the request class carries no Request suffix, and its
     * response is the matching Respond class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetDistanceInfoBetweenRoute")
    Call<AngelGetDistanceInfoBetweenRouteRespond> GetDistanceInfoBetweenRoute(@Body AngelGetDistanceInfoBetweenRoute objectRequest);

    /**
     * The last call in the Angel group. Its request and response types appear nowhere else in this
     * interface.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetResidentsByBranch")
    Call<AngelGetResidentsByBranchRespond> GetResidentsByBranch(@Body AngelGetResidentsByBranchRequest objectRequest);

    /**
     * The method names say V2 while the paths say PBSPKZ. The four calls from here through
     * SubmitPBSPKZ form one group of details, history, save and submit. They share no request
     * class with the GetPositiveBehaviourSupport and SavePositiveBehaviourSupport endpoints
     * further down, so changes to one group's payloads leave the other untouched.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPBSPKZDetails ")
    Call<RespondGetPBSV2Details> GetPBSV2Details(@Body RequestGetPBSV2Details objectRequest);
    /**
     * Returns RespondGetPBSV2History, a type separate from the RespondPBSHistoryRecord used by the
     * older GetPBSHistory call.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPBSPKZHistory")
    Call<RespondGetPBSV2History> GetPBSV2History(@Body RequestGetPBSV2History objectRequest);
    /**
     * Save and submit go to separate paths with separate request types, RequestSavePBSV2Details
     * and RequestSubmitPBSV2Details, but both answer with CommonSaveResponse. A caller can tell
     * the two results apart only by which method it invoked.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePBSPKZ")
    Call<CommonSaveResponse> SavePBSPKZ(@Body RequestSavePBSV2Details objectRequest);
    /**
     * Submission uses its own request class, so fields present only at submit time are kept off
     * the body of an ordinary save.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SubmitPBSPKZ")
    Call<CommonSaveResponse> SubmitPBSPKZ(@Body RequestSubmitPBSV2Details objectRequest);

    /**
     * Reads the location list that saveLocationViewStatus below reports against. The two calls use
     * different request classes and share no payload type.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetLocationsForResidentAccess")
    Call<RespondGetLocationsForResidentAccess> GetLocationsForResidentAccess(@Body RequestGetLocationsForResidentAccess objectRequest);
    /**
     * The method name starts lower-case while the path keeps SaveLocationViewStatus. Callers must
     * use the method spelling as written, because the generated implementation matches methods by
     * their exact Java signature.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveLocationViewStatus")
    Call<CommonSaveResponse> saveLocationViewStatus(@Body RequestSaveLocationViewStatus objectRequest);

    /**
     * Fetches the dashboard record, and the call after it posts a personalised-dashboard display
     * setting. The two use separate request classes, so a setting saved through the second reaches
     * this call's results only through the server.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetResidentDashBoardRecord2")
    Call<RespondGetResidentDashBoardRecord2> GetResidentDashBoardRecord2(@Body RequestGetResidentDashBoardRecord2 objectRequest);
    /**
     * Answers with CommonSaveResponse, like most plain saves outside the care-plan block.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveDisplayPersonalisedDashboard")
    Call<CommonSaveResponse> SaveDisplayPersonalisedDashboard(@Body RequestSaveDisplayPersonalisedDashboard objectRequest);

    /**
     * Paired with SaveAboutMe below. The get and the save use different request classes, so a
     * fetched RespondGetAboutMe must be copied into a RequestSaveAboutMe before it can be sent
     * back.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetAboutMe")
    Call<RespondGetAboutMe>  GetAboutMe(@Body RequestGetAboutMe objectRequest);
    /**
     * Returns only the common save result, not the saved record. A screen that needs the stored
     * values refreshes them through GetAboutMe.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveAboutMe")
    Call<CommonSaveResponse>  SaveAboutMe(@Body RequestSaveAboutMe objectRequest);

    /**
     * The 1 in the method and class names does not appear in the path, which is plain
     * GetSkinBundle. The same applies to the save below.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetSkinBundle")
    Call<RespondGetSkinBundle1>  GetSkinBundle1(@Body GetSkinBundle1Request objectRequest);
    /**
     * Returns CommonSaveResponse, while the alert save that follows returns CommonSaveResponse2.
     * Code that handles both skin saves must read their results through different classes.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveSkinBundle")
    Call<CommonSaveResponse>  SaveSkinBundle1(@Body SaveSkinBundle1Request objectRequest);
    /**
     * Posts a RequestSaveSkinAlert, not a skin-bundle request class, to the SaveAlertSkinBundle
     * path. Its result type, CommonSaveResponse2, is the one used throughout the care-plan block.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveAlertSkinBundle")
    Call<CommonSaveResponse2>  SaveAlertSkinBundle1(@Body RequestSaveSkinAlert objectRequest);


    /**
     * Lists skin-bundle activity items per patient through its own request and response types,
     * separate from GetSkinBundle1 above.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetSkinBundleActivityItemListByPatient")
    Call<RespondGetSkinBundleActivityItem>  GetSkinBundleActivityItemListByPatient(@Body GetSkinBundleActivityItemRequest objectRequest);
    /**
     * History, save and delete for bumbag items follow, each with its own request class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetBumbagHistory")
    Call<RespondGetBumBagList>  GetBumbagHistory(@Body RequestGetBumBagList objectRequest);
    /**
     * Shares CommonSaveResponse with the delete call below, so the response type alone does not
     * show which operation ran.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveBumbag")
    Call<CommonSaveResponse>  SaveBumbag(@Body RequestSaveBumBag objectRequest);
    /**
     * Deleting an item goes through its own path and its own RequestDeleteBumBagItem body, and it
     * reports back through the same CommonSaveResponse as a save.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/DeleteBumbagItem")
    Call<CommonSaveResponse>  DeleteBumbagItem(@Body RequestDeleteBumBagItem objectRequest);

    /**
     * The method is named GetFallRiskDetailList, but the path is GetFallRiskDetails and the result
     * is RespondFallRiskDetailList. This is one of the few response classes that does not start
     * with RespondGet.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetFallRiskDetails")
    Call<RespondFallRiskDetailList>  GetFallRiskDetailList(@Body RequestGetFallRiskDetailList objectRequest);
    /**
     * Paired with the fall-risk fetch above. The fetch's list type and this save's request type
     * are separate classes.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveFallRiskDetails")
    Call<CommonSaveResponse>  SaveFallRiskDetail(@Body RequestSaveFallRiskDetail objectRequest);

    /**
     * This call and GetHighCareRemarkData take the same RequestGetHighCareRemark body but hit
     * different paths and return different types: GetHighCareRemarkList yields
     * RespondGetHighCareList, and GetHighCareRemark yields RespondGetHighCareRemark. A field added
     * to the request class is sent to both.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetHighCareRemarkList")
    Call<RespondGetHighCareList>  GetHighCareHistory(@Body RequestGetHighCareRemark objectRequest);
    /**
     * Returns a single-remark type, unlike the list type of the call above, even though both calls
     * are built from one request class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetHighCareRemark")
    Call<RespondGetHighCareRemark>  GetHighCareRemarkData(@Body RequestGetHighCareRemark objectRequest);

    /**
     * Read and write for intake and output use separate request classes, RequestGetInTakeOutPut
     * and RequestSaveInTakeOutPut.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetInTakeOutputHistory")
    Call<RespondGetInTakeOutPut>  GetInTakeOutputHistory(@Body RequestGetInTakeOutPut objectRequest);
    /**
     * Answers with CommonSaveResponse, and the saved history is reread through
     * GetInTakeOutputHistory.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveInTakeOutput")
    Call<CommonSaveResponse>  SaveInTakeOutput(@Body RequestSaveInTakeOutPut objectRequest);

    /**
     * The method is named GetMemoList, but the path it posts to is GetMemoCommunicationHistory.
     * Only the path string decides which server operation runs.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetMemoCommunicationHistory")
    Call<RespondGetMemo>  GetMemoList(@Body RequestMemoList objectRequest);
    /**
     * Pairs with the memo history fetch above through different request classes.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveMemoCommunication")
    Call<CommonSaveResponse>  SaveMemoCommunication(@Body RequestSaveMemoCommunication objectRequest);

    /**
     * A read-only report call. No save for vital signs is declared in this interface.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetVitalSignsReport")
    Call<RespondGetVitalSignsReport>  GetVitalSignsReport(@Body RequestGetVitalSignsReport objectRequest);

    /**
     * BaseRequest is the body of eleven fetch methods here: this one, the PHQ, GAD and
     * consent-photography lists, and the seven PRSB getters. Changing its fields changes the body
     * of every one of those calls.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetMissingPersonHistory")
    Call<RespondGetMissingPersonHistory>  GetMissingPersonHistory(@Body BaseRequest objectRequest);
    /**
     * Fetches a single record with its own request class, while the history above uses the shared
     * BaseRequest.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetMissingPerson")
    Call<RespondGetMissingPerson>  GetMissingPerson(@Body RequestGetMissingPerson objectRequest);
    /**
     * Saves through RequestSaveMissingPerson and answers with CommonSaveResponse.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveMissingPerson")
    Call<CommonSaveResponse>  SaveMissingPerson(@Body RequestSaveMissingPerson objectRequest);

    /**
     * The path spells Dols while the request class spells DOLS. Path strings are sent exactly as
     * written, so the spelling in the string must stay as it is.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveDolsDetails")
    Call<CommonSaveResponse>  SaveDolsDetails(@Body RequestSaveDOLSDetails objectRequest);

    /**
     * Fetches a file record through dedicated request and response types. The names are spelled
     * CarePassort in the method, the path and both classes alike.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetCarePassortFile")
    Call<RespondGetCarePassortFile>  GetCarePassortFile(@Body RequestGetCarePassortFile objectRequest);

    /**
     * This call and the two after it work on daily reports: fetch by form, void, and auto notes,
     * each with its own request class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetDailyReportByForm")
    Call<RespondGetDailyReportByForm>  GetDailyReportByForm(@Body RequestGetDailyReportByForm objectRequest);
    /**
     * Voiding goes through a save-style path and answers with the common save result, not with an
     * updated report.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveDailyReportVoid")
    Call<CommonSaveResponse>  SaveDailyReportVoid(@Body RequestSaveDailyReportVoid objectRequest);
    /**
     * Auto notes come from a separate endpoint and type, separate from the report fetched by form
     * above.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetDailyReportAutoNotes")
    Call<RespondGetDailyReportAutoNotes>  GetDailyReportAutoNotes(@Body RequestGetDailyReportAutoNotes objectRequest);

    /**
     * Despite the List in its method name, this call posts to GetAbbreviatedMentalTest and returns
     * the single-test RespondGetAbbreviatedTest. The list itself comes from
     * GetAbbreviatedMentalTestList below.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetAbbreviatedMentalTest")
    Call<RespondGetAbbreviatedTest>  GetAbbreviatedMentalList(@Body RequestGetAbbreviatedTest objectRequest);
    /**
     * Also named with List, but it saves through RequestSaveAbbreviatedTest to
     * SaveAbbreviatedMentalTest and answers with CommonSaveResponse.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveAbbreviatedMentalTest")
    Call<CommonSaveResponse>  SaveAbbreviatedMentalList(@Body RequestSaveAbbreviatedTest objectRequest);
    /**
     * The actual list fetch, with its own request and response classes, both separate from the
     * single-test pair above.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetAbbreviatedMentalTestList")
    Call<RespondGetAbbreviatedTestList>  GetAbbreviatedMentalTestList(@Body RequestGetAbbreviatedTestList objectRequest);

    /**
     * Fetched with the shared BaseRequest, while the save below has its own request class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPHQList")
    Call<RespondGetPHQ>  GetPHQList(@Body BaseRequest objectRequest);
    /**
     * Answers with CommonSaveResponse like most plain saves.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePHQ")
    Call<CommonSaveResponse>  SavePHQ(@Body RequestSavePHQ objectRequest);

    /**
     * Built the same way as the PHQ pair: a shared BaseRequest for the list and a dedicated class
     * for the save.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetGADList")
    Call<RespondGetGAD>  GetGADList(@Body BaseRequest objectRequest);
    /**
     * Saves through RequestSaveGAD and returns CommonSaveResponse.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveGAD")
    Call<CommonSaveResponse>  SaveGAD(@Body RequestSaveGAD objectRequest);

    /**
     * The path and method use Photography or Photograph in different places. The response type
     * RespondGetConsentPhotograph, not the path, decides how the reply is parsed.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetConsentPhotography")
    Call<RespondGetConsentPhotograph> GetConsentPhotographList(@Body BaseRequest objectRequest);
    /**
     * Saves through RequestSaveConsentPhotoGraph, whose capitalisation differs from the fetch's
     * response class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveConsentPhotography")
    Call<CommonSaveResponse>  SaveConsentPhotograph(@Body RequestSaveConsentPhotoGraph objectRequest);

    /**
     * Of the account-recovery calls, only requestOTP has its own response type. The
     * forgotten-password and forgotten-username submissions, and requestEmailOTP at the end, all
     * answer with CommonSaveResponse.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/RequestOTP")
    Call<RespondOTP>  requestOTP(@Body RequestOTP objectRequest);
    /**
     * Posts a RequestForgotPassword to SubmitForgotPassword and gets only the common save result
     * back.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SubmitForgotPassword")
    Call<CommonSaveResponse>  submitForgotPassword(@Body RequestForgotPassword objectRequest);
    /**
     * The path ends in UserName while the method and class end in Username. The path string is
     * what the server receives.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SubmitForgotUserName")
    Call<CommonSaveResponse>  submitForgotUsername(@Body RequestForgotUsername objectRequest);
    @Headers("Content-Type: text/plain; charset=UTF-8")

    @POST("ResidentService.svc/SaveMedicationConsent")
    Call<CommonSaveResponse>  saveMedicationConsent(@Body RequestSaveMedicationConsent objectRequest);
    /**
     * Saves through its own request class and returns CommonSaveResponse.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveComplaintFeedbackDiscussion")
    Call<CommonSaveResponse>  saveComplaintFeedbackDiscussion(@Body RequestSaveComplaintFeedbackDiscussion objectRequest);

    /**
     * Fetches the observation-round menu. Its request and response types are used nowhere else in
     * this interface.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetResidentObservationRoundMenu")
    Call<RespondGetResidentObservationRoundMenu>  GetResidentObservationRoundMenu(@Body RequestGetResidentObservationRoundMenu objectRequest);

    /**
     * This save and the mood-chart calls that follow each have a dedicated request class, and the
     * saves answer with CommonSaveResponse.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveTubeFeeding")
    Call<CommonSaveResponse>  SaveTubeFeeding(@Body RequestSaveTubeFeeding objectRequest);
    /**
     * Saves a mood chart. Reading it back uses the details and history calls below, each with its
     * own request class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveMoodChart")
    Call<CommonSaveResponse>  SaveMoodChart(@Body RequestSaveMoodChart objectRequest);
    /**
     * Returns the details of one chart, separate from the history list below.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetMoodChartDetails")
    Call<RespondGetMoodChartDetails>  GetMoodChartDetails(@Body RequestGetMoodChartDetails objectRequest);
    /**
     * Returns the mood-chart history through RespondGetMoodChartHistory.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetMoodChartHistory")
    Call<RespondGetMoodChartHistory>  GetMoodChartHistory(@Body RequestGetMoodChartHistory objectRequest);

    /**
     * The method is named GetPBSHistory, but the path is GetPositiveBehaviourSupportHistory. This
     * group of three uses its own request and response classes, separate from the PBSPKZ group
     * near the top.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPositiveBehaviourSupportHistory")
    Call<RespondPBSHistoryRecord> GetPBSHistory(@Body GetPBSHistoryRequest objectRequest);

    /**
     * The request class GetPBSRecord has neither a Request prefix nor a Request suffix. Identify
     * the body of this detail fetch by the type in the signature.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPositiveBehaviourSupportDetail")
    Call<RespondGetPBSRecord> GetPBSRecordData(@Body GetPBSRecord objectRequest);

    /**
     * Saves through RequestSavePBS to SavePositiveBehaviourSupport and answers with
     * CommonSaveResponse.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePositiveBehaviourSupport")
    Call<CommonSaveResponse> SavePBSRecord(@Body RequestSavePBS objectRequest);

    /**
     * The method names in this group spell Monitroing while the paths spell Monitoring, and
     * callers must use the method names as written. Neurological-chart history below reuses both
     * this request class and this response class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPostFallMonitoringHistory")
    Call<RespondGetPostFallMonitoringHistory> GetPostFallMonitroingHistory(@Body RequestGetPostFallMonitoryingHistory objectRequest);
    /**
     * Fetches one monitoring record with its own request and response classes, which are not
     * shared with the neurological chart.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPostFallMonitoringDetails")
    Call<RespondGetPostFallMonitoringDetails> GetPostFallMonitroingDetails(@Body RequestGetPostFallMonitoryingDetails objectRequest);
    /**
     * Saves through RequestSavePostFallMonitoring and answers with CommonSaveResponse.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePostFallMonitoringDetails")
    Call<CommonSaveResponse> SavePostFallMonitroingDetails(@Body RequestSavePostFallMonitoring objectRequest);
    /**
     * RequestClosePostFallMonitoring is also the body of CloseNeurologicalObservationChartDetails.
     * A change to its fields changes what both close operations send.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/ClosePostFallMonitoringDetails")
    Call<CommonSaveResponse> ClosePostFallMonitroingDetails(@Body RequestClosePostFallMonitoring objectRequest);

    /**
     * The method name starts lower-case while the path keeps GetResidentTimeLine. Request and
     * response are dedicated classes.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetResidentTimeLine")
    Call<RespondGetResidentTimeLine> getResidentTimeLine(@Body RequestGetResidentTimeLine objectRequest);


    /**
     * Reuses RequestGetPostFallMonitoryingHistory and RespondGetPostFallMonitoringHistory, so a
     * neurological-chart history arrives in the same shape as a post-fall history. Changing either
     * class affects both endpoints.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetNeurologicalObservationChartHistory")
    Call<RespondGetPostFallMonitoringHistory> GetNeurologicalObservationChartHistory(@Body RequestGetPostFallMonitoryingHistory objectRequest);

    /**
     * Unlike the history call above, details use neurological-chart classes of their own.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetNeurologicalObservationChartDetails")
    Call<RespondGetNeurologicalObservationChartDetails> GetNeurologicalObservationChartDetails(@Body RequestGetNeurologicalObservationChartDetails objectRequest);

    /**
     * Saves through a neurological-chart request class and returns CommonSaveResponse.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveNeurologicalObservationChartDetails")
    Call<CommonSaveResponse> SaveNeurologicalObservationChartDetails(@Body RequestSaveNeurologicalObservationChart objectRequest);

    /**
     * Closes a neurological chart with the same RequestClosePostFallMonitoring body used to close
     * post-fall monitoring, posted to a different path.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/CloseNeurologicalObservationChartDetails")
    Call<CommonSaveResponse> CloseNeurologicalObservationChartDetails(@Body RequestClosePostFallMonitoring objectRequest);

//Care Plan Start
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPRSBPersonDemoGraphics")
    Call<RespondGetPRSBPersonDemoGraphics> GetPRSBPersonDemoGraphics(@Body BaseRequest objectRequest);

    /**
     * Every save, delete, remove and status call in the care-plan block answers with
     * CommonSaveResponse2, while each getter has its own Respond type.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePRSBPersonDemoGraphic")
    Call<CommonSaveResponse2> SavePRSBPersonDemoGraphic(@Body RequestSavePRSBPersonDemoGraphic objectRequest);

    /**
     * Deletes for demographic identifiers, telephones and addresses, and for the GP practice and
     * additional support plan, take BaseSaveRequest. Care-support-plan and contingency deletes
     * take RequestRemovePRSBCommon instead. The delete paths spell Demographic while the save
     * paths spell DemoGraphic, and both strings are sent exactly as written.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/DeletePRSBPersonDemographicOtherIdentifier")
    Call<CommonSaveResponse2> DeletePRSBPersonDemographicOtherIdentifier(@Body BaseSaveRequest objectRequest);

    /**
     * Saves one other-identifier entry, the counterpart of the delete above.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePRSBPersonDemoGraphicOtherIdentifier")
    Call<CommonSaveResponse2> SavePRSBPersonDemoGraphicOtherIdentifier(@Body RequestSavePRSBPersonDemoGraphicOtherIdentifier objectRequest);

    /**
     * Removes a telephone entry using the shared BaseSaveRequest body.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/DeletePRSBPersonDemographicTelephone")
    Call<CommonSaveResponse2> DeletePRSBPersonDemographicTelephone(@Body BaseSaveRequest objectRequest);

    /**
     * Saves a telephone entry through its own request class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePRSBPersonDemoGraphicTelephone")
    Call<CommonSaveResponse2> SavePRSBPersonDemoGraphicTelephone(@Body RequestSavePRSBPersonDemoGraphicTelephone objectRequest);

    /**
     * Removes an address entry, again with BaseSaveRequest.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/DeletePRSBPersonDemographicAddress")
    Call<CommonSaveResponse2> DeletePRSBPersonDemographicAddress(@Body BaseSaveRequest objectRequest);

    /**
     * Saves an address entry through its own request class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePRSBPersonDemoGraphicAddress")
    Call<CommonSaveResponse2> SavePRSBPersonDemoGraphicAddress(@Body RequestSavePRSBPersonDemoGraphicAddress objectRequest);

    /**
     * Fetches the care and support plan with the shared BaseRequest. Its outcomes, goals and
     * actions are then changed one item at a time by the calls below.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPRSBCareAndSupportPlan")
    Call<RespondGetPRSBCareAndSupportPlan> GetPRSBCareAndSupportPlan(@Body BaseRequest objectRequest);

    /**
     * RequestRemovePRSBCommon is the body of six deletes: outcome, goal and action here, and the
     * three contingency trigger-factor deletes. Its fields reach all six paths.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/DeletePRSBCareSupportPlanOutcome")
    Call<CommonSaveResponse2> DeletePRSBCareSupportPlanOutcome(@Body RequestRemovePRSBCommon objectRequest);

    /**
     * Saves one outcome, with a dedicated class per item kind.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePRSBCareSupportPlanOutcome")
    Call<CommonSaveResponse2> SavePRSBCareSupportPlanOutcome(@Body RequestSavePRSBCareSupportPlanOutcome objectRequest);

    /**
     * Removes a goal through the shared remove request.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/DeletePRSBCareSupportPlanGoal")
    Call<CommonSaveResponse2> DeletePRSBCareSupportPlanGoal(@Body RequestRemovePRSBCommon objectRequest);

    /**
     * Saves one goal through its own request class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePRSBCareSupportPlanGoal")
    Call<CommonSaveResponse2> SavePRSBCareSupportPlanGoal(@Body RequestSavePRSBCareSupportPlanGoal objectRequest);

    /**
     * Removes an action through the shared remove request.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/DeletePRSBCareSupportPlanAction")
    Call<CommonSaveResponse2> DeletePRSBCareSupportPlanAction(@Body RequestRemovePRSBCommon objectRequest);

    /**
     * Saves one action through its own request class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePRSBCareSupportPlanAction")
    Call<CommonSaveResponse2> SavePRSBCareSupportPlanAction(@Body RequestSavePRSBCareSupportPlanAction objectRequest);

    /**
     * RequestChangePBSStatus is the body for three status changes: this care-support-plan call,
     * the contingency-plan call and the additional-support-plan call. Only the path decides which
     * plan's status the server updates.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/ChangePRSBCareSupportPlanStatus")
    Call<CommonSaveResponse2> ChangePRSBCareSupportPlanStatus(@Body RequestChangePBSStatus objectRequest);

    /**
     * Saves the plan header separately from its outcomes, goals and actions, which have their own
     * save calls above.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePRSBCareSupportPlanHeader")
    Call<CommonSaveResponse2> SavePRSBCareSupportPlanHeader(@Body RequestSavePRSBCareSupportPlanHeader objectRequest);


    /**
     * Changes the contingency-plan status through the shared RequestChangePBSStatus body.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/ChangePRSBContigencyPlanStatus")
    Call<CommonSaveResponse2> ChangePRSBContigencyPlanStatus(@Body RequestChangePBSStatus objectRequest);

    /**
     * The contingency calls down to SavePRSBContigencyPlan remove and save trigger factors and
     * their who-to-contact and what-happens entries, each item kind on its own paths.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/DeletePRSBContigencyPlanTriggerFactorWhoContact")
    Call<CommonSaveResponse2> DeletePRSBContigencyPlanTriggerFactorWhoContact(@Body RequestRemovePRSBCommon objectRequest);

    /**
     * Saves a who-to-contact entry through its own request class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePRSBContigencyPlanTriggerFactorWhoContact")
    Call<CommonSaveResponse2> SavePRSBContigencyPlanTriggerFactorWhoContact(@Body RequestSavePRSBContigencyPlanTriggerFactorWhoContact objectRequest);

    /**
     * Removes a what-happens entry through the shared remove request.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/DeletePRSBContigencyPlanTriggerFactorWhatHappen")
    Call<CommonSaveResponse2> DeletePRSBContigencyPlanTriggerFactorWhatHappen(@Body RequestRemovePRSBCommon objectRequest);

    /**
     * Saves a what-happens entry through its own request class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePRSBContigencyPlanTriggerFactorWhatHappen")
    Call<CommonSaveResponse2> SavePRSBContigencyPlanTriggerFactorWhatHappen(@Body RequestSavePRSBContigencyPlanTriggerFactorWhatHappen objectRequest);

    /**
     * Removes a trigger factor itself, again through RequestRemovePRSBCommon.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/DeletePRSBContigencyPlanTriggerFactor")
    Call<CommonSaveResponse2> DeletePRSBContigencyPlanTriggerFactor(@Body RequestRemovePRSBCommon objectRequest);

    /**
     * Saves a trigger factor through its own request class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePRSBContigencyPlanTriggerFactor")
    Call<CommonSaveResponse2> SavePRSBContigencyPlanTriggerFactor(@Body RequestSavePRSBContigencyPlanTriggerFactor objectRequest);


    /**
     * Saves the contingency plan record through RequestSavePRSBContigencyPlan, separately from its
     * trigger-factor items.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePRSBContigencyPlan")
    Call<CommonSaveResponse2> SavePRSBContigencyPlan(@Body RequestSavePRSBContigencyPlan objectRequest);


    /**
     * Reads the whole contingency safety plan with BaseRequest. This is the fetch that matches the
     * contingency saves and deletes above.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPRSBContigencySafetyPlan")
    Call<RespondGetPRSBContigencySafetyPlan> GetPRSBContigencySafetyPlan(@Body BaseRequest objectRequest);

    /**
     * Removes a GP practice with BaseSaveRequest, like the demographic deletes.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/DeletePRSBGPPractice")
    Call<CommonSaveResponse2> DeletePRSBGPPractice(@Body BaseSaveRequest objectRequest);

    /**
     * Saves a GP practice through its own request class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePRSBGPPractice")
    Call<CommonSaveResponse2> SavePRSBGPPractice(@Body RequestSavePRSBGPPractice objectRequest);

    /**
     * Fetches GP practice data with the shared BaseRequest.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPRSBGPPractice")
    Call<RespondGetPRSBGPPractice> GetPRSBGPPractice(@Body BaseRequest objectRequest);

    /**
     * Fetches additional support plans. The next three calls save, remove and change the status of
     * one plan.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPRSBAdditionalSupportPlan")
    Call<RespondGetPRSBAdditionalSupportPlan> GetPRSBAdditionalSupportPlan(@Body BaseRequest objectRequest);

    /**
     * Saves through a dedicated request class and answers with CommonSaveResponse2.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePRSBAdditionalSupportPlan")
    Call<CommonSaveResponse2> SavePRSBAdditionalSupportPlan(@Body RequestSavePRSBAdditionalSupportPlan objectRequest);

    /**
     * This path uses Remove rather than Delete, and the body is BaseSaveRequest.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/RemovePRSBAdditionalSupportPlan")
    Call<CommonSaveResponse2> RemovePRSBAdditionalSupportPlan(@Body BaseSaveRequest objectRequest);

    /**
     * The third user of RequestChangePBSStatus for plan status changes.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/ChangePRSBAdditionalSupportPlanStatus")
    Call<CommonSaveResponse2> ChangePRSBAdditionalSupportPlanStatus(@Body RequestChangePBSStatus objectRequest);

    /**
     * Personal and professional contacts are fetched here only: no save or delete for them is
     * declared in this interface.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPRSBPersonalContacts")
    Call<RespondGetPRSBPersonalContacts> GetPRSBPersonalContacts(@Body BaseRequest objectRequest);

    /**
     * Fetched with the shared BaseRequest into its own response type.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPRSBProfessionalContacts")
    Call<RespondGetPRSBProfessionalContacts> GetPRSBProfessionalContacts(@Body BaseRequest objectRequest);


    //Care Plan End

    //OT Start
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetBasicMobileAppInfo")
    Call<ResponseGetBasicInfo> getBasicInfo(@Body RequestGetBasicInfo requestGetBasicInfo);

    /**
     * The OT history and save calls take request and response classes from the model package
     * rather than the request and respond packages.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetOTInitialAssessmentFormHistory")
    Call<ResponseGetOTInitialAssessmentFormHistoryList> getOTInitialAssessmentFormHistory(@Body RequestGetOTInitialAssessmentFormHistoryList objectRequest);

    /**
     * The method name says AssessmentFormHistory and the path says SaveOTInitialEvaluationForm,
     * yet it saves a form. The reply is ResponseSaveOTInitialAssessmentForm, not a common save
     * type.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveOTInitialEvaluationForm")
    Call<ResponseSaveOTInitialAssessmentForm> saveOTInitialAssessmentFormHistory(@Body RequestSaveOTInitialAssessmentForm requestSaveOTInitialAssessmentForm);

    //OT end


    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/UpdateAssignToReadFlag")
    Call<BooleanCommonResponse> saveAlertCarePlanReadStatus(@Body RequestReadAlertItem objectRequest);

    //Nursing Care Assessment
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveNursingCareAssessment")
    Call<CommonSaveResponse> SaveNursingCareAssessment(@Body RequestSaveNursingCareAssessment objectRequest);

    /**
     * Fetches the nursing care assessment that SaveNursingCareAssessment writes. The two calls use
     * different request classes.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetNursingCareAssessment")
    Call<RespondGetNursingCareAssessment> GetNursingCareAssessment(@Body RequestGetNursingCareAssessment objectRequest);
    //Nursing Care Assessment End

    //Start CloseCaseGeneralRisk
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/CloseCaseGeneralRiskAssessment2")
    Call<CommonSaveResponse> closeCaseGeneralRiskAssessment2(@Body RequestCloseCaseGeneralRiskAssessment2 objectRequest);
    //End CloseCaseGeneralRisk

    //reassessment form timeline
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetResidentAssessmentForm")
    Call<RespondGetResidentAssessmentForm> GetResidentAssessmentForm(@Body RequestGetResidentAssessmentForm objectRequest);
    /**
     * Saves through RequestSaveResidentAssessmentForm and answers with CommonSaveResponse, while
     * the matching fetch above has its own response type.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SaveResidentAssessmentForm")
    Call<CommonSaveResponse> SaveResidentAssessmentForm(@Body RequestSaveResidentAssessmentForm objectRequest);
    //reassessment form timeline end

    //OT - PT
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPTDischargeSummaryFormHistoryList")
    Call<ResponseGetPTDischargeSummaryHistoryList> getPTDischargeSummaryFormHistoryList(@Body RequestGetPTDischargeSummaryFormHistoryList requestgetPTDischargeSummaryFormHistoryList);

    /**
     * The PT fetches each have a dedicated request and response pair from the model package.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPTInitialEvaluationForm")
    Call<ResponsePTInitialEvaluationForm> getPTInitialEvaluationForm(@Body RequestPTInitialEvaluationForm requestPTInitialEvaluationForm);

    /**
     * Fetches a stroke-rehab follow-up form through its own request and response classes.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPTStrokeRehabFollowUpForm")
    Call<ResponsePTStrokeRehabFollowUpForm> getPTStrokeRehabFollowUpForm(@Body RequestPTStrokeRehabFollowUpForm requestPTStrokeRehabFollowUpForm);
    /**
     * Fetches a reassessment form through its own request and response classes.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/GetPTReAssessmentForm")
    Call<ResponsePTReAssessmentForm> getPTReAssessmentForm(@Body RequestPTReAssessmentForm requestPTReAssessmentForm);
    /**
     * The three PT saves answer with CommonResponseSaveForm from the model package, not the
     * CommonSaveResponse types used elsewhere.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePTInitialEvaluationForm")
    Call<CommonResponseSaveForm> savePTInitialEvaluationForm(@Body RequestSavePTInitialEvaluationForm requestSavePTInitialEvaluationForm);

    /**
     * Saves a PT reassessment form through RequestSavePTReAssessmentForm.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePTReAssessmentForm")
    Call<CommonResponseSaveForm> savePTReAssessmentForm(@Body RequestSavePTReAssessmentForm requestSavePTReAssessmentForm);

    /**
     * Saves a PT stroke-rehab follow-up form through its own request class.
     */
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/SavePTStrokeRehabFollowUpForm")
    Call<CommonResponseSaveForm> savePTStrokeRehabFollowUpForm(@Body RequestSavePTStrokeRehabFollowUpForm requestSavePTStrokeRehabFollowUpForm);

    //OT - PT
    @Headers("Content-Type: text/plain; charset=UTF-8")
    @POST("ResidentService.svc/RequestEmailOTP")
    Call<CommonSaveResponse> requestEmailOTP(@Body RequestEmailOTP objectRequest);


}
