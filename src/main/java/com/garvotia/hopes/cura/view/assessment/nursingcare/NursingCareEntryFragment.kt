/*
 * Shows and edits one resident's nursing care assessment: it fetches the record through a Retrofit
 * service, hands it to five page binders and posts the edited values back as a save request.
 * onCreate reads the resident from the arguments and prepares an empty save request. onStart loads
 * the assessment straight away if a branch user list is already cached in MobiApplication.
 * Otherwise it first fetches that list over SOAP, and the parse callback then calls loadData. The
 * shared `record` is the hub: loadData and the clear action replace it, bindData pushes it to the
 * page helpers, and saveData reads it field by field into `saveData`. A successful save triggers a
 * full reload through refreshFragment.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import com.google.android.gms.common.util.Strings
import com.google.android.material.button.MaterialButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetNursingCareAssessment
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveNursingCareAssessment
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment.InstituedNCPList
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment.Result as result
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.model.response.ResponseStatus
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.webservice.WebServiceInterface

import java.util.ArrayList
import java.util.Collections

import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive

import retrofit2.Call
import retrofit2.Callback

class NursingCareEntryFragment : MobiFragment() {

    /**
     * Read from the fragment arguments in onCreate. Its patientReferenceNo keys both the load
     * request and the save request, and it stays null when no resident argument was supplied.
     */
    var theResident: PatientProfile? = null
    /**
     * Rebuilt on every successful load rather than appended to, so it holds at most one item: the
     * result's InstitutedNCPsearch entry, when present.
     */
    var InstituedNCPList: ArrayList<InstituedNCPList>? = ArrayList<InstituedNCPList>()
    /**
     * The assessment currently on screen. It is set by bindData (after a load or a clear), passed
     * to clearData by the clear action, and read property by property by saveData, so whatever it
     * holds when Save is tapped is what gets sent.
     */
    var record: result? = null
    var logedInUser: ResponseLoginUser? = null
    /**
     * Request object that saveData fills in and posts. It is created once in onCreate and replaced
     * with a fresh one when the user confirms a clear.
     */
    var saveData : RequestSaveNursingCareAssessment? = null

    /**
     * Starts as the application-wide cached list. When it is null or empty, onStart and
     * refreshFragment fetch users before loading the assessment.
     */
    var userList: ArrayList<User>? = null
    var userModelList: ArrayList<UserModel>? = null

    /**
     * Only handlePermission ever sets this to true. Both the Clear and Save click handlers check
     * it again at click time.
     */
    var hasPermission = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // A missing arguments bundle or a missing key both leave theResident null, and the safe
        // cast accepts that.
        this.theResident = bundle?.getSerializable(ARG_THE_RESIDENT) as PatientProfile?
        this.userList = MobiApplication.userList
        this.logedInUser = SharedPreferenceUtils.getUserDetails(activity)
        // The request is built with a possibly null reference number. Its fields are filled in
        // later by saveData.
        saveData = RequestSaveNursingCareAssessment(requireContext(), theResident?.patientReferenceNo)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_nursing_care_entry, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // Both calls find buttons through requireView, so they belong here, once the view exists,
        // and not in onCreate.
        handlePermission()

        initView(v)

    }

    /**
     * Either add or edit rights on the same permission key grant editing. Without them the Clear
     * button is hidden. The Save button stays visible but is toggled to a disabled look through
     * the shared UI helper.
     */
    fun handlePermission()
    {
        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_NURSING_CARE_ASSESSMENT") ||
                PermissionHelper.ResidentMenuCanEdit("TABL_R_NURSING_CARE_ASSESSMENT"))
        {
            hasPermission = true
            requireView().findViewById<Button>(R.id.clear)?.visibility = View.VISIBLE
        }
        else
        {
            requireView().findViewById<Button>(R.id.clear)?.visibility = View.GONE
        }

        requireView().findViewById<Button>(R.id.saveForm)?.visibility = View.VISIBLE

        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.saveForm), hasPermission, true)

    }

    /**
     * onStart runs each time the fragment becomes visible again, so returning from another screen
     * issues a fresh load. When users are already cached, that load is a single GET; otherwise it
     * is a user fetch followed by a GET.
     */
    override fun onStart() {
        super.onStart()

        // Users are loaded first when needed, and their callback then calls loadData(true). This
        // guarantees the branch user list is populated before the assessment is bound.
        if(userList == null || userList?.size == 0)
        {
            loadUsers()
        }
        else
        {
            loadData(false)
        }
    }

    /**
     * Starts an asynchronous GET for the resident's assessment. The progress indicator is shown
     * here and hidden in both Retrofit callbacks.
     */
    fun loadData(bForceLoad: Boolean)
    {
        showProgressIndicator()

        val apiClient = ApiClient.getClient(requireContext())
        val apiService = apiClient.create(ApiInterface::class.java)
        var rq = RequestGetNursingCareAssessment(requireContext(),theResident?.patientReferenceNo)
        var call = apiService?.GetNursingCareAssessment(rq)
        call!!.enqueue(object : Callback<RespondGetNursingCareAssessment?> {
            override fun onResponse(call: Call<RespondGetNursingCareAssessment?>, response: retrofit2.Response<RespondGetNursingCareAssessment?>) {
                // The response can arrive after the view is destroyed. Returning here keeps
                // requireView and requireContext below from throwing IllegalStateException.
                if (view == null) return

                // Save is re-enabled on both the success and failure paths. This is also how a
                // save that succeeded and then reloaded gets its button back.
                requireView().findViewById<Button>(R.id.saveForm)?.setEnabled(true)

                hideProgressIndicator()

                // A missing body, a null status or success=false all count as failure. In that
                // case nothing is bound and no toast is shown; the previous record simply stays on
                // screen.
                val bSuccess = response.body()?.status != null && response.body()?.status!!.success

                if(bSuccess)
                {
                    // A successful status with a null result also leaves the current record
                    // untouched.
                    response.body()?.result?.let {
                        record = it
                        // The list is replaced, not cleared in place. A reload with no
                        // InstitutedNCPsearch therefore leaves it empty instead of keeping the old
                        // entry.
                        InstituedNCPList = ArrayList()
                        if(it.InstitutedNCPsearch != null)
                        {
                            InstituedNCPList!!.add(it.InstitutedNCPsearch!!)
                        }

                        bindData(it)
                    }
                }
            }

            override fun onFailure(call: Call<RespondGetNursingCareAssessment?>, t: Throwable) {
                if (view == null) return
                requireView().findViewById<Button>(R.id.saveForm)?.setEnabled(true)

                hideProgressIndicator()

                Toast.makeText(requireContext(), R.string.failed_to_load_data , Toast.LENGTH_SHORT).show();
            }
        })

    }

    /**
     * With a resident, the per-resident access variant is called with its reference number;
     * without one, all branch users are requested. Both report to userListCallBack.
     */
    fun loadUsers()
    {
        if (theResident != null) {
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(activity, userListCallBack, theResident!!.patientReferenceNo, true)
        } else {
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(activity, userListCallBack, true)
        }
    }

    /**
     * A two-stage callback. onResponse receives raw SOAP and starts ParserGetUserListRecord,
     * passing this same object, which then receives the parsed result in onParse. Tokens 106 and
     * 107 are handled in exactly the same way in both methods.
     */
    var userListCallBack: WebServiceInterface = object : WebServiceInterface {


        override fun onResponse(status: ResponseStatus, resSoapObject: SoapObject, resSoapPrimitive: SoapPrimitive, resXML: String, token: Int) {
            // The SOAP reply can arrive after the fragment is detached. In that case it is ignored
            // before any parsing starts.
            if (!isAdded) return
            if (token == 106) {
                ParserGetUserListRecord(resSoapObject, token, this).execute()
            }
            if (token == 107) {
                ParserGetUserListRecord(resSoapObject, token, this).execute()
            }

        }

        // For either token, the parsed list is stored both locally and in MobiApplication, so
        // later screens find a cached list. A UserModel list is then derived from it, sorted, and
        // the assessment load begins.
        override fun onParse(token: Int, response: Response) {
            if (!isAdded) return
            if (106 == token) {
                val resUserResponseRecord = response as ResponseGetUserListRecord
                userList = resUserResponseRecord.listUsers
                MobiApplication.userList = userList
                // If the parsed list is null, this returns before loadData. The assessment is then
                // never requested, and the Save button keeps whatever state it had.
                if (MobiApplication.userList == null)
                    return
                // The model list is replaced, not merged, so it always mirrors the user list that
                // was just parsed.
                MobiApplication.userModelList = java.util.ArrayList()
                for (currUser in MobiApplication.userList) {

                    val userModel = UserModel()

                    // Each user arrives as a key/value map. Display name, ID, photo URL and the
                    // two flags go through CommonFunctions conversions before being copied onto
                    // the model.
                    var dataRecordsMap = currUser.mapUser
                    var strUserName: String = CommonFunctions.convertToString(dataRecordsMap["UserDisplayName"])
                    var userId: Int = CommonFunctions.getIntValue(dataRecordsMap["UserID"])
                    var imageUrl: String = CommonFunctions.convertToString(dataRecordsMap["ImageAccessURL"])
                    var IsInNextShift: String = CommonFunctions.convertToString(dataRecordsMap["IsInNextShift"])
                    var IsInGroup: String = CommonFunctions.convertToString(dataRecordsMap["IsInGroup"])

                    userModel.UserID = userId
                    userModel.UserDisplayName = strUserName
                    userModel.UserPhotoURL = imageUrl
                    userModel.IsInNextShift = IsInNextShift
                    userModel.IsInGroup = IsInGroup
                    // UserName is taken straight from the map, without the conversion applied to
                    // the other fields.
                    userModel.Username = dataRecordsMap["UserName"]

                    MobiApplication.userModelList.add(userModel)
                }
                // Sorted in place with the display-name comparator, so anything reading
                // MobiApplication.userModelList sees users in that order.
                Collections.sort(MobiApplication.userModelList, SortHelperKotlin.UserDisplayName())

                // The assessment is requested only now, which chains the user fetch and the
                // assessment fetch in strict sequence.
                loadData(true)

            }

            if (107 == token) {
                val resUserResponseRecord = response as ResponseGetUserListRecord
                userList = resUserResponseRecord.listUsers
                MobiApplication.userList = userList
                if (MobiApplication.userList == null)
                    return
                MobiApplication.userModelList = java.util.ArrayList()
                for (currUser in MobiApplication.userList) {

                    val userModel = UserModel()

                    var dataRecordsMap = currUser.mapUser
                    var strUserName: String = CommonFunctions.convertToString(dataRecordsMap["UserDisplayName"])
                    var userId: Int = CommonFunctions.getIntValue(dataRecordsMap["UserID"])
                    var imageUrl: String = CommonFunctions.convertToString(dataRecordsMap["ImageAccessURL"])
                    var IsInNextShift: String = CommonFunctions.convertToString(dataRecordsMap["IsInNextShift"])
                    var IsInGroup: String = CommonFunctions.convertToString(dataRecordsMap["IsInGroup"])

                    userModel.UserID = userId
                    userModel.UserDisplayName = strUserName 
                    userModel.UserPhotoURL = imageUrl
                    userModel.IsInNextShift = IsInNextShift
                    userModel.IsInGroup = IsInGroup
                    userModel.Username = dataRecordsMap["UserName"]


                    MobiApplication.userModelList.add(userModel)
                }
                Collections.sort(MobiApplication.userModelList, SortHelperKotlin.UserDisplayName())


                loadData(true)

            }
        }

        // On a user-list error only a toast is shown. loadData is not called, so the assessment
        // stays unloaded until the next onStart or refresh.
        override fun onError(token: Int, exception: MobiException) {
            if (!isAdded) return
            Toast.makeText(requireContext(), R.string.failed_to_load_data , Toast.LENGTH_SHORT).show()

        }

    }

    /**
     * Wires the page buttons, the close button and the two actions. The page1 click is simulated
     * only after bindPageButtons has run, so that any listener it attached to page1 is triggered.
     */
    fun initView(v: View)
    {
        NursingCareEntryHelper.bindPageButtons(requireContext(), this)

        //default selected page is page1
        requireView().findViewById<MaterialButton>(R.id.page1)?.callOnClick()

        // Close simply delegates to the activity's back handling; no unsaved-change check happens
        // here.
        requireView().findViewById<Button>(R.id.close)?.setOnClickListener { activity?.onBackPressed() }
        requireView().findViewById<Button>(R.id.clear)?.setOnClickListener {

            // The button is hidden without permission, but this check still blocks the action if
            // the handler is reached anyway.
            if(!hasPermission)
            {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }

            // Only after confirmation does the handler act. It replaces saveData with an empty
            // request, passes the current record through clearData and rebinds all pages with the
            // returned value. Nothing is sent to the server until Save is tapped.
            CommonUIFunctions.showConfirmDialog(requireContext(),getString(R.string.cofirm_reset_data),
                    { dialog, id ->
                        dialog.dismiss()
                        showProgressIndicator()
                        saveData = RequestSaveNursingCareAssessment(requireContext(), theResident?.patientReferenceNo)
                        bindData(NursingCareEntryHelper.clearData(record));
                        hideProgressIndicator()
                    })

        }

        // Save runs the permission check and then isValidData before building and posting the
        // request.
        requireView().findViewById<Button>(R.id.saveForm)?.setOnClickListener {

            if(!hasPermission)
            {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }

            if(isValidData())
            {
                saveData()
            }

        }

    }

    /**
     * Follows the same branching as onStart: users first when none are cached, otherwise a direct
     * reload. It is called after a successful save.
     */
    fun refreshFragment()
    {
        //reload data as a refresh
        if(userList == null || userList?.size == 0)
        {
            loadUsers()
        }
        else
        {
            loadData(true)
        }
    }

    /**
     * record is assigned before the five page binders run, so each binder, which receives this
     * fragment, sees the new value. A null argument is accepted and passed through as well.
     */
    fun bindData(it: result?) {

        record = it;

        NursingCareEntryHelper.bindPage1(this)
        NursingCareEntryHelper.bindPage2(this)
        NursingCareEntryHelper.bindPage3(this)
        NursingCareEntryHelper.bindPage4(this)
        NursingCareEntryHelper.bindPage5(this)

    }

    /**
     * Null, empty and whitespace-only input all give "". Any other string comes back unchanged and
     * untrimmed, so " ab " stays " ab ".
     */
    fun convertString(str: String?): String
    {
        if(Strings.isEmptyOrWhitespace(str)){
            return ""
        }
        else
        {
            return str as String
        }

    }

    fun convertString(value: Double?): String
    {
        // A null value is sent as an empty string. Zero and negative numbers
        // are sent as an empty string, so 0.0 and -1.0 both give "", while 72.5 is passed to
        // CommonUtils.convertString.
        if(value != null && value > 0)
        {
            return CommonUtils.convertString(value)
        }
        else
        {
            return ""
        }

    }

    fun convertString(value: Int?): String
    {
        // Same rule as the Double overload: a null value, and 0 or below, becomes "", so an
        // unset integer score of 0 is saved as blank rather than "0".
        if(value != null && value > 0)
        {
            return CommonUtils.convertString(value)
        }
        else
        {
            return ""
        }
    }

    /**
     * Blank or null text gives 0, so an ID field whose list has no selection, for example
     * selectedIds = "", is sent as 0. Any other text goes to CommonUtils.convertInteger.
     */
    fun convertInt(value: String?): Int
    {
        if(Strings.isEmptyOrWhitespace(value)){
            return 0
        }
        else
        {
            return CommonUtils.convertInteger(value)
        }

    }

    /**
     * Copies every edited value from record into the request and posts it. Which convertString
     * overload applies follows each record property's declared type. List selections send their
     * selectedIds text, and the request fields ending in ID go through convertInt instead.
     */
    fun saveData()
    {

        // The assessment date and the assessment ID are copied without conversion, so a null here
        // stays null in the request rather than becoming "" or 0.
        saveData?.DateOfAssessment = record?.DateOfAssessment
        saveData?.NursingCareAssessmentID =  record?.NursingCareAssessmentID
        saveData?.Arrivalvia = convertString(record?.NurArrivalviaList?.selectedIds)
        saveData?.HospitalName =  convertString(record?.HospitalName)
        saveData?.AccompaniedBy = convertString(record?.AccompaniedList?.selectedIds)
        saveData?.AccompaniedOthers =  convertString(record?.AccompaniedByOthers)
        saveData?.CoditionononArrival =  convertString(record?.NurConditiononList?.selectedIds)
        saveData?.ArrivalOthers =  convertString(record?.ArrivalOthers)
        saveData?.OtherConditiononArrival =  convertString(record?.OtherConditiononArrival)
        // Goes through whichever convertString overload matches FallRiskScore's type; under the
        // numeric overloads a score of 0 is sent as "".
        saveData?.FallRiskScore =  convertString(record?.FallRiskScore)


        saveData?.HospitalMemoDischargeID =  convertInt(record?.HospitalMemoDischargelist?.selectedIds)
        saveData?.HospitalMemoDischarge =  convertString(record?.HospitalMemoDateReceived)
        saveData?.CatheterDateLastchanged =  convertString(record?.DateLastChangedElimination)
        saveData?.AdvicegivennottotakeID =  convertString(record?.Advicegivennottotakelist?.selectedIds)

        saveData?.Weight =  convertString(record?.Weight)
        saveData?.Height =  convertString(record?.Height)
        saveData?.Pulse =  convertString(record?.PulseRate)
        saveData?.Respiratory =  convertString(record?.RespirationRate)
        saveData?.Temperature =  convertString(record?.Temperature)
        saveData?.Sitting =  convertString(record?.Sitting)
        saveData?.Standing =  convertString(record?.Standing)
        saveData?.Lying =  convertString(record?.Lying)
        saveData?.FastingHypocount =  convertString(record?.Fasting)
        saveData?.ReasonHospitalization =  convertString(record?.Hospitalization)
        saveData?.PastMedicalHistory =  convertString(record?.PastMedicalHistorylist?.selectedIds)
        saveData?.Integrity =  convertString(record?.Integrity?.selectedIds)
        saveData?.IntegrityOthers =  convertString(record?.IntegrityOthers)
        saveData?.PrivateComments = convertString(record?.PrivateComments)
        saveData?.PrivateownmedicationbroughtinID =  convertInt(record?.PrivateMedicationlist?.selectedIds)
        saveData?.SitesSize =  convertString(record?.SitesSize)
        saveData?.BradenScale =  convertString(record?.BradenScale)
        saveData?.NcpSkin =  convertString(record?.SkinInstitutedNCPID)
        saveData?.PastSurgicalHistoryID =  convertInt(record?.PastSurgicalHistorylist?.selectedIds)
        saveData?.PastSurgicalHistory = convertString(record?.PastSurgicalHistorySpecify)
        saveData?.AllergiesReactionID =  convertInt(record?.AllergiesReactionlist?.selectedIds)
        saveData?.AllergiesReactionSpecify =  convertString(record?.AllergiesSpecify)
        saveData?.MEDIKAWASCardID =  convertInt(record?.MedikAwasCardlist?.selectedIds)
        saveData?.WardOrientation =  convertString(record?.Orientationlist?.selectedIds)
        saveData?.AdviseSafekeeping =  convertString(record?.AdviseSafekeeping?.selectedIds)

        saveData?.BreathingPattern =  convertString(record?.Breathingpattern?.selectedIds)
        saveData?.BowelPattern =  convertString(record?.BowelPattern?.selectedIds)
        saveData?.UrinaryComplaints =  convertString(record?.Complaints?.selectedIds)
        saveData?.AdaptiveAids =  convertString(record?.AdaptiveAids?.selectedIds)
        saveData?.CatheterType =  convertString(record?.CatheterType)


        saveData?.SputumID =  convertInt(record?.Sputum?.selectedIds)
        saveData?.SputumColour =  convertString(record?.SputumColour)
        saveData?.HaemoptysisID =  convertInt(record?.Haemoptysis?.selectedIds)
        saveData?.OthersRespiratory =  convertString(record?.OthersRespiratory?.selectedIds)
        saveData?.OthersRespiratorySpecify =  convertString(record?.HaemoptysisSpecify)

        saveData?.MentalStatus =  convertString(record?.MentalStatus?.selectedIds)
        saveData?.OrientedTo =  convertString(record?.OrientedTo?.selectedIds)
        saveData?.Hearing =  convertString(record?.Hearing?.selectedIds)
        saveData?.HearingOthers =  convertString(record?.HearingSpecify)
        saveData?.Vision =  convertString(record?.Vision?.selectedIds)
        saveData?.VisionOthers =  convertString(record?.VisionSpecify)
        saveData?.Speech =  convertString(record?.Speech?.selectedIds)
        saveData?.LanguageSpoken =  convertString(record?.LanguageSpoken)
        saveData?.Religion =  convertString(record?.Religion)
        saveData?.NcpElimination =  convertString(record?.EliminationInstitutedNCPID)
        saveData?.NcpActivity =  convertString(record?.ActivityMobilityInstitutedNCPID)
        saveData?.NcpSleepPattern =  convertString(record?.NcpSleepPatternInstitutedNCPID)
        saveData?.NcpRespiratory =  convertString(record?.PHYSICALASSESSMENTInstitutedNCPID)
        saveData?.NcpNeurosensory =  convertString(record?.NeurosensoryInstitutedNCPID)
        saveData?.NcpNutrition =  convertString(record?.NutritionInstitutedNCPID)


        saveData?.PresencePainID =  convertInt(record?.PresenceofPain?.selectedIds)
        saveData?.StateLocation =  convertString(record?.StateLocation)
        saveData?.ApetiteID =  convertInt(record?.ApetiteList?.selectedIds)
        saveData?.ApetiteSpecify =  convertString(record?.ApetiteSpecify)
        saveData?.FluidRestrictionID =  convertInt(record?.FluidRestriction?.selectedIds)
        saveData?.DietRestrictionID =  convertInt(record?.DietRestriction?.selectedIds)
        saveData?.DietRestrictionSpecify =  convertString(record?.DietRestrictionSpecify)
        saveData?.DietFluidConsistencyID =  convertInt(record?.DietFluidConsistency?.selectedIds)
        saveData?.DietFluidConsistencySpecify =  convertString(record?.DietFluidConsistencySpecify)
        saveData?.TubeFeedingID =  convertInt(record?.TubeFeeding?.selectedIds)
        saveData?.TubeFeedingSpecify =  convertString(record?.TubeFeedingSpecify)
        saveData?.DateLastChanged =  convertString(record?.DateLastChanged)
        saveData?.IndependentWalkingID =  convertInt(record?.IndependentWalkinglist?.selectedIds)
        saveData?.IndependentWalkingRemarks =  convertString(record?.IndependentWalkingRemarks)
        saveData?.WheelChairAmbulationID =  convertInt(record?.WheelchairAmbulationlist?.selectedIds)
        saveData?.WheelChairAmbulationRemarks =  convertString(record?.WheelchairAmbulationRemarks)
        saveData?.SupervisionID =  convertInt(record?.Supervisionlist?.selectedIds)
        saveData?.SupervisionRemarks =  convertString(record?.SupervisionRemarks)
        saveData?.ContactGuardID =  convertInt(record?.ContactGuardlist?.selectedIds)
        saveData?.CloseGuardRemarks =  convertString(record?.CloseGuardRemarks)
        saveData?.OnemanAssistID =  convertInt(record?.OnemanAssistlist?.selectedIds)
        saveData?.OnemanAssistRemarks =  convertString(record?.OnemanAssistRemarks)
        saveData?.TwomanAssistID =  convertInt(record?.TwomanAssistlist?.selectedIds)
        saveData?.TwomanAssistRemarks =  convertString(record?.TwomanAssistRemarks)
        saveData?.BedriddenID =  convertInt(record?.Bedriddenlist?.selectedIds)
        saveData?.CloseGuardID =  convertInt(record?.CloseGuardlist?.selectedIds)
        saveData?.ContactGuardRemarks =  convertString(record?.ContactGuardRemarks)
        saveData?.BedriddenRemarks =  convertString(record?.BedriddenRemarks)
        saveData?.SleepproblemID =  convertInt(record?.SleepProblem?.selectedIds)
        saveData?.SleepproblemRemarks =  convertString(record?.SleepProblemSpecify)
        saveData?.ActivityProblem =  convertString(record?.ActivityProblem?.selectedIds)
        saveData?.OtherActivityProblem =  convertString(record?.ActivityProblemOthers)
        saveData?.SupplementaryFeeding =  convertString(record?.SupplementaryFeeding)
        saveData?.Dentures =  convertString(record?.NurDenturesList?.selectedIds)


        saveData?.AssessedBy  =  convertString(record?.AssessedBy)
        saveData?.Obtainedby  =  convertString(record?.ObtainedBy)


        // Save is disabled while the request is in flight. Every failure branch re-enables it. On
        // success it stays disabled until the reload triggered by refreshFragment re-enables it in
        // loadData's callback, and that never happens if the reload stops at the user-list stage.
        requireView().findViewById<Button>(R.id.saveForm)?.setEnabled(false)

        val apiClient = ApiClient.getClient(requireContext())
        val apiService = apiClient.create(ApiInterface::class.java)
        // The request object built above is sent as is, so the outcome depends entirely on what
        // record held at the moment of the tap.
        var call = apiService?.SaveNursingCareAssessment(saveData)
        call!!.enqueue(object : Callback<CommonSaveResponse?> {
            override fun onResponse(call: Call<CommonSaveResponse?>, response: retrofit2.Response<CommonSaveResponse?>) {
                if (view == null) return

                // Success means a non-null status with success set, and a non-null result is
                // checked next. A missing body counts as failure.
                val bSuccess = response.body()?.status != null && response.body()?.status!!.success

                if(bSuccess && response.body()?.result != null)
                {
                    response.body()?.result?.let {
                        var occurrenceId = it

                        // The result is read as a number. Only a value above 0 counts as saved: a
                        // result of 12 shows the success toast and reloads, while 0 or -1
                        // re-enables Save and shows the failure toast.
                        if(occurrenceId > 0)
                        {
                            Toast.makeText(requireContext(), R.string.saved_successfully , Toast.LENGTH_SHORT).show();

                            refreshFragment()
                        }
                        else
                        {
                            requireView().findViewById<Button>(R.id.saveForm)?.setEnabled(true)
                            Toast.makeText(requireContext(), R.string.saved_failed , Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else
                {
                    requireView().findViewById<Button>(R.id.saveForm)?.setEnabled(true)
                    Toast.makeText(requireContext(), R.string.saved_failed , Toast.LENGTH_SHORT).show();
                }
            }

            // Transport errors reach here and are reported with the same failure toast after Save
            // is re-enabled; the request is not retried.
            override fun onFailure(call: Call<CommonSaveResponse?>, t: Throwable) {
                if (view == null) return
                requireView().findViewById<Button>(R.id.saveForm)?.setEnabled(true)
                Toast.makeText(requireContext(), R.string.saved_failed , Toast.LENGTH_SHORT).show();
            }
        })
    }

    fun isValidData(): Boolean
    {
        return true
    }

    companion object {
        var isRefreshRequired: Boolean? = false
        /**
         * The one argument key used by both newInstance and onCreate.
         */
        private const val ARG_THE_RESIDENT = "THE_RESIDENT"
        var TAG: String? = "NursingCareEntryFragment"


        /**
         * The resident is put into the arguments bundle rather than a field, so the value is still
         * there when the system recreates the fragment and onCreate reads it back. A null resident
         * is stored as-is.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): NursingCareEntryFragment {
            val fragment = NursingCareEntryFragment()
            val args = Bundle()
            args.putSerializable(ARG_THE_RESIDENT, theResident)
            fragment.arguments = args
            return fragment
        }
    }
}
