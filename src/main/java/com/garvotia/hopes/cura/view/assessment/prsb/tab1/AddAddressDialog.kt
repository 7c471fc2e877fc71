/*
 * Shows a dialog for adding or editing one postal address of a resident, and sends it to the
 * server. The resident and an optional existing address come in through the fragment arguments. If
 * no address is passed, an empty Address object is used instead. bindData fills the type spinner
 * and six text fields from that object, and its listeners write every change straight back into
 * it. saveData copies the object into a request and sends it through Retrofit. On success it shows
 * a toast, tells the parent fragment through onActivityResult, and closes the dialog; on a
 * non-success response or a failed call it shows an error toast and turns the save button back on.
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
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSavePRSBPersonDemoGraphicAddress
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse2
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPRSBPersonDemoGraphics
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.prsb.PRSBEntryDialog

import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddAddressDialog : DialogFragment() {

    /**
     * Filled from the THE_RESIDENT argument; only its patientReferenceNo is sent with the save
     * request.
     */
    var theResident: PatientProfile? = null
    var dateTime: Calendar = Calendar.getInstance()
    /**
     * The address being edited. It is non-null from restoreValue onward, and the spinner and text
     * listeners change it in place, so saveData reads whatever the user has entered.
     */
    var data: RespondGetPRSBPersonDemoGraphics.Address? = null

    /**
     * Decides whether a tap on save goes ahead and how hideLoading sets the save button
     * afterwards.
     */
    var hasPermission = false
    var savePosition = 0

    companion object {
        var TAG = "AddAddressDialog"
        /**
         * Builds an add-mode dialog: THE_LISTDATA is left out, so restoreValue reads null and
         * creates a fresh Address.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?
        ) = AddAddressDialog().apply {
            arguments = Bundle().also { bundle ->
                bundle.putSerializable("THE_RESIDENT", theResident)
            }
        }

        /**
         * Builds an edit-mode dialog. The keys must match those read in restoreValue, or the
         * dialog opens with empty fields.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            data: RespondGetPRSBPersonDemoGraphics.Address?
        ) = AddAddressDialog().apply {
            arguments = Bundle().also { bundle ->
                bundle.putSerializable("THE_RESIDENT", theResident)
                bundle.putSerializable("THE_LISTDATA", data)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_prsb_add_address, container, false)
    }

    /**
     * The order matters: restoreValue must fill data before bindData reads it, and
     * handlePermission sets the flag that the save listener in init checks.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindData()
    }

    /**
     * Always uses TAG, so callers do not have to pass a tag.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Reads only the arguments and ignores savedInstanceState, so the fields are rebuilt from the
     * arguments each time the view is created.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        if (arguments != null) {
            theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
            data = arguments!!.getSerializable("THE_LISTDATA") as RespondGetPRSBPersonDemoGraphics.Address?
        }
        // This fallback lets bindData, the listeners and saveData use data without null checks.
        data = data ?: RespondGetPRSBPersonDemoGraphics.Address()
    }

    /**
     * Always sets the flag to true, then passes it to the shared helper for the save button's
     * initial state.
     */
    fun handlePermission() {
        hasPermission = true
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm),
            hasPermission,
            true
        )

    }

    /**
     * Both close controls dismiss without saving. The save control checks the permission flag
     * first, then isValidData, then calls saveData.
     */
    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener {
            this@AddAddressDialog.dismiss()
        }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.setOnClickListener {
            this@AddAddressDialog.dismiss()
        }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }
            if (isValidData()) {
                saveData()
            }
        }
    }

    /**
     * Swaps the refresh icon for the progress views and passes false, false to the helper for the
     * save button while a request is in flight.
     */
    fun showLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility =
            View.VISIBLE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
            requireView().findViewById(R.id.saveForm), false, false
        )
    }

    /**
     * Reverses showLoading. The save button's state follows hasPermission, not a fixed value.
     */
    fun hideLoading() {
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.GONE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading).visibility = View.GONE
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
            requireView().findViewById(R.id.saveForm), hasPermission, true
        )
    }

    /**
     * Fills each control from data and attaches a listener that copies user changes back into
     * data.
     */
    fun bindData() {
        data?.also { data ->
        //address type
            val addressTypes =
                KtCommonUtils.getMasterLookPRSBAddressType(requireContext())
        val addressTypeString = mutableListOf<String>()
            // Spinner index 0 is a "Select" placeholder, so every lookup entry sits one position
            // higher than its index in addressTypes.
            addressTypeString.add("Select")
        var addressTypeSelectedPos = 0
        addressTypes?.forEach {
            addressTypeString.add(CommonUtils.convertString(it.MasterLookupName))
            if (it.MasterLookupID == data.addressTypeID) {
                // Example: lookup IDs [5, 9] and a stored addressTypeID of 9 give the list
                // ["Select", name5, name9] and a selected position of 1 + 1 = 2. If no ID matches,
                // the position stays 0.
                addressTypeSelectedPos = addressTypes.indexOf(it) + 1
            }
        }
        requireView().findViewById<Spinner>(R.id.addressType)?.also { spinner ->
            val adapter =
                ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, addressTypeString)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = adapter
            spinner.setSelection(addressTypeSelectedPos)
            spinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                    // Reverses the offset. Position 2 maps to addressTypes[1], which has ID 9, and
                    // the placeholder stores 0. When the lookup is null, the list holds only
                    // "Select", so only position 0 can reach this code.
                    data.addressTypeID = if (position == 0) 0 else addressTypes!![position-1].MasterLookupID
                }
                override fun onNothingSelected(p0: AdapterView<*>?) {
                }
            }
        }
        //end of address type

        //address
            requireView().findViewById<EditText>(R.id.address1)?.also { edt ->
            edt.setText(CommonUtils.convertString(data.address1))
            edt.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // setText runs before the watcher is attached, so filling the field does not
                    // write back; after that, each keystroke updates address1.
                    data.address1 = CommonUtils.convertString(p0.toString())
                }

                override fun afterTextChanged(p0: Editable?) {
                }
            })
        }

        //end of address
        //address2
            requireView().findViewById<EditText>(R.id.address2).also { edt ->
            edt.setText(CommonUtils.convertString(data.address2))
            edt.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Same pattern as address1, for the second address line.
                    data.address2 = CommonUtils.convertString(p0.toString())
                }
                override fun afterTextChanged(p0: Editable?) {
                }
            })
        }
        //end of address2
        //address3
            requireView().findViewById<EditText>(R.id.address3)?.also { edt ->
            edt.setText(CommonUtils.convertString(data.address3))
            edt.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Same pattern, for the third address line.
                    data.address3 = CommonUtils.convertString(p0.toString())
                }
                override fun afterTextChanged(p0: Editable?) {
                }
            })
        }
        //end of address3
        //address4
            requireView().findViewById<EditText>(R.id.address4)?.also { edt ->
            edt.setText(CommonUtils.convertString(data.address4))
            edt.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Same pattern, for the fourth address line.
                    data.address4 = CommonUtils.convertString(p0.toString())
                }

                override fun afterTextChanged(p0: Editable?) {
                }
            })
        }
        //end of address4
        //address5
            requireView().findViewById<EditText>(R.id.address5)?.also { edt ->
            edt.setText(CommonUtils.convertString(data.address5))
            edt.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Same pattern, for the fifth address line.
                    data.address5 = CommonUtils.convertString(p0.toString())
                }

                override fun afterTextChanged(p0: Editable?) {
                }
            })
        }
        //end of address5
        //postcode
            requireView().findViewById<EditText>(R.id.postalCode)?.also { edt ->
            edt.setText(CommonUtils.convertString(data.postCode))
            edt.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Same pattern, for the postcode.
                    data.postCode = CommonUtils.convertString(p0.toString())
                }

                override fun afterTextChanged(p0: Editable?) {
                }
            })
        }
        //end of postcode
    }
    }

    /**
     * Sends the current contents of data. The save button is turned off before the call and only
     * turned back on by the callbacks below.
     */
    fun saveData() {
        showLoading()
        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm),
            false,
            false
        )
        val apiService = ApiClient.getClient(requireContext()).create(
            ApiInterface::class.java
        )
        // recordID comes from the address that was passed in. A new Address sends whatever value
        // its class gives by default.
        val call = apiService?.SavePRSBPersonDemoGraphicAddress(
            RequestSavePRSBPersonDemoGraphicAddress(
                requireContext(),
                theResident?.patientReferenceNo
            ).also {
                it.recordID = data?.recordID
                it.streetAddressLine1 = data?.address1
                it.streetAddressLine2 = data?.address2
                it.streetAddressLine3 = data?.address3
                it.streetAddressLine4 = data?.address4
                it.streetAddressLine5 = data?.address5
                it.postalCode = data?.postCode
                it.addressTypeID = data?.addressTypeID
            }
        )
        // The call is asynchronous. On Android, Retrofit delivers these callbacks on the main
        // thread, so the dialog may already be closing when one of them runs.
        call!!.enqueue(object : Callback<CommonSaveResponse2?> {
            override fun onResponse(
                call: Call<CommonSaveResponse2?>,
                response: Response<CommonSaveResponse2?>
            ) {
                // UI work is skipped if the dialog is already being dismissed or has closed.
                if (!isRemoving && view != null) {
                    hideLoading()
                    // A response counts as a success only if body, status and success are all
                    // present and success is true. A null body, as with an HTTP error, falls to
                    // the else branch.
                    val isSuccess = response.body()?.status?.success
                    if (isSuccess != null && isSuccess) {
                        // If the dialog is not resumed, a successful save shows no toast, does not
                        // notify the parent, and leaves the dialog open.
                        if (isResumed) {
                            Toast.makeText(
                                requireContext(),
                                R.string.saved_successfully,
                                Toast.LENGTH_SHORT
                            ).show()
                            // The 300 ms delay lets the toast appear before the parent is notified
                            // and the dialog is dismissed. With no parent fragment, only the
                            // dismiss happens.
                            requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.postDelayed({
                                parentFragment?.onActivityResult(
                                    PRSBEntryDialog.requestCodeTab1,
                                    Activity.RESULT_OK,
                                    Intent()
                                )
                                this@AddAddressDialog.dismiss()
                            }, 300)
                        }
                    } else {
                        // Turns the save button back on with true rather than hasPermission, so
                        // the user can retry.
                        KtCommonUtils.ToggleMaterialGreenButtonEnableState(
                            requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm),
                            true,
                            true
                        )
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse2?>, t: Throwable) {
                // Covers network or conversion errors. The guard stops view access after the
                // fragment has been detached.
                if (!isAdded || view == null) return
                hideLoading()
                KtCommonUtils.ToggleMaterialGreenButtonEnableState(
                    requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm),
                    true,
                    true
                )
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Always returns true, so every permitted tap on save reaches saveData.
     */
    fun isValidData(): Boolean {
        return true
    }
}
