/*
 * A dialog edits one "who should be contacted" entry of a contingency plan and sends it to the
 * server. newInstance packs the resident, three parent IDs and an optional existing contact into
 * the arguments. onViewCreated reads them back, sets the permission state, wires the buttons and
 * binds the name field and role spinner straight to the contact object. The save button builds a
 * request from that same object and sends it through Retrofit. On success the parent fragment gets
 * a tab 7 result and the dialog closes.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab7

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBContigencyPlanTriggerFactorWhoContact
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBContigencySafetyPlan
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.prsb.PRSBEntryDialog

import java.util.ArrayList
import java.util.Calendar

import kotlin.jvm.JvmStatic


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every view getter calls requireView, so views may only be reached while the fragment's view
 * exists.
 */
class AddWhoShouldContactDialog: DialogFragment() {
    // Views of dialog_prsb_add_who_should_contact used by name below, looked up on each use.
    private val saveForm get() = requireView().findViewById<com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton>(R.id.saveForm)
    private val close get() = requireView().findViewById<android.widget.ImageView>(R.id.close)
    private val closeForm get() = requireView().findViewById<com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton>(R.id.closeForm)
    private val actionRefresh get() = requireView().findViewById<android.widget.ImageView>(R.id.actionRefresh)
    private val actionProgress get() = requireView().findViewById<android.widget.ProgressBar>(R.id.actionProgress)
    private val lottieLoading get() = requireView().findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.lottieLoading)
    private val whoShouldContact get() = requireView().findViewById<android.widget.EditText>(R.id.whoShouldContact)
    private val role get() = requireView().findViewById<android.widget.Spinner>(R.id.role)



    var theResident: PatientProfile? = null
    var dateTime: Calendar = Calendar.getInstance()
    /**
     * The four-argument newInstance leaves THE_LISTDATA unset, and restoreValue then puts an empty
     * ContactList here, so data is non-null once onViewCreated has run.
     */
    var data: RespondGetPRSBContigencySafetyPlan.ContactList? = null
    var contigencyPlanID: Int = 0
    var triggerRecordID: Int = 0
    var whatShouldHappenID: Int = 0


    /**
     * Stays false unless handlePermission grants it; hideLoading also reads it to restore the save
     * button.
     */
    var hasPermission: Boolean = false

    var savePosition: Int = 0

    companion object {
        /**
         * show uses this as the fragment tag.
         */
        var TAG = "AddWhoShouldContactDialog"

        /**
         * Variant without a contact; both variants write the keys that restoreValue reads back.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, contigencyPlanID: Int,
                        triggerRecordID: Int, whatShouldHappenID: Int): AddWhoShouldContactDialog = AddWhoShouldContactDialog().apply {
            arguments = Bundle().apply {
                putSerializable("THE_RESIDENT", theResident)
                putInt("contigencyPlanID", contigencyPlanID)
                putInt("triggerRecordID", triggerRecordID)
                putInt("whatShouldHappenID", whatShouldHappenID)
            }
        }

        /**
         * Variant that opens the dialog on an existing contact, stored under THE_LISTDATA.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, contigencyPlanID: Int,
                        triggerRecordID: Int, whatShouldHappenID: Int, data: RespondGetPRSBContigencySafetyPlan.ContactList?): AddWhoShouldContactDialog = AddWhoShouldContactDialog().apply {
            arguments = Bundle().apply {
                putSerializable("THE_RESIDENT", theResident)
                putSerializable("THE_LISTDATA", data)

                putInt("contigencyPlanID", contigencyPlanID)
                putInt("triggerRecordID", triggerRecordID)
                putInt("whatShouldHappenID", whatShouldHappenID)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_prsb_add_who_should_contact, container, false)
    }


    /**
     * The order matters: restoreValue must fill data and the IDs before bindData reads them, and
     * handlePermission must set hasPermission before the save click handler checks it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()

        bindData()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }



    /**
     * Reads only the fragment arguments; an absent key gives null for the objects and 0 for the
     * IDs, the getInt default.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            data = it.getSerializable("THE_LISTDATA") as RespondGetPRSBContigencySafetyPlan.ContactList?
            contigencyPlanID = it.getInt("contigencyPlanID")
            triggerRecordID = it.getInt("triggerRecordID")
            whatShouldHappenID = it.getInt("whatShouldHappenID")
        }
        // Ensures bindData and saveData always have a contact object to write into and read from.
        if (data == null) {
            data = RespondGetPRSBContigencySafetyPlan.ContactList()
        }
    }

    fun handlePermission() {
        // Only this menu permission key is checked; when it fails, hasPermission keeps its default
        // of false.
        if (PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_PRSB_CONTIGENCYSAFETYPLAN")) {
            hasPermission = true
        }

        // Sets the save button's enabled state from the permission result.
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(saveForm, hasPermission, true)
    }
    fun init(){
        close?.setOnClickListener { dismiss() }
        closeForm?.setOnClickListener { dismiss() }

        // The permission is checked again on click, so a denied user gets an alert and no request
        // is sent.
        saveForm?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }

            // isValidData always returns true, so every permitted click saves.
            if (isValidData())
                saveData()

        }
    }



    /**
     * Hides the refresh icon, shows both progress indicators and disables save while a request
     * runs.
     */
    fun showLoading() {
        actionRefresh?.visibility = View.GONE
        actionProgress?.visibility = View.VISIBLE
        lottieLoading?.visibility = View.VISIBLE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(saveForm, false, false)
    }
    fun hideLoading() {
        actionRefresh?.visibility = View.VISIBLE
        actionProgress?.visibility = View.GONE
        lottieLoading.visibility = View.GONE
        // Returns the save button to the state that the permission allows.
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(saveForm, hasPermission, true)
    }



    /**
     * Fields are filled from data, then listeners write each change back into the same object,
     * which saveData later reads.
     */
    fun bindData() {
        data?.let { contact ->
            whoShouldContact?.apply{
                setText(CommonUtils.convertString(contact.contactName))
                // Each change writes the whole current text into contact.contactName, so no read
                // of the field is needed at save time.
                addTextChangedListener(object: TextWatcher {
                    override fun beforeTextChanged(charSqu: CharSequence?, p1: Int, p2: Int, p3: Int) { }
                    override fun onTextChanged(charSqu: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        contact.contactName = CommonUtils.convertString(charSqu.toString())
                    }
                    override fun afterTextChanged(p0: Editable?) { }

                })
            }

            val role_list = KtCommonUtils.getMasterLookPRSBJobRole(requireContext())
            var selectedIndex = 0
            val tempList: ArrayList<String> = arrayListOf()
            // Spinner position 0 is this placeholder, and it maps back to roleID 0.
            tempList.add("Select")
            role_list?.forEach { role ->
                tempList.add(CommonUtils.convertString(role.MasterLookupName))
                // Offset by one for the leading "Select" entry
                if (role.MasterLookupID == contact.roleID)
                    // Example: when the matching role is at role_list index 2, the spinner selects
                    // position 3. When nothing matches, selectedIndex stays 0, the placeholder.
                    selectedIndex = role_list.indexOf(role) + 1
            }

            role?.apply {
                val selectionAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, tempList)
                selectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                adapter= selectionAdapter
                setSelection(selectedIndex)
                onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                        // Undoes the offset: position 3 reads role_list[2], and position 0 clears
                        // the role to 0.
                        contact.roleID = if (position == 0) 0 else role_list!![position-1].MasterLookupID
                    }
                    override fun onNothingSelected(p0: AdapterView<*>?) { }

                }
            }
        }


    }


    /**
     * Sends the bound contact together with the plan, trigger and "what should happen" IDs from
     * the arguments.
     */
    fun saveData() {

        showLoading()
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(saveForm, false, false)

        val commonApi: ApiInterface? = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        var call = commonApi?.SavePRSBContigencyPlanTriggerFactorWhoContact(
                RequestSavePRSBContigencyPlanTriggerFactorWhoContact(requireContext(), theResident?.patientReferenceNo).apply {
                    this.contigencyPlanID = this@AddWhoShouldContactDialog.contigencyPlanID
                    this.triggerID = triggerRecordID
                    this.whatID = whatShouldHappenID
                    // The contact's recordID goes as whoID, and name and role come from the values
                    // the listeners wrote into data.
                    this.whoID = data?.recordID
                    this.whoName = CommonUtils.convertString(data?.contactName)
                    this.whoRoleID = data?.roleID
                }
        )

        // The call runs asynchronously, so the fragment may already be closing when a callback
        // arrives.
        call!!.enqueue(object : Callback<CommonSaveResponse2> {

            override fun onResponse(call: Call<CommonSaveResponse2>, response: Response<CommonSaveResponse2>) {
                // UI updates are skipped when the fragment is being removed.
                if (!isRemoving()) {
                    hideLoading()
                    val res = response.body()
                    if (res?.status?.success == true) {
                        // The toast and the delayed close happen only while the fragment is
                        // resumed; otherwise loading is hidden and the dialog stays open.
                        if (isResumed) {
                            Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                            // After 300 ms the parent fragment receives RESULT_OK with
                            // requestCodeTab7, so it can react to the saved contact, and then the
                            // dialog closes.
                            saveForm?.postDelayed({
                                getParentFragment()?.onActivityResult(PRSBEntryDialog.requestCodeTab7, Activity.RESULT_OK, Intent())
                                dismiss()
                            }, 300)
                        }
                    } else {
                        // A null body or a non-success status counts as a failure, and save is
                        // enabled again so the user can retry.
                        KtCommonUtils.ToggleMaterialGreenButtonEnableState(saveForm, true, true)
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                // The view getters call requireView, so the callback returns early once the
                // fragment is detached or its view is gone.
                if (!isAdded || view == null) return
                hideLoading()
                KtCommonUtils.ToggleMaterialGreenButtonEnableState(saveForm, true, true)
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Every input is accepted; saveData runs whenever the user has permission.
     */
    fun isValidData(): Boolean {
        return true
    }



}
