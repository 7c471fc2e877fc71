/*
 * Shows a resident's customised dashboard. loadData fetches a list of panels over Retrofit for the
 * resident passed to newInstance, and bindData inflates one row layout per item into fixed
 * LinearLayout containers: the first panel fills dynamicLayoutFix and the next six fill
 * dynamicLayout1 to 6. The bindItem and bindScoreArrow methods set each row's text, trend arrows,
 * dates and click handlers, which open other screens through LinkOpener. The call order is
 * onCreate (resident from the arguments), then onViewCreated (clear, then loadData), then
 * bindData, which begins with showEmpty so a reload never stacks rows on old ones. A SOAP path
 * reports back through the WebServiceInterface callbacks under token 52 and ends in refresh, which
 * reloads through loadData.
 */
package com.garvotia.hopes.cura.view.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.common.util.Strings
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.cura.common.WebServiceCacheSaveHelper
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragment
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.ResidentDashboardActivity
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestGetResidentDashBoardRecord2
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentDashBoardRecord2
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.User
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.model.request.RequestDashBoard
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseGetDashBoardListRecord
import com.garvotia.hopes.cura.model.response.ResponseLoginUser
import com.garvotia.hopes.cura.model.response.ResponseStatus
import com.garvotia.hopes.cura.parser.ParserGetDashBoardRecord
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.webservice.WebService
import com.garvotia.hopes.cura.webservice.WebServiceInterface

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive

import retrofit2.Call
import retrofit2.Callback

/**
 * Implements WebServiceInterface so the SOAP request and its parser can report back to onResponse,
 * onParse and onError on this same instance. The Retrofit path in loadData uses its own anonymous
 * Callback instead.
 */
class ResidentDashboardDynamicFragment: MobiFragment(), WebServiceInterface {

    /**
     * Filled from shared preferences in onCreate using the hosting activity, and stays null before
     * that.
     */
    var logedInUser: ResponseLoginUser? = null

    /**
     * The resident whose dashboard is shown, restored from the "THE_RESIDENT" argument in
     * onCreate. Its reference number keys both the Retrofit and the SOAP request, and it is passed
     * on to every screen opened from a row.
     */
    var theResident : PatientProfile? = null
    var userList : ArrayList<User>? = null
    var userModelList: ArrayList<UserModel>? = null

    /**
     * Header data from the SOAP parse. onParse replaces it with each parsed result just before
     * calling refresh.
     */
    var myPatientDashBoardHeaderDTO = PatientDashBoardHeaderDTO()
    /**
     * Instance-level tag. Inside this class it shadows the companion's TAG, which is built from
     * the class's simple name instead of a literal.
     */
    val TAG = "ResidentDashboardDynamicFragment"
    /**
     * Receives "Click on High Care" from bindItemTowColumns when the Enhanced Care row is tapped,
     * just before HighCareDialog opens.
     */
    val observable: MyObservable = MyObservable()
    companion object {
        // @JvmField makes this a plain static field for Java callers rather than a getter on the
        // Companion object.
        @JvmField
        var TAG: String = ResidentDashboardDynamicFragment::class.java.simpleName
        // Type codes compared with each item's and each next review's type in bindData. F rows get
        // a two-column layout. A and C rows get a one-column layout for items and a two-column
        // layout for next reviews. Any other code produces no row at all.
        val TYPE_FIELD = "F"
        val TYPE_ASSESSMENT = "A"
        val TYPE_CAREPLAN = "C"

        // @JvmStatic lets Java call newInstance directly on the class. The resident goes into the
        // argument Bundle, which the framework keeps when it recreates the fragment. onCreate
        // reads it back under the same key, so a fragment built without this method has no
        // arguments and fails there.
        @JvmStatic
        fun newInstance(theResident:PatientProfile?): ResidentDashboardDynamicFragment {
            val args = Bundle()
            args.putSerializable("THE_RESIDENT", theResident)

            val fragment = ResidentDashboardDynamicFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requires the arguments Bundle from newInstance, since !! throws when there is none. The
        // nullable cast accepts a null resident.
        theResident = arguments!!.getSerializable("THE_RESIDENT") as PatientProfile?
        userList = MobiApplication.userList
        logedInUser = SharedPreferenceUtils.getUserDetails(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_dashborad_resident_v4_dynamic, container, false)
        // Shown every time the view is created, including when the fragment comes back from the
        // back stack and rebuilds its view.
        Toast.makeText(requireContext(), R.string.show_customised_dashboard, Toast.LENGTH_SHORT).show()
        return  view
    }

    /**
     * initView must run here rather than in onCreateView, because it looks views up through
     * requireView(), which throws until onCreateView has returned a view. loadData(false) then
     * starts the first fetch.
     */
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        initView(v)
        loadData(false)
    }

    /**
     * SOAP alternative to loadData. 52 is the token that onResponse checks to recognise this
     * reply, and bForceLoad is passed straight through to WebService. theResident!! throws if the
     * fragment holds a null resident.
     */
    private fun callGetResidentDashBoard(bForceLoad:Boolean) {
        val wsi = this as WebServiceInterface
        WebService.doGetResidentDashBoard(52, wsi, RequestDashBoard(activity, theResident!!.patientReferenceNo ), bForceLoad)
    }

    /**
     * Acts only on token 52 with a non-null, successful status. Other tokens, failures and a null
     * status are ignored, with no message and no change to the progress indicator.
     */
    override fun onResponse(status: ResponseStatus?, resSoapObject: SoapObject?, resSoapPrimitive: SoapPrimitive?, resXML: String?, token: Int) {
        isAdded

        if (token == 52) {
            if (status != null && status.isSuccess) {
                // The parser gets the SOAP object and the token, and also this fragment as its
                // WebServiceInterface, whose onParse and onError this class implements.
                val parser = ParserGetDashBoardRecord(resSoapObject, token, this as WebServiceInterface)
                parser.execute()

                // The raw XML is handed to WebServiceCacheSaveHelper together with the token,
                // status and resident after the parse has been started.
                WebServiceCacheSaveHelper.save_SOAP(token, status, resXML, theResident, "", true)
            }
        }
    }
    /**
     * Ignores results that arrive after the fragment is detached. The object is cast to
     * ResponseGetDashBoardListRecord without a check, so this callback expects only token 52's
     * parser to call it. refresh then reloads the panels over Retrofit, because the parsed header
     * is stored but not drawn here.
     */
    override fun onParse(token:Int, `object`: Response?) {
        if (!isAdded) {
            return
        }
        if (`object` != null) {
            val result = (`object` as ResponseGetDashBoardListRecord)
            myPatientDashBoardHeaderDTO = result.myPatientDashBoardHeaderDTO
            refresh()
        }
    }
    /**
     * Errors are shown only while attached, because displayWebServiceErrorMessage is given the
     * activity. Errors that arrive later are dropped.
     */
    override fun onError(token: Int, exception: MobiException?) {
        if(!isAdded){
            return
        }
        CommonUIFunctions.displayWebServiceErrorMessage(activity, exception)
    }

    /**
     * Resets the screen before data arrives. It wires the two controls that switch back to the
     * standard dashboard, blanks titles 1 to 6 and empties dynamicLayout1 to 6. Every lookup goes
     * through requireView(), and each view is null-checked, so a layout without that id is
     * skipped.
     */
    fun initView(v: View) {
        val btnShowDashboard1 = requireView().findViewById(R.id.showDashboard1) as FloatingActionButton?
        if(btnShowDashboard1!=null){
            // Opens ResidentDashboardActivity for the same resident with false as its third
            // argument. FLAG_ACTIVITY_NO_ANIMATION together with overridePendingTransition(0, 0)
            // makes the switch happen without a transition animation. This fragment's activity is
            // not finished here.
            btnShowDashboard1.setOnClickListener {
                startActivity(ResidentDashboardActivity.getInstance(activity, theResident, false).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
                activity!!.overridePendingTransition(0, 0)
            }
        }

        val switch2 = requireView().findViewById(R.id.switchDashBoard2) as Switch?
        if(switch2!=null){
            // Acts only when the switch is turned off. The resident's choice not to show the
            // personalised dashboard is saved under their reference number before the standard
            // dashboard opens, so the choice is already stored when that screen starts. Turning
            // the switch on does nothing here.
            switch2.setOnCheckedChangeListener { buttonView, isChecked ->
                if(isChecked == false) {
                    KtCommonUtils.saveDisplayPersonalisedDashboard(requireContext(), theResident?.getPatientReferenceNo(), false)
                    startActivity(ResidentDashboardActivity.getInstance(activity, theResident, false).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
                    activity!!.overridePendingTransition(0, 0)
                }
            }
        }

        // Titles are blanked so they stay empty until bindData sets them from the response.
        val title1 = requireView().findViewById(R.id.title1) as TextView?
        if(title1!=null){
            title1.text = ""
        }
        val title2 = requireView().findViewById(R.id.title2) as TextView?
        if(title2!=null){
            title2.text = ""
        }

        val title3 = requireView().findViewById(R.id.title3) as TextView?
        if(title3!=null){
            title3.text = ""
        }

        val title4 = requireView().findViewById(R.id.title4) as TextView?
        if(title4!=null){
            title4.text = ""
        }
        val title5 = requireView().findViewById(R.id.title5) as TextView?
        if(title5!=null){
            title5.text = ""
        }
        val title6 = requireView().findViewById(R.id.title6) as TextView?
        if(title6!=null){
            title6.text = ""
        }

        // Empties containers 1 to 6. dynamicLayoutFix is not cleared here; showEmpty clears it at
        // the start of bindData.
        val displayDynamic1 = requireView().findViewById(R.id.dynamicLayout1) as LinearLayout?
        if(displayDynamic1!=null){
            displayDynamic1.removeAllViews()
        }
        val displayDynamic2 = requireView().findViewById(R.id.dynamicLayout2) as LinearLayout?
        if(displayDynamic2!=null){
            displayDynamic2.removeAllViews()
        }

        val displayDynamic3 = requireView().findViewById(R.id.dynamicLayout3) as LinearLayout?
        if(displayDynamic3!=null){
            displayDynamic3.removeAllViews()
        }

        val displayDynamic4 = requireView().findViewById(R.id.dynamicLayout4) as LinearLayout?
        if(displayDynamic4!=null){
            displayDynamic4.removeAllViews()
        }

        val displayDynamic5 = requireView().findViewById(R.id.dynamicLayout5) as LinearLayout?
        if(displayDynamic5!=null){
            displayDynamic5.removeAllViews()
        }

        val displayDynamic6 = requireView().findViewById(R.id.dynamicLayout6) as LinearLayout?
        if(displayDynamic6!=null){
            displayDynamic6.removeAllViews()
        }

    }

    /**
     * Fetches the panel list over Retrofit. On Android, enqueue delivers its callbacks on the main
     * thread, so bindData can touch views directly. The progress indicator shown here is hidden in
     * both callbacks, success or failure.
     */
    fun loadData(forceLoad: Boolean) {
        showProgressIndicator()

        // apiInterface is declared nullable, but call!! below throws if either it or the returned
        // Call is null.
        val apiInterface: ApiInterface? = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        val patientReferenceNo: String? = theResident?.getPatientReferenceNo()
        // The request carries the context and the resident's reference number, which is null when
        // theResident is null.
        val call: Call<RespondGetResidentDashBoardRecord2>? = apiInterface?.GetResidentDashBoardRecord2(RequestGetResidentDashBoardRecord2(requireContext(), patientReferenceNo))
        call!!.enqueue(object : Callback<RespondGetResidentDashBoardRecord2> {
            override fun onResponse(call: Call<RespondGetResidentDashBoardRecord2>, response: retrofit2.Response<RespondGetResidentDashBoardRecord2>) {
                hideProgressIndicator()
                // Stops when the view has been destroyed or the fragment is being removed, because
                // bindData and showEmpty find every view through requireView(), which throws
                // without a view.
                if (view == null || isRemoving) {
                    return
                }

                // A missing body, a missing status or a success value other than true all count as
                // failure. A failed response leaves the current screen unchanged and shows no
                // message.
                val bSuccess = (response.body()?.status?.success == true)
                if(bSuccess) {
                    // A null result does nothing. A non-null result with a null or empty panel
                    // list clears the screen through showEmpty. For example, three panels are
                    // bound, while zero panels give an empty screen.
                    response.body()?.result?.let { result ->
                        if (result.dashBoardPanelList != null && result.dashBoardPanelList!!.size > 0 && isRemoving == false) {
                            bindData(result.dashBoardPanelList!!)
                        } else {
                            showEmpty()
                        }
                    }
                }
            }

            // Network or conversion failure. The toast is shown only while attached, because
            // requireContext() throws otherwise. The screen keeps whatever it already showed.
            override fun onFailure(call: Call<RespondGetResidentDashBoardRecord2>, t: Throwable) {
                hideProgressIndicator()
                if (isAdded) {
                    Toast.makeText(requireContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show()
                }

            }
        })

    }

    /**
     * Precondition: list is not empty, since list.get(0) throws otherwise; loadData only calls
     * this with a size above 0. showEmpty runs first so rows from an earlier load are removed and
     * every panel is hidden, and the panels that have data are then made visible one by one.
     */
    fun bindData(list: ArrayList<RespondGetResidentDashBoardRecord2.DashBoardPanelList>) {
        showEmpty()

        // Up to four entries (the fixed panel plus panels 1 to 3) show panelGroup1 and hide
        // panelGroup2. Five or more entries show panelGroup2 and leave panelGroup1's visibility as
        // it was. For example, 4 entries hide group 2, and 5 entries show it.
        if(list.size <=4 ){
            val panelGroup1 =  requireView().findViewById(R.id.panelGroup1) as LinearLayout?
            if(panelGroup1!=null){
                panelGroup1.visibility = View.VISIBLE
            }
            val panelGroup2 =  requireView().findViewById(R.id.panelGroup2) as LinearLayout?
            if(panelGroup2!=null){
                panelGroup2.visibility = View.GONE
            }
        }
        else{
            val panelGroup2 =  requireView().findViewById(R.id.panelGroup2) as LinearLayout?
            if(panelGroup2!=null){
                panelGroup2.visibility = View.VISIBLE
            }

            val panelGroup22 =  requireView().findViewById(R.id.panelGroup2) as LinearLayout?
            if(panelGroup22!=null){
                panelGroup22.visibility = View.VISIBLE
            }
        }

        val panelGroupFix =  requireView().findViewById(R.id.panelFix) as LinearLayout?
        if(panelGroupFix!=null){
            panelGroupFix.visibility = View.VISIBLE
        }
        // This heading stands only until titleFix2 below puts the first entry's dynamicTitle on
        // the same view.
        val titleFix = requireView().findViewById(R.id.titleFix) as TextView?
        if(titleFix!=null){
            titleFix.text = "Critical Information"
        }

        // The first panel goes into the fixed panel, the rest into panels 1 to 6
        val item0 = list.get(0)
        // panelFix is the same view as panelGroupFix above. It must be visible because showEmpty
        // at the start of this method hid it.
        val panelFix =  requireView().findViewById(R.id.panelFix) as LinearLayout?
        if(panelFix!=null){
            panelFix.visibility = View.VISIBLE
        }

        val titleFix2 = requireView().findViewById(R.id.titleFix) as TextView?
        if(titleFix2!=null){
            titleFix2.text = CommonUtils.convertString(item0.dynamicTitle)
        }
        // Each row is built inside try, so an exception on one item is caught and the loop goes on
        // to the next item. In the fixed panel, short F values use the critical horizontal layout,
        // unlike panels 1 to 6.
        item0.itemList?.forEach { item ->
            try {
                if (isRemoving == false) {
                    if (item.type == TYPE_FIELD) {
                        // Long values get the vertical layout
                        if(CommonUtils.convertString(item.lastAssessmentValue).length > 20){
                            // With a null parent, the row's root layout_ attributes from the XML
                            // are dropped, and addView then gives the row the container's default
                            // LinearLayout parameters.
                            val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                            val displayDynamicFix = requireView().findViewById(R.id.dynamicLayoutFix) as LinearLayout?
                            displayDynamicFix?.addView(view)
                            bindItemTowColumns(view, item)
                        }
                        else{
                            val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal_critical, null)
                            val displayDynamicFix = requireView().findViewById(R.id.dynamicLayoutFix) as LinearLayout?
                            displayDynamicFix?.addView(view)
                            bindItemTowColumns(view, item)
                        }
                    } else if (item.type == TYPE_ASSESSMENT || item.type == TYPE_CAREPLAN) {
                        val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_one_column, null)
                        val displayDynamicFix = requireView().findViewById(R.id.dynamicLayoutFix) as LinearLayout?
                        displayDynamicFix?.addView(view)
                        bindItemOneColumn(view, item)
                    }
                }
            } catch (ex: Exception) {

            }
        }
        // The next-review label is added only when there is at least one next review, directly
        // after the item rows and before the review rows.
        if (item0.nextReviewDateList != null && item0.nextReviewDateList!!.size > 0) {
            val vieNextReview = layoutInflater.inflate(R.layout.item_dynamic_dashboard_next_review_label, null)
            val displayDynamicFix = requireView().findViewById(R.id.dynamicLayoutFix) as LinearLayout?
            displayDynamicFix?.addView(vieNextReview)

        }
        // Next reviews use the same 20-character rule on their value. A and C reviews also get the
        // critical two-column row rather than a one-column one. Unlike the item loop above, this
        // loop has no try.
        item0.nextReviewDateList?.forEach {  nextReview ->
            if (isRemoving == false) {
                if (nextReview.type == TYPE_FIELD) {
                    if(CommonUtils.convertString(nextReview.value).length > 20){
                        val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                        val displayDynamicFix = requireView().findViewById(R.id.dynamicLayoutFix) as LinearLayout?
                        displayDynamicFix?.addView(view)
                        bindItemTowColumnsNextReview(view, nextReview)
                    }
                    else{
                        val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal_critical, null)
                        val displayDynamicFix = requireView().findViewById(R.id.dynamicLayoutFix) as LinearLayout?
                        displayDynamicFix?.addView(view)
                        bindItemTowColumnsNextReview(view, nextReview)
                    }
                } else  if (nextReview.type == TYPE_ASSESSMENT || nextReview.type == TYPE_CAREPLAN) {
                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal_critical, null)
                    val displayDynamicFix = requireView().findViewById(R.id.dynamicLayoutFix) as LinearLayout?
                    displayDynamicFix?.addView(view)
                    bindItemTowColumnsNextReview(view, nextReview)
                }
            }
        }

        // Panels after the first fill the numbered slots in order: index i maps to panel i, title
        // i and dynamicLayout i. The when has no branch beyond 6, so entries from index 7 on are
        // not shown. For example, 9 entries show the fixed panel and panels 1 to 6, and the last
        // two are dropped.
        for (i in 1 until list.size) {
            when (i) {
                // Panel 1 follows the fixed panel's row rules with two differences. Short F values
                // use the plain horizontal layout. A and C item rows are added only while
                // isResumed is true, so a response that arrives while the fragment is paused
                // leaves those rows out.
                1 -> {
                    val panel1 =  requireView().findViewById(R.id.panel1) as LinearLayout?
                    if(panel1!=null){
                        panel1.visibility = View.VISIBLE
                    }
                    val title1 = requireView().findViewById(R.id.title1) as TextView?
                    if(title1!=null){
                        title1.text = CommonUtils.convertString(list.get(i).dynamicTitle)
                    }
                    list.get(i).itemList?.forEach { item ->
                        if (item.type == TYPE_FIELD) {
                            if (isRemoving == false) {
                                if(CommonUtils.convertString(item.lastAssessmentValue).length > 20){
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                    val displayDynamic1 = requireView().findViewById(R.id.dynamicLayout1) as LinearLayout?
                                    displayDynamic1?.addView(view)
                                    bindItemTowColumns(view, item)
                                }
                                else{
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                    val displayDynamic1 = requireView().findViewById(R.id.dynamicLayout1) as LinearLayout?
                                    displayDynamic1?.addView(view)
                                    bindItemTowColumns(view, item)
                                }
                            }
                        } else if (item.type == TYPE_ASSESSMENT || item.type == TYPE_CAREPLAN) {
                            if (isResumed) {
                                val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_one_column, null)
                                val displayDynamic = requireView().findViewById(R.id.dynamicLayout1) as LinearLayout?
                                displayDynamic?.addView(view)
                                bindItemOneColumn(view, item)
                            }
                        }
                    }
                    if (list.get(i).nextReviewDateList != null && list.get(i).nextReviewDateList!!.size > 0) {
                        val vieNextReview = layoutInflater.inflate(R.layout.item_dynamic_dashboard_next_review_label, null)
                        val displayDynamic = requireView().findViewById(R.id.dynamicLayout1) as LinearLayout?
                        displayDynamic?.addView(vieNextReview)

                    }
                    // For next reviews in panel 1, F reviews are checked against isRemoving, while
                    // A and C reviews are added without that check and always in the horizontal
                    // layout.
                    list.get(i).nextReviewDateList?.forEach {  nextReview ->
                        if (nextReview.type == TYPE_FIELD) {
                            if (isRemoving == false) {
                                if(CommonUtils.convertString(nextReview.value).length > 20){
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout1) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumnsNextReview(view, nextReview)
                                }
                                else{
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout1) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumnsNextReview(view, nextReview)
                                }
                            }
                        } else if (nextReview.type == TYPE_ASSESSMENT || nextReview.type == TYPE_CAREPLAN) {
                            val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                            val displayDynamic = requireView().findViewById(R.id.dynamicLayout1) as LinearLayout?
                            displayDynamic?.addView(view)
                            bindItemTowColumnsNextReview(view, nextReview)
                        }
                    }

                }
                // Panel 2 follows panel 1 exactly, including the isResumed check on A and C item
                // rows, but writes into panel2, title2 and dynamicLayout2.
                2 -> {
                    val panel1 =  requireView().findViewById(R.id.panel2) as LinearLayout?
                    if(panel1!=null){
                        panel1.visibility = View.VISIBLE
                    }
                    val title2 = requireView().findViewById(R.id.title2) as TextView?
                    if(title2!=null){
                        title2.text = CommonUtils.convertString(list.get(i).dynamicTitle)
                    }
                    list.get(i).itemList?.forEach { item ->
                        if (item.type == TYPE_FIELD) {
                            if (isRemoving == false) {
                                if(CommonUtils.convertString(item.lastAssessmentValue).length > 20){
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                    val displayDynamic2 = requireView().findViewById(R.id.dynamicLayout2) as LinearLayout?
                                    displayDynamic2?.addView(view)
                                    bindItemTowColumns(view, item)
                                }
                                else{
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                    val displayDynamic2 = requireView().findViewById(R.id.dynamicLayout2) as LinearLayout?
                                    displayDynamic2?.addView(view)
                                    bindItemTowColumns(view, item)
                                }
                            }
                        } else if (item.type == TYPE_ASSESSMENT || item.type == TYPE_CAREPLAN) {
                            if (isResumed) {
                                val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_one_column, null)
                                val displayDynamic = requireView().findViewById(R.id.dynamicLayout2) as LinearLayout?
                                displayDynamic?.addView(view)
                                bindItemOneColumn(view, item)
                            }
                        }
                    }
                    if (list.get(i).nextReviewDateList != null && list.get(i).nextReviewDateList!!.size > 0) {
                        val vieNextReview = layoutInflater.inflate(R.layout.item_dynamic_dashboard_next_review_label, null)
                        val displayDynamic = requireView().findViewById(R.id.dynamicLayout2) as LinearLayout?
                        displayDynamic?.addView(vieNextReview)
                    }
                    list.get(i).nextReviewDateList?.forEach {  nextReview ->
                        if (nextReview.type == TYPE_FIELD) {
                            if (isRemoving == false) {
                                if(CommonUtils.convertString(nextReview.value).length > 20){
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout2) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumnsNextReview(view, nextReview)
                                }
                                else{
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout2) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumnsNextReview(view, nextReview)
                                }
                            }
                        } else if (nextReview.type == TYPE_ASSESSMENT || nextReview.type == TYPE_CAREPLAN) {
                            val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                            val displayDynamic = requireView().findViewById(R.id.dynamicLayout2) as LinearLayout?
                            displayDynamic?.addView(view)
                            bindItemTowColumnsNextReview(view, nextReview)
                        }
                    }
                }
                // Panels 3 to 6 differ from panels 1 and 2 in one rule: A and C item rows are
                // added without the isResumed check.
                3 -> {
                    val panel1 =  requireView().findViewById(R.id.panel3) as LinearLayout?
                    if(panel1!=null){
                        panel1.visibility = View.VISIBLE
                    }
                    val title3 = requireView().findViewById(R.id.title3) as TextView?
                    if(title3!=null){
                        title3.text = CommonUtils.convertString(list.get(i).dynamicTitle)
                    }
                    list.get(i).itemList?.forEach { item ->
                        if (item.type == TYPE_FIELD) {
                            if (isRemoving == false) {
                                if(CommonUtils.convertString(item.lastAssessmentValue).length > 20){
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                    val displayDynamic3 = requireView().findViewById(R.id.dynamicLayout3) as LinearLayout?
                                    displayDynamic3?.addView(view)
                                    bindItemTowColumns(view, item)
                                }
                                else{
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                    val displayDynamic3 = requireView().findViewById(R.id.dynamicLayout3) as LinearLayout?
                                    displayDynamic3?.addView(view)
                                    bindItemTowColumns(view, item)
                                }

                            }
                        } else if (item.type == TYPE_ASSESSMENT || item.type == TYPE_CAREPLAN) {
                            val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_one_column, null)
                            val displayDynamic = requireView().findViewById(R.id.dynamicLayout3) as LinearLayout?
                            displayDynamic?.addView(view)
                            bindItemOneColumn(view, item)
                        }
                    }
                    if (list.get(i).nextReviewDateList != null && list.get(i).nextReviewDateList!!.size > 0) {
                        val vieNextReview = layoutInflater.inflate(R.layout.item_dynamic_dashboard_next_review_label, null)
                        val displayDynamic = requireView().findViewById(R.id.dynamicLayout3) as LinearLayout?
                        displayDynamic?.addView(vieNextReview)
                    }
                    list.get(i).nextReviewDateList?.forEach {  nextReview ->
                        if (nextReview.type == TYPE_FIELD) {
                            if (isRemoving == false) {
                                if(CommonUtils.convertString(nextReview.value).length > 20){
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout3) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumnsNextReview(view, nextReview)
                                }
                                else{
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout3) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumnsNextReview(view, nextReview)
                                }
                            }
                        } else if (nextReview.type == TYPE_ASSESSMENT || nextReview.type == TYPE_CAREPLAN) {
                            val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                            val displayDynamic = requireView().findViewById(R.id.dynamicLayout3) as LinearLayout?
                            displayDynamic?.addView(view)
                            bindItemTowColumnsNextReview(view, nextReview)
                        }
                    }
                }
                // Panel 4 uses the same rules as panel 3, writing into panel4, title4 and
                // dynamicLayout4.
                4 -> {
                    val panel1 =  requireView().findViewById(R.id.panel4) as LinearLayout?
                    if(panel1!=null){
                        panel1.visibility = View.VISIBLE
                    }
                    val title4 = requireView().findViewById(R.id.title4) as TextView?
                    if(title4!=null){
                        title4.text = CommonUtils.convertString(list.get(i).dynamicTitle)
                    }
                    list.get(i).itemList?.forEach { item ->
                        if (item.type == TYPE_FIELD) {
                            if (isRemoving == false) {
                                if(CommonUtils.convertString(item.lastAssessmentValue).length > 20){
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout4) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumns(view, item)
                                }
                                else{
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout4) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumns(view, item)
                                }

                            }
                        } else if (item.type == TYPE_ASSESSMENT || item.type == TYPE_CAREPLAN) {
                            val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_one_column, null)
                            val displayDynamic = requireView().findViewById(R.id.dynamicLayout4) as LinearLayout?
                            displayDynamic?.addView(view)
                            bindItemOneColumn(view, item)
                        }
                    }
                    if (list.get(i).nextReviewDateList != null && list.get(i).nextReviewDateList!!.size > 0) {
                        val vieNextReview = layoutInflater.inflate(R.layout.item_dynamic_dashboard_next_review_label, null)
                        val displayDynamic = requireView().findViewById(R.id.dynamicLayout4) as LinearLayout?
                        displayDynamic?.addView(vieNextReview)
                    }
                    list.get(i).nextReviewDateList?.forEach {  nextReview ->
                        if (nextReview.type == TYPE_FIELD) {
                            if (isRemoving == false) {
                                if(CommonUtils.convertString(nextReview.value).length > 20){
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout4) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumnsNextReview(view, nextReview)
                                }
                                else{
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout4) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumnsNextReview(view, nextReview)
                                }
                            }
                        } else if (nextReview.type == TYPE_ASSESSMENT || nextReview.type == TYPE_CAREPLAN) {
                            val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                            val displayDynamic = requireView().findViewById(R.id.dynamicLayout4) as LinearLayout?
                            displayDynamic?.addView(view)
                            bindItemTowColumnsNextReview(view, nextReview)
                        }
                    }
                }
                // Panel 5 uses the same rules as panel 3, writing into panel5, title5 and
                // dynamicLayout5.
                5 -> {
                    val panel1 =  requireView().findViewById(R.id.panel5) as LinearLayout?
                    if(panel1!=null){
                        panel1.visibility = View.VISIBLE
                    }
                    val title5 = requireView().findViewById(R.id.title5) as TextView?
                    if(title5!=null){
                        title5.text = CommonUtils.convertString(list.get(i).dynamicTitle)
                    }

                    list.get(i).itemList?.forEach { item ->
                        if (item.type == TYPE_FIELD) {
                            if (isRemoving == false) {
                                if(CommonUtils.convertString(item.lastAssessmentValue).length > 20){
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout5) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumns(view, item)
                                }
                                else{
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout5) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumns(view, item)
                                }
                            }
                        } else if (item.type == TYPE_ASSESSMENT || item.type == TYPE_CAREPLAN) {
                            val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_one_column, null)
                            val displayDynamic = requireView().findViewById(R.id.dynamicLayout5) as LinearLayout?
                            displayDynamic?.addView(view)
                            bindItemOneColumn(view, item)
                        }
                    }
                    if (list.get(i).nextReviewDateList != null && list.get(i).nextReviewDateList!!.size > 0) {
                        val vieNextReview = layoutInflater.inflate(R.layout.item_dynamic_dashboard_next_review_label, null)
                        val displayDynamic = requireView().findViewById(R.id.dynamicLayout5) as LinearLayout?
                        displayDynamic?.addView(vieNextReview)
                    }
                    list.get(i).nextReviewDateList?.forEach {  nextReview ->
                        if (nextReview.type == TYPE_FIELD) {
                            if (isRemoving == false) {
                                if(CommonUtils.convertString(nextReview.value).length > 20){
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout5) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumnsNextReview(view, nextReview)
                                }
                                else{
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout5) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumnsNextReview(view, nextReview)
                                }
                            }
                        } else if (nextReview.type == TYPE_ASSESSMENT || nextReview.type == TYPE_CAREPLAN) {
                            val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                            val displayDynamic = requireView().findViewById(R.id.dynamicLayout5) as LinearLayout?
                            displayDynamic?.addView(view)
                            bindItemTowColumnsNextReview(view, nextReview)
                        }
                    }
                }
                // Panel 6 is the last slot, since 6 is the highest index the when handles.
                6 -> {
                    val panel1 =  requireView().findViewById(R.id.panel6) as LinearLayout?
                    if(panel1!=null){
                        panel1.visibility = View.VISIBLE
                    }
                    val title6 = requireView().findViewById(R.id.title6) as TextView?
                    if(title6!=null){
                        title6.text = CommonUtils.convertString(list.get(i).dynamicTitle)
                    }

                    list.get(i).itemList?.forEach { item ->
                        if (item.type == TYPE_FIELD) {
                            if (isRemoving == false) {
                                if(CommonUtils.convertString(item.lastAssessmentValue).length > 20){
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout6) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumns(view, item)
                                }
                                else{
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout6) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumns(view, item)
                                }

                            }
                        } else if (item.type == TYPE_ASSESSMENT || item.type == TYPE_CAREPLAN) {
                            val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_one_column, null)
                            val displayDynamic = requireView().findViewById(R.id.dynamicLayout6) as LinearLayout?
                            displayDynamic?.addView(view)
                            bindItemOneColumn(view, item)
                        }
                    }
                    if (list.get(i).nextReviewDateList != null && list.get(i).nextReviewDateList!!.size > 0) {
                        val vieNextReview = layoutInflater.inflate(R.layout.item_dynamic_dashboard_next_review_label, null)
                        val displayDynamic = requireView().findViewById(R.id.dynamicLayout6) as LinearLayout?
                        displayDynamic?.addView(vieNextReview)
                    }
                    list.get(i).nextReviewDateList?.forEach {  nextReview ->
                        if (nextReview.type == TYPE_FIELD) {
                            if (isRemoving == false) {
                                if(CommonUtils.convertString(nextReview.value).length > 20){
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout6) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumnsNextReview(view, nextReview)
                                }
                                else{
                                    val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                                    val displayDynamic = requireView().findViewById(R.id.dynamicLayout6) as LinearLayout?
                                    displayDynamic?.addView(view)
                                    bindItemTowColumnsNextReview(view, nextReview)
                                }
                            }
                        } else if (nextReview.type == TYPE_ASSESSMENT || nextReview.type == TYPE_CAREPLAN) {
                            val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
                            val displayDynamic = requireView().findViewById(R.id.dynamicLayout6) as LinearLayout?
                            displayDynamic?.addView(view)
                            bindItemTowColumnsNextReview(view, nextReview)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one F row into the given layout. It uses the same 20-character rule and the same
     * plain horizontal layout as the inline code for panels 1 to 6.
     */
    fun bindField(it: RespondGetResidentDashBoardRecord2.Item, layout:LinearLayout) {
        if(CommonUtils.convertString(it.lastAssessmentValue).length > 20){
            val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_vertical, null)
            layout.addView(view)
            bindItemTowColumns(view, it)
        }
        else{
            val view = layoutInflater.inflate(R.layout.item_dynamic_dashboard_two_columns_horizonal, null)
            layout.addView(view)
            bindItemTowColumns(view, it)
        }
    }

    /**
     * Binds a one-column row. The name is its only text, tapping the name opens the linked screen,
     * and bindScoreArrowFormAndCarePlan fills the score block.
     */
    fun bindItemOneColumn(v:View, it:RespondGetResidentDashBoardRecord2.Item){

        val title = v.findViewById(R.id.textView) as TextView?
        if(title!=null){
            title.text = CommonUtils.convertString(it.name)
        }

        if(title!=null){
            // On tap, a blank menu code is replaced by the item's name on the item itself, so
            // later taps use the name directly. LinkOpener then opens the screen for that code,
            // passing the care plan id. The cast to MobiFragmentActivity throws if the host
            // activity is of another type.
            title.setOnClickListener { _ ->
                if(Strings.isEmptyOrWhitespace(it.menuCode)) {
                    it.menuCode = it.name
                }
                LinkOpener.openScreen(requireContext(), activity as MobiFragmentActivity, theResident, it.menuCode, it.carePlanID)
            }
        }
        bindScoreArrowFormAndCarePlan(v, it)
    }

     /**
      * Shows a given title in the warning colour on a one-column row's textView. No data item is
      * involved.
      */
     fun bindItemCriticalOneColumn(v:View, title:String){

        val textView2 = v.findViewById(R.id.textView) as TextView?
        if(textView2!=null){
            textView2.setTextColor(resources.getColor(R.color.warningbutton_color))
         }
         if(textView2!=null){
            textView2.text = title
         }
    }

     /**
      * Binds a two-column F row: the name goes in the title, a tap handler goes on cardViewValue,
      * and bindScoreArrowField then fills the value, the arrows and the date.
      */
     fun bindItemTowColumns(v:View, it:RespondGetResidentDashBoardRecord2.Item){

        val title = v.findViewById(R.id.title) as TextView?
        if(title!=null){
            title.text = CommonUtils.convertString(it.name)
        }
        val cardViewValue = v.findViewById(R.id.cardViewValue) as View?
        if(cardViewValue!=null){
            cardViewValue.setOnClickListener { _ ->
                if(Strings.isEmptyOrWhitespace(it.menuCode)) {
                    it.menuCode = it.name
                }
                // Matched by exact display name. The Enhanced Care row notifies observable and
                // opens HighCareDialog on the activity's fragment manager instead of navigating;
                // its menu code is still rewritten first if blank.
                if(it.name == "Enhanced Care"){
                    observable.setItem("Click on High Care")
                    HighCareDialog.getInstance(theResident).show(requireActivity().supportFragmentManager, HighCareDialog.TAG)
                }
                else {
                    LinkOpener.openScreen(requireContext(), activity as MobiFragmentActivity, theResident, it.menuCode, it.carePlanID)
                }
            }
        }
        bindScoreArrowField(v, it)
    }

     /**
      * Binds a next-review row. The value is always made visible, shown through formatDateOnly
      * when isDate accepts it and as plain text otherwise. Tapping the value, not the title, opens
      * the linked screen with the review's menu code, or with its name if the code is blank.
      */
     fun bindItemTowColumnsNextReview(v:View, it:RespondGetResidentDashBoardRecord2.NextReview){

        val title = v.findViewById(R.id.title) as TextView?
        val value = v.findViewById(R.id.value) as TextView?
        if(title!=null){
            title.text = CommonUtils.convertString(it.name)
        }
        if(value!=null){
            value.visibility = View.VISIBLE
        }
        if(CommonUtils.isDate(it.value)){
        if(value!=null){
            value.text = CommonUtils.formatDateOnly(it.value)
               }
          }
        else{
           if(value!=null){
            value.text = CommonUtils.convertString(it.value)
           }
        }
        if(value!=null){
            value.setOnClickListener { _ ->
                if(Strings.isEmptyOrWhitespace(it.menuCode)) {
                    it.menuCode = it.name
                }
                LinkOpener.openScreen(requireContext(), activity as MobiFragmentActivity, theResident, it.menuCode, it.carePlanID)
            }
        }
    }

     /**
      * Performs the same binding as bindItemTowColumnsNextReview, step for step, on the same
      * NextReview type.
      */
     fun bindItemTowColumnsAssess(v:View, it:RespondGetResidentDashBoardRecord2.NextReview){

        val title = v.findViewById(R.id.title) as TextView?
        val value = v.findViewById(R.id.value) as TextView?
        if(title!=null){
            title.text = CommonUtils.convertString(it.name)
        }
        if(value!=null){
            value.visibility = View.VISIBLE
        }
        if(CommonUtils.isDate(it.value)){
                if(value!=null){
                    value.text = CommonUtils.formatDateOnly(it.value)
                }
        }
        else{
            if(value!=null){
                 value.text = CommonUtils.convertString(it.value)
            }
        }
        if(value!=null){
            value.setOnClickListener { _ ->
                if(Strings.isEmptyOrWhitespace(it.menuCode)) {
                    it.menuCode = it.name
                }
                LinkOpener.openScreen(requireContext(), activity as MobiFragmentActivity, theResident, it.menuCode, it.carePlanID)
            }
        }
    }

    /**
     * Fills a two-column row's right side. Trend arrows compare convertDouble of the last and
     * previous values and appear only when a previous value exists: up when last is greater, down
     * when it is smaller, neither when equal. For example, last "7" and previous "5" show the up
     * arrow. This method never hides an arrow, so each call expects a newly inflated row.
     */
    fun bindScoreArrowField(v:View, it:RespondGetResidentDashBoardRecord2.Item){
        val value = v.findViewById(R.id.value) as TextView?
        val value2: ImageView? = v.findViewById(R.id.arrowUp) as ImageView?
        val value3: ImageView?  = v.findViewById(R.id.arrowDown) as ImageView?
        val value4 = v.findViewById(R.id.lastDateOfScoreValue) as TextView?

        val lastScore = CommonUtils.convertDouble(it.lastAssessmentValue)
        val prevScore = CommonUtils.convertDouble(it.previousAssessmentValue)

        if(!Strings.isEmptyOrWhitespace(it.previousAssessmentValue)){
            if( lastScore > prevScore){
                if(value2!=null){
                    value2.visibility = View.VISIBLE
                }
            }
            else  if(lastScore < prevScore){
                if(value3!=null){
                    value3.visibility = View.VISIBLE
                }
            }
        }
        // A blank last value leaves the value view untouched. A numeric value with both scores at
        // or below zero is hidden, for example last "0" and previous "0". A date is shown through
        // formatDateOnly, and anything else as plain text.
        if(!Strings.isEmptyOrWhitespace(it.lastAssessmentValue)) {
            if (CommonUtils.isNumber(it.lastAssessmentValue) && lastScore <= 0 && prevScore <= 0) {
                if(value!=null){
                   value.visibility = View.GONE
                }
            }
            else if(CommonUtils.isDate(it.lastAssessmentValue)){
                if(value!=null){
                  value.visibility = View.VISIBLE
                 }
                if(value!=null){
                    value.text = CommonUtils.formatDateOnly(it.lastAssessmentValue)
                }
            }
            else {
                if(value!=null){
                  value.visibility = View.VISIBLE
                }
                if(value!=null){
                    value.text = CommonUtils.convertString(it.lastAssessmentValue)
                }
            }
        }
        // For this one menu code, a "Last Update" line with the formatted assessment time is
        // appended after the value text, so the value view shows two lines.
        if(it.menuCode == "TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY"){
            if(value!=null){
                value.append("\nLast Update :")
            }
            if(value!=null){
                 value.append(CommonUtils.serverDateTimeStringToClientStringTodayAware(it.lastAssessmentDateTime, false))
            }
        }

        // The separate date view is shown only when an assessment time exists, formatted with the
        // today-aware helper and false as its second argument.
        if(!Strings.isEmptyOrWhitespace(it.lastAssessmentDateTime)){
            if(value4!=null){
                 value4.visibility = View.VISIBLE
            }
            if(value4!=null){
                 value4.text = CommonUtils.serverDateTimeStringToClientStringTodayAware(it.lastAssessmentDateTime, false)
            }
        }

        // Runs last so it overrides earlier steps for NEWS2 Score and for any name containing
        // "Wound". The value is made visible again and set to the raw text, even if the zero rule
        // hid it or the date rule reformatted it, and is then coloured by the level from
        // KtCommonUtils.getNEWS2Level. For example, NEWS2 Score "0" with previous "0" is hidden
        // above, then shown as "0" here.
        if(it.name == "NEWS2 Score"  || it.name?.contains("Wound") == true){
            if(value!=null){
                value.visibility = View.VISIBLE
            }
            if(value!=null){
                value.text = CommonUtils.convertString(it.lastAssessmentValue)
            }
            val level = KtCommonUtils.getNEWS2Level(it.NEWS2Level)
            applyNEWS2Color(level, value, value2, value3)
        }
    }

    /**
     * One-column counterpart of bindScoreArrowField, writing to latestScore inside rightLayout.
     * The whole block, rightLayout included, stays as inflated unless at least one of last time,
     * last value and previous value is non-blank. The arrow, zero and date rules then match
     * bindScoreArrowField, but there is no menu-code line and no NEWS2 colouring.
     */
    fun bindScoreArrowFormAndCarePlan(v:View, it:RespondGetResidentDashBoardRecord2.Item){

        val right_layout = v.findViewById(R.id.rightLayout) as LinearLayout?
        val value = v.findViewById(R.id.latestScore) as TextView?
        val value2 = v.findViewById(R.id.arrowUp) as ImageView?
        val value3 = v.findViewById(R.id.arrowDown) as ImageView?
        val value4 = v.findViewById(R.id.lastDateOfScoreValue) as TextView?

        if(!Strings.isEmptyOrWhitespace(it.lastAssessmentDateTime) || !Strings.isEmptyOrWhitespace(it.lastAssessmentValue) || !Strings.isEmptyOrWhitespace(it.previousAssessmentValue)) {
            if (right_layout != null) {
                right_layout.visibility = View.VISIBLE
            }
            val lastScore = CommonUtils.convertDouble(it.lastAssessmentValue)
            val prevScore = CommonUtils.convertDouble(it.previousAssessmentValue)

            if (!Strings.isEmptyOrWhitespace(it.previousAssessmentValue)) {
                if (lastScore > prevScore) {
                    if (value2 != null) {
                        value2.visibility = View.VISIBLE
                    }
                } else if (lastScore < prevScore) {
                    if (value3 != null) {
                        value3.visibility = View.VISIBLE
                    }
                }
            }
            if (!Strings.isEmptyOrWhitespace(it.lastAssessmentValue)) {
                if (CommonUtils.isNumber(it.lastAssessmentValue) && lastScore <= 0 && prevScore <= 0) {
                    if (value != null) {
                        value.visibility = View.GONE
                    }
                } else if (CommonUtils.isDate(it.lastAssessmentValue)) {
                    if (value != null) {
                        value.visibility = View.VISIBLE
                    }
                    if (value != null) {
                        value.text = CommonUtils.formatDateOnly(it.lastAssessmentValue)
                    }
                } else {
                    if (value != null) {
                        value.visibility = View.VISIBLE
                    }
                    if (value != null) {
                        value.text = CommonUtils.convertString(it.lastAssessmentValue)
                    }
                }
            }
            if (!Strings.isEmptyOrWhitespace(it.lastAssessmentDateTime)) {
                if (value4 != null) {
                    value4.visibility = View.VISIBLE
                }
                if (value4 != null) {
                    value4.text =
                        CommonUtils.serverDateTimeStringToClientStringTodayAware(it.lastAssessmentDateTime, false)
                }
            }
        }
    }

    /**
     * Returns the screen to its empty state. It blanks the fixed and numbered titles, removes
     * every inflated row from dynamicLayoutFix and dynamicLayout1 to 6, and hides panelFix and
     * panel1 to 6. panelGroup1 and panelGroup2 keep their visibility, since bindData sets those
     * itself. It needs a view, because every lookup uses requireView().
     */
    fun showEmpty(){
        val titleFix = requireView().findViewById(R.id.titleFix) as TextView?
        if(titleFix!=null){
            titleFix.text = ""
        }
        val title1 = requireView().findViewById(R.id.title1) as TextView?
        if(title1!=null){
            title1.text = ""
        }
        val title2 = requireView().findViewById(R.id.title2) as TextView?
        if(title2!=null){
            title2.text = ""
        }

        val title3 = requireView().findViewById(R.id.title3) as TextView?
        if(title3!=null){
            title3.text = ""
        }

        val title4 = requireView().findViewById(R.id.title4) as TextView?
        if(title4!=null){
            title4.text = ""
        }
        val title5 = requireView().findViewById(R.id.title5) as TextView?
        if(title5!=null){
            title5.text = ""
        }
        val title6 = requireView().findViewById(R.id.title6) as TextView?
        if(title6!=null){
            title6.text = ""
        }

        val displayDynamicFix = requireView().findViewById(R.id.dynamicLayoutFix) as LinearLayout?
        if(displayDynamicFix!=null){
            displayDynamicFix.removeAllViews()
        }

        val displayDynamic1 = requireView().findViewById(R.id.dynamicLayout1) as LinearLayout?
        if(displayDynamic1!=null){
            displayDynamic1.removeAllViews()
        }
        val displayDynamic2 = requireView().findViewById(R.id.dynamicLayout2) as LinearLayout?
        if(displayDynamic2!=null){
            displayDynamic2.removeAllViews()
        }

        val displayDynamic3 = requireView().findViewById(R.id.dynamicLayout3) as LinearLayout?
        if(displayDynamic3!=null){
            displayDynamic3.removeAllViews()
        }

        val displayDynamic4 = requireView().findViewById(R.id.dynamicLayout4) as LinearLayout?
        if(displayDynamic4!=null){
            displayDynamic4.removeAllViews()
        }

        val displayDynamic5 = requireView().findViewById(R.id.dynamicLayout5) as LinearLayout?
        if(displayDynamic5!=null){
            displayDynamic5.removeAllViews()
        }

        val displayDynamic6 = requireView().findViewById(R.id.dynamicLayout6) as LinearLayout?
        if(displayDynamic6!=null){
            displayDynamic6.removeAllViews()
        }


        val panelGroupFix =  requireView().findViewById(R.id.panelFix) as LinearLayout?
        if(panelGroupFix!=null){
            panelGroupFix.visibility = View.GONE
        }

        val panel1 =  requireView().findViewById(R.id.panel1) as LinearLayout?
        if(panel1!=null){
            panel1.visibility = View.GONE
        }
        val panel2 =  requireView().findViewById(R.id.panel2) as LinearLayout?
        if(panel2!=null){
            panel2.visibility = View.GONE
        }
        val panel3 =  requireView().findViewById(R.id.panel3) as LinearLayout?
        if(panel3!=null){
            panel3.visibility = View.GONE
        }
        val panel4 =  requireView().findViewById(R.id.panel4) as LinearLayout?
        if(panel4!=null){
            panel4.visibility = View.GONE
        }
        val panel5 =  requireView().findViewById(R.id.panel5) as LinearLayout?
        if(panel5!=null){
            panel5.visibility = View.GONE
        }
        val panel6 =  requireView().findViewById(R.id.panel6) as LinearLayout?
        if(panel6!=null){
            panel6.visibility = View.GONE
        }
    }

    /**
     * Reloads the panels through loadData(true), then asks KtCommonUtils to refresh the action
     * bar. Called from onParse after a SOAP result. Both calls need the fragment attached, because
     * they use requireContext().
     */
    fun refresh() {
        loadData(true)
        KtCommonUtils.refreshActionBar(requireContext())
    }

    /**
     * Colours the value text and both arrows by level: levels 1 to 4 each pick one colour
     * resource, and any other level leaves the current colours unchanged. invalidate is called on
     * every non-null view in all cases. For example, level 3 turns all three views
     * news_more_than_minimum_freq.
     */
    fun applyNEWS2Color(level:Int, value:TextView?, arrowUp:ImageView?, arrowDown:ImageView?){
        when(level){
            1 ->{
                if(value!=null)
                    value.setTextColor(resources.getColor(R.color.news_less_freq));
                if(arrowUp!=null)
                    arrowUp.setColorFilter( resources.getColor(R.color.news_less_freq));
                if(arrowDown!=null)
                    arrowDown.setColorFilter( resources.getColor(R.color.news_less_freq));
            }
            2 ->{
                if(value!=null)
                    value.setTextColor(resources.getColor(R.color.news_minimum_freq_2));
                if(arrowUp!=null)
                    arrowUp.setColorFilter( resources.getColor(R.color.news_minimum_freq_2));
                if(arrowDown!=null)
                    arrowDown.setColorFilter( resources.getColor(R.color.news_minimum_freq_2));
            }
            3 ->{
                if(value!=null)
                    value.setTextColor(resources.getColor(R.color.news_more_than_minimum_freq));
                if(arrowUp!=null)
                    arrowUp.setColorFilter( resources.getColor(R.color.news_more_than_minimum_freq));
                if(arrowDown!=null)
                    arrowDown.setColorFilter( resources.getColor(R.color.news_more_than_minimum_freq));
            }
            4 ->{
                if(value!=null)
                    value.setTextColor(resources.getColor(R.color.news_continuous_freq));
                if(arrowUp!=null)
                    arrowUp.setColorFilter( resources.getColor(R.color.news_continuous_freq));
                if(arrowDown!=null)
                    arrowDown.setColorFilter( resources.getColor(R.color.news_continuous_freq));
            }
        }
        if(value!=null)
            value.invalidate();
        if(arrowUp!=null)
            arrowUp.invalidate();
        if(arrowDown!=null)
            arrowDown.invalidate();
    }

}
