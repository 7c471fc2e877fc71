/*
 * Shows a full-screen bottom sheet with a resident's About Me history records, loaded from the
 * server and drawn as one inflated row per record. The resident comes in through the fragment
 * arguments. onViewCreated first restores it, then sets the Add button's state from a permission
 * check, wires the buttons and title, fills the header, and requests the history through Retrofit.
 * A successful response is stored in History, sorted, and rendered. Tapping a row, or Add when
 * permitted, opens AboutMeSingleEntryDialog as a child dialog and passes it the current History
 * list. onResume reloads only when isRefresh has been set.
 */
package com.garvotia.hopes.cura.view.assessment.aboutme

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

import java.util.ArrayList
import java.util.Collections

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AboutMeListDialog : FullScreenBottomSheetDialog() {
    /**
     * Filled by restoreValue from the arguments bundle, and read by init, bindHeader, loadData and
     * showEntry, so it must be restored before any of them run.
     */
    var theResident: PatientProfile? = null


    companion object {
        var TAG : String = "AboutMeListDialog";
        /**
         * Stores the resident under the "THE_RESIDENT" key, the same key restoreValue reads back,
         * so the two strings must stay identical.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): AboutMeListDialog {
            val dialog = AboutMeListDialog()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val root = inflater.inflate(R.layout.dialog_about_me_list, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters here: theResident must be restored before init and bindHeader read it, and
        // hasPermission must be set before the Add button's click handler can run.
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindHeader()
        loadData(false)
    }


    override fun onResume() {
        super.onResume()

        // Reloads once and then clears the flag, so a resume with the flag already false does not
        // send another request.
        if(isRefresh) {
            loadData(true)
            isRefresh = false
        }
    }


    fun show(fragmentManager: FragmentManager) {
        // Shows the dialog under the shared TAG.
        super.show(fragmentManager, TAG)
    }


    /**
     * savedInstanceState is not used; the fragment manager keeps the arguments bundle across
     * recreation, so the resident is always read back from there.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        val bundle = arguments
        if (bundle != null) {
            this.theResident = bundle.getSerializable("THE_RESIDENT") as PatientProfile?
        }
    }





    /**
     * Stays false unless handlePermission's check passes. The Add click handler reads it so that a
     * denied user gets an alert instead of the entry dialog.
     */
    var hasPermission = false;

    fun handlePermission() {
        if(PermissionHelper.ResidentMenuPlainCanView("TABL_R_ABOUT_ME") ||
            PermissionHelper.ResidentMenuPlainCanView("TABL_R_ABOUT_ME")){
            hasPermission = true
        }

        // Sets the Add button's enabled look from hasPermission. Because the click handler also
        // checks the flag, the permission is enforced even if the button is still tapped.
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(
            requireView().findViewById(R.id.add), hasPermission, true
        )
    }


    fun init() {
        val closeIcon = requireView().findViewById<ImageView>(R.id.close)
        if (closeIcon != null) {
            closeIcon.setOnClickListener { t -> dismiss() }
        }

        val closeBtn: ExtendedFloatingActionButton? = requireView().findViewById(R.id.closeForm)
        if (closeBtn != null) {
            closeBtn.setOnClickListener { t -> dismiss() }
        }

        val addBtn: ExtendedFloatingActionButton? = requireView().findViewById(R.id.add)
        if (addBtn != null) {
            addBtn.setOnClickListener { t ->
                if (!hasPermission) {
                    CommonUIFunctions.showAlertAddPermissionDenied(requireContext())
                    return@setOnClickListener
                }
                // Add opens the entry dialog with a new empty Record, while a tapped row passes
                // its existing record.
                showEntry(RespondGetAboutMe.Record())
            }
        }

        val title: TextView? = requireView().findViewById(R.id.title)
        if (title != null) {
            title.text = "${this.theResident?.patientName}'s About Me"
        }
    }

    fun bindHeader() {
        // The border is maroon when the resident is in the critical list and hopes_blue otherwise,
        // including when no resident was passed.
        if (this.theResident != null && this.theResident!!.isInCriticalList) {
            val notificationBorder =
                requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)
            notificationBorder?.setBackgroundResource(R.color.maroon)
        } else {
            val notificationBorder =
                requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)
            notificationBorder?.setBackgroundResource(R.color.hopes_blue)
        }

        val ivAbPatientPhoto = requireView().findViewById<ImageView>(R.id.abPatientPhoto)
        if(ivAbPatientPhoto != null) {
            ivAbPatientPhoto.setImageResource(R.drawable.imageplaceholderperson)

            // The placeholder is shown at once and the encrypted photo loads on the image thread
            // pool 300 ms later. isAdded is checked because the dialog may have been dismissed
            // during that delay.
            ivAbPatientPhoto.postDelayed({
                if (isAdded && !CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                    val loadImage = LoadEncryptedImage(
                        requireContext(),
                        theResident!!.patientPhoto, ivAbPatientPhoto
                    )
                    loadImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
                }
            },300);
        }

        val txtPatientName = requireView().findViewById<TextView>(R.id.txtPatientName)
        if(txtPatientName != null) {
            txtPatientName.text =
                CommonFunctions.convertToString(theResident?.patientName)
        }

        val txtPatientId = requireView().findViewById<TextView>(R.id.txtPatientId)
        if(txtPatientId != null) {
            // The label falls back to "ID No: ", and IDNumber replaces nricNumber when it is not
            // blank. For example, an empty IDLabel, IDNumber "A12" and an empty DOB give "ID No:
            // A12   DOB: ".
            var idLabel = if (Strings.isEmptyOrWhitespace(theResident!!.IDLabel)) "ID No: " else theResident!!.IDLabel
            var idValue = CommonFunctions.convertToString(theResident?.nricNumber)
            if (!Strings.isEmptyOrWhitespace(theResident!!.IDNumber)) idValue = theResident!!.IDNumber
            val dobValue = if (Strings.isEmptyOrWhitespace(theResident!!.patientDOB)) "" else CommonUtils.getFormattedDate(
                CommonUtils.convertServerDateTimeStringToCalendar(theResident!!.patientDOB),
                CommonFunctions.getUserDateFormat()
            )

            txtPatientId.text = "$idLabel$idValue   DOB: $dobValue"
        }

        val headerAction = requireView().findViewById<LinearLayout>(R.id.actionItemsLayout)
        headerAction?.visibility = View.VISIBLE

        val actionRefresh = requireView().findViewById<ImageView>(R.id.actionRefresh)
        // A manual refresh reruns the same request, which also clears the rows that are currently
        // shown.
        actionRefresh?.setOnClickListener { v ->
            loadData(true)
        }

    }

    /**
     * Swaps the refresh icon for the progress bar and hides the list. INVISIBLE keeps the list's
     * space in the layout, and hideLoading reverses every one of these steps.
     */
    fun showLoading() {
        val actionRefresh = requireView().findViewById<ImageView>(R.id.actionRefresh)
        actionRefresh?.visibility = View.GONE
        val actionProgress = requireView().findViewById<ProgressBar>(R.id.actionProgress)
        actionProgress?.visibility = View.VISIBLE

        val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
        dynamicLayout?.visibility = View.INVISIBLE
    }

    fun hideLoading() {
        val actionRefresh = requireView().findViewById<ImageView>(R.id.actionRefresh)
        actionRefresh?.visibility = View.VISIBLE
        val actionProgress = requireView().findViewById<ProgressBar>(R.id.actionProgress)
        actionProgress?.visibility = View.GONE

        val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
        dynamicLayout?.visibility = View.VISIBLE
    }


    /**
     * Sent with every request as the history count argument.
     */
    var LastHistoryCount : Int? = 10
    var History : ArrayList<RespondGetAboutMe.Record>? = null

    /**
     * Read and cleared only in onResume.
     */
    var isRefresh : Boolean = false;

    /**
     * forceLoad does not change the request. Each call clears the rows, shows loading, and sends
     * the resident's reference number together with LastHistoryCount.
     */
    fun loadData(forceLoad : Boolean) {
        showLoading()

        val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
        dynamicLayout?.removeAllViews()

        val call =
            ApiClient.getClient(requireContext())!!.create(ApiInterface::class.java)
                ?.GetAboutMe(
                    RequestGetAboutMe(
                        requireContext(),
                        this.theResident?.patientReferenceNo,
                        LastHistoryCount
                    )
                )

        call!!.enqueue(object : Callback<RespondGetAboutMe?> {
            override fun onResponse(
                call: Call<RespondGetAboutMe?>,
                response: Response<RespondGetAboutMe?>,
            ) {
                // Callbacks can arrive after the dialog is dismissed, when requireView and
                // requireContext would throw, so a late response is dropped.
                if (!isAdded || view == null) return
                hideLoading()

                // When the body or status is missing, or success is false, loading is hidden but
                // no rows are drawn and no message is shown.
                if (response.body() != null
                    && response.body()!!.status != null
                    && response.body()!!.status!!.success
                ) {
                    // A null history becomes an empty list, so sorting and binding never see null.
                    // It is sorted in place with the AboutMeHistory comparator before rendering.
                    History = response.body()?.result?.history ?: ArrayList<RespondGetAboutMe.Record>();
                    Collections.sort(History, SortHelperKotlin.AboutMeHistory())

                    bindData()
                }
            }
            override fun onFailure(call: Call<RespondGetAboutMe?>, t: Throwable) {
                if (!isAdded || view == null) return
                hideLoading()
                // Only a transport failure shows this toast; a response with a failed status takes
                // the silent branch above.
                Toast.makeText(
                    requireContext(),
                    R.string.failed_to_load_data,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        })
    }

    /**
     * Clears the rows again before adding new ones, so calling it twice never duplicates them.
     * Each record is inflated, added to the container and then bound, in the comparator's order.
     */
    fun bindData() {
        val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
        dynamicLayout?.removeAllViews()

        if(this.History != null) {
            for (item in History!!) {
                val v =
                    layoutInflater.inflate(R.layout.item_about_me, null)

                val dynamicLayout = requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
                dynamicLayout?.addView(v)

                bindItem(item, v)
            }
        }
    }

    /**
     * Each text field is set only when its view exists in item_about_me. The record date is
     * converted from server to client time, and the other fields pass through convertString.
     */
    fun bindItem(it: RespondGetAboutMe.Record, v: View) {
        val date = v.findViewById<TextView>(R.id.date)
        val whatImportant = v.findViewById<TextView>(R.id.whatImportant)
        val whoImportant = v.findViewById<TextView>(R.id.whoImportant)
        val toCommunicate = v.findViewById<TextView>(R.id.toCommunicate)

        val updatedBy = v.findViewById<TextView>(R.id.updatedBy)
        val updatedDate = v.findViewById<TextView>(R.id.updatedDate)

        if(date != null)
            date.text = CommonUtils.convertServertoClientDateTimeStr(it.date)

        if(whatImportant != null)
            whatImportant.text = CommonUtils.convertString(it.whatIsMostImportant)

        if(whoImportant != null)
            whoImportant.text = CommonUtils.convertString(it.whoIsMostImportant)

        if(toCommunicate != null)
            toCommunicate.text = CommonUtils.convertString(it.howToCommunicate)

        if(updatedBy != null)
            updatedBy.text = CommonUtils.convertString(it.updatedBy)

        if(updatedDate != null)
            updatedDate.text = CommonUtils.convertString(it.updatedDate)

        // The click captures this row's record, so each row opens its own entry.
        v.setOnClickListener { _ -> showEntry(it) }
    }

    fun showEntry(it: RespondGetAboutMe.Record) {
        // Passes the full History, or an empty list before the first successful load, alongside
        // the chosen record. The child fragment manager ties the entry dialog's lifetime to this
        // one.
        val dialog = AboutMeSingleEntryDialog.newInstance(this.theResident, it, this.History ?: ArrayList<RespondGetAboutMe.Record>())
        dialog?.show(getChildFragmentManager())
    }
}
