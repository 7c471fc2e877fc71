/*
 * Builds one card view per round-observation menu record for a grid, picking a layout by the
 * record's menuCode. getView sends each row to a bind method, which inflates a card, wires its
 * header to LinkOpener, the callback, a dialog or a web lookup, and hands the view to a helper
 * that fills it. The fluid balance and vital signs cards host a ViewPager whose pages come from a
 * list of reading names; two floating buttons step through the pages, and a label follows the
 * selected page. The menus card built from singleMenus is inflated once, cached in timeLineView,
 * and returned for every SINGLE_MENUS row.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.github.mikephil.charting.charts.PieChart
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.view.viewpagertransformer.DepthTransformation
import com.garvotia.cura.common.view.viewpagertransformer.ViewPagerIndicator
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiException
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentObservationRoundMenu
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord
import com.garvotia.hopes.cura.model.response.Response
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord
import com.garvotia.hopes.cura.model.response.ResponseStatus
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.dashboard.LinkOpener
import com.garvotia.hopes.cura.view.dashboard.TimeLineDialogV2
import com.garvotia.hopes.cura.view.roundsObservation.left.LeftLayoutHelper
import com.garvotia.hopes.cura.view.roundsObservation.right.dailyreport.DailyReportHelper
import com.garvotia.hopes.cura.view.roundsObservation.right.fluidbalance.FluidBalancePagerAdapter
import com.garvotia.hopes.cura.view.roundsObservation.right.medication.MedicationHelper
import com.garvotia.hopes.cura.view.roundsObservation.right.vitalsigns.VitalSignsPagerAdapter
import com.garvotia.hopes.cura.view.roundsObservation.right.wound.WoundHelper
import com.garvotia.hopes.cura.webservice.WebService
import com.garvotia.hopes.cura.webservice.WebServiceInterface

import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive

/**
 * list drives the rows and their order, while singleMenus is read only by bindTimeLine. mgr is
 * given to both pager adapters and to the timeline dialog, and theResident is the profile every
 * card is bound to.
 */
class GridViewAdapter(
    var context: Context,
    var f: MobiFragmentActivity,
    var mgr: FragmentManager,
    var layoutInflater: LayoutInflater,
    var list: ArrayList<RespondGetResidentObservationRoundMenu.Record>,
    var singleMenus: ArrayList<RespondGetResidentObservationRoundMenu.Record>,
    var theResident: PatientProfile,
    var callBack: CallBack?
) : BaseAdapter() {
    /**
     * Only the fluid balance header calls this, passing the adapter row position of that card.
     */
    interface CallBack {
        abstract fun onItemClick(position: Int)
    }

    /**
     * Cached menus card. Once it is set, every later bindTimeLine call returns this same View
     * object. No shown code sets it back to null.
     */
    var timeLineView: View? = null
    /**
     * Used as a local bundle of views inside the bind methods. getView never reads a view's tag,
     * so these holders are not used to recycle rows.
     */
    inner class ViewHolder {
        var header: View? = null
        var title: TextView? = null
        var pieChart: PieChart? = null
        var viewPagerIndicator: ViewPagerIndicator? = null
        var viewpager: ViewPager? = null
        var left: FloatingActionButton? = null
        var right: FloatingActionButton? = null
        var itemName: TextView? = null
    }

    /**
     * Every row reports the same id of 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return if (list != null) list!!.size else 0
    }

    /**
     * Returns the menu record itself. A position outside list throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Any {
        return list!![position]
    }

    /**
     * The recycled view passed in is not rebound: each matched code builds a new card or returns
     * the cached menus card. Any other code gets a blank View. For example, a top-level record
     * with OBSERVATIONROUND_G_TIMELINE shows nothing; only a SINGLE_MENUS row produces the menus
     * card.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup): View? {
        var convertView: View? = view
        val theRecord = list!![position]
        if (theRecord != null) {

            val menuCode = theRecord.menuCode
            if (menuCode == OBSERVATIONROUND_G_DAILYREPORT) {
                convertView = bindDailyReport(position, parent)
            } else if (menuCode == BOTH_INTAKE_OUTPUT_N_FLUID_BALANCE || menuCode == OBSERVATIONROUND_G_FLUIDBALANCE || menuCode == OBSERVATIONROUND_G_INTAKEOUTPUT) {
                convertView = bindFluidBalance(position, parent)
            } else if (menuCode == OBSERVATIONROUND_G_RESPIRATION) {
                convertView = bindRespiration(position, parent)
            } else if (menuCode == SINGLE_MENUS) {
                convertView = bindTimeLine(position, parent)
            } else if (menuCode == OBSERVATIONROUND_G_VITALSINGS) {
                convertView = bindVitalSings(position, parent)
            } else if (menuCode == OBSERVATIONROUND_G_WOUNDCHART) {
                convertView = bindWoundChart(position, parent)
            } else {
                convertView = View(context)
            }
        }
        return convertView
    }

    /**
     * These are compared with String equality against Record.menuCode. DOCTORNOTES, MARCHART and
     * TIMELINE are matched only inside singleMenus, not in getView.
     */
    val OBSERVATIONROUND_G_DAILYREPORT: String = "OBSERVATIONROUND_G_DAILYREPORT"
    val OBSERVATIONROUND_G_DOCTORNOTES: String = "OBSERVATIONROUND_G_DOCTORNOTES"
    val OBSERVATIONROUND_G_FLUIDBALANCE: String = "OBSERVATIONROUND_G_FLUIDBALANCE"
    val OBSERVATIONROUND_G_INTAKEOUTPUT: String = "OBSERVATIONROUND_G_INTAKEOUTPUT"
    val OBSERVATIONROUND_G_MARCHART: String = "OBSERVATIONROUND_G_MARCHART"
    val OBSERVATIONROUND_G_RESPIRATION: String = "OBSERVATIONROUND_G_RESPIRATION"
    val OBSERVATIONROUND_G_TIMELINE: String = "OBSERVATIONROUND_G_TIMELINE"
    val OBSERVATIONROUND_G_VITALSINGS: String = "OBSERVATIONROUND_G_VITALSINGS"
    val OBSERVATIONROUND_G_WOUNDCHART: String = "OBSERVATIONROUND_G_WOUNDCHART"

    /**
     * BOTH_INTAKE_OUTPUT_N_FLUID_BALANCE gives a two-page fluid card. SINGLE_MENUS marks the
     * single row that shows all single menus together.
     */
    val BOTH_INTAKE_OUTPUT_N_FLUID_BALANCE: String = "BOTH_INTAKE_OUTPUT_N_FLUID_BALANCE"
    val SINGLE_MENUS: String = "SINGLE_MENUS"

    /**
     * The three action buttons are hidden first. The two night-check buttons and the view are then
     * passed to DailyReportHelper. position is not used.
     */
    fun bindDailyReport(position: Int, parent: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.card_view_progress_note, parent, false)
        val viewHolder = ViewHolder()
        viewHolder!!.header = view.findViewById(R.id.header)
        viewHolder!!.title = view.findViewById(R.id.title) as TextView

        var addDailyReport = view.findViewById<Button>(R.id.addDailyReport)
        var nightCheckStart = view.findViewById<Button>(R.id.nightCheckStart)
        var nightCheckEnd = view.findViewById<Button>(R.id.nightCheckEnd)

        addDailyReport?.visibility = View.GONE
        nightCheckStart?.visibility = View.GONE
        nightCheckEnd?.visibility = View.GONE

        view.tag = viewHolder

        viewHolder?.header?.setOnClickListener {
            // Opens the daily report screen for theResident, whatever the row position.
            LinkOpener.openScreen(context, f, theResident, "TABL_R_DAILYREPORT", 0)
        }

        DailyReportHelper.bindDailyReport(f, theResident, view, nightCheckStart, nightCheckEnd)

        return view
    }

    fun bindDoctorNotes(position: Int, parent: ViewGroup): View {

        return View(context)
    }

    /**
     * Builds the intake/output and fluid balance pager card for the row at position. getView calls
     * it only with the three fluid codes, so readingNames ends up with one or two entries. Any
     * other code would leave it empty, and readingNames.get(0) below would throw.
     */
    fun bindFluidBalance(position: Int, parent: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.card_view_fluid_balance, parent, false)

        val viewHeader = view.findViewById<View>(R.id.header)

        val title = view.findViewById<TextView>(R.id.title)
        val itemName = view.findViewById<TextView>(R.id.itemName)
        viewHeader?.setOnClickListener {
            // If no callback was given, a header tap does nothing.
            if (callBack != null) callBack!!.onItemClick(position)
        }
        // The title comes from the record's menuName. The combined code overrides it below.
        title?.text = CommonUtils.convertString(this.list.get(position).menuName)

        val viewPagerIndicator = view.findViewById<ViewPagerIndicator>(R.id.viewPagerIndicatorFluidBalance)
        val viewpager = view.findViewById<ViewPager>(R.id.viewpagerFluidBalance)
        val left = view.findViewById<FloatingActionButton>(R.id.left)
        val right = view.findViewById<FloatingActionButton>(R.id.right)

        val readingNames = ArrayList<String>()

        // The arrows are hidden by default and shown only for the combined code, the one case with
        // two pages to step between.
        left?.visibility = View.GONE
        right?.visibility = View.GONE
        val menuCode = this.list.get(position).menuCode
        if (menuCode == BOTH_INTAKE_OUTPUT_N_FLUID_BALANCE) {
            readingNames.add("Intake Output Chart (Daily Fluid Balance)")
            readingNames.add("Fluid Balance")
            left?.visibility = View.VISIBLE
            right?.visibility = View.VISIBLE
            title?.text = "Intake Output Chart (Daily Fluid Balance)"
        } else if (menuCode == OBSERVATIONROUND_G_INTAKEOUTPUT) {
            readingNames.add("Intake Output Chart (Daily Fluid Balance)")
        } else if (menuCode == OBSERVATIONROUND_G_FLUIDBALANCE) {
            readingNames.add("Fluid Balance")
        }
        // readingNames decides which pages the adapter gets. For the combined code, index 0 is the
        // intake output chart and index 1 is fluid balance.
        val viewPagerAdapter = FluidBalancePagerAdapter(mgr, theResident.patientReferenceNo, readingNames)
        viewpager.adapter = viewPagerAdapter
        viewpager.setPageTransformer(true, DepthTransformation())
        // The indicator is bound only after the adapter is set on the pager.
        viewPagerIndicator!!.setViewPager(viewpager)

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The label follows the page index. For example, selecting page 1 of the combined card
            // shows "Fluid Balance".
            override fun onPageSelected(position: Int) {
                val type = readingNames.get(position)
                if (itemName != null) itemName.setText(type)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        if (itemName != null) itemName.setText(readingNames.get(0))
        left?.setOnClickListener {
            // Steps back one page and stops at 0, so tapping on the first page stays there.
            val currentItem = if (viewpager.currentItem != 0) viewpager.currentItem - 1 else 0
            viewpager.setCurrentItem(currentItem, true)
        }
        right?.setOnClickListener {
            // On the last page this asks for an index past the end, for example 2 when count is 2.
            // ViewPager clamps setCurrentItem to count - 1, so the pager stays on page 1.
            val currentItem =
                if (viewpager.currentItem < viewpager.adapter!!.count) viewpager.currentItem + 1 else viewpager.adapter!!.count
            viewpager.setCurrentItem(currentItem, true)
        }

        return view
    }

    fun bindMARChart(position: Int, parent: ViewGroup): View {
        return View(context)
    }

    /**
     * Despite the respiration code, this inflates the medication card, opens the medication
     * consumption screen from its header, and fills the card through MedicationHelper.
     */
    fun bindRespiration(position: Int, parent: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.card_view_medication, parent, false)
        var viewHolder = ViewHolder()
        viewHolder!!.header = view.findViewById(R.id.header)
        viewHolder!!.title = view.findViewById(R.id.title) as TextView
        viewHolder?.header?.setOnClickListener {
            LinkOpener.openScreen(context, f, theResident, "TABL_R_MEDICATION_CONSUMPTION", 0)
        }

        MedicationHelper.bindMedication(f, theResident, view)
        return view
    }

    /**
     * Because the view is cached, parent is used only on the first inflation. The loop runs again
     * on every call, showing each section whose code appears in singleMenus and setting its
     * listener again. Sections for codes that are absent keep the visibility the layout gives
     * them. A repeated code simply replaces the same listener.
     */
    fun bindTimeLine(position: Int, parent: ViewGroup): View {

        // The menus card is inflated once and reused for every call
        if (this.timeLineView == null)
            this.timeLineView = layoutInflater.inflate(R.layout.card_view_menus, parent, false)
        val viewContent = this.timeLineView!!
        if (this.singleMenus != null) {
            for (singleMenu in this.singleMenus!!) {

                if (singleMenu.menuCode == OBSERVATIONROUND_G_DOCTORNOTES) {
                    viewContent.findViewById<View>(R.id.cardViewDoctorNotes)?.visibility = View.VISIBLE
                    viewContent.findViewById<View>(R.id.headerDoctorNotes)?.setOnClickListener {
                        // Stores theResident in the shared static selectedResident before asking
                        // the activity to open the "Doctors Notes" menu.
                        MobiFragmentActivity.selectedResident = theResident
                        f.onMenuSelected("Doctors Notes", theResident)
                    }

                } else if (singleMenu.menuCode == OBSERVATIONROUND_G_MARCHART) {
                    viewContent.findViewById<View>(R.id.cardViewMARChart)?.visibility = View.VISIBLE
                    viewContent.findViewById<View>(R.id.headerIMRChart)?.setOnClickListener {
                        MobiFragmentActivity.selectedResident = theResident
                        f.onMenuSelected("Medication Administration Record", theResident)
                    }

                } else if (singleMenu.menuCode == OBSERVATIONROUND_G_TIMELINE) {
                    viewContent.findViewById<View>(R.id.cardViewTimeLine)?.visibility = View.VISIBLE
                    viewContent.findViewById<View>(R.id.headerTimeLine)?.setOnClickListener {
                        // Shows the timeline dialog for theResident through mgr, under the
                        // dialog's own TAG.
                        TimeLineDialogV2.getInstance(theResident).show(mgr, TimeLineDialogV2.TAG)
                    }

                }
            }
        }
        return viewContent
    }

    /**
     * Builds the vital signs card: one pager over six fixed readings, with arrows and a label like
     * the fluid card.
     */
    fun bindVitalSings(position: Int, parent: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.card_view_vital_signs, parent, false)
        var viewHolder = ViewHolder()
        viewHolder!!.header = view.findViewById(R.id.header)
        viewHolder!!.title = view.findViewById(R.id.title) as TextView
        val chartContent = view.findViewById<RelativeLayout>(R.id.chartContent)
        viewHolder?.header?.setOnClickListener {
            LinkOpener.openScreen(context, f, theResident, "TABL_R_VITALSIGNSPLUS", 0)
        }
        viewHolder.viewPagerIndicator = view.findViewById(R.id.viewPagerIndicator)
        viewHolder.viewpager = view.findViewById(R.id.viewpager)
        viewHolder.left = view.findViewById(R.id.left)
        viewHolder.right = view.findViewById(R.id.right)
        viewHolder.itemName = view.findViewById(R.id.itemName)


        // The order of this list is the page order. Index 1 is labelled "SpO2" and index 5
        // "SystolicBP / DiastolicBP" when selected.
        val readingNames = ArrayList<String>()
        readingNames.add("Temperature")
        readingNames.add("SupplimentalO2Scale2")
        readingNames.add("Respiration")
        readingNames.add("HeartRate")
        readingNames.add("BloodSugar")
        readingNames.add("SystolicBPAndDiastolicBP")

        val viewPagerAdapter = VitalSignsPagerAdapter(mgr, theResident.patientReferenceNo, readingNames)
        viewHolder.viewpager!!.adapter = viewPagerAdapter
        viewHolder.viewpager!!.setPageTransformer(true, DepthTransformation())
        viewHolder.viewPagerIndicator!!.setViewPager(viewHolder.viewpager)
        viewHolder.viewpager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                var type = readingNames.get(position)
                if (type == "SupplimentalO2Scale2") type = "SpO2"
                // The blood pressure page pulls the chart's bottom margin to -40 pixels. Every
                // other page resets it to 0, so the margin always matches the current page and
                // never builds up.
                if (type == "SystolicBPAndDiastolicBP") {
                    val params = chartContent.layoutParams as RelativeLayout.LayoutParams
                    params?.setMargins(
                        0, 0, 0,
                        -40
                    ) // left, top, right, bottom
                    chartContent.layoutParams = params
                    type = "SystolicBP / DiastolicBP"
                } else {
                    val params = chartContent.layoutParams as RelativeLayout.LayoutParams
                    params?.setMargins(
                        0, 0, 0,
                        0
                    ) // left, top, right, bottom
                    chartContent.layoutParams = params
                }

                if (viewHolder.itemName != null) viewHolder.itemName!!.setText(type)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // The first label is set straight from index 0, "Temperature". The renaming above applies
        // only once a page is selected.
        if (viewHolder.itemName != null) viewHolder.itemName!!.setText(readingNames.get(0))
        viewHolder.left?.setOnClickListener {
            val currentItem =
                if (viewHolder.viewpager!!.currentItem != 0) viewHolder.viewpager!!.currentItem - 1 else 0
            viewHolder.viewpager!!.setCurrentItem(currentItem, true)
        }
        viewHolder.right?.setOnClickListener {
            // With six pages, a tap on page 5 asks for 6, which ViewPager clamps back to 5.
            val currentItem =
                if (viewHolder.viewpager!!.currentItem < viewHolder.viewpager!!.adapter!!.count) viewHolder.viewpager!!.currentItem + 1 else viewHolder.viewpager!!.adapter!!.count
            viewHolder.viewpager!!.setCurrentItem(currentItem, true)
        }


        return view
    }

    /**
     * The wound card is filled right away by WoundHelper. The header tap first looks up a patient
     * record and opens the body map only when the lookup returns a profile.
     */
    fun bindWoundChart(position: Int, parent: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.card_view_wound_chart, parent, false)
        var viewHolder = ViewHolder()
        viewHolder!!.header = view.findViewById(R.id.header)
        viewHolder!!.title = view.findViewById(R.id.title) as TextView
        viewHolder?.header?.setOnClickListener {
            // Fetch the selected resident's record before opening the body map
            val callBack = object : WebServiceInterface {
                // Errors are ignored, so a failed lookup opens nothing.
                override fun onError(token: Int, e: MobiException?) {
                }

                // A null or empty patient list leaves the screen unchanged. Otherwise the first
                // profile in the list is used.
                override fun onParse(token: Int, theResponse: Response?) {
                    val theRecordList = theResponse as ResponseGetPatientRecord
                    if (theRecordList.listPatients != null && theRecordList.listPatients!!.size > 0) {
                        val patientProfile = theRecordList.listPatients.get(0)
                        // Stores the fetched profile as the app-wide selected resident before
                        // opening the body map with that same profile.
                        MobiApplication.theSelectedResident = patientProfile
                        LinkOpener.openScreen(context, f, patientProfile, "TABL_R_BODYMAP", 0)
                    }
                }

                override fun onResponse(
                    requestStatus: ResponseStatus?,
                    resSoapObject: SoapObject?,
                    resSoapPrimitive: SoapPrimitive?,
                    resXML: String?,
                    token: Int
                ) {
                    // The SOAP result goes to ParserGetPatientRecord with this object as its
                    // callback, so onParse above runs after parsing.
                    ParserGetPatientRecord(resSoapObject, token, this, context).execute()
                }
            }
            // The lookup uses LeftLayoutHelper.selectedResident's reference number, not
            // theResident's. All the other filters are null.
            val request = RequestFindPatientRecord(
                context,
                LeftLayoutHelper.selectedResident?.patientReferenceNo,
                null,
                null,
                null,
                null
            )
            WebService.doFindPatientRecord(4, callBack, request, false)
        }

        WoundHelper.bindWound(f, theResident, view)
        return view
    }

}
