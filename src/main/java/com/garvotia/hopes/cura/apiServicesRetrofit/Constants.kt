/*
 * Gathers the app's fixed strings in one place. Constants.URL holds relative web-service paths,
 * each formed from the "ResidentService.svc/" prefix and an operation name. Constants.FILE holds a
 * folder name, a provider string, file name prefixes and suffixes, and default dimensions. Every
 * member is a const val, so the compiler inlines it at each use and it may appear as an annotation
 * argument. Nothing here holds state or depends on call order; the values only matter where other
 * code joins them to a base address or a file name.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit

/**
 * Acts only as a namespace; callers reach members through the nested objects, e.g.
 * Constants.URL.GetImage or Constants.FILE.PDF_FILE_SUFFIX.
 */
object Constants {

    object URL{
        /**
         * Most entries come in Save/Get pairs that share one operation stem, as this pair and the
         * next one do.
         */
        const val SaveNursingCareAssessment = "ResidentService.svc/SaveNursingCareAssessment"
        const val GetNursingCareAssessment = "ResidentService.svc/GetNursingCareAssessment"
        const val GetImage = "ResidentService.svc/GetImage"

        const val SaveGAD = "ResidentService.svc/SaveGAD"
        const val GetGADList = "ResidentService.svc/GetGADList"
        const val SaveDolsDetails = "ResidentService.svc/SaveDolsDetails"
        const val GetDolsDetails = "ResidentService.svc/GetDolsDetails"

        /**
         * Constant names and operation names do not always match: SaveRARDrugDosage sends
         * SaveDrugDetails and RemoveRARDrugDosage sends DeleteDrugDetails. Search by the path
         * text, not the constant name, when tracing a request to the server.
         */
        const val SaveRARDrugDosage = "ResidentService.svc/SaveDrugDetails"
        const val RemoveRARDrugDosage = "ResidentService.svc/DeleteDrugDetails"
        const val SaveRARMedicalReview = "ResidentService.svc/SaveRARMedicalReview"
        const val RemoveRARMedicalReview = "ResidentService.svc/DeleteRARMedicalReview"
        const val SavePHQ = "ResidentService.svc/SavePHQ"
        const val GetPHQList = "ResidentService.svc/GetPHQList"
        /**
         * In the RAR form entries the operation names add Form, e.g. GetRARHistory resolves to
         * GetRARFormHistory and SaveRAR to SaveRARFormDetails.
         */
        const val SaveRAR = "ResidentService.svc/SaveRARFormDetails"
        const val GetRARHistory = "ResidentService.svc/GetRARFormHistory"
        const val GetRARDetails = "ResidentService.svc/GetRARFormDetails"

        const val GetAbbreviatedMentalTest = "ResidentService.svc/GetAbbreviatedMentalTest"
        const val GetAbbreviatedMentalTestList = "ResidentService.svc/GetAbbreviatedMentalTestList"
        const val SaveAbbreviatedMentalTest = "ResidentService.svc/SaveAbbreviatedMentalTest"

        const val GetLocationMasterRecords = "ResidentService.svc/GetLocationMasterRecords"
        const val CloseNeurologicalObservationChartDetails = "ResidentService.svc/CloseNeurologicalObservationChartDetails"
        const val GetNeurologicalObservationChartDetails = "ResidentService.svc/GetNeurologicalObservationChartDetails"
        const val GetNeurologicalObservationChartHistory = "ResidentService.svc/GetNeurologicalObservationChartHistory"
        const val SaveNeurologicalObservationChartDetails = "ResidentService.svc/SaveNeurologicalObservationChartDetails"

        const val GetInTakeOutputHistory = "ResidentService.svc/GetInTakeOutputHistory"
        const val SaveInTakeOutput = "ResidentService.svc/SaveInTakeOutput"

        const val GetVitalSignsReport = "ResidentService.svc/GetVitalSignsReport"
        const val GetBumbagHistory = "ResidentService.svc/GetBumbagHistory"
        const val SaveBumbag = "ResidentService.svc/SaveBumbag"
        const val DeleteBumbagItem = "ResidentService.svc/DeleteBumbagItem"


        /**
         * This object has no Get or Save entry matching CloseCaseGeneralRiskAssessment2; the
         * trailing 2 is part of the operation name sent.
         */
        const val CloseCaseGeneralRiskAssessment2 = "ResidentService.svc/CloseCaseGeneralRiskAssessment2"
        const val GetResidentTimeLine = "ResidentService.svc/GetResidentTimeLine"

        /**
         * These four constant names spell Monitroing while their paths read Monitoring. Only the
         * string value reaches the server, so renaming the constants affects callers but not
         * requests.
         */
        const val GetPostFallMonitroingDetails = "ResidentService.svc/GetPostFallMonitoringDetails"
        const val GetPostFallMonitroingHistory = "ResidentService.svc/GetPostFallMonitoringHistory"
        const val SavePostFallMonitroingDetails = "ResidentService.svc/SavePostFallMonitoringDetails"
        const val ClosePostFallMonitroingDetails = "ResidentService.svc/ClosePostFallMonitoringDetails"


        const val GetFallRiskDetail = "ResidentService.svc/GetFallRiskDetails"
        const val SaveFallRiskDetail = "ResidentService.svc/SaveFallRiskDetails"

        const val GetRoleIDDetails = "ResidentService.svc/GetRoleIDDetails"
        const val GetResidentsByBranch = "ResidentService.svc/GetResidentsByBranch"

        /**
         * Both constants target ConsentPhotography operations; the HistoryList wording exists only
         * in the constant name.
         */
        const val GetConsentPhotographHistoryList = "ResidentService.svc/GetConsentPhotography"
        const val SaveConsentPhotograph = "ResidentService.svc/SaveConsentPhotography"

        const val GetMoodChartHistory = "ResidentService.svc/GetMoodChartHistory"
        const val GetMoodChartDetails = "ResidentService.svc/GetMoodChartDetails"
        const val SaveMoodChart = "ResidentService.svc/SaveMoodChart"


        const val SavePBSPKZ = "ResidentService.svc/SavePBSPKZ"
        const val GetPBSPKZDetails = "ResidentService.svc/GetPBSPKZDetails "
        const val SubmitPBSPKZ = "ResidentService.svc/SubmitPBSPKZ"
        const val GetPBSPKZHistory = "ResidentService.svc/GetPBSPKZHistory"


        /**
         * The three PBS-named constants here point to PositiveBehaviourSupport operations. They
         * are separate from the PBSPKZ endpoints above, whose paths use PBSPKZ literally.
         */
        const val GetPBSRecordData = "ResidentService.svc/GetPositiveBehaviourSupportDetail"
        const val SavePBSRecord = "ResidentService.svc/SavePositiveBehaviourSupport"
        const val GetPBSHistory = "ResidentService.svc/GetPositiveBehaviourSupportHistory"
        const val GetAboutMe = "ResidentService.svc/GetAboutMe"
        const val SaveAboutMe = "ResidentService.svc/SaveAboutMe"


        const val GetMissingPerson = "ResidentService.svc/GetMissingPerson"
        const val SaveMissingPerson = "ResidentService.svc/SaveMissingPerson"
        const val GetMissingPersonHistory = "ResidentService.svc/GetMissingPersonHistory"

        /**
         * GetHighCareHistory requests GetHighCareRemarkList, the list counterpart of
         * GetHighCareRemark on the next entry.
         */
        const val GetHighCareHistory = "ResidentService.svc/GetHighCareRemarkList"
        const val GetHighCareRemark = "ResidentService.svc/GetHighCareRemark"

        const val GetDailyReportAutoNotes = "ResidentService.svc/GetDailyReportAutoNotes"

        const val SaveComplaintFeedbackDiscussion = "ResidentService.svc/SaveComplaintFeedbackDiscussion"
        const val GetMyDutyRosterRecord = "ResidentService.svc/GetMyDutyRosterRecord"

        const val GetMemoCommunicationHistoryList = "ResidentService.svc/GetMemoCommunicationHistory"


        const val SaveMemoCommunication = "ResidentService.svc/SaveMemoCommunication"


        const val GetPTInitialEvaluationForm = "ResidentService.svc/GetPTInitialEvaluationForm"
        const val SavePTInitialEvaluationForm = "ResidentService.svc/SavePTInitialEvaluationForm"
        const val GetPTReAssessmentForm = "ResidentService.svc/GetPTReAssessmentForm"
        const val SavePTReAssessmentForm = "ResidentService.svc/SavePTReAssessmentForm"
        const val GetPTStrokeRehabFollowUpForm = "ResidentService.svc/GetPTStrokeRehabFollowUpForm"
        const val SavePTStrokeRehabFollowUpForm = "ResidentService.svc/SavePTStrokeRehabFollowUpForm"
        const val GetPTDischargeSummaryFormHistoryList = "ResidentService.svc/GetPTDischargeSummaryFormHistoryList"
        /**
         * This pair does not share a stem. The getter calls GetOTInitialAssessmentFormHistory and
         * the saver calls SaveOTInitialEvaluationForm, so the operation names differ in more than
         * their verb.
         */
        const val GetOTInitialAssessmentForm = "ResidentService.svc/GetOTInitialAssessmentFormHistory"
        const val SaveOTInitialAssessmentForm = "ResidentService.svc/SaveOTInitialEvaluationForm"

        //Dashboard WebService
        const val GetUserBranchRole = "ResidentService.svc/GetUserBranchRole"
        const val Rst_GetRosterSettings = "ResidentService.svc/Rst_GetRosterSettings"
        const val SaveLocationViewStatus = "ResidentService.svc/SaveLocationViewStatus"
        const val SaveDisplayPersonalisedDashboard = "ResidentService.svc/SaveDisplayPersonalisedDashboard"
        /**
         * The 2 is part of the requested operation name, so dropping it from the value changes
         * which operation is called.
         */
        const val GetResidentDashBoardRecord2 = "ResidentService.svc/GetResidentDashBoardRecord2"
        const val GetResidentObservationRoundMenu = "ResidentService.svc/GetResidentObservationRoundMenu"
        const val GetLocationsForResidentAccess = "ResidentService.svc/GetLocationsForResidentAccess"

        //PR & SB WEB SERVICE
        const val GetPRSBPersonDemoGraphics = "ResidentService.svc/GetPRSBPersonDemoGraphics"
        const val SavePRSBPersonDemoGraphic = "ResidentService.svc/SavePRSBPersonDemoGraphic"
        const val SavePRSBPersonDemoGraphicAddress = "ResidentService.svc/SavePRSBPersonDemoGraphicAddress"
        const val SavePRSBPersonDemoGraphicTelephone = "ResidentService.svc/SavePRSBPersonDemoGraphicTelephone"
        const val SavePRSBPersonDemoGraphicOtherIdentifier = "ResidentService.svc/SavePRSBPersonDemoGraphicOtherIdentifier"
        const val DeletePRSBPersonDemographicTelephone = "ResidentService.svc/DeletePRSBPersonDemographicTelephone"
        const val DeletePRSBPersonDemographicAddress = "ResidentService.svc/DeletePRSBPersonDemographicAddress"
        const val DeletePRSBPersonDemographicOtherIdentifier = "ResidentService.svc/DeletePRSBPersonDemographicOtherIdentifier"
        const val GetPRSBGPPractice = "ResidentService.svc/GetPRSBGPPractice"
        const val SavePRSBGPPractice = "ResidentService.svc/SavePRSBGPPractice"
        /**
         * DeletePRSBGPPractice and RemovePRSBGPPractice are two distinct operations with distinct
         * paths; using one in place of the other sends a different request.
         */
        const val DeletePRSBGPPractice = "ResidentService.svc/DeletePRSBGPPractice"
        const val RemovePRSBGPPractice = "ResidentService.svc/RemovePRSBGPPractice"
        const val GetPRSBCareAndSupportPlan = "ResidentService.svc/GetPRSBCareAndSupportPlan"

        const val ChangePRSBCareSupportPlanStatus = "ResidentService.svc/ChangePRSBCareSupportPlanStatus"

        const val SavePRSBCareSupportPlanHeader = "ResidentService.svc/SavePRSBCareSupportPlanHeader"

        const val SavePRSBCareSupportPlanGoal = "ResidentService.svc/SavePRSBCareSupportPlanGoal"
        const val DeletePRSBCareSupportPlanGoal = "ResidentService.svc/DeletePRSBCareSupportPlanGoal"

        const val SavePRSBCareSupportPlanOutcome = "ResidentService.svc/SavePRSBCareSupportPlanOutcome"
        const val DeletePRSBCareSupportPlanOutcome = "ResidentService.svc/DeletePRSBCareSupportPlanOutcome"

        const val SavePRSBCareSupportPlanAction = "ResidentService.svc/SavePRSBCareSupportPlanAction"
        const val DeletePRSBCareSupportPlanAction = "ResidentService.svc/DeletePRSBCareSupportPlanAction"

        /**
         * Contigency appears in both the constant names and the paths throughout this group. The
         * path text is what gets sent, so editing its spelling changes the requested operation.
         */
        const val GetPRSBContigencySafetyPlan = "ResidentService.svc/GetPRSBContigencySafetyPlan"
        const val ChangePRSBContigencyPlanStatus = "ResidentService.svc/ChangePRSBContigencyPlanStatus"

        const val SavePRSBContigencyPlanTriggerFactor = "ResidentService.svc/SavePRSBContigencyPlanTriggerFactor"
        const val DeletePRSBContigencyPlanTriggerFactor = "ResidentService.svc/DeletePRSBContigencyPlanTriggerFactor"

        const val SavePRSBContigencyPlan = "ResidentService.svc/SavePRSBContigencyPlan"


        const val SavePRSBContigencyPlanTriggerFactorWhatHappen = "ResidentService.svc/SavePRSBContigencyPlanTriggerFactorWhatHappen"
        const val DeletePRSBContigencyPlanTriggerFactorWhatHappen = "ResidentService.svc/DeletePRSBContigencyPlanTriggerFactorWhatHappen"


        const val SavePRSBContigencyPlanTriggerFactorWhoContact = "ResidentService.svc/SavePRSBContigencyPlanTriggerFactorWhoContact"
        const val DeletePRSBContigencyPlanTriggerFactorWhoContact = "ResidentService.svc/DeletePRSBContigencyPlanTriggerFactorWhoContact"

        const val GetPRSBAdditionalSupportPlan = "ResidentService.svc/GetPRSBAdditionalSupportPlan"
        const val ChangePRSBAdditionalSupportPlanStatus = "ResidentService.svc/ChangePRSBAdditionalSupportPlanStatus"
        const val SavePRSBAdditionalSupportPlan = "ResidentService.svc/SavePRSBAdditionalSupportPlan"

        /**
         * The Remove* entries from here on are a separate set of PRSB paths from the Delete*
         * entries used above for care-support and contingency items.
         */
        const val RemovePRSBAdditionalSupportPlan = "ResidentService.svc/RemovePRSBAdditionalSupportPlan"
        const val SavePRSBActivity = "ResidentService.svc/SavePRSBActivity"
        const val RemovePRSBActivity = "ResidentService.svc/RemovePRSBActivity"
        const val SavePRSBGoal = "ResidentService.svc/SavePRSBGoal"
        const val RemovePRSBGoal = "ResidentService.svc/RemovePRSBGoal"
        const val SavePRSBOutCome = "ResidentService.svc/SavePRSBOutCome"
        const val RemovePRSBOutCome = "ResidentService.svc/RemovePRSBOutCome"
        const val SavePRSBTriggerFactor = "ResidentService.svc/SavePRSBTriggerFactor"
        const val RemovePRSBTriggerFactor = "ResidentService.svc/RemovePRSBTriggerFactor"
        const val SavePRSBWhatShouldHappen = "ResidentService.svc/SavePRSBWhatShouldHappen"
        const val SavePRSBWhoShouldContact = "ResidentService.svc/SavePRSBWhoShouldContact"
        const val RemovePRSBWhatShouldHappen = "ResidentService.svc/RemovePRSBWhatShouldHappen"
        const val RemovePRSBWhoShouldContact = "ResidentService.svc/RemovePRSBWhoShouldContact"
        const val GetPRSBPersonalContacts = "ResidentService.svc/GetPRSBPersonalContacts"
        const val GetPRSBProfessionalContacts = "ResidentService.svc/GetPRSBProfessionalContacts"
        const val GetDistanceInfoBetweenRoute = "ResidentService.svc/GetDistanceInfoBetweenRoute"



        //APPLICATION WEB SERVICE
        const val GetDocument = "ResidentService.svc/GetDocument"
        /**
         * The path repeats the CarePassort spelling of the constant name exactly.
         */
        const val GetCarePassortFile = "ResidentService.svc/GetCarePassortFile"

        const val RequestOTP = "ResidentService.svc/RequestOTP"
        const val RequestEmailOTP = "ResidentService.svc/RequestEmailOTP"
        const val SubmitForgotPassword = "ResidentService.svc/SubmitForgotPassword"
        /**
         * The path capitalises UserName although the constant ends in Username; the string value,
         * not the constant name, decides the request.
         */
        const val SubmitForgotUsername = "ResidentService.svc/SubmitForgotUserName"

        const val GetDailyReportByForm = "ResidentService.svc/GetDailyReportByForm"
        const val SaveDailyReportVoid = "ResidentService.svc/SaveDailyReportVoid"



        const val SaveTubeFeeding = "ResidentService.svc/SaveTubeFeeding"

        const val SaveMedicationConsent = "ResidentService.svc/SaveMedicationConsent"

        /**
         * The trailing 1 in these three names is absent from their paths, e.g. GetSkinBundle1
         * resolves to GetSkinBundle.
         */
        const val GetSkinBundle1 = "ResidentService.svc/GetSkinBundle"
        const val SaveSkinBundle1 = "ResidentService.svc/SaveSkinBundle"

        const val SaveAlertSkinBundle1 = "ResidentService.svc/SaveAlertSkinBundle"
        const val GetSkinBundleActivityItemListByPatient = "ResidentService.svc/GetSkinBundleActivityItemListByPatient"
        const val GetScheduleDetailListWithNavigationRecord = "ResidentService.svc/GetScheduleDetailListWithNavigationRecord"
        const val GetResidentAssessmentForm = "ResidentService.svc/GetResidentAssessmentForm"
        const val SaveResidentAssessmentForm = "ResidentService.svc/SaveResidentAssessmentForm"
    }
    /**
     * Holds file naming and sizing values. Unlike the URL entries, the suffixes here carry their
     * leading dot, so a name is built as prefix + middle part + suffix: "PDF_" + x + ".pdf" gives
     * PDF_x.pdf.
     */
    object FILE{
        /**
         * This is a bare folder name, not a path; the parent directory comes from whatever code
         * joins it.
         */
        const val EXTERNAL_CACHE_FOLDER_NAME = "CURA_KIN_CACHE"
        /**
         * A content provider's authority must equal the one declared for it in the manifest. If
         * this value is used as an authority, any change has to be made in both places.
         */
        const val PROVIDER = "com.garvotia.hopes.cura.provider"
        const val PDF_FILE_SUFFIX = ".pdf"
        const val PNG_FILE_SUFFIX = ".png"
        /**
         * PNG and JPEG names share the IMG_ prefix, so only the suffix tells the two kinds apart.
         */
        const val PNG_FILE_PREFIX = "IMG_"

        const val JPEG_FILE_SUFFIX = ".jpg"
        const val JPEG_FILE_PREFIX = "IMG_"
        const val PDF_FILE_PREFIX = "PDF_"

        /**
         * AUD and VID have no trailing underscore, unlike IMG_ and PDF_, so names built from them
         * run straight into the next part, e.g. AUD + x + .3gp gives AUDx.3gp.
         */
        const val AUDIO_FILE_PREFIX = "AUD"
        /**
         * Audio and video share the .3gp suffix, so for such files only the AUD or VID prefix
         * separates them. The .m4a and .mp4 entries give each kind a second, distinct extension.
         */
        const val AUDIO_FILE_SUFFIX = ".3gp"
        const val AUDIO_FILE_SUFFIX_M4A = ".m4a"

        /**
         * Height and width are both 1000, so code that bounds images with them gets a square
         * limit; changing only one makes that limit rectangular.
         */
        const val IMAGE_DEFAULT_H = 1000
        const val IMAGE_DEFAULT_W = 1000
        const val VIDEO_FILE_PREFIX = "VID"
        /**
         * This holds the same value as AUDIO_FILE_SUFFIX but is an independent constant, so
         * editing one leaves the other unchanged.
         */
        const val VIDEO_FILE_SUFFIX = ".3gp"
        const val VIDEO_FILE_SUFFIX_MP4 = ".mp4"

    }
}
