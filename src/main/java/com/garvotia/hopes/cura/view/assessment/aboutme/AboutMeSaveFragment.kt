/*
 * Shows an entry screen for one about-me record of a resident and posts a save request for that
 * resident. onCreate reads the resident and the record from the fragment arguments. onViewCreated
 * then sets the permission flag, wires the buttons and binds the record's date and button
 * visibility. Both save buttons refuse to act without add or edit permission. A save that returns
 * a positive result reloads any AboutMeListFragment in the same fragment manager and leaves the
 * screen half a second later. handlePermission and initView call requireView, so they must run
 * only after the view exists.
 */
package com.garvotia.hopes.cura.view.assessment.aboutme

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.PermissionHelper
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveAboutMe
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.CommonSaveResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.utils.CommonUtils

import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Deprecated("Not using currently")
class AboutMeSaveFragment : MobiFragment(){
    companion object {
        var TAG = "AboutMeSaveFragment"

        /**
         * Both objects are stored as Serializable under the keys that onCreate reads back, so the
         * keys here and there must match.
         */
        @JvmStatic
        fun newInstance(
            theResident: PatientProfile?,
            record: RespondGetAboutMe.Record
        ) = AboutMeSaveFragment().apply {
            arguments = Bundle().apply {
                putSerializable("THE_RESIDENT", theResident)
                putSerializable("record", record)
            }
        }
    }

    var userList : ArrayList<User>? = null
    var theResident: PatientProfile? = null
    var record:RespondGetAboutMe.Record? = null
    /**
     * The lambda reads record each time it is invoked, so it yields the record set in onCreate
     * rather than the null present when this field is initialised.
     */
    val mVm = AboutMeViewModel { record }
    /**
     * Starts false, and only handlePermission sets it to true; nothing in this class sets it back
     * to false.
     */
    var hasPermission:Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The casts are to nullable types, so a missing argument leaves the field null instead
            // of throwing.
            theResident = it.getSerializable("THE_RESIDENT") as PatientProfile?
            record = it.getSerializable("record") as RespondGetAboutMe.Record?
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_about_me_entry, container, false)
    }

    override fun onViewCreated(
        v: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(v, savedInstanceState)

        // Runs before bindData because bindData reads hasPermission to decide whether the clear
        // button is shown.
        handlePermission();
        initView(v)
        bindData()


    }

    override fun onResume() {
        super.onResume()

        // The subtitle marks the entry screen while this fragment is resumed, and onDestroy puts
        // back the list subtitle.
        getAppActionBar()?.subtitle = "Entry Screen"
    }

    override fun onDestroy() {
        getAppActionBar()?.subtitle = "List Screen"

        super.onDestroy()
    }

    fun handlePermission()
    {
        // Either the add right or the edit right on the "TABL_R_ABOUT_ME" key is enough to enable
        // both save buttons.
        if( PermissionHelper.ResidentMenuCanAdd("TABL_R_ABOUT_ME") ||
                PermissionHelper.ResidentMenuCanEdit("TABL_R_ABOUT_ME") )
        {
            hasPermission = true
        }
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.save), hasPermission, true)
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(requireView().findViewById<Button>(R.id.saveNew), hasPermission, true)
    }
    fun initView(v: View) {
        requireView().findViewById<Button>(R.id.close)?.setOnClickListener { activity?.onBackPressed() }
        requireView().findViewById<Button>(R.id.saveNew)?.setOnClickListener {view ->

            if( hasPermission == false)
            {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext() )
                return@setOnClickListener
            }

            // "Save new" sends nothing. It resets the date to today and sets recordID to 0, so
            // bindData then treats the record as new: a record with ID 15 becomes ID 0, and save
            // and clear replace save new.
            requireView().findViewById<Button>(R.id.date)?.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()))

            // The record keeps the server form of the date, while the button shows the user's date
            // format.
            record?.date = CommonUtils.convertClienttoServer(Calendar.getInstance())
            record?.recordID = 0

            bindData()
        }
        requireView().findViewById<Button>(R.id.save)?.setOnClickListener {view ->

            if( hasPermission == false)
            {
                CommonUIFunctions.showAlertSavePermissionDenied(requireContext() )
                return@setOnClickListener
            }
            if(isValidData())
                saveData()
        }
        requireView().findViewById<Button>(R.id.date)?.setOnClickListener {
            CommonUtils.showDatePicker(context, requireView().findViewById(R.id.date), { view ->
                var cal = view.getTag(R.string.tag_calendar) as Calendar
                requireView().findViewById<Button>(R.id.date)
                    .setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()))
                record?.date = CommonUtils.convertClienttoServer(cal)

            }, false)
        }
        // Once the user confirms, clear runs, the date goes back to today in both the label and
        // the record, and bindData re-evaluates which buttons are shown.
        requireView().findViewById<Button>(R.id.clear)?.setOnClickListener{view ->
            CommonUIFunctions.showConfirmDialog(
                requireContext(),
                getString(R.string.cofirm_reset_data)) { dialogInterface, i ->
                clear()
                requireView().findViewById<Button>(R.id.date)
                    ?.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateFormat()))
                record?.date = CommonUtils.convertClienttoServer(Calendar.getInstance())
                bindData()



            }
        }
    }

    fun bindData()
    {
        showProgressIndicator()
        record?.let {

            // recordID must be non-null here, because !! throws otherwise. An ID above zero is an
            // existing record, so only save new is offered. Zero or below is a new record, so save
            // is shown, and clear is shown only with permission.
            if(it.recordID!! > 0) {
                requireView().findViewById<Button>(R.id.save).visibility = View.GONE
                requireView().findViewById<Button>(R.id.saveNew).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.clear).visibility = View.GONE
            }else {
                requireView().findViewById<Button>(R.id.save).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.saveNew).visibility = View.GONE
                requireView().findViewById<Button>(R.id.clear).visibility = if(hasPermission==false) View.GONE else View.VISIBLE
            }

            // A blank date leaves the current label as it is. Otherwise the tag and the label both
            // get the converted Calendar, which keeps them in step for the picker callback.
            if (!Strings.isEmptyOrWhitespace(it.date)) {
                requireView().findViewById<Button>(R.id.date)?.setTag(
                    R.string.tag_calendar,
                    CommonUtils.convertServertoClient(it.date)
                )
                requireView().findViewById<Button>(R.id.date)
                    ?.setText(
                        CommonUtils.getFormattedDate(
                            CommonUtils.convertServertoClient(it.date),
                            CommonFunctions.getUserDateFormat()
                        )
                    )
            }

            hideProgressIndicator()
        }
    }

    fun clear()
    {
    }

    /**
     * Always true, so a permitted save is never blocked here.
     */
    fun isValidData():Boolean{


        return  true
    }


    fun saveData()
    {

        showProgressIndicator()

        // Disabling save prevents a second request while this one is in flight, and each failure
        // path turns it back on.
        requireView()?.findViewById<Button>(R.id.save)?.isEnabled = false

        // The request carries only the context and the resident's reference number.
        val call = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)?.SaveAboutMe(
            RequestSaveAboutMe(requireContext(), theResident?.getPatientReferenceNo())
        )

        call!!.enqueue(object : Callback<CommonSaveResponse> {

            override fun onResponse(call: Call<CommonSaveResponse>, response: Response<CommonSaveResponse>) {
                // UI updates are skipped if the fragment is being removed when the response
                // arrives.
                if(!isRemoving)
                {   hideProgressIndicator()



                    // A null body or a null status counts as a failure.
                    val success = if (response?.body()?.status?.success == true) true else false
                    if(success) {
                        response?.body()?.result?.let { result ->
                            if(result > 0) {
                                // The toast, the list reload and the delayed close happen only
                                // while the fragment is resumed. For example, a result of 42 when
                                // resumed shows the toast, reloads the list and goes back after
                                // 500 ms, while a result of 0 shows the failure toast and
                                // re-enables save.
                                if(isResumed) {
                                    Toast.makeText(
                                        requireContext(),
                                        R.string.saved_successfully,
                                        Toast.LENGTH_SHORT
                                    ).show()

                                    notifyListFragment()
                                    delayDismiss()
                                }
                            }else{
                                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT)
                                    .show()
                                requireView()?.findViewById<Button>(R.id.save)?.isEnabled = true
                            }
                        }
                    }
                    else
                    {
                        requireView()?.findViewById<Button>(R.id.save)?.isEnabled = true

                        Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Network and conversion errors arrive here, and view? lets re-enabling be skipped
            // when the view is gone.
            override fun onFailure(call: Call<CommonSaveResponse>, t: Throwable) {
                hideProgressIndicator()
                view?.findViewById<Button>(R.id.save)?.isEnabled = true

                Toast.makeText(requireContext(), R.string.saved_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun delayDismiss()
    {
        // Posts the back press 500 ms later, on the current thread's looper or, if it has none, on
        // the main looper.
        Handler(Looper.myLooper() ?: Looper.getMainLooper()).postDelayed({ requireActivity()?.onBackPressed() }, 500)
    }

    fun notifyListFragment()
    {
        // Every AboutMeListFragment among the parent manager's fragments is told to reload, with
        // true passed to loadData.
        for (frag in parentFragmentManager.fragments) {
            if (frag is AboutMeListFragment)
            {
                frag.loadData(true)
            }
        }

    }

}
