/*
 * Shows a bottom-sheet list of a resident's "About Me" history records. newInstance stores the
 * resident in the arguments, and onViewCreated reads it back before wiring buttons, the header and
 * the first load. loadData clears the list, shows the spinner and fetches records through
 * Retrofit. On success it sorts them into History, and bindData inflates one row per record.
 * hasPermission, set once in handlePermission, decides both the add button's look and whether
 * tapping it opens an entry.
 */
package com.garvotia.hopes.cura.utils.turingcomplete

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetAboutMe
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Collections

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The list holds no adapter; rows are rebuilt from History on each successful load.
 */
class TwoFactorAuthenticationDialog : FullScreenBottomSheetDialog() {

    /**
     * This is filled from the "THE_RESIDENT" argument in restoreValue and read by the title, the
     * header and the request.
     */
    var theResident: PatientProfile? = null
    /**
     * Sent with every request as the number of history records to return.
     */
    var LastHistoryCount: Int? = 10
    /**
     * Replaced wholesale on each successful response and kept sorted by
     * SortHelperKotlin.AboutMeHistory.
     */
    var History: ArrayList<RespondGetAboutMe.Record>? = null
    var hasPermission: Boolean = false
    /**
     * When true at onResume, a reload runs once and the flag is cleared.
     */
    var isRefresh: Boolean = false

    companion object {
        var TAG: String = "TwoFactorAuthenticationDialog"
        @JvmStatic
         fun newInstance(theResident: PatientProfile?): TwoFactorAuthenticationDialog {
            val fragment = TwoFactorAuthenticationDialog()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_about_me_list, container, false)
    }

    /**
     * The order matters: the resident must be restored before init builds the title and bindHeader
     * reads its fields. handlePermission needs the inflated view to find the add button.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindHeader()
        loadData(false)
    }

    override fun onResume() {
        super.onResume()

        if (isRefresh) {
            loadData(true)
            isRefresh = false
        }
    }

    /**
     * Shows the sheet under TAG so the fragment manager can find it.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Only the arguments are read; savedInstanceState is not used, so theResident always comes
     * from newInstance.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        if (arguments != null) {
            theResident = requireArguments().getSerializable("THE_RESIDENT") as PatientProfile?
        }
    }

    /**
     * hasPermission is only ever raised to true here, never cleared. The add button is then styled
     * as enabled or disabled to match.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_ABOUT_ME") || PermissionHelper.ResidentMenuPlainCanView(
                "TABL_R_ABOUT_ME"
            )
        ) {
            hasPermission = true
        }
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.add), hasPermission, true)
    }

    /**
     * Each lookup is null-checked, so a layout missing a view just skips that wiring.
     */
    fun init() {
        val close = requireView().findViewById<ImageView>(R.id.close)
        if (close != null) {
            close.setOnClickListener { dismiss() }
        }
        val closeForm = requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)
        if (closeForm != null) {
            closeForm.setOnClickListener { dismiss() }
        }
        val add = requireView().findViewById<ExtendedFloatingActionButton>(R.id.add)
        if (add != null) {
            add.setOnClickListener {
                // Permission is checked again at tap time, because a disabled-looking button still
                // receives clicks.
                if (!hasPermission) {
                    CommonUIFunctions.showAlertAddPermissionDenied(requireContext())
                    return@setOnClickListener
                }
                // A blank Record marks a new entry, while rows pass their existing record.
                showEntry(RespondGetAboutMe.Record())
            }
        }
        val tvTitle = requireView().findViewById<TextView>(R.id.title)
        if (tvTitle != null) {
            // For example, a resident named A gets the title "A's About Me".
            tvTitle.text = theResident?.patientName.toString() + "'s About Me"
        }
    }

    fun bindHeader() {
        // Residents on the critical list get a maroon border; all others, including a missing
        // resident, get the standard blue.
        if((theResident != null && theResident!!.isInCriticalList))
        {
            val rlResidentNotificationBorder = requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)
            rlResidentNotificationBorder?.setBackgroundResource(R.color.maroon)
        }
        else
        {
            val rlResidentNotificationBorder = requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)
            rlResidentNotificationBorder?.setBackgroundResource(R.color.hopes_blue)
        }
        val abPatientPhoto = requireView().findViewById<ImageView>(R.id.abPatientPhoto)
        if (abPatientPhoto != null) {
            abPatientPhoto.setImageResource(R.drawable.imageplaceholderperson)
            // The placeholder shows at once. The decrypting load starts 300 ms later and only if
            // the fragment is still added and a photo path exists, so a sheet dismissed in between
            // starts no download.
            abPatientPhoto.postDelayed({
                if (isAdded && !CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                    LoadEncryptedImage(requireContext(), theResident!!.patientPhoto, abPatientPhoto).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
                }
            }, 300)
        }
        val txtPatientName = requireView().findViewById<TextView>(R.id.txtPatientName)
        if (txtPatientName != null) {
            txtPatientName.text = CommonFunctions.convertToString(theResident?.patientName)
        }
        val txtPatientId = requireView().findViewById<TextView>(R.id.txtPatientId)
        if (txtPatientId != null) {
            var IDNumber = CommonFunctions.convertToString(theResident?.nricNumber)
            // A blank IDLabel falls back to "ID No: ", and a non-blank IDNumber replaces the NRIC
            // number. For example, label blank, IDNumber "S1" and no DOB give "ID No: S1   DOB: ".
            val IDLabe = if (Strings.isEmptyOrWhitespace(theResident!!.IDLabel)) "ID No: " else theResident!!.IDLabel
            if (!Strings.isEmptyOrWhitespace(theResident!!.IDNumber)) {
                IDNumber = theResident!!.IDNumber
            }
            val DOB = if (!Strings.isEmptyOrWhitespace(theResident!!.patientDOB)) CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(theResident!!.patientDOB), CommonFunctions.getUserDateFormat()) else ""
            txtPatientId.text = "$IDLabe$IDNumber   DOB: $DOB"
        }

        val actionItemsLayout = requireView().findViewById<LinearLayout>(R.id.actionItemsLayout)
        if (actionItemsLayout != null) {
            actionItemsLayout.visibility = View.VISIBLE
        }
        val actionRefresh = requireView().findViewById<ImageView>(R.id.actionRefresh)
        if (actionRefresh != null) {
            // A manual refresh reloads the list.
            actionRefresh.setOnClickListener { loadData(true) }
        }
    }

    fun showLoading() {
        val actionRefresh = requireView().findViewById<ImageView>(R.id.actionRefresh)
        if (actionRefresh != null) {
            actionRefresh.visibility = View.GONE
        }
        val actionProgress = requireView().findViewById<ProgressBar>(R.id.actionProgress)
        if (actionProgress != null) {
            actionProgress.visibility = View.VISIBLE
        }
        val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
        if (dynamicLayout != null) {
            // INVISIBLE keeps the list's space in the layout while the spinner shows, so the sheet
            // does not collapse during a load.
            dynamicLayout.visibility = View.INVISIBLE
        }

    }

    /**
     * This exactly reverses showLoading, and both Retrofit callbacks call it.
     */
    fun hideLoading() {
        val actionRefresh = requireView().findViewById<ImageView>(R.id.actionRefresh)
        if (actionRefresh != null) {
            actionRefresh.visibility = View.VISIBLE
        }
        val actionProgress = requireView().findViewById<ProgressBar>(R.id.actionProgress)
        if (actionProgress != null) {
            actionProgress.visibility = View.GONE
        }
        val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
        if (dynamicLayout != null) {
            dynamicLayout.visibility = View.VISIBLE
        }
    }

    /**
     * The old rows are removed before the request, so a load that returns no success status leaves
     * the list empty rather than stale.
     */
    fun loadData(forecLoad: Boolean) {
        showLoading()
        val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
        if (dynamicLayout != null) {
            dynamicLayout.removeAllViews()
        }

        // A service is created from ApiClient on every call; the request carries the context, the
        // resident's reference number and LastHistoryCount.
        val apiService: ApiInterface? = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call: Call<RespondGetAboutMe?> = apiService?.GetAboutMe(
            RequestGetAboutMe(
                requireContext(),
                theResident?.patientReferenceNo,
                LastHistoryCount
            )
        )!!
        call.enqueue(object : Callback<RespondGetAboutMe?> {
            override fun onResponse(call: Call<RespondGetAboutMe?>, response: Response<RespondGetAboutMe?>) {
                // The callbacks run after the request returns, when the sheet may already be gone,
                // so they return early to avoid touching a detached view.
                if (!isAdded || view == null) return
                hideLoading()

                // The spinner is hidden for any response, but History is replaced only when the
                // body reports success; otherwise nothing is shown and no toast appears.
                if (response.body() != null && response.body()?.status != null && response.body()?.status?.success!!) {
                    // A missing result or history becomes an empty list, which bindData renders as
                    // no rows.
                    History = response.body()?.result?.history ?: arrayListOf()
                    Collections.sort(History, SortHelperKotlin.AboutMeHistory())
                    bindData()
                }
            }

            override fun onFailure(call: Call<RespondGetAboutMe?>, t: Throwable) {
                if (!isAdded || view == null) return
                hideLoading()
                // Only transport failures reach here and show the toast; server-side errors arrive
                // in onResponse.
                Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun bindData() {
        val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
        if (dynamicLayout != null) {
            dynamicLayout.removeAllViews()
        }
        // Rows are added in History's sorted order, one inflated item_about_me per record.
        for (history in History.orEmpty()) {
            val v: View = layoutInflater.inflate(R.layout.item_about_me, null)
            val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
            if (dynamicLayout != null) {
                dynamicLayout.addView(v)
            }
            bindItem(history, v)
        }
    }

    /**
     * Each field is set only if its TextView exists in the row layout. Tapping the row opens that
     * same record in showEntry.
     */
    fun bindItem(it: RespondGetAboutMe.Record, v: View) {
        val date = v.findViewById<TextView>(R.id.date)
        val whatImportant = v.findViewById<TextView>(R.id.whatImportant)
        val whoImportant = v.findViewById<TextView>(R.id.whoImportant)
        val howToCommunicate = v.findViewById<TextView>(R.id.toCommunicate)
        val updatedBy = v.findViewById<TextView>(R.id.updatedBy)
        val updatedDate = v.findViewById<TextView>(R.id.updatedDate)
        if (date != null) {
            // The record date goes through the server-to-client date conversion, while updatedDate
            // is shown as the raw string.
            date.text = CommonUtils.convertServertoClientDateTimeStr(it.date)
        }
        if (whatImportant != null) {
            whatImportant.text = CommonUtils.convertString(it.whatIsMostImportant)
        }
        if (whoImportant != null) {
            whoImportant.text = CommonUtils.convertString(it.whoIsMostImportant)
        }
        if (howToCommunicate != null) {
            howToCommunicate.text = CommonUtils.convertString(it.howToCommunicate)
        }
        if (updatedBy != null) {
            updatedBy.text = CommonUtils.convertString(it.updatedBy)
        }
        if (updatedDate != null) {
            updatedDate.text = CommonUtils.convertString(it.updatedDate)
        }
        v.setOnClickListener { view -> showEntry(it) }
    }

    fun showEntry(it: RespondGetAboutMe.Record) {
    }



}
