/*
 * Shows a full-screen bottom sheet for editing one memo record of a resident. The resident and
 * record come from the fragment arguments, and the record's date, attachment and drug-allergy
 * state are bound to the view. The date picker, allergy radio buttons, reset, remove-file and
 * file-picker handlers write their changes straight back into that same record object. When a file
 * is picked, onActivityResult reads it, checks its size, shows a preview and stores the bytes
 * Base64-encoded and encrypted in the record. saveData copies the record into a save request,
 * sends it with Retrofit, and on success refreshes the parent MemoListFragment and dismisses;
 * progress indicators go through the parent only when it is a MobiFragment.
 */
package com.garvotia.hopes.cura.view.memo

import android.app.Activity.RESULT_OK
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.DocumentDownloadAndViewActivity
import com.garvotia.cura.common.MediaUtilFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestMemoList
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveMemoCommunication
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMemo
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMemo.Record
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.FormBuilderHelper

import java.io.File
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemoSingleEntryDialog : FullScreenBottomSheetDialog() {

    /**
     * Resident whose name titles the dialog and whose reference number goes into both the load and
     * the save request; filled from the arguments by restoreValue.
     */
    var theResident: PatientProfile? = null
    /**
     * Memo being edited. The UI handlers change this object in place, and saveData later reads its
     * fields, so it is the only holder of unsaved edits.
     */
    var record: Record? = null
    /**
     * Count of history entries sent with the memo list request in loadData; it stays 10 unless
     * changed before that call.
     */
    var LastHistoryCount: Int? = 10
    var callBack:CallBack? = null
    /**
     * Starts as true and is recomputed in handlePermission; the save click checks it before doing
     * anything else.
     */
    var hasPermission = true
    var mNewImagePath = ""
    /**
     * Request code handed to ViewHelper.selectFile and matched again in onActivityResult, so the
     * two must stay the same value.
     */
    private val INTENT_SELECTFILE = 1

    companion object {
        /**
         * Used as the fragment transaction tag in show and as the log tag.
         */
        var TAG: String = "MemoSingleEntryDialog"

        @JvmStatic
        fun newInstance(theResident: PatientProfile?, record: Record) = MemoSingleEntryDialog().apply {
            this.arguments = Bundle().apply {
                putSerializable("THE_RESIDENT", theResident)
                putSerializable("record", record)
            }
        }
    }

    interface CallBack{
        fun onReload()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_memo_entry, container, false)
    }

    /**
     * The order matters: restoreValue must fill the resident and record before init reads the
     * title and allergy value, and handlePermission calls requireView, which only works once the
     * view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init(view)
        bindData()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Reads only from the arguments and ignores the saved-state bundle; a missing key leaves the
     * field null through the nullable cast.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.run {
            theResident = getSerializable("THE_RESIDENT") as PatientProfile?
            record = getSerializable("record") as Record?
        }
    }

    /**
     * Derives hasPermission from the view permission for the memo menu key, then enables or
     * disables the save button to match.
     */
    fun handlePermission(){
        if(PermissionHelper.ResidentMenuPlainCanView("TABL_R_Memo_Communication")
            || PermissionHelper.ResidentMenuPlainCanView("TABL_R_Memo_Communication")
        ){
            hasPermission = true
        } else {
            hasPermission = false
        }

        KtCommonUtils.ToggleMaterialBlueButtonEnableState(
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), hasPermission,true)

    }

    fun init(v: View){
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener { dismiss() }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)
            ?.setOnClickListener { dismiss() }

        // Without permission an alert is shown and the handler returns before validation;
        // otherwise saveData runs only when isValidData returns true.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.setOnClickListener {
            if(!this.hasPermission){
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }
            if(isValidData()){
                saveData()
            }
        }

        // The picker stores the chosen Calendar in the button's tag_calendar tag. The callback
        // reads it back, shows it in the user's date format and writes the server-format date into
        // the record.
        requireView().findViewById<Button>(R.id.date)?.setOnClickListener {
            CommonUtils.showDatePicker(getContext(),requireView().findViewById<Button>(R.id.date), { dateView ->
                val calendar = dateView.getTag(R.string.tag_calendar) as Calendar
                requireView().findViewById<Button>(R.id.date).text = CommonUtils.getFormattedDate(
                    calendar,
                    CommonFunctions.getUserDateFormat()
                )
                record?.memo_Date = CommonUtils.convertClienttoServer(calendar)
            }, true, true)
        }

        requireView().findViewById<Button>(R.id.selectFile)?.setOnClickListener {
            ViewHelper.selectFile(this,INTENT_SELECTFILE,"")
        }

        // After confirmation, clears the three attachment fields so a later save sends them empty.
        // It then hides the file row and the remove icon.
        requireView().findViewById<ImageView>(R.id.removeFile)?.setOnClickListener {
            CommonUIFunctions.showConfirmDialog(requireContext(), "Are you sure you want to remove selected file?", DialogInterface.OnClickListener { dialogInterface, i ->

                record?.multiMediaFile = ""
                record?.fileGUID = ""
                record?.givenFileName = ""

                mNewImagePath = ""
                requireView().findViewById<LinearLayout>(R.id.fileLayout).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.removeFile).visibility = View.GONE
            })
        }

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.clearForm)
            ?.setOnClickListener {

                // Reset clears the text and allergy fields, sets the date to today on both the
                // button and the record, then rebinds. The empty allergy value falls into the No
                // branch of bindData.
                CommonUIFunctions.showConfirmDialog(requireContext(), getString(R.string.cofirm_reset_data), DialogInterface.OnClickListener { dialogInterface, i ->
                    clear()
                    requireView().findViewById<Button>(R.id.date)?.text = CommonUtils.getFormattedDate(Calendar.getInstance(),
                        CommonFunctions.getUserDateFormat())
                    record?.memo_Date = CommonUtils.convertClienttoServer(Calendar.getInstance())
                    bindData()
                })
            }

        requireView().findViewById<TextView>(R.id.title)?.text = theResident?.patientName

        // Any value other than "Y", including null or empty, checks the No button.
        if (record?.drug_Allergy == "Y") {
            requireView().findViewById<RadioButton>(R.id.radioDrugYes).isChecked = true
        } else {
            requireView().findViewById<RadioButton>(R.id.radioDrugNo).isChecked = true
        }

        // Set after the initial check above, so that check does not write back. Later changes
        // compare the button label with "YES", and any other label stores "N".
        requireView().findViewById<RadioGroup>(R.id.radio_group)
            .setOnCheckedChangeListener { group, checkedId ->
                val radio: RadioButton = v.findViewById(checkedId)
                if(radio.text == "YES") {
                    record?.drug_Allergy = "Y"
                } else {
                    record?.drug_Allergy = "N"
                }
            }
    }

    /**
     * Acts only on a successful result that carries a non-null URI while the fragment is attached;
     * any other result is ignored without a message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == INTENT_SELECTFILE && resultCode == RESULT_OK && data != null)
        {
            val mImageUri: Uri
            if(isAdded && resultCode == RESULT_OK && data.data != null){
                mImageUri = data.data as Uri
                try {
                    val inputStream = requireContext().contentResolver.openInputStream(mImageUri)
                    // The whole file is read into memory before its size is checked.
                    val byteArray = MediaUtilFunctions.getBytes(inputStream)

                    // Limit is 10,240,000 bytes. For example, a 10,240,000-byte file gets the size
                    // toast, and a 10,239,999-byte file is accepted.
                    if (byteArray.size < 10240000) {

                        // Despite its name, this first holds a file path, or the content
                        // resolver's MIME type when no path resolves. It is then passed through
                        // getFilenameFromFilePath before being used as the name suffix.
                        var fileExtension: String? = MediaUtilFunctions.getFilePathCompatibility(activity, mImageUri)
                        if (Strings.isEmptyOrWhitespace(fileExtension)) {
                            fileExtension = requireContext().contentResolver.getType(mImageUri)
                        }
                        fileExtension = MediaUtilFunctions.getFilenameFromFilePath(fileExtension)
                        // A null extension throws here; the outer catch shows a toast and logs
                        // it, so the selection is dropped. A value such as "pdf" becomes
                        // ".pdf", giving a name like "FILE_<millis>.pdf".
                        if (!fileExtension!!.startsWith("."))
                            fileExtension = ".$fileExtension"
                        val fileName = "FILE_" + Calendar.getInstance()
                            .timeInMillis + fileExtension

                        // The image check runs on the generated name's suffix and is
                        // case-sensitive, so ".JPG" takes the generic-file branch.
                        if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png")) {

                            // The preview loads the picked URI directly. Tapping the row copies
                            // its bitmap into tag_id_7 and opens it through
                            // FormBuilderHelper.showSignImage.
                            requireView().findViewById<ImageView>(R.id.filePreview)?.let {
                                it.setImageURI(mImageUri)
                                it.invalidate()
                            }
                            requireView().findViewById<LinearLayout>(R.id.fileLayout)?.let {
                                it.setOnClickListener {
                                    val bitmap = CommonUtils.getBitmapFromImageView(requireView().findViewById<ImageView>(R.id.filePreview))
                                    bitmap?.let {
                                        requireView().findViewById<ImageView>(R.id.filePreview)?.setTag(
                                            R.string.tag_id_7,
                                            it
                                        )


                                        FormBuilderHelper.showSignImage(this.getContext(),this.layoutInflater,requireView().findViewById<ImageView>(R.id.filePreview))
                                    }
                                }
                            }
                        } else {
                            // Non-image files show a generic icon. A tap prefers a real file path
                            // with the document reader intent; otherwise it falls back to
                            // ACTION_VIEW on the content URI with a read grant.
                            requireView().findViewById<ImageView>(R.id.filePreview)?.setImageResource(R.drawable.ic_file_black_24dp)
                            requireView().findViewById<ImageView>(R.id.filePreview).invalidate()

                            requireView().findViewById<LinearLayout>(R.id.fileLayout).setOnClickListener {

                                val filePath = MediaUtilFunctions.getFilePathCompatibility(
                                    context,
                                    mImageUri
                                )

                                if (!Strings.isEmptyOrWhitespace(filePath)) {
                                    val intent: Intent = CommonUtils.getDocumentReaderIntent(File(filePath))

                                    if (intent.resolveActivity(requireContext().packageManager) != null) {

                                        startActivity(intent)

                                    } else {
                                        Toast.makeText(context, "No suitable app found to view the file!", Toast.LENGTH_SHORT).show()
                                    }
                                } else {

                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    val myMime = MimeTypeMap.getSingleton()
                                    // For example, ".PDF" becomes "pdf" before the MimeTypeMap
                                    // lookup; an unknown extension gives a null MIME type, and the
                                    // intent is still tried.
                                    val mimeType = myMime.getMimeTypeFromExtension(fileExtension?.removePrefix(".")?.lowercase(Locale.getDefault()))
                                    intent.setDataAndType(mImageUri, mimeType)
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    if (intent.resolveActivity(requireContext().packageManager) != null) {
                                        startActivity(intent)
                                    } else {
                                        Toast.makeText(context, "No suitable app found to view the file!", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                        // The row and remove icon are shown for both branches, and the label gives
                        // the generated name plus a size from getFileSizeWithUnit, e.g.
                        // "FILE_<millis>.png (…)".
                        requireView().findViewById<LinearLayout>(R.id.fileLayout).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.removeFile).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.selectedFilename).text =
                            "$fileName (" + CommonFunctions.getFileSizeWithUnit(byteArray.size.toLong()) + ")"

                        try {
                            // The raw bytes are Base64-encoded with line breaks (DEFAULT), and the
                            // encrypted string is stored. The same generated name is used as both
                            // the given name and the GUID.
                            val imageString: String = android.util.Base64.encodeToString(byteArray, android.util.Base64.DEFAULT)
                            // Encrypt Base64 string
                            record?.multiMediaFile = CryptHelper.getCryptLibObj().encrypt(imageString)

                            record?.givenFileName = fileName

                            record?.fileGUID = fileName

                        } catch (e: Exception) {
                            Toast.makeText(getContext(), "Failed to select file. Please try again", Toast.LENGTH_SHORT).show()
                            Log.d(TAG, e.message, e)
                        }

                    } else{
                        Toast.makeText(getContext(), "Please select less than 10 MB file size.", Toast.LENGTH_SHORT).show()
                    }
                }catch (e:Exception){
                    Toast.makeText(getContext(), "Failed to select file. Please try again", Toast.LENGTH_SHORT).show()
                    Log.e(TAG, e.message, e)
                }
            }
        }
    }

    /**
     * Shows progress and requests the resident's memo list limited to LastHistoryCount, binding
     * the current record before sending. Progress is hidden on either outcome, and the isAdded
     * checks keep the callbacks from touching a detached view.
     */
    fun loadData() {
        bindData()
        getParent()?.showProgressIndicator()

        val apiService = ApiClient.getClient(requireContext())!!.create<ApiInterface>(
            ApiInterface::class.java
        )

        val call: Call<RespondGetMemo> =
            apiService!!.GetMemoList(RequestMemoList(requireContext(), theResident?.patientReferenceNo, LastHistoryCount))
        call.enqueue(object : Callback<RespondGetMemo> {
            override fun onResponse(call: Call<RespondGetMemo>, response: Response<RespondGetMemo>) {
                getParent()?.hideProgressIndicator()
                if (!isAdded) return
                bindData()
            }

            override fun onFailure(call: Call<RespondGetMemo>, t: Throwable) {
                getParent()?.hideProgressIndicator()
                if (!isAdded) return
                Toast.makeText(requireContext(),R.string.failed_to_load_data,Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Copies the field into a local val so the null check holds. The date is bound only when
     * memo_Date is non-blank, and the converted Calendar goes into tag_calendar so the date picker
     * can start from it.
     */
    fun bindData() {
        val record = this.record
        if (record != null) {
            if (!Strings.isEmptyOrWhitespace(record?.memo_Date)) {
                requireView().findViewById<Button>(R.id.date)?.setTag(
                    R.string.tag_calendar,
                    CommonUtils.convertServertoClient(record?.memo_Date)
                )
                requireView().findViewById<Button>(R.id.date)?.text =
                    CommonUtils.getFormattedDate(
                        CommonUtils.convertServertoClient(record?.memo_Date),
                        CommonFunctions.getUserDateFormat()
                    )
            }

            // The attachment row is shown only when both the encrypted content and the name are
            // non-blank; this method never hides it. A tap passes the encrypted content as the
            // download extra with the encrypted flag set.
            if (!Strings.isEmptyOrWhitespace(record?.multiMediaFile) && !Strings.isEmptyOrWhitespace(
                    record?.givenFileName
                )
            ) {
                requireView().findViewById<LinearLayout>(R.id.fileLayout).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.removeFile).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.selectedFilename).text = record?.givenFileName
                requireView().findViewById<LinearLayout>(R.id.fileLayout)?.setOnClickListener {
                    val intent = Intent(requireContext(), DocumentDownloadAndViewActivity::class.java)
                    intent.putExtra("DOWNLOADFILEURL", record?.multiMediaFile)
                    intent.putExtra("DOCUMENTISENCRYPTED", true)
                    intent.putExtra("DOCUMENTDISPLAYFILENAME", record?.givenFileName)
                    startActivity(intent)
                }
            }

            if (record?.drug_Allergy == "Y") {
                requireView().findViewById<RadioButton>(R.id.radioDrugYes).isChecked = true
            } else {
                requireView().findViewById<RadioButton>(R.id.radioDrugNo).isChecked = true
            }

            // Passes the record to ViewHelper so it can attach the remaining field listeners.
            ViewHelper.bindListenersDialog(this,record)
        }
    }

    /**
     * Resets only the text fields, the allergy value and the update metadata; the memo date, the
     * id and the attachment fields are kept.
     */
    fun clear(){
        record?.let {
            it.medical_Diagnosis = ""
            it.current_Condition = ""
            it.drug_Allergy = ""
            it.drug_Allergy_Desc = ""
            it.update_Date = ""
            it.update_By = ""
        }

    }

    /**
     * The save button is disabled before the request so repeated taps cannot start a second save.
     * It is enabled again only on failure, because success dismisses the dialog.
     */
    fun saveData() {
        getParent()?.showProgressIndicator()

        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), false,false)

        val apiService = ApiClient.getClient(requireContext())!!.create<ApiInterface>(
            ApiInterface::class.java
        )

        val call: Call<CommonSaveResponse> =
            apiService!!.SaveMemoCommunication(RequestSaveMemoCommunication(requireContext(), theResident?.patientReferenceNo).apply {
                medical_Diagnosis = record?.medical_Diagnosis
                current_Condition = record?.current_Condition
                drug_Allergy = record?.drug_Allergy
                drug_Allergy_Desc = record?.drug_Allergy_Desc
                date = record?.memo_Date
                fileGUID = record?.fileGUID
                givenFileName = record?.givenFileName
                multiMediaFile = record?.multiMediaFile
                // A null memoId sends null; otherwise the id goes through toInt() and then
                // CommonUtils.convertString.
                memoid =  record?.memoId?.let { CommonUtils.convertString(it.toInt()) }
            })
        call.enqueue(object : Callback<CommonSaveResponse> {
            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                // Success needs status.success true and a non-null result. The parent is cast to
                // MemoListFragment and refreshed before delayDismiss. The error branch hides
                // progress, enables save again and shows a toast.
                if (!isRemoving()) {
                    if (response.body()?.status?.success == true && response.body()?.result != null) {
                        response.body()?.result?.let {
                            val savedId = it.toInt()
                            Toast.makeText(requireContext(),R.string.saved_successfully,Toast.LENGTH_SHORT).show()
                            (this@MemoSingleEntryDialog.parentFragment as MemoListFragment).refreshFragment()
                            delayDismiss()
                        }
                    }else{//error
                        getParent()?.hideProgressIndicator()
                        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), true,true)
                        Toast.makeText(requireContext(),R.string.saved_failed,Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                getParent()?.hideProgressIndicator()
                if (!isAdded) return
                KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), true,true)
                Toast.makeText(requireContext(),R.string.saved_failed,Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Returns the parent only when it is a MobiFragment; otherwise null, so every getParent()?.
     * progress call is skipped.
     */
    fun getParent(): MobiFragment? {
        return if (parentFragment is MobiFragment) {
            parentFragment as MobiFragment
        } else {
            null
        }
    }

    /**
     * Calls loadData(true) on each MemoListFragment in the parent's manager. Nothing happens when
     * the parent is not a MobiFragment.
     */
    fun notifyListFragment() {
        getParent()?.parentFragmentManager?.fragments?.forEach {
            if(it is MemoListFragment){
                it.loadData(true)
            }
        }
    }

    fun isValidData(): Boolean {
        var result = true

        return result
    }

}
