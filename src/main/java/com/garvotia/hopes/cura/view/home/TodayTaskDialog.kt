/*
 * Shows a full-screen bottom sheet that lists one day's scheduled tasks, grouped into one card per
 * resident, with the day's route of shift locations above them. The date picker and the left and
 * right buttons change the shared calendar field and then call loadData. loadData clears the
 * previous results and fetches the location master, then the day's tasks, and only then builds the
 * route strip and the resident cards. A counter, loadRequestId, makes sure only the newest load
 * draws its results. Each card is filled by bindItemV2 once its resident profile is found, and the
 * card then starts its own direction lookups and adds one to-do row per task.
 */
package com.garvotia.hopes.cura.view.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.common.util.Strings
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.EncyrptedImageLoadHelper
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.common.kotlin.KtCommonUtils
import com.garvotia.cura.common.view.dialog.FullScreenBottomSheetDialog
import com.garvotia.cura.view.custom.circularimageview.CircularImageView
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.ResidentDashboardActivity
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiClient
import com.garvotia.hopes.cura.apiServicesRetrofit.ApiInterface
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelGetLocationMasterRespond
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelGetResidentsByBranchRespond
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelGetScheduleDetailListWithNavigationRecordRespond
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.todolist.ResidentToDoListActivity
import java.io.Serializable
import java.util.Calendar
import java.util.Collections

/**
 * Create instances through newInstance so the resident filter travels in the fragment arguments
 * and is read back in onCreate when the fragment is recreated.
 */
class TodayTaskDialog : FullScreenBottomSheetDialog() {
    companion object {
        val TAG: String = TodayTaskDialog::class.java.simpleName
        /**
         * Bundle key under which newInstance stores the resident list and onCreate reads it back.
         */
        val PARAM_CURRENT_RESIDENT = "PARAM_CURRENT_RESIDENT"
        /**
         * A null list is stored as null in the bundle. onCreate turns a null or missing value into
         * an empty list, and an empty list means tasks are not filtered by resident.
         */
        fun newInstance(currentResident : ArrayList<PatientProfile>?): TodayTaskDialog {
            val args = Bundle()
            args.putSerializable(PARAM_CURRENT_RESIDENT,currentResident)
            val fragment = TodayTaskDialog()
            fragment.setArguments(args)
            return fragment
        }
        /**
         * Callback shape for reporting a caregiver choice as its position and the chosen
         * UserModel; the listener field below holds one.
         */
        interface CareGiverDialogListener {
            fun onCareGiverSelected(position: Int, data: UserModel)
        }
    }
    /**
     * Kept between taps so a new "unable to get current location" toast cancels the previous one
     * instead of queuing behind it.
     */
    var toast: Toast? = null
    var listener : CareGiverDialogListener? = null
    /**
     * Chip whose checked state addTab and the chip listeners last set. The listener unchecks it
     * before another chip takes its place.
     */
    var selectedChip: Chip? = null
    /**
     * Set only for the chip created at position 0, which addTab checks as the default.
     */
    var firstChip: Chip? = null
    var imageLoader = EncyrptedImageLoadHelper()
    /**
     * The day whose tasks are shown. It starts as today, is shifted in place by the left and right
     * buttons, and is replaced by the calendar the date picker returns. It is read when each
     * loadData call starts its request.
     */
    var calendar: Calendar = Calendar.getInstance()
    /**
     * Decrypts route descriptions and addresses for display, and encrypts branch and device
     * coordinates before they go to the direction lookup.
     */
    val cryptLib = CryptHelper.getCryptLibObj()
    /**
     * Residents whose tasks are kept. An empty list disables filtering in
     * filterResidentsByCurrentLocation, while a null list makes loadData show no cards.
     */
    var currentResident : ArrayList<PatientProfile> ?= arrayListOf()
    /**
     * Incremented by every loadData call. Each callback compares the id it captured with this
     * value and drops its result if a newer load has started since.
     */
    private var loadRequestId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast is unchecked. Any null, either a missing key or a stored null, falls back
            // to an empty list, so the default is to show every resident.
            currentResident = (it.getSerializable(PARAM_CURRENT_RESIDENT) as ArrayList<PatientProfile>?)?: arrayListOf()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_today_task, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init looks controls up through requireView, so it can only run here, after the layout
        // from onCreateView exists.
        init()
        requireView().findViewById<ImageView>(R.id.close)?.setOnClickListener {
            dismiss()
        }
    }

    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }
    override fun onResume() {
        super.onResume()
        if(dialog != null && dialog!!.window != null) {
            val displayMetrics = DisplayMetrics()
            val manager = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = manager.defaultDisplay
            display.getMetrics(displayMetrics)
            if(displayMetrics.widthPixels < 1280) {
                displayMetrics.widthPixels
            }
        }
        // With this set, a tap outside the sheet does not close it; the close icon wired in
        // onViewCreated calls dismiss.
        dialog?.setCanceledOnTouchOutside(false)
    }
    /**
     * Wires the three date controls to the shared calendar, starts the first load and writes
     * today's date into the date label in the user's date format.
     */
    private fun init() {

        requireView().findViewById<TextView>(R.id.currentDate)?.setOnClickListener {
            CommonUtils.showDatePicker(requireContext(),
                requireView().findViewById<TextView>(R.id.currentDate),
                { view ->
                    if(view.getTag(R.string.tag_calendar) != null) {
                        calendar = (view.getTag(R.string.tag_calendar) as Calendar?)?: Calendar.getInstance()
                        loadData()
                    }
                },false)
        }
        requireView().findViewById<FloatingActionButton>(R.id.left)?.setOnClickListener {
            // Calendar.add carries across month and year boundaries, so stepping back from the
            // first day of a month lands on the last day of the previous month.
            calendar?.add(Calendar.DATE,-1)
            requireView().findViewById<TextView>(R.id.currentDate)?.text = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat())
            loadData()
        }
        requireView().findViewById<FloatingActionButton>(R.id.right)?.setOnClickListener {
            // Same as the left button, but one day forward. The label is rewritten before loadData
            // so it already shows the new day while the request runs.
            calendar?.add(Calendar.DATE,1)
            requireView().findViewById<TextView>(R.id.currentDate)?.text = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat())
            loadData()
        }
        loadData()
        requireView().findViewById<TextView>(R.id.currentDate)?.text = CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat())
    }

    /**
     * Resets every result area, shows the page loader, then chains two requests: the location
     * master first, then the day's tasks. The branch list from the first request is needed by
     * every resident card built from the second.
     */
    fun loadData() {
        requireView().findViewById<TextView>(R.id.empty)?.visibility = View.GONE
        requireView().findViewById<ChipGroup>(R.id.chipGroup)?.removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.removeAllViews()

        // INVISIBLE keeps the route label's space during loading. bindRoutes hides it and then
        // shows it again only if at least one route record arrives.
        requireView().findViewById<TextView>(R.id.route)?.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutRoute)?.removeAllViews()

        requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.VISIBLE
        // Pre-increment, so the first load gets id 1. If the user taps the right arrow twice
        // quickly, the loads get ids 2 and 3, and both callbacks of load 2 see loadRequestId 3 and
        // return without drawing.
        val requestId = ++loadRequestId

        val apiService = ApiClient.getClient(requireContext()).create(ApiInterface::class.java)
        TodayTaskHelper.getLocationMaster(
            requireContext(),
            apiService,
            object : TodayTaskHelper.CallBackLocationMaster {
                override fun onSuccess(Branches: ArrayList<AngelGetLocationMasterRespond.Branch>) {
                    // The view check stops a late response from reaching requireView after the
                    // sheet was dismissed, where requireView would throw.
                    if (view == null || requestId != loadRequestId) return
                    val branchList = Branches
                    TodayTaskHelper.getTodayTasksV2(
                        requireContext(),
                        calendar,
                        object : TodayTaskHelper.CallBackTodayTaskV2 {
                            override fun onSuccess(
                                dataMap: HashMap<String, ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.LinkedTasks>>,
                                filteredList: ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.Record>,
                                allList: ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.Record>,
                                dataMapAddress: HashMap<String, AngelGetScheduleDetailListWithNavigationRecordRespond.Record>
                            ) {
                                if (view == null || requestId != loadRequestId) return
                                requireView().findViewById<LottieAnimationView>(R.id.lottieLoading)?.visibility = View.GONE
                                // bindRoutes sorts allList in place, so the empty-state total
                                // below also walks the records in route order. Only the order
                                // changes, not the sum.
                                bindRoutes(allList)
                                // Starts empty, so a null currentResident leaves no cards and
                                // falls through to the empty-state message.
                                var dataFilteredMap = HashMap<String, ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.LinkedTasks>>()
                                if (currentResident != null) {
                                    dataFilteredMap = filterResidentsByCurrentLocation(dataMap)
                                }
                                // dataFilteredMap is a HashMap keyed by resident reference, so the
                                // card order follows hashing, not route order.
                                for (entry in dataFilteredMap.entries) {
                                    // Inflated with a null parent, so the item root's layout_
                                    // attributes are dropped and addView applies the
                                    // LinearLayout's default layout params.
                                    val v = layoutInflater.inflate(R.layout.item_today_task_details, null)
                                    requireView().findViewById<LinearLayout>(R.id.dynamicLayout)
                                        ?.addView(v)
                                    bindItemV2(
                                        v,
                                        entry.key,
                                        entry.value,
                                        dataMapAddress[entry.key],
                                        branchList
                                    )
                                }
                                // Two empty cases. With no tasks at all the sheet shows the
                                // generic no-record text in the secondary colour. If tasks exist
                                // but none belong to the listed residents, the text is replaced
                                // below.
                                if (dataFilteredMap.isEmpty()) {
                                    requireView().findViewById<TextView>(R.id.empty)?.visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.empty)?.text =
                                        getString(R.string.no_record_found)
                                    requireView().findViewById<TextView>(R.id.empty)?.setTextColor(
                                        resources!!.getColor(
                                            R.color.textColorSecondary
                                        )
                                    )
                                    // The total counts linked tasks over every route record in
                                    // allList, not only the filtered ones. For example, records
                                    // holding 3 and 2 linked tasks give 5, which replaces the
                                    // "NUM" token in the string resource.
                                    if (!dataMap.isEmpty()) {
                                        var total = 0
                                        for (record in allList) {
                                            total += record.linkedTasks?.size ?: 0
                                        }
                                        requireView().findViewById<TextView>(R.id.empty)?.text =
                                            getString(R.string.not_tasks_for_current_location).replace(
                                                "NUM",
                                                "" + total
                                            )
                                        requireView().findViewById<TextView>(R.id.empty)
                                            ?.setTextColor(
                                                resources.getColor(R.color.noTaskForCurrentLocation)
                                            )

                                    }


                                }
                            }
                        })
                }
            })
    }

    /**
     * Keeps only the entries whose key matches some resident's patientReferenceNo through
     * CommonUtils.isStringSame. The loop is nested, resident by entry. A resident listed twice
     * just puts the same entry again, so the result does not change.
     */
    fun filterResidentsByCurrentLocation( dataMap:HashMap<String, ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.LinkedTasks>>):HashMap<String, ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.LinkedTasks>>{
        // An empty resident list means no filtering
        if(currentResident != null && currentResident!!.size == 0) {
            return dataMap
        }
        val result = HashMap<String, ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.LinkedTasks>>()
        // A null currentResident skips this loop and returns an empty map. loadData only calls
        // this method after checking for non-null.
        currentResident?.forEach { resident ->
            dataMap?.entries?.forEach { entry ->
                if(CommonUtils.isStringSame(entry.key,resident.patientReferenceNo)) {
                    result.put(entry.key,entry.value)
                }
            }
        }
        return result
    }

    /**
     * Builds two views of the same sorted route records: an HTML summary kept in H for the info
     * dialog, and a horizontal strip of start, middle and end location views. It also writes the
     * total task count into the title.
     */
    fun bindRoutes(list: ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.Record>) {
        requireView().findViewById<TextView>(R.id.route)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.dynamicLayoutRoute)?.removeAllViews()
        // Collections.sort reorders the caller's list in place, so allList leaves this method in
        // RouteOrder. Both the HTML in H and the route strip below follow the sorted order.
        Collections.sort(list, SortHelperKotlin.RouteOrder())
        var totalCount = 0
        // Grows one block per record and is captured by the route label's click listener, so the
        // dialog shows the text as it stood when this method finished.
        var H = "<h3> Routes Details </h3>(Sorted by route order. this setting can update via Cura Web)<br><br>"
        // One-based number printed before each route name; it goes up once per record.
        var count = 1
        for (it in list) {
            // Sums linked tasks over all records, counting a null task list as 0. The result ends
            // up in the title as "(Total N)".
            totalCount += it?.linkedTasks?.size ?: 0
            var routeLocationDescription = cryptLib.decrypt(CommonUtils.convertString(it.routeLocationDescription))
            // Both replacements here ignore case, so "(start)" and "(START)" also become "(Start
            // Point)" in the dialog text.
            routeLocationDescription = routeLocationDescription!!.replace("(Start)", "(Start Point)",true)
            routeLocationDescription = routeLocationDescription!!.replace("(Return)", "(End Point)",true)
            val taskCount = it?.linkedTasks?.size ?: 0
            // The task count is only added when it is positive. A record with 4 tasks renders as
            // "2. Name ( 4 Tasks )" and one with none renders as "2. Name".
            if(taskCount > 0) {
                val routeName = "<b>"+count+". "+ routeLocationDescription + " ( "+taskCount+" Tasks ) </b><br>"
                H += routeName
            } else {
                val routeName = "<b>"+count+". "+ routeLocationDescription + "</b><br>"
                H += routeName
            }

            val routeLocationAddress = cryptLib.decrypt(CommonUtils.convertString(it.routeLocationAddress))
            val address = "   Address Details <b>: "+routeLocationAddress+"</b><br>"
            H += address

            // Start and end times are added together, and only when the end time is non-blank. The
            // start time is then printed even if it is blank.
            if(!Strings.isEmptyOrWhitespace(it.shiftEndTime)) {
                val shiftStartTime = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(it.shiftStartTime)
                val shiftStart = "   Shift Start Time <b>: "+shiftStartTime+"</b><br>"
                H += shiftStart

                val shiftEndTime = CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(it.shiftEndTime)
                val shiftEnd = "   Shift End Time <b>: "+shiftEndTime+"</b><br>"
                H += shiftEnd
            }

            // Missing distance, time or expense values default to 0.0, so every record still gets
            // a Distance line.
            val travelDistance = CommonUtils.convertString(it?.travelDistanceInUserDefindValue?.toDouble()?:0.0)
            val travelDistanceUnit = CommonUtils.convertString(it?.travelDistanceUnit)
            val travelTimeInHour = KtCommonUtils.convertDecimalToHours(it?.travelTimeInHour?.toDouble()?:0.0)
            val travelExpense = CommonUtils.convertString(it?.travelExpense?:0.0)
            val distance = "   Distance <b>: $travelDistance $travelDistanceUnit, Duration : $travelTimeInHour, Expense : $travelExpense</b>"
            H += distance
            H += "<br><br>"
            count++
        }
        requireView().findViewById<TextView>(R.id.route)?.setOnClickListener {
            KtCommonUtils.showInfoDialog(requireContext(),H,null)
        }
        requireView().findViewById<TextView>(R.id.title)?.text = getString(R.string.view_tasks)+" (Total "+totalCount+")"
        val lastPosition = list.size - 1
        // The first record gets the start layout and an arrow, the last gets the end layout with
        // no arrow, and the rest get the plain layout and an arrow. With three records that gives
        // start, arrow, middle, arrow, end. A single record takes the i == 0 branch, so it shows
        // as a start view followed by an arrow.
        for (i in list.indices) {
            if (i == 0) {
                val v = layoutInflater.inflate(R.layout.item_today_task_route_start, null)
                val tv = v.findViewById<TextView>(R.id.name)
                if (tv != null) {
                    val location = cryptLib.decrypt(CommonUtils.convertString(list.get(i).routeLocationDescription))
                    // This replacement matches case exactly, so only the literal "(Start)" is
                    // rewritten in the strip.
                    tv.text = location?.replace("(Start)","(Start Point)",false)
                }
                requireView().findViewById<LinearLayout>(R.id.dynamicLayoutRoute)?.addView(v)
                val v1 = layoutInflater.inflate(R.layout.item_today_task_route_direction_right, null)
                requireView().findViewById<LinearLayout>(R.id.dynamicLayoutRoute)?.addView(v1)
            } else {
                if (i == lastPosition) {
                    val v = layoutInflater.inflate(R.layout.item_today_task_route_end, null)
                    val tv = v.findViewById<TextView>(R.id.name)
                    if (tv != null) {
                        tv.text = cryptLib.decrypt(CommonUtils.convertString(list.get(i).routeLocationDescription))
                    }
                    requireView().findViewById<LinearLayout>(R.id.dynamicLayoutRoute)?.addView(v)
                } else {
                    val v = layoutInflater.inflate(R.layout.item_today_task_route, null)
                    val tv = v.findViewById<TextView>(R.id.name)
                    if (tv != null) {
                        val location = cryptLib.decrypt(CommonUtils.convertString(list.get(i).routeLocationDescription))
                        tv.text =  location?.replace("(End)","(End Point)",false)
                    }
                    requireView().findViewById<LinearLayout>(R.id.dynamicLayoutRoute)?.addView(v)
                    val v1 = layoutInflater.inflate(R.layout.item_today_task_route_direction_right, null)
                    requireView().findViewById<LinearLayout>(R.id.dynamicLayoutRoute)?.addView(v1)
                }
            }
            // Runs on every pass of the loop, so the label ends up visible whenever the list has
            // at least one record. An empty list leaves it as hidden above.
            requireView().findViewById<TextView>(R.id.route)?.visibility = View.VISIBLE
        }
    }

    /**
     * Unchecks every chip already in the group, then appends a chip labelled with the branch name
     * at position and tags it with that position. Only position 0 starts checked, but selectedChip
     * always moves to the newest chip.
     */
    fun addTab(position: Int, list: ArrayList<AngelGetResidentsByBranchRespond.BranchDetails>) {
        val chipGroup = requireView().findViewById<ChipGroup>(R.id.chipGroup)
        chipGroup?.apply {
            if (requireView().findViewById<ChipGroup>(R.id.chipGroup)!!.childCount > 0) {
                for (i in 0 until requireView().findViewById<ChipGroup>(R.id.chipGroup)!!.childCount) {
                    (requireView().findViewById<ChipGroup>(R.id.chipGroup)?.getChildAt(i) as Chip?)?.isChecked = false
                }
            }
            val chip: Chip = layoutInflater.inflate(R.layout.chip_view_white,null) as Chip
            chipGroup.addView(chip)
            // Indexing throws IndexOutOfBoundsException if position is not a valid index into
            // list.
            val item = list[position]
            chip.text = CommonUtils.convertString(item?.branchName)
            chip.tag = position
            if (position == 0) {
                chip.isChecked = true
                firstChip = chip
            }
            selectedChip = chip
            // When this chip's state changes, the previously selected chip is unchecked first.
            // This chip then keeps the new state and becomes selectedChip, which keeps at most one
            // chip checked through this listener.
            chip.setOnCheckedChangeListener { buttonView, isChecked ->
                selectedChip?.isChecked = false
                chip.isChecked = isChecked
                selectedChip = chip
            }
        }
    }

    /**
     * Hides each resident card but keeps it in the layout. loadData, by contrast, removes the
     * cards.
     */
    fun hideAllChildViews() {
        if (requireView().findViewById<LinearLayout>(R.id.dynamicLayout)!!.childCount > 0) {
            for (i in 0 until requireView().findViewById<LinearLayout>(R.id.dynamicLayout)!!.childCount) {
                requireView().findViewById<LinearLayout>(R.id.dynamicLayout)?.getChildAt(i)?.visibility = View.GONE
            }
        }
    }

    /**
     * Binds one resident card. It first clears the to-do rows and shows the card's loader.
     * Everything else, such as names, counts, actions and direction lookups, is set inside the
     * resident lookup callback, so until that fires the card shows only its loader.
     */
    fun bindItemV2( v: View, refNo:String, tasks: ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.LinkedTasks>, addressInfo: AngelGetScheduleDetailListWithNavigationRecordRespond.Record?, branches: ArrayList<AngelGetLocationMasterRespond.Branch>,) {
        val rootTodayTaskItem = v.findViewById<RelativeLayout>(R.id.rootTodayTaskItem)
        val subLayout1 = v.findViewById<View>(R.id.subLayout1)
        val subLayout2 = v.findViewById<View>(R.id.subLayout2)
        val currentDirectionLayout = v.findViewById<View>(R.id.currentDirectionLayout)
        val circularImageView = v.findViewById<CircularImageView>(R.id.circularImageView)
        val name = v.findViewById<TextView>(R.id.name)
        val address = v.findViewById<TextView>(R.id.address)
        val directionFromBranch = v.findViewById<TextView>(R.id.directionFromBranch)
        val directionFromCurrent = v.findViewById<TextView>(R.id.directionFromCurrent)
        val viewCurrentLocation = v.findViewById<View>(R.id.viewCurrentLocation)
        val refreshCurrentLocation = v.findViewById<ImageView>(R.id.refreshCurrentLocation)
        val totalTaskCount = v.findViewById<TextView>(R.id.totalTaskCount)
        val pendingTaskCount = v.findViewById<TextView>(R.id.pendingTaskCount)
        val dynamicLayoutToDoList = v.findViewById<LinearLayout>(R.id.dynamicLayoutToDoList)
        val countLayout = v.findViewById<LinearLayout>(R.id.countLayout)
        val lottieLoading = v.findViewById<LottieAnimationView>(R.id.lottieLoading)
        val lottieLoadingCurrentLocation = v.findViewById<LottieAnimationView>(R.id.lottieLoadingCurrentLocation)
        val expand = v.findViewById<ImageView>(R.id.expand)
        val viewToDoList = v.findViewById<ImageView>(R.id.viewToDoList)

        val subTitle = v.findViewById<TextView>(R.id.subTitle)

        val goldStandardLayout = v.findViewById<View>(R.id.goldStandardLayout)
        val goldStandard = v.findViewById<ImageView>(R.id.goldStandard)
        val actionBarAllergies = v.findViewById<View>(R.id.actionBarAllergies)
        val actionBarDNACPR = v.findViewById<View>(R.id.actionBarDNACPR)
        val actionBarFluidBalance = v.findViewById<View>(R.id.actionBarFluidBalance)
        val actionBarIncidents = v.findViewById<View>(R.id.actionBarIncidents)
        val actionBarNEWS = v.findViewById<View>(R.id.actionBarNEWS)
        val actionDashboard = v.findViewById<View>(R.id.actionDashboard)
        dynamicLayoutToDoList?.removeAllViews()
        lottieLoading?.visibility = View.VISIBLE

        address?.setOnClickListener {
            KtCommonUtils.showInfoDialog(requireContext(), "This is Scheduled Shift's Location. This location can be updated via Cura Web > Cura Roster > Configure Locations Screen", null)
        }

        // refNo is the task map key. The resident profile returned here feeds every click action
        // on the card.
        KtCommonUtils.findResidentByRefNo(
            requireContext(),
            refNo,
            object : KtCommonUtils.FindResidentCallBack {
                override fun onFinish(resident: PatientProfile) {
                    circularImageView?.apply {
                        setOnClickListener {
                            val intent = Intent(requireContext(), ResidentDashboardActivity::class.java)
                            intent.putExtra(
                                "THE_RESIDENT",
                                resident as Serializable
                            )
                            // CLEAR_TOP reuses an existing ResidentDashboardActivity in the task
                            // and finishes the activities above it, instead of stacking a second
                            // copy.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(intent)
                        }
                    }
                    actionDashboard?.apply {
                        setOnClickListener {
                            val intent = Intent(requireContext(), ResidentDashboardActivity::class.java)
                            intent.putExtra(
                                "THE_RESIDENT",
                                resident as Serializable
                            )
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(intent)
                        }
                    }

                    lottieLoading?.apply {
                        visibility = View.GONE
                    }
                    countLayout?.apply {
                        visibility = View.VISIBLE
                    }
                    imageLoader?.displayResizedImage(resident.patientPhoto, circularImageView)
                    name?.text = CommonUtils.convertString(resident?.getPatientName())
                    address?.text = "Shift location : "+ cryptLib.decrypt(CommonUtils.convertString(addressInfo?.routeLocationAddress))
                    // Initial text. The branch lookup below overwrites it on success, and the
                    // current-location lookup overwrites the next field.
                    directionFromBranch?.text = CommonUtils.convertString("0 miles (0 hr) from Branch")
                    directionFromCurrent?.text =  CommonUtils.convertString("....distance from your current location")

                    expand?.apply {
                        setOnClickListener {
                            // The toggle is keyed on subLayout2 alone. When it is visible, the
                            // detail views collapse and the icon points down. Otherwise they
                            // expand and the icon points up, which includes the case where
                            // subLayout2 is null.
                            if(subLayout2!= null && subLayout2.visibility == View.VISIBLE) {
                                subLayout1?.visibility = View.GONE
                                subLayout2?.visibility = View.GONE
                                address?.visibility = View.GONE
                                directionFromBranch?.visibility = View.GONE
                                currentDirectionLayout?.visibility = View.GONE
                                expand?.setImageDrawable(this@TodayTaskDialog.resources.getDrawable(R.drawable.round_keyboard_double_arrow_down_24))
                            } else {
                                subLayout1?.visibility = View.VISIBLE
                                subLayout2?.visibility = View.VISIBLE
                                address?.visibility = View.VISIBLE
                                directionFromBranch?.visibility = View.VISIBLE
                                currentDirectionLayout?.visibility = View.VISIBLE
                                expand?.setImageDrawable(this@TodayTaskDialog.resources.getDrawable(R.drawable.ic_round_keyboard_double_arrow_up_24))

                            }

                        }
                    }

                    viewToDoList?.apply {
                        setOnClickListener {
                            val intent = Intent(this@TodayTaskDialog.context, ResidentToDoListActivity::class.java)
                            intent.putExtra(
                                "THE_RESIDENT",
                                resident as Serializable
                            )
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(intent)
                        }
                    }

                    // The shift location's coordinates are passed on exactly as the record holds
                    // them, while the branch coordinates below go through cryptLib.encrypt first.
                    val lat = CommonUtils.convertString(addressInfo?.routeLocationLatitude)
                    val log = CommonUtils.convertString(addressInfo?.routeLocationLongitude)

                    var branchLatitude = ""
                    var branchLongitude = ""

                    // The last branch whose name matches the resident's branchName wins. With no
                    // match, both strings stay empty and are still passed to the lookup.
                    branches?.forEach { branch ->
                        if (CommonUtils.isStringSame(branch?.branchName, resident.branchName)) {
                            branchLatitude = cryptLib.encrypt(CommonUtils.convertString(branch?.latitude))
                            branchLongitude = cryptLib.encrypt(CommonUtils.convertString(branch?.longitude))
                        }
                    }
                    TodayTaskHelper.getRouteDirectionFromCurrent(
                        requireContext(),
                        branchLatitude,
                        branchLongitude,
                        lat,
                        log,
                        object : TodayTaskHelper.CallBackGetDirection {
                            override fun onSuccess(
                                travelDistance: Double,
                                travelDistanceUnit: String,
                                travelTimeInHours: Double
                            ) {
                                val distance =
                                    CommonUtils.convertString(travelDistance) + " " + CommonUtils.convertString(
                                        travelDistanceUnit
                                    )
                                val duration =
                                    "(" + KtCommonUtils.convertDecimalToHours(travelTimeInHours) + ")"
                                // Replaces the initial branch text with, for example, "12.5 miles
                                // (0 hr 30 min) from branch (X) to shift location", where the
                                // duration comes from convertDecimalToHours.
                                directionFromBranch?.text =
                                    distance + " " + duration + " from branch (" + resident.branchName + ") to shift location"
                            }
                        }
                    )


                    viewCurrentLocation?.apply {
                        setOnClickListener {
                            // Opens the map at the device position held in MobiApplication, not at
                            // the shift location.
                            KtCommonUtils.showGoogleMap(requireContext(),MobiApplication.currentLatitude,MobiApplication.currentLongitude)
                        }
                    }

                    refreshCurrentLocation?.apply {
                        setOnClickListener {
                            // Clears the old result and swaps the refresh icon for a loader. Only
                            // a successful lookup swaps them back.
                            directionFromCurrent?.text = ""
                            lottieLoadingCurrentLocation?.visibility = View.VISIBLE
                            refreshCurrentLocation?.visibility = View.GONE
                            // The tag is set after the first refresh, so the toast only shows on repeated attempts
                            if(MobiApplication.currentLatitude == 0.0) {
                                if(refreshCurrentLocation?.getTag() != null) {
                                    toast?.cancel()
                                    toast = Toast.makeText(requireContext(),R.string.unable_to_get_current_location,Toast.LENGTH_SHORT)
                                    toast?.show()
                                }
                            }
                            // Set after the check above, so the first call finds the tag null.
                            refreshCurrentLocation?.tag = "TAG"
                            // The device position is read from MobiApplication when the tap
                            // happens, so each refresh uses the latest stored coordinates. They
                            // are encrypted before the lookup.
                            val fLat = cryptLib.encrypt(CommonUtils.convertString(MobiApplication.currentLatitude))
                            val fLog = cryptLib.encrypt(CommonUtils.convertString(MobiApplication.currentLongitude))
                            val tLat = CommonUtils.convertString(addressInfo?.routeLocationLatitude)
                            val tLog = CommonUtils.convertString(addressInfo?.routeLocationLongitude)
                            TodayTaskHelper.getRouteDirectionFromCurrent(
                                requireContext(),
                                fLat,
                                fLog,
                                tLat,
                                tLog,
                                object : TodayTaskHelper.CallBackGetDirection {
                                    override fun onSuccess(
                                        travelDistance: Double,
                                        travelDistanceUnit: String,
                                        travelTimeInHours: Double
                                    ) {
                                        val distance =
                                            CommonUtils.convertString(travelDistance) + " " + CommonUtils.convertString(
                                                travelDistanceUnit
                                            )
                                        val duration =
                                            "(" + KtCommonUtils.convertDecimalToHours(travelTimeInHours) + ")"
                                        directionFromCurrent?.text =
                                            distance + " " + duration + " from your current location to shift location"
                                        lottieLoadingCurrentLocation?.visibility = View.GONE
                                        refreshCurrentLocation?.visibility = View.VISIBLE
                                    }
                                }
                            )
                        }
                    }

                    // Runs the current-location lookup once while the card is bound, with no user
                    // tap.
                    refreshCurrentLocation?.callOnClick()

                    totalTaskCount?.text = CommonUtils.convertString(tasks.size)
                    // Counts tasks whose status is exactly "Y", the code that getStatus labels
                    // Pending.
                    pendingTaskCount?.text = CommonUtils.convertString(getPendingTaskCount(tasks))

                    for (i in tasks) {
                        val v = layoutInflater.inflate(R.layout.item_today_task_todo, null)
                        dynamicLayoutToDoList?.addView(v)
                        bindToDoItem(v, i)
                    }

                    // ic is the resident's NRIC number, used only when IDNumber is blank.
                    var ic = CommonFunctions.convertToString(resident?.nricNumber)
                    var dob = ""
                    if(!Strings.isEmptyOrWhitespace(resident?.patientDOB)) {
                        dob = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(resident?.patientDOB),CommonFunctions.getUserDateFormat())
                    }
                    // Blank IDLabel or IDNumber values fall back to "ID No: " and the NRIC number.
                    // A resident with no label and ID 42 and a blank DOB therefore starts as "ID
                    // No: 42 DOB: ".
                    var residentIDLabel = if(Strings.isEmptyOrWhitespace(resident?.IDLabel)) "ID No: " else resident?.IDLabel
                    var residentIDNumber = if(Strings.isEmptyOrWhitespace(resident?.IDNumber)) ic else resident?.IDNumber

                    // des is the one-line plain summary under the name. H below is the richer HTML
                    // shown when that line is tapped.
                    var des = "$residentIDLabel$residentIDNumber DOB: $dob"
                    if(!Strings.isEmptyOrWhitespace(resident?.PatientCategoryCode)) {
                        // For category "HC", matched ignoring case, the card shows the home
                        // address and the HomeDistanceFromBranchInMiles value after metersToMiles.
                        // Any other non-blank category shows the room or bed instead.
                        if("HC".equals(resident?.PatientCategoryCode,true)) {
                            val meters = if(!Strings.isEmptyOrWhitespace(resident?.HomeDistanceFromBranchInMiles)) CommonUtils.convertDouble(resident?.HomeDistanceFromBranchInMiles) else 0.0
                            val miles = KtCommonUtils.metersToMiles(meters)
                            des += "  "+ " Address: "+ resident?.address +"("+CommonUtils.convertString(miles)+" miles away from Branch)"
                        } else {
                            des+= "  "+ " Room No: "+ resident?.patientBed
                        }
                    }

                    val residentAddress = resident.address
                    // Spaces become "+" for the map query. Other characters are inserted into the
                    // URL unchanged.
                    var url =  "http://maps.google.com/maps?q=" + residentAddress.replace(" ", "+")
                    var urlDisplay = resident?.address
                    // The link markup is only used in the HTML dialog text, not in des.
                    url = "<a href=$url>$urlDisplay</a>"

                    // Builds the dialog body as label and value pairs separated by <br>, repeating
                    // the HC address rule used for des.
                    val H = StringBuilder()
                    H.append("<b>"+residentIDLabel+"</b>"+residentIDNumber)
                        .append("<br>")

                        .append("<b>DOB: </b>"+dob)
                        .append("<br>")
                        .append(
                            if("HC".equals(resident?.PatientCategoryCode,true)) {
                                val meters = if(!Strings.isEmptyOrWhitespace(resident?.HomeDistanceFromBranchInMiles)) CommonUtils.convertDouble(resident?.HomeDistanceFromBranchInMiles) else 0.0
                                val miles = KtCommonUtils.metersToMiles(meters)
                                "<b>Address : </b>" + url + "("+CommonUtils.convertString(miles)+" miles away from Branch)"
                            } else "<b>Address : </b>" + url
                        )
                        .append("<br>")

                        .append("<b>Branch/Location : </b>"+resident?.branchName)
                        .append("<br>")
                    des += "  Branch/Location: "+ resident?.branchName

                    H.append("<b>Area/Ward : </b>"+resident?.patientWard)
                        .append("<br>")
                    des += "  Area/Ward: "+ resident?.patientWard

                    H.append("<b>Room/Bed No : </b>"+resident?.patientBed)
                    subTitle.text = des
                    subTitle.setOnClickListener {
                        KtCommonUtils.showInfoDialog(requireContext(),H.toString(), null)
                    }

                    // Only a positive GSFID is looked up. The layout is made visible before
                    // parseColor, so an unparsable ColorCode throws into the empty catch and
                    // leaves the layout visible with its colour and GSFName not set.
                    if(resident.GSFID > 0) {
                        val gsfList = KtCommonUtils.getMasterLookUpGSF(requireContext())
                        val gsf = gsfList.firstOrNull { it.MasterLookupID == resident.GSFID }
                        if(gsf != null) {
                            try {
                                goldStandardLayout.visibility = View.VISIBLE
                                goldStandard.setBackgroundColor(Color.parseColor(gsf.ColorCode))
                                resident.GSFName = gsf.MasterLookupName
                            } catch (e:Exception) {}
                        }
                    }

                    goldStandardLayout.setOnClickListener {
                    }
                    actionBarAllergies.setOnClickListener {
                        // requireActivity is cast to MobiFragmentActivity, which throws
                        // ClassCastException if the sheet is hosted by any other activity. The
                        // same holds for the other action buttons below.
                        KtCommonUtils.showAllergiesDialog(requireActivity() as MobiFragmentActivity, resident, false)
                    }

                    actionBarDNACPR.setOnClickListener {
                        KtCommonUtils.showDNACPRDialog(requireActivity() as MobiFragmentActivity, resident, false)
                    }
                    actionBarFluidBalance.setOnClickListener {
                        KtCommonUtils.showFluidBalanceDialog(requireActivity() as MobiFragmentActivity, resident, false)
                    }
                    actionBarIncidents.setOnClickListener {
                        KtCommonUtils.showIncidentsDialog(requireActivity() as MobiFragmentActivity, resident, false)
                    }
                    actionBarNEWS.setOnClickListener {
                        KtCommonUtils.showNEWS2Dialog(requireActivity() as MobiFragmentActivity, resident, false)
                    }

                }
            })
    }
    /**
     * Fills one to-do row from a linked task. The description row is hidden when the detail is
     * blank, the status code is mapped by getStatus, and the priority badge is tinted.
     */
    fun bindToDoItem(v: View, data: AngelGetScheduleDetailListWithNavigationRecordRespond.LinkedTasks) {
        val tvTaskName = v.findViewById<TextView>(R.id.taskName)
        val tvDescription = v.findViewById<TextView>(R.id.description)
        val tvAssignedTo = v.findViewById<TextView>(R.id.assignedTo)
        val tvPriority = v.findViewById<View>(R.id.priority)
        val tvStatus = v.findViewById<TextView>(R.id.status)
        tvTaskName?.apply {
            text = CommonUtils.convertString(data.taskName)
        }
        tvDescription?.apply {
            text = CommonUtils.convertString(data.taskDetail)
        }
        tvDescription?.apply {
            visibility = if(Strings.isEmptyOrWhitespace(data.taskDetail)) View.GONE else View.VISIBLE
        }
        tvStatus?.apply {
            text = getStatus(data.taskStatus)
        }

        tvAssignedTo?.apply {
            text = "Due Date : "+CommonUtils.convertServerDateTimeStringToClientDateTime24HrsString(data.taskDueDate)
        }

        (tvPriority as TextView?)?.apply {
            // The priority view is treated as a TextView here. The tint is applied only on API 23
            // and above, where Context.getColorStateList exists.
            text = CommonUtils.convertString(data.taskPriority)
            val taskPriority = data.taskPriority
            if(taskPriority != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Matching is case-sensitive substring matching. Any other value, including "high"
                // in lower case, gets the low-priority tint.
                if(taskPriority.contains("High")) {
                    backgroundTintList = requireContext().getColorStateList(R.color.priority_high)
                } else if(taskPriority.contains("Medium")) {
                    backgroundTintList = requireContext().getColorStateList(R.color.priority_medium)
                } else {
                    backgroundTintList = requireContext().getColorStateList(R.color.priority_low)
                }
            }
        }
    }

    /**
     * Counts only the exact code "Y". A null or unknown status is not counted, even though
     * getStatus shows it as Pending.
     */
    fun getPendingTaskCount( tasks: ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.LinkedTasks>): Int {
        var count = 0
        for (tasks1 in tasks) {
            if("Y" == tasks1.taskStatus) {
                count++
            }
        }
        return count
    }

    /**
     * Maps "Y" to Pending, "D" to Done and "N" to Cancelled. Null and any other code also read as
     * Pending.
     */
    fun getStatus(taskStatus: String?): String {
        return if ("Y".equals(taskStatus)) {
            "Pending"
        } else if ("D".equals(taskStatus)) {
            "Done"
        } else if ("N".equals(taskStatus)) {
            "Cancelled"
        } else "Pending"
    }
}
