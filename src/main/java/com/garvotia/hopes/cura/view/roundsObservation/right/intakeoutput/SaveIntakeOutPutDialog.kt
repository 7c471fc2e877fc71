/*
 * Shows a full-screen bottom sheet where a user enters one fluid intake and output entry for a
 * resident and sends it to the server. newInstance packs the resident, an optional existing record
 * and three option lists into the arguments. onViewCreated unpacks them, decides save permission,
 * wires the pickers, spinners and buttons, fills the fields, and only then attaches the balance
 * watchers. The record object is shared state: the date and time pickers and the spinners write
 * into it straight away, while the amount and text fields are read from their views only when
 * saving. A save first validates, then disables the button and posts the request through Retrofit;
 * a positive result dismisses the sheet and calls CallBack.onReload.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right.intakeoutput

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveInTakeOutPut
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetInTakeOutPut
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.ArrayList
import java.util.Calendar

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * All state lives in public vars filled by restoreValue from the arguments, so an instance built
 * without newInstance starts with a fresh record and empty intake and output lists.
 */
class SaveIntakeOutPutDialog : FullScreenBottomSheetDialog() {

    // region Params
    var theResident: PatientProfile? = null
    /**
     * The record being edited, or a new Record made in restoreValue. The pickers and spinner
     * listeners change its date and type IDs directly, and saveData copies those values into the
     * request.
     */
    var record: RespondGetInTakeOutPut.Record? = null
    /**
     * Spinner position 0 is the "select" prompt, so position p maps to index p - 1 in this list.
     * The same rule holds for OutPutTypes and AspirationPH.
     */
    var IntakeTypes: ArrayList<RespondGetInTakeOutPut.Type>? = null
    var OutPutTypes: ArrayList<RespondGetInTakeOutPut.Type>? = null
    /**
     * Only the intake and output lists get an empty default in restoreValue. This one can stay
     * null, which the ?.let in bindData allows.
     */
    var AspirationPH: ArrayList<RespondGetInTakeOutPut.Type>? = null
    // endregion

    // region Variables
    var dateTime = Calendar.getInstance()
    /**
     * Set by the caller. It is invoked only after a successful, resumed save.
     */
    var callBack: CallBack? = null
    /**
     * Stays false unless handlePermission grants it. While false, the save button only shows the
     * permission-denied alert.
     */
    var hasPermission = false
    // endregion

    // region UI
    var toast: Toast? = null
    // endregion

    // region Companion object
    companion object {
        /**
         * Argument keys shared by newInstance and restoreValue. The aspiration list uses the
         * literal "AspirationOptions" key on both sides instead of a constant.
         */
        var TAG = "SaveIntakeOutPutDialog"
        val PARAM_RESIDENT = "PARAM_RESIDENT"
        val PARAM_DATA = "PARAM_DATA"
        val PARAM_INTAKES = "PARAM_INTAKES"
        val PARAM_OUTPUTS = "PARAM_OUTPUTS"

        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            record: RespondGetInTakeOutPut.Record?,
            intakes: ArrayList<RespondGetInTakeOutPut.Type>?,
            outputs: ArrayList<RespondGetInTakeOutPut.Type>?,
            AspirationOptions: ArrayList<RespondGetInTakeOutPut.Type>?
        ): SaveIntakeOutPutDialog {
            // Everything goes into the arguments Bundle, not into fields, so restoreValue can
            // rebuild the same state when the fragment is recreated.
            return SaveIntakeOutPutDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(PARAM_RESIDENT, theResident)
                    putSerializable(PARAM_DATA, record)
                    putSerializable(PARAM_INTAKES, intakes)
                    putSerializable(PARAM_OUTPUTS, outputs)
                    putSerializable("AspirationOptions", AspirationOptions)
                }
            }
        }
    }
    // endregion

    // region override function - lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_rounds_save_fluid, container, false)
    }

    /**
     * The order matters. restoreValue must fill the record and lists before init and bindData use
     * them. bindListeners runs last so that the setText calls in bindData don't start
     * calculateTotalBalance and overwrite the stored totalBalance.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindData()
        bindListeners()
    }
    // endregion

    // region show - method
    fun show(manager: FragmentManager) {
        // Uses TAG as the fragment tag.
        super.show(manager, TAG)
    }
    // endregion

    // region init - methods
    private fun restoreValue(savedInstanceState: Bundle?) {
        // savedInstanceState is not read. Every value comes from the arguments bundle.
        arguments?.let { bundle ->
            theResident = bundle.getSerializable(PARAM_RESIDENT) as PatientProfile?
            this.record = bundle.getSerializable(PARAM_DATA) as RespondGetInTakeOutPut.Record?
            IntakeTypes = (bundle.getSerializable(PARAM_INTAKES)) as ArrayList<RespondGetInTakeOutPut.Type>?
            OutPutTypes = (bundle.getSerializable(PARAM_OUTPUTS)) as ArrayList<RespondGetInTakeOutPut.Type>?
            AspirationPH = (bundle.getSerializable("AspirationOptions")) as ArrayList<RespondGetInTakeOutPut.Type>?
        }
        // A new entry starts at the current time, converted to server format. Without this, the
        // date and time pickers would have no record to update.
        if (this.record == null) {
            this.record = RespondGetInTakeOutPut.Record().apply {
                this.dateTime = CommonUtils.convertClienttoServer(this@SaveIntakeOutPutDialog.dateTime)
            }

        }
        // The spinner listeners dereference these lists with !!, so they are never left null.
        IntakeTypes = IntakeTypes ?: ArrayList()
        OutPutTypes = OutPutTypes ?: ArrayList()
    }

    /**
     * Sets hasPermission when PermissionHelper grants view rights for the given menu key.
     * Otherwise it keeps its default of false.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_ABOUT_ME") || PermissionHelper.ResidentMenuPlainCanView("TABL_R_ABOUT_ME")) {
            hasPermission = true
        }
    }

    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener { dismiss() }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.setOnClickListener { dismiss() }
        // The picker returns the chosen Calendar in the button's tag_calendar tag. That Calendar
        // replaces dateTime, and the result is pushed into record.dateTime right away.
        requireView().findViewById<Button>(R.id.date)?.setOnClickListener {
            CommonUtils.showDatePicker(requireContext(), requireView().findViewById<Button>(R.id.date), { pickedView ->
                dateTime = pickedView.getTag(R.string.tag_calendar) as Calendar
                requireView().findViewById<Button>(R.id.date).text = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat())
                record?.dateTime = CommonUtils.convertClienttoServer(dateTime)
            }, true)
        }
        // A first label from the current time. bindData then overwrites it with the record's time.
        requireView().findViewById<Button>(R.id.date).text = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat())
        requireView().findViewById<Button>(R.id.time)?.setOnClickListener {
            // Only the hour and minute are copied into dateTime, so the chosen day is kept. For
            // example, a day at 08:00 with 14:30 picked becomes that same day at 14:30.
            CommonUtils.showTimePicker(requireContext(), requireView().findViewById<Button>(R.id.time), { pickedView ->
                var tempTime = pickedView.getTag(R.string.tag_calendar) as Calendar
                requireView().findViewById<Button>(R.id.time).text = CommonUtils.getFormattedDate(tempTime, CommonFunctions.getUserTimeFormat24())
                dateTime?.set(Calendar.HOUR_OF_DAY, tempTime.get(Calendar.HOUR_OF_DAY))
                dateTime?.set(Calendar.MINUTE, tempTime.get(Calendar.MINUTE))
                record?.dateTime = CommonUtils.convertClienttoServer(dateTime)
            })
        }
        requireView().findViewById<Button>(R.id.time).text = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserTimeFormat24())
        // Turns the spinner position into a type ID. For example, position 3 gives
        // IntakeTypes[2].itemID, and position 0 ("select") stores 0, meaning no type chosen.
        // isValidData depends on this.
        requireView().findViewById<Spinner>(R.id.spinIntakeType)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                record?.let {
                    it.intakeTypeID = if (position > 0) IntakeTypes!!.get(position - 1).itemID else 0
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        requireView().findViewById<Spinner>(R.id.spinOutPutType)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                record?.let {
                    it.outputTypeID = if (position > 0) OutPutTypes!!.get(position - 1).itemID else 0
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        requireView().findViewById<Spinner>(R.id.spinnerAspiration)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                record?.let {
                    it.AspirationPH = if (position > 0) AspirationPH!!.get(position - 1).itemID else 0
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Permission is checked before validation, so a user without rights never sees validation
        // messages.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }

            if (isValidData()) {
                saveData()
            }
        }

        // The header depends only on theResident, so it is bound here, outside bindData.
        bindHeader()
    }

    /**
     * Converts record.dateTime back to a local Calendar and falls back to now when the conversion
     * gives null. That Calendar is stored as the tag of both buttons so the pickers open on it.
     * Numeric fields show 0 when the record value is null.
     */
    fun bindData() {
        dateTime = CommonUtils.convertServertoClient(record?.dateTime) ?: Calendar.getInstance()
        requireView().findViewById<Button>(R.id.date).text = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat())
        requireView().findViewById<Button>(R.id.time).text = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserTimeFormat24())
        requireView().findViewById<Button>(R.id.date).setTag(R.string.tag_calendar, dateTime)
        requireView().findViewById<Button>(R.id.time).setTag(R.string.tag_calendar, dateTime)
        requireView().findViewById<EditText>(R.id.edtIntakeAmount)?.setText(CommonUtils.convertString(record?.intakeAmount ?: 0))
        requireView().findViewById<EditText>(R.id.edtFood)?.setText(CommonUtils.convertString(record?.intakeFood ?: 0))
        requireView().findViewById<EditText>(R.id.edtNGT)?.setText(CommonUtils.convertString(record?.waterForFlushing ?: 0))
        requireView().findViewById<EditText>(R.id.edtOutPutType)?.setText(CommonUtils.convertString(record?.otherOutputType))
        requireView().findViewById<EditText>(R.id.edtOutPutAmount)?.setText(CommonUtils.convertString(record?.outputAmount ?: 0))
        requireView().findViewById<EditText>(R.id.edtOutPutAspirationAmount)?.setText(CommonUtils.convertString(record?.aspirationAmount ?: 0))
        requireView().findViewById<EditText>(R.id.edtTotalBalance)?.setText(CommonUtils.convertString(record?.totalBalance ?: 0))
        requireView().findViewById<EditText>(R.id.edtComment)?.setText(CommonUtils.convertString(record?.comments))

        var tempPosition: Int

        // Label lists always start with the "select" entry, so real items start at position 1.
        var typelist = ArrayList<String>().apply {
            this.add(getString(R.string.select))
        }
        tempPosition = 0
        // Finds the spinner position of the record's type. For example, with IDs [3, 7, 9] and
        // intakeTypeID 7, the labels are [select, a, b, c] and tempPosition is 2. With duplicate
        // IDs the last match wins, and with no match the position stays 0.
        IntakeTypes?.let {
            for (type in it) {
                typelist.add(CommonUtils.convertString(type.name))
                if (type.itemID == record?.intakeTypeID) {
                    tempPosition = it.indexOf(type) + 1
                }
            }
        }
        requireView().findViewById<Spinner>(R.id.spinIntakeType)?.let {
            val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item, typelist)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            it.adapter = adapter
        }
        // The selection is set after the adapter, because the position refers to the adapter's
        // items.
        requireView().findViewById<Spinner>(R.id.spinIntakeType)?.setSelection(tempPosition)

        typelist = ArrayList<String>().apply {
            this.add(getString(R.string.select))
        }
        tempPosition = 0
        OutPutTypes?.let {
            for (type in it) {
                typelist.add(CommonUtils.convertString(type.name))
                if (type.itemID == record?.outputTypeID) {
                    tempPosition = it.indexOf(type) + 1
                }
            }
        }
        requireView().findViewById<Spinner>(R.id.spinOutPutType)?.let {
            val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item, typelist)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            it.adapter = adapter
        }
        // If the stored output ID is not in the list, position 0 is selected. When the spinner
        // reports that position, its listener writes 0 into outputTypeID.
        requireView().findViewById<Spinner>(R.id.spinOutPutType)?.setSelection(tempPosition)

        typelist = ArrayList<String>().apply {
            this.add(getString(R.string.select))
        }
        tempPosition = 0
        AspirationPH?.let {
            for (type in it) {
                typelist.add(CommonUtils.convertString(type.name))
                if (type.itemID == record?.AspirationPH) {
                    tempPosition = it.indexOf(type) + 1
                }
            }
        }
        requireView().findViewById<Spinner>(R.id.spinnerAspiration)?.let {
            val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item, typelist)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            it.adapter = adapter
        }
        requireView().findViewById<Spinner>(R.id.spinnerAspiration)?.setSelection(tempPosition)
    }

    /**
     * One watcher is shared by the four amount fields. Any edit to them recomputes the balance.
     */
    var textWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            calculateTotalBalance()

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * edtFood is not watched, so food never affects the balance.
     */
    fun bindListeners() {
        requireView().findViewById<EditText>(R.id.edtIntakeAmount)?.addTextChangedListener(textWatcher)
        requireView().findViewById<EditText>(R.id.edtNGT)?.addTextChangedListener(textWatcher)
        requireView().findViewById<EditText>(R.id.edtOutPutAmount)?.addTextChangedListener(textWatcher)
        requireView().findViewById<EditText>(R.id.edtOutPutAspirationAmount)?.addTextChangedListener(textWatcher)
    }

    /**
     * Computes the balance as (intake + flushing water) - (output + aspiration). For example, 500
     * + 50 - (300 + 100) = 150 is shown. A negative result, such as 100 - 300, clears the field
     * instead.
     */
    fun calculateTotalBalance() {
        val mlsCollected = CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtIntakeAmount)?.text.toString())
        val water = CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtNGT)?.text.toString())
        val urineOutput = CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtOutPutAmount)?.text.toString())
        val aspiration = CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtOutPutAspirationAmount)?.text.toString())

        val balance = (mlsCollected + water) - (urineOutput + aspiration)
        if (balance >= 0) {
            requireView().findViewById<EditText>(R.id.edtTotalBalance)?.setText(CommonUtils.convertString(balance))
        } else {
            requireView().findViewById<EditText>(R.id.edtTotalBalance)?.setText("")
        }
    }



    /**
     * The border is maroon for residents on the critical list and blue otherwise.
     */
    fun bindHeader() {
        if (theResident != null && theResident!!.isInCriticalList()) {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.maroon)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.hopes_blue)
        }

        requireView().findViewById<ImageView>(R.id.abPatientPhoto)?.let { image ->
            image.setImageResource(R.drawable.imageplaceholderperson)
            // The placeholder shows at once. The encrypted photo load starts 300 ms later on the
            // shared image executor, and only when a photo path is present.
            image.postDelayed({
                if (!CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                    var tempLoadEncryptedImage: LoadEncryptedImage
                    tempLoadEncryptedImage = LoadEncryptedImage(requireContext(), theResident!!.patientPhoto, image)
                    tempLoadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
                }
            }, 300)
        }

        requireView().findViewById<TextView>(R.id.txtPatientName)?.let {
            it.text = CommonFunctions.convertToString(theResident?.patientName)
        }

        // The identity line prefers IDNumber over nricNumber and uses the default "ID No: " label
        // when IDLabel is blank. DOB is formatted in the user's date format, or left empty when
        // missing.
        requireView().findViewById<TextView>(R.id.txtPatientId)?.let { textField ->
            var tempIdNo = CommonFunctions.convertToString(theResident?.nricNumber)
            val residentRaw = theResident!!
            // if nothing was found it will stay with the patient nric number
            val idLabel = if (Strings.isEmptyOrWhitespace(residentRaw.IDLabel)) "ID No: " else residentRaw.IDLabel

            if (!Strings.isEmptyOrWhitespace(residentRaw.IDNumber)) {
                tempIdNo = residentRaw.IDNumber
            }
            val dob = if (!Strings.isEmptyOrWhitespace(residentRaw.patientDOB)) CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(residentRaw.patientDOB), CommonFunctions.getUserDateFormat()) else ""
            textField.text = "$idLabel$tempIdNo   DOB: $dob"
        }
    }


    // region isValidData - method
    fun isValidData(): Boolean {
        // Cancels the previous message so repeated taps don't queue several toasts. The rules are:
        // at least one of intake or output type ID must be above 0, and if an intake type is set,
        // its amount must be above 0. With a null record it returns true.
        toast?.cancel()

        record?.let {
            // an intake type or an output type must be selected
            if (it.intakeTypeID!! <= 0 && it.outputTypeID!! <= 0) {
                toast = Toast.makeText(requireContext(), "Please select Fluid Intake Type or Fluid Output Type", Toast.LENGTH_SHORT).apply {
                    show()
                }
                return false
            }

            // An intake type with an amount of 0 fails here. For example, output type 4 with
            // intake type 0 passes no matter what amounts are entered.
            if (it.intakeTypeID!! > 0) {
                if (CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtIntakeAmount)?.text.toString()) <= 0) {
                    toast = Toast.makeText(requireContext(), "Please enter Fluid Intake Amount(mls)", Toast.LENGTH_SHORT).apply {
                        show()
                    }
                    return false
                }
            } else if (it.outputTypeID!! > 0) {
                // the output amount is not validated
            }


        }
        return true
    }
    // endregion

    // endregion

    // region saveData - method
    fun saveData() {
        // The save button is disabled while the request is in flight, to block repeat taps. Each
        // failure path enables it again.
        getParent()?.showProgressIndicator()
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.saveForm), false, false)

        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)!!
        // IDs and the date come from the record. Amounts and text are read from the fields at this
        // moment. TotalBalance is whatever its field shows and is not recomputed here.
        val tempRequest = RequestSaveInTakeOutPut(requireContext(), theResident?.getPatientReferenceNo()).apply {
            RecordID = record?.RecordID
            DateTime = record?.dateTime
            IntakeTypeID = record?.intakeTypeID
            IntakeAmount = CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtIntakeAmount)?.text.toString())
            IntakeFood = CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtFood)?.text.toString())
            WaterForFlushing = CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtNGT)?.text.toString())

            OutPutTypeID = record?.outputTypeID
            OtherOutputType = CommonUtils.convertString(requireView().findViewById<EditText>(R.id.edtOutPutType)?.text.toString())
            OutputAmount = CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtOutPutAmount)?.text.toString())
            AspirationAmount = CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtOutPutAspirationAmount)?.text.toString())
            AspirationPH = record?.AspirationPH
            TotalBalance = CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtTotalBalance)?.text.toString())
            Comments = CommonUtils.convertString(requireView().findViewById<EditText>(R.id.edtComment)?.text.toString())
        }

        val call = apiService.SaveInTakeOutput(tempRequest)
        call.enqueue(object : Callback<CommonSaveResponse> {

            // Responses that arrive while the fragment is being removed are ignored. Success needs
            // status.success true and a result above 0. The toast, delayDismiss and onReload run
            // only while the fragment is resumed.
            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                if (!isRemoving) {
                    getParent()?.hideProgressIndicator()
                    if (response.body()?.status?.success == true) {
                        response.body()?.result?.let {
                            if (it > 0) {
                                if (isResumed) {
                                    Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                    delayDismiss()
                                    callBack?.onReload()
                                }
                            } else {
                                // A result of 0 or below counts as a failed save, and the button
                                // is enabled again so the user can retry.
                                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.saveForm), true, true)
                            }
                        }
                    } else {
                        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.saveForm), true, true)
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // The progress indicator is hidden first, even when the view is gone. The early return
            // then stops requireView from being called on a detached fragment.
            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                getParent()?.hideProgressIndicator()
                if (!isAdded || view == null) return
                KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.saveForm), true, true)
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }
    // endregion

    // region getParent - method
    fun getParent(): MobiFragment? = if (parentFragment is MobiFragment) parentFragment as MobiFragment else null
    // endregion

    // region doDemo - method
    fun doDemo() {

    }
    // endregion

    // region Interface
    interface CallBack {
        /**
         * Called after delayDismiss on a successful save.
         */
        fun onReload()
    }
    // endregion
}
