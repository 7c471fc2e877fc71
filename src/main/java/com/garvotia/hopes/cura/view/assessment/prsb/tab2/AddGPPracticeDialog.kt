/*
 * Shows a dialog where the user adds or edits a resident's GP practice and address, then saves it
 * to the server. A `newInstance` overload puts the resident and, when editing, an existing address
 * into the arguments. `onViewCreated` reads them back, enables the save button, wires the buttons
 * and fills the fields. Text watchers and the country spinner write every edit straight into the
 * shared `data` object, and `saveData` builds its request from that object alone. On success the
 * parent fragment gets `onActivityResult` with `RESULT_OK` 300 ms later and the dialog closes; on
 * failure the save button is enabled again and a toast is shown.
 */
package com.garvotia.hopes.cura.view.assessment.prsb.tab2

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
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBGPPractice
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBGPPractice
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.prsb.PRSBEntryDialog
import java.util.Calendar
import kotlin.jvm.JvmStatic
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddGPPracticeDialog: DialogFragment() {

    /**
     * Only its `patientReferenceNo` is used, passed into the save request; a null resident sends a
     * null reference.
     */
    var theResident: PatientProfile? = null
    var dateTime: Calendar = Calendar.getInstance()
    /**
     * The address being edited, shared by the field listeners in `bindData` and by `saveData`.
     * After `restoreValue` runs it is never null.
     */
    var data: RespondGetPRSBGPPractice.Address? = null
    /**
     * Set to true in `handlePermission`. Read by the save click handler and by `hideLoading`,
     * which uses it to restore the save button's enabled state.
     */
    var hasPermission = false
    var savePosition = 0

    companion object {
        /**
         * Used as the fragment tag by `show`.
         */
        var TAG = "AddGPPracticeDialog"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?): AddGPPracticeDialog {
            return AddGPPracticeDialog().apply {
                arguments = Bundle().apply {
                    // The key must match the one `restoreValue` reads.
                    putSerializable("THE_RESIDENT", theResident)
                }
            }
        }

        /**
         * Edit variant: the passed address is bound into the fields, and its `recordID` goes into
         * the save request.
         */
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, data: RespondGetPRSBGPPractice.Address?): AddGPPracticeDialog {
            return AddGPPracticeDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("THE_RESIDENT", theResident)
                    putSerializable("THE_LISTDATA", data)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_prsb_add_gp_practice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // `restoreValue` must run before `bindData`, because `bindData` reads `data`. All of these
        // calls use `requireView`, which only works once the view exists, as it does here.
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindData()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * `savedInstanceState` is not read; every value comes from the arguments set by `newInstance`,
     * so a recreated dialog starts again from those arguments.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            data = it.getSerializable("THE_LISTDATA") as RespondGetPRSBGPPractice.Address?
        }
        // for add feature
        if (data == null) {
            // Adding uses a fresh, empty `Address`, so `bindData` and `saveData` always have an
            // object to work on.
            data = RespondGetPRSBGPPractice.Address()
        }
    }

    fun handlePermission() {
        // Permission is granted here without any check, and the save button is enabled to match.
        hasPermission = true
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), hasPermission, true)
    }

    fun init() {
        requireView().findViewById<ImageView?>(R.id.close)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ExtendedFloatingActionButton?>(R.id.closeForm)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ExtendedFloatingActionButton?>(R.id.saveForm)?.setOnClickListener {

            // When permission is false, the user sees the denied alert and nothing is sent.
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }

            // `isValidData` returns true, so every click that passes the permission check starts a
            // save.
            if (isValidData()) {
                saveData()
            }

        }
    }

    /**
     * Shows the progress bar and animation, hides the refresh icon and disables the save button
     * while the request is in flight.
     */
    fun showLoading() {
        requireView().findViewById<ImageView?>(R.id.actionRefresh)?.visibility = View.GONE
        requireView().findViewById<ProgressBar?>(R.id.actionProgress)?.visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView?>(R.id.lottieLoading)?.visibility = View.VISIBLE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton?>(R.id.saveForm), false, false)
    }

    fun hideLoading() {
        requireView().findViewById<ImageView?>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar?>(R.id.actionProgress)?.visibility = View.GONE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading).visibility = View.GONE
        // Re-enables the save button only if `hasPermission` is true.
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton?>(R.id.saveForm), hasPermission, true)
    }

    fun bindData() {
        // The lambda parameter shadows the field as a non-null reference, and every listener below
        // mutates this same object.
        data?.let { data->
            val gpName = requireView().findViewById<EditText?>(R.id.gpName)
            // The text is set before the watcher is added, so filling the field does not trigger a
            // write back into `data`.
            gpName?.setText(CommonUtils.convertString(data.gpName))
            gpName?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Each text change copies the whole current text into the matching field of
                    // `data`; the other five fields follow the same pattern.
                    data.gpName = CommonUtils.convertString(p0.toString())
                }
                override fun afterTextChanged(p0: Editable?) {
                }
            })
            val gpPracticeName = requireView().findViewById<EditText?>(R.id.gpPracticeName)
            gpPracticeName?.setText(CommonUtils.convertString(data.gpPracticeName))
            gpPracticeName?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    data.gpPracticeName = CommonUtils.convertString(p0.toString())
                }
                override fun afterTextChanged(p0: Editable?) {
                }
            })
            val gpPracticeID = requireView().findViewById<EditText?>(R.id.gpPracticeID)
            gpPracticeID?.setText(CommonUtils.convertString(data.gpPracticeIdentifier))
            gpPracticeID?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    data.gpPracticeIdentifier = CommonUtils.convertString(p0.toString())
                }
                override fun afterTextChanged(p0: Editable?) {
                }
            })
            val address1 = requireView().findViewById<EditText?>(R.id.address1)
            address1?.setText(CommonUtils.convertString(data.address1))
            address1?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    data.address1 = CommonUtils.convertString(p0.toString())
                }
                override fun afterTextChanged(p0: Editable?) {
                }
            })
            val address2 = requireView().findViewById<EditText?>(R.id.address2)
            address2?.setText(CommonUtils.convertString(data.address2))
            address2?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    data.address2 = CommonUtils.convertString(p0.toString())
                }
                override fun afterTextChanged(p0: Editable?) {
                }
            })
            val address3 = requireView().findViewById<EditText?>(R.id.address3)
            address3?.setText(CommonUtils.convertString(data.address3))
            address3?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    data.address3 = CommonUtils.convertString(p0.toString())
                }
                override fun afterTextChanged(p0: Editable?) {
                }
            })
            val postalCode = requireView().findViewById<EditText?>(R.id.postalCode)
            postalCode?.setText(CommonUtils.convertString(data.postalCode))
            postalCode?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    data.postalCode = CommonUtils.convertString(p0.toString())
                }
                override fun afterTextChanged(p0: Editable?) {
                }
            })

            val listOfCountry = KtCommonUtils.getMasterLookPRSBCountry(requireContext())

            // Stays 0, the "Select" placeholder, when no country matches `data.countryID` or the
            // lookup list is null.
            var listIndex = 0
            val list = java.util.ArrayList<String>()
            // The placeholder at index 0 shifts each country down by one. For example, with
            // countries A (id 5) and B (id 9) and `countryID` 9, B is at index 1 in the lookup and
            // `listIndex` becomes 2.
            list.add("Select")
            listOfCountry?.let {
                for (item in it) {
                    list.add(CommonUtils.convertString(item.MasterLookupName))
                    if (item.MasterLookupID == data.countryID) {
                        // `indexOf` returns the first equal item, so if the lookup holds
                        // duplicates the earlier one is chosen.
                        listIndex = it.indexOf(item) + 1
                    }
                }
            }

            val spinnerCountryName = requireView().findViewById<Spinner?>(R.id.country)
            spinnerCountryName?.let { spinner ->
                // Creating the ArrayAdapter instance having the country name list
                val countyNameAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, list)
                countyNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                spinner.adapter = countyNameAdapter
                // The initial selection is applied before the listener below is attached.
                spinner.setSelection(listIndex)
                spinnerCountryName.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                        // Position 0 clears the country to id 0 and an empty name. Any other
                        // position maps back with position minus 1; for example, position 2 reads
                        // `listOfCountry[1]`.
                        data.countryID = if (position == 0) 0 else listOfCountry!![position-1].MasterLookupID
                        data.countryName = if (position == 0) "" else listOfCountry!![position-1].MasterLookupName
                    }
                    override fun onNothingSelected(p0: AdapterView<*>?) {
                    }
                }
            }
        }
    }

    fun isValidData(): Boolean {
        return true
    }

    /**
     * Disables the UI, sends the address asynchronously, and handles the reply on the callback.
     */
    fun saveData() {
        showLoading()
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton?>(R.id.saveForm), false, false)
        // A new Retrofit service is created on each save.
        val apiInterface: ApiInterface = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val call: Call<CommonSaveResponse2> = apiInterface.SavePRSBGPPractice(
            RequestSavePRSBGPPractice(requireContext(), theResident?.patientReferenceNo).apply {
                recordID = data?.recordID
                IDNumber = CommonUtils.convertString(data?.gpPracticeIdentifier)
                // The request takes the practice name as `givenName`, the practice identifier as
                // `IDNumber`, and `address3` as `countyState`.
                givenName = CommonUtils.convertString(data?.gpPracticeName)
                GPName = CommonUtils.convertString(data?.gpName)
                streetAddress1 = CommonUtils.convertString(data?.address1)
                streetAddress2 = CommonUtils.convertString(data?.address2)
                countyState = CommonUtils.convertString(data?.address3)
                postalCode = CommonUtils.convertString(data?.postalCode)
                // Sends 0, the same value as the placeholder, when `data` or its country is null.
                countryID = data?.countryID ?: 0
            }
        )

        call.enqueue(object: Callback<CommonSaveResponse2> {
            override fun onResponse(call: Call<CommonSaveResponse2>, response: Response<CommonSaveResponse2>) {

                // The reply can arrive after the dialog has closed. Returning here avoids calling
                // `requireView` on a fragment that has no view.
                if (isRemoving || view == null) {
                    // fragment has been removed, just ignore this response.
                    return
                }

                hideLoading()
                val body = response.body()
                // Counts as success only when the body exists and its status says so; an HTTP
                // error with no body takes the failure branch.
                var success = body?.status?.success ?: false
                if (success) {
                    // If the fragment is not resumed, a successful save shows no toast, does not
                    // notify the parent and leaves the dialog open.
                    if (isResumed) {
                        Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                        // The close is posted 300 ms later on the save button's view, after the
                        // success toast has been shown.
                        requireView().findViewById<ExtendedFloatingActionButton?>(R.id.saveForm)?.postDelayed(Runnable {
                            // `PRSBEntryDialog.requestCodeTab2` tells the parent which result this
                            // is; the `Intent` carries no data.
                            parentFragment?.onActivityResult(PRSBEntryDialog.requestCodeTab2, Activity.RESULT_OK, Intent())
                            dismiss()
                        }, 300)
                    }
                } else {
                    // Enabled regardless of `hasPermission`, so the user can try again.
                    KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton?>(R.id.saveForm), true, true)
                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                }

            }

            // Called on network or conversion errors. It uses the same removed-view guard, then
            // shows the same failure toast and re-enables the save button.
            override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                if (isRemoving || view == null) {
                    return
                }
                hideLoading()
                KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton?>(R.id.saveForm), true, true)
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

}
