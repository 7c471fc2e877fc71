/*
 * Hosts a full-screen video-call dialog. A two-page ViewPager2 shows upcoming call schedules and
 * call logs, and a "today" card lets the user pick, confirm or reschedule a preferred time, choose
 * a caregiver and open a booking panel. The chip-selection state in lastCheckedChip is shared by
 * the chip, confirm and reschedule handlers, and showTodayView is shared with the pager's child
 * pages. All view wiring happens in init, which must run after the view exists because every
 * lookup goes through view?. Photos are decrypted off-thread by LoadEncryptedImage, made circular
 * and set as chip icons.
 */
package com.garvotia.hopes.cura.view.videocall

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.garvotia.cura.common.EncyrptedImageLoadHelper
import com.garvotia.cura.common.view.recyclerview.ItemClickSupport
import com.garvotia.cura.common.view.textview.TextViewFactory
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.constant.MyThreadingConstant
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.videocall.adapter.CallLogAdapter
import com.garvotia.hopes.cura.view.videocall.adapter.CallScheduleAdapter
import com.garvotia.hopes.cura.view.videocall.adapter.TodayAdapter

/**
 * Also acts as the CareGiverDialogListener for the SelectCareGiverDialog it opens on its own
 * childFragmentManager.
 */
class VideoCallMainListDialog: DialogFragment(), SelectCareGiverDialog.Companion.CareGiverDialogListener {
    /**
     * Passed unchanged, including its {token} segment, to
     * EncyrptedImageLoadHelper.displayOriginalImage for the callerImage view.
     */
    var url = "ModuleID=USER&RecordID=2142&tokenID={token}&clientTypeID=1&IsEncrypted=1"
    /**
     * Used both as the download address and as the key checked against
     * MobiApplication.failedImagesToDownload before any resident photo load starts.
     */
    var residentUrl = "ModuleID=PATIENTPROFILE&RecordID=ED00002019&tokenID={token}&clientTypeID=1&IsEncrypted=1"
    /**
     * Holds single-choice selection across the time chips: each chip click unchecks this one
     * before checking itself, and confirm only proceeds while it is checked.
     */
    var lastCheckedChip: Chip? = null
    /**
     * Stays null until initTodayLayout runs, so a schedule row click in a child page has no effect
     * before then.
     */
    var showTodayView: ImageView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set in onCreate, before the dialog window is built, for the theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MaterialComponent_DarkActionBar)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because DialogFragment places the returned view into its dialog
        // itself.
        return inflater.inflate(R.layout.dialog_video_call_main_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        restoreValue(savedInstanceState)
        // Uses the activity's fragment manager, so the notice is not a child of this dialog and
        // does not close when the dialog closes.
        AppUtils.showCommingSoonDialog(requireActivity().supportFragmentManager, "", getString(R.string.message_workingonfeature_upcomingversion), "Sorry, We are working on this module.", "OK")

    }

    /**
     * Always registers under TAG, so callers can find an existing instance by that one tag.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    private fun restoreValue(savedInstanceState: Bundle?) {
        val args = arguments
    }


    /*
        TAB LAYOUT
     */
    class TabAdapter(fm: Fragment): FragmentStateAdapter(fm) {
        /**
         * Must match the two titles set by the TabLayoutMediator in init. Passing the dialog as
         * host makes each page a child fragment, which lets TabItemFragment reach the dialog
         * through parentFragment.
         */
        override fun getItemCount(): Int = 2

        /**
         * The position travels in the arguments bundle rather than a field, so a page rebuilt by
         * FragmentStateAdapter after recreation still knows which layout to use.
         */
        override fun createFragment(position: Int): Fragment {
            val fragment = TabItemFragment()
            val bundle = Bundle()
            bundle.putInt(TabItemFragment.ARG_POSITION, position)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Keeps a no-argument constructor because the framework recreates fragments reflectively.
     */
    class TabItemFragment(): Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view: View
            // requireArguments throws IllegalStateException if the page was created without the
            // bundle set in createFragment.
            when(requireArguments().getInt(ARG_POSITION)) {
                0 ->  view = inflater.inflate(R.layout.tab_upcoming_call_schedules, container, false)
                1 ->  view = inflater.inflate(R.layout.tab_call_logs, container, false)
                else -> view = TextView(context)
            }
            return view
        }
        companion object {
            const val ARG_POSITION = "ARG_POSITION"
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // Any position other than 0 or 1 binds nothing, leaving the plain TextView from
            // onCreateView.
            when(requireArguments().getInt(ARG_POSITION, 0)) {
                0 -> {
                    bindUpComingCallSchedules(view)
                }
                1 -> {
                    bindCallLogs(view)
                }
            }
        }

        /**
         * Hides the list and shows the spinner, then fills the list 1500 ms later on the main
         * thread through postDelayed. Either view may be absent from the layout, and the ?. calls
         * then skip it.
         */
        fun bindCallLogs(view: View) {
            val callLogs = view.findViewById<RecyclerView>(R.id.recyclerViewCallLogs)
            val progressBar = view.findViewById<ProgressBar>(com.microsoft.identity.msal.R.id.progressBar)
            callLogs?.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE
            callLogs?.postDelayed({
                loadCallLog(progressBar, callLogs)
            }, 1500)
        }

        /**
         * Reverses the visibility set in bindCallLogs before giving the list its layout manager,
         * animator and a four-row CallLogAdapter.
         */
        fun loadCallLog(progressBar: ProgressBar?, recyclerView: RecyclerView?) {
            progressBar?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            recyclerView?.also {
                it.layoutManager = LinearLayoutManager(it.context)
                it.itemAnimator = DefaultItemAnimator()
                val adapter = CallLogAdapter(arrayListOf("Dan called Peter Miller", "Dan called Peter Miller", "Dan called Peter Miller", "Dan called Peter Miller"))
                it.adapter = adapter
                ItemClickSupport.addTo(it).setOnItemClickListener { recyclerView, position, v ->
                }
            }
        }

        /**
         * Same spinner-then-list pattern as bindCallLogs, but with a 3000 ms delay.
         */
        fun bindUpComingCallSchedules(view: View) {
            val sort = view.findViewById<ImageView>(R.id.sort)
            val upComingSchedules = view.findViewById<RecyclerView>(R.id.recyclerViewSchedules)
            val progressBar = view.findViewById<ProgressBar>(com.microsoft.identity.msal.R.id.progressBar)
            upComingSchedules?.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE
            upComingSchedules?.postDelayed({
                loadUpComingCallSchedules(progressBar, upComingSchedules)
            }, 3000)

        }

        fun loadUpComingCallSchedules(progressBar: ProgressBar?, recyclerView: RecyclerView?) {
            progressBar?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            recyclerView?.also {
                it.layoutManager = LinearLayoutManager(it.context)
                val adapter = CallScheduleAdapter(arrayListOf("Dan", "Dan", "Dan", "Kim Lee (You)"))
                it.adapter = adapter
                // The cast assumes this page is a child of VideoCallMainListDialog; hosted
                // anywhere else, the click throws instead of revealing the today view.
                ItemClickSupport.addTo(it).setOnItemClickListener { recyclerView, position, v ->
                    (parentFragment as VideoCallMainListDialog).showTodayView?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Every lookup is view?-guarded, so calling this before onCreateView returns or after the view
     * is destroyed silently does nothing.
     */
    fun init() {
        view?.findViewById<ImageView>(R.id.close)?.apply {
            setOnClickListener {
                this@VideoCallMainListDialog.dismiss()
            }
        }
        view?.findViewById<ViewPager2>(R.id.pagerVideoCall)?.also {
            it.adapter = TabAdapter(this)
            it.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            view?.findViewById<TabLayout>(R.id.tabLayoutVideoCall)?.apply {
                // The mediator keeps tab selection and pager page in sync and names tab 0 and tab
                // 1. attach must be called after the pager has its adapter, which the line above
                // ensures.
                TabLayoutMediator(
                    this,
                    view?.findViewById<ViewPager2>(R.id.pagerVideoCall) as ViewPager2
                ) { tab, position ->
                    when (position) {
                        0 -> {
                            tab.setText(R.string.call_upcoming)
                        }
                        1 -> {
                            tab.setText(R.string.call_logs)
                        }
                    }
                }.attach()
            }
        }
        initTodayLayout()
    }
    fun initTodayLayout() {
        view?.findViewById<TextSwitcher>(R.id.status)?.apply {
            // The factory supplies the two TextViews the switcher alternates between. animV[0]
            // slides new text in from the top, and animV[1] slides old text out at the bottom.
            setFactory(TextViewFactory(R.style.CallStatusPending, centerVertical = true, context = requireContext()))
            setInAnimation(requireContext(), animV[0])
            setOutAnimation(requireContext(), animV[1])
            setText(getString(R.string.option_pending))
        }
        EncyrptedImageLoadHelper().displayOriginalImage(url, view?.findViewById(R.id.callerImage))
        showScheduleDetail()
        // Rebuilds the time chips from scratch. Example: tapping chip A stores A; tapping B
        // unchecks A, checks B and stores B; tapping A again unchecks then rechecks A, so it stays
        // selected.
        view?.findViewById<ChipGroup>(R.id.chipGroupPreferredTimes)?.apply {
            removeAllViews()
            listOf("2:00 PM").forEach {
                // Inflating with a null parent drops the XML root's layout params, and addView
                // then applies the ChipGroup's defaults.
                val chip = layoutInflater.inflate(R.layout.chip_view, null) as Chip
                addView(chip)
                chip.text = it
                chip.setOnClickListener {
                    this@VideoCallMainListDialog.lastCheckedChip?.isChecked = false
                    chip.isChecked = true
                    this@VideoCallMainListDialog.lastCheckedChip = chip
                }
            }
        }
        view?.findViewById<Chip>(R.id.selectedCareGiver)?.apply {
            setOnClickListener {
                // The tag holds the index stored by onCareGiverSelected, and -1 means no caregiver
                // has been chosen yet. The Int cast relies on nothing else writing this tag.
                val currentSelection = if (view?.findViewById<Chip>(R.id.selectedCareGiver)?.tag != null) view?.findViewById<Chip>(R.id.selectedCareGiver)?.tag as Int else -1
                // Showing it on childFragmentManager makes this dialog its parent fragment, and
                // this dialog implements the CareGiverDialogListener whose onCareGiverSelected
                // updates the chip.
                SelectCareGiverDialog.newInstance(currentSelection)
                    .show(childFragmentManager)
            }
        }

        view?.findViewById<ExtendedFloatingActionButton>(R.id.reschedule)?.apply {
            setOnClickListener {
                view?.findViewById<LinearLayout>(R.id.actionLayout)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.assignedToLayout)?.visibility = View.GONE
                showPreferredRescheduledTime()
                // TextSwitcher.setText writes into nextView and then swaps, so the color has to be
                // set on nextView first for the incoming text to appear in it.
                view?.findViewById<TextSwitcher>(R.id.status)?.nextView?.apply {
                    (this as TextView).setTextColor(resources.getColor(R.color.status_rescheduled))
                }
                view?.findViewById<TextSwitcher>(R.id.status)?.setText(getString(R.string.rescheduled))
            }
        }
        view?.findViewById<ExtendedFloatingActionButton>(R.id.confirmSchedule)?.apply {
            setOnClickListener {
                // A null lastCheckedChip makes the comparison false, so confirming without any tap
                // shows the toast. showPreferredConfirmTime runs first because it reads that
                // chip's text.
                if (lastCheckedChip?.isChecked == true) {
                    showPreferredConfirmTime()
                    view?.findViewById<LinearLayout>(R.id.actionLayout)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.assignedToLayout)?.visibility = View.VISIBLE
                    // The .also after ?.apply runs even when the switcher lookup yields null, and
                    // its own ?. then guards setText.
                    view?.findViewById<TextSwitcher>(R.id.status)?.nextView?.apply {
                        (this as TextView).setTextColor(resources.getColor(R.color.status_confirmed))
                    }.also {
                        view?.findViewById<TextSwitcher>(R.id.status)?.setText(getString(R.string.confirmed))
                    }
                } else {
                    Toast.makeText(requireContext(), "Please select time", Toast.LENGTH_SHORT).show()
                }
            }
        }

        view?.findViewById<TextSwitcher>(R.id.status)?.apply {
            setOnLongClickListener {
                // The only way shown here to reveal the start-call card is a long press on the
                // status text.
                view?.findViewById<CardView>(R.id.startVideoCallLayout)?.visibility = View.VISIBLE
                true
            }
        }

        view?.findViewById<CardView>(R.id.startVideoCallLayout)?.apply {
            setOnClickListener {

            }
        }

        // Cached so TabItemFragment can reveal it. Tapping it hides it again.
        showTodayView = view?.findViewById(R.id.showToday)
        view?.findViewById<ImageView>(R.id.showToday)?.apply {
            setOnClickListener {
                view?.findViewById<ImageView>(R.id.showToday)?.visibility = View.GONE
            }
        }

        view?.findViewById<ExtendedFloatingActionButton>(R.id.bookVideoCall)?.also {
            // Disabling bookVideoCall keeps the panel from sliding up twice. The cancel and create
            // listeners are reassigned on every open, replacing the earlier ones, and both undo
            // the same three steps.
            it.setOnClickListener {
                CommonUtils.slideUp(view?.findViewById(R.id.createBookingLayout), 200)
                view?.findViewById<ExtendedFloatingActionButton>(R.id.bookVideoCall)?.isEnabled = false
                view?.findViewById<AppBarLayout>(R.id.appBarLayout)?.setExpanded(false)
                view?.findViewById<ExtendedFloatingActionButton>(R.id.cancelBooking)?.setOnClickListener {
                    view?.findViewById<AppBarLayout>(R.id.appBarLayout)?.setExpanded(true)
                    view?.findViewById<ExtendedFloatingActionButton>(R.id.bookVideoCall)?.isEnabled = true
                    CommonUtils.slideDown(view?.findViewById(R.id.createBookingLayout), 200)
                }
                view?.findViewById<ExtendedFloatingActionButton>(R.id.createBooking)?.setOnClickListener {
                    view?.findViewById<AppBarLayout>(R.id.appBarLayout)?.setExpanded(true)
                    view?.findViewById<ExtendedFloatingActionButton>(R.id.bookVideoCall)?.isEnabled = true
                    CommonUtils.slideDown(view?.findViewById(R.id.createBookingLayout), 200)
                }
            }
        }
    }

    /**
     * The old chips are removed, but lastCheckedChip still references the detached chip, which is
     * why its text can be copied into the single new checked chip. The new chip has no click
     * listener, so the selection is fixed.
     */
    fun showPreferredConfirmTime() {
        view?.findViewById<ChipGroup>(R.id.chipGroupPreferredTimes)?.apply {
            removeAllViews()
            listOf(lastCheckedChip?.text).forEach {
                val chip = layoutInflater.inflate(R.layout.chip_view, null) as Chip
                addView(chip)
                chip.text = it
                chip.isChecked = true
            }
        }
    }
    /**
     * Writes the new time into the detached lastCheckedChip before copying it. A later confirm
     * therefore shows "2:30 PM", not the originally tapped time.
     */
    fun showPreferredRescheduledTime() {
        view?.findViewById<ChipGroup>(R.id.chipGroupPreferredTimes)?.apply {
            removeAllViews()
            lastCheckedChip?.text = "2:30 PM"
            listOf(lastCheckedChip?.text).forEach {
                val chip = layoutInflater.inflate(R.layout.chip_view, null) as Chip
                addView(chip)
                chip.text = it
                chip.isChecked = true
            }
        }
    }

    /**
     * Fills the date label, then the resident chip with its name and photo.
     */
    fun showScheduleDetail() {
        view?.findViewById<TextView>(R.id.scheduleDate)?.apply {
            text = "11 December 2020"
        }
        showResidentChip()
    }
    fun showResidentChip() {
        view?.findViewById<Chip>(R.id.residentChip)?.apply {
            // Gives the chip a default icon that stays in place if the photo is skipped or fails.
            chipIcon = resources.getDrawable(R.drawable.ic_round_person_24)
        }
        view?.findViewById<Chip>(R.id.residentChip)?.apply {
            text = "Peter Miller"
        }
        view?.findViewById<Chip>(R.id.residentChip)?.apply {
            setOnClickListener {

            }
        }
        // URLs already recorded as failed are not retried.
        if(MobiApplication.failedImagesToDownload.contains(residentUrl)) return
        // The off-screen ImageView only serves as a decode target, and its drawable is then moved
        // onto the chip. The callback re-reads view?, so a load finishing after the view is
        // destroyed changes nothing.
        val dummyImage = ImageView(requireContext())
        val image = LoadEncryptedImage(
            requireContext(), residentUrl, dummyImage
        ) { `object`, resp, success ->
            if (resp != null) {
                dummyImage.setImageBitmap(CommonUtils.cropCenter(CommonUtils.getCircularBitmap(resp)))
                view?.findViewById<Chip>(R.id.residentChip)?.also {
                    it.chipIcon = dummyImage.drawable
                }
            }
        }
        image.isResizeImage = false
        // All photo loads in this class share
        // MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR.
        image.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
    }

    @Deprecated("Doesn't work on above Lollipop versions")
    fun addScheduleDetailTextSpan() {
        // Loads the same resident photo as showResidentChip but hands the circular drawable to
        // appendResidentImage instead of a chip.
        if(MobiApplication.failedImagesToDownload.contains(residentUrl)) return
        val dummyImage = ImageView(requireContext())
        val image = LoadEncryptedImage(
                requireContext(), residentUrl, dummyImage
        ) { `object`, resp, success ->
            if (resp != null) {
                dummyImage.setImageBitmap(CommonUtils.cropCenter(CommonUtils.getCircularBitmap(resp)))
                val image = dummyImage.drawable
                appendResidentImage(image)
            }
        }
        image.isResizeImage = false
        image.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)

    }
    @Deprecated("Doesn't work on above Lollipop versions")
    fun appendResidentImage(residentImageDrawable: Drawable) {
        // "Requested video call for " is 25 characters, so "[IMAGE]" spans indices 25 to 32, the
        // exact range the span below covers. SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at index
        // 25 join the span, while text inserted at 32 does not.
        val text = "Requested video call for [IMAGE] Peter Miller\n11 December 2020"
        val spannable = SpannableStringBuilder(text)

        val imageWidth = resources.getDimension(R.dimen.call_card_view_photo_size)
        val drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_round_person_24)
        // Replace the "[IMAGE]" placeholder with the icon
        spannable.setSpan(
            ImageSpan(drawable!!, ImageSpan.ALIGN_CENTER),
            25,
            32,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

    }


    /**
     * Swaps the today spinner for the list, then installs a six-row TodayAdapter with a default
     * animator.
     */
    fun loadTodaySchedules() {
        view?.findViewById<ProgressBar>(R.id.progressBarToday)?.apply {
            visibility = View.GONE
        }
        view?.findViewById<RecyclerView>(R.id.recyclerViewToday)?.apply {
            visibility = View.VISIBLE
        }
        view?.findViewById<RecyclerView>(R.id.recyclerViewToday)?.also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.itemAnimator = DefaultItemAnimator()
            val adapter = TodayAdapter(arrayListOf("Dan called Peter Miller", "Dan called Peter Miller", "Dan", "Dan", "Dan", "Kim Lee (You)"))
            it.adapter = adapter
            ItemClickSupport.addTo(it).setOnItemClickListener { recyclerView, position, v ->

            }
        }
    }

    /**
     * The tag stores the chosen index so reopening the picker preselects it. The display name
     * falls back to Username when it is null.
     */
    override fun onCareGiverSelected(position: Int, data: UserModel) {
        view?.findViewById<Chip>(R.id.selectedCareGiver)?.apply {
            tag = position
        }
        view?.findViewById<Chip>(R.id.selectedCareGiver)?.apply {
            text = CommonUtils.convertString(data.UserDisplayName ?: data.Username)
        }
        view?.findViewById<Chip>(R.id.selectedCareGiver)?.apply {
            // The icon is reset to the default before the async load, so the previous caregiver's
            // photo does not linger while the new one downloads.
            chipIcon = resources.getDrawable(R.drawable.ic_round_person_24)
        }
        showChipImage(data.UserPhotoURL, view?.findViewById<Chip>(R.id.selectedCareGiver))
    }

    /**
     * The chip is captured when called, so the icon lands on that chip even if the lookup would
     * return something else later. URLs already in the failed set are skipped.
     */
    fun showChipImage(photoURL: String, chip: Chip?) {
        if (MobiApplication.failedImagesToDownload.contains(photoURL)) return
        val dummyImage = ImageView(requireContext())
        val image = LoadEncryptedImage(
            requireContext(), photoURL, dummyImage
        ) { `object`, resp, success ->
            if (resp != null) {
                dummyImage.setImageBitmap(CommonUtils.cropCenter(CommonUtils.getCircularBitmap(resp)))
                chip?.chipIcon = dummyImage.drawable
            }
        }
        image.isResizeImage = false
        image.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR)
    }

    companion object {
        /**
         * The single tag used by show.
         */
        val TAG: String = VideoCallMainListDialog::class.java.simpleName
        /**
         * Each pair lists the incoming animation first and the outgoing one second, matching how
         * animV is passed to the status switcher's in and out animations.
         */
        var animH = intArrayOf(
                R.anim.card_slide_in_right,
                R.anim.card_slide_out_left
        )
        var animV = intArrayOf(
                R.anim.card_slide_in_top,
                R.anim.card_slide_out_bottom
        )
        /**
         * Sets an empty but non-null arguments bundle, so the dialog always has arguments to read.
         */
        @JvmStatic
        fun newInstance(): VideoCallMainListDialog {
            return VideoCallMainListDialog().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }
}
