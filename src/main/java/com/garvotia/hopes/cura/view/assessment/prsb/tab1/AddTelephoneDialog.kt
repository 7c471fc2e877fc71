/*
 * Shows a dialog that edits one telephone entry for a resident (number, type and preference
 * number) and saves it to the server. The resident and an optional existing entry come in through
 * the fragment arguments; restoreValue reads them and creates an empty entry when none was passed.
 * Listeners on the text fields and the type spinner write each edit straight into that entry
 * object. saveData copies the entry's fields into a request and sends it asynchronously. On
 * success it reports RESULT_OK to the parent fragment under PRSBEntryDialog.requestCodeTab1 and
 * closes the dialog.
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
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBPersonDemoGraphicTelephone
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBPersonDemoGraphics
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.prsb.PRSBEntryDialog

import java.util.ArrayList
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddTelephoneDialog : DialogFragment() {

    /**
     * Only its patientReferenceNo is used, when the save request is built.
     */
    var theResident : PatientProfile? = null
    var dateTime : Calendar = Calendar.getInstance()
    /**
     * The entry being edited, changed in place by the field listeners and read by saveData; after
     * restoreValue it is never null.
     */
    var data : RespondGetPRSBPersonDemoGraphics.Telephone? = null
    /**
     * Checked by the save click handler, and used by hideLoading to decide whether the save button
     * is enabled again.
     */
    var hasPermission = false
    var savePosition : Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_prsb_add_telephone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order matters: data must exist before bindData fills the fields, and
        // handlePermission and init need the inflated view, which exists by the time onViewCreated
        // runs.
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindData()
    }

    fun show(manager: FragmentManager) {
        // Uses the companion TAG as the fragment tag.
        super.show(manager, TAG)
    }

    /**
     * Values come only from the arguments set by newInstance; savedInstanceState is accepted but
     * not read.
     */
    private fun restoreValue(savedInstanceState :Bundle?) {
        if (arguments != null) {
            theResident = arguments?.getSerializable("THE_RESIDENT") as PatientProfile?
            data = arguments?.getSerializable("THE_LISTDATA") as RespondGetPRSBPersonDemoGraphics.Telephone?
        }

        // The one-argument newInstance does not store THE_LISTDATA, so a new entry starts from an
        // empty Telephone that the listeners can fill.
        if (data == null) {
            data = RespondGetPRSBPersonDemoGraphics.Telephone()
        }
    }

    fun handlePermission() {
        // The flag is set to true here, and the save button is enabled to match it.
        hasPermission = true

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm).let {
            KtCommonUtils.ToggleMaterialGreenButtonEnableState(it, hasPermission, true)
        }
    }

    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.let {
            it.setOnClickListener {
                dismiss()
            }
        }

        // A click saves only after passing the permission check and isValidData.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.let {
            it.setOnClickListener {
                if (!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                    return@setOnClickListener
                }

                if (isValidData()) {
                    saveData()
                }
            }
        }
    }

    /**
     * Swaps the refresh icon for the progress indicators and disables the save button while a
     * request is in flight.
     */
    fun showLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.VISIBLE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), false, false)
    }

    fun hideLoading() {
        // Reverses showLoading, enabling save again according to hasPermission.
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.GONE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading).visibility = View.GONE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), hasPermission, true)
    }

    fun bindData() {
        // Each field is first filled from data and then given a listener that writes edits back
        // into the same object, so saveData reads current values without querying the views.
        data?.let { data ->
            requireView().findViewById<EditText?>(R.id.phoneNumber)?.let { phoneNumber ->
                phoneNumber.setText(CommonUtils.convertString(data.phoneNumber))
                phoneNumber.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {

                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        // Runs on every keystroke, so data.phoneNumber always matches the field.
                        data.phoneNumber = CommonUtils.convertString(text.toString())
                    }
                })
            }

            // Builds the spinner items as a "Select" placeholder followed by the lookup names in
            // order, so lookup index i appears at spinner position i+1.
            KtCommonUtils.getMasterLookPRSBContactPointUse(requireContext()).also { look ->
                var selectedIndex = 0

                val item: ArrayList<String?> = ArrayList()

                item.add("Select")

                look?.forEach {
                    item.add(CommonUtils.convertString(it.MasterLookupName))

                    // Example: if data.phoneTypeID is 7 and look[1] has MasterLookupID 7, then
                    // selectedIndex becomes 2. With no match it stays 0, the placeholder.
                    if (it.MasterLookupID == data.phoneTypeID?.toInt()) {
                        selectedIndex = look.indexOf(it) + 1
                    }
                }

                requireView().findViewById<Spinner?>(R.id.phoneNumberType)?.let { phoneNumberType ->
                    val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, item)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    phoneNumberType.adapter = adapter
                    // The selection is set before the listener is attached. A Spinner usually
                    // still reports its initial selection after layout, so a preselected type is
                    // written back unchanged, while an unmatched type is written as 0.
                    phoneNumberType.setSelection(selectedIndex)
                    phoneNumberType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(p0: AdapterView<*>?) {

                        }

                        override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                            // Undoes the placeholder offset: spinner position 3 maps back to
                            // look[2]; the placeholder is no type (0).
                            data.phoneTypeID = if (position == 0) 0 else look!![position - 1].MasterLookupID
                        }
                    }
                }
            }

            requireView().findViewById<EditText?>(R.id.preferenceNumber)?.let { preferenceNumber ->
                preferenceNumber.setText(CommonUtils.convertString(data.preferencePhoneNumber?.toInt() ?: 0))
                preferenceNumber.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {

                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        // Stores the parsed integer on each change, so the preference number sent
                        // in the request is whatever the field holds at save time.
                        data.preferencePhoneNumber = CommonUtils.convertInteger(text.toString())
                    }
                })
            }
        }
    }

    fun saveData() {
        // Disables save at the start, so a second tap cannot send a duplicate request while this
        // one is pending.
        showLoading()
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), false, false)

        ApiClient.getClient(requireContext()).create(ApiInterface::class.java)?.let { api ->
            val param = RequestSavePRSBPersonDemoGraphicTelephone(requireContext(), theResident?.patientReferenceNo)
            param.recordID = data?.recordID
            param.telephoneNumber = data?.phoneNumber
            param.numberTypeID = data?.phoneTypeID
            param.preferenceNo = data?.preferencePhoneNumber
            api.SavePRSBPersonDemoGraphicTelephone(param)
        }.let {
            // enqueue runs the call in the background; on Android, Retrofit delivers the callbacks
            // on the main thread, which is why they can touch views directly.
            it!!.enqueue(object : Callback<CommonSaveResponse2> {
                override fun onResponse(call: Call<CommonSaveResponse2>, response: Response<CommonSaveResponse2>) {
                    // The response can arrive after the dialog has started closing or has closed,
                    // so the view is not touched in that case.
                    if (isRemoving || view == null) return

                    hideLoading()

                    // Only an explicit success flag counts; a null body or status takes the
                    // failure branch.
                    if (response.body()?.status?.success == true) {
                        // If the dialog is no longer resumed, the toast and the parent
                        // notification are skipped.
                        if (!isResumed) return

                        Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()

                        // Waits 300 ms, posted through the save button, before notifying the
                        // parent with requestCodeTab1 and RESULT_OK and then dismissing.
                        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.postDelayed(
                                {
                                    parentFragment?.onActivityResult(
                                            PRSBEntryDialog.requestCodeTab1,
                                            Activity.RESULT_OK,
                                            Intent()
                                    )

                                    dismiss()
                                },
                                300
                        )
                    } else {
                        // Re-enables save so the user can try again after a rejected save.
                        KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), true, true)
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<CommonSaveResponse2>, t: Throwable) {
                    // A network failure after the dialog is detached or its view is gone is
                    // dropped without any UI changes.
                    if (!isAdded || view == null) return
                    hideLoading()
                    KtCommonUtils.ToggleMaterialGreenButtonEnableState(requireView().findViewById(R.id.saveForm), true, true)
                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    fun isValidData() : Boolean {
        return true
    }

    companion object {
        /**
         * Tag under which show() adds the dialog.
         */
        var TAG = "AddTelephoneDialog"

        @JvmStatic
        fun newInstance(theResident : PatientProfile?) =
                AddTelephoneDialog().apply {
                    arguments = Bundle().apply {
                        putSerializable("THE_RESIDENT", theResident)
                    }
                }

        @JvmStatic
        fun newInstance(theResident : PatientProfile?, data: RespondGetPRSBPersonDemoGraphics.Telephone?) =
                AddTelephoneDialog().apply {
                    arguments = Bundle().apply {
                        putSerializable("THE_RESIDENT", theResident)
                        putSerializable("THE_LISTDATA", data)
                    }
                }
    }
}
