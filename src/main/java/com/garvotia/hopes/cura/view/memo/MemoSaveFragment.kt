/*
 * Shows an entry screen for one resident memo record, where the user picks a date, answers a
 * drug-allergy question, attaches a file and posts the record to the server. newInstance packs the
 * resident and record into arguments, and onCreate reads them back into fields. onViewCreated then
 * sets the permission state, wires the widgets and binds the record onto the view. Every widget
 * handler writes straight into the shared record object, and saveData copies its fields into a
 * RequestSaveMemoCommunication sent through Retrofit. After a successful save, sibling list
 * fragments reload and this screen pops itself after a short delay.
 */
package com.garvotia.hopes.cura.view.memo

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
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

import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.MediaUtilFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveMemoCommunication
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMemo
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.FormBuilderHelper

import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Deprecated(
    message = "Not using currently"
)
/**
 * Keeps the edited memo as one mutable record. Changes made in initView handlers and
 * onActivityResult land on that same object, so bindData and saveData read them without any
 * separate copy step.
 */
class MemoSaveFragment : MobiFragment() {
    /**
     * Stays false until handlePermission finds add or edit rights. It gates the save and saveNew
     * clicks and decides whether clear is shown for a new record.
     */
    var hasPermission: Boolean = false
    /**
     * Null when no record argument was passed. In that case the handlers skip their writes and
     * bindData binds nothing.
     */
    var record: RespondGetMemo.Record? = null
    /**
     * Replaced with a fresh request object each time saveData runs.
     */
    var saveData: RequestSaveMemoCommunication? = null
    /**
     * Only its patientReferenceNo is read, when building the save request.
     */
    var theResident: PatientProfile? = null
    var userList: ArrayList<User>? = null
    companion object {
        var TAG: String = "MemoSaveFragment"
        @JvmStatic
        fun newInstance(theResident: PatientProfile?, record: RespondGetMemo.Record?): MemoSaveFragment {
            val fragment = MemoSaveFragment()
            val bundle = Bundle()
            bundle.putSerializable("THE_RESIDENT", theResident)
            bundle.putSerializable("record", record)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * With no arguments bundle, theResident and record both stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            theResident = bundle.getSerializable("THE_RESIDENT") as PatientProfile?
            record = bundle.getSerializable("record") as RespondGetMemo.Record?
        }
    }
    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_memo_entry, container, false)
    }
    /**
     * Order matters here. handlePermission must set hasPermission before bindData reads it to
     * decide whether clear is visible. All three steps use requireView, which only works once
     * onCreateView has returned a view.
     */
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        handlePermission()
        initView(v)
        bindData()
    }

    /**
     * Sets the subtitle to the entry label while this screen is in front. onDestroy switches it
     * back to the list label.
     */
    override fun onResume() {
        super.onResume()
        appActionBar?.setSubtitle("Entry Screen")
    }

    override fun onDestroy() {
        appActionBar?.setSubtitle("List Screen")
        super.onDestroy()
    }

    /**
     * Either add or edit rights on "TABL_R_ABOUT_ME" grant permission. Both save buttons are then
     * enabled or disabled to match through the shared toggle helper.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ABOUT_ME") || PermissionHelper.ResidentMenuCanEdit("TABL_R_ABOUT_ME")) {
            hasPermission = true
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(
            requireView().findViewById<Button>(R.id.save), hasPermission, true
        )
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(
            requireView().findViewById<Button>(R.id.saveNew), hasPermission, true
        )
    }

    /**
     * Every lookup accepts null, so a layout that lacks one of these views just skips that wiring
     * instead of crashing.
     */
    fun initView(v: View) {
        val close = requireView().findViewById<Button?>(R.id.close)
        if (close != null) {
            close.setOnClickListener {
                val activity = activity
                if (activity != null) {
                    activity.onBackPressed()
                }
            }
        }
        // saveNew only resets the date to today, both on screen and in the record, and then
        // rebinds. It sends nothing and leaves the other fields unchanged.
        val saveNew = requireView().findViewById<Button?>(R.id.saveNew)
        if (saveNew != null) {
            saveNew.setOnClickListener {
                if (!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                } else {
                    val date = requireView().findViewById<Button?>(R.id.date)
                    if (date != null) {
                        // The button shows the date in the user's display format.
                        date.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()))
                    }
                    val record = record
                    if (record != null) {
                        // The record gets the server-format string from convertClienttoServer.
                        record.memo_Date = CommonUtils.convertClienttoServer(Calendar.getInstance())
                    }
                    bindData()
                }
            }
        }
        // A save is sent only when the user has permission and isValidData accepts the data.
        val save = requireView().findViewById<Button?>(R.id.save)
        if (save != null) {
            save.setOnClickListener {
                if (!hasPermission) {
                    CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                } else if (isValidData()) {
                    saveData()
                }
            }
        }
        val date = requireView().findViewById<Button?>(R.id.date)
        if (date != null) {
            date.setOnClickListener {
                // The picker callback reads the chosen Calendar from the button's tag_calendar
                // tag. The cast assumes the picker stored a Calendar there, and a different type
                // would throw ClassCastException.
                CommonUtils.showDatePicker(context, requireView().findViewById<Button?>(R.id.date), { view ->
                    val tag = view.getTag(R.string.tag_calendar)
                    val cal = tag as Calendar
                    requireView().findViewById<Button>(R.id.date).setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()))
                    val record = record
                    if (record != null) {
                        record.memo_Date = CommonUtils.convertClienttoServer(cal)
                    }
                    // The lambda ends with Unit, so its value is Unit rather than the result of
                    // the preceding if.
                    Unit
                }, true, true)
            }
        }
        val selectFile = requireView().findViewById<Button?>(R.id.selectFile)
        if (selectFile != null) {
            selectFile.setOnClickListener {
                // Starts file selection with request code INTENT_SELECTFILE. The chosen file comes
                // back through onActivityResult.
                ViewHelper.selectFileSave(this, INTENT_SELECTFILE, "")
            }
        }
        val removeFile = requireView().findViewById<ImageView?>(R.id.removeFile)
        if (removeFile != null) {
            removeFile.setOnClickListener {
            }
        }
        val clear = requireView().findViewById<Button?>(R.id.clear)
        if (clear != null) {
            clear.setOnClickListener {
                // Nothing changes until the user confirms.
                CommonUIFunctions.showConfirmDialog(
                    requireContext(), getString(R.string.cofirm_reset_data),
                    DialogInterface.OnClickListener { dialog, which ->
                        clear()
                        // After the fields are blanked, the date is reset to today. So a cleared
                        // memo ends up with today's date, not an empty one.
                        val date = requireView().findViewById<Button?>(R.id.date)
                        if (date != null) {
                            date.setText(
                                CommonUtils.getFormattedDate(
                                    Calendar.getInstance(),
                                    CommonFunctions.getUserDateFormat()
                                )
                            )
                        }
                        val record = record
                        if (record != null) {
                            record.memo_Date = CommonUtils.convertClienttoServer(Calendar.getInstance())
                        }
                        bindData()
                    })
            }
        }


        // Only an exact "Y" checks Yes. A null record, "N", "" or any other value checks No.
        if (record?.drug_Allergy.equals("Y")) {
            // The initial radio state is set before the change listener is attached, so setting it
            // does not write back into the record.
            requireView().findViewById<RadioButton>(R.id.radioDrugYes).setChecked(true)
        } else {
            requireView().findViewById<RadioButton>(R.id.radioDrugNo).setChecked(true)
        }
        // The checked button's text is compared with "YES". Any other label stores "N".
        requireView().findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener{ group, checkedId ->
            val radio = v.findViewById<RadioButton>(checkedId)
            if (radio.text == "YES") {
                if (null != record) {
                    record?.drug_Allergy = "Y"
                }
            } else {
                if (null != record) {
                    record?.drug_Allergy = "N"
                }
            }
        }
    }

    /**
     * Request code for file selection, matched again in onActivityResult.
     */
    private val INTENT_SELECTFILE = 1

    var mNewImagePath: String? = ""

    /**
     * Handles only a successful result for INTENT_SELECTFILE that carries a Uri. Other results are
     * ignored, and any exception ends in a "Failed to select file" toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == INTENT_SELECTFILE && resultCode == Activity.RESULT_OK && data != null) {
            if (isAdded && resultCode == Activity.RESULT_OK && data.data != null) {
                try {
                    val mSelectedFileUri = data.data!!
                    val cr = requireContext().contentResolver
                    // The whole file is read into memory before its size is checked.
                    val bytes = MediaUtilFunctions.getBytes(cr.openInputStream(mSelectedFileUri))
                    // Files of 10240000 bytes or more are rejected with a toast, and the record is
                    // left unchanged.
                    if (bytes.size < 10240000) {
                        var filePath =
                            MediaUtilFunctions.getFilePathCompatibility(activity, mSelectedFileUri)
                        // When no path can be resolved, the MIME type string from the content
                        // resolver is used as the input for the name.
                        if (Strings.isEmptyOrWhitespace(filePath)) {
                            filePath = cr.getType(mSelectedFileUri)
                        }
                        var filename = MediaUtilFunctions.getFilenameFromFilePath(filePath)
                        // Forces a leading dot so the name can be appended after the timestamp.
                        // For example, if the extracted name is "pdf", filePath becomes
                        // "FILE_<millis>.pdf".
                        if (!filename.startsWith(".")) {
                            filename = ".$filename"
                        }
                        // From here on filePath holds the generated name. That name is shown to
                        // the user and stored as both givenFileName and fileGUID.
                        filePath =
                            "FILE_" + Calendar.getInstance().getTimeInMillis() + filename
                        // The extension test is case-sensitive, so a name ending in ".JPG" takes
                        // the generic-file branch.
                        if ((filename?.endsWith(".jpg") ?: false) || (filename?.endsWith(".jpeg") ?: false) || (filename?.endsWith(
                                ".png"
                            ) ?: false)
                        ) {
                            // For images, the picked Uri is shown as the preview. Tapping the file
                            // area puts the preview's bitmap in tag_id_7 and opens it with
                            // FormBuilderHelper.showSignImage.
                            requireView().findViewById<ImageView?>(R.id.filePreview)?.apply {
                                setImageURI(mSelectedFileUri)
                                invalidate()
                            }
                            requireView().findViewById<LinearLayout?>(R.id.fileLayout)?.setOnClickListener {
                                val bmp =
                                    CommonUtils.getBitmapFromImageView(requireView().findViewById<ImageView?>(R.id.filePreview))
                                if (bmp != null) {
                                    requireView().findViewById<ImageView?>(R.id.filePreview)
                                        ?.setTag(R.string.tag_id_7, bmp)
                                    FormBuilderHelper.showSignImage(
                                        context,
                                        layoutInflater,
                                        requireView().findViewById<ImageView?>(R.id.filePreview)
                                    )
                                }
                            }
                        } else {
                            // Other files show a generic file icon instead of a preview.
                            requireView().findViewById<ImageView?>(R.id.filePreview)
                                ?.setImageResource(R.drawable.ic_file_black_24dp)
                            requireView().findViewById<ImageView>(R.id.filePreview).invalidate()
                            requireView().findViewById<LinearLayout>(R.id.fileLayout)
                                .setOnClickListener(View.OnClickListener {
                                    // A Uri that resolves to a real path is opened through the
                                    // document reader intent.
                                    val filePathInUri: String? =
                                        MediaUtilFunctions.getFilePathCompatibility(
                                            context,
                                            mSelectedFileUri
                                        )
                                    if (!Strings.isEmptyOrWhitespace(filePathInUri)) {
                                        // attempt to open the file
                                        val file = File(filePathInUri)
                                        val intentForViewFile =
                                            CommonUtils.getDocumentReaderIntent(file)
                                        if (intentForViewFile.resolveActivity(requireContext().packageManager) != null) {
                                            startActivity(intentForViewFile)
                                        } else {
                                            Toast.makeText(
                                                context,
                                                "No suitable app found to view the file!",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    } else {
                                        // Without a path, the content Uri itself is viewed, with
                                        // read permission granted. The MIME type comes from the
                                        // extension, for example ".PDF" becomes "pdf", which maps
                                        // to application/pdf.
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        val mimeType = MimeTypeMap.getSingleton()
                                            .getMimeTypeFromExtension(
                                                filename?.removePrefix(".")
                                                    ?.lowercase(
                                                        Locale.getDefault()
                                                    )
                                            )
                                        intent.setDataAndType(mSelectedFileUri, mimeType)
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        if (intent.resolveActivity(requireContext().packageManager) != null) {
                                            startActivity(intent)
                                        } else {
                                            Toast.makeText(
                                                context,
                                                "No suitable app found to view the file!",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                })
                        }
                        // The file row, the remove icon and the label are shown for both branches.
                        // The label holds the generated name followed by the size in parentheses.
                        requireView().findViewById<LinearLayout?>(R.id.fileLayout)
                            ?.setVisibility(View.VISIBLE)
                        requireView().findViewById<ImageView?>(R.id.removeFile)
                            ?.setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView?>(R.id.selectedFilename)?.setText(
                            filePath + " (" + CommonFunctions.getFileSizeWithUnit(
                                bytes.size.toLong()
                            ) + ")"
                        )
                        // The bytes are Base64-encoded and then encrypted before being stored. If
                        // this step fails, the preview and label stay visible, but the record
                        // keeps its previous file fields.
                        try {
                            val base64 = Base64.encodeToString(bytes, Base64.DEFAULT)
                            record?.multiMediaFile =
                                CryptHelper.getCryptLibObj().encrypt(base64)
                            record?.givenFileName = filePath
                            record?.fileGUID = filePath
                        } catch (ex: Exception) {
                            Toast.makeText(
                                context,
                                "Failed to select file. Please try again",
                                Toast.LENGTH_SHORT
                            ).show()
                            Log.d(MemoSingleEntryDialog.TAG, ex.message, ex)
                        }
                    } else {
                        Toast.makeText(
                            context,
                            "Please select less than 10 MB file size.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    Toast.makeText(
                        context,
                        "Failed to select file. Please try again",
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.e(MemoSingleEntryDialog.TAG, e.message, e)
                }
            }
        }
    }

    /**
     * Does nothing when record is null. Otherwise it sets button visibility, restores the date and
     * hands the remaining fields to ViewHelper.
     */
    fun bindData() {
        showProgressIndicator()
        record?.let { record ->
            if (record.memoId!!>0) {
                requireView().findViewById<Button>(R.id.save).setVisibility(View.GONE)
                requireView().findViewById<Button>(R.id.saveNew).setVisibility(View.VISIBLE)
                requireView().findViewById<Button>(R.id.clear).setVisibility(View.GONE)
            } else {
                requireView().findViewById<Button>(R.id.save).setVisibility(View.VISIBLE)
                requireView().findViewById<Button>(R.id.saveNew).setVisibility(View.GONE)
                requireView().findViewById<Button>(R.id.clear).setVisibility(if(hasPermission) View.VISIBLE else View.GONE)
            }
            // With a blank memo_Date, the date button keeps its current text and tag. Otherwise
            // both the tag Calendar and the shown text come from the server string.
            if (!Strings.isEmptyOrWhitespace(record?.memo_Date)) {
                requireView().findViewById<Button?>(R.id.date)?.setTag(
                    R.string.tag_calendar, CommonUtils.convertServertoClient(
                        record?.memo_Date
                    )
                )
                requireView().findViewById<Button?>(R.id.date)
                    ?.setText(
                        CommonUtils.getFormattedDate(
                            CommonUtils.convertServertoClient(record?.memo_Date),
                            CommonFunctions.getUserDateFormat()
                        )
                    )
            }
            // Passes this fragment and the record to ViewHelper, which binds the remaining fields.
            ViewHelper.bindListeners(this, record)
            hideProgressIndicator()
        }
    }

    /**
     * Blanks the text fields, the allergy answer and the update stamp in the record. The file
     * fields are not touched. A blank allergy answer is later sent as "N" by saveData.
     */
    fun clear() {
        if (null != record) {
            record?.memo_Date = ""
            record?.medical_Diagnosis = ""
            record?.current_Condition = ""
            record?.drug_Allergy = ""
            record?.drug_Allergy_Desc = ""

            record?.update_By = ""
            record?.update_Date = ""
        }
    }

    /**
     * Disabling save blocks a second submit while the call is in flight. Only the failure paths
     * enable it again, because a success closes the screen.
     */
    fun saveData() {
        showProgressIndicator()
        requireView().findViewById<Button?>(R.id.save)?.setEnabled(false)

        saveData = RequestSaveMemoCommunication(requireContext(), theResident?.patientReferenceNo)
        saveData?.medical_Diagnosis = record?.medical_Diagnosis
        saveData?.date = record?.memo_Date
        saveData?.current_Condition = record?.current_Condition
        // A blank or whitespace-only allergy answer is sent as "N". Otherwise the stored value is
        // sent as it is.
        if (Strings.isEmptyOrWhitespace(record?.drug_Allergy)) {
            saveData?.drug_Allergy = "N"
        } else {
            saveData?.drug_Allergy = record?.drug_Allergy
        }
        saveData?.drug_Allergy_Desc = record?.drug_Allergy_Desc
        saveData?.fileGUID = record?.fileGUID
        saveData?.givenFileName = record?.givenFileName
        saveData?.multiMediaFile = record?.multiMediaFile


        saveData?.patientReferenceNo = theResident?.patientReferenceNo

        // The stored session token from shared preferences goes with the request.
        saveData?.tokenID = SharedPreferenceUtils.getTokenId(requireContext())
        saveData?.clientTypeID = "1"
        val apiService = ApiClient.getClient(requireContext())!!.create(
            ApiInterface::class.java
        )
        val call = apiService?.SaveMemoCommunication(saveData)
        // Callbacks may arrive after the user has left. Each one checks the fragment's state
        // before touching views.
        call!!.enqueue(object : Callback<CommonSaveResponse> {
            override fun onResponse(
                call: Call<CommonSaveResponse>,
                response: Response<CommonSaveResponse>
            ) {
                // The response is ignored if the fragment is being removed or its view is gone.
                // Success needs status.success to be true and a non-null result.
                if (!isRemoving && view != null) {
                    hideProgressIndicator()
                    if (response.body()?.status?.success == true && response.body()?.result != null) {
                        response.body()?.result?.let { result ->
                            if (isResumed) {
                                Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                notifyListFragment()
                                delayDismiss()
                            }
                        }
                    } else {
                        requireView().findViewById<Button?>(R.id.save)?.setEnabled(true)
                        Toast.makeText(
                            requireContext(),
                            R.string.saved_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            // Network or conversion failure. The progress indicator is hidden even if the fragment
            // has already left.
            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                hideProgressIndicator()
                if (isAdded && view != null) {
                    requireView().findViewById<Button?>(R.id.save)?.setEnabled(true)
                    Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
    /**
     * Waits 500 ms, which gives the success toast a moment before the screen closes. It then backs
     * out only if the fragment is still added.
     */
    fun delayDismiss() {
        val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        handler.postDelayed({
            activity?.takeIf { isAdded }?.let { activity ->
                activity.onBackPressed()
            }
        }, 500)
    }

    /**
     * Every MemoListFragment in the parent fragment manager reloads with loadData(true), so the
     * list shows the new memo.
     */
    fun notifyListFragment() {
        val fragments = parentFragmentManager.fragments
        fragments?.forEach { fragment ->
            if (fragment is MemoListFragment) {
                fragment.loadData(true)
            }
        }
    }

    fun isValidData(): Boolean {
        return true
    }
}
