/*
 * Binds the nursing care form to the fragment's record, page by page, and provides the option-list
 * helpers the fragment uses around loading and saving. The fragment calls bindPageButtons and
 * bindPage1 to bindPage5 once both its view and its record exist; without either, each call
 * returns and binds nothing. Each binder takes a bound property reference to one record field. It
 * shows the field's current value and installs a listener that writes edits back into that same
 * field. Text watchers are kept in the R.string.tag_data view tag so that binding again replaces
 * them. clearData builds a blank record for Clear, while getSelectedIds and isSelected convert
 * between ticked options and comma-separated OptionID strings.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

import android.app.DatePickerDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment.Result as result
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar
import kotlin.reflect.KMutableProperty0

/**
 * Binds the five pages of the nursing care assessment to the fragment's record. Every view writes
 * straight back into the record (text fields on each change, option lists through AdapterCheckBox,
 * NCP spinners on selection), so saveData only has to copy the record into the request.
 */
object NursingCareEntryHelper {

    /**
     * These two arrays are parallel: the button at index i shows the layout at the same index.
     * bindPageButtons walks both with pageButtons.indices, so they must keep the same length and
     * order.
     */
    private val pageButtons = intArrayOf(R.id.page1, R.id.page2, R.id.page3, R.id.page4, R.id.page5)
    private val pageLayouts = intArrayOf(R.id.pageLayout1, R.id.pageLayout2, R.id.pageLayout3, R.id.pageLayout4, R.id.pageLayout5)

    /**
     * Each page button shows its own page and hides the others; the shown page's button is
     * checked.
     */
    fun bindPageButtons(context: Context, f: NursingCareEntryFragment) {
        // Returns without wiring anything when the fragment has no view yet.
        val v = f.view ?: return
        for (i in pageButtons.indices) {
            v.findViewById<MaterialButton>(pageButtons[i])?.setOnClickListener {
                // For example, tapping page3 (i = 2) shows pageLayout3, hides the other four
                // layouts, checks page3 and unchecks the rest.
                for (j in pageButtons.indices) {
                    v.findViewById<View>(pageLayouts[j])?.visibility = if (i == j) View.VISIBLE else View.GONE
                    v.findViewById<MaterialButton>(pageButtons[j])?.isChecked = (i == j)
                }
            }
        }
    }

    /** Admission: arrival, escort, condition, discharge memo, belongings and orientation. */
    fun bindPage1(f: NursingCareEntryFragment) {
        // Both a view and a record are required; if the record is still null, the fields keep
        // whatever they already show.
        val v = f.view ?: return
        val r = f.record ?: return
        // r::DateOfAssessment is bound to this record object. If the fragment later swaps in
        // another record, the listeners keep writing into the old one until the page is bound
        // again.
        bindDate(v, R.id.edtDateOfAssessment, r::DateOfAssessment)
        // The record's own DynamicData object is handed to the list, not a copy.
        bindChecks(v, R.id.rvArrivalVia, r.NurArrivalviaList)
        bindText(v, R.id.edtHospitalName, r::HospitalName)
        bindChecks(v, R.id.rvAccompaniedBy, r.AccompaniedList)
        bindText(v, R.id.edtAccompaniedByOthers, r::AccompaniedByOthers)
        bindChecks(v, R.id.rvConditionOnArrival, r.NurConditiononList)
        bindText(v, R.id.edtArrivalOthers, r::ArrivalOthers)
        bindText(v, R.id.edtOtherConditionOnArrival, r::OtherConditiononArrival)
        bindChecks(v, R.id.rvHospitalMemoDischarge, r.HospitalMemoDischargelist)
        bindDate(v, R.id.edtHospitalMemoDateReceived, r::HospitalMemoDateReceived)
        bindChecks(v, R.id.rvMedikAwasCard, r.MedikAwasCardlist)
        bindChecks(v, R.id.rvPrivateMedication, r.PrivateMedicationlist)
        bindText(v, R.id.edtPrivateComments, r::PrivateComments)
        bindChecks(v, R.id.rvAdviceGivenNotToTake, r.Advicegivennottotakelist)
        bindChecks(v, R.id.rvWardOrientation, r.Orientationlist)
        bindChecks(v, R.id.rvAdviseSafekeeping, r.AdviseSafekeeping)
        bindText(v, R.id.edtAssessedBy, r::AssessedBy)
        bindText(v, R.id.edtObtainedBy, r::ObtainedBy)
    }

    /** Physical assessment: vital signs, histories, allergies and respiration. */
    fun bindPage2(f: NursingCareEntryFragment) {
        val v = f.view ?: return
        val r = f.record ?: return
        // Numeric fields: a stored value of zero or less shows as blank. Typed text that is not a
        // number is stored as 0.0, so "72" gives 72.0 while "" and "abc" both give 0.0.
        bindNumber(v, R.id.edtWeight, r::Weight)
        bindNumber(v, R.id.edtHeight, r::Height)
        bindNumber(v, R.id.edtPulseRate, r::PulseRate)
        bindNumber(v, R.id.edtRespirationRate, r::RespirationRate)
        bindNumber(v, R.id.edtTemperature, r::Temperature)
        bindText(v, R.id.edtSitting, r::Sitting)
        bindText(v, R.id.edtStanding, r::Standing)
        bindText(v, R.id.edtLying, r::Lying)
        bindText(v, R.id.edtFasting, r::Fasting)
        bindText(v, R.id.edtHospitalization, r::Hospitalization)
        bindChecks(v, R.id.rvPastMedicalHistory, r.PastMedicalHistorylist)
        bindChecks(v, R.id.rvPastSurgicalHistory, r.PastSurgicalHistorylist)
        bindText(v, R.id.edtPastSurgicalHistorySpecify, r::PastSurgicalHistorySpecify)
        bindChecks(v, R.id.rvAllergiesReaction, r.AllergiesReactionlist)
        bindText(v, R.id.edtAllergiesSpecify, r::AllergiesSpecify)
        bindChecks(v, R.id.rvBreathingPattern, r.Breathingpattern)
        bindChecks(v, R.id.rvSputum, r.Sputum)
        bindText(v, R.id.edtSputumColour, r::SputumColour)
        bindChecks(v, R.id.rvHaemoptysis, r.Haemoptysis)
        bindChecks(v, R.id.rvOthersRespiratory, r.OthersRespiratory)
        bindText(v, R.id.edtHaemoptysisSpecify, r::HaemoptysisSpecify)
        // All NCP spinners draw on the same InstitutedNCP option list, but each one writes a
        // different ID field of the record.
        bindNcp(v, R.id.spnNcpRespiratory, r::PHYSICALASSESSMENTInstitutedNCPID, r.InstitutedNCP)
    }

    /** Neurosensory and nutrition. */
    fun bindPage3(f: NursingCareEntryFragment) {
        val v = f.view ?: return
        val r = f.record ?: return
        bindChecks(v, R.id.rvMentalStatus, r.MentalStatus)
        bindChecks(v, R.id.rvOrientedTo, r.OrientedTo)
        bindChecks(v, R.id.rvHearing, r.Hearing)
        bindText(v, R.id.edtHearingSpecify, r::HearingSpecify)
        bindChecks(v, R.id.rvVision, r.Vision)
        bindText(v, R.id.edtVisionSpecify, r::VisionSpecify)
        bindChecks(v, R.id.rvSpeech, r.Speech)
        bindText(v, R.id.edtLanguageSpoken, r::LanguageSpoken)
        bindText(v, R.id.edtReligion, r::Religion)
        bindChecks(v, R.id.rvPresenceOfPain, r.PresenceofPain)
        bindText(v, R.id.edtStateLocation, r::StateLocation)
        bindNcp(v, R.id.spnNcpNeurosensory, r::NeurosensoryInstitutedNCPID, r.InstitutedNCP)

        // Nutrition part of page 3.
        bindChecks(v, R.id.rvDentures, r.NurDenturesList)
        bindChecks(v, R.id.rvApetite, r.ApetiteList)
        bindText(v, R.id.edtApetiteSpecify, r::ApetiteSpecify)
        bindChecks(v, R.id.rvFluidRestriction, r.FluidRestriction)
        bindChecks(v, R.id.rvDietRestriction, r.DietRestriction)
        bindText(v, R.id.edtDietRestrictionSpecify, r::DietRestrictionSpecify)
        bindChecks(v, R.id.rvDietFluidConsistency, r.DietFluidConsistency)
        bindText(v, R.id.edtDietFluidConsistencySpecify, r::DietFluidConsistencySpecify)
        bindChecks(v, R.id.rvTubeFeeding, r.TubeFeeding)
        bindText(v, R.id.edtTubeFeedingSpecify, r::TubeFeedingSpecify)
        bindDate(v, R.id.edtDateLastChanged, r::DateLastChanged)
        bindText(v, R.id.edtSupplementaryFeeding, r::SupplementaryFeeding)
        bindNcp(v, R.id.spnNcpNutrition, r::NutritionInstitutedNCPID, r.InstitutedNCP)
    }

    /** Skin and elimination. */
    fun bindPage4(f: NursingCareEntryFragment) {
        val v = f.view ?: return
        val r = f.record ?: return
        bindChecks(v, R.id.rvIntegrity, r.Integrity)
        bindText(v, R.id.edtIntegrityOthers, r::IntegrityOthers)
        bindText(v, R.id.edtSitesSize, r::SitesSize)
        bindText(v, R.id.edtBradenScale, r::BradenScale)
        bindNcp(v, R.id.spnNcpSkin, r::SkinInstitutedNCPID, r.InstitutedNCP)

        // Elimination part of page 4.
        bindChecks(v, R.id.rvBowelPattern, r.BowelPattern)
        bindChecks(v, R.id.rvUrinaryComplaints, r.Complaints)
        bindText(v, R.id.edtCatheterType, r::CatheterType)
        bindDate(v, R.id.edtDateLastChangedElimination, r::DateLastChangedElimination)
        bindNcp(v, R.id.spnNcpElimination, r::EliminationInstitutedNCPID, r.InstitutedNCP)
    }

    /** Activity / mobility and sleep pattern. */
    fun bindPage5(f: NursingCareEntryFragment) {
        val v = f.view ?: return
        val r = f.record ?: return
        bindChecks(v, R.id.rvIndependentWalking, r.IndependentWalkinglist)
        bindText(v, R.id.edtIndependentWalkingRemarks, r::IndependentWalkingRemarks)
        bindChecks(v, R.id.rvWheelchairAmbulation, r.WheelchairAmbulationlist)
        bindText(v, R.id.edtWheelchairAmbulationRemarks, r::WheelchairAmbulationRemarks)
        bindChecks(v, R.id.rvSupervision, r.Supervisionlist)
        bindText(v, R.id.edtSupervisionRemarks, r::SupervisionRemarks)
        bindChecks(v, R.id.rvContactGuard, r.ContactGuardlist)
        bindText(v, R.id.edtContactGuardRemarks, r::ContactGuardRemarks)
        bindChecks(v, R.id.rvCloseGuard, r.CloseGuardlist)
        bindText(v, R.id.edtCloseGuardRemarks, r::CloseGuardRemarks)
        bindChecks(v, R.id.rvOnemanAssist, r.OnemanAssistlist)
        bindText(v, R.id.edtOnemanAssistRemarks, r::OnemanAssistRemarks)
        bindChecks(v, R.id.rvTwomanAssist, r.TwomanAssistlist)
        bindText(v, R.id.edtTwomanAssistRemarks, r::TwomanAssistRemarks)
        bindChecks(v, R.id.rvBedridden, r.Bedriddenlist)
        bindText(v, R.id.edtBedriddenRemarks, r::BedriddenRemarks)
        bindChecks(v, R.id.rvAdaptiveAids, r.AdaptiveAids)
        bindChecks(v, R.id.rvActivityProblem, r.ActivityProblem)
        bindText(v, R.id.edtActivityProblemOthers, r::ActivityProblemOthers)
        bindText(v, R.id.edtFallRiskScore, r::FallRiskScore)
        bindNcp(v, R.id.spnNcpActivity, r::ActivityMobilityInstitutedNCPID, r.InstitutedNCP)

        // Sleep pattern part of page 5.
        bindChecks(v, R.id.rvSleepProblem, r.SleepProblem)
        bindText(v, R.id.edtSleepProblemSpecify, r::SleepProblemSpecify)
        bindNcp(v, R.id.spnNcpSleepPattern, r::NcpSleepPatternInstitutedNCPID, r.InstitutedNCP)
    }

    /**
     * A blank copy of the record for the Clear button: the assessment ID, the date and every
     * option list are kept, but no option is selected and every answer is empty.
     */
    fun clearData(record: result?): result? {
        // A null record yields null.
        if (record == null) return null
        // The blank record starts from the no-argument constructor. Fields not handled below keep
        // that constructor's values.
        val cleared = result()
        // Reflection covers only fields declared in the record class itself, not inherited ones.
        for (field in result::class.java.declaredFields) {
            // Static fields are skipped, so only per-record state is copied.
            if (java.lang.reflect.Modifier.isStatic(field.modifiers)) continue
            field.isAccessible = true
            // The type must match exactly; fields of any other type are left at the new record's
            // defaults.
            when (field.type) {
                RespondGetNursingCareAssessment.DynamicData::class.java -> {
                    val data = field.get(record) as RespondGetNursingCareAssessment.DynamicData?
                    if (data != null) {
                        val copy = RespondGetNursingCareAssessment.DynamicData()
                        // The option list is shared with the old record rather than copied.
                        // Resetting uiSelected on the next line therefore also unticks the options
                        // seen through the record passed in.
                        copy.msaterDataList = data.msaterDataList
                        copy.msaterDataList?.forEach { it.uiSelected = false }
                        // With selectedIds null, nothing is preselected in the cleared copy.
                        copy.selectedIds = null
                        field.set(cleared, copy)
                    }
                }
                // The NCP option list is carried over by reference. The chosen NCP ID fields are
                // not copied here.
                RespondGetNursingCareAssessment.InstituedNCPList::class.java -> field.set(cleared, field.get(record))
            }
        }
        // Only the ID and the assessment date are carried over from the old record, so the cleared
        // form saves against the same assessment.
        cleared.NursingCareAssessmentID = record.NursingCareAssessmentID
        cleared.DateOfAssessment = record.DateOfAssessment
        return cleared
    }

    /** Comma-separated OptionIDs of the options ticked in the list, e.g. "3,7"; "" when none. */
    fun getSelectedIds(list: ArrayList<RespondGetNursingCareAssessment.MsaterDataList>?): String {
        if (list == null) return ""
        // For example, options 3 (ticked), 5 (not ticked) and 7 (ticked) give "3,7".
        return list.filter { it.uiSelected }.joinToString(",") { CommonFunctions.convertToString(it.OptionID) }
    }

    /** Whether optionID is one of the comma-separated ids (spaces around the ids are ignored). */
    fun isSelected(selectedIds: String?, optionID: Int?): Boolean {
        // A null or blank id string, or a null optionID, means not selected.
        if (selectedIds.isNullOrBlank() || optionID == null) return false
        // Whole ids are compared, so "3, 17" matches 17 (after trimming " 17") but does not match
        // 7.
        return selectedIds.split(",").any { it.trim() == optionID.toString() }
    }

    private fun bindChecks(v: View, recyclerId: Int, data: RespondGetNursingCareAssessment.DynamicData?) {
        val rv = v.findViewById<RecyclerView>(recyclerId) ?: return
        // A layout manager is created only on the first bind; a rebind keeps the existing one.
        if (rv.layoutManager == null) {
            rv.layoutManager = LinearLayoutManager(v.context)
        }
        // Each bind builds a fresh adapter over the current DynamicData.
        rv.adapter = AdapterCheckBox(data, null)
    }

    private fun bindText(v: View, editId: Int, prop: KMutableProperty0<String?>) {
        val edt = v.findViewById<EditText>(editId) ?: return
        // The old watcher is removed before setText. Otherwise the programmatic text would be
        // written back through the previous binding's property.
        replaceWatcher(edt, null)
        edt.setText(CommonUtils.convertString(prop.get()))
        replaceWatcher(edt, object : SimpleWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Empty text is stored as "", and a null Editable as null.
                prop.set(s?.toString())
            }
        })
    }

    private fun bindNumber(v: View, editId: Int, prop: KMutableProperty0<Double?>) {
        val edt = v.findViewById<EditText>(editId) ?: return
        replaceWatcher(edt, null)
        val value = prop.get()
        // A stored value of 0.0 shows as an empty field, not as "0".
        edt.setText(if (value != null && value > 0) CommonUtils.convertString(value) else "")
        replaceWatcher(edt, object : SimpleWatcher() {
            override fun afterTextChanged(s: Editable?) {
                prop.set(s?.toString()?.trim()?.toDoubleOrNull() ?: 0.0)
            }
        })
    }

    /** Shows the server date in the user's format; tapping opens a date picker that writes it back. */
    private fun bindDate(v: View, editId: Int, prop: KMutableProperty0<String?>) {
        val edt = v.findViewById<EditText>(editId) ?: return
        // The field is not focusable, so the keyboard does not appear and the date can only be set
        // through the picker.
        edt.isFocusable = false
        edt.setText(formatDate(prop.get()))
        edt.setOnClickListener {
            // An empty date opens the picker on today; otherwise the picker opens on the stored
            // date.
            val cal = if (prop.get().isNullOrBlank()) Calendar.getInstance()
            else CommonUtils.convertServerDateTimeStringToCalendar(prop.get())
            DatePickerDialog(v.context, { _, year, month, day ->
                cal.set(year, month, day)
                // The date is stored in server form and then formatted again for display, so the
                // field always shows what is stored.
                prop.set(CommonUtils.convertClienttoServer(cal))
                edt.setText(formatDate(prop.get()))
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    /**
     * The instituted NCP of a section: a spinner over the InstitutedNCP options, with a blank
     * first entry for "none" (ID 0).
     */
    private fun bindNcp(v: View, spinnerId: Int, prop: KMutableProperty0<Int?>, options: RespondGetNursingCareAssessment.DynamicData?) {
        val spinner = v.findViewById<Spinner>(spinnerId) ?: return
        // With no options, the spinner offers only the blank entry.
        val list = options?.msaterDataList ?: ArrayList()
        val names = ArrayList<String>()
        // The blank entry sits at position 0, so option k of the list appears at position k + 1.
        names.add("")
        list.forEach { names.add(CommonUtils.convertString(it.OptionDescription)) }
        val adapter = ArrayAdapter(v.context, R.layout.spinner_item_small, names)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        // The listener is removed while the adapter and selection are set, so that setup does not
        // write into the record.
        spinner.onItemSelectedListener = null
        spinner.adapter = adapter
        // For example, a stored ID 12 that is the third option (index 2) selects position 3. A
        // null or unknown ID selects the blank entry.
        val index = list.indexOfFirst { it.OptionID != null && it.OptionID == prop.get() }
        spinner.setSelection(if (index >= 0) index + 1 else 0, false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Choosing the blank entry stores 0, not null.
                prop.set(if (position == 0) 0 else list[position - 1].OptionID)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun formatDate(serverDate: String?): String {
        // A null or blank server date shows as an empty field.
        if (serverDate.isNullOrBlank()) return ""
        return CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(serverDate), CommonFunctions.getUserDateFormat())
    }

    /** Keeps one watcher per field, so binding again does not stack watchers. */
    private fun replaceWatcher(edt: EditText, watcher: TextWatcher?) {
        (edt.getTag(R.string.tag_data) as? TextWatcher)?.let { edt.removeTextChangedListener(it) }
        // The tag always holds the watcher currently attached; passing null clears it.
        edt.setTag(R.string.tag_data, watcher)
        if (watcher != null) edt.addTextChangedListener(watcher)
    }

    /**
     * Lets binders override afterTextChanged alone.
     */
    private abstract class SimpleWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }
}
