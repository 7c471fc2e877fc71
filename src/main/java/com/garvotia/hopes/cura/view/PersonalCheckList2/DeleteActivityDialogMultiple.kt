/*
 * Shows a full-screen dialog that lists the history entries recorded for one day of a care
 * activity and lets the user delete one of them. newInstance stores the arguments, and onCreate
 * reads them back. onViewCreated wires the close button, clears the container and adds one content
 * block; its bindItem call moves serverTime to the selected date and starts loadHistory. When a
 * response with token 648 arrives, one row is added per entry, and each row's delete button opens
 * a confirmation box. Confirming hands the entry to the static callBack and closes the dialog a
 * second later, and any dismissal re-enables the parent's save button.
 */
package com.garvotia.hopes.cura.view.PersonalCheckList2

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.google.android.gms.common.util.Strings
import com.google.gson.Gson
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase
import com.garvotia.hopes.cura.model.webservicehelper.WSHPersonalCheckList2
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

import kotlin.jvm.JvmStatic

class DeleteActivityDialogMultiple : DialogFragment() {

    var theResident : PatientProfile? = null
    var logedInUser : ResponseLoginUser? = null
    /**
     * Replaced by the argument in onCreate, then changed in place by bindItem to the selected day.
     */
    var serverTime : Calendar = Calendar.getInstance()

    var selectedItem: SDMPersonalCheckList.DataContractDayList? = null
    var careActivityDetails: SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails? = null
    var selectedHistory: SDMPersonalCheckList.HistoryFrequency? = null
    val SIGN_DIALOG = 1
    private val ACTION_DELETEPCATWO = "ACTION_DELETEPCATWO"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before the arguments check, so it is set even when no arguments were supplied.
        logedInUser = SharedPreferenceUtils.getUserDetails(activity as Context?)

        if (arguments != null) {
            theResident =  arguments?.getSerializable("pref_key_user_token") as PatientProfile?
            serverTime  = arguments?.getSerializable("serverTime") as Calendar
            // The item must be non-null here or this cast throws, even though newInstance accepts
            // a nullable item.
            selectedItem = arguments?.getSerializable("item") as SDMPersonalCheckList.DataContractDayList
            careActivityDetails = arguments?.getSerializable("activityDetail") as SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails


        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is already attached when onViewCreated runs, so the non-null assertion holds
        // here.
        val btnSign = this.view!!.findViewById<Button>(R.id.close)
        btnSign?.let {
            it.setOnClickListener(View.OnClickListener {
                dismiss()
            })
        }


        // Clearing first means the container holds exactly the one block that bindView adds next.
        initItem()
        bindView()

    }

    override fun onResume() {
        super.onResume()
        // Sizing is applied in onResume because the dialog window exists by then. The window is
        // made non-cancelable, so back presses and outside touches do not close it; only the close
        // button or the delete flow do.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    fun initView(inflater: LayoutInflater): View {
        // Inflated with no parent, so the root's XML layout params are not applied; onResume sizes
        // the window instead.
        val loginView = inflater.inflate(R.layout.dialog_delete_activity_multiple, null, false)
        return loginView

    }

    fun initItem() {
        val dynamicLayout = view!!.findViewById<LinearLayout>(R.id.dynamicLayout)
        dynamicLayout?.removeAllViews()
    }

    fun bindView() {
        val view = layoutInflater.inflate(R.layout.item_delete_activity_content, null)
        val dynamicLayout = this.view!!.findViewById<LinearLayout?>(R.id.dynamicLayout)
        dynamicLayout?.addView(view)

        // Position 0 is passed, but bindItem does not read it.
        bindItem(view, 0)
    }

    fun bindItem(
        v: View,
        position: Int,
    ) {

        val dynamicLayoutHistory = v.findViewById<View>(R.id.dynamicLayoutHistory)
        val selectedItem = selectedItem!!
        val serverTime = serverTime
        // Calendar months are zero-based, so a server month of 3 is stored as 2. All three date
        // fields must be non-null or the assertions throw.
        serverTime[Calendar.YEAR] = selectedItem.year!!
        serverTime[Calendar.MONTH] = selectedItem.month!! - 1
        serverTime[Calendar.DAY_OF_MONTH] =selectedItem.Date!!

        // The one-based month goes to the service unchanged, unlike the Calendar above. The cast
        // throws if the history container is not a LinearLayout.
        loadHistory(dynamicLayoutHistory as LinearLayout, selectedItem.uiActivityItemID!!, selectedItem.year!!, selectedItem.month!!, selectedItem.Date!!)
    }

    fun loadHistory(dynamicLayoutHistory: LinearLayout?, uiActivityItemID: Int,  year:Int, month: Int, day: Int) {
        val wshPersonalCheckList = WSHPersonalCheckList2()
        wshPersonalCheckList.loadPatientPersonalCareActivityRecord2History(activity as Context?, object : JSONWebServiceInterface{
            override fun onJSONResponse(status: ResponseStatus?, response: String?, token: Int) {
                // The reply can arrive after the dialog has left its host, and layoutInflater and
                // views need an attached fragment.
                if (isAdded == false) return
                if (WSHBase.isResponseValid(status, response) == false) return
                // Only token 648 produces rows; responses with any other token are ignored.
                when (token) {
                    648 -> {


                        // Gson maps the raw JSON into the template. A null Result adds no rows.
                        val dataForm = Gson().fromJson<SDMPersonalCheckList.SDMGetPatientPersonalCareActivityRecord2History.ParserGetTemplate>(response,
                                SDMPersonalCheckList.SDMGetPatientPersonalCareActivityRecord2History.ParserGetTemplate::class.java)

                        dataForm?.let {
                            it.Result?.let {
                                it.forEach {



                                // Each entry gets its own inflated row, appended in the order of
                                // Result.
                                val view = layoutInflater.inflate(R.layout.dialog_delete_activity_item, null)
                                dynamicLayoutHistory?.addView(view)
                                view.findViewById<TextView>(R.id.time)?.text =  CommonUtils.convertString(CommonUtils.convertServerDateTimeStringToClientTimeString(it.DateTime))
                                view.findViewById<TextView>(R.id.remarks)?.text =  CommonUtils.convertString(it.Remark)

                                // SupportedBy holds comma-separated user ids, e.g. "12,15" splits
                                // into "12" and "15". Each id is matched against the loaded users
                                // by UserID, and every match adds its display name plus a comma.
                                // The text is set right after the loop, so it shows only names
                                // whose callbacks have already run by then.
                                if(Strings.isEmptyOrWhitespace(it.SupportedBy).not())
                                {
                                    val builder = StringBuilder()
                                    // Supported-by ids are comma separated; collect their display names
                                    it.SupportedBy.trim().split(",").toTypedArray().forEach { userId->
                                        MobiApplication.loadUsers(false) { data ->
                                            data?.forEach {
                                                if (it.UserID == CommonUtils.convertInteger(userId)) {
                                                    builder.append(it.UserDisplayName).append(",")
                                                }
                                            }
                                        }
                                    }


                                    view.findViewById<TextView>(R.id.txtSupportedBy)?.text =  CommonUtils.removeLastString(builder.toString(), ",")



                                }


                                // For example, 1 hour and 30 minutes give "1 Hrs, 30 Mins ".
                                view.findViewById<TextView>(R.id.timeTaken)?.text =   "${it.TimeTakenHours} Hrs, ${it.TimeTakenMinutes} Mins "
                                var witness: String? = ""
                                // The separator " , " is appended after every name, including the
                                // last; the next line trims the end with removeLastChar.
                                it.WitnessList?.forEach {
                                    witness = witness + MobiApplication.getUserDisplayName(it.Witness) +" , "
                                }
                                witness= KtCommonUtils.removeLastChar(witness!!, 2)
                                view.findViewById<TextView>(R.id.witness)?.text =  CommonUtils.convertString(witness)
                                view.findViewById<TextView>(R.id.createdBY)?.text =  CommonUtils.convertString(MobiApplication.getUserDisplayName(it.CreatedBy))
                                view.findViewById<TextView>(R.id.createdDate)?.text =  CommonUtils.convertString(MobiApplication.getUserDisplayName(it.UpdatedDateTime))

                                // The entry is stored as a tag on the button, and the click
                                // handler reads it back from the clicked view. The cast requires
                                // Result elements to be HistoryFrequency.
                                view.findViewById<ImageButton>(R.id.delete)?.apply {
                                    setTag(R.string.tag_data,it)
                                }?.setOnClickListener { v ->
                                    val item = v.getTag(R.string.tag_data) as SDMPersonalCheckList.HistoryFrequency
                                    // Cancelling only shows a toast, and the history dialog stays
                                    // open.
                                    showConfirmationDialog(view.context, "Are you sure you want to delete this item?",
                                        onConfirm = {
                                            deleteItem(item)
                                        },
                                        onCancel = {
                                            Toast.makeText(v.context, "Action canceled", Toast.LENGTH_SHORT).show()
                                        })




                                }
                                }

                            }
                        }
                    }
                }
            }

            override fun onJSONError(status: ResponseStatus?, token: Int, exception: MobiException?) {

            }

            override fun onJSONParse(token: Int, response: Response?) {

            }
        }, true, theResident, uiActivityItemID, year, month, day)

    }

    /**
     * The parent is notified only when careActivityDetails is set and a callBack is registered.
     * The dialog dismisses itself 1000 ms later either way, on the main thread, if it is still shown.
     */
    fun deleteItem(item : SDMPersonalCheckList.HistoryFrequency) {

        careActivityDetails?.let{
            // The parent is notified through the static callBack with the chosen entry and this
            // dialog's activity details.
            callBack?.onDeleteClicked(item, it)
        }

        // A new Timer is created for each delete. Its task runs on a background thread, which is
        // why the dismissal is posted to the UI thread below.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Code to be executed after the delay
                println("Executed after delay")
                // dismissAllowingStateLoss still works if the host's state was saved during the
                // delay. A null activity means nothing runs.
                activity?.runOnUiThread { if (isAdded) dismissAllowingStateLoss() }
            }
        }, 1000)
    }

    fun showConfirmationDialog(
        context: Context,
        message: String,
        onConfirm: () -> Unit,
        onCancel: () -> Unit = {}
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Confirmation")
        builder.setMessage(message)

        // Each button runs its callback before closing the confirmation box, so the delete starts
        // while the box is still showing.
        builder.setPositiveButton("OK") { dialog, _ ->
            onConfirm.invoke()
            dialog.dismiss()
        }

        builder.setNegativeButton("Cancel") { dialog, _ ->
            onCancel.invoke()
            dialog.dismiss()
        }

        builder.create()
        builder.show()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // If the host is not a PersonalCheckList2Fragment, getParent returns null and no button is
        // touched.
        getParent()?.btnSave?.isEnabled = true
        super.onDismiss(dialog)
    }

    /**
     * Implemented by whatever object is assigned to the companion's callBack, which receives the
     * deleted entry and the activity it belongs to.
     */
    interface CallBack {
        fun onDeleteClicked(item : SDMPersonalCheckList.HistoryFrequency, activityItem : SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails)
    }

    fun getParent(): PersonalCheckList2Fragment? {
        // The type check makes a different host return null instead of throwing
        // ClassCastException.
        return if (parentFragment is PersonalCheckList2Fragment) {
            parentFragment as PersonalCheckList2Fragment
        } else {
            null
        }
    }



    companion object {
        @JvmStatic
        val TAG = "DeleteActivityDialogMultiple"
        @JvmStatic
        var callBack : CallBack? = null
        @JvmStatic
        fun newInstance(residentDetails : PatientProfile?,  item: SDMPersonalCheckList.DataContractDayList?, serverTime: Calendar, activityDetails: SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails) =
            DeleteActivityDialogMultiple().apply {
                // These keys must match the ones read in onCreate, and the values must be
                // Serializable to go into the Bundle.
                arguments = Bundle().apply {
                    putSerializable("pref_key_user_token", residentDetails)
                    putSerializable("item", item)
                    putSerializable("serverTime", serverTime)
                    putSerializable("activityDetail", activityDetails)
                }
            }
    }
}
