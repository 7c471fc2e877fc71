package com.garvotia.hopes.cura.view.incidentreport2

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
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.utils.CommonUtils
import java.io.Serializable
import java.util.Calendar
import java.util.Collections

class IncidentReport2Helper : Serializable {

    /**
     * Binds the start and end date and time pickers, the incident type, severity and location
     * spinners, the reference number, the other-category text and the yes/no radio groups of
     * the first page of the incident report form to the current record.
     */
    fun bindPage1(f: IncidentReport2EntryFragment) {

        f.record?.let { record ->

            if (!Strings.isEmptyOrWhitespace(record.incidentReportStartTime)) {

                /**
                 * The Calendar stored under tag_calendar is what the date and time pickers read
                 * back through getTag when a value is chosen. It must be set before either picker
                 * opens.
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

                f.view!!.findViewById<Button>(R.id.incidentStartTime)!!.text =
                    CommonUtils.getFormattedDate(
                        CommonUtils.convertServertoClient(record.incidentReportStartTime),
                        CommonFunctions.getUserTimeFormat24()
                    )
                /**
                 * Both the date and time pickers build on this Calendar, so the date and time
                 * buttons edit one shared value.
                 */
                f.incidentStartDateTime =
                    CommonUtils.convertServertoClient(record.incidentReportStartTime)

            } else {


                // With no stored start time, the form defaults to the current moment. The record
                // is also filled in server form, so an untouched form still carries a start time.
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

            f.view!!.findViewById<Button>(R.id.incidentStartDate)?.setOnClickListener {

                CommonUtils.showDatePicker(
                    f.requireContext(),
                    f.view!!.findViewById(R.id.incidentStartDate),
                    { view ->
                        val date: Calendar =
                            view.getTag(R.string.tag_calendar) as Calendar
                        // Picking a new date must not reset the time, so the hour and minute
                        // already held in incidentStartDateTime are copied onto the picked
                        // Calendar before it replaces that field.
                        date[Calendar.HOUR_OF_DAY] =
                            f.incidentStartDateTime!![Calendar.HOUR_OF_DAY]
                        date[Calendar.MINUTE] = f.incidentStartDateTime!![Calendar.MINUTE]

                        f.incidentStartDateTime = date



                        // The record keeps the time in server form, converted from the client-side
                        // Calendar each time it changes.
                        f.record?.incidentReportStartTime =
                            CommonUtils.convertClienttoServer(f.incidentStartDateTime)
                    },
                    false,
                    true
                )
            }

            f.view!!.findViewById<Button>(R.id.incidentStartTime)?.setOnClickListener {

                CommonUtils.showTimePicker(
                    f.requireContext(),
                    f.view!!.findViewById(R.id.incidentStartTime),
                    { view ->
                        val date: Calendar =
                            view.getTag(R.string.tag_calendar) as Calendar
                        // Only the hour and minute are copied onto the stored start Calendar, so a
                        // date chosen earlier with the date button is kept. If
                        // incidentStartDateTime is null, nothing is changed here.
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

                        // Runs after every time pick, so the record always follows the latest hour
                        // and minute.
                        f.record?.incidentReportStartTime =
                            CommonUtils.convertClienttoServer(f.incidentStartDateTime)

                    }
                )
            }

            // The end time follows the same rules as the start time. A stored value is converted
            // for display, and an empty one defaults to now.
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
                // The end date and time pickers update this Calendar, and the record is rewritten
                // from it after each pick.
                f.incidentEndDateTime =
                    CommonUtils.convertServertoClient(record.incidentReportEndTime)

            } else {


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

            f.view!!.findViewById<Button>(R.id.incidentEndDate)?.setOnClickListener {

                CommonUtils.showDatePicker(
                    f.requireContext(),
                    f.view!!.findViewById(R.id.incidentEndDate),
                    { view ->
                        val date: Calendar =
                            view.getTag(R.string.tag_calendar) as Calendar
                        date[Calendar.HOUR_OF_DAY] =
                            f.incidentStartDateTime!![Calendar.HOUR_OF_DAY]
                        date[Calendar.MINUTE] = f.incidentStartDateTime!![Calendar.MINUTE]

                        f.incidentEndDateTime = date


                        f.record?.incidentReportEndTime =
                            CommonUtils.convertClienttoServer(f.incidentEndDateTime)
                    },
                    false,
                    true
                )
            }

            f.view!!.findViewById<Button>(R.id.incidentEndTime)?.setOnClickListener {

                CommonUtils.showTimePicker(
                    f.requireContext(),
                    f.view!!.findViewById(R.id.incidentEndTime),
                    { view ->
                        val date: Calendar =
                            view.getTag(R.string.tag_calendar) as Calendar
                        // Only the hour and minute change, so the end date chosen with the date
                        // button is kept.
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

            var arrayList = ArrayList<String>()

            var selectedIndex = 0

            // The sort runs before the labels are built, so the spinner positions and the indexOf
            // lookup use one order.
            Collections.sort(f.incidentType, SortHelperKotlin.IncidentTypeSequence());

            // Position 0 is the "select" placeholder, so every type's spinner position is its list
            // index plus one.
            arrayList.add(f.getString(R.string.select));

            f.incidentType?.forEach {

                arrayList.add(CommonUtils.convertString(it.incidentTypeName))

                if (record.incidentType == it.incidentTypeCode) {
                    // The sort on the incidentType list runs in place before this loop, so indexOf
                    // returns the same order the adapter shows. The +1 skips the "select" entry at
                    // position 0. For example, a matching type at list index 2 is shown at spinner
                    // position 3.
                    selectedIndex = f.incidentType!!.indexOf(it) + 1
                }

            }

            var mAdapter = ArrayAdapter<String>(
                f.requireContext(),
                R.layout.spinner_item_small,
                arrayList
            )

            mAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

            f.view!!.findViewById<Spinner>(R.id.spinnerIncidentType)?.adapter = mAdapter

            f.view!!.findViewById<Spinner>(R.id.spinnerIncidentType)
                ?.setSelection(selectedIndex)

            // The listener is attached after setSelection and receives the record and fragment to
            // store the chosen type.
            f.view!!.findViewById<Spinner>(R.id.spinnerIncidentType)?.onItemSelectedListener =
                IncidentTypeItemSelectedListener(record, f)

            // Once the record's type matches a listed type, the spinner is locked even if the
            // record is editable. Only an unmatched or empty type follows record.isEnable.
            if (selectedIndex > 0) {
                f.view!!.findViewById<Spinner>(R.id.spinnerIncidentType)?.isEnabled = false
            } else {
                f.view!!.findViewById<Spinner>(R.id.spinnerIncidentType)?.isEnabled =
                    record.isEnable
            }

            var masterLookupList =
                MasterLookupSQLiteHelper(f.requireContext()).getMasterLookupByCode(
                    "IR2_SEVERITY"
                )

            arrayList = ArrayList<String>()

            selectedIndex = 0

            // The severity entries come from the master lookup table under the code
            // "IR2_SEVERITY". The record stores the MasterLookupID of the chosen entry.
            masterLookupList.forEach {

                arrayList.add(CommonUtils.convertString(it.MasterLookupName))

                // A null severity never matches, so the default selection is kept.
                if (record.severity?.toInt() == it.MasterLookupID) {
                    // The severity list has no "select" entry, so this index is not offset. When
                    // no severity matches, selectedIndex stays 0 and the first severity is shown
                    // as selected.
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

            // The listener gets the same masterLookupList that built the adapter, so a spinner
            // position maps directly to a list entry with no offset.
            f.view!!.findViewById<Spinner>(R.id.spinnerSeverityType)?.onItemSelectedListener =
                SeverityItemSelectedListener(record, masterLookupList)

            f.view!!.findViewById<TextView>(R.id.incidentRefNo)?.text =
                record.incidentReferenceNo

            f.view!!.findViewById<EditText>(R.id.categoryOthers)?.isEnabled =
                record.isEnable

            f.view!!.findViewById<EditText>(R.id.categoryOthers)?.setText(
                CommonUtils.convertString(
                    record.otherIncidentType
                )
            )


            // The watcher is added after setText, so filling in the stored text does not fire it.
            f.view!!.findViewById<EditText>(R.id.categoryOthers)
                ?.addTextChangedListener(OtherCategoryTextWatcher(record, f))

            arrayList = ArrayList<String>()

            // The sort runs in place before the labels are built, so the +1 offset below lines up
            // with the adapter.
            Collections.sort(
                f.incidentLocation1,
                SortHelperKotlin.IncidentLocation()
            );

            arrayList.add(f.getString(R.string.select));

            selectedIndex = 0

            f.incidentLocation1?.forEach {

                arrayList.add(CommonUtils.convertString(it.locationName))

                // Locations are matched by locationID. A record with no matching ID leaves the
                // spinner on "select".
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

            f.view!!.findViewById<Spinner>(R.id.spinnerLocation1)!!.isEnabled = record.isEnable

            arrayList = ArrayList<String>()

            Collections.sort(
                f.incidentLocation2,
                SortHelperKotlin.IncidentLocation()
            );

            arrayList.add(f.getString(R.string.select));

            selectedIndex = 0

            f.incidentLocation2?.forEach {

                arrayList.add(CommonUtils.convertString(it.locationName))

                // This uses the same placeholder offset as the first location. For example, list
                // index 0 is shown at spinner position 1.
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

            f.view!!.findViewById<EditText>(R.id.location2Others)?.setText(
                CommonUtils.convertString(
                    record.otherIncidentLocation
                )
            )

            f.view!!.findViewById<EditText>(R.id.location2Others)?.isEnabled =
                record.isEnable

            // isTrue and isFalse are tested separately. When neither passes, both buttons stay
            // unchecked and the record value is left as it is until the user picks one.
            if (CommonFunctions.isTrue(record.isConfidential))
                f.view!!.findViewById<RadioButton>(R.id.yesConfidential)?.isChecked = true

            if (CommonFunctions.isFalse(record.isConfidential))
                f.view!!.findViewById<RadioButton>(R.id.noConfidential)?.isChecked = true

            // The radio buttons are checked above before this listener is attached, so restoring
            // the saved value does not write it back into the record. Only user changes reach the
            // record.
            f.view!!.findViewById<RadioGroup>(R.id.rdgConfidential)
                ?.setOnCheckedChangeListener { group, checkedId ->

                    when (checkedId) {
                        R.id.noConfidential -> {
                            // The flag is stored as "N" or "Y". The same strings are used for the
                            // police, abuse and injury answers below.
                            record.isConfidential = "N"
                        }
                        R.id.yesConfidential -> {
                            record.isConfidential = "Y"
                        }
                    }


                }

            f.view!!.findViewById<RadioButton>(R.id.yesConfidential)?.isEnabled =
                record.isEnable

            f.view!!.findViewById<RadioButton>(R.id.noConfidential)?.isEnabled =
                record.isEnable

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

}
