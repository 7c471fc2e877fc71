/*
 * Shows the entry screen for one resident's photograph-consent record and sends a save request to
 * the server. The resident and the record arrive as Serializable arguments from newInstance and
 * are read back in onCreate. Once the view exists, onViewCreated sets the permission state, wires
 * the buttons and applies the record to the screen, in that order. Saving is asynchronous through
 * Retrofit: success shows a toast and pops the screen after 500 ms, and failure re-enables the
 * save button. The action bar subtitle reads "Entry Screen" while resumed and goes back to "List
 * Screen" when the fragment is destroyed.
 */
package com.garvotia.hopes.cura.view.consentToPhotograph

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveConsentPhotoGraph
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetConsentPhotograph
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConsentPhotographSaveFragment : MobiFragment() {
    private var _callbackListener: DetailedAssessmentFragment? = null
    var userList: java.util.ArrayList<User>? = null

    var theResident: PatientProfile? = null
    var record: RespondGetConsentPhotograph.Record? = null
    /**
     * Starts false and is only ever set to true by handlePermission, so the save click refuses to
     * save until that check grants a right.
     */
    var hasPermission = false

    /**
     * Server-format date string, filled in by the date picker callback in initView.
     */
    var selectedDate = ""
    var saveData: RequestSaveConsentPhotoGraph? = null

    var theParentFragment: DetailedAssessmentFragment? = null

    companion object {
        var TAG = "ConsentPhotographSaveFragment"

        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            record: RespondGetConsentPhotograph.Record)
                : ConsentPhotographSaveFragment {
            // The arguments are stored under the keys "THE_RESIDENT" and "record", which onCreate
            // must read back unchanged; theResident may be null here.
            return ConsentPhotographSaveFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("THE_RESIDENT", theResident)
                    putSerializable("record", record)

                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The casts are to nullable types, so a key missing from the Bundle leaves the field null
        // instead of throwing.
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            record = it.getSerializable("record") as RespondGetConsentPhotograph.Record?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_consent_photgraph_entry, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // handlePermission and initView both call requireView, which works only after onCreateView
        // has returned a view, so these calls cannot move into onCreate.
        handlePermission()
        initView(v)
        bindData()
    }

    override fun onResume() {
        super.onResume()
        appActionBar?.subtitle = "Entry Screen"
    }

    override fun onDestroy() {
        appActionBar?.subtitle = "List Screen"
        super.onDestroy()
    }

    fun handlePermission() {
        // Either the add right or the edit right for this table key is enough to set
        // hasPermission, and that one flag sets the state of both save buttons.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_CONSENT_PHOTOGRAPH") || PermissionHelper.ResidentMenuCanEdit("TABL_R_CONSENT_PHOTOGRAPH"))
            hasPermission = true
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.save), hasPermission, true)
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.saveNew), hasPermission, true)
    }

    fun initView(v: View) {
        // On Close Button
        requireView().findViewById<Button>(R.id.close)?.setOnClickListener {
            activity?.onBackPressed()
        }
        // On Save Button
        requireView().findViewById<Button>(R.id.save)?.setOnClickListener {
            // Permission is checked again at click time, so a user without rights gets the denial
            // alert and no request is sent.
            if (!hasPermission){
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }
            if (isValidData()) {
                saveData()
            }
        }

        requireView().findViewById<Button>(R.id.consentDate)?.setOnClickListener {
            // The picker passes back a view whose R.string.tag_calendar tag holds the chosen
            // Calendar; the date is shown in the user's format and stored in selectedDate in
            // server format.
            CommonUtils.showDatePicker(context, requireView().findViewById<Button>(R.id.date),
                { view ->
                    val c = view.getTag(R.string.tag_calendar) as Calendar
                    requireView().findViewById<Button>(R.id.date).setText(CommonUtils.getFormattedDate(c, CommonFunctions.getUserDateFormat()))
                    selectedDate = CommonUtils.convertClienttoServer(c)
                }, true, true
            )
        }
    }

    fun clear(){}

     fun bindData() {
        showProgressIndicator()
         // A record with a positive id already exists, so save is hidden; a null record or an id
         // of 0 or below keeps it visible. A non-null record must carry a non-null record_id here.
         if (record != null && record?.record_id!! > 0) {
             requireView().findViewById<Button>(R.id.save).visibility = View.GONE
         }
         hideProgressIndicator()
     }

    fun isValidData(): Boolean {
        return true
    }

    fun saveData() {
        showProgressIndicator()

        // Disabling save stops a second submit while the request is in flight; only the failure
        // paths turn it back on.
        requireView().findViewById<Button>(R.id.save)?.isEnabled = false

        saveData = RequestSaveConsentPhotoGraph(requireContext(), theResident?.patientReferenceNo)

        val call = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
            ?.SaveConsentPhotograph(saveData)
        call!!.enqueue(object : Callback<CommonSaveResponse> {
            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                // The callback can arrive after the fragment has started leaving, and in that case
                // no UI work is done.
                if (!isRemoving){
                    hideProgressIndicator()
                    val mResult = response.body()
                    val mStatus = mResult?.status
                    // Success needs a body, a non-null status and status.success to be true; every
                    // other response counts as a failed save.
                    if (mResult != null && mStatus != null && mStatus.success) {
                        response.body()?.result?.let {
                            val newID = it.toInt()
                            // Returning here skips the toast and the dismiss when the fragment is
                            // not in the resumed state.
                            if (!isResumed) return
                            Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                            delayDismiss()
                        }
                    } else {
                        requireView().findViewById<Button>(R.id.save)?.isEnabled = true
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                hideProgressIndicator()
                // The progress indicator is hidden before this check, and the view is reached with
                // ?. because the fragment may already be detached.
                if (!isAdded) return
                view?.findViewById<Button>(R.id.save)?.isEnabled = true
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun delayDismiss() {
        // Uses the looper of the current thread, or the main looper if the current thread has
        // none.
        Handler(Looper.myLooper() ?: Looper.getMainLooper())
            .postDelayed({
                // The user may leave during the 500 ms delay, so attachment is checked again
                // before going back.
                if (isAdded && !isRemoving) requireActivity().onBackPressed()
            }, 500)
    }
}
