/*
 * Shows a full-screen timeline for one resident as tabs for the last 31 days, with each tab paging
 * to that day's view. getInstance puts the resident in the arguments, and onCreate reads it back.
 * onActivityCreated fills the tab strip and hands the same date list to MyTimeLinePagerAdapter,
 * wiring tabs and pager to follow each other. On each resume the window is stretched to the
 * screen. After a delay on the first resume, the last tab (today) is selected and the strip is
 * made visible.
 */
package com.garvotia.hopes.cura.view.dashboard

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garvotia.cura.common.view.timelineview.MyTimeLinePagerAdapter
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar

class TimeLineDialog : DialogFragment() {
    var width: Int = 0
    var height: Int = 0
    var theResident: PatientProfile? = null
    /**
     * Stays true until the first onResume, so the delayed selection of today runs once per
     * instance.
     */
    var isFirstTime = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobiApplication.initUsers()
        arguments?.let {
            theResident = it.getSerializable("theResident") as PatientProfile?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return generateCustomLayout(inflater)
    }

    override fun onResume() {
        super.onResume()
        // Sizes the window to the whole screen each time the dialog resumes, while the tab
        // selection below only happens the first time.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.window!!.setGravity(Gravity.CENTER)
        setDefaultPosition()
    }

    fun generateCustomLayout(inflater: LayoutInflater): View {
        val v = inflater.inflate(R.layout.dialog_resident_timeline, null)
        v.findViewById<AppCompatButton>(R.id.ibCloseTimeLine).setOnClickListener {
            dismiss()
        }
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.title)?.let { title ->
            title.text = "${theResident?.patientName}'s Time Line"
        }
        val dates = ArrayList<Calendar>()
        // 31 dates are built, oldest first. i = -1 is today and i = -31 is 30 days before it.
        // Each date keeps the current time of day.
        for (i in -31 until 0) {
            val date = Calendar.getInstance()
            date.add(Calendar.DAY_OF_MONTH, i + 1)
            dates.add(date)
            requireView().findViewById<TabLayout>(R.id.tabLayout)?.addTab(
                requireView()
                    .findViewById<TabLayout>(R.id.tabLayout)
                    .newTab()
                    .setText(CommonUtils.convertServertoClientDateStr(date))
            )
        }
        // Pages and tabs share the same dates list in the same order, so page n is the day shown
        // on tab n.
        requireView().findViewById<ViewPager>(R.id.viewpager)?.adapter =
            MyTimeLinePagerAdapter(
                childFragmentManager,
                dates,
                theResident
            )
        // The two listeners keep pager and tabs in step in both directions: swiping selects the
        // tab, and tapping a tab moves the pager.
        requireView().findViewById<ViewPager>(R.id.viewpager)
            .addOnPageChangeListener(
                TabLayout.TabLayoutOnPageChangeListener(
                    requireView().findViewById<TabLayout>(
                        R.id.tabLayout
                    )
                )
            )
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = tab.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })
        // Opens on the last page, which is today; for 31 dates that is index 30.
        requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = dates.size - 1

    }

    fun setDefaultPosition() {
        if (!isFirstTime) {
            return
        }
        isFirstTime = false
        // After one second the last tab is selected, then 300 ms later the strip is made visible.
        // If the view is gone by then, nothing happens.
        Handler().postDelayed({
            val tabLayout = view?.findViewById<TabLayout>(R.id.tabLayout) ?: return@postDelayed
            tabLayout.getTabAt(tabLayout.tabCount - 1)!!.select()
            tabLayout.postDelayed({
                tabLayout.visibility = View.VISIBLE
            }, 300)
        }, 1000)
    }

    companion object {
        @JvmStatic
        val TAG = "TimeLineDialog"

        @JvmStatic
        fun getInstance(theResident: PatientProfile?) =
            TimeLineDialog().apply {
                // The resident travels in the arguments Bundle under the same key that onCreate
                // reads.
                arguments = Bundle().apply {
                    putSerializable("theResident", theResident)
                }
            }
    }
}
