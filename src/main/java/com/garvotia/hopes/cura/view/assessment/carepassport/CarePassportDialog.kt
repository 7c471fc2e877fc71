/*
 * Shows one resident's care passport as a paged PDF inside a full-screen bottom sheet, with a
 * header of resident details and buttons for printing and exporting. newInstance puts the resident
 * into the arguments bundle. onViewCreated reads it back, sets the button states from permissions,
 * wires the listeners, fills the header and starts loadData. loadData asks the server for the file
 * list, and downloadDocument fetches each returned URL to a local file that bindData hands to the
 * PDF viewer. The asynchronous callbacks return early once the fragment is no longer added, and
 * showLoading and hideLoading swap the viewer and the progress views around each stage.
 */
package com.garvotia.hopes.cura.view.assessment.carepassport

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.airbnb.lottie.LottieAnimationView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.NetworkHelper
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.DownloadFileHelper
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.cura.common.view.pdfviewer.adapter.PdfScale
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetCarePassortFile
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetCarePassortFile
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.videocall.SelectCareGiverDialog

import java.io.File

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * All view wiring waits for onViewCreated because handlePermission, init and bindHeader reach
 * their widgets through requireView, which throws before a view exists.
 */
class CarePassportDialog : FullScreenBottomSheetDialog() {
    /**
     * Inside the class, an unqualified TAG resolves to this instance property rather than the
     * companion one, so show and downloadDocument pass the simple class name.
     */
    var TAG: String? = CarePassportDialog::class.simpleName

    /**
     * Assigned in onAttach only when the parent fragment implements CallBack; with any other host
     * it stays null.
     */
    var callBack: CallBack? = null
    /**
     * Starts false and is only ever set to true by handlePermission; the save click handler reads
     * it at click time.
     */
    var hasPermission = false
    /**
     * Filled by restoreValue from the arguments, and null when no bundle or no resident was
     * supplied.
     */
    var theResident: PatientProfile? = null

    /**
     * Contract a parent fragment implements to be kept as callBack.
     */
    interface CallBack {
        fun onReload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The type check runs before the cast, so only a matching parent is stored and any
            // other parent leaves callBack untouched.
            if (parentFragment is CallBack) {
                callBack = parentFragment as CallBack?
            }
        } catch (e: ClassCastException) {
            Log.d(
                SelectCareGiverDialog.TAG,
                "Parent class must implement ${CarePassportDialog.TAG}.CallBack"
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_care_passport, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // restoreValue must run first because bindHeader and loadData both read theResident.
        restoreValue(savedInstanceState)
        handlePermission()
        init()
        bindHeader()
        // The first fetch runs as soon as the view is ready, with the NHS-number flag taken from
        // the checkbox's initial state.
        loadData(true)

    }

    override fun onDismiss(dialog: DialogInterface) {
        // Resets the host activity's title when the sheet closes, but only if that host is a
        // MobiFragmentActivity.
        if (activity is MobiFragmentActivity) {
            (activity as MobiFragmentActivity?)!!.title = "Forms"
        }
        super.onDismiss(dialog)
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Reads the resident under the "THE_RESIDENT" key, the same key newInstance writes.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        if (arguments != null)
            theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
    }

    fun handlePermission() {
        // Having either add or edit rights on the care passport menu is enough to grant
        // permission.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_CARE_PASSPORT") || PermissionHelper.ResidentMenuCanEdit("TABL_R_CARE_PASSPORT")
        )
            hasPermission = true

        // Enables or disables the clear and save buttons according to hasPermission.
        KtCommonUtils.ToggleMaterialRedButtonEnableState(requireView().findViewById(R.id.clear), hasPermission, true)
        KtCommonUtils.ToggleMaterialBlueButtonEnableState(requireView().findViewById(R.id.save), hasPermission, true)
    }

    fun init() {

        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener { v: View? -> dismiss() }
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.closeForm)?.setOnClickListener { v: View? -> dismiss() }
        // Without permission, tapping save only shows the permission-denied alert.
        requireView().findViewById<ExtendedFloatingActionButton>(R.id.save)?.setOnClickListener {
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext())
            }
        }
        // Steps back one page and stops at zero, so page 3 goes to 2 and page 0 stays at 0.
        requireView().findViewById<ImageView>(R.id.left).setOnClickListener {
            if (requireView().findViewById<View>(R.id.pdfViewPager) != null) {
                val page =
                    if (requireView().findViewById<PDFView>(R.id.pdfViewPager).currentPage != 0) requireView().findViewById<PDFView>(
                        R.id.pdfViewPager
                    ).currentPage - 1 else 0
                requireView().findViewById<PDFView>(R.id.pdfViewPager).jumpTo(page, true)
            }
        }
        // Steps forward one page, so with five pages page 2 goes to 3.
        requireView().findViewById<ImageButton>(R.id.right).setOnClickListener {
            val position =
                if (requireView().findViewById<PDFView>(R.id.pdfViewPager).currentPage < requireView().findViewById<PDFView>(
                        R.id.pdfViewPager
                    ).pageCount
                ) requireView().findViewById<PDFView>(R.id.pdfViewPager).currentPage + 1 else requireView().findViewById<PDFView>(
                    R.id.pdfViewPager
                ).pageCount
            requireView().findViewById<PDFView>(R.id.pdfViewPager).jumpTo(position, true)
        }

        // Any change to the checkbox refetches the document, because its state becomes the "Y"/"N"
        // flag sent in loadData.
        requireView().findViewById<CheckBox>(R.id.enableFullNHSNumber)?.setOnCheckedChangeListener { buttonView, isChecked ->
            loadData(true)
        }

        // Each print or export action first shows the same consent confirmation and calls
        // CarePassportHelper only when the user accepts; printing passes true as the extra
        // argument.
        requireView().findViewById<ImageView>(R.id.printPDF)?.setOnClickListener {
            KtCommonUtils.showConfirmDialog(requireContext(), getString(R.string.title_consent), getString(R.string.cosent_file_export), DialogInterface.OnClickListener { dialogInterface, i ->
                CarePassportHelper.loadPDFFile(this@CarePassportDialog, true)
            })
        }

        requireView().findViewById<ImageView>(R.id.exportExcel)?.setOnClickListener {
            KtCommonUtils.showConfirmDialog(requireContext(), getString(R.string.title_consent), getString(R.string.cosent_file_export), DialogInterface.OnClickListener { dialogInterface, i ->
                CarePassportHelper.loadExcelFile(this@CarePassportDialog)
            })
        }

        requireView().findViewById<ImageView>(R.id.exportPDF)?.setOnClickListener {
            KtCommonUtils.showConfirmDialog(requireContext(), getString(R.string.title_consent), getString(R.string.cosent_file_export), DialogInterface.OnClickListener { dialogInterface, i ->
                CarePassportHelper.loadPDFFile(this@CarePassportDialog)
            })
        }

        requireView().findViewById<ImageView>(R.id.exportWord)?.setOnClickListener {
            KtCommonUtils.showConfirmDialog(requireContext(), getString(R.string.title_consent), getString(R.string.cosent_file_export), DialogInterface.OnClickListener { dialogInterface, i ->
                CarePassportHelper.loadWordFile(this@CarePassportDialog)
            })
        }
    }

    /**
     * With a screen 1080 pixels wide, this gives scale 1.4 centred at x 540 and y 0; a context
     * that is not an Activity gives centre x 0.
     */
    private fun getPdfScale(): PdfScale {
        val scale = PdfScale()
        scale.setScale(1.4f)
        scale.setCenterX((getScreenWidth(context) / 2).toFloat())
        scale.setCenterY(0f)
        return scale
    }

    /**
     * Returns 0 unless ctx is an Activity, because the display metrics are read through its window
     * manager.
     */
    fun getScreenWidth(ctx: Context?): Int {
        var screenWidth = 0
        if (ctx is Activity) {
            val metrics = DisplayMetrics()
            ctx.windowManager.defaultDisplay.getMetrics(metrics)
            screenWidth = metrics.widthPixels
        }
        return screenWidth
    }

    fun bindHeader() {
        // A resident on the critical list gets a maroon border, and everyone else, including a
        // null resident, gets blue.
        if (theResident != null && theResident!!.isInCriticalList) {
            requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.maroon)
        } else requireView().findViewById<RelativeLayout>(R.id.rlResidentNotificationBorder)?.setBackgroundResource(R.color.hopes_blue)

        val patientPhotoView = requireView().findViewById<ImageView>(R.id.abPatientPhoto)
        if (patientPhotoView != null) {
            // The placeholder shows at once, and the encrypted photo is loaded 300 ms later on the
            // image-download pool.
            patientPhotoView.setImageResource(R.drawable.imageplaceholderperson)
            patientPhotoView.postDelayed({
                // The delayed runnable can run after the sheet is gone, so it checks isAdded
                // before requireContext and skips residents without a photo.
                if (isAdded && !CommonFunctions.isNullOrEmpty(theResident?.patientPhoto)) {
                    val image= LoadEncryptedImage(requireContext(), theResident!!.patientPhoto, patientPhotoView)
                    image.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
                }
            }, 300)
        }

        requireView().findViewById<TextView>(R.id.txtPatientName)?.text = CommonFunctions.convertToString(theResident?.patientName)
        requireView().findViewById<TextView>(R.id.txtPatientId)?.let {
            // The NRIC number and the "ID No: " label are defaults, each replaced by IDNumber or
            // IDLabel when those are not blank.
            var idNumberText = CommonFunctions.convertToString(theResident?.nricNumber)
            var idLabel = "ID No: "

            // theResident must be non-null here, because the !! throws otherwise.
            if (!Strings.isEmptyOrWhitespace(theResident!!.IDLabel)) {
                idLabel = theResident!!.IDLabel
            }
            if (!Strings.isEmptyOrWhitespace(theResident!!.IDNumber)) {
                idNumberText = theResident!!.IDNumber
            }

            // A blank date of birth leaves the line ending in "DOB: " with nothing after it.
            val dob = if (!Strings.isEmptyOrWhitespace(theResident!!.patientDOB))
                CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(theResident!!.patientDOB), CommonFunctions.getUserDateFormat()) else ""

            it.setText("${idLabel}${idNumberText}   DOB: $dob")
        }
        requireView().findViewById<LinearLayout>(R.id.actionItemsLayout)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.actionRefresh)?.setOnClickListener {
            // The offline copy is cleared only when the device is online; loadData runs either
            // way.
            if (NetworkHelper.isOnline(requireContext())){
                CarePassportHelper.clearOfflineFile()
            }
            loadData(true)
        }
    }


    /**
     * pdfLayout becomes INVISIBLE and keeps its space, while the viewer is GONE and the old page
     * label is cleared until onPageChange writes a new one.
     */
    fun showLoading() {
        requireView().findViewById<View>(R.id.actionRefresh)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.actionProgress)?.visibility = View.VISIBLE

        requireView().findViewById<View>(R.id.pdfLayout)?.visibility = View.INVISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.pdfViewPager)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.pageNumber)?.text = ""

    }

    /**
     * Reverses showLoading, except that the page label is left for onPageChange to fill.
     */
    fun hideLoading() {
        requireView().findViewById<View>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.actionProgress)?.visibility = View.GONE

        requireView().findViewById<View>(R.id.pdfLayout)?.visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.pdfViewPager)?.visibility = View.VISIBLE
    }

    /**
     * Swaps only the toolbar refresh and progress icons, so the PDF stays visible while an export
     * runs.
     */
    fun showExportLoading() {
        requireView().findViewById<View>(R.id.actionRefresh)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.actionProgress)?.visibility = View.VISIBLE
    }

    fun hideExportLoading() {
        requireView().findViewById<View>(R.id.actionRefresh)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.actionProgress)?.visibility = View.GONE
    }

    fun loadData(bForceLoad: Boolean) {
        showLoading()
        // Sends "Y" only when the checkbox exists and is checked; a missing checkbox counts as
        // "N".
        val showFullNHSNo = if (requireView().findViewById<CheckBox>(R.id.enableFullNHSNumber)?.isChecked == true) "Y" else "N"
        var call: Call<RespondGetCarePassortFile?>? = null
        val apiService = ApiClient.getClient(requireContext()).create(
                ApiInterface::class.java
        )
        if (apiService != null) {
            // The request carries the resident's reference number, the fixed "P" value and the
            // NHS-number flag.
            call = apiService.GetCarePassortFile(
                    RequestGetCarePassortFile(
                            requireContext(),
                            theResident?.patientReferenceNo,
                            "P",
                            showFullNHSNo
                    )
            )
        }
        call!!.enqueue(object : Callback<RespondGetCarePassortFile?> {
            override fun onResponse(
                    call: Call<RespondGetCarePassortFile?>,
                    response: Response<RespondGetCarePassortFile?>
            ) {
                // The response can arrive after dismissal, and requireView or requireContext would
                // then throw.
                if (!isAdded) {
                    return
                }
                hideLoading()
                // The file list is used only when the body, its status and the success flag are
                // all present; otherwise loading just ends without a message.
                if (response.body() != null && response.body()!!.status != null && response.body()!!.status!!.success) {
                    if (response.body()!!.result != null) {
                        val downloadFileList =
                                response.body()!!.result!!.downloadFileURL
                        // Each entry's urlPrint is downloaded under the same local name,
                        // "CarePassport.pdf".
                        downloadFileList?.forEach { file ->
                            downloadDocument(CommonUtils.convertString(file.urlPrint), "CarePassport.pdf")
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RespondGetCarePassortFile?>, t: Throwable) {
                if (!isAdded) {
                    return
                }
                // A network failure ends loading and shows a short failure toast.
                hideLoading()
                Toast.makeText(
                        requireContext(),
                        R.string.failed_to_load_data,
                        Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    fun downloadDocument(fileURL: String?, fileName: String?) {
        // A null or empty URL returns before showLoading, so the state left by loadData's
        // hideLoading stays as it is.
        if (CommonFunctions.isNullOrEmpty(fileURL)) {
            return
        }

        // Loading shows again because loadData has already hidden it before the download starts.
        showLoading()
        // The URL and file name go to the task as its execute arguments, in that order.
        DownloadFileHelper(TAG, object : DownloadFileHelper.IFileDownloaderInterface {
            override fun downloadCompleted(activityIdentifier: String, downloadedFile: File) {
                if (!isAdded) {
                    return
                }
                hideLoading()
                // The viewer reloads from the absolute path of the downloaded file.
                bindData(downloadedFile.absolutePath)
            }

            override fun downloadFileFailed() {
                if (!isAdded) {
                    return
                }
                hideLoading()
                Toast.makeText(requireContext(), R.string.msg_failed_to_download_data, Toast.LENGTH_SHORT).show()
            }
        }, true).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                fileURL,
                fileName
        )
    }

    fun clear() {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Refetches after any permission result, whatever was granted or denied.
        loadData(true)
    }

    /**
     * Page changes report zero-based pages, so page 0 of 4 reads "Page 1/4"; after rendering, the
     * current page is fitted to the viewer's width.
     */
    fun bindData(localFilePath: String) {
        requireView().findViewById<PDFView>(R.id.pdfViewPager)?.fromFile(File(localFilePath))
                ?.enableSwipe(true)
                ?.swipeHorizontal(true)
                ?.enableDoubletap(true)
                ?.defaultPage(0)?.onPageChange{ page, pageCount ->
                    requireView().findViewById<TextView>(R.id.pageNumber).text = "Page ${page + 1}/$pageCount"
                }
                ?.onRender {
                    requireView().findViewById<PDFView>(R.id.pdfViewPager).fitToWidth(requireView().findViewById<PDFView>(R.id.pdfViewPager).currentPage)
                }
                ?.enableAnnotationRendering(false)
                ?.password(null)
                ?.scrollHandle(null)
                ?.enableAntialiasing(true)
                ?.spacing(0)
                ?.autoSpacing(true)
                ?.pageFitPolicy(FitPolicy.WIDTH)
                ?.fitEachPage(true)
                ?.pageSnap(true)
                ?.pageFling(true)
                ?.nightMode(false)
            ?.load()
    }

    /**
     * Returns the parent fragment only when it is a MobiFragment, otherwise null.
     */
    val parent: MobiFragment?
        get() = if (parentFragment is MobiFragment) parentFragment as MobiFragment else null

    companion object {
        /**
         * Referred to as CarePassportDialog.TAG in onAttach's log message.
         */
        var TAG = "CarePassportDialog"
        @JvmStatic
        fun newInstance(theResident: PatientProfile?): CarePassportDialog {
            val fragment = CarePassportDialog()
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)
            fragment.arguments = args
            return fragment
        }
    }
}
