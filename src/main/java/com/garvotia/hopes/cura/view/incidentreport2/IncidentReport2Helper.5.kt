package com.garvotia.hopes.cura.view.incidentreport2

import android.content.Intent
import android.os.AsyncTask
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.cura.common.CommonUIFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.bodymap.WoundManagement_BodyMapActivity
import java.io.Serializable

object IncidentReport2Helper : Serializable {
    private val TAG = IncidentReport2Helper::class.java.simpleName


    // Binds the entry page's injury fields, radio groups, body map buttons and PRN medication controls to the record.
    fun bindPage4(f: IncidentReport2EntryFragment) {

        // Rows are cleared first so that binding the page again does not add duplicate PRN rows.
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

        // Requires f.record to be set, because the !! throws otherwise. The button's enabled state
        // follows the record's isEnable flag.
        CommonUIFunctions.ToggleMaterialBlueButtonEnableState(
            f.requireView()?.findViewById<Button>(R.id.addPRNMed),
            f.record?.isEnable!!,
            f.record?.isEnable!!
        )
        f.requireView().findViewById<Button>(R.id.addPRNMed)?.let {
            it.setOnClickListener {
                // The PRN dialog opens only when isValidRecord passes.
                if (!isValidRecord(f)) return@setOnClickListener

                val theResident = f.theResident
                val prnMedications = f.prnMedications
                val uoMs = f.uoMs
                val dosageTypes = f.dosageTypes

                var selectedPRNMedicationDetail = SDMIncidentReport2.PRNMedicationsDetail()
                // String concatenation turns a null incidentReportID into the text "null".
                selectedPRNMedicationDetail.incidentReportID = "" + f.record?.incidentReportID
                selectedPRNMedicationDetail.patientReferenceNo = f.theResident?.patientReferenceNo
                selectedPRNMedicationDetail.incidentReferenceNo = f.record?.incidentReferenceNo
                // When there is no pending status, the new entry's activeStatus defaults to "S".
                selectedPRNMedicationDetail.activeStatus = f.record?.pendingStatus ?: "S"

                val frag: PRNMedicationDialog = PRNMedicationDialog.newInstance(
                    theResident,
                    prnMedications,
                    uoMs,
                    dosageTypes,
                    selectedPRNMedicationDetail
                )
                // The dialog is shown through the child fragment manager, so it is tied to this
                // fragment.
                frag.show(f.childFragmentManager)
            }
        }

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


            // This listener is attached before the initial checks below, so checking a button from
            // the record fires it and writes the same "Y" or "N" back.
            f.requireView().findViewById<RadioGroup>(R.id.rdoGroupPersonInjured)
                ?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        R.id.yesPersonInjured -> {
                            record.personSupportedInjured = "Y"
                            f.requireView().findViewById<LinearLayout>(R.id.bodyMapLayout)?.visibility = View.VISIBLE

                            // An empty or whitespace documentAccessURL means no body map document
                            // exists yet, so Add is shown instead of View.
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
                            // INVISIBLE, not GONE, so the body map area still takes its space in
                            // the layout.
                            f.requireView().findViewById<LinearLayout>(R.id.bodyMapLayout)?.visibility = View.INVISIBLE
                        }
                    }
                })
            f.requireView().findViewById<RadioButton>(R.id.yesPersonInjured)?.isEnabled = record.isEnable
            f.requireView().findViewById<RadioButton>(R.id.noPersonInjured)?.isEnabled = record.isEnable
            // If the value passes neither isFalse nor isTrue, both buttons stay unchecked.
            if (CommonFunctions.isFalse(record.personSupportedInjured))
                f.requireView().findViewById<RadioButton>(R.id.noPersonInjured)?.let {
                    it.isChecked = true
                }

            if (CommonFunctions.isTrue(record.personSupportedInjured)) {
                f.requireView().findViewById<RadioButton>(R.id.yesPersonInjured)?.let {
                    it.isChecked = true
                }

                // Repeats the listener's visibility logic because checking a button that is
                // already checked fires no change event.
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


            // Unlike the person-injured group, this group's listener is attached after these
            // initial checks, so restoring the saved state does not call it.
            if (CommonFunctions.isTrue(record.anyStaffInjured))
                f.requireView().findViewById<RadioButton>(R.id.yesStaffInjured)?.let {
                    it.isChecked = true
                }

            if (CommonFunctions.isFalse(record.anyStaffInjured))
                f.requireView().findViewById<RadioButton>(R.id.noStaffInjured)?.let {
                    it.isChecked = true
                }

            // Disabling the group does not disable its child buttons, so each button is also
            // enabled or disabled from record.isEnable below.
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

            CommonUIFunctions.ToggleMaterialBlueButtonEnableState(
                f.requireView().findViewById<Button>(R.id.addBodyMap),
                record.isEnable,
                record.isEnable
            )
            f.requireView().findViewById<Button>(R.id.addBodyMap)?.let {
                it.setOnClickListener(View.OnClickListener {
                    if (!isValidRecord(f)) return@OnClickListener

                    // The body map activity gets the resident, the boolean EXTRA_ARGUMENT1 set to
                    // true, and the incident report ID. The ID must be non-null here, or the !!
                    // throws.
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


            f.requireView().findViewById<Button>(R.id.viewBodyMap)?.let {
                it.setOnClickListener(View.OnClickListener {
                    val downloadFileTask: DownloadFileHelperImage =
                        DownloadFileHelperImage(
                            DownloadFileHelper.TAG,
                            Downloader(f),
                            true
                        )
                    // THREAD_POOL_EXECUTOR lets this download run in parallel with other
                    // AsyncTasks instead of queuing on the default serial executor. The download
                    // receives the document URL and its display name.
                    downloadFileTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        f.record?.documentAccessURL,
                        f.record?.documentDisplayName
                    )
                })
            }


        }
    }

}
