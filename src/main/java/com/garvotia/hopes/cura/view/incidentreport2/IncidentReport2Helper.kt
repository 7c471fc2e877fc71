package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Context
import android.view.View
import com.google.android.material.button.MaterialButton
import com.garvotia.hopes.cura.R
import java.io.Serializable
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.SortHelperKotlin
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar
import java.util.Collections
import android.text.Editable
import android.text.TextWatcher
import android.widget.AdapterView
import android.widget.LinearLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import android.content.Intent
import android.os.AsyncTask
import com.garvotia.hopes.cura.view.bodymap.WoundManagement_BodyMapActivity
import android.os.Build
import java.util.ArrayList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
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
import java.io.File
import android.os.StrictMode
import android.provider.MediaStore
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.garvotia.cura.common.CryptHelper
import com.garvotia.cura.common.MediaUtilFunctions
import com.garvotia.cura.common.signdialog.SignDialog
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder
import com.garvotia.hopes.cura.utils.AppUtils
import com.garvotia.hopes.cura.view.employeehandbook.EmployeeHandBookDocumentSaveHelper

/**
 * Helper for the incident report: string constants and the wiring of the page
 * tab buttons so that each tab selects its own page layout.
 */
object IncidentReport2Helper: Serializable {
    /**
     * Log tag for the Log.d calls in this object; it is also set as the view tag of each PRN
     * medication-name spinner and passed to the document save helper in displayCachedFile.
     */
    val TAG = "IncidentReport2Helper"

    const val TEMP_PREFIX = "TEMP_"
    /**
     * Appended by getFallsCity, either after the placeholder or before the report's city.
     */
    val OTHER = "Other"

    /**
     * Row labels written into the type column of each person-involved row by
     * bindPersonInvolveStaff, bindPersonInvolveResident and bindPersonInvolveOther, one constant
     * per row kind.
     */
    val PERSON_INVOLVE_RESIDENT = "Resident"
    val PERSON_INVOLVE_STAFF = "Staff"
    val PERSON_INVOLVE_OTHERS = "Others"

    const val TYPE_INCIDENT_REPORT = 1
    const val TYPE_INCIDENT_INVESTIGATION = 2
    const val REFRESH_INDEX =  0
    const val REFRESH_CI =  1

    /**
     * Returns the person types of the master model in list order. The single "select" string is
     * returned only when the model or its personInvolvedList is null, so a non-null but empty list
     * gives an empty result with no placeholder. Example: a model whose entries are typed Resident
     * and Staff yields [Resident, Staff]; a null model yields just the select string.
     */
    fun getPersonInvolvedList(ctx: Context, incidentReportMasterModel: IncidentReportMasterModel?): ArrayList<String>{
        val list = ArrayList<String>()
        if(incidentReportMasterModel?.personInvolvedList == null){
            list.add(ctx.getString(R.string.str_select))
        }
        // The two null tests are opposites, so the result holds either the placeholder or the
        // types, never both.
        if(incidentReportMasterModel?.personInvolvedList != null){
            for(personInvolved in incidentReportMasterModel?.personInvolvedList!!)
                list.add(personInvolved.personType)
        }
        return list
    }

    /**
     * Builds a two-entry list keyed on whether the model has a master id. With no model or a null
     * incidentReportMasterId it returns [select string, OTHER]; otherwise it returns [OTHER,
     * reportTypeCity]. OTHER therefore sits at index 1 in the first case and index 0 in the
     * second, which any caller mapping positions back to values must allow for.
     */
    fun getFallsCity(ctx: Context, incidentReportMasterModel: IncidentReportMasterModel?, incidentReportMasterId : Int): ArrayList<String>{
        val list = ArrayList<String>()
        if(incidentReportMasterModel?.incidentReportMasterId == null){
            list.add(ctx.getString(R.string.str_select))
        }
        list.add(OTHER)
        if(incidentReportMasterModel?.incidentReportMasterId != null){

            list.add(incidentReportMasterModel.reportTypeCity)
        }
        return list
    }



    /**
     * Makes the seven page buttons behave as tabs. Each listener paints its own button with the
     * selected tint and the other six with the default tint, then shows its own pageLayout and
     * sets the other six to GONE, so exactly one page is visible after any click. Views are looked
     * up again on every click through fragment.view!!, so the fragment's view must still exist
     * when a tab is tapped; buttons or layouts absent from the layout are skipped by the safe
     * calls.
     */
    fun bindPageButtons(ctx: Context, fragment: IncidentReport2EntryFragment){

        // Tab 1: selected tint on page1, default on the rest, and only pageLayout1 visible.
        fragment.view!!.findViewById<MaterialButton>(R.id.page1)?.setOnClickListener { view ->
            (fragment.view!!.findViewById<MaterialButton>(R.id.page1))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_selected))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page2))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page3))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page4))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page5))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page6))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page7))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<View>(R.id.pageLayout1))?.setVisibility(View.VISIBLE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout2))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout3))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout4))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout5))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout6))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout7))?.setVisibility(View.GONE)
        }

        // Tab 2 repeats the pattern with page2 and pageLayout2 as the selected pair.
        fragment.view!!.findViewById<MaterialButton>(R.id.page2)?.setOnClickListener { view ->
            (fragment.view!!.findViewById<MaterialButton>(R.id.page1))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page2))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_selected))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page3))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page4))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page5))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page6))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page7))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<View>(R.id.pageLayout1))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout2))?.setVisibility(View.VISIBLE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout3))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout4))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout5))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout6))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout7))?.setVisibility(View.GONE)
        }

        fragment.view!!.findViewById<MaterialButton>(R.id.page3)?.setOnClickListener { view ->
            (fragment.view!!.findViewById<MaterialButton>(R.id.page1))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page2))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page3))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_selected))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page4))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page5))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page6))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page7))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<View>(R.id.pageLayout1))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout2))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout3))?.setVisibility(View.VISIBLE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout4))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout5))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout6))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout7))?.setVisibility(View.GONE)
        }

        fragment.view!!.findViewById<MaterialButton>(R.id.page4)?.setOnClickListener { view ->
            (fragment.view!!.findViewById<MaterialButton>(R.id.page1))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page2))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page3))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page4))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_selected))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page5))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page6))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page7))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<View>(R.id.pageLayout1))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout2))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout3))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout4))?.setVisibility(View.VISIBLE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout5))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout6))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout7))?.setVisibility(View.GONE)
        }

        fragment.view!!.findViewById<MaterialButton>(R.id.page5)?.setOnClickListener { view ->
            (fragment.view!!.findViewById<MaterialButton>(R.id.page1))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page2))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page3))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page4))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page5))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_selected))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page6))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page7))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<View>(R.id.pageLayout1))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout2))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout3))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout4))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout5))?.setVisibility(View.VISIBLE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout6))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout7))?.setVisibility(View.GONE)
        }


        fragment.view!!.findViewById<MaterialButton>(R.id.page6)?.setOnClickListener { view ->
            (fragment.view!!.findViewById<MaterialButton>(R.id.page1))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page2))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page3))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page4))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page5))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page6))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_selected))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page7))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<View>(R.id.pageLayout1))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout2))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout3))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout4))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout5))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout6))?.setVisibility(View.VISIBLE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout7))?.setVisibility(View.GONE)
        }

        // Tab 7, the last; every listener lists all seven buttons and layouts because nothing else
        // resets the tints or the visibility of the other pages, so a new tab must be added to
        // every listener.
        fragment.view!!.findViewById<MaterialButton>(R.id.page7)?.setOnClickListener { view ->
            (fragment.view!!.findViewById<MaterialButton>(R.id.page1))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page2))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page3))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page4))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page5))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page6))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_default))
            (fragment.view!!.findViewById<MaterialButton>(R.id.page7))?.setBackgroundTintList(ctx.resources.getColorStateList(R.color.tab_color_selected))
            (fragment.view!!.findViewById<View>(R.id.pageLayout1))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout2))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout3))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout4))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout5))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout6))?.setVisibility(View.GONE)
            (fragment.view!!.findViewById<View>(R.id.pageLayout7))?.setVisibility(View.VISIBLE)
        }
    }


    /**
     * Binds the start and end date and time pickers, the incident type, severity and location
     * spinners, the reference number, the other-category text and the yes/no radio groups of
     * the first page of the incident report form to the current record.
     */
    fun bindPage1(f: IncidentReport2EntryFragment) {

        // Everything below runs only when the fragment has a record; with a null record the page
        // keeps its layout defaults and no listeners are attached. Listeners capture this `record`
        // and also write through `f.record`, which refer to the same object as long as the
        // fragment's record is not replaced.
        f.record?.let { record ->

            if (!Strings.isEmptyOrWhitespace(record.incidentReportStartTime)) {

                /**
                 * The R.string.tag_calendar tag must hold a Calendar before the button is tapped,
                 * because the picker callbacks read it back with `as Calendar` and would throw on
                 * any other value.
                 */
                f.view!!.findViewById<Button>(R.id.incidentStartDate)?.setTag(
                    R.string.tag_calendar,
                    CommonUtils.convertServertoClient(record.incidentReportStartTime)
                )

                f.view!!.findViewById<Button>(R.id.incidentStartDate)?.text =
                    CommonUtils.getFormattedDate(
                        CommonUtils.convertServertoClient(record.incidentReportStartTime),
                        CommonFunctions.getUserDateFormat()
                    )

                f.record?.incidentReportStartTime = record.incidentReportStartTime


                f.view!!.findViewById<Button>(R.id.incidentStartTime)?.setTag(
                    R.string.tag_calendar,
                    CommonUtils.convertServertoClient(record.incidentReportStartTime)
                )

                /**
                 * The `!!` requires incidentStartTime to be in the layout; the date button above
                 * uses a safe call instead.
                 */
                f.view!!.findViewById<Button>(R.id.incidentStartTime)!!.text =
                    CommonUtils.getFormattedDate(
                        CommonUtils.convertServertoClient(record.incidentReportStartTime),
                        CommonFunctions.getUserTimeFormat24()
                    )
                /**
                 * f.incidentStartDateTime is the combined start value: the date picker copies its
                 * hour and minute, and the time picker writes into it.
                 */
                f.incidentStartDateTime =
                    CommonUtils.convertServertoClient(record.incidentReportStartTime)

            } else {


                // With no stored start, both buttons show and carry the current moment, and the
                // record receives it in server form, so the report gets a start time even if the
                // pickers are never opened.
                f.view!!.findViewById<Button>(R.id.incidentStartDate)
                    ?.setTag(R.string.tag_calendar, Calendar.getInstance())

                f.view!!.findViewById<Button>(R.id.incidentStartDate)?.text =
                    CommonUtils
                        .getFormattedDate(
                            Calendar.getInstance(),
                            CommonFunctions.getUserDateFormat()
                        )

                f.record?.incidentReportStartTime = CommonUtils.convertClienttoServer(
                    Calendar.getInstance()
                )

                f.view!!.findViewById<Button>(R.id.incidentStartTime)
                    ?.setTag(R.string.tag_calendar, Calendar.getInstance())

                f.view!!.findViewById<Button>(R.id.incidentStartTime)?.text =
                    CommonUtils.getFormattedDate(
                        Calendar.getInstance(),
                        CommonFunctions.getUserTimeFormat24()
                    )

                f.record?.incidentReportStartTime = CommonUtils.convertClienttoServer(
                    Calendar.getInstance()
                )

            }

            // Picking a date keeps the time of day already chosen: the callback reads the picked
            // Calendar from the button tag, copies HOUR_OF_DAY and MINUTE from
            // f.incidentStartDateTime, then stores the result and its server string. Example: with
            // a start at 14:30, picking another day gives that day at 14:30.
            f.view!!.findViewById<Button>(R.id.incidentStartDate)?.setOnClickListener {

                CommonUtils.showDatePicker(
                    f.requireContext(),
                    f.view!!.findViewById(R.id.incidentStartDate),
                    { view ->
                        val date: Calendar =
                            view.getTag(R.string.tag_calendar) as Calendar
                        // The `!!` means f.incidentStartDateTime must be non-null whenever the
                        // user picks a start date.
                        date[Calendar.HOUR_OF_DAY] =
                            f.incidentStartDateTime!![Calendar.HOUR_OF_DAY]
                        date[Calendar.MINUTE] = f.incidentStartDateTime!![Calendar.MINUTE]

                        f.incidentStartDateTime = date



                        f.record?.incidentReportStartTime =
                            CommonUtils.convertClienttoServer(f.incidentStartDateTime)
                    },
                    false,
                    true
                )
            }

            // Picking a time changes only the hour and minute of f.incidentStartDateTime, so its
            // day is kept; a start at 09:00 with 17:45 picked becomes the same day at 17:45. When
            // f.incidentStartDateTime is null the merge is skipped and only the conversion below
            // runs.
            f.view!!.findViewById<Button>(R.id.incidentStartTime)?.setOnClickListener {

                CommonUtils.showTimePicker(
                    f.requireContext(),
                    f.view!!.findViewById(R.id.incidentStartTime),
                    { view ->
                        val date: Calendar =
                            view.getTag(R.string.tag_calendar) as Calendar
                        f.incidentStartDateTime?.let {
                            it.set(
                                Calendar.HOUR_OF_DAY,
                                date[Calendar.HOUR_OF_DAY]
                            )
                            it.set(
                                Calendar.MINUTE,
                                date[Calendar.MINUTE]
                            )
                        }

                        // The combined value is serialised after every time pick, so the record
                        // mirrors f.incidentStartDateTime.
                        f.record?.incidentReportStartTime =
                            CommonUtils.convertClienttoServer(f.incidentStartDateTime)

                    }
                )
            }

            // The end time is bound the same way as the start, with its own buttons and
            // f.incidentEndDateTime.
            if (!Strings.isEmptyOrWhitespace(record.incidentReportEndTime)) {

                f.view!!.findViewById<Button>(R.id.incidentEndDate)?.setTag(
                    R.string.tag_calendar,
                    CommonUtils.convertServertoClient(record.incidentReportEndTime)
                )

                f.view!!.findViewById<Button>(R.id.incidentEndDate)?.text =
                    CommonUtils.getFormattedDate(
                        CommonUtils.convertServertoClient(record.incidentReportEndTime),
                        CommonFunctions.getUserDateFormat()
                    )

                f.record?.incidentReportEndTime = record.incidentReportEndTime


                f.view!!.findViewById<Button>(R.id.incidentEndTime)?.setTag(
                    R.string.tag_calendar,
                    CommonUtils.convertServertoClient(record.incidentReportEndTime)
                )

                f.view!!.findViewById<Button>(R.id.incidentEndTime)!!.text =
                    CommonUtils.getFormattedDate(
                        CommonUtils.convertServertoClient(record.incidentReportEndTime),
                        CommonFunctions.getUserTimeFormat24()
                    )
                // Kept for the end pickers below, which merge into it like the start pickers do.
                f.incidentEndDateTime =
                    CommonUtils.convertServertoClient(record.incidentReportEndTime)

            } else {


                // Same default as the start: the current moment when the report has no end time.
                f.view!!.findViewById<Button>(R.id.incidentEndDate)
                    ?.setTag(R.string.tag_calendar, Calendar.getInstance())

                f.view!!.findViewById<Button>(R.id.incidentEndDate)?.text =
                    CommonUtils
                        .getFormattedDate(
                            Calendar.getInstance(),
                            CommonFunctions.getUserDateFormat()
                        )

                f.record?.incidentReportEndTime = CommonUtils.convertClienttoServer(
                    Calendar.getInstance()
                )

                f.view!!.findViewById<Button>(R.id.incidentEndTime)
                    ?.setTag(R.string.tag_calendar, Calendar.getInstance())

                f.view!!.findViewById<Button>(R.id.incidentEndTime)?.text =
                    CommonUtils.getFormattedDate(
                        Calendar.getInstance(),
                        CommonFunctions.getUserTimeFormat24()
                    )

                f.record?.incidentReportEndTime = CommonUtils.convertClienttoServer(
                    Calendar.getInstance()
                )

            }

            // Unlike the start date picker, this one copies the stored hour and minute only when
            // f.incidentEndDateTime exists; otherwise the picked Calendar keeps whatever time it
            // carries and becomes the new end value.
            f.view!!.findViewById<Button>(R.id.incidentEndDate)?.setOnClickListener {

                CommonUtils.showDatePicker(
                    f.requireContext(),
                    f.view!!.findViewById(R.id.incidentEndDate),
                    { view ->
                        val date: Calendar =
                            view.getTag(R.string.tag_calendar) as Calendar
                        f.incidentEndDateTime?.let { end ->
                            date[Calendar.HOUR_OF_DAY] = end[Calendar.HOUR_OF_DAY]
                            date[Calendar.MINUTE] = end[Calendar.MINUTE]
                        }

                        f.incidentEndDateTime = date


                        f.record?.incidentReportEndTime =
                            CommonUtils.convertClienttoServer(f.incidentEndDateTime)
                    },
                    false,
                    true
                )
            }

            // End time pick: only the hour and minute of f.incidentEndDateTime change; a null end
            // value leaves nothing to merge.
            f.view!!.findViewById<Button>(R.id.incidentEndTime)?.setOnClickListener {

                CommonUtils.showTimePicker(
                    f.requireContext(),
                    f.view!!.findViewById(R.id.incidentEndTime),
                    { view ->
                        val date: Calendar =
                            view.getTag(R.string.tag_calendar) as Calendar
                        f.incidentEndDateTime?.let {
                            it.set(
                                Calendar.HOUR_OF_DAY,
                                date[Calendar.HOUR_OF_DAY]
                            )
                            it.set(Calendar.MINUTE, date[Calendar.MINUTE])
                        }

                        f.record?.incidentReportEndTime =
                            CommonUtils.convertClienttoServer(f.incidentEndDateTime)

                    }
                )
            }

            // The incident-type spinner shows a "select" placeholder at position 0 followed by the
            // sorted type names, so a type at list index i appears at spinner position i + 1.
            var arrayList = ArrayList<String>()

            var selectedIndex = 0

            // Sorts the fragment's own incidentType list in place, so later code indexing
            // f.incidentType sees the same order as the spinner.
            Collections.sort(f.incidentType, SortHelperKotlin.IncidentTypeSequence());

            arrayList.add(f.getString(R.string.select));

            f.incidentType?.forEach {

                arrayList.add(CommonUtils.convertString(it.incidentTypeName))

                // Example: sorted types with codes [A, B, C] and record.incidentType equal to B
                // give selectedIndex 1 + 1 = 2. If no code matches, selectedIndex stays 0 and the
                // placeholder is shown.
                if (record.incidentType == it.incidentTypeCode) {
                    selectedIndex = f.incidentType!!.indexOf(it) + 1
                }

            }

            var mAdapter = ArrayAdapter<String>(
                f.requireContext(),
                R.layout.spinner_item_small,
                arrayList
            )

            mAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

            // The adapter is set before setSelection so the index refers to the list just built.
            f.view!!.findViewById<Spinner>(R.id.spinnerIncidentType)?.adapter = mAdapter

            f.view!!.findViewById<Spinner>(R.id.spinnerIncidentType)
                ?.setSelection(selectedIndex)

            f.view!!.findViewById<Spinner>(R.id.spinnerIncidentType)?.onItemSelectedListener =
                IncidentTypeItemSelectedListener(record, f)

            // Once a stored type is found the spinner is locked whatever isEnable says; only a
            // report without a matching type lets the type be chosen, and then only when the
            // record is editable.
            if (selectedIndex > 0) {
                f.view!!.findViewById<Spinner>(R.id.spinnerIncidentType)?.isEnabled = false
            } else {
                f.view!!.findViewById<Spinner>(R.id.spinnerIncidentType)?.isEnabled =
                    record.isEnable
            }

            // Severity options come from the local master lookup table under the code
            // "IR2_SEVERITY". This list has no placeholder, so spinner position equals list index
            // and position 0 is the first severity.
            var masterLookupList =
                MasterLookupSQLiteHelper(f.requireContext()).getMasterLookupByCode(
                    "IR2_SEVERITY"
                )

            arrayList = ArrayList<String>()

            selectedIndex = 0

            masterLookupList.forEach {

                arrayList.add(CommonUtils.convertString(it.MasterLookupName))

                // Example: lookup IDs [11, 12, 13] with record.severity converting to 12 give
                // selectedIndex 1. A null severity matches no ID, which leaves the first entry
                // selected.
                if (record.severity?.toInt() == it.MasterLookupID) {
                    selectedIndex = masterLookupList.indexOf(it)
                }

            }

            mAdapter = ArrayAdapter<String>(
                f.requireContext(),
                R.layout.spinner_item_small,
                arrayList
            )

            mAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

            f.view!!.findViewById<Spinner>(R.id.spinnerSeverityType)?.adapter = mAdapter

            f.view!!.findViewById<Spinner>(R.id.spinnerSeverityType)
                ?.setSelection(selectedIndex)

            // The listener receives the same list the adapter was built from, so a position maps
            // straight to a lookup entry with no placeholder offset.
            f.view!!.findViewById<Spinner>(R.id.spinnerSeverityType)?.onItemSelectedListener =
                SeverityItemSelectedListener(record, masterLookupList)

            // The reference number is only displayed; nothing on this page writes it back.
            f.view!!.findViewById<TextView>(R.id.incidentRefNo)?.text =
                record.incidentReferenceNo

            f.view!!.findViewById<EditText>(R.id.categoryOthers)?.isEnabled =
                record.isEnable

            // The text is set before the watcher is added, so filling the field from the record
            // does not pass through OtherCategoryTextWatcher.
            f.view!!.findViewById<EditText>(R.id.categoryOthers)?.setText(
                CommonUtils.convertString(
                    record.otherIncidentType
                )
            )


            f.view!!.findViewById<EditText>(R.id.categoryOthers)
                ?.addTextChangedListener(OtherCategoryTextWatcher(record, f))

            // First location spinner, built like the type spinner: in-place sort of
            // f.incidentLocation1, placeholder at 0, and the stored locationID matched to index +
            // 1.
            arrayList = ArrayList<String>()

            Collections.sort(
                f.incidentLocation1,
                SortHelperKotlin.IncidentLocation()
            );

            arrayList.add(f.getString(R.string.select));

            selectedIndex = 0

            f.incidentLocation1?.forEach {

                arrayList.add(CommonUtils.convertString(it.locationName))

                if (record.incidentLocation1 == it.locationID) {
                    selectedIndex = f.incidentLocation1!!.indexOf(it) + 1
                }

            }

            mAdapter = ArrayAdapter<String>(
                f.requireContext(),
                R.layout.spinner_item_small,
                arrayList
            )

            mAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

            f.view!!.findViewById<Spinner>(R.id.spinnerLocation1)?.adapter = mAdapter

            f.view!!.findViewById<Spinner>(R.id.spinnerLocation1)
                ?.setSelection(selectedIndex)

            f.view!!.findViewById<Spinner>(R.id.spinnerLocation1)?.onItemSelectedListener =
                Location1ItemSelectedListener(record, f)

            // The `!!` requires spinnerLocation1 to be in the layout, unlike the safe calls above
            // it.
            f.view!!.findViewById<Spinner>(R.id.spinnerLocation1)!!.isEnabled = record.isEnable

            // Second location spinner, same scheme over f.incidentLocation2 and
            // record.incidentLocation2.
            arrayList = ArrayList<String>()

            Collections.sort(
                f.incidentLocation2,
                SortHelperKotlin.IncidentLocation()
            );

            arrayList.add(f.getString(R.string.select));

            selectedIndex = 0

            f.incidentLocation2?.forEach {

                arrayList.add(CommonUtils.convertString(it.locationName))

                if (record.incidentLocation2 == it.locationID) {
                    selectedIndex = f.incidentLocation2!!.indexOf(it) + 1
                }

            }

            mAdapter = ArrayAdapter<String>(
                f.requireContext(),
                R.layout.spinner_item_small,
                arrayList
            )

            mAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

            f.view!!.findViewById<Spinner>(R.id.spinnerLocation2)?.adapter = mAdapter

            f.view!!.findViewById<Spinner>(R.id.spinnerLocation2)
                ?.setSelection(selectedIndex)

            f.view!!.findViewById<Spinner>(R.id.spinnerLocation2)?.onItemSelectedListener =
                Location2ItemSelectedListener(record, f)

            f.view!!.findViewById<Spinner>(R.id.spinnerLocation2)!!.isEnabled =
                record.isEnable

            // The free-text location is filled and enabled here; this method attaches no watcher
            // to it.
            f.view!!.findViewById<EditText>(R.id.location2Others)?.setText(
                CommonUtils.convertString(
                    record.otherIncidentLocation
                )
            )

            f.view!!.findViewById<EditText>(R.id.location2Others)?.isEnabled =
                record.isEnable

            // Each yes/no pair is pre-checked from a stored flag: isTrue checks yes, isFalse
            // checks no, and a value that is neither leaves the group unchecked. The listener is
            // attached after this, so the initial check does not write to the record.
            if (CommonFunctions.isTrue(record.isConfidential))
                f.view!!.findViewById<RadioButton>(R.id.yesConfidential)?.isChecked = true

            if (CommonFunctions.isFalse(record.isConfidential))
                f.view!!.findViewById<RadioButton>(R.id.noConfidential)?.isChecked = true

            // Each change stores "N" or "Y" in the record; other checked ids are ignored.
            f.view!!.findViewById<RadioGroup>(R.id.rdgConfidential)
                ?.setOnCheckedChangeListener { group, checkedId ->

                    when (checkedId) {
                        R.id.noConfidential -> {
                            record.isConfidential = "N"
                        }
                        R.id.yesConfidential -> {
                            record.isConfidential = "Y"
                        }
                    }


                }

            // The two buttons are enabled one by one from isEnable.
            f.view!!.findViewById<RadioButton>(R.id.yesConfidential)?.isEnabled =
                record.isEnable

            f.view!!.findViewById<RadioButton>(R.id.noConfidential)?.isEnabled =
                record.isEnable

            // Police contacted: same pre-check, listener and enable pattern, stored in
            // isPoliceContacted.
            if (CommonFunctions.isTrue(record.isPoliceContacted))
                f.view!!.findViewById<RadioButton>(R.id.yesPolice)?.isChecked = true

            if (CommonFunctions.isFalse(record.isPoliceContacted))
                f.view!!.findViewById<RadioButton>(R.id.noPolice)?.isChecked = true

            f.view!!.findViewById<RadioGroup>(R.id.rdgPolice)
                ?.setOnCheckedChangeListener { group, checkedId ->

                    when (checkedId) {
                        R.id.noPolice -> {
                            record.isPoliceContacted = "N"
                        }
                        R.id.yesPolice -> {
                            record.isPoliceContacted = "Y"
                        }
                    }


                }

            f.view!!.findViewById<RadioButton>(R.id.yesPolice)?.isEnabled = record.isEnable

            f.view!!.findViewById<RadioButton>(R.id.noPolice)?.isEnabled = record.isEnable

            // Suspicion of abuse: same pattern, stored in isAnySuspicion.
            if (CommonFunctions.isTrue(record.isAnySuspicion))
                f.view!!.findViewById<RadioButton>(R.id.yesAbuse)?.isChecked = true

            if (CommonFunctions.isFalse(record.isAnySuspicion))
                f.view!!.findViewById<RadioButton>(R.id.noAbuse)?.isChecked = true

            f.view!!.findViewById<RadioGroup>(R.id.rdgAbuse)
                ?.setOnCheckedChangeListener { group, checkedId ->

                    when (checkedId) {
                        R.id.noAbuse -> {
                            record.isAnySuspicion = "N"
                        }
                        R.id.yesAbuse -> {
                            record.isAnySuspicion = "Y"
                        }
                    }


                }

            f.view!!.findViewById<RadioButton>(R.id.yesAbuse)?.isEnabled = record.isEnable

            f.view!!.findViewById<RadioButton>(R.id.noAbuse)?.isEnabled = record.isEnable

            // Serious injury: same pattern, stored in isSeriousInjury.
            if (CommonFunctions.isTrue(record.isSeriousInjury))
                f.view!!.findViewById<RadioButton>(R.id.yesInjury)?.isChecked = true

            if (CommonFunctions.isFalse(record.isSeriousInjury))
                f.view!!.findViewById<RadioButton>(R.id.noInjury)?.isChecked = true

            f.view!!.findViewById<RadioGroup>(R.id.rdgInjury)
                ?.setOnCheckedChangeListener { group, checkedId ->

                    when (checkedId) {
                        R.id.noInjury -> {
                            record.isSeriousInjury = "N"
                        }
                        R.id.yesInjury -> {
                            record.isSeriousInjury = "Y"
                        }
                    }


                }

            f.view!!.findViewById<RadioButton>(R.id.yesInjury)?.isEnabled = record.isEnable

            f.view!!.findViewById<RadioButton>(R.id.noInjury)?.isEnabled = record.isEnable

        }

    }


    /**
     * Clears the category spinner's adapter and hides its layout with INVISIBLE, which keeps the
     * space the layout takes. requireView() throws IllegalStateException when the fragment has no
     * view.
     */
    fun hideCategory(f: IncidentReport2EntryFragment) {
        f.requireView()?.findViewById<Spinner>(R.id.spinnerIncidentCategory)?.adapter = null
        f.requireView()?.findViewById<LinearLayout>(R.id.categoryLayout)?.visibility = View.INVISIBLE
    }

    /**
     * Binds the category spinner to the categories whose incidentTypeCode matches selectedCode, so
     * the choices follow the chosen incident type. The filtered list is sorted, a "select"
     * placeholder goes to position 0, and the stored category is preselected at its index + 1.
     * Example: filtered categories with IDs [5, 9] and record.incidentCategory 9 give position 2;
     * picking position 1 later stores 5. Nothing runs when the fragment has no record.
     */
    fun bindCategory(f: IncidentReport2EntryFragment, selectedCode: String?) {
        f.record?.let { record ->
            f.requireView()?.findViewById<LinearLayout>(R.id.categoryLayout)?.visibility = View.VISIBLE
            val spinnerArray = ArrayList<String>()
            var selectedPos = 0
            var filteredListIncidentCategory = arrayListOf<SDMIncidentReport2.Category>()
            f.incidentCategory?.let {
                it.forEach {
                    if(CommonUtils.isStringSame(selectedCode, it.incidentTypeCode)) {
                        filteredListIncidentCategory?.add(it)
                    }
                }
            }

            // The sort happens before both the labels and the listener use the list, so position -
            // 1 in the listener indexes the same order the user sees.
            Collections.sort(filteredListIncidentCategory, SortHelperKotlin.IncidentCategory())

            spinnerArray.add(f.getString(R.string.select))
            filteredListIncidentCategory?.let {
                it.forEach {str ->
                    spinnerArray.add(CommonUtils.convertString(str.incidentCategoryName))
                    if(record.incidentCategory == str.incidentCategoryID) {
                        selectedPos = (filteredListIncidentCategory?.indexOf(str)?:0) + 1
                    }
                }
            }
            val spinnerArrayAdapter = ArrayAdapter<String>(f.requireContext(), R.layout.spinner_item_small, spinnerArray)
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
            f.requireView()?.findViewById<Spinner>(R.id.spinnerIncidentCategory)?.adapter = spinnerArrayAdapter
            f.requireView()?.findViewById<Spinner>(R.id.spinnerIncidentCategory)?.setSelection(selectedPos)

            // The listener captures this call's filtered list, so each bindCategory call gives the
            // spinner a fresh mapping. Choosing the placeholder leaves the stored category
            // unchanged.
            f.requireView()?.findViewById<Spinner>(R.id.spinnerIncidentCategory)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Position 0 is the "select" placeholder entry
                    if (position > 0) {
                        record.incidentCategory = filteredListIncidentCategory[position - 1].incidentCategoryID
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

            // Editability follows record.isEnable.
            f.requireView()?.findViewById<Spinner>(R.id.spinnerIncidentCategory)?.isEnabled = record.isEnable

        }

    }

    /*
    Bind Page 2
     */
    fun bindPage2(f: IncidentReport2EntryFragment) {
        // Adding a person involved needs a saved report; the dialog gets the resident, the report
        // id and the staff, resident and others lookups, and is shown in the child fragment
        // manager.
        f.requireView()?.findViewById<Button>(R.id.addPersonInvolve)?.setOnClickListener {
            if(!isValidRecord(f)) {
                return@setOnClickListener
            }
            val newFragment = PersonInvolveDialog.newInstance(f.theResident, f.record?.incidentReportID, f.personInvolveStaffs, f.personInvolveResidents, f.personInvolveOthers)
            newFragment.show(f.childFragmentManager)
        }
        // The `!!` needs a non-null record with a non-null isEnable; the same value is passed for
        // both state arguments.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.requireView()?.findViewById<Button>(R.id.addPersonInvolve), (f.record?.isEnable!!), (f.record?.isEnable!!))

        // Clearing first means calling bindPage2 again rebuilds the list instead of appending
        // duplicate rows.
        f.requireView()?.findViewById<LinearLayout>(R.id.dynamicLayoutPersonInvolved)?.removeAllViews()

        // Rows go in a fixed order: staff, then residents, then others. Each row is inflated with
        // a null parent, so the inflater does not apply layout_ attributes on the row's root, and
        // it is added to the container before it is bound.
        f.record?.personInvolvedStaffList?.forEach {
            val view = f.layoutInflater.inflate(R.layout.item_incident_report2_person_involved, null)
            f.requireView()?.findViewById<LinearLayout>(R.id.dynamicLayoutPersonInvolved)?.addView(view)
            bindPersonInvolveStaff(view, f, it)
        }

        f.record?.personInvolvedResidentList?.forEach {
            val view = f.layoutInflater.inflate(R.layout.item_incident_report2_person_involved, null)
            f.requireView()?.findViewById<LinearLayout>(R.id.dynamicLayoutPersonInvolved)?.addView(view)
            bindPersonInvolveResident(view, f, it)
        }

        f.record?.personInvolvedOthersList?.forEach {
            val view = f.layoutInflater.inflate(R.layout.item_incident_report2_person_involved, null)
            f.requireView()?.findViewById<LinearLayout>(R.id.dynamicLayoutPersonInvolved)?.addView(view)
            bindPersonInvolveOther(view, f, it)
        }

        // The free-text detail fields are bound next, then the default resident row for an unsaved
        // report.
        bindDetailsOfIncident(f)

        populateDefaultPersonInvolve(f)
    }

    /**
     * For a report not yet saved (id 0 or less), adds one row for the current resident and records
     * defaults for saving. The resident is found in personInvolveResidents.userList by comparing
     * its patientProfileID, converted to an integer, with each userID; with no match nothing is
     * added. The `!!` needs a non-null incidentReportID.
     */
    fun populateDefaultPersonInvolve(f: IncidentReport2EntryFragment) {
        if(f.record?.incidentReportID!! > 0) {
            return
        }

        f.theResident?.let {
            val pi = f.personInvolveResidents
            pi?.userList?.forEach { user ->
                    if(CommonUtils.convertInteger(it.patientProfileID)!! == user.userID)
                    {
                        val view = f.layoutInflater.inflate(R.layout.item_incident_report2_person_involved, null)
                        f.requireView()?.findViewById<LinearLayout>(R.id.dynamicLayoutPersonInvolved)?.addView(view)
                        //Set defaults to record
                        f.record?.isSaveDefaultPersonInvolve = true
                        // The loop overwrites defaultRoleID each time, so it ends as the last role
                        // in roleList, as a string; roles [3, 7] give "7". An empty roleList
                        // leaves the previous value.
                        f.personInvolveResidents?.roleList?.forEach { role ->
                            f.record?.defaultRoleID = "" + role.roleID
                        }
                        f.record?.defaultInitial = user.initial

                        // The row is bound from a new PersonInvolvedResidentList built from these
                        // defaults rather than from an entry of the record's lists; the role is
                        // turned back into an integer from defaultRoleID.
                        val sdmPersonInvolvedResidentList = SDMIncidentReport2.PersonInvolvedResidentList()
                        sdmPersonInvolvedResidentList?.residentName = f.theResident?.patientName
                        sdmPersonInvolvedResidentList?.roleId = CommonUtils.convertInteger(f.record?.defaultRoleID)
                        sdmPersonInvolvedResidentList?.initials = f.record?.defaultInitial
                        bindPersonInvolveResident(view, f, sdmPersonInvolvedResidentList)
                    }
            }
        }
    }

    /**
     * Fills one staff row: the type label, the name, the role name looked up in the staff lookup
     * roles, and the initials. The remove button is enabled from isEnable and, after a
     * confirmation dialog, calls f.deletePersonInvolve with this entry's personInvolvedID.
     */
    fun bindPersonInvolveStaff(v: View, f: IncidentReport2EntryFragment, it: SDMIncidentReport2.PersonInvolvedStaffList) {
        val type = v.findViewById<TextView>(R.id.type)
        val fullName = v.findViewById<TextView>(R.id.fullName)
        val role = v.findViewById<TextView>(R.id.role)
        val initials = v.findViewById<TextView>(R.id.initials)
        val remove = v.findViewById<FloatingActionButton>(R.id.remove)

        type?.text = PERSON_INVOLVE_STAFF
        fullName?.text = CommonUtils.convertString(it.staffName)
        // getRoleName returns an empty string when the role id is not in the lookup list, so an
        // unknown role shows as blank.
        role?.text = getRoleName(f.personInvolveStaffs?.roleList, it.roleId)
        initials?.text = CommonUtils.convertString(it.initials)

        remove?.isEnabled = f.record?.isEnable!!

        remove?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete), { dialog, which ->
                dialog.dismiss()

                f.deletePersonInvolve(it.personInvolvedID)
            })
        }
    }

    /**
     * Fills one resident row the same way, with roles from the resident lookup. Its remove button
     * first calls isValidRecord, so on an unsaved report it shows the save-first toast instead of
     * the confirmation.
     */
    fun bindPersonInvolveResident(v: View, f: IncidentReport2EntryFragment, it: SDMIncidentReport2.PersonInvolvedResidentList) {
        val type = v.findViewById<TextView>(R.id.type)
        val fullName = v.findViewById<TextView>(R.id.fullName)
        val role = v.findViewById<TextView>(R.id.role)
        val initials = v.findViewById<TextView>(R.id.initials)
        val remove = v.findViewById<FloatingActionButton>(R.id.remove)

        type?.text = PERSON_INVOLVE_RESIDENT
        fullName?.text = CommonUtils.convertString(it.residentName)
        role?.text = getRoleName(f.personInvolveResidents?.roleList, it.roleId)
        initials?.text = CommonUtils.convertString(it.initials)

        remove?.isEnabled = f.record?.isEnable!!

        remove?.setOnClickListener { _ ->
            if(!isValidRecord(f)) {
                return@setOnClickListener
            }

            CommonUIFunctions.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete), {dialog, which ->
                dialog.dismiss()

                f.deletePersonInvolve(it.personInvolvedID)
            })
        }

    }

    /**
     * Fills one row for another kind of person, with roles from the others lookup; removal
     * confirms and then calls f.deletePersonInvolve with the entry's id.
     */
    fun bindPersonInvolveOther(v: View, f: IncidentReport2EntryFragment, it: SDMIncidentReport2.PersonInvolvedOthersList) {
        val type = v.findViewById<TextView>(R.id.type)
        val fullName = v.findViewById<TextView>(R.id.fullName)
        val role = v.findViewById<TextView>(R.id.role)
        val initials = v.findViewById<TextView>(R.id.initials)
        val remove = v.findViewById<FloatingActionButton>(R.id.remove)

        type?.text = PERSON_INVOLVE_OTHERS
        fullName?.text = CommonUtils.convertString(it.othersName)
        role?.text = getRoleName(f.personInvolveOthers?.roleList, it.roleId)
        initials?.text = CommonUtils.convertString(it.initials)

        remove?.isEnabled = f.record?.isEnable!!

        remove?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete), { dialog, which ->
                dialog.dismiss()

                f.deletePersonInvolve(it.personInvolvedID)
            })

        }

    }

    /**
     * Fills the antecedent, behaviour, consequence and effectiveness fields, enables them from
     * isEnable, and attaches watchers that copy each edit into f.record. The text is set before
     * the watchers are added, so the initial fill does not write back. addTextChangedListener adds
     * to the watchers already on a field, so each further call of this method adds one more
     * watcher writing the same value.
     */
    fun bindDetailsOfIncident(f: IncidentReport2EntryFragment) {
        f.record?.let {
            f.requireView()?.findViewById<EditText>(R.id.edtAntecedent)?.setText(CommonUtils.convertString(it.antecedent))
            f.requireView()?.findViewById<EditText>(R.id.edtBehaviourActions)?.setText(CommonUtils.convertString(it.behaviour))
            f.requireView()?.findViewById<EditText>(R.id.edtConsequences)?.setText(CommonUtils.convertString(it.consequence))
            f.requireView()?.findViewById<EditText>(R.id.edtDetailsOfEffective)?.setText(CommonUtils.convertString(it.detailsOfAndEffectiveness))

            f.requireView()?.findViewById<EditText>(R.id.edtAntecedent)?.isEnabled = it.isEnable
            f.requireView()?.findViewById<EditText>(R.id.edtAntecedent)?.addTextChangedListener(object  : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Reads f.record when the text changes rather than the captured record, so
                    // edits go to whatever record the fragment holds at that moment.
                    f.record?.antecedent = s.toString()
                }
            })
            f.requireView()?.findViewById<EditText>(R.id.edtBehaviourActions)?.isEnabled = it.isEnable
            f.requireView()?.findViewById<EditText>(R.id.edtBehaviourActions)?.addTextChangedListener(object  : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    f.record?.behaviour = s.toString()
                }
            })
            f.requireView()?.findViewById<EditText>(R.id.edtConsequences)?.isEnabled = it.isEnable
            f.requireView()?.findViewById<EditText>(R.id.edtConsequences)?.addTextChangedListener(object  : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    f.record?.consequence = s.toString()
                }
            })
            f.requireView()?.findViewById<EditText>(R.id.edtDetailsOfEffective)?.isEnabled = it.isEnable
            f.requireView()?.findViewById<EditText>(R.id.edtDetailsOfEffective)?.addTextChangedListener(object  : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    f.record?.detailsOfAndEffectiveness = s.toString()
                }
            })
        }
    }


    /**
     * Binds the physical intervention page: the add button, one group view per intervention, and
     * the effectiveness text.
     */
    fun bindPage3(f: IncidentReport2EntryFragment) {
        val btnAdd: Button? = f.requireView().findViewById(R.id.addPhysicalIntervention)
        // The add button is enabled from isEnable; the `!!` needs a non-null record and isEnable.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(btnAdd, f.record?.isEnable!!, f.record?.isEnable!!)
        // A new intervention needs a saved report. The new item carries the report id, group id
        // "0" and the resident reference number, and the dialog gets an empty detail list; the
        // add-staff button of an existing group passes that group's id and list instead.
        btnAdd?.setOnClickListener {
            if (!isValidRecord(f)) {
                return@setOnClickListener
            }

            val resident = f.theResident
            val personInvolveStaffs = f.personInvolveStaffs
            val typeOfIntervention = f.typeOfIntervention
            val interventionPositions = f.interventionPositions

            val item = SDMIncidentReport2.PhysicalInterventionDetailList()
            // The "" + prefix turns the number into a String; id 42 becomes "42", and a null id
            // would become the text "null".
            item.incidentReportID = "" + f.record?.incidentReportID
            item.physicalInterventionID = "0"
            item.patientReferenceNo = f.theResident?.patientReferenceNo
            val dialog = PhysicalInterventionDialog.newInstance(resident, personInvolveStaffs, typeOfIntervention,
                interventionPositions, item, ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>())
            dialog.show(f.childFragmentManager)

        }

        // Clears and rebuilds one view per intervention group, each bound with its group id and
        // its detail list.
        val containerIntervention = f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutIntervention)
        containerIntervention?.removeAllViews()
        f.record?.physicalInterventionList?.forEach {
            val interventionView = f.layoutInflater.inflate(R.layout.item_incident_report2_physical_intervention, null)
            val container = f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutIntervention)
            container?.addView(interventionView)
            bindPhysicalIntervention(f, interventionView, it.physicalInterventionID, it.physicalInterventionDetailList)
        }


        // Inside run, isEnable and effectOfPhysicalIntervention are the record's own members; the
        // watcher is added after setText so the initial fill is not written back.
        f.record?.run {
            f.requireView().findViewById<EditText?>(R.id.edtEffectiveOfPhysical)?.isEnabled = isEnable
            f.requireView().findViewById<EditText?>(R.id.edtEffectiveOfPhysical)?.setText(CommonUtils.convertString(effectOfPhysicalIntervention))
            f.requireView().findViewById<EditText?>(R.id.edtEffectiveOfPhysical)?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    f.record?.effectOfPhysicalIntervention = s.toString()
                }
            })

        }
    }

    /**
     * Binds one intervention group view: its staff detail rows, an add-staff button that opens the
     * intervention dialog for a new detail in this group, and a remove button that, after
     * confirmation, deletes the whole group by its id.
     */
    fun bindPhysicalIntervention(
        f: IncidentReport2EntryFragment,
        v: View,
        physicalInterventionID: Int?,
        list: ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>?
    ) {
        val containerDetail = v.findViewById<LinearLayout?>(R.id.dynamicLayoutDetail)
        val btnAddStaff = v.findViewById<Button?>(R.id.addStaff)
        val removeGroup = v.findViewById<FloatingActionButton?>(R.id.removeGroup)

        // Clearing the group's container first lets the same group view be bound again without
        // duplicate rows.
        containerDetail?.removeAllViews()
        list?.forEach {
            val interventionDetailView = f.layoutInflater.inflate(R.layout.item_incident_report2_physical_intervention_detail, null)
            containerDetail?.addView(interventionDetailView)
            bindPhysicalInterventionDetail(f, interventionDetailView, physicalInterventionID, it, list)

        }

        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(btnAddStaff, f.record?.isEnable!!, f.record?.isEnable!!)
        btnAddStaff?.setOnClickListener {


            val resident = f.theResident
            val personInvolveStaffs = f.personInvolveStaffs
            val typeOfIntervention = f.typeOfIntervention
            val interventionPositions = f.interventionPositions
            val item = SDMIncidentReport2.PhysicalInterventionDetailList()
            item.incidentReportID = "" + f.record?.incidentReportID
            // Unlike the page-level add button, this one passes the existing group id, so the new
            // detail belongs to this group; the group's list is handed to the dialog as well.
            item.physicalInterventionID = "" + physicalInterventionID
            item.patientReferenceNo = f.theResident?.patientReferenceNo
            val dialog = PhysicalInterventionDialog.newInstance(resident, personInvolveStaffs, typeOfIntervention, interventionPositions, item,
                list)
            dialog.show(f.childFragmentManager)

        }

        // The remove-group button is enabled from isEnable; deletion is by the group id this view
        // was bound with.
        removeGroup?.isEnabled = f.record?.isEnable!!
        removeGroup?.setOnClickListener {
            CommonUIFunctions.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { dialogInterface, i ->
                dialogInterface.dismiss()
                f.deletePhysicalIntervention(physicalInterventionID)
            }
        }

    }

    /**
     * Shows one staff entry of an intervention group: who, what type, which position and the time
     * span, with edit and remove buttons enabled from isEnable.
     */
    fun bindPhysicalInterventionDetail(
        f: IncidentReport2EntryFragment,
        v: View,
        physicalInterventionID: Int?,
        it: SDMIncidentReport2.PhysicalInterventionDetailList,
        list: ArrayList<SDMIncidentReport2.PhysicalInterventionDetailList>?
    ) {
        val staffName = v.findViewById<TextView?>(R.id.staffName)
        val type = v.findViewById<TextView?>(R.id.type)
        val position = v.findViewById<TextView?>(R.id.position)
        val duration = v.findViewById<TextView?>(R.id.duration)
        val edit = v.findViewById<FloatingActionButton?>(R.id.edit)
        val remove = v.findViewById<FloatingActionButton?>(R.id.remove)


        // A positive staffProfileID means a known staff member, whose display name is looked up;
        // otherwise the free-text staffOther is shown. The `!!` needs staffProfileID to be
        // non-null.
        if (it.staffProfileID!! > 0) {
            staffName?.text = getStaffFullName(f.personInvolveStaffs, it.staffProfileID!!)
        } else {
            staffName?.text = CommonUtils.convertString(it.staffOther)
        }
        // The type text comes from the fragment's getInterventionType; the position text from
        // getInterventionPositionName, which gives an empty string for an unknown id.
        type?.text = CommonUtils.convertString(f.getInterventionType(it.typeOfIntervention))
        position?.text = getInterventionPositionName(f.interventionPositions, it.positionHeld)
        val from = CommonUtils.convertServertoClient(it.durationFrom)
        // Hour and minute are joined with " : " without zero padding, so 9:05 shows as "9 : 5"; a
        // missing time gives an empty string.
        val fromTime = if (from != null) {
            "" + from.get(Calendar.HOUR_OF_DAY) + " : " + from.get(Calendar.MINUTE)
        } else {
            ""
        }
        val to = CommonUtils.convertServertoClient(it.durationTo)
        val toTime = if (to != null) {
            "" + to.get(Calendar.HOUR_OF_DAY) + " : " + to.get(Calendar.MINUTE)
        } else {
            ""
        }
        // The label is the from-string, start, to-string and end separated by single spaces, for
        // example "From 9 : 5 To 10 : 30" when the resources hold those words.
        duration?.text = f.getString(R.string.from) + " " + fromTime + " " + f.getString(R.string.to) + " " + toTime
        edit?.isEnabled = f.record?.isEnable!!
        edit?.setOnClickListener { _ ->
            val resident = f.theResident
            val personInvolveStaffs = f.personInvolveStaffs
            val typeOfIntervention = f.typeOfIntervention
            val interventionPositions = f.interventionPositions
            // Editing fills the ids and resident reference on this entry in place and hands the
            // same object to the dialog, together with the group's list that contains it.
            it.incidentReportID = "" + f.record?.incidentReportID
            it.physicalInterventionID = "" + physicalInterventionID
            it.patientReferenceNo = f.theResident?.patientReferenceNo
            val dialog = PhysicalInterventionDialog.newInstance(resident, personInvolveStaffs, typeOfIntervention,
                interventionPositions, it, list)
            dialog.show(f.childFragmentManager)

        }

        remove?.isEnabled = f.record?.isEnable!!
        remove?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { dialogInterface, i ->
                dialogInterface.dismiss()
                // Deletion is by the detail's own id, not the group id.
                f.deletePhysicalInterventionDetail(it.physicalInterventionDetailID)
            }
        }



    }


    // Binds the entry page's injury fields, radio groups, body map buttons and PRN medication controls to the record.
    fun bindPage4(f: IncidentReport2EntryFragment) {

        // Rebuilds the PRN medication rows from record.prnMedications; each row is added to the
        // container before bindPRNMedication fills it.
        f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutPRNMed)?.removeAllViews()

        f.record?.prnMedications?.let {
            it.forEach {
                val label = f.layoutInflater.inflate(
                    R.layout.item_incident_report2_prn_medication,
                    null
                ) as? View

                f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutPRNMed)?.addView(label)

                bindPRNMedication(f, label!!, it)
            }
        }

        // The add button is enabled from isEnable; the `!!` needs a non-null record and isEnable.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(
            f.requireView()?.findViewById<Button>(R.id.addPRNMed),
            f.record?.isEnable!!,
            f.record?.isEnable!!
        )
        f.requireView().findViewById<Button>(R.id.addPRNMed)?.let {
            it.setOnClickListener {
                // A new PRN entry needs a saved report. The new detail carries the report id as a
                // string, the resident and incident reference numbers, and an activeStatus from
                // the record's pendingStatus; the dialog also gets the fragment's medication, unit
                // and dosage-type lookups.
                if (!isValidRecord(f)) return@setOnClickListener

                val theResident = f.theResident
                val prnMedications = f.prnMedications
                val uoMs = f.uoMs
                val dosageTypes = f.dosageTypes

                var selectedPRNMedicationDetail = SDMIncidentReport2.PRNMedicationsDetail()
                selectedPRNMedicationDetail.incidentReportID = "" + f.record?.incidentReportID
                selectedPRNMedicationDetail.patientReferenceNo = f.theResident?.patientReferenceNo
                selectedPRNMedicationDetail.incidentReferenceNo = f.record?.incidentReferenceNo
                // When pendingStatus is null the status defaults to "S".
                selectedPRNMedicationDetail.activeStatus = f.record?.pendingStatus ?: "S"

                val frag: PRNMedicationDialog = PRNMedicationDialog.newInstance(
                    theResident,
                    prnMedications,
                    uoMs,
                    dosageTypes,
                    selectedPRNMedicationDetail
                )
                frag.show(f.childFragmentManager)
            }
        }

        // Injuries text: enabled from isEnable, filled from the record, then watched by
        // InjuriesTextWatcher, which is added after setText so it does not see the fill.
        f.record?.let { record ->
            f.requireView().findViewById<EditText>(R.id.edtInjuriesSustained)?.let {
                it.isEnabled = record.isEnable
            }


            f.requireView().findViewById<EditText>(R.id.edtInjuriesSustained)?.setText(
                CommonUtils.convertString(
                    record.injuriesSustained
                )
            )
            f.requireView().findViewById<EditText>(R.id.edtInjuriesSustained)
                ?.addTextChangedListener(InjuriesTextWatcher(f))


            // This listener is attached before the initial check below, so pre-checking a button
            // runs it: the record gets the same Y or N again and the body map area is shown or
            // hidden. Yes shows the area with the add button when the record has no
            // documentAccessURL and with the view button when it has one; no hides the area with
            // INVISIBLE.
            f.requireView().findViewById<RadioGroup>(R.id.rdoGroupPersonInjured)
                ?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        R.id.yesPersonInjured -> {
                            record.personSupportedInjured = "Y"
                            f.requireView().findViewById<LinearLayout>(R.id.bodyMapLayout)?.visibility = View.VISIBLE

                            if (Strings.isEmptyOrWhitespace(f.record?.documentAccessURL)) {
                                f.requireView().findViewById<Button>(R.id.addBodyMap)?.visibility = View.VISIBLE
                                f.requireView().findViewById<Button>(R.id.viewBodyMap)?.visibility = View.GONE
                            }
                            else {
                                f.requireView().findViewById<Button>(R.id.addBodyMap)?.visibility = View.GONE
                                f.requireView().findViewById<Button>(R.id.viewBodyMap)?.visibility = View.VISIBLE
                            }
                        }
                        R.id.noPersonInjured -> {
                            record.personSupportedInjured = "N"
                            f.requireView().findViewById<LinearLayout>(R.id.bodyMapLayout)?.visibility = View.INVISIBLE
                        }
                    }
                })
            f.requireView().findViewById<RadioButton>(R.id.yesPersonInjured)?.isEnabled = record.isEnable
            f.requireView().findViewById<RadioButton>(R.id.noPersonInjured)?.isEnabled = record.isEnable
            if (CommonFunctions.isFalse(record.personSupportedInjured))
                f.requireView().findViewById<RadioButton>(R.id.noPersonInjured)?.let {
                    it.isChecked = true
                }

            // The same show logic as in the listener, applied again after the listener has already
            // run for this check.
            if (CommonFunctions.isTrue(record.personSupportedInjured)) {
                f.requireView().findViewById<RadioButton>(R.id.yesPersonInjured)?.let {
                    it.isChecked = true
                }

                f.requireView().findViewById<LinearLayout>(R.id.bodyMapLayout)?.visibility = View.VISIBLE

                if (Strings.isEmptyOrWhitespace(f.record?.documentAccessURL)) {
                    f.requireView().findViewById<Button>(R.id.addBodyMap)?.visibility = View.VISIBLE
                    f.requireView().findViewById<Button>(R.id.viewBodyMap)?.visibility = View.GONE
                }
                else {
                    f.requireView().findViewById<Button>(R.id.addBodyMap)?.visibility = View.GONE
                    f.requireView().findViewById<Button>(R.id.viewBodyMap)?.visibility = View.VISIBLE
                }
            }


            // Staff-injured buttons are pre-checked before their listener is attached, so the
            // initial state does not write to the record.
            if (CommonFunctions.isTrue(record.anyStaffInjured))
                f.requireView().findViewById<RadioButton>(R.id.yesStaffInjured)?.let {
                    it.isChecked = true
                }

            if (CommonFunctions.isFalse(record.anyStaffInjured))
                f.requireView().findViewById<RadioButton>(R.id.noStaffInjured)?.let {
                    it.isChecked = true
                }

            // RadioGroup.isEnabled does not disable the child buttons, so the two buttons are also
            // enabled one by one below from isEnable.
            f.requireView().findViewById<RadioGroup>(R.id.rdoGroupStaffInjured)?.let { it.isEnabled = record.isEnable }

            f.requireView().findViewById<RadioGroup>(R.id.rdoGroupStaffInjured)
                ?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        R.id.yesStaffInjured -> {
                            record.anyStaffInjured = "Y"
                        }
                        R.id.noStaffInjured -> {
                            record.anyStaffInjured = "N"
                        }
                    }
                })
            f.requireView().findViewById<RadioButton>(R.id.yesStaffInjured)
                ?.let { it.isEnabled = record.isEnable }
            f.requireView().findViewById<RadioButton>(R.id.noStaffInjured)
                ?.let { it.isEnabled = record.isEnable }



            // Body-map-completed pair: pre-checked from the record first, then listened to;
            // changes store "Y" or "N" in isBodyMapCompleted.
            if (CommonFunctions.isTrue(record.isBodyMapCompleted))
                f.requireView().findViewById<RadioButton>(R.id.yesBodyMap)?.let {
                    it.isChecked = true
                }

            if (CommonFunctions.isFalse(record.isBodyMapCompleted))
                f.requireView().findViewById<RadioButton>(R.id.noBodyMap)?.let {
                    it.isChecked = true
                }

            f.requireView().findViewById<RadioGroup>(R.id.rdoBodyMap)
                ?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        R.id.yesBodyMap -> {
                            record.isBodyMapCompleted = "Y"
                        }
                        R.id.noBodyMap -> {
                            record.isBodyMapCompleted = "N"
                        }
                    }
                })

            // Adding a body map needs a saved report. The activity is started with the resident
            // under "THE_RESIDENT", true under "EXTRA_ARGUMENT1" and the report id under
            // "EXTRA_ARGUMENT5"; startActivity is used, so no result comes back to this code.
            CommonUIFunctions.ToggleMaterialBlueButtonEnableState(
                f.requireView().findViewById<Button>(R.id.addBodyMap),
                record.isEnable,
                record.isEnable
            )
            f.requireView().findViewById<Button>(R.id.addBodyMap)?.let {
                it.setOnClickListener(View.OnClickListener {
                    if (!isValidRecord(f)) return@OnClickListener

                    val intent = Intent(f.activity, WoundManagement_BodyMapActivity::class.java)
                    intent.putExtra(
                        "THE_RESIDENT",
                        f.theResident as Serializable?
                    )
                    intent.putExtra("EXTRA_ARGUMENT1", true)
                    intent.putExtra(
                        "EXTRA_ARGUMENT5",
                        f.record?.incidentReportID!!
                    )
                    f.startActivity(intent)
                })
            }


            // Viewing the stored body map runs DownloadFileHelperImage on
            // AsyncTask.THREAD_POOL_EXECUTOR with the record's documentAccessURL and
            // documentDisplayName, so it runs in parallel with other pooled tasks instead of on
            // the serial default executor.
            f.requireView().findViewById<Button>(R.id.viewBodyMap)?.let {
                it.setOnClickListener(View.OnClickListener {
                    val downloadFileTask: DownloadFileHelperImage =
                        DownloadFileHelperImage(
                            DownloadFileHelper.TAG,
                            Downloader(f),
                            true
                        )
                    downloadFileTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        f.record?.documentAccessURL,
                        f.record?.documentDisplayName
                    )
                })
            }


        }
    }


    /**
     * Binds one PRN medication row. A saved entry (positive PRNMedicationID) is shown read-only
     * with its dose, date and time; a new entry shows the current moment, a radio group that
     * switches between an existing and a typed medication, unit and dosage-type spinners, and date
     * and time pickers that write into the entry.
     */
    fun bindPRNMedication(f: IncidentReport2EntryFragment, v: View, it: SDMIncidentReport2.PRNMedicationsDetail) {
        val rdg: RadioGroup? = v.findViewById(R.id.rdg) as RadioGroup?
        val spMedicationNames: Spinner? = v.findViewById(R.id.spMedicationNames) as Spinner?
        val edtMedicationName: EditText? = v.findViewById(R.id.edtMedicationName) as EditText?
        val edtMedicationDose: EditText? = v.findViewById(R.id.edtMedicationDose) as EditText?
        val spMedicationDoseUnit: Spinner? = v.findViewById(R.id.spMedicationDoseUnit) as Spinner?
        val spDosageTypes: Spinner? = v.findViewById(R.id.spDosageTypes) as Spinner?
        val btMedicationDate: Button? = v.findViewById(R.id.btMedicationDate) as Button?
        val time: Button? = v.findViewById(R.id.time) as Button?
        val btDelete: FloatingActionButton? = v.findViewById<FloatingActionButton>(R.id.remove)

        val lsMedicationNames: MutableList<String> = ArrayList()

        lsMedicationNames.add(f.getString(R.string.select))

        // The name spinner lists record.PRNMedications after a placeholder, and the entry's
        // PRNMedicationID is matched to index + 1. Example: medications with IDs [4, 6] and an
        // entry with ID 6 give position 2; a new entry whose ID matches none stays on the
        // placeholder.
        var selectPos = 0
        f.record?.PRNMedications?.forEach { med ->
            lsMedicationNames.add(CommonUtils.convertString(med.medicationName))
            if (med.PRNMedicationID == it.PRNMedicationID) {
                selectPos = f.record?.PRNMedications!!.indexOf(med) + 1
            }
        }
        val adapterMedicationNames = ArrayAdapter(f.requireContext(), R.layout.spinner_item_small, lsMedicationNames)
        adapterMedicationNames.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spMedicationNames?.adapter = adapterMedicationNames
        spMedicationNames?.setSelection(selectPos)
        // The listener gets the spinner, the entry, the fragment and the dose field.
        spMedicationNames?.onItemSelectedListener = PrnMedicationSelectListener(spMedicationNames,it,f,edtMedicationDose)
        spMedicationNames?.tag =TAG

        // Delete is enabled from isEnable; after confirmation it removes the entry by
        // PRNMedicationID.
        btDelete?.isEnabled = f.record?.isEnable!!

        btDelete?.setOnClickListener { Clickv: View? ->
            CommonUIFunctions.showConfirmDialog(f.requireContext(),f.getString(R.string.confirmmessage_delete)) { dialog, which ->
                dialog.dismiss()
                f.deletePRNMedication(it.PRNMedicationID)
            }
        }

        if (it.PRNMedicationID!! > 0){  // for existing record, need to disable editing
            // The radio group is made INVISIBLE rather than GONE, so the row keeps its space,
            // while the unit and dosage-type spinners and the free-text name are removed from the
            // layout.
            rdg?.visibility = View.INVISIBLE
            spMedicationNames?.visibility = View.VISIBLE
            spMedicationNames?.isEnabled = false
            edtMedicationName?.visibility = View.GONE
            edtMedicationDose?.isEnabled = false
            spMedicationDoseUnit?.visibility = View.GONE
            spDosageTypes?.visibility = View.GONE
            btMedicationDate?.isEnabled = false
            time?.isEnabled = false

            // backgroundTintList can be set only on API 21 and above, so older devices keep the
            // default look for these disabled buttons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btMedicationDate?.backgroundTintList =
                    f.resources.getColorStateList(R.color.disabledbutton_color)
                time?.backgroundTintList =
                    f.resources.getColorStateList(R.color.disabledbutton_color)
            }
            // The `!!` needs a dose; it is converted to a Double before formatting, so the field
            // shows the numeric form of the stored dose.
            edtMedicationDose?.setText(CommonUtils.convertString(it.medicationDose!!.toDouble()))
            // Date and time buttons both show and carry the one Calendar parsed from
            // medicationDate; if it does not parse, the buttons keep their layout text.
            val date: Calendar? = CommonUtils.convertServertoClient( it.medicationDate)

            if (date != null) {
                btMedicationDate?.text = CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateFormat())
                btMedicationDate?.setTag(R.string.tag_calendar, date)

                time?.text = CommonUtils.getFormattedDate(date, CommonFunctions.getUserTimeFormat24())
                time?.setTag(R.string.tag_calendar, date)
            }

        }else {
            // A new row shows the current moment, and both buttons carry this single Calendar
            // instance as their tag. Nothing is written to the entry until a picker is used.
            val cal = Calendar.getInstance()
            btMedicationDate?.text = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat())
            btMedicationDate?.setTag(R.string.tag_calendar, cal)

            time?.text = CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat24())
            time?.setTag(R.string.tag_calendar, cal)

            // switch the controls between an existing and a new medication

            rdg?.setOnCheckedChangeListener { group, checkedId ->
                when(checkedId){
                    // Existing medication disables dose, unit, type, date and time so only the
                    // name spinner is used; new medication enables them and shows the free-text
                    // name instead. No button is checked here, so the row starts in the layout's
                    // state.
                    R.id.existingMedication -> {
                        spMedicationNames?.visibility = View.VISIBLE
                        edtMedicationName?.visibility = View.GONE
                        edtMedicationDose?.isEnabled = false
                        spMedicationDoseUnit?.isEnabled = false
                        spDosageTypes?.isEnabled = false
                        btMedicationDate?.isEnabled = false
                        time?.isEnabled = false
                    }
                    R.id.newMedication -> {
                        spMedicationNames?.visibility = View.GONE
                        edtMedicationName?.visibility = View.VISIBLE
                        edtMedicationDose?.isEnabled = true
                        spMedicationDoseUnit?.isEnabled = true
                        spDosageTypes?.isEnabled = true
                        btMedicationDate?.isEnabled = true
                        time?.isEnabled = true
                    }
                }
            }

            // Dose edits are watched only on new rows; saved rows were made read-only above.
            edtMedicationDose?.addTextChangedListener(PrnDosageWatcher(it,edtMedicationDose))

            val lsUOM: MutableList<String> = ArrayList()
            // Units are sorted in place and listed after a placeholder; no selection is set, so a
            // new row starts on the placeholder and PrnUomSelectListener receives positions that
            // count it.
            Collections.sort(f.UOMs, SortHelperKotlin.IncidentUOM())
            lsUOM.add(f.getString(R.string.select))
            f.UOMs?.forEach { uom ->
                lsUOM.add(CommonUtils.convertString(uom.name))
            }
            val adapterUOM = ArrayAdapter(f.requireContext(), R.layout.spinner_item_small, lsUOM)
            adapterUOM.setDropDownViewResource(R.layout.spinner_dropdown_item)
            spMedicationDoseUnit?.adapter = adapterUOM
            spMedicationDoseUnit?.onItemSelectedListener = PrnUomSelectListener(it, f)

            val lsTablet: MutableList<String> = ArrayList()
            // Dosage types use the same scheme: in-place sort, placeholder at 0,
            // PrnTabletSelectListener on the spinner.
            Collections.sort(f.dosageTypes, SortHelperKotlin.IncidentDosageType())
            lsTablet.add(f.getString(R.string.select))
            f.dosageTypes?.forEach { type ->
                lsTablet.add(CommonUtils.convertString(type.name))
            }
            val adapterDosageT = ArrayAdapter(f.requireContext(), R.layout.spinner_item_small, lsTablet)
            adapterDosageT.setDropDownViewResource(R.layout.spinner_dropdown_item)
            spDosageTypes?.adapter = adapterDosageT
            spDosageTypes?.onItemSelectedListener = PrnTabletSelectListener(it, f)

            // The date callback stores the picked Calendar from the button tag in medicationDate,
            // in server form.
            btMedicationDate?.setOnClickListener { view: View? ->
                CommonUtils.showDatePicker(f.requireContext(), btMedicationDate, { view1: View ->
                    val calendar: Calendar = view1.getTag(R.string.tag_calendar) as Calendar
                    it.medicationDate = CommonUtils.convertClienttoServer(calendar)
                }, false)
            }

            // The time callback ignores a missing tag; otherwise it shows the time in 24-hour form
            // and stores medicationTime in server form, apart from medicationDate.
            time?.setOnClickListener { bt: View? ->
                CommonUtils.showTimePicker(f.requireContext(), time) { view1: View ->
                    val tagCalendar = view1.getTag(R.string.tag_calendar)
                    if (tagCalendar != null) {
                        val cal1 = tagCalendar as Calendar
                        time.text = CommonUtils.getFormattedDate(cal1, CommonFunctions.getUserTimeFormat24())
                        it.medicationTime = CommonUtils.convertClienttoServer(cal1)
                    }
                }
            }
        }
    }

    /**
     * Binds the alert contacts page: an add button and one row per contact in
     * record.alertContacts, rebuilt from an empty container each time.
     */
    fun bindPage5(f: IncidentReport2EntryFragment) {

        val btAdd: Button? = f.view!!.findViewById(R.id.addAlert) as Button?
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(btAdd,  f.record?.isEnable!!, f.record?.isEnable!!)

        // Adding needs a saved report; the new detail carries only the report id, and the dialog
        // also gets the alert role and contact-method lookups.
        btAdd?.setOnClickListener {
            if (!isValidRecord(f)) return@setOnClickListener

            val resident = f.theResident
            val roles = f.alertRoles
            val alerts = f.alertContacts
            val detail: SDMIncidentReport2.AlertContactsDetail = SDMIncidentReport2.AlertContactsDetail()

            detail.incidentReportID = "" +  f.record?.incidentReportID

            val dialog = AlertContactDialog.newInstance(resident, roles, alerts, detail)
            dialog.show(f.childFragmentManager)
        }

        val dynamicLayoutAlert: LinearLayout? = f.view!!.findViewById(R.id.dynamicLayoutAlert)
        dynamicLayoutAlert?.removeAllViews()

        f.record?.alertContacts?.forEach {
            val v = f.layoutInflater.inflate(R.layout.item_incident_report2_alert, null)

            dynamicLayoutAlert?.addView(v)

            // Stamps the current report id onto each stored contact before binding, so the edit
            // dialog opened from the row receives an object that carries it.
            it.incidentReportID =  "" + f.record?.incidentReportID

            bindAlert(f,v, it)
        }
    }


    /**
     * Fills one alert row: the person's name, the role name from f.alertRoles, the alert time in
     * client form, the contact-method name from f.alertContacts and the comment. Unknown role or
     * method ids show as empty strings. Edit opens the dialog on this same object; remove confirms
     * and passes the whole object to f.deleteAlertContact.
     */
    fun bindAlert(f: IncidentReport2EntryFragment, v: View, it: SDMIncidentReport2.AlertContactsDetail) {
        val nameView = v.findViewById<TextView>(2131366731)
        val roleView = v.findViewById<TextView>(2131368321)
        val dateTimeView = v.findViewById<TextView>(R.id.dateTime)
        val methodView = v.findViewById<TextView>(R.id.method)
        val commentView = v.findViewById<TextView>(R.id.comment)
        val editButton = v.findViewById<FloatingActionButton>(R.id.edit)
        val removeButton = v.findViewById<FloatingActionButton>(R.id.remove)

        nameView?.setText(CommonUtils.convertString(it.nameOfPerson))
        roleView?.setText(getAlertRoleName(f.alertRoles, it.roleId))
        dateTimeView?.setText(CommonUtils.convertServertoClientDateTimeStr(it.alertDateTime))
        methodView?.setText(getContactMethodName(f.alertContacts, it.contactMethod))
        commentView?.setText(CommonUtils.convertString(it.comment))

        if (editButton != null) {
            editButton.isEnabled = f.record?.isEnable!!
        }
        editButton?.setOnClickListener { _ ->
            val dialog = AlertContactDialog.newInstance(f.theResident, f.alertRoles, f.alertContacts, it)
            dialog.show(f.childFragmentManager)
        }

        if (removeButton != null) {
            removeButton.isEnabled = f.record?.isEnable!!
        }
        removeButton?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireContext(), f.getString(R.string.confirmmessage_delete)) { dialog, _ ->
                dialog.dismiss()
                f.deleteAlertContact(it)
            }
        }
    }

    /**
     * Binds the debrief page. The eight answers, date, time and staff label are filled only when
     * record.incidentDebrief exists; the watchers, pickers and sign button are attached in every
     * case, and each writes through f.record?.incidentDebrief, so nothing is stored while it is
     * null.
     */
    fun bindPage6(f: IncidentReport2EntryFragment) //Incident Debrief
    {
        f.record?.incidentDebrief?.let {
            // All eight answers are enabled from isEnable; the `!!` needs a non-null record and
            // isEnable.
            f.view!!.findViewById<EditText>(R.id.debrief_q1)?.isEnabled = f.record?.isEnable!!
            f.view!!.findViewById<EditText>(R.id.debrief_q2)?.isEnabled = f.record?.isEnable!!
            f.view!!.findViewById<EditText>(R.id.debrief_q3)?.isEnabled = f.record?.isEnable!!
            f.view!!.findViewById<EditText>(R.id.debrief_q4)?.isEnabled = f.record?.isEnable!!
            f.view!!.findViewById<EditText>(R.id.debrief_q5)?.isEnabled = f.record?.isEnable!!
            f.view!!.findViewById<EditText>(R.id.debrief_q6)?.isEnabled = f.record?.isEnable!!
            f.view!!.findViewById<EditText>(R.id.debrief_q7)?.isEnabled = f.record?.isEnable!!
            f.view!!.findViewById<EditText>(R.id.debrief_q8)?.isEnabled = f.record?.isEnable!!


            // Answers are filled before the watchers are added further down, so the fill is not
            // written back.
            f.view!!.findViewById<EditText>(R.id.debrief_q1)?.setText(CommonUtils.convertString(it?.areThereAnySettingEvents))
            f.view!!.findViewById<EditText>(R.id.debrief_q2)?.setText(CommonUtils.convertString(it?.areThereAnyImmediateTriggers))
            f.view!!.findViewById<EditText>(R.id.debrief_q3)?.setText(CommonUtils.convertString(it?.whatSpecificInterventions))
            f.view!!.findViewById<EditText>(R.id.debrief_q4)?.setText(CommonUtils.convertString(it?.wasThereAnything))
            f.view!!.findViewById<EditText>(R.id.debrief_q5)?.setText(CommonUtils.convertString(it?.whatDoYouThink))
            f.view!!.findViewById<EditText>(R.id.debrief_q6)?.setText(CommonUtils.convertString(it?.howAreYouFeelingAbout))
            f.view!!.findViewById<EditText>(R.id.debrief_q7)?.setText(CommonUtils.convertString(it?.ifAnyInjuriesWereSustained))
            f.view!!.findViewById<EditText>(R.id.debrief_q8)?.setText(CommonUtils.convertString(it?.areThereAnyOtherDetails))

            // The date button starts blank with the current moment as its tag and shows the stored
            // date only when one parses. The record then receives the parsed value converted back
            // to server form.
            var debriefDateDateval: Calendar? = CommonUtils.convertServertoClient(it?.debriefDate)
            f.view!!.findViewById<Button>(R.id.debriefDate)?.setText("")
            f.view!!.findViewById<Button>(R.id.debriefDate)?.setTag(R.string.tag_calendar, Calendar.getInstance())
            if (debriefDateDateval != null) {                                                        //Date Value Exists
                f.view!!.findViewById<Button>(R.id.debriefDate)?.setText(CommonUtils.getFormattedDate(debriefDateDateval, CommonFunctions.getUserDateFormat()))
                f.view!!.findViewById<Button>(R.id.debriefDate)?.setTag(R.string.tag_calendar, debriefDateDateval)
            }
            f.record?.incidentDebrief?.debriefDate = CommonUtils.convertClienttoServer(debriefDateDateval)

            // Unlike the date, a missing debrief time defaults to now, and that default is written
            // into the record at bind time.
            var debriefTimeval: Calendar? = CommonUtils.convertServertoClient(it?.debriefTime)
            if (debriefTimeval == null) {
                debriefTimeval = Calendar.getInstance()
            }
            f.view!!.findViewById<Button>(R.id.debriefTime)?.setText(CommonUtils.getFormattedDate(debriefTimeval, CommonFunctions.getUserTimeFormat24()))
            f.view!!.findViewById<Button>(R.id.debriefTime)?.setTag(R.string.tag_calendar, debriefTimeval)
            f.record?.incidentDebrief?.debriefTime = CommonUtils.convertClienttoServer(debriefTimeval)


            //Binding StaffList
            f.view!!.findViewById<TextView>(R.id.loginByStaff)?.setText("")    //Initialize Empty
            // If any staff are listed, the sign button is hidden with INVISIBLE and the label
            // shows the name of the last entry; with a null or empty list the sign button stays
            // visible and the label stays blank.
            if (it?.staffInvolvedInDebrief != null) {
                if (it?.staffInvolvedInDebrief!!.size > 0) {
                    f.view!!.findViewById<Button>(R.id.signStaff)?.visibility = View.INVISIBLE
                    var staffName = it?.staffInvolvedInDebrief!![it?.staffInvolvedInDebrief!!.size - 1].staffName
                    var date = CommonUtils.convertServertoClientDateTimeStr(it?.debriefDate)
                    // trimIndent drops the leading and trailing blank lines and the indentation,
                    // so the label holds only the name.
                    f.view!!.findViewById<TextView>(R.id.loginByStaff)?.setText("""
                                                            ${staffName}
                                                        """.trimIndent())
                } else {
                    f.view!!.findViewById<Button>(R.id.signStaff)?.visibility = View.VISIBLE
                }
            } else {
                f.view!!.findViewById<Button>(R.id.signStaff)?.visibility = View.VISIBLE
            }
        }


        // Watchers are added on every call, even when incidentDebrief is null.
        f.view!!.findViewById<EditText>(R.id.debrief_q1)?.addTextChangedListener(DebriefQ1TextWatcher(f))
        f.view!!.findViewById<EditText>(R.id.debrief_q2)?.addTextChangedListener(DebriefQ2TextWatcher(f))
        f.view!!.findViewById<EditText>(R.id.debrief_q3)?.addTextChangedListener(DebriefQ3TextWatcher(f))
        f.view!!.findViewById<EditText>(R.id.debrief_q4)?.addTextChangedListener(DebriefQ4TextWatcher(f))
        f.view!!.findViewById<EditText>(R.id.debrief_q5)?.addTextChangedListener(DebriefQ5TextWatcher(f))
        f.view!!.findViewById<EditText>(R.id.debrief_q6)?.addTextChangedListener(DebriefQ6TextWatcher(f))
        f.view!!.findViewById<EditText>(R.id.debrief_q7)?.addTextChangedListener(DebriefQ7TextWatcher(f))
        f.view!!.findViewById<EditText>(R.id.debrief_q8)?.addTextChangedListener(DebriefQ8TextWatcher(f))


        // The date callback stores the tagged Calendar in debriefDate in server form.
        f.view!!.findViewById<Button>(R.id.debriefDate)?.setOnClickListener {
            CommonUtils.showDatePicker(f.requireContext(), f.view!!.findViewById<Button>(R.id.debriefDate), { view ->
                var debriefDateDateval = view?.getTag(R.string.tag_calendar) as Calendar
                f.record?.incidentDebrief?.debriefDate = CommonUtils.convertClienttoServer(debriefDateDateval)
            }
                    , false)
        }

        // The time callback does nothing when the tag is missing; otherwise it updates the button
        // text and stores debriefTime.
        f.view!!.findViewById<Button>(R.id.debriefTime)?.setOnClickListener {
            CommonUtils.showTimePicker(f.requireContext(), f.view!!.findViewById<Button>(R.id.debriefTime), { view ->
                if (view?.getTag(R.string.tag_calendar) == null)
                    return@showTimePicker
                var debriefTimeval = view?.getTag(R.string.tag_calendar) as Calendar
                f.view!!.findViewById<Button>(R.id.debriefTime)?.setText(CommonUtils.getFormattedDate(debriefTimeval, CommonFunctions.getUserTimeFormat24()))
                f.record?.incidentDebrief?.debriefTime = CommonUtils.convertClienttoServer(debriefTimeval)
            })
        }

        // Signing needs a saved report. The label view is kept in selectedLoginBy and the four
        // sign flags are set so that only isSignStaff is true; bindPage7 sets only
        // isSignCompleteIncidentForm, so the flags tell apart which signature the dialog was
        // opened for.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.view!!.findViewById<Button>(R.id.signStaff), f.record?.isEnable!!, f.record?.isEnable!!)
        f.view!!.findViewById<Button>(R.id.signStaff)?.setOnClickListener {
            if (!isValidRecord(f))
                return@setOnClickListener
            f.selectedLoginBy = f.view!!.findViewById<TextView>(R.id.loginByStaff)
            f.isSignStaff = true
            f.isSignCompleteIncidentForm = false
            f.isSignCQC = false
            f.isSignManager = false
            showSignDialog(f, f.requestCodeWritePermission, f.SIGN_DIALOG)

        }
    }
    /**
     * Binds the completion page. A missing managerReview is replaced with a new ManagerReview, so
     * later code reading its fields finds an object.
     */
    fun bindPage7(f: IncidentReport2EntryFragment)
    {
        if(f.record?.managerReview==null)
        {
            f.record?.managerReview= ManagerReview()
        }
        // With no completedBy the sign button is visible; once signed it is hidden with INVISIBLE
        // and the label shows the signer on one line and the signed time on the next.
        if(Strings.isEmptyOrWhitespace(f.record?.completedBy))
        {
            f.requireView().findViewById<Button>(R.id.signCompleteBy)?.visibility = View.VISIBLE
        }
        else
        {
            f.requireView().findViewById<Button>(R.id.signCompleteBy)?.visibility=View.INVISIBLE
            // The signed time is shown in the client date-time form.
            val signDate = CommonUtils.convertServertoClientDateTimeStr(f.record?.completedDate)
            f.requireView().findViewById<TextView>(R.id.loginByCompleteForm)?.setText("""
                                        ${f.record?.completedBy}
                                        $signDate
                                        """.trimIndent())
        }
        // The sign button is enabled from isEnable; its click flow matches the debrief staff sign
        // flow except for the flag set to true.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(f.requireView().findViewById<Button>(R.id.signCompleteBy),f.record?.isEnable!!,f.record?.isEnable!!)
        f.requireView().findViewById<Button>(R.id.signCompleteBy)?.setOnClickListener {
            if(!isValidRecord(f))
            {
                return@setOnClickListener
            }
            f.selectedLoginBy=f.requireView().findViewById<TextView>(R.id.loginByCompleteForm)
            f.isSignStaff=false
            f.isSignCompleteIncidentForm=true
            f.isSignCQC=false
            f.isSignManager=false
            showSignDialog(f,f.requestCodeWritePermission,f.SIGN_DIALOG)
        }

        // The manager review layout is always hidden at the end of this method.
        f.requireView().findViewById<LinearLayout>(R.id.managerReviewLayout)?.visibility = View.GONE
    }
    /**
     * Checks in order and stops at the first failure with a toast: a saved report, then a
     * reviewManager above 0, then a non-blank reviewDate. Example: a saved report with
     * reviewManager 0 shows the select-manager toast and returns false. The `!!` throws if
     * reviewManager is null.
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

    /**
     * Binds the documents section: the add button opens UploadDocumentDialog for the resident and
     * report id, and the list is rebuilt with one row per uploaded document. The `!!` needs a
     * non-null incidentReportID.
     */
    fun bindUploadDocumentLayout(f: IncidentReport2EntryFragment)
    {
        f.requireView().findViewById<Button>(R.id.addDocument)?.setOnClickListener {
            UploadDocumentDialog.newInstance(f.theResident,f.record?.incidentReportID!!).show(f.childFragmentManager)
        }
        f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDocument)?.removeAllViews()
        f.record?.uploadDocuments?.let {
            it.forEach {item->
                val childLayout = f.layoutInflater.inflate(R.layout.item_incident_report2_document,null)
                f.requireView().findViewById<LinearLayout>(R.id.dynamicLayoutDocument)?.addView(childLayout)
                bindUploadDocumentItem(f,childLayout,item)
            }
        }
    }

    /**
     * Fills one document row with its name, uploader and time. Tapping the row shows a toast and
     * runs DownloadFileHelper on the thread pool with the document URL and name; remove confirms
     * and deletes by uploadDocumentID.
     */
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
            DownloadFileHelper(DownloadFileHelper.TAG,IncidentReportDocumentDownloader(f),true).
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, it.uploadDocumentURL, it.uploadDocument)
        }
        remove?.setOnClickListener { _ ->
            CommonUIFunctions.showConfirmDialog(f.requireContext(),f.getString(R.string.confirmmessage_delete)) { dialog, _ ->
                dialog.dismiss()
                f.deleteDocument(it.uploadDocumentID)
            }
        }
    }

    /**
     * Binds the post-review comments: the add button opens CommentDialog with a new comment
     * carrying the report id as a string and the resident reference number, and the list is
     * rebuilt with one row per comment.
     */
    fun bindReviewCommentLayout(f: IncidentReport2EntryFragment)
    {
        f.requireView().findViewById<Button>(R.id.addReview)?.setOnClickListener {
            CommentDialog.newInstance(f.theResident,PostReviewComments().apply {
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

    /**
     * Fills one comment row. Edit uses apply on the row's own object, so the report id and
     * resident reference are written into the comment held in the record's list before it goes to
     * the dialog; remove confirms and deletes by commentID.
     */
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
     * Linear search of the staff users by userID; the first match's display name is returned, and
     * the return inside forEach leaves the whole function because forEach is inline. A null lookup
     * or no match gives "". Example: users with IDs [3, 8] and 8 as the argument return the second
     * user's name.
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
    /**
     * Same search over roles by roleID; a null list or unknown id gives "".
     */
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
    /**
     * Builds a reference number from the first workflow mapping whose categoryCode matches code,
     * as prefix followed by runningNumber; prefix "IR-" with runningNumber 15 gives "IR-15". No
     * match gives "".
     */
    fun getIncidentRefNo(f: IncidentReport2EntryFragment,code:String?):String
    {
        f.workFlowMappingList?.forEach {
            if(CommonUtils.isStringSame(code,it.categoryCode))
            {
                return it.prefix+(it.runningNumber)
            }
        }
        return ""
    }
    /**
     * Finds a category name by ID; Kotlin == on nullable Ints compares values and treats two nulls
     * as equal.
     */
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
    /**
     * Type names are matched by code with ==, which compares string content; a null code matches
     * an entry whose code is also null.
     */
    fun getTypeName(list:ArrayList<Type>?, incidentTypeCode: String?):String
    {
        list?.forEach {
            if(incidentTypeCode==(it.incidentTypeCode))
            {
                return CommonUtils.convertString(it.incidentTypeName)
            }
        }
        return ""
    }
    /**
     * Alert role name by alertRoleID, or "" when absent.
     */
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
    /**
     * Contact method name by alertContactID, or "" when absent.
     */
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
    /**
     * Intervention position name by interventionPositionID, or "" when absent.
     */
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
     * Shows a signature dialog built from the tags of commentImg. If both tag_id_2 (a String name)
     * and tag_id_3 (a Calendar) are set, the info line reads "<name> at <formatted date-time>".
     * The image comes from the first of these tags present: tag_id_5 as a local file path,
     * tag_id_6 as an encrypted path loaded by LoadEncryptedImage, tag_id_7 as a Bitmap. Failures
     * while loading the image are logged and leave it empty.
     */
    fun showSignImage(context: Context,layoutInflater: LayoutInflater,
                      commentImg: View
    )
    {
        val itemDialog = AlertDialog.Builder(context)
        val itemView = layoutInflater.inflate(R.layout.common_sign_image, null)
        itemDialog.setView(itemView)
        itemDialog.setCancelable(true)
        // The dialog is shown before its views are filled; they belong to itemView, which the
        // dialog already holds, so the later changes still appear.
        itemDialog.show()
        val showImage = itemView.findViewById<ImageView>(R.id.showImage)
        val infoTxt = itemView.findViewById<TextView>(R.id.info)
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
                // A path that does not exist is skipped. BitmapFactory.decodeFile returns null for
                // a file it cannot decode, and that null is what the ImageView receives.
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
                // The encrypted image loads on the dedicated image thread pool and is put into
                // showImage by the loader.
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

    /**
     * Shows a dialog with the name from tag_id_2 and the time from tag_id_3 on two lines. If
     * either tag is missing or a cast fails, the dialog still opens, with an empty message.
     */
    fun showLoginByInfo(context: Context?, v: View) {
        val sb = StringBuilder()
        if (v.getTag(R.string.tag_id_2) != null && v.getTag(R.string.tag_id_3) != null) {
            try {
                val by = v.getTag(R.string.tag_id_2) as String
                val on = v.getTag(R.string.tag_id_3) as Calendar
                sb.append(
                    """
                        $by
                        ${CommonUtils.getFormattedDate(on, CommonFunctions.getUserDateTimeFormat())}
                    """.trimIndent()
                )
            } catch (e: Exception) {
                Log.d(TAG, e.message, e)
            }
        }
        CommonUIFunctions.showAlertDialog(context, "", sb.toString())
    }

    /**
     * Opens a form attachment. The file name taken from the download URL decides the path: images
     * go to the image dialog by URL; other files are shown from EncryptedFileString, which is
     * downloaded first when empty and then kept on the answer, so later opens skip the download.
     * With no cached content and a blank URL nothing happens.
     */
    fun showFileAttachment(
        fragment: IncidentReport2EntryFragment,
        template: SDMDynamicFormBuilder.FormBuilderTemplate
    ) {
        val att = template.Answer
        //In Case of Image, let download and open
        val fileName = CommonUtils.getFileNameFromDownloadURL(att.FileDownloadURL)
        // Whether a file is an image is judged from the file name in the URL, not from its
        // content.
        if (CommonUtils.isImageFile(fileName)) {
            CommonUtils.showImageDialog(fragment.activity, att.FileDownloadURL, true)
        } else if (Strings.isEmptyOrWhitespace(att.EncryptedFileString)) {
            //Proceed to downlaod the file and then show
            if (!Strings.isEmptyOrWhitespace(att.FileDownloadURL)) {
                CommonUtils.downloadFile(fragment.context, att.FileDownloadURL) { result ->
                    att.EncryptedFileString = result
                    displayCachedFile(fragment, template)
                }
            }
        } else {
            displayCachedFile(fragment, template)
        }
    }

    /**
     * Decrypts the cached content and hands it with the file name to
     * EmployeeHandBookDocumentSaveHelper on the thread pool. When the file is saved, it is opened
     * with ACTION_VIEW through a URI from MediaUtilFunctions, and only if some app can handle that
     * intent; a failed save does nothing.
     */
    fun displayCachedFile(
        fragment: IncidentReport2EntryFragment,
        template: SDMDynamicFormBuilder.FormBuilderTemplate
    ) {
        val att = template.Answer
        val base64 = CryptHelper.getCryptLibObj().decrypt(att.EncryptedFileString)
        val fileName = CommonUtils.getFileNameFromDownloadURL(att.FileDownloadURL)
        val downloader = EmployeeHandBookDocumentSaveHelper(
            TAG,
            object : EmployeeHandBookDocumentSaveHelper.IFileSavingListener {
                override fun onFailed() {}
                override fun onSuccess(file: File?) {
                    val filePath = file?.absolutePath
                    // Open the saved file with an app that can view it
                    if (filePath.isNullOrEmpty()) return
                    val uri = MediaUtilFunctions.getFileUri(fragment.requireContext(), File(filePath))
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // Lets the receiving app read the URI without holding a storage permission of
                    // its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    if (AppUtils.isIntentHandlerAvailable(intent)) {
                        fragment.startActivity(intent)
                    }
                }
            },
            true
        )
        downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, base64, fileName)
    }

    /**
     * Makes the draft banner visible and writes "Drafted by <name> on <time>". A blank display
     * name becomes " - ", so a missing user still yields "Drafted by  -  on <time>". The banner is
     * made visible before the try, so it stays shown if building the text fails.
     */
    fun showDraftInfo(updatedBy: String?, updatedDate: String?, fragment: IncidentReport2EntryFragment) {
        val layDraft = fragment.requireView().findViewById<RelativeLayout>(R.id.draftLayout)
        layDraft.visibility = View.VISIBLE
        try {
            var upBy = MobiApplication.getUserDisplayName(updatedBy)
            val on = CommonUtils.convertServertoClientDateTimeStr(updatedDate)
            if (Strings.isEmptyOrWhitespace(upBy))
                upBy = " - "
            val draftInfo = fragment.requireView().findViewById<TextView>(R.id.draftInfo)
            draftInfo.text = "Drafted by $upBy on $on"
        } catch (e: Exception) {
            Log.d(TAG, e.message, e)
        }
    }


    /**
     * Returns a new file made by AppUtils.createImageFile in the external cache directory.
     */
    fun createImagePath(fragment: IncidentReport2EntryFragment): File {
        val newfile: File
        val outputPath: File = AppUtils.getExternalCacheDirectory()
        newfile = AppUtils.createImageFile(outputPath)
        return newfile
    }

    /**
     * Starts the camera app with its photo going to a new cache file. StrictMode.setVmPolicy with
     * a freshly built policy replaces the process-wide VM policy with one that has no checks, for
     * the rest of the process. The output URI goes in EXTRA_OUTPUT, and the camera starts for
     * resultCodeCamera only if some app handles ACTION_IMAGE_CAPTURE. Any exception shows the
     * no-camera message dialog.
     */
    fun launchCamera(fragment: IncidentReport2EntryFragment, resultCodeCamera: Int) {
        try {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val fileImage = createImagePath(fragment)
            val uri = MediaUtilFunctions.getFileUri(fragment.requireContext(), fileImage)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            if (AppUtils.isIntentHandlerAvailable(intent)) {
                fragment.startActivityForResult(intent, resultCodeCamera)
            }
        } catch (ex: Exception) {
            var msgCameraNotFound =
                "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile"
            AppUtils.showInfoMessageDialog(
                fragment.requireActivity().supportFragmentManager,
                "",
                msgCameraNotFound,
                "", "OK", false
            )
        }
    }

    /**
     * Opens an image picker for the result code mAlbumCode, after creating a new cache image file.
     * If no app can pick an image, startActivityForResult throws ActivityNotFoundException, which
     * is caught and logged.
     */
    fun selectPhoto(fragment: IncidentReport2EntryFragment, mAlbumCode: Int) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        try {
            createImagePath(fragment)
            fragment.startActivityForResult(intent, mAlbumCode)
        } catch (ex: Exception) {
            Log.d(TAG, ex.message, ex)
        }
    }


    /**
     * Opens the signature dialog for the resident and registers the fragment as its target with
     * mEmployeeSignatureRequestCode. The dialog is shown in the fragment's parentFragmentManager,
     * the manager the target fragment itself belongs to, which setTargetFragment requires.
     */
    fun showSignDialog(
        fragment: IncidentReport2EntryFragment,
        requestCodeWritePermission: Int,
        mEmployeeSignatureRequestCode: Int
    ) {
        val dialog: SignDialog = SignDialog.getInstance(fragment.theResident, true)
        dialog.setTargetFragment(fragment as Fragment, mEmployeeSignatureRequestCode)
        dialog.show(fragment.parentFragmentManager, SignDialog.TAG)
    }

    /**
     * Each edit of editText is copied, as a non-null string, into template.Answer.Value; the
     * answer object is created on the first edit if the template has none.
     */
    fun bindTextChangeListener(editText: EditText, template: SDMDynamicFormBuilder.FormBuilderTemplate) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val value = editable2String(s)
                ensureTemplateInListBeforeUsing(template, value)
            }
        })
    }

    /**
     * A null Editable becomes "", so the stored answer is never null.
     */
    private fun editable2String(s: Editable?): String = s?.toString() ?: ""

    /** Copies the typed text into the template's answer, which is created first if the template has none. */
    private fun ensureTemplateInListBeforeUsing(template: SDMDynamicFormBuilder.FormBuilderTemplate, value: String) {
        if (template.Answer == null) template.Answer = SDMDynamicFormBuilder.FormBuilderAnswer()
        template.Answer.Value = value
    }

    /**
     * A report counts as saved only when its incidentReportID is above 0; otherwise a save-first
     * toast is shown and false is returned. Example: id 0 shows the toast, id 57 returns true. The
     * `!!` throws when the record or its id is null.
     */
    fun isValidRecord(f:IncidentReport2EntryFragment):Boolean{
        val incidentID = f.record?.incidentReportID
        if (incidentID!! <= 0) {
            Toast.makeText(
                f.requireContext(),
                R.string.pls_save_incident_report_first,
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }

}
