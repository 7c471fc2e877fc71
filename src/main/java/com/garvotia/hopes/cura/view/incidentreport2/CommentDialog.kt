/*
 * Lets the user edit one post-review comment of an incident report in a full-screen bottom sheet
 * and save it through the web service. newInstance puts the resident and comment record into the
 * arguments, and onViewCreated reads them back before init wires up the close button, the text
 * field and the save button. Each edit is written into data at once, so isValidData and saveData
 * read the comment from data, not from the view. A save whose result is above zero shows a toast,
 * closes the dialog after a delay and asks the parent fragment to refresh.
 */
package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceKotlin
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils

class CommentDialog : FullScreenBottomSheetDialog()
{
    /**
     * Set only from the arguments in restoreValue; not read anywhere else in this class.
     */
    var theResident : PatientProfile? = null
    /**
     * Comment record being edited; the text watcher writes into it and the save request is built
     * from it.
     */
    var data : SDMIncidentReport2.PostReviewComments? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_incident_report2_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before init, because init fills the text field from data.
        restoreValue(savedInstanceState)
        init()
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    /**
     * Reads both fields from the arguments set by newInstance; if there are no arguments, both
     * stay null.
     */
    private fun restoreValue(savedInstanceState: Bundle?) {
        arguments?.let { args ->
            theResident = args.getSerializable(PARAM_RESIDENT) as PatientProfile?
            data = args.getSerializable(PARAM_DATA) as SDMIncidentReport2.PostReviewComments?
        }
    }

    fun init() {
        requireView().findViewById<ImageView>(R.id.close)?.apply {
            setOnClickListener {
                dismiss()
            }
        }
        requireView().findViewById<EditText>(R.id.edtComment)?.apply {
            setText(CommonUtils.convertString(data?.comment))
        }
        requireView().findViewById<EditText>(R.id.edtComment)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // When data is null, typed text is kept nowhere, so isValidData then sees a
                    // null comment and blocks the save.
                    data?.let {
                        it.comment = requireView().findViewById<EditText>(R.id.edtComment)?.text.toString()
                    }
                }
            })
        }

        requireView().findViewById<ExtendedFloatingActionButton>(R.id.save)?.apply {
            setOnClickListener {
                if (isValidData()) {
                    saveData()
                }
            }
        }
    }

    /**
     * A blank or whitespace-only comment such as "   " shows a toast and returns false; any other
     * text passes.
     */
    fun isValidData() : Boolean {
        var isValid = true
        if (Strings.isEmptyOrWhitespace(data?.comment)) {
            Toast.makeText(requireContext(), R.string.pls_enter_post_review_comments, Toast.LENGTH_SHORT).show()
            isValid = false
        }
        return isValid
    }

    /**
     * Only called after isValidData passes, so the comment sent is not blank.
     */
    fun saveData() {
        var form = SDMIncidentReport2.SDMIncidentReport2SaveComment(requireContext())
        form.incidentReportID = data?.incidentReportID
        form.patientReferenceNo = data?.patientReferenceNo
        // String concatenation turns the numeric id into text, e.g. 12 becomes "12".
        form.reviewCommentID = "" + data?.commentID
        form.comment = data?.comment

        // 641 is the request token of the save-comment call
        JSONWebServiceKotlin.doSaveComment(
            641,
            object :
                JSONWebServiceInterface {
                override fun onJSONResponse(
                    status: ResponseStatus?,
                    response: String?,
                    token: Int
                ) {
                    // The reply can arrive after the dialog has been removed; returning early
                    // avoids toasting on, or refreshing from, a detached fragment.
                    if (!isAdded) return
                    if (status?.isSuccess == true) {
                        when (token) {
                            641 -> {
                                val result = Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong::class.java)
                                // Only a result above zero counts as saved; zero or a negative
                                // value shows the failure toast and leaves the dialog open.
                                when (result.Result > 0) {
                                    true -> {
                                        AppUtils.showToastTransactionStatusMessage(activity as Context?, "Saved Successfully.")
                                        delayDismiss()
                                        // The parent refreshes so the saved comment appears there;
                                        // nothing happens if the parent is another type.
                                        getParent()?.refresh()
                                    }
                                    false -> {
                                        AppUtils.showToastTransactionStatusMessage(activity as Context?, "Failed to save the data, Please try again.")
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-success status gives the same message as a transport error, so the
                        // user can retry.
                        AppUtils.showToastTransactionStatusMessage(activity as Context?, "Failed to save the data, Please try again.")
                    }
                }

                override fun onJSONError(status: ResponseStatus?, token: Int, exception: MobiException?) {
                    if (!isAdded) return
                    AppUtils.showToastTransactionStatusMessage(activity as Context?, "Failed to save the data, Please try again.")
                }

                // Parsing is done in onJSONResponse, so this callback does nothing.
                override fun onJSONParse(token: Int, response: Response?) {
                }
            }, form)
    }

    /**
     * Returns null when the dialog was not shown from an IncidentReport2EntryFragment's child
     * manager.
     */
    fun getParent() : IncidentReport2EntryFragment? {
        return parentFragment as? IncidentReport2EntryFragment
    }

    companion object {

        val TAG = "CommentDialog"
        val PARAM_RESIDENT = "PARAM_RESIDENT"

        val PARAM_DATA = "PARAM_DATA"

        /**
         * Callers should create the dialog here, because restoreValue reads the fields only from
         * these arguments.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            data: SDMIncidentReport2.PostReviewComments?
        ): CommentDialog {
            return CommentDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(PARAM_RESIDENT, theResident)
                    putSerializable(PARAM_DATA, data)
                }
            }
        }
    }
}
