/*
 * Shows one checklist activity for a single day in a full-screen dialog and lets the user pick a
 * time, a remark, up to three witnesses and supporting users, then saves one history record
 * through the web service. onCreate reads the bundle that newInstance built, and onViewCreated
 * wires the buttons and calls bindView. bindView fills the header, chooses the witness rows from
 * uiWitnessRequired and starts loadHistory, which appends the past records. A witness picked in
 * SignDialog comes back through onActivityResult, keyed by the witnessSelection field that was set
 * just before that dialog opened. saveData builds the request, and saveCallBack restores the
 * buttons, then dismisses and notifies the static callBack on success.
 */
package com.garvotia.hopes.cura.view.PersonalCheckList2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.signdialog.SignDialog
import com.garvotia.cura.common.view.Dialog_SelectUsersAndAllGroups
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.json.webservice.JSONWebService
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.json.response.ResponseStatus
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase
import com.garvotia.hopes.cura.model.webservicehelper.WSHPersonalCheckList2
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.dashboard.LinkOpener

import java.util.Calendar

/**
 * Dialog whose resident, day data and read-only flag come from the arguments bundle, while the
 * chosen time, remark and witness ids are held only in instance fields.
 */
@Deprecated(message = "still use but only for read only history view.")
class AddActivityDialog : DialogFragment() {
    /**
     * Implemented by the host and called from saveCallBack right after a successful save dismisses
     * the dialog.
     */
    interface CallBack {
        fun onDataSaved()
    }
    /**
     * Holds the TAG and a single static callback that every instance of this dialog shares.
     */
    companion object {
        @JvmStatic
        val TAG: String = "AddActivityDialog"
        /**
         * Static, so whoever assigns it last gets the save notification from any instance, and it
         * stays set until it is replaced.
         */
        @JvmStatic
        var callBack: CallBack? = null

        /**
         * Two-argument factory: "readOnly" is not put in the bundle, so getBoolean in onCreate
         * yields false and the dialog is editable.
         */
        @JvmStatic
        fun newInstance( theResident: PatientProfile?, data: SDMPersonalCheckList.DataContractDayList?): AddActivityDialog {
            val f = AddActivityDialog()
            val args = Bundle()
            // The resident is stored under "pref_key_user_token", and onCreate reads it back with
            // the same key, so the two must change together.
            args.putSerializable("pref_key_user_token", theResident)
            args.putSerializable("data", data)
            f.arguments = args
            return f
        }
        /**
         * Builds the same bundle as the other factory and adds the readOnly flag that onCreate
         * reads.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            data: SDMPersonalCheckList.DataContractDayList?,
            readOnly: Boolean
        ): AddActivityDialog {
            val f = AddActivityDialog()
            val args = Bundle()
            args.putSerializable("pref_key_user_token", theResident)
            args.putSerializable("data", data)
            args.putBoolean("readOnly", readOnly)
            f.arguments = args
            return f
        }
    }

    /**
     * Request code given to setTargetFragment, so onActivityResult handles only results coming
     * back from SignDialog.
     */
    val SIGN_DIALOG = 1
    var theResident: PatientProfile? = null
    var data: SDMPersonalCheckList.DataContractDayList? = null
    /**
     * Collects the new entry while the user edits: DateTime from bindView and the time picker,
     * Remark from the text watcher, and WitnessList rebuilt in saveData.
     */
    var saveData: SDMPersonalCheckList.HistoryFrequency? = null
    /**
     * Used by isValidWitness to refuse the current user as a witness, and by saveData as
     * CreatedBy.
     */
    var logedInUser: ResponseLoginUser? = null
    var readOnly = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the arguments are absent, data stays null and the !! reads in bindView throw.
        arguments?.let {
            theResident = it.getSerializable("pref_key_user_token") as PatientProfile?
            data = it.getSerializable("data") as SDMPersonalCheckList.DataContractDayList?
            if (data?.HistoryFrequencyList == null)
                data?.HistoryFrequencyList = arrayListOf()
            readOnly = it.getBoolean("readOnly")
        }
        // A fresh record is made on each onCreate, and its empty witness list is what saveData
        // clears and refills.
        saveData = SDMPersonalCheckList.HistoryFrequency()
        saveData?.WitnessList= arrayListOf()
        // Read once here from shared preferences, before any witness check or save needs it.
        logedInUser= SharedPreferenceUtils.getUserDetails(activity)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):View? {
        val rootView: View = initView(inflater)
        return rootView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cancel only dismisses the dialog, so any unsaved input is dropped.
        requireView().findViewById<AppCompatButton>(R.id.cancel)?.setOnClickListener {
            dismiss()
        }
        // Every click runs isValidData first, and saveData runs only when it returns true.
        requireView().findViewById<AppCompatButton>(R.id.save)?.setOnClickListener {
            if (isValidData()) {
                saveData()
            }
        }
        bindView(view)
        // Runs after bindView, so the time button that bindView set up is disabled and the entry
        // area hidden, leaving the header and the loaded history in view.
        if (readOnly) {
            CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.time),false,false)
            requireView().findViewById<AppCompatButton>(R.id.save)?.visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.entryLayout)?.visibility = View.GONE
        }

        // Casts the host to MobiFragmentActivity, so a host of any other type makes this click
        // throw ClassCastException.
        view.findViewById<View>(R.id.ivDailyCareChartLink)?.setOnClickListener({
            LinkOpener.openField(requireContext() , (requireActivity() as MobiFragmentActivity),theResident, "TABL_R_DAILYREPORT")
            })


    }

    /**
     * Runs on every resume, so the full-screen size, centering and non-cancelable state are
     * applied again each time the dialog comes back to the foreground; back presses and outside
     * taps do not close it.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    fun initView(inflater: LayoutInflater): View {
        // Inflated with no parent, so the dialog's final size comes from the setLayout call in
        // onResume.
        val rootView: View = inflater.inflate(R.layout.dialog_add_new_activity, null, false)
        return rootView
    }

    fun bindView(v: View) {
        // The calendar starts at the current moment and only its three date fields are overwritten
        // from data, so hour and minute stay at now and the time button first shows the current
        // time.
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = data?.month!!
        calendar[Calendar.MONTH] = data?.year!! - 1
        calendar[Calendar.DAY_OF_MONTH] = data?.Date!!
        requireView().findViewById<TextView>(R.id.date)?.text = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat())
        requireView().findViewById<Button>(R.id.time)?.text = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat24())
        // Seeds DateTime here, so a save without opening the picker still sends the default time.
        saveData?.DateTime = CommonUtils.convertClienttoServer(calendar)
        // The picker hands back its calendar through the button's tag_calendar tag, and the
        // callback updates both the label and saveData.DateTime so they stay in step.
        requireView().findViewById<Button>(R.id.time)?.setOnClickListener(View.OnClickListener {
            CommonUtils.showTimePicker(
                requireContext(),
                requireView().findViewById<Button>(R.id.time)
            ) { view ->
                var calendar: Calendar = (view.getTag(R.string.tag_calendar) as Calendar)
                requireView().findViewById<Button>(R.id.time)?.text = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserTimeFormat24())
                saveData?.DateTime = CommonUtils.convertClienttoServer(calendar)
            }
        })

        requireView().findViewById<TextView>(R.id.activityName)?.text = CommonUtils.convertString(data?.uiItemName)
        requireView().findViewById<TextView>(R.id.itemName)?.text = CommonUtils.convertString(data?.uiActivityName)
        // Copies the remark on every text change, so saveData.Remark always matches the field and
        // saveData never has to read the EditText.
        requireView().findViewById<EditText>(R.id.remark)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i2: Int,
                    i3: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i2: Int,
                    i3: Int
                ) {

                    saveData?.Remark = CommonUtils.convertString(
                        requireView().findViewById<EditText>(R.id.remark)
                            .getText()
                            .toString())
                }

                override fun afterTextChanged(editable: Editable) {}
            })


        // uiWitnessRequired must be non-null. A value of 1 shows layout1, 2 shows layout1 and
        // layout2, and 3 shows all three rows; for example 2 leaves layout3 as it is in the layout
        // file. Values above 3 take the first branch but match no inner case, so no row changes.
        // Zero or a negative value hides all three rows and shows noWitnessRequired.
        val witnessRequired: Int = data?.uiWitnessRequired!!
        when {
            witnessRequired > 0 -> {
                if (data?.uiWitnessRequired==1)
                    requireView().findViewById<LinearLayout>(R.id.layout1)?.setVisibility(View.VISIBLE)
                else if (data?.uiWitnessRequired==2){
                    requireView().findViewById<LinearLayout>(R.id.layout1)?.setVisibility(View.VISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.layout2)?.setVisibility(View.VISIBLE)
                }else if (data?.uiWitnessRequired==3){
                    requireView().findViewById<LinearLayout>(R.id.layout1)?.setVisibility(View.VISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.layout2)?.setVisibility(View.VISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.layout3)?.setVisibility(View.VISIBLE)
                }

            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.layout1)?.setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.layout2)?.setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.layout3)?.setVisibility(View.GONE)
                requireView().findViewById<TextView>(R.id.noWitnessRequired)?.setVisibility(View.VISIBLE)
            }
        }

        // witnessSelection records which row opened the sign dialog, and onActivityResult reads it
        // to decide where the signer is stored; the three handlers differ only in that number.
        requireView().findViewById<FloatingActionButton>(R.id.witness1Add)?.setOnClickListener(View.OnClickListener {
            witnessSelection = 1
            val dialog = SignDialog.getInstance(theResident,true );
            dialog.setTargetFragment(this@AddActivityDialog , SIGN_DIALOG)
            dialog.show(parentFragmentManager, TAG);
        })

        requireView().findViewById<FloatingActionButton>(R.id.witness2Add)?.setOnClickListener(View.OnClickListener {
            witnessSelection = 2
            val dialog = SignDialog.getInstance(theResident,true);
            dialog.setTargetFragment(this@AddActivityDialog , SIGN_DIALOG)
            dialog.show(parentFragmentManager, TAG);
        })
        requireView().findViewById<FloatingActionButton>(R.id.witness3Add)?.setOnClickListener(View.OnClickListener {
            witnessSelection = 3
            val dialog = SignDialog.getInstance(theResident,true);
            dialog.setTargetFragment(this@AddActivityDialog , SIGN_DIALOG)
            dialog.show(parentFragmentManager, TAG);

        })


        // For example a HistoryCount of 2 and a uiFrequencyRequired of 3 gives "2 of 3 Task Done";
        // a null HistoryCount prints as "null", and a null uiFrequencyRequired throws.
        requireView().findViewById<TextView>(R.id.frequency)?.let { view ->
            view.text = CommonUtils.convertString(
                data?.HistoryCount.toString() + " of " + data?.uiFrequencyRequired!! + " Task Done")
        }
        // Clears old rows before loading, so binding the view again does not duplicate the
        // history.
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutHistory)?.removeAllViews()

        // The item id, year, month and Date must all be non-null, because each is read with !!.
        loadHistory(
            requireView().findViewById(R.id.dynamicLayoutHistory),
            data?.uiActivityItemID!!,
            data?.year!!,
            data?.month!!,
            data?.Date!!
        );

        // The tag holds the comma-separated ids of the current selection, which are passed on to
        // preselect users in the picker, while the text holds the display names.
        requireView().findViewById<TextView>(R.id.supportedBy)?.setOnClickListener{

            val textViewUsers:TextView = requireView().findViewById(R.id.supportedBy)
            textViewUsers.isEnabled = true
            var selectedUsersIDs = ""
            if (textViewUsers.tag != null)
                selectedUsersIDs = textViewUsers.tag as String
            var dialogSelectUsersAndAllGroups :Dialog_SelectUsersAndAllGroups =  Dialog_SelectUsersAndAllGroups.newInstance(0, "USERCHOOSEFORASSIGNTO", selectedUsersIDs, theResident!!.getPatientReferenceNo(), "")
            // The listener is a static field of Dialog_SelectUsersAndAllGroups, so each click here
            // replaces whatever listener was set before.
            Dialog_SelectUsersAndAllGroups._listener = Dialog_SelectUsersAndAllGroups.Dialog_SelectUsersAndAllGroupsListener { indefierASSIGNTO: String, selectedList ->
                if (selectedList != null)
                {
                    var sbUsers:StringBuilder = StringBuilder()
                    var sbUsersDisplayName:StringBuilder = StringBuilder()

                    // For each selected user, appends the id plus a comma, and the name plus ", ",
                    // using Username when the display name is blank. For example, user 5 "Ann" and
                    // user 9 with a blank display name and username "bob" give the tag "5,9" after
                    // trimEnd and the text "Ann, bob, ".
                    for (x in selectedList) {
                        sbUsers.append(CommonFunctions.convertToString(x.UserID) + ",");
                        var name = x.UserDisplayName
                        if (Strings.isEmptyOrWhitespace(name))
                            name = x.Username
                        sbUsersDisplayName.append(name + ", ");
                    }

                    // Only a result carrying the identifier passed to newInstance above updates
                    // the field.
                    if (CommonFunctions.ifStringsSame(indefierASSIGNTO, "USERCHOOSEFORASSIGNTO")) {
                        requireView().findViewById<TextView>(R.id.supportedBy)?.tag = CommonFunctions.trimEnd(sbUsers.toString(), ",")
                        requireView().findViewById<TextView>(R.id.supportedBy)?.setText(sbUsersDisplayName.toString())
                    }
                }
            }
            dialogSelectUsersAndAllGroups.show(requireActivity().supportFragmentManager, Dialog_SelectUsersAndAllGroups.TAG);
        }

        // Shows the stored flag; saveData writes the checkbox state back as "Y" or "N".
        requireView().findViewById<CheckBox>(R.id.linkToDailyReport)?.setChecked(CommonFunctions.isTrue(data?.IsLinkToDailyReport))

    }

    /**
     * Requests the past records for the item and day and inflates one row per record into
     * dynamicLayoutHistory. The error and parse callbacks are empty, so a failed request leaves
     * the history area blank.
     */
    fun loadHistory(
        dynamicLayoutHistory: LinearLayout?,
        uiActivityItemID: Int, year: Int, month: Int, day: Int
    ) {
        val wsh = WSHPersonalCheckList2();
        wsh.loadPatientPersonalCareActivityRecord2History(activity, object :
            JSONWebServiceInterface {
            override fun onJSONResponse(responseStatus: ResponseStatus?, jsonResponse: String?, token: Int) {
                // The response can arrive after the dialog is gone, and the isAdded check stops
                // any view work on a detached fragment.
                if (!isAdded)
                    return
                if (!WSHBase.isResponseValid(responseStatus, jsonResponse))
                    return
                // Only responses with token 648 are parsed; any other token is ignored.
                if (token == 648) {

                    val result = Gson().fromJson(
                        jsonResponse,
                        SDMPersonalCheckList.SDMGetPatientPersonalCareActivityRecord2History.ParserGetTemplate::class.java
                    )
                    if (result != null && result.Result != null) {
                        var layoutInflater: LayoutInflater = layoutInflater;

                        for (itm in result.Result!!) {
                            // Each row is inflated without a parent and then added to the
                            // container in the order the server returns them.
                            var viewItemLayout :View =  layoutInflater.inflate( R.layout.dialog_add_new_activity_item,null)
                            dynamicLayoutHistory?.addView(viewItemLayout)

                            var textTime:TextView? = viewItemLayout.findViewById(R.id.time)
                            textTime?.text = CommonUtils.convertString(CommonUtils.convertServerDateTimeStringToClientTimeString(itm.DateTime))

                            var textRemarks:TextView? = viewItemLayout.findViewById(R.id.remarks)
                            textRemarks?.text = CommonUtils.convertString(itm.Remark)

                            // Splits SupportedBy on commas and matches each id against the user
                            // list from MobiApplication.loadUsers, appending each matching display
                            // name followed by a comma. The text is set straight after the loop,
                            // and removeLastString is applied to whatever names the callbacks have
                            // appended by then.
                            if (!Strings.isEmptyOrWhitespace(itm.SupportedBy)) {
                                var usersDisplayName = StringBuilder()
                                var arrUserIDs = itm.SupportedBy.trim().split(",");
                                for (x in arrUserIDs) {
                                    MobiApplication.loadUsers(false) { usersList ->
                                        if (usersList != null) {
                                            for (u in usersList) {
                                                if (u.UserID == CommonUtils.convertInteger(x)) {
                                                    usersDisplayName.append(u.UserDisplayName)
                                                    usersDisplayName.append(",")
                                                }
                                            }
                                        }
                                    }
                                }

                                var textSupportedBy:TextView? = viewItemLayout.findViewById(R.id.supportedBy)
                                textSupportedBy?.text = CommonUtils.removeLastString(usersDisplayName.toString(),",")
                            }

                            var textTimeTaken:TextView? = viewItemLayout.findViewById(R.id.timeTaken)
                            // For example 1 hour and 30 minutes shows "1 Hrs, 30 Mins ".
                            textTimeTaken?.text = itm.TimeTakenHours.toString() + " Hrs, " + itm.TimeTakenMinutes + " Mins "





                            // Each witness name is followed by " , ", and removeLastChar is then
                            // called with a count of 2. It still receives an empty string when
                            // WitnessList is null or empty.
                            var witnessName = ""
                            if (itm.WitnessList != null) {
                                for (user in itm.WitnessList) {
                                    val name = MobiApplication.getUserDisplayName(user.Witness)
                                    witnessName += "$name , "
                                }
                            }
                            witnessName = KtCommonUtils.removeLastChar(witnessName, 2)
                            var txteWitness:TextView? = viewItemLayout.findViewById(R.id.witness)
                            txteWitness?.text = CommonUtils.convertString(witnessName)

                            var txtCreatedBY:TextView? = viewItemLayout.findViewById(R.id.createdBY)
                            txtCreatedBY?.text = CommonUtils.convertString(MobiApplication.getUserDisplayName(itm.CreatedBy))

                            var txtCreatedDate:TextView? = viewItemLayout.findViewById(R.id.createdDate)
                            txtCreatedDate?.text = CommonUtils.convertString(MobiApplication.getUserDisplayName(itm.UpdatedDateTime))


                        }
                    }
                }
            }

            override fun onJSONError(responseStatus: ResponseStatus?, token: Int, exception: MobiException?) {

            }

            override fun onJSONParse(token: Int, response: Response?) {
            }

        }, true, theResident, uiActivityItemID, year, month, day)
    }

    /**
     * Stays 0 until a witness add button sets it to 1, 2 or 3; onActivityResult stores nothing for
     * any other value.
     */
    var witnessSelection = 0
    /**
     * Zero means the slot is empty, and saveData sends only ids above 0. The fields are nullable,
     * but saveData reads them with !!, so a null value would throw there.
     */
    var witness1:Int? = 0
    var witness2:Int? = 0
    var witness3:Int? = 0

    /**
     * The keyboard is hidden for every result. The witness is handled only for the SIGN_DIALOG
     * request code with RESULT_OK, a non-null intent, an attached fragment and isLogin true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        CommonUtils.hideKeyboard(requireContext(), requireView().findViewById(R.id.contentView))
        if (requestCode == SIGN_DIALOG && resultCode == Activity.RESULT_OK && data != null && isAdded
            && data.getBooleanExtra("isLogin", false)) {
            val userID = data.getStringExtra("userID")
            val userName = data.getStringExtra("userName")
            val userDisplayName = data.getStringExtra("userDisplayName")
            // Records when the witness signed. The calendar is kept as a tag, and the formatted
            // time is shown with the name when the row is tapped.
            val calendar = Calendar.getInstance()
            // A witness who is a duplicate or the current user is rejected before any row is
            // changed.
            if (!isValidWitness(CommonUtils.convertInteger(userID)))
                return
            val formattedDate = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat())
            when (witnessSelection) {
                1 -> {
                    witness1 = CommonUtils.convertInteger(userID)
                    requireView().findViewById<TextView>(R.id.witness1Text)?.text = userDisplayName
                    requireView().findViewById<TextView>(R.id.witness1Text)?.setTag(R.string.tag_id, userName)
                    requireView().findViewById<TextView>(R.id.witness1Text)?.setTag(R.string.tag_id_2, userDisplayName)
                    requireView().findViewById<TextView>(R.id.witness1Text)?.setTag(R.string.tag_id_3, calendar)
                    requireView().findViewById<TextView>(R.id.witness1Text)?.setOnClickListener {
                        CommonUIFunctions.showAlertDialog(context, "", """
                            $userDisplayName
                            $formattedDate
                            """.trimIndent())
                    }
                }
                2 -> {
                    witness2 = CommonUtils.convertInteger(userID)
                    requireView().findViewById<TextView>(R.id.witness2Text)?.text = userDisplayName
                    requireView().findViewById<TextView>(R.id.witness2Text)?.setTag(R.string.tag_id, userName)
                    requireView().findViewById<TextView>(R.id.witness2Text)?.setTag(R.string.tag_id_2, userDisplayName)
                    requireView().findViewById<TextView>(R.id.witness2Text)?.setTag(R.string.tag_id_3, calendar)
                    requireView().findViewById<TextView>(R.id.witness2Text)?.setOnClickListener {
                        CommonUIFunctions.showAlertDialog(context, "", """
                            $userDisplayName
                            $formattedDate
                            """.trimIndent())
                    }
                }
                3 -> {
                    witness3 = CommonUtils.convertInteger(userID)
                    requireView().findViewById<TextView>(R.id.witness3Text)?.text = userDisplayName
                    requireView().findViewById<TextView>(R.id.witness3Text)?.setTag(R.string.tag_id, userName)
                    requireView().findViewById<TextView>(R.id.witness3Text)?.setTag(R.string.tag_id_2, userDisplayName)
                    requireView().findViewById<TextView>(R.id.witness3Text)?.setTag(R.string.tag_id_3, calendar)
                    requireView().findViewById<TextView>(R.id.witness3Text)?.setOnClickListener {
                        CommonUIFunctions.showAlertDialog(context, "", """
                            $userDisplayName
                            $formattedDate
                            """.trimIndent())
                    }
                }
            }
        }
    }

    /**
     * Returns true only when userID differs from all three stored witnesses and from the logged-in
     * user. The else belongs to the innermost if, so matching the logged-in user shows the "Cannot
     * be same person" toast. Matching any stored witness falls through to the general toast. For
     * example, with witness1 = 12, choosing user 12 for row 2 is refused, and so is signing row 1
     * again with the same user.
     */
    fun isValidWitness(userID: Int): Boolean {
        if (witness1==null || userID != witness1)
        if (witness2==null || userID != witness2)
        if (witness3==null || userID != witness3)
            if(userID != CommonUtils.convertInteger(logedInUser?.userId)){
                return true
        }
        else{
            Toast.makeText(
                requireContext(),
                "Cannot be same person. Please enter different witness person!",
                Toast.LENGTH_SHORT
            ).show()
            return false
        }

        Toast.makeText(
            requireContext(),
            "Please enter different witness person!",
            Toast.LENGTH_SHORT
        ).show()

        return false
    }

    var toast: Toast? = null

    /**
     * Hides save and shows the progress bar so the request cannot be sent twice. It then rebuilds
     * WitnessList in slot order and skips zero slots; for example, witnesses 12, 0 and 7 give the
     * list [12, 7].
     */
    fun saveData() {
        requireView().findViewById<AppCompatButton>(R.id.save)?.visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        CommonUtils.hideKeyboard(requireContext(), requireView().findViewById(R.id.contentView))
        saveData?.apply {
            WitnessList?.clear()
            if (witness1!! > 0) {
                val w1 = SDMPersonalCheckList.Witness()
                w1.Witness = witness1!!
                WitnessList?.add(w1)
            }
            if (witness2!! > 0) {
                val w2 = SDMPersonalCheckList.Witness()
                w2.Witness = witness2!!
                WitnessList?.add(w2)
            }
            if (witness3!! > 0) {
                val w3 = SDMPersonalCheckList.Witness()
                w3.Witness = witness3!!
                WitnessList?.add(w3)
            }
        }

        // saveCallBack checks the same token 248 that is passed here. The request carries a single
        // HistoryFrequency built from saveData, with CreatedBy set to the logged-in user.
        JSONWebService.doSavePersonalCheckList2(248, saveCallBack, SDMPersonalCheckList.SDMPersonalCheckListSave2(requireContext()).apply {
            year = data?.month!!
            month = data?.year!!
            Date = data?.Date.toString()
            DateOfAssessment = saveData?.DateTime
            ActivityItemID = data?.uiActivityItemID!!
            patientReferenceNo = theResident?.getPatientReferenceNo()
            remarks = saveData?.Remark
            var firstRecord = SDMPersonalCheckList.HistoryFrequency()
            firstRecord.DateTime = saveData?.DateTime
            firstRecord.Remark = saveData?.Remark
            firstRecord.WitnessList = saveData?.WitnessList
            firstRecord.CreatedBy = CommonUtils.convertInteger(logedInUser?.getUserId())
            HistoryFrequencyList = arrayListOf(firstRecord)
            // Sends an empty string when no supporting users have been chosen, because the tag is
            // then null.
            SupportedBy = (requireView().findViewById<TextView>(R.id.supportedBy)?.getTag() ?: "") as String
            // The hour and minute fields are converted with convertInteger rather than parsed
            // directly.
            TimeTakenHours = CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtHour).getText().toString())
            TimeTakenMinutes =  CommonUtils.convertInteger(requireView().findViewById<EditText>(R.id.edtMins).getText().toString())
            // isChecked is read with !!, so a layout without the linkToDailyReport checkbox throws
            // here.
            IsLinkToDailyReport = if (requireView().findViewById<CheckBox>(R.id.linkToDailyReport)?.isChecked!!) "Y" else "N"
        })
    }

    /**
     * On success the save button is shown again but disabled before the body is parsed. A Result
     * above 0 dismisses the dialog and then calls callBack. A Result of 0 or less re-enables the
     * button and shows the failure message, and so does a status that is not a success.
     */
    var saveCallBack: JSONWebServiceInterface = object : JSONWebServiceInterface {
        override fun onJSONResponse(status: ResponseStatus, response: String, token: Int) {
            if (isAdded && status.isSuccess && token == 248) {
                requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                requireView().findViewById<AppCompatButton>(R.id.save)?.visibility = View.VISIBLE
                requireView().findViewById<AppCompatButton>(R.id.save)?.setEnabled(false)

                val result = Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong::class.java)
                if (result.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(activity, "Saved Successfully.")
                    CommonUtils.hideKeyboard(requireContext() , requireView().findViewById(R.id.contentView))
                    dismiss()
                    callBack?.onDataSaved()

                } else {
                    requireView().findViewById<AppCompatButton>(R.id.save)?.setEnabled(true)
                    AppUtils.showToastTransactionStatusMessage(activity, "Failed to save the data, Please try again.")
                }
            } else if (isAdded && token == 248) {
                requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                requireView().findViewById<AppCompatButton>(R.id.save)?.visibility = View.VISIBLE
                requireView().findViewById<AppCompatButton>(R.id.save)?.setEnabled(true)
                AppUtils.showToastTransactionStatusMessage(activity, "Failed to save the data, Please try again.")
            }
        }

        override fun onJSONParse(token: Int, response: Response) {
        }

        // On a transport or parse error the progress bar is hidden and save is enabled again so
        // the user can retry; nothing happens if the fragment is no longer added.
        override fun onJSONError(status: ResponseStatus,  token: Int, exception: MobiException) {
            if (isAdded == false)
                return

            requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
            requireView().findViewById<AppCompatButton>(R.id.save)?.visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.save)?.setEnabled(true)
            AppUtils.showToastTransactionStatusMessage(activity, "Failed to save the data, Please try again.")

        }
    }

    fun isValidData(): Boolean {
        return true
    }

}
