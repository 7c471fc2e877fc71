package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.AlertContacts
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.AlertRoles
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.Category
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.InterventionPositions
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.ManagerReview
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.PersonInvolveStaffs
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.PostReviewComments
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.Role
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.Type
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2.UploadDocuments
import com.garvotia.hopes.cura.utils.CommonUtils
import java.io.File
import java.io.Serializable
import java.util.Calendar

// Binding of page 7, the uploaded documents and the review comments of the incident report form,
// plus lookups of display names by id.
object IncidentReport2Helper: Serializable {

    private val TAG = IncidentReport2Helper::class.java.simpleName
    fun bindPage7(f: IncidentReport2EntryFragment)
    {
        // Creates managerReview so later code can read and write its fields without a null check
        // on the review itself.
        if(f.record?.managerReview==null)
        {
            f.record?.managerReview= ManagerReview()
        }
        // The sign button stays visible only until someone has completed the form. INVISIBLE keeps
        // its layout space.
        if(Strings.isEmptyOrWhitespace(f.record?.completedBy))
        {
            f.requireView().findViewById<Button>(R.id.signCompleteBy)?.visibility = View.VISIBLE
        }
        else
        {
            f.requireView().findViewById<Button>(R.id.signCompleteBy)?.visibility=View.INVISIBLE
            val signDate = CommonUtils.convertServertoClientDateTimeStr(f.record?.completedDate)
            // trimIndent removes the shared indentation and the blank first and last lines,
            // leaving two lines: the name, then the date.
            f.requireView().findViewById<TextView>(R.id.loginByCompleteForm)?.setText("""
                                        ${f.record?.completedBy}
                                        $signDate
                                        """.trimIndent())
        }
        // record must be non-null here, because the !! calls throw otherwise.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.requireView().findViewById<Button>(R.id.signCompleteBy),f.record?.isEnable()!!,f.record?.isEnable()!!)
        f.requireView().findViewById<Button>(R.id.signCompleteBy)?.setOnClickListener {
            if(!isValidRecord(f))
            {
                return@setOnClickListener
            }
            // Exactly one sign flag is true, so the signature result is routed to the
            // complete-form TextView.
            f.selectedLoginBy=f.requireView().findViewById<TextView>(R.id.loginByCompleteForm)
            f.signStaff=false
            f.signCompleteIncidentForm=true
            f.signCQC=false
            f.signManager=false
            showSignDialog(f,f.requestCodeWritePermission,f.SIGN_DIALOG)
        }

        // The manager review section is always hidden on this page.
        f.requireView().findViewById<LinearLayout>(R.id.managerReviewLayout)?.visibility = View.GONE
    }
    /**
     * Checks run in order and stop at the first failure, which shows its own toast. A
     * reviewManager of 0 or less counts as not selected, and a null reviewManager throws.
     */
    fun isValidManagerReview(f: IncidentReport2EntryFragment): Boolean {
        if (!isValidRecord(f)) {
            return false
        } else if (f.record?.managerReview?.reviewManager!! <= 0) {
            Toast.makeText(
                f.requireContext(),
                R.string.pls_select_review_manager,
                Toast.LENGTH_SHORT
            ).show()
            return false
        } else if (Strings.isEmptyOrWhitespace(f.record?.managerReview?.reviewDate)) {
            Toast.makeText(
                f.requireContext(),
                R.string.pls_select_date_of_review,
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }

    fun bindUploadDocumentLayout(f: IncidentReport2EntryFragment)
    {
        f.requireView().findViewById<Button>(R.id.addDocument)?.setOnClickListener {
            // incidentReportID must be non-null when the button is clicked.
            UploadDocumentDialog.newInstance(f.theResident,f.record?.incidentReportID!!).show(f.childFragmentManager)
        }
        // Clearing first keeps repeated binding from duplicating rows.
        f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDocument)?.removeAllViews()
        f.record?.uploadDocuments?.let {
            it.forEach {item->
                val childLayout = f.layoutInflater.inflate(R.layout.item_incident_report2_document,null)
                f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDocument)?.addView(childLayout)
                bindUploadDocumentItem(f,childLayout,item)
            }
        }
    }

    fun bindUploadDocumentItem(f: IncidentReport2EntryFragment,v: View,it: UploadDocuments)
    {
        val openDocument = v.findViewById<LinearLayout>(R.id.openDocument)
        val document = v.findViewById<TextView>(R.id.document)
        val updatedBy = v.findViewById<TextView>(R.id.updatedBy)
        val updatedDate = v.findViewById<TextView>(R.id.updatedDate)
        val remove = v.findViewById<FloatingActionButton>(R.id.remove)
        document?.text = CommonUtils.convertString(it.uploadDocument)
        updatedBy?.text = CommonUtils.convertString(it.updatedBy)
        updatedDate?.text = CommonUtils.convertServertoClientDateTimeStr(it.updatedDate)
        openDocument?.setOnClickListener { _ ->
            Toast.makeText(f.requireContext(),R.string.msg_downloading_file,Toast.LENGTH_SHORT).show()
            // Uses the thread pool executor so several downloads can run in parallel. The
            // arguments are the URL and then the file name.
            DownloadFileHelper(DownloadFileHelper.TAG,IncidentReportDocumentDownloader(f),true).
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, it.uploadDocumentURL, it.uploadDocument)
        }
        // Deletion happens only after the user confirms.
        remove?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireContext(),f.getString(R.string.confirmmessage_delete)) { dialog, _ ->
                dialog.dismiss()
                f.deleteDocument(it.uploadDocumentID)
            }
        }
    }

    fun bindReviewCommentLayout(f: IncidentReport2EntryFragment)
    {
        f.requireView().findViewById<Button>(R.id.addReview)?.setOnClickListener {
            CommentDialog.newInstance(f.theResident,PostReviewComments().apply {
                // The id is turned into a String by concatenation, e.g. 42 becomes "42". A null
                // record gives "null".
                incidentReportID=""+f.record?.incidentReportID
                patientReferenceNo=f.theResident?.patientReferenceNo
            }).show(f.childFragmentManager)
        }
        f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutReview)?.removeAllViews()
        f.record?.postReviewComments?.let {
            it.forEach {item->
                val childLayout = f.layoutInflater.inflate(R.layout.item_incident_report2_review,null)
                f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutReview)?.addView(childLayout)
                bindReviewCommentItem(f,childLayout,item)
            }
        }
    }

    fun bindReviewCommentItem(f: IncidentReport2EntryFragment,v: View,it: PostReviewComments)
    {
        val comments = v.findViewById<TextView>(R.id.comments)
        val updatedBy = v.findViewById<TextView>(R.id.updatedBy)
        val updatedDate = v.findViewById<TextView>(R.id.updatedDate)
        val remove = v.findViewById<FloatingActionButton>(R.id.remove)
        val edit = v.findViewById<FloatingActionButton>(R.id.edit)
        comments?.text = CommonUtils.convertString(it.comment)
        updatedBy?.text = CommonUtils.convertString(it.updatedBy)
        updatedDate?.text = CommonUtils.convertServertoClientDateTimeStr(it.updatedDate)
        edit?.setOnClickListener { _ ->
            CommentDialog.newInstance(f.theResident,it.apply {
                incidentReportID=""+f.record?.incidentReportID
                patientReferenceNo=f.theResident?.patientReferenceNo
            }).show(f.childFragmentManager)
        }
        remove?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireContext(),f.getString(R.string.confirmmessage_delete)) { dialog, _ ->
                dialog.dismiss()
                f.deleteComment(it.commentID)
            }
        }
    }

    /**
     * All lookups below scan linearly and return the first match. They return an empty string when
     * the list is null or nothing matches.
     */
    fun getStaffFullName(staffs:PersonInvolveStaffs?, integer: Int?):String
    {
        staffs?.userList?.forEach {
            if(it.userID==integer)
            {
                return CommonUtils.convertString(it.userDisplayName)
            }
        }
        return ""
    }
    fun getRoleName(list:ArrayList<Role>?, integer: Int?):String
    {
        list?.forEach {
            if(it.roleID==integer)
            {
                return CommonUtils.convertString(it.roleName)
            }
        }
        return ""
    }
    fun getIncidentRefNo(f: IncidentReport2EntryFragment,code:String?):String
    {
        f.workFlowMappingList?.forEach {
            if(CommonUtils.isStringSame(code,it.categoryCode))
            {
                // Joins prefix and running number directly, e.g. prefix "IR" with 15 gives "IR15".
                return it.prefix+(it.runningNumber)
            }
        }
        return ""
    }
    fun getCategoryName(list:ArrayList<Category>?, integer: Int?):String
    {
        list?.forEach {
            if(integer==it.incidentCategoryID)
            {
                return CommonUtils.convertString(it.incidentCategoryName)
            }
        }
        return ""
    }
    fun getTypeName(list:ArrayList<Type>?, incidentTypeCode: String?):String
    {
        list?.forEach {
            // Kotlin == on Strings compares content, and two nulls are equal.
            if(incidentTypeCode==(it.incidentTypeCode))
            {
                return CommonUtils.convertString(it.incidentTypeName)
            }
        }
        return ""
    }
    fun getAlertRoleName(list:ArrayList<AlertRoles>?, integer: Int?):String
    {
        list?.forEach {
            if(integer==it.alertRoleID)
            {
                return CommonUtils.convertString(it.name)
            }
        }
        return ""
    }
    fun getContactMethodName(list:ArrayList<AlertContacts>?, integer: Int?):String
    {
        list?.forEach {
            if(integer==it.alertContactID)
            {
                return CommonUtils.convertString(it.name)
            }
        }
        return ""
    }
    fun getInterventionPositionName(list:ArrayList<InterventionPositions>?, integer: Int?):String
    {
        list?.forEach {
            if(integer==(it.interventionPositionID))
            {
                return CommonUtils.convertString(it.name)
            }
        }
        return ""
    }

    /**
     * Shows a signature in a dialog. Only one image source is used, in this order: a local file
     * path (tag_id_5), then an encrypted path (tag_id_6), then a Bitmap (tag_id_7).
     */
    fun showSignImage(context: Context,layoutInflater: LayoutInflater,
                      commentImg: View
    )
    {
        val itemDialog = AlertDialog.Builder(context)
        val itemView = layoutInflater.inflate(R.layout.common_sign_image, null)
        itemDialog.setView(itemView)
        itemDialog.setCancelable(true)
        // The dialog is shown before the image is set. The views are kept by reference, so setting
        // them afterwards, or from the async loader, still updates the open dialog.
        itemDialog.show()
        val showImage = itemView.findViewById<ImageView>(R.id.showImage)
        val infoTxt = itemView.findViewById<TextView>(R.id.info)
        // The "name at date" line appears only when both tags are set. tag_id_2 must hold a String
        // and tag_id_3 a Calendar, or the casts below throw outside any try block.
        if(commentImg.getTag(R.string.tag_id_2)!=null && commentImg.getTag(R.string.tag_id_3)!=null)
        {
            val name=commentImg.getTag(R.string.tag_id_2) as String
            val datetime = commentImg.getTag(R.string.tag_id_3) as Calendar
            val info= "$name at "+CommonUtils.getFormattedDate(datetime,CommonFunctions.getUserDateTimeFormat())
            infoTxt.text=info
            infoTxt.visibility=View.VISIBLE
        }
        if(commentImg.getTag(R.string.tag_id_5)!=null)
        {

            try {
                val imgPath=commentImg.getTag(R.string.tag_id_5) as String
                val imgFile = File(imgPath)
                // A missing file leaves the image empty. Decode errors are only logged.
                if (imgFile.exists()) {
                    val myBitmap = BitmapFactory.decodeFile(imgFile.absolutePath )
                    showImage.setImageBitmap(myBitmap)
                    showImage.scaleType=ImageView.ScaleType.FIT_XY
                }
            } catch (e: Exception) {
                Log.d(TAG,e.message,e)
            }
        }
        else if(commentImg.getTag(R.string.tag_id_6)!=null)
        {
            try
            {
                val imgEncryptedPath = commentImg.getTag(R.string.tag_id_6) as String
                val mLoadEncryptedImage =
                    LoadEncryptedImage(
                        context,
                        imgEncryptedPath,
                        showImage
                    )
                mLoadEncryptedImage.isDocument = true
                mLoadEncryptedImage.showDefaultProfile = false
                mLoadEncryptedImage.isResizeImage = false
                mLoadEncryptedImage.loadFromImageCache(false)
                // The encrypted image loads off the main thread and fills showImage when done.
                mLoadEncryptedImage.executeOnExecutor(
                    MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR
                )
            }
            catch (e:Exception)
            {
                Log.d(TAG,e.message,e)
            }
        }
        else if(commentImg.getTag(R.string.tag_id_7)!=null)
        {
            try {
                val bitmapSign = commentImg.getTag(R.string.tag_id_7) as Bitmap
                showImage.setImageBitmap(bitmapSign)
                showImage.scaleType=ImageView.ScaleType.FIT_XY
            } catch (e: Exception) {
                Log.d(TAG,e.message,e)
            }

        }


    }


}
