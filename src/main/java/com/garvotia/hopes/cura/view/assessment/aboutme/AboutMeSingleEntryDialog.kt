/*
 * Shows a full-screen form for one resident's About Me entry: it loads the entry history from the
 * server, lets the user edit text, date and time, attaches media to slots 1 to 8, and saves the
 * result back. onViewCreated sets the order of work: the arguments are read, the save permission
 * is applied, the listeners are wired and the resident header is bound, then loadData fetches the
 * history, sorts it and binds the first entry through bindData. Attachments rely on shared fields:
 * currentPosition picks the slot, and currentFilePath and fileName are set before a capture intent
 * starts and are read again when onActivityResult returns. Picked files and audio are stored in
 * record as encrypted Base64, and audio can also be recorded while it streams to Cloud Speech for
 * live transcription. saveData copies record into a request, blanks attachment payloads that are
 * server URLs, and reloads the entry after a successful save.
 */
package com.garvotia.hopes.cura.view.assessment.aboutme

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.api.gax.rpc.ApiStreamObserver
import com.google.auth.oauth2.GoogleCredentials
import com.google.cloud.speech.v1.SpeechClient
import com.google.cloud.speech.v1.SpeechSettings
import com.google.cloud.speech.v1.StreamingRecognizeRequest
import com.google.cloud.speech.v1.StreamingRecognizeResponse
import com.google.protobuf.ByteString
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.MediaUtilFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.accessibility.speechToText.AudioEmitter2
import com.garvotia.cura.common.accessibility.speechToText.SpeechToTextConverter
import com.garvotia.cura.common.kotlin.KtCameraHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.kotlin.KtFileUtils
import com.garvotia.cura.common.view.AudioChooseContainerDialog
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetAboutMe
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveAboutMe
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileUtils

import java.io.File
import java.io.IOException
import java.security.Security
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.JvmStatic

import org.conscrypt.Conscrypt

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The dialog keeps the entry being edited in record and changes it in place from the pickers, the
 * field listeners and the result handlers. Nothing reaches the server until saveData runs. Build
 * instances through newInstance so the arguments bundle carries the resident, because bindHeader
 * reads theResident without a null check.
 */
class AboutMeSingleEntryDialog : FullScreenBottomSheetDialog() {

    /**
     * The client is built only on first access, so a dialog that never records audio does not
     * build a speech client while it is in use. The credential stream is opened from the raw
     * resource and closed by use once SpeechClient.create returns.
     */
    private val mSpeechClient: SpeechClient by lazy {
        requireActivity().resources.openRawResource(R.raw.credential).use { stream ->
            SpeechClient.create(
                SpeechSettings.newBuilder().setCredentialsProvider {
                    GoogleCredentials.fromStream(stream)
                }.build()
            )
        }
    }

    /**
     * Each recordAndConvert call creates a new emitter, and onPause drops it. The confirm callback
     * and the upload callback reach it through ?., so they do nothing once it is null.
     */
    private var mAudioEmitter: AudioEmitter2? = null
    /**
     * Gates recordAndConvert. When it is false, recording is refused and only a log line is
     * written.
     */
    private var mPermissionToRecord = true

    /**
     * The resident whose entry is shown. It comes from the THE_RESIDENT argument and feeds the
     * header and the patient reference in both the load and the save request.
     */
    var theResident: PatientProfile? = null
    /**
     * The entry being edited. restoreValue ensures it is non-null, loadData replaces it with the
     * first sorted history item, and every attachment handler writes into the numbered fields that
     * match currentPosition.
     */
    var record: RespondGetAboutMe.Record? = null
    /**
     * The entries returned by the server, sorted with SortHelperKotlin.AboutMeHistory so that
     * index 0 is the entry loaded into record. The list is passed as it stands to
     * SeeChangesHistoryDialog.
     */
    var history: ArrayList<RespondGetAboutMe.Record>? = null
    /**
     * The lambda returns the field's value at the moment it is called, so the view model gets
     * whichever record is current, including one swapped in by loadData.
     */
    val viewModel = AboutMeViewModel { record }
    // Set by the field watchers once the user has edited the form.
    var changesMade = false
    fun setChangesMade() { changesMade = true }

    /**
     * Used only to transcribe an audio file picked through the file chooser. While it is null, the
     * ?. call skips transcription.
     */
    var audioConverter: SpeechToTextConverter? = null

    /**
     * The working date and time, shared by both pickers and bindData. Every change made through a
     * picker is also written to record.date in server format through convertClienttoServer.
     */
    var dateTime: Calendar? = Calendar.getInstance()

    /**
     * Becomes true when the user may add or edit this menu. It sets the save button state in
     * handlePermission and hideLoading, and it is checked again on every save tap.
     */
    var hasPermission: Boolean = false
    /**
     * Passed to RequestGetAboutMe together with the patient reference on every load.
     */
    var LastHistoryCount:Int = 10

    /**
     * Path of the file behind the active slot. createImagePath and createVideoPath set it before
     * the camera starts, and onActivityResult reads it back, so it must stay unchanged between the
     * launch and the result.
     */
    var currentFilePath: String? = null
    /**
     * The slot, 1 to 8, that the next attachment belongs to. Every when block in this class
     * branches on it. Any other value matches no branch, so no record field and no button changes.
     */
    var currentPosition:Int =0
    /**
     * Views of the active slot. The file-pick result uses them to show the name, the generic file
     * icon and the remove control, and each one is reached through ?. so a missing view is
     * skipped.
     */
    var currentselectedFilename: TextView?=null
    var currentfilePreview: ImageView?=null
    var currentremoveFile: ImageView?=null

    /**
     * Request codes that onActivityResult matches. takePhoto launches with INTENT_TAKEPHOTO and
     * recordVideo with INTENT_RECORDVIDEO.
     */
    val INTENT_TAKEPHOTO = 1
    val INTENT_RECORDVIDEO = 2
    val INTENT_RECORDAUDIO = 3
    val INTENT_SELECTFILE = 4

    /**
     * Generated name of the newest attachment. The active slot reuses it as both givenFileName and
     * fileGUID.
     */
    var fileName: String? = null
    /**
     * URI of the newest attachment: the FileProvider URI for camera captures, or the chooser's URI
     * for picked files.
     */
    var fileURI: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_about_me_entry, container, false)
    }

    /**
     * The order matters. restoreValue must run first so that theResident and record exist.
     * handlePermission and init call requireView, so they need the inflated view. bindHeader reads
     * theResident. loadData comes last because its response calls bindData on the views wired
     * above.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindHeader()
        loadData(true)
    }

    /**
     * Adds the dialog to the given manager under the companion's TAG.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    fun clear() {

    }

    /**
     * Reads the resident, an optional preselected record and an optional history list from the
     * arguments; savedInstanceState is not read. A missing record becomes an empty Record and a
     * missing history an empty list, so later code can use record and history!! without null
     * checks. For example, the one-argument newInstance leaves THE_LISTDATA absent, so record
     * stays a blank Record until loadData returns entries.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let {
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            if (it.getSerializable("THE_LISTDATA") != null)
                record = it.getSerializable("THE_LISTDATA") as RespondGetAboutMe.Record

            if (it.getSerializable("History") != null)
                history = it.getSerializable("History") as ArrayList<RespondGetAboutMe.Record>
        }
        if (record == null) {
            record = RespondGetAboutMe.Record()
        }
        if (history == null) {
            history = ArrayList()
        }
    }
    /**
     * Grants save rights when either the plain-add check or the edit check passes for the key;
     * hasPermission only ever changes from false to true here. The save button is then enabled or
     * disabled to match, and RECORD_AUDIO is requested from the activity every time the view is
     * created.
     */
    fun handlePermission() {
        if (PermissionHelper.ResidentMenuPlainCanAdd("TABL_R_ABOUT_ME") || PermissionHelper.ResidentMenuCanEdit("TABL_R_ABOUT_ME")) {
            hasPermission = true
        }

        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), hasPermission, true)
        ActivityCompat.requestPermissions(requireActivity(), PERMISSIONS, REQUEST_RECORD_AUDIO_PERMISSION)
    }


    /**
     * Wires the close, history, save, date and time controls. Both close controls only dismiss the
     * dialog, so edits held in record are not saved. The speaker set up here is stopped through
     * MobiApplication.stopSpeak in onDestroyView.
     */
    fun init(){
        MobiApplication.handleCuraSpeaker()
        this.requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener {
            this.dismiss()
        }
        this.requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.setOnClickListener {
            this.dismiss()
        }


        this.requireView().findViewById<ExtendedFloatingActionButton>(R.id.history)?.setOnClickListener {
            // Passes the history list as it stands at the tap, which is whatever loadData last
            // stored. Before the first load finishes, that is the argument list or an empty one.
            SeeChangesHistoryDialog.newInstance(theResident,  history, 0).show(childFragmentManager , tag);
        }

        // The permission check runs first, so a user without rights sees the denial alert and no
        // request is sent. isValidData then decides whether saveData runs.
        this.requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm)?.setOnClickListener {
            if(!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
                return@setOnClickListener
            }
        if(isValidData()){
            saveData()
        }
        }

        // The picker returns the chosen day through the clicked view's R.string.tag_calendar tag.
        // Only the day, month and year are copied into dateTime, so the time already set is kept.
        // For example, with dateTime at 14:30 on one day, picking another day gives 14:30 on the
        // new day, and record.date is rewritten from that combined value.
        this.requireView().findViewById<Button>(R.id.date)?.setOnClickListener {
            CommonUtils.showDatePicker(context, (this.requireView().findViewById<Button>(R.id.date)), object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Expects the picker to have stored a Calendar in the view's tag before it
                    // calls back.
                    val timePicked = v?.getTag(R.string.tag_calendar) as Calendar
                    dateTime?.let {
                        it.set(Calendar.DAY_OF_MONTH, timePicked.get(Calendar.DAY_OF_MONTH))
                        it.set(Calendar.MONTH, timePicked.get(Calendar.MONTH))
                        it.set(Calendar.YEAR, timePicked.get(Calendar.YEAR))
                    }
                    ((this@AboutMeSingleEntryDialog).requireView().findViewById<Button>(R.id.date)).text = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat())
                    this@AboutMeSingleEntryDialog.record?.let { it.date = CommonUtils.convertClienttoServer(dateTime) }
                }
            }, false)
        }
        // Works like the date picker but copies only the hour and minute, keeping the chosen date.
        // The button shows the result in the user's 24-hour format, and record.date is refreshed
        // from the same dateTime.
        this.requireView().findViewById<Button>(R.id.time)?.setOnClickListener  {
            CommonUtils.showTimePicker(context, (this.requireView().findViewById<Button>(R.id.time)), object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val timePicked = v?.getTag(R.string.tag_calendar) as Calendar
                    dateTime?.let {
                        dateTime!!.set(Calendar.HOUR_OF_DAY, timePicked.get(Calendar.HOUR_OF_DAY))
                        dateTime!!.set(Calendar.MINUTE, timePicked.get(Calendar.MINUTE))
                    }
                    ((this@AboutMeSingleEntryDialog).requireView().findViewById<Button>(R.id.time)).text = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserTimeFormat24())
                    this@AboutMeSingleEntryDialog.record?.let { it.date = CommonUtils.convertClienttoServer(dateTime) }
                }
            })
        }

        // Runs after all the listeners above are set, and receives the whole dialog rather than
        // single views.
        ViewHelper.bindInfo(this)
    }

    /**
     * Fills the resident header: border colour, photo, name, ID line and title. It also makes the
     * refresh action reload the entry from the server.
     */
    fun bindHeader() {
        // A resident on the critical list gets a maroon border. Every other case, including a null
        // resident, gets the blue one.
        if (theResident != null && theResident!!.isInCriticalList) {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.maroon)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.hopes_blue)
        }

        this.requireView().findViewById<ImageView>(R.id.abPatientPhoto)?.let {
            var view = it
            view.setImageResource(R.drawable.imageplaceholderperson)
            // The encrypted photo load waits 300 ms and then checks isAdded again, so a dialog
            // dismissed within that time starts no download. The placeholder stays when the
            // resident has no photo.
            view.postDelayed({
                if (isAdded && !CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                    LoadEncryptedImage(requireContext(), theResident!!.patientPhoto, view).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
                }
            }, 300)
        }
        this.requireView().findViewById<TextView>(R.id.txtPatientName)?.text = CommonFunctions.convertToString(theResident?.patientName)
        // Builds the ID line. A blank label falls back to "ID No: ", a blank number to nricNumber,
        // and a blank DOB to an empty string. For example, a blank IDLabel, IDNumber "A12" and a
        // blank DOB give "ID No: A12   DOB: ". theResident must be non-null here.
        this.requireView().findViewById<TextView>(R.id.txtPatientId)?.text = ((if (Strings.isEmptyOrWhitespace(theResident!!.IDLabel)) "ID No: " else theResident!!.IDLabel) + (if (Strings.isEmptyOrWhitespace(theResident!!.IDNumber)) CommonFunctions.convertToString(theResident?.nricNumber) else theResident!!.IDNumber) + "   DOB: " + if (Strings.isEmptyOrWhitespace(theResident!!.patientDOB)) "" else CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(theResident!!.patientDOB), CommonFunctions.getUserDateFormat()))

        this.requireView().findViewById<LinearLayout>(R.id.actionItemsLayout)?.visibility = View.VISIBLE
        // Refresh calls the same loadData used on first open. That replaces record and history
        // with the server copy and drops unsaved edits.
        this.requireView().findViewById<ImageView>(R.id.actionRefresh)?.setOnClickListener {
            loadData(true)
        }

        this.requireView().findViewById<TextView>(R.id.title)?.setText("About Me")
    }

    /**
     * Swaps the refresh icon for a spinner and disables save while a request is running.
     * hideLoading reverses this but enables save only as far as hasPermission allows.
     */
    fun showLoading(){
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.VISIBLE
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), false, false)
    }
    fun hideLoading(){
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.actionProgress)?.visibility = View.GONE
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), hasPermission, true)
    }

    /**
     * Fetches the resident's entries, sorts them and makes the first one the current record before
     * binding. A failed status leaves the form as it was, and a transport failure shows a toast.
     */
    fun loadData(forecLoad: Boolean){
        showLoading()

        val aiRetrofitSvr: ApiInterface? = ApiClient.getClient(requireContext())?.create(ApiInterface::class.java)
        val call: Call<RespondGetAboutMe?>? = aiRetrofitSvr?.GetAboutMe(  RequestGetAboutMe(requireContext(),    this@AboutMeSingleEntryDialog.theResident?.patientReferenceNo, LastHistoryCount))
        call!!.enqueue(object : Callback<RespondGetAboutMe?> {
            override fun onResponse(call: Call<RespondGetAboutMe?>, response: Response<RespondGetAboutMe?>) {
                // Returns early when a response arrives after the dialog was dismissed, because
                // hideLoading and bindData call requireView.
                if (!isAdded || view == null) return
                hideLoading()
                if(response.body()?.status?.success ?: false){
                    // A missing history becomes an empty list. When there are no entries, record
                    // keeps its previous value and bindData binds it again.
                    history = response.body()?.result?.history ?: ArrayList()
                    // Sorting before taking index 0 makes record the entry the comparator puts
                    // first, so changing the comparator changes which entry is edited.
                    Collections.sort(history, SortHelperKotlin.AboutMeHistory())
                    if(history!!.size > 0)
                        record = history!![0]
                    // bindData is posted through the activity. activity?. skips it once the dialog
                    // has no activity.
                    activity?.runOnUiThread { bindData() }
                }
            }
            override fun onFailure(call: Call<RespondGetAboutMe?>, t: Throwable) {
                if (!isAdded || view == null) return
                hideLoading()
                Toast.makeText(requireContext(),R.string.failed_to_load_data,Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Chooses the handling by request code. Every branch depends on currentPosition, and the photo
     * and video branches also need currentFilePath as it was set before the activity launched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // File branch: the picked file is read into memory, checked for size, given a generated
        // name and shown in the active slot. It is then Base64-encoded, encrypted and stored in
        // record, and audio files are also sent for transcription.
        if (requestCode == INTENT_SELECTFILE) {
            if (resultCode == RESULT_OK && data != null) {
                if (isAdded) {
                    if (resultCode == RESULT_OK && data.data != null) {
                        val filePath: Uri? = data.data
                        fileURI = data.data
                        try {
                            // The whole file is read here, once to measure it and once more for
                            // encoding below, so memory use grows with the file size.
                            val bytes = MediaUtilFunctions.getBytes(requireContext().contentResolver.openInputStream(filePath!!))
                            val fileSizeInBytes: Int = bytes!!.size

                            // 1024 × 1000 × 10 = 10,240,000 bytes. A file of exactly that size is
                            // also refused, because the test is >=.
                            val maxSizeInMinBytes = 1024 * 1000 * 10

                            if (fileSizeInBytes >= maxSizeInMinBytes) {
                                Toast.makeText(context, "Please select less than 10 MB file size.", Toast.LENGTH_SHORT).show()
                                return;
                            }

                            // A resolvable file path is preferred. When none is found, the URI's
                            // content type is used instead, so the extension derived below may
                            // come from a MIME string.
                            var path = MediaUtilFunctions.getFilePathCompatibility(activity, filePath)
                            if (Strings.isEmptyOrWhitespace(path)) {
                                path = requireContext().contentResolver.getType(filePath)
                            }


                            // The extension is the text after the last dot, with a leading dot
                            // added. For example, "scan.pdf" gives "pdf" and then ".pdf".
                            var fileExt = MediaUtilFunctions.getFilenameFromFilePath(path)
                            fileExt = fileExt!!.substring(fileExt.lastIndexOf('.') + 1)
                            if (!fileExt!!.startsWith(".")) {
                                fileExt = ".$fileExt"
                            }

                            // Maps the fragments left by office MIME types to real extensions.
                            // When the text after the last dot is "document", the result
                            // ".document" contains ".document" and becomes ".docx". "word" also
                            // becomes ".docx" and "sheet" becomes ".xlsx"; anything else is kept
                            // as it is.
                            if (fileExt!!.contains(".document"))
                                fileExt = ".docx";
                            else if (fileExt!!.contains(".word"))
                                fileExt = ".docx";
                            else if (fileExt!!.contains(".sheet"))
                                fileExt = ".xlsx";

                            // The millisecond timestamp keeps names distinct between picks, as in
                            // FILE_<millis>.pdf. This name is displayed, saved as the given name
                            // and used as the GUID.
                            fileName = "FILE_" + Calendar.getInstance().timeInMillis + fileExt

                            currentfilePreview?.setImageResource(R.drawable.ic_file_black_24dp)
                            currentfilePreview?.invalidate()
                            // The listener captures this pick's URI, so tapping the name opens
                            // this file even after fileURI changes. It first tries a reader intent
                            // from DownloadFileUtils. Only when that returns null does it start a
                            // plain ACTION_VIEW on the URI.
                            currentselectedFilename?.setOnClickListener {

                                val file2 = MediaUtilFunctions.getFilePathCompatibility(context, filePath)

                                val intent2 = DownloadFileUtils.getDocumentReaderIntent(requireContext(), filePath!!)
                                if (intent2 != null) {
                                    if (intent2.resolveActivity((requireContext().packageManager)) != null) {
                                        startActivity(intent2)
                                    } else {
                                        Toast.makeText(context, "No suitable app found to view the file!", Toast.LENGTH_SHORT).show() //A suitable program is not installed to read the file
                                    }
                                } else {
                                    val intent = Intent(Intent.ACTION_VIEW).apply {
                                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt?.removePrefix(".")?.lowercase(Locale.getDefault()))
                                        this.data = filePath
                                    }
                                    startActivity(intent)
                                }
                            }


                            currentselectedFilename?.setVisibility(View.VISIBLE)
                            currentremoveFile?.setVisibility(View.VISIBLE)

                            // Shows the generated name followed by the size in brackets, with the
                            // unit chosen by getFileSizeWithUnit.
                            currentselectedFilename?.setText(fileName +" (" + CommonFunctions.getFileSizeWithUnit(bytes.size.toLong()) +")")

                            try {
                                // Holds plain Base64 text. Encryption is applied per slot below
                                // through CryptHelper's crypt object.
                                val encryptedBase64 = Base64.encodeToString(bytes, Base64.DEFAULT)

                                // Writes the encrypted payload and the generated name into the
                                // numbered fields of the active slot. givenFileName and fileGUID
                                // both receive fileName.
                                when (currentPosition) {
                                    1 -> {
                                        record?.multiMediaFile1 = CryptHelper.getCryptLibObj().encrypt(encryptedBase64)
                                        record?.givenFileName1 = fileName
                                        record?.fileGUID1 = fileName
                                    }
                                    2 -> {
                                        record?.multiMediaFile2 = CryptHelper.getCryptLibObj().encrypt(encryptedBase64)
                                        record?.givenFileName2 = fileName
                                        record?.fileGUID2 = fileName
                                    }
                                    3 -> {
                                        record?.multiMediaFile3 = CryptHelper.getCryptLibObj().encrypt(encryptedBase64)
                                        record?.givenFileName3 = fileName
                                        record?.fileGUID3 = fileName
                                    }
                                    4 -> {
                                        record?.multiMediaFile4 = CryptHelper.getCryptLibObj().encrypt(encryptedBase64)
                                        record?.givenFileName4 = fileName
                                        record?.fileGUID4 = fileName
                                    }
                                    5 -> {
                                        record?.multiMediaFile5 = CryptHelper.getCryptLibObj().encrypt(encryptedBase64)
                                        record?.givenFileName5 = fileName
                                        record?.fileGUID5 = fileName
                                    }
                                    6 -> {
                                        record?.multiMediaFile6 = CryptHelper.getCryptLibObj().encrypt(encryptedBase64)
                                        record?.givenFileName6 = fileName
                                        record?.fileGUID6 = fileName
                                    }
                                    7 -> {
                                        record?.multiMediaFile7 = CryptHelper.getCryptLibObj().encrypt(encryptedBase64)
                                        record?.givenFileName7 = fileName
                                        record?.fileGUID7 = fileName
                                    }
                                    8 -> {
                                        record?.multiMediaFile8 = CryptHelper.getCryptLibObj().encrypt(encryptedBase64)
                                        record?.givenFileName8 = fileName
                                        record?.fileGUID8 = fileName
                                    }
                                }

                                // Audio is detected from the generated name's extension. The raw
                                // bytes, not the encrypted text, go to the converter, and the
                                // transcript or a failure note is appended to edtWhatImportant on
                                // the UI thread.
                                if(KtFileUtils.isAudio(fileName)) {
                                    val _audioBytes = ByteString.copyFrom(bytes!!)
                                    if (_audioBytes != null) {
                                        audioConverter?.startConvertAudioFileToText(requireActivity(), _audioBytes, object : SpeechToTextConverter.CallBack {
                                            override fun onSuccess(ConvertedText: String) {
                                                requireActivity().runOnUiThread {
                                                    requireView().findViewById<EditText>(R.id.edtWhatImportant)?.let {

                                                        // Appends after a blank line so that earlier text is
                                                        // kept. For example, "notes" becomes "notes", a
                                                        // blank line, then "Audio transcription text : "
                                                        // followed by the result.
                                                        it.setText(it.text.toString() + "\n\nAudio transcription text : " + ConvertedText)
                                                    }
                                                }
                                            }

                                            override fun onFail(ErrorMessage: String?) {
                                                requireActivity().runOnUiThread {
                                                    val view = requireView().findViewById<EditText>(R.id.edtWhatImportant)
                                                    if (view != null) {
                                                        val errorMessage = getString(R.string.audio_transcription_failed)
                                                        view.setText("${view.text}\n\n$errorMessage")
                                                    }
                                                }
                                            }
                                        })
                                    }
                                }
                            } catch (ex: Exception) {
                                // Failures in encoding, encryption or starting transcription are
                                // caught here and shown in a toast. The outer catch below only
                                // logs, so an error while reading or naming the file shows the
                                // user no message.
                                Toast.makeText(context, "Failed to select file. Please try again", Toast.LENGTH_SHORT).show()
                                Log.d(TAG, ex!!.message, ex)
                            }
                            // Runs after the inner try, so the slot's file layout is shown whether
                            // or not storing the payload succeeded.
                            ViewHelper.showSelectedFileLayout(this,currentPosition)
                        } catch (ex: Exception) {
                            Log.e(TAG, ex.message, ex)
                        }
                    }
                }
            }
        }
        else if (requestCode == INTENT_TAKEPHOTO) {
            // This branch does not check resultCode. The bitmap is decoded from the path chosen
            // before launch. If nothing decodable was written there, decodeFile returns null and
            // the branch changes nothing.
            val myBitmap: Bitmap? = BitmapFactory.decodeFile(currentFilePath)
            if (myBitmap != null) {
                // correctPhotoRotation takes the saved file's path as well as the bitmap, and its
                // result is what the button shows.
                val rotatedBitmap = KtCameraHelper.correctPhotoRotation(currentFilePath, myBitmap)
                ViewHelper.showSelectedPhotoLayout(this, currentPosition)

                // Updates the button of the active slot: its tag keeps the photo's path and it
                // displays the corrected bitmap.
                when (currentPosition) {
                    1 -> {
                        requireView().findViewById<ImageButton>(R.id.takePhoto1)?.let {
                            it.setTag(currentFilePath)
                            it.setImageBitmap(rotatedBitmap)
                            it.invalidate()
                        }
                    }
                    2 -> {
                        requireView().findViewById<ImageButton>(R.id.takePhoto2)?.let {
                            it.setTag(currentFilePath)
                            it.setImageBitmap(rotatedBitmap)
                            it.invalidate()
                        }
                    }
                    3 -> {
                        requireView().findViewById<ImageButton>(R.id.takePhoto3)?.let {
                            it.setTag(currentFilePath)
                            it.setImageBitmap(rotatedBitmap)
                            it.invalidate()
                        }
                    }
                    4 -> {
                        requireView().findViewById<ImageButton>(R.id.takePhoto4)?.let {
                            it.setTag(currentFilePath)
                            it.setImageBitmap(rotatedBitmap)
                            it.invalidate()
                        }
                    }
                    5 -> {
                        requireView().findViewById<ImageButton>(R.id.takePhoto5)?.let {
                            it.setTag(currentFilePath)
                            it.setImageBitmap(rotatedBitmap)
                            it.invalidate()
                        }
                    }
                    6 -> {
                        requireView().findViewById<ImageButton>(R.id.takePhoto6)?.let {
                            it.setTag(currentFilePath)
                            it.setImageBitmap(rotatedBitmap)
                            it.invalidate()
                        }
                    }
                    7 -> {
                        requireView().findViewById<ImageButton>(R.id.takePhoto7)?.let {
                            it.setTag(currentFilePath)
                            it.setImageBitmap(rotatedBitmap)
                            it.invalidate()
                        }
                    }
                    8 -> {
                        requireView().findViewById<ImageButton>(R.id.takePhoto8)?.let {
                            it.setTag(currentFilePath)
                            it.setImageBitmap(rotatedBitmap)
                            it.invalidate()
                        }
                    }
                }
            }
        }
        else if (requestCode == INTENT_RECORDVIDEO) {
            // The video is already in the file at currentFilePath, because recordVideo passed that
            // file's URI as EXTRA_OUTPUT.
            if (resultCode == RESULT_OK && data != null) {
                if (isAdded) {
                    if (resultCode == RESULT_OK && data != null) {
                        ViewHelper.showSelectedVideoLayout(this, currentPosition)

                        // Each slot's video button keeps the path in its tag and switches to a
                        // play icon.
                        when (currentPosition) {
                            1 -> {
                                requireView().findViewById<ImageButton>(R.id.recordVideo1)?.let {
                                    it.setTag(currentFilePath)
                                    it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_circle_outline_24))
                                    it.invalidate()
                                }
                            }

                            2 -> {
                                requireView().findViewById<ImageButton>(R.id.recordVideo2)?.let {
                                    it.setTag(currentFilePath)
                                    it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_circle_outline_24))
                                    it.invalidate()
                                }
                            }

                            3 -> {
                                requireView().findViewById<ImageButton>(R.id.recordVideo3)?.let {
                                    it.setTag(currentFilePath)
                                    it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_circle_outline_24))
                                    it.invalidate()
                                }
                            }

                            4 -> {
                                requireView().findViewById<ImageButton>(R.id.recordVideo4)?.let {
                                    it.setTag(currentFilePath)
                                    it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_circle_outline_24))
                                    it.invalidate()
                                }
                            }

                            5 -> {
                                requireView().findViewById<ImageButton>(R.id.recordVideo5)?.let {
                                    it.setTag(currentFilePath)
                                    it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_circle_outline_24))
                                    it.invalidate()
                                }
                            }

                            6 -> {
                                requireView().findViewById<ImageButton>(R.id.recordVideo6)?.let {
                                    it.setTag(currentFilePath)
                                    it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_circle_outline_24))
                                    it.invalidate()
                                }
                            }

                            7 -> {
                                requireView().findViewById<ImageButton>(R.id.recordVideo7)?.let {
                                    it.setTag(currentFilePath)
                                    it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_circle_outline_24))
                                    it.invalidate()
                                }
                            }

                            8 -> {
                                requireView().findViewById<ImageButton>(R.id.recordVideo8)?.let {
                                    it.setTag(currentFilePath)
                                    it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_circle_outline_24))
                                    it.invalidate()
                                }
                            }
                        }
                    }
                }
            }
        }
        else if (requestCode == INTENT_RECORDAUDIO) {
            if (resultCode == RESULT_OK && data != null) {
                if (isAdded) {
                    if (resultCode == RESULT_OK && data != null) {

                    }
                }
            }
        }
    }

    /**
     * Creates a file in the external cache and records its path and name before the camera starts.
     * onActivityResult later finds the photo through currentFilePath. Any failure is thrown on to
     * the caller.
     */
    @Throws(Exception::class)
    fun createImagePath(): File? {
        val imageFile = AppUtils.createImageFile(AppUtils.getExternalCacheDirectory())
        currentFilePath = imageFile?.absolutePath
        fileName = imageFile?.name
        return imageFile
    }

    /**
     * Same as createImagePath, but creates a video file. recordVideo relies on currentFilePath
     * being set here.
     */
    @Throws(Exception::class)
    fun createVideoPath(): File? {
        val videoFile = AppUtils.createVideoFile(AppUtils.getExternalCacheDirectory())
        currentFilePath = videoFile?.absolutePath
        fileName = videoFile?.name
        return videoFile
    }

    /**
     * Launches the camera with EXTRA_OUTPUT set to a FileProvider URI for a new cache file, so the
     * full image is written to that file rather than returned in the result Intent. If the file
     * cannot be created, the exception is swallowed and the camera is not opened.
     */
    fun takePhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var photoFile: File? = null
        try {
            photoFile = createImagePath()
        } catch (e: Exception) {
        }
        if (photoFile != null) {
            // getUriForFile throws when this authority does not match a provider declared for the
            // app or the file lies outside its configured paths.
            fileURI = FileProvider.getUriForFile(requireContext(), "com.garvotia.hopes.cura.provider", photoFile)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileURI)
            startActivityForResult(takePictureIntent, INTENT_TAKEPHOTO)
        }
    }

    /**
     * Same flow as takePhoto, but it also adds FLAG_GRANT_READ_URI_PERMISSION so the capturing app
     * gets read access to the URI as well.
     */
    fun recordVideo() {
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        var videoFile: File? = null
        try {
            videoFile = createVideoPath()
        } catch (e: Exception) {
        }
        if (videoFile != null) {
            fileURI = FileProvider.getUriForFile(requireContext(), "com.garvotia.hopes.cura.provider", videoFile)
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileURI)
            takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(takeVideoIntent, INTENT_RECORDVIDEO)
        }
    }

    /**
     * Streams microphone audio to Cloud Speech while the emitter also records it to a new audio
     * file. When the user confirms "Finish?", recording stops and the file is stored in the active
     * slot through setAudioData. Each call replaces any earlier emitter held in mAudioEmitter.
     */
    @Throws(IOException::class)
    fun recordAndConvert() {
        if (mPermissionToRecord) {
            val mFinished: AtomicBoolean = AtomicBoolean(true)
            mAudioEmitter = AudioEmitter2()

            // Opens a bidirectional stream: requests go out through mApi, and recognition results
            // come back on onNext.
            val mApi: ApiStreamObserver<StreamingRecognizeRequest> = mSpeechClient.streamingRecognizeCallable()
                .bidiStreamingCall(object : ApiStreamObserver<StreamingRecognizeResponse> {
                    override fun onNext(response: StreamingRecognizeResponse) {
                        // Results are moved onto the UI thread because the helper call and the
                        // toast touch views.
                        requireActivity().runOnUiThread {
                            // Uses only the first alternative of the first result and sets the
                            // slot's converted text to its transcript. A response without results
                            // shows a toast instead.
                            if (response.resultsCount > 0) {
                                val first: StreamingRecognizeResponse = response
                                val alt = first.getResults(0).getAlternatives(0)
                                ViewHelper.setConvertedAudioText(this@AboutMeSingleEntryDialog, currentPosition, CommonUtils.convertString(alt?.transcript))
                            } else {
                                Toast.makeText(requireContext(), R.string.toast_failed_audio_transcription, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    override fun onError(t: Throwable) {
                        Log.e(TAG, "an error occurred", t);
                    }

                    override fun onCompleted() {
                        Log.d(TAG, "stream closed")
                    }
                })

            // Path of the recording. The same File is handed to setAudioData when the user
            // finishes.
            val file = AppUtils.createAudioFilePath()

            // Start Recording/Emitting; each audio chunk is streamed to the recognizer
            mAudioEmitter!!.start(requireActivity(), file) { audioBytes ->
                val request = StreamingRecognizeRequest.newBuilder()
                    .setAudioContent(audioBytes)
                    .build()
                // Each chunk becomes one StreamingRecognizeRequest that carries only audio
                // content.
                mApi.onNext(request)
                mFinished.compareAndSet(true, false)
            }

            // Recording continues until the user confirms. The emitter is then stopped before
            // setAudioData reads the file.
            KtCommonUtils.showConfirmDialog(requireContext(), "Finish?") { _, _ ->
                mAudioEmitter?.stop() // Stop recording
                setAudioData(file.absolutePath);
                return@showConfirmDialog
            }
        } else {
            Log.e(TAG, "No permission to record! Please allow and then relaunch the app!")
        }
    }

    /**
     * Opens AudioChooseContainerDialog. When it reports a file path, any live recording is
     * stopped, and the file goes through the same checks and slot storage as in setAudioData.
     */
    fun recordAudio() {
        val dialog = AudioChooseContainerDialog.newInstance(null)
        dialog.mListener = object : AudioChooseContainerDialog.iAudioChooseContainerDialog {
            override fun AudioChooserhandleUploadClicked(filePath:String?) {
                mAudioEmitter?.stop()

                try {
                    MediaUtilFunctions.getFilenameFromFilePath(filePath)
                    // Adds a leading dot to the extension after the last dot if it lacks one, and
                    // uses a unique ID as the base name. For example, "note.m4a" becomes
                    // "<id>.m4a".
                    var fileExt = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(filePath)
                    if (!fileExt!!.startsWith(".")) {
                        fileExt = ".$fileExt"
                    }
                    fileName = CommonFunctions.getUniqueID() + fileExt
                    val file = File(filePath)

                    // The checks run in order: the path must be a regular file, it must pass
                    // isValidAudioSize, and only then is its content read.
                    if (!file.isFile) {
                        return;
                    }

                    if (!isValidAudioSize(file)) {
                        return;
                    }

                    currentFilePath =  filePath
                    val uri: Uri = MediaUtilFunctions.getImageContentUri(requireActivity(), file)
                    // Encoded from the content URI. This Base64 text is what gets encrypted into
                    // the record.
                    val encodedB64 = CommonUtils.encodeVideoTobase64(uri, MobiApplication.getAppContext())

                    ViewHelper.showSelectedAudioLayout(this@AboutMeSingleEntryDialog, currentPosition)
                    val bytes = MediaUtilFunctions.getBytes(requireContext().contentResolver.openInputStream(uri))
                    val fileSizeInBytes: Int = bytes!!.size
                    val maxSizeInMinBytes = 1024 * 1000 * 10
                    // Two limits apply here: isValidAudioSize allows up to 15,728,640 bytes, and
                    // this check refuses 10,240,000 bytes and above. For example, a
                    // 12,000,000-byte file passes the first check and is refused here with a
                    // toast, leaving the slot's record fields unchanged.
                    if (fileSizeInBytes >= maxSizeInMinBytes) {
                        Toast.makeText(context, "Please select less than 10 MB file size.", Toast.LENGTH_SHORT).show()
                        return;
                    }

                    // Stores the encrypted payload and the name in the slot's fields. The slot's
                    // button then becomes a play control holding the path in its tag, and its
                    // remove icon is shown.
                    when (currentPosition) {
                        1 -> {
                            record?.multiMediaFile1 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                            record?.givenFileName1 = fileName
                            record?.fileGUID1 = fileName
                            requireView().findViewById<ImageButton>(R.id.recordAudio1)?.let {
                                it.setTag(currentFilePath)
                                it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                                it.invalidate()
                            }
                            requireView().findViewById<ImageView>(R.id.removeAudio1)?.visibility = View.VISIBLE
                        }
                        2 -> {
                            record?.multiMediaFile2 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                            record?.givenFileName2 = fileName
                            record?.fileGUID2 = fileName
                            requireView().findViewById<ImageButton>(R.id.recordAudio2)?.let {
                                it.setTag(currentFilePath)
                                it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                                it.invalidate()
                            }
                            requireView().findViewById<ImageView>(R.id.removeAudio2)?.visibility = View.VISIBLE
                        }
                        3 -> {
                            record?.multiMediaFile3 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                            record?.givenFileName3 = fileName
                            record?.fileGUID3 = fileName
                            requireView().findViewById<ImageButton>(R.id.recordAudio3)?.let {
                                it.setTag(currentFilePath)
                                it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                                it.invalidate()
                            }
                            requireView().findViewById<ImageView>(R.id.removeAudio3)?.visibility = View.VISIBLE
                        }
                        4 -> {
                            record?.multiMediaFile4 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                            record?.givenFileName4 = fileName
                            record?.fileGUID4 = fileName
                            requireView().findViewById<ImageButton>(R.id.recordAudio4)?.let {
                                it.setTag(currentFilePath)
                                it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                                it.invalidate()
                            }
                            requireView().findViewById<ImageView>(R.id.removeAudio4)?.visibility = View.VISIBLE
                        }
                        5 -> {
                            record?.multiMediaFile5 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                            record?.givenFileName5 = fileName
                            record?.fileGUID5 = fileName
                            requireView().findViewById<ImageButton>(R.id.recordAudio5)?.let {
                                it.setTag(currentFilePath)
                                it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                                it.invalidate()
                            }
                            requireView().findViewById<ImageView>(R.id.removeAudio5)?.visibility = View.VISIBLE
                        }
                        6 -> {
                            record?.multiMediaFile6 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                            record?.givenFileName6 = fileName
                            record?.fileGUID6 = fileName
                            requireView().findViewById<ImageButton>(R.id.recordAudio6)?.let {
                                it.setTag(currentFilePath)
                                it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                                it.invalidate()
                            }
                            requireView().findViewById<ImageView>(R.id.removeAudio6)?.visibility = View.VISIBLE
                        }
                        7 -> {
                            record?.multiMediaFile7 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                            record?.givenFileName7 = fileName
                            record?.fileGUID7 = fileName
                            requireView().findViewById<ImageButton>(R.id.recordAudio7)?.let {
                                it.setTag(currentFilePath)
                                it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                                it.invalidate()
                            }
                            requireView().findViewById<ImageView>(R.id.removeAudio7).visibility = View.VISIBLE
                        }
                        8 -> {
                            record?.multiMediaFile8 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                            record?.givenFileName8 = fileName
                            record?.fileGUID8 = fileName
                            requireView().findViewById<ImageButton>(R.id.recordAudio8)?.let {
                                it.setTag(currentFilePath)
                                it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                                it.invalidate()
                            }
                            requireView().findViewById<ImageView>(R.id.removeAudio8)?.visibility = View.VISIBLE
                        }
                    }
                } catch (ex: Exception) {
                    // Any failure while reading, encoding or encrypting ends here with a toast and
                    // a debug log.
                    Toast.makeText(context, "Failed to select file. Please try again", Toast.LENGTH_SHORT).show()
                    Log.d(TAG, ex!!.message, ex)

                }
            }
        }

        // Shown through the activity's fragment manager, not this dialog's childFragmentManager.
        dialog.show(
            requireActivity().supportFragmentManager,
            AudioChooseContainerDialog.TAG
        )
    }

    /**
     * Stores the recording made by recordAndConvert. It generates a unique name, checks that the
     * file exists and fits both size limits, encrypts its Base64 content into the active slot, and
     * updates that slot's audio button and remove icon. It follows the upload callback in
     * recordAudio step for step.
     */
    fun setAudioData(filePath:String) {
        try {
            MediaUtilFunctions.getFilenameFromFilePath(filePath)
            var fileExt = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(filePath)
            if (!fileExt!!.startsWith(".")) {
                fileExt = ".$fileExt"
            }
            fileName = CommonFunctions.getUniqueID() + fileExt
            val file = File(filePath)

            if (!file.isFile) {
                return;
            }

            if (!isValidAudioSize(file)) {
                return;
            }

            currentFilePath =  filePath
            // The content URI is used both for Base64 encoding and for reading the bytes whose
            // size is checked below.
            val uri: Uri = MediaUtilFunctions.getImageContentUri(requireActivity(), file)
            val encodedB64 = CommonUtils.encodeVideoTobase64(uri, MobiApplication.getAppContext())

            ViewHelper.showSelectedAudioLayout(this@AboutMeSingleEntryDialog, currentPosition)
            val bytes = MediaUtilFunctions.getBytes(requireContext().contentResolver.openInputStream(uri))
            val fileSizeInBytes: Int = bytes!!.size
            val maxSizeInMinBytes = 1024 * 1000 * 10
            if (fileSizeInBytes >= maxSizeInMinBytes) {
                Toast.makeText(context, "Please select less than 10 MB file size.", Toast.LENGTH_SHORT).show()
                return;
            }

            when (currentPosition) {
                1 -> {
                    record?.multiMediaFile1 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                    record?.givenFileName1 = fileName
                    record?.fileGUID1 = fileName
                    requireView().findViewById<ImageButton>(R.id.recordAudio1)?.let {
                        it.setTag(currentFilePath)
                        it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                        it.invalidate()
                    }
                    requireView().findViewById<ImageView>(R.id.removeAudio1)?.visibility = View.VISIBLE
                }
                2 -> {
                    record?.multiMediaFile2 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                    record?.givenFileName2 = fileName
                    record?.fileGUID2 = fileName
                    requireView().findViewById<ImageButton>(R.id.recordAudio2)?.let {
                        it.setTag(currentFilePath)
                        it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                        it.invalidate()
                    }
                    requireView().findViewById<ImageView>(R.id.removeAudio2)?.visibility = View.VISIBLE
                }
                3 -> {
                    record?.multiMediaFile3 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                    record?.givenFileName3 = fileName
                    record?.fileGUID3 = fileName
                    requireView().findViewById<ImageButton>(R.id.recordAudio3)?.let {
                        it.setTag(currentFilePath)
                        it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                        it.invalidate()
                    }
                    requireView().findViewById<ImageView>(R.id.removeAudio3)?.visibility = View.VISIBLE
                }
                4 -> {
                    record?.multiMediaFile4 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                    record?.givenFileName4 = fileName
                    record?.fileGUID4 = fileName
                    requireView().findViewById<ImageButton>(R.id.recordAudio4)?.let {
                        it.setTag(currentFilePath)
                        it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                        it.invalidate()
                    }
                    requireView().findViewById<ImageView>(R.id.removeAudio4)?.visibility = View.VISIBLE
                }
                5 -> {
                    record?.multiMediaFile5 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                    record?.givenFileName5 = fileName
                    record?.fileGUID5 = fileName
                    requireView().findViewById<ImageButton>(R.id.recordAudio5)?.let {
                        it.setTag(currentFilePath)
                        it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                        it.invalidate()
                    }
                    requireView().findViewById<ImageView>(R.id.removeAudio5)?.visibility = View.VISIBLE
                }
                6 -> {
                    record?.multiMediaFile6 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                    record?.givenFileName6 = fileName
                    record?.fileGUID6 = fileName
                    requireView().findViewById<ImageButton>(R.id.recordAudio6)?.let {
                        it.setTag(currentFilePath)
                        it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                        it.invalidate()
                    }
                    requireView().findViewById<ImageView>(R.id.removeAudio6)?.visibility = View.VISIBLE
                }
                7 -> {
                    record?.multiMediaFile7 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                    record?.givenFileName7 = fileName
                    record?.fileGUID7 = fileName
                    requireView().findViewById<ImageButton>(R.id.recordAudio7)?.let {
                        it.setTag(currentFilePath)
                        it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                        it.invalidate()
                    }
                    requireView().findViewById<ImageView>(R.id.removeAudio7).visibility = View.VISIBLE
                }
                8 -> {
                    record?.multiMediaFile8 = CryptHelper.getCryptLibObj().encrypt(encodedB64)
                    record?.givenFileName8 = fileName
                    record?.fileGUID8 = fileName
                    requireView().findViewById<ImageButton>(R.id.recordAudio8)?.let {
                        it.setTag(currentFilePath)
                        it.setImageDrawable(it.resources.getDrawable(R.drawable.round_play_arrow_24))
                        it.invalidate()
                    }
                    requireView().findViewById<ImageView>(R.id.removeAudio8)?.visibility = View.VISIBLE
                }
            }
        } catch (ex: Exception) {
            Toast.makeText(context, "Failed to select file. Please try again", Toast.LENGTH_SHORT).show()
            Log.d(TAG, ex!!.message, ex)

        }
    }


    /**
     * Accepts files up to and including 15,728,640 bytes (15 × 1024 × 1024). A larger file
     * triggers a validation toast naming its measured size and the audio menu label; for example,
     * a 16,000,000-byte file fails. A missing file has length 0 and would pass, which is why both
     * callers check isFile first.
     */
    fun isValidAudioSize(file: File): Boolean {
        var isValid = false;
        val filesize = file.length()
        val filename = getString(R.string.menuoption_audio)
        isValid = filesize <= 15728640L;

        if (!isValid) {
            AppUtils.showToastTransactionValidationErrors(
                activity,
                getString(
                    R.string.message_howdoiattachment_filesizeexceeds,
                    CommonFunctions.getFileSizeWithUnit(filesize),
                    filename
                )
            );
        }
        return isValid;
    }

    /**
     * Pushes record into the form. A stored date is converted to local time and shown on both
     * buttons. A blank date defaults to now and is written back into record, so a save always
     * sends a date. Both buttons' R.string.tag_calendar tags are set to dateTime.
     */
    fun bindData(){
        record?.let {
            if (!Strings.isEmptyOrWhitespace(it.date)) {
                dateTime = CommonUtils.convertServertoClient(it.date)
                (this.requireView().findViewById<Button>(R.id.date))?.setTag(R.string.tag_calendar,  dateTime)
                (this.requireView().findViewById<Button>(R.id.date))?.text = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(it.date), CommonFunctions.getUserDateFormat())
                (this.requireView().findViewById<Button>(R.id.time))?.setTag(R.string.tag_calendar,  dateTime)
                (this.requireView().findViewById<Button>(R.id.time))?.text = CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(it.date), CommonFunctions.getUserTimeFormat24())
            } else {
                dateTime = Calendar.getInstance()
                (this.requireView().findViewById<Button>(R.id.date))?.setTag(R.string.tag_calendar,  dateTime)
                (this.requireView().findViewById<Button>(R.id.date))?.text = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat())
                this@AboutMeSingleEntryDialog.record?.let { it.date = CommonUtils.convertClienttoServer(dateTime) }
                (this.requireView().findViewById<Button>(R.id.time))?.setTag(R.string.tag_calendar,  dateTime)
                (this.requireView().findViewById<Button>(R.id.time))?.text = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserTimeFormat24())
            }

            /**
             * The last-updated line is made visible only when updatedBy is set, and it names the
             * user's display name and the converted update time.
             */
            if (!Strings.isEmptyOrWhitespace(it.updatedBy)) {
                (this.requireView().findViewById<TextView>(R.id.lastUpdatedByInfo))?.visibility = View.VISIBLE
                (this.requireView().findViewById<TextView>(R.id.lastUpdatedByInfo))?.text =
                    "Last updated by " + MobiApplication.getUserDisplayName(it.updatedBy) + " on " + CommonUtils.convertServertoClientDateTimeStr(it.updatedDate)
            }

            /**
             * Runs on every bindData, so listeners are bound again after each load, before the
             * eight attachment slots and the change history are bound.
             */
            ViewHelper.bindListenersDialog(this, it)

            ViewHelper.bindAttachmentLayout1(this, it)
            ViewHelper.bindAttachmentLayout2(this, it)
            ViewHelper.bindAttachmentLayout3(this, it)
            ViewHelper.bindAttachmentLayout4(this, it)
            ViewHelper.bindAttachmentLayout5(this, it)
            ViewHelper.bindAttachmentLayout6(this, it)
            ViewHelper.bindAttachmentLayout7(this, it)
            ViewHelper.bindAttachmentLayout8(this, it)

            ViewHelper.bindSeeChanges(this, it)
        }
    }

    /**
     * Sets the list dialog's refresh flag before the outcome is known. Every save is sent with
     * recordID 0, and every null text field is sent as an empty string.
     */
    fun saveData(){
        getParent()?.isRefresh = true
        showLoading()
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), false, false)

        val aiRetrofitSvr: ApiInterface? = ApiClient.getClient(requireContext())?.create(ApiInterface::class.java)
        val call: Call<CommonSaveResponse?>? = aiRetrofitSvr?.SaveAboutMe(    RequestSaveAboutMe(requireContext(),    this@AboutMeSingleEntryDialog.theResident?.patientReferenceNo  ).apply {
            this.recordID = 0
            this.whatIsMostImportant = record?.whatIsMostImportant ?: ""
            this.whoIsMostImportant = record?.whoIsMostImportant ?: ""
            this.howToCommunicate = record?.howToCommunicate ?: ""
            this.myWellness = record?.myWellness ?: ""
            this.pleaseDo = record?.pleaseDo ?: ""
            this.howToSupport = record?.howToSupport ?: ""
            this.aboutMe = record?.aboutMe ?: ""
            this.date = record?.date ?: ""
            this.writeBy = record?.writeBy ?: ""

            this.multiMediaFile1 = record?.multiMediaFile1 ?: ""
            this.fileGUID1 = record?.fileGUID1 ?: ""
            this.givenFileName1 = record?.givenFileName1 ?: ""
            // An attachment already on the server is held as a URL. Its payload is blanked, so
            // only its GUID and name are sent, while a new attachment carries its encrypted
            // Base64. The same rule applies to slots 2 to 8 below.
            if(CommonUtils.isServerURL(record?.multiMediaFile1)) this.multiMediaFile1 = ""

            this.multiMediaFile2 = record?.multiMediaFile2 ?: ""
            this.fileGUID2 = record?.fileGUID2 ?: ""
            this.givenFileName2 = record?.givenFileName2 ?: ""
            if(CommonUtils.isServerURL(record?.multiMediaFile2)) this.multiMediaFile2 = ""

            this.multiMediaFile3 = record?.multiMediaFile3 ?: ""
            this.fileGUID3 = record?.fileGUID3 ?: ""
            this.givenFileName3 = record?.givenFileName3 ?: ""
            if(CommonUtils.isServerURL(record?.multiMediaFile3)) this.multiMediaFile3 = ""

            this.multiMediaFile4 = record?.multiMediaFile4 ?: ""
            this.fileGUID4 = record?.fileGUID4 ?: ""
            this.givenFileName4 = record?.givenFileName4 ?: ""
            if(CommonUtils.isServerURL(record?.multiMediaFile4)) this.multiMediaFile4 = ""

            this.multiMediaFile5 = record?.multiMediaFile5 ?: ""
            this.fileGUID5 = record?.fileGUID5 ?: ""
            this.givenFileName5 = record?.givenFileName5 ?: ""
            if(CommonUtils.isServerURL(record?.multiMediaFile5)) this.multiMediaFile5 = ""

            this.multiMediaFile6 = record?.multiMediaFile6 ?: ""
            this.fileGUID6 = record?.fileGUID6 ?: ""
            this.givenFileName6 = record?.givenFileName6 ?: ""
            if(CommonUtils.isServerURL(record?.multiMediaFile6)) this.multiMediaFile6 = ""

            this.multiMediaFile7 = record?.multiMediaFile7 ?: ""
            this.fileGUID7 = record?.fileGUID7 ?: ""
            this.givenFileName7 = record?.givenFileName7 ?: ""
            if(CommonUtils.isServerURL(record?.multiMediaFile7)) this.multiMediaFile7 = ""

            this.multiMediaFile8 = record?.multiMediaFile8 ?: ""
            this.fileGUID8 = record?.fileGUID8 ?: ""
            this.givenFileName8 = record?.givenFileName8 ?: ""
            if(CommonUtils.isServerURL(record?.multiMediaFile8)) this.multiMediaFile8 = ""

        })
        call!!.enqueue(object : Callback<CommonSaveResponse?> {
            override fun onResponse(call: Call<CommonSaveResponse?>, response: Response<CommonSaveResponse?>) {
                // Skips all UI work when the dialog is being removed.
                if(!this@AboutMeSingleEntryDialog.isRemoving){
                    hideLoading()

                    val success = response.body()?.status?.success ?: false
                    if (success) {
                        // When success comes with a null result, nothing happens beyond
                        // hideLoading. A positive recordID counts as saved. The reload and the
                        // toast run only while the dialog is resumed, and the reload replaces
                        // record with the server copy.
                        if (response.body()?.result != null) {
                            var recordID = response.body()?.result
                            if (recordID!! > 0) {
                                if(this@AboutMeSingleEntryDialog.isResumed) {
                                    loadData(true)
                                    Toast.makeText(requireContext(), R.string.saved_successfully, Toast.LENGTH_SHORT).show()
                                }
                            }else{
                                // A zero or negative ID is reported as a failure, and the save
                                // button is enabled again.
                                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                                KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), true, true)
                            }
                        }
                    } else {
                        // A failed status turns the button back on without consulting
                        // hasPermission. Each tap still checks hasPermission before saving.
                        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), true, true)
                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            override fun onFailure(call: Call<CommonSaveResponse?>, t: Throwable) {
                // A transport failure gets the same recovery as a failed status.
                hideLoading()
                KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById<ExtendedFloatingActionButton>(R.id.saveForm), true, true)
                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun isValidData(): Boolean {
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(selectedResident: PatientProfile?): AboutMeSingleEntryDialog {
            return AboutMeSingleEntryDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("THE_RESIDENT", selectedResident)
                }
            }
        }
        /**
         * Also preloads a record and a history list. loadData overwrites both when the server
         * returns entries.
         */
        fun newInstance(selectedResident: PatientProfile?, data: RespondGetAboutMe.Record?, History: ArrayList<RespondGetAboutMe.Record>?): AboutMeSingleEntryDialog {
            return AboutMeSingleEntryDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("THE_RESIDENT", selectedResident)
                    putSerializable("THE_LISTDATA", data)

                    putSerializable("History", History)
                }
            }
        }
        /**
         * Used by show and in log lines. Because show passes it, the fragment's own tag, which the
         * history button passes on, has this value too.
         */
        var TAG = "AboutMeSingleEntryDialog"
        /**
         * Request code sent with the RECORD_AUDIO permission request.
         */
        private const val REQUEST_RECORD_AUDIO_PERMISSION = 200
        /**
         * Runs once when the class loads, before any dialog exists. It places Conscrypt first
         * among the security providers, so later JCA lookups that do not name a provider pick it
         * first.
         */
        init {
            Security.insertProviderAt(Conscrypt.newProvider(), 1)
        }
        // Requesting permission to RECORD_AUDIO
        private val PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Stops and drops any active recording when the dialog leaves the foreground, so no recording
     * continues in the background.
     */
    override fun onPause() {
        super.onPause()
        mAudioEmitter?.stop()
        mAudioEmitter = null
    }

    /**
     * Shuts down the speech client and stops speech output together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mSpeechClient.shutdown()
        MobiApplication.stopSpeak()
    }

    /**
     * Searches in order: this dialog's child fragments, then the fragments of the manager this
     * dialog was added to, then the direct parent fragment. It returns the first AboutMeListDialog
     * found, or null. saveData uses it only to set isRefresh.
     */
    fun getParent(): AboutMeListDialog? {
        val fragmentMgr: FragmentManager? = childFragmentManager
        val fragments = fragmentMgr?.fragments
        if (fragments != null) {
            for (f in fragments) {
                if (f is AboutMeListDialog) {
                    return f
                }
            }
        }
        var fragmentMgr1: FragmentManager? = fragmentManager
        if (fragmentMgr1 != null) {
            val fragments1 = fragmentMgr1.getFragments()
            if (fragments1 != null) {
                for (f in fragments1) {
                    if (f is AboutMeListDialog) {
                        return f
                    }
                }
            }
        }
        return if (parentFragment is AboutMeListDialog) parentFragment as AboutMeListDialog else null
    }
}
