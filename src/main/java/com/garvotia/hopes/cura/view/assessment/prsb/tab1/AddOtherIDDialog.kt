/*
 * A dialog that adds or edits one other-identifier entry (an ID number plus an ID type) for a
 * resident and saves it through a Retrofit call. restoreValue must run before bindData, because
 * bindData reads and writes the shared `data` object. bindData copies every edit to the text field
 * and the type spinner straight back into `data`. A save tap passes through the permission check
 * and isValidData, and then saveData builds its request only from `data` and `theResident`. On
 * success the parent fragment is notified and the dialog closes; on failure the save button is
 * re-enabled and a toast is shown.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab1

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
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.kotlin.KtCommonUtils.ToggleMaterialGreenButtonEnableState
import com.garvotia.cura.common.kotlin.KtCommonUtils.getMasterLookPRSBOtherID
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBPersonDemoGraphicOtherIdentifier
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBPersonDemoGraphics.OtherID
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.prsb.PRSBEntryDialog

import java.util.ArrayList
import java.util.Calendar

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddOtherIDDialog : DialogFragment(){
    var theResident: PatientProfile? = null
    var dateTime: Calendar = Calendar.getInstance()
    var data: OtherID? = null
    /**
     * Decides whether a save tap saves or shows the denied alert, and hideLoading uses it to
     * restore the save button's state.
     */
    var hasPermission = false
    var savePosition = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_prsb_add_otherid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This runs first so that `data` is non-null and `theResident` is set before the buttons
        // and fields are bound.
        restoreValue(savedInstanceState)

        handlePermission()
        init()

        bindData()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    private fun restoreValue(savedInstanceState: Bundle?) {
        // Values come only from the fragment arguments, and the passed-in bundle is not read.
        // Without arguments, `theResident` stays null and `data` becomes a blank entry.
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            data = it.getSerializable("THE_LISTDATA") as OtherID?
        }

        // A blank OtherID stands for a new entry, and it gives the bind and save steps an object
        // to read and write.
        if (data == null)
            data = OtherID()
    }

    fun handlePermission(){
        // Permission is set to granted here, and the save button's enabled state is made to match
        // it.
        hasPermission = true
        requireView()?.findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.ToggleMaterialGreenButtonEnableState(hasPermission,true)
    }

    fun init(){
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener { dismiss() }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.setOnClickListener { dismiss() }

        // The permission check comes before validation, so a denied user only sees the alert and
        // no request is built.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.setOnClickListener {
            if(!hasPermission){
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }

            if (isValidData()) {
                saveData()
            }
        }
    }

    /**
     * showLoading disables saving while a request is pending, and hideLoading re-enables it
     * according to hasPermission.
     */
    fun showLoading(){
        requireView()?.findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.GONE
        requireView()?.findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.VISIBLE
        requireView()?.findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.VISIBLE

        requireView()?.findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.ToggleMaterialGreenButtonEnableState(false, false)
    }

    fun hideLoading(){
        requireView()?.findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView()?.findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.GONE
        requireView()?.findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.GONE

        requireView()?.findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.ToggleMaterialGreenButtonEnableState(hasPermission,true)
    }

    fun bindData(){
        data?.let {
            requireView()?.findViewById<EditText>(R.id.idNumber)?.let {
                // The text is filled in before the watcher is attached, so this initial fill does
                // not write back into `data`.
                it.setText(CommonUtils.convertString(data?.IDNumber))
                it.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                    override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        // Each keystroke updates `data`, so saveData reads the current field value
                        // from `data` rather than from the view.
                        data?.IDNumber = CommonUtils.convertString("$text")
                    }
                    override fun afterTextChanged(p0: Editable?) {
                    }
                })
            }

            val ctx = requireContext()
            val addressTypes = getMasterLookPRSBOtherID(ctx)
            val arrItem = ArrayList<Any?>()
            var curItem = 0

            // Position 0 is the "Select" placeholder, so lookup indexes are shifted by one
            arrItem.add("Select")
            addressTypes?.forEach {
                arrItem.add(CommonUtils.convertString(it.MasterLookupName))
                // For example, with lookups [id 5, id 9] and IDTypeID 9, indexOf gives 1 and
                // curItem becomes 2, so the spinner shows the second name. When nothing matches,
                // curItem stays 0, which is "Select".
                if(it.MasterLookupID == data?.IDTypeID?.toInt())
                    curItem = addressTypes.indexOf(it)+1
            }

            requireView()?.findViewById<Spinner>(R.id.addressType)?.let {
                val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, arrItem)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                it.adapter = adapter
                it.setSelection(curItem)
                it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                        // Spinner positions map back through the same shift of one. Position 2
                        // reads lookup index 1 (id 9), and position 0 stores 0 for no type chosen.
                        data?.IDTypeID = if(p2 == 0) 0 else addressTypes?.get(p2 - 1)?.MasterLookupID!!
                    }
                    override fun onNothingSelected(p0: AdapterView<*>?) {
                    }
                }
            }
        }
    }

    fun saveData() {
        // The save button is disabled so that a second tap cannot queue another request while this
        // one is pending.
        showLoading()
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.ToggleMaterialGreenButtonEnableState(false, false)
        val apiService = ApiClient.getClient(requireContext())?.create(ApiInterface::class.java)

        // The request carries the resident's reference number together with the record ID, ID
        // number and type ID taken from `data`.
        val theRequest = RequestSavePRSBPersonDemoGraphicOtherIdentifier(requireContext(), theResident?.patientReferenceNo).also {
            it.recordID = data?.RecordID
            it.IDNumber = data?.IDNumber
            it.OtherIDType = data?.IDTypeID
        }

        val resp = apiService?.SavePRSBPersonDemoGraphicOtherIdentifier(theRequest)

        // The call runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so they can update the views directly.
        resp!!.enqueue(object : Callback<CommonSaveResponse2?> {
            override fun onResponse(call: Call<CommonSaveResponse2?>, response: Response<CommonSaveResponse2?>) {
                // A dialog that is already being dismissed or has no view has nothing left to
                // update, so the response is ignored.
                if (isRemoving || view == null)
                    return

                hideLoading()
                val response = response?.body()
                val status = response?.status

                // Success needs a body, a status and a true success flag. An HTTP error response
                // has no body, so it falls into the failure branch.
                val bAllSuccess = ((response != null) && (status != null) && status.success)

                if (bAllSuccess) {
                    // When the dialog is not resumed, the loading state is cleared but the dialog
                    // stays open and the parent is not notified.
                    if (isResumed) {
                        Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()

                        view?.findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.let {
                            // After 300 ms the parent fragment, if there is one, receives
                            // requestCodeTab1 with RESULT_OK, and then the dialog dismisses
                            // itself.
                            it.postDelayed({
                                parentFragment?.onActivityResult(PRSBEntryDialog.requestCodeTab1, Activity.RESULT_OK, Intent())
                                dismiss()
                            }, 300)
                        }
                    }
                }
                else {
                    // The button is re-enabled with true here rather than hasPermission, so that
                    // the user can retry.
                    requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.ToggleMaterialGreenButtonEnableState(true, true)
                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse2?>, t: Throwable) {
                // Only a missing view stops this handler. Unlike onResponse, it does not check
                // isRemoving.
                if (view == null)
                    return
                hideLoading()
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.ToggleMaterialGreenButtonEnableState(true, true)
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun isValidData() : Boolean {
        // Every tap that passes the permission check goes on to saveData.
        return true
    }

    companion object {
        /**
         * show uses this tag when adding the dialog through the FragmentManager.
         */
        var TAG = "AddOtherIDDialog"

        /**
         * This overload passes no entry, so restoreValue creates a blank OtherID and the dialog
         * adds a new identifier.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?
        ) = AddOtherIDDialog().apply {
            arguments = Bundle().apply {
                putSerializable("THE_RESIDENT", theResident)
            }
        }

        /**
         * The entry stored under "THE_LISTDATA" is what restoreValue reads back, and the dialog
         * binds and saves it.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            data: OtherID?
        ) = AddOtherIDDialog().apply {
            arguments = Bundle().apply {
                putSerializable("THE_RESIDENT", theResident)
                putSerializable("THE_LISTDATA", data)
            }
        }
    }
}
