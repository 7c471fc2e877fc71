/*
 * Binds the sections of the PBS record held by a PBSEntryDialogV2 to the widgets of its form and
 * keeps that record in step with later edits. Each bind method copies the stored values into
 * EditTexts, radio buttons and buttons, then attaches TextWatchers or check listeners that hold a
 * reference to the record or one of its sections, so typing writes straight back into those
 * objects. The three refresh methods rebuild a list section from scratch: they clear a
 * LinearLayout and inflate one row per list entry. Activity and goal rows are removed by marking
 * an entry "D" and rebuilding, so the entry stays in its list. Every field is filled before its
 * watcher is attached. The record and MobiApplication.userList are the only state these methods
 * read from outside their arguments.
 */
package com.garvotia.hopes.cura.view.assessment.PBS

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.google.android.gms.common.util.Strings
import com.garvotia.cura.common.CommonFunctions
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSRecord
import com.garvotia.hopes.cura.utils.CommonUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Stateless holder for the binding code; every method takes the dialog f and reads f.record at
 * call time, so a method called again after f.record is replaced binds the new record.
 */
object ViewHelper {

    /**
     * Looks the edit up under f.view inside the itemLayoutAboutMe container rather than in a
     * passed view, and does nothing at all when the dialog has no record.
     */
    fun bindAboutMe(f: PBSEntryDialogV2) {
        if (f.record != null) {
            var edtAboutMe =
                f.view.findViewById<View>(R.id.itemLayoutAboutMe).findViewById<EditText>(R.id.edtAboutMe)
            if (edtAboutMe != null) {
                // Filled before the watcher below is attached, so loading the stored text does not
                // run AboutMeWatcher and the record is not written to during binding.
                edtAboutMe.setText(CommonUtils.convertString(f.record!!.aboutMe?.aboutMe))
            }
            // This watcher gets the whole record plus the dialog, not just the aboutMe section,
            // unlike the section-based watchers used further down.
            edtAboutMe?.addTextChangedListener(AboutMeWatcher(f.record!!, f!!))
        }

    }


    /**
     * Returns before touching any widget when either the record or its importantInformation
     * section is null, so the !! dereferences of those two below hold non-null values.
     */
    fun bindImpInfo(f: PBSEntryDialogV2, v: View) {
        if (f?.record == null || f?.record?.importantInformation == null) return
        // Captured once and used by the three radio-group listeners below, which change the option
        // objects inside this section in place rather than replacing the section.
        val importantInformation = f.record!!.importantInformation!!
        var edtMyAddress = v.findViewById<EditText>(R.id.edtMyAddress)
        edtMyAddress?.setText(
            CommonUtils.convertString(f.record?.importantInformation?.myAddress)
        )
        // Each text watcher in this method is given the importantInformation section and the root
        // view v, so edits land in that section object.
        edtMyAddress?.addTextChangedListener(ImpInfoMyAddressWatcher(f.record!!.importantInformation!!, v))

        var edtFundedThrogh = v.findViewById<EditText>(R.id.edtFundedThrogh)
        edtFundedThrogh?.setText(
            CommonUtils.convertString(
                f.record?.importantInformation?.fundedThroughText
            )
        )
        edtFundedThrogh?.addTextChangedListener(ImpInfoFundedThroughWatcher(f.record!!.importantInformation!!, v))

        var edtAllocStaff = v.findViewById<EditText>(R.id.edtAllocStaff)
        edtAllocStaff?.setText(
            CommonUtils.convertString(
                f.record?.importantInformation?.allocationText
            )
        )
        edtAllocStaff?.addTextChangedListener(ImpInfoAllocationWatcher(f.record!!.importantInformation!!, v))

        var edtContibuteToPlan = v.findViewById<EditText>(R.id.edtContibuteToPlan)
        edtContibuteToPlan?.setText(
            CommonUtils.convertString(
                f.record?.importantInformation?.contributeToPlan
            )
        )
        edtContibuteToPlan?.addTextChangedListener(
            ImpInfoContributeWatcher(
                f.record!!.importantInformation!!,
                v
            )
        )


        //fundedOptions
        var radioButtonAuthority = v.findViewById<RadioButton>(R.id.radioButtonAuthority)
        // The funded options are matched by their exact optionName text; when fundedOptions is
        // null the whole chain gives null, and when the list is present it must hold exactly one
        // entry with this name, because single() throws for none and for more than one.
        var valueLocalAuth = f.record?.importantInformation?.fundedOptions?.filter { x -> x.optionName == "Local authority" }?.single()?.optionSelected
        // The Y/N style value is turned into a Boolean by CommonFunctions.isTrue, and that Boolean
        // alone decides whether this button starts checked.
        var isLocAuth = CommonFunctions.isTrue(valueLocalAuth)
        radioButtonAuthority?.setChecked(isLocAuth)

        var radioButtonHealth = v.findViewById<RadioButton>(R.id.radioButtonHealth)
        var healthVal = f.record?.importantInformation?.fundedOptions?.filter { x -> x.optionName == "Health board" }?.single()?.optionSelected
        var isHealthBoard = CommonFunctions.isTrue(healthVal)
        radioButtonHealth?.setChecked(isHealthBoard)

        var radioButtonOther = v.findViewById<RadioButton>(R.id.radioButtonOther)

        var otherVal = f.record?.importantInformation?.fundedOptions?.filter { x -> x.optionName == "Other" }?.single()?.optionSelected
        var isOther = CommonFunctions.isTrue(otherVal)
        radioButtonOther?.setChecked(isOther)

        var radioFundedGroup = v.findViewById<RadioGroup>(R.id.radioFundedGroup)
        // Registered after the three buttons are checked from the record, so that initial checking
        // does not run this listener and does not rewrite the options.
        radioFundedGroup?.setOnCheckedChangeListener { radioGrp, checkId ->
            if (importantInformation.fundedOptions == null) return@setOnCheckedChangeListener
            // Every option is cleared before the chosen one is set, so at most one funded option
            // is "Y" after any change: with Local authority=Y, Health board=N, Other=N, picking
            // Health board leaves N, Y, N.
            importantInformation.fundedOptions?.forEach { x -> x.optionSelected = "N" }
            when (checkId) {
                R.id.radioButtonAuthority -> {
                   // single with a predicate throws unless exactly one option carries this name,
                   // so the option names in the record must match these strings exactly and must
                   // not repeat.
                   importantInformation.fundedOptions?.single { x -> x.optionName == "Local authority" }?.optionSelected = "Y"
                }
                R.id.radioButtonHealth -> {
                    importantInformation.fundedOptions?.single { x -> x.optionName == "Health board" }?.optionSelected = "Y"
                }
                R.id.radioButtonOther -> {
                   importantInformation.fundedOptions?.single { x -> x.optionName == "Other" }?.optionSelected = "Y"
                }
                else -> {
                    var edtPain = f.view.findViewById<EditText>(R.id.edtPain)

                    edtPain?.visibility = View.INVISIBLE
                }
            }
        }

        var radioButtonSocial = v.findViewById<RadioButton>(R.id.radioButtonSocial)
        // The allocation options are read the same way as the funded options, by exact name and
        // with single(), so a record must hold exactly one entry per name whenever the list is
        // present.
        var socialVal = f.record?.importantInformation?.allocationOptions?.filter { x -> x.optionName == "Allocated social worker" }?.single()?.optionSelected
        var isSocial = CommonFunctions.isTrue(socialVal)
        radioButtonSocial?.setChecked(isSocial)

        var radioButtonCaseManager = v.findViewById<RadioButton>(R.id.radioButtonCaseManager)
        var caseManageVal = f.record?.importantInformation?.allocationOptions?.filter { x -> x.optionName == "Case manager" }?.single()?.optionSelected
        var isCaseManage = CommonFunctions.isTrue(caseManageVal)
        radioButtonCaseManager?.setChecked(isCaseManage)

        // The name "Other" is used in both option lists; it is looked up in allocationOptions here
        // and in fundedOptions above, so the two lists stay independent.
        var radioButtonOtherStaff = v.findViewById<RadioButton>(R.id.radioButtonOtherStaff)
        var otherStaffVal = f.record?.importantInformation?.allocationOptions?.filter { x -> x.optionName == "Other" }?.single()?.optionSelected
        var otherStaff = CommonFunctions.isTrue(otherStaffVal)
        radioButtonOtherStaff?.setChecked(otherStaff)


        var radioGroupAllocation = v.findViewById<RadioGroup>(R.id.radioGroupAllocation)
        // Same reset-then-mark rule as the funded group: all allocation options become "N", then
        // only the one matching the checked button becomes "Y".
        radioGroupAllocation?.setOnCheckedChangeListener { radioGrp, checkId ->
            if (importantInformation.allocationOptions == null) return@setOnCheckedChangeListener
            importantInformation.allocationOptions?.forEach { x -> x.optionSelected = "N" }
            when (checkId) {
                R.id.radioButtonSocial -> {
                    // Throws unless exactly one allocation option is named "Allocated social
                    // worker"; the name must match the record text character for character.
                    importantInformation.allocationOptions?.single { x -> x.optionName == "Allocated social worker" }?.optionSelected = "Y"
                }
                R.id.radioButtonCaseManager -> {
                    importantInformation.allocationOptions?.single { x -> x.optionName == "Case manager" }?.optionSelected = "Y"
                }
                R.id.radioButtonOtherStaff -> {
                    importantInformation.allocationOptions?.single { x -> x.optionName == "Other" }?.optionSelected = "Y"
                }
                else -> {
                    var edtPain = f.view.findViewById<EditText>(R.id.edtPain)

                    edtPain?.visibility = View.INVISIBLE
                }
            }
        }

        // The remaining text fields in this section follow the fill-then-watch order, each with
        // its own watcher class writing into importantInformation.
        var edtTeams = v.findViewById<EditText>(R.id.edtTeams)
        edtTeams?.setText(CommonUtils.convertString(f.record?.importantInformation?.team))
        edtTeams?.addTextChangedListener(ImpInfoTeamsWatcher(f.record!!.importantInformation!!, v))

        var edtPersonalPlan = v.findViewById<EditText>(R.id.edtPersonalPlan)
        edtPersonalPlan?.setText(CommonUtils.convertString(f.record?.importantInformation?.whoHelpedMe))
        edtPersonalPlan?.addTextChangedListener(ImpInfoWhoHelpedWatcher(f.record!!.importantInformation!!, v))

        var radioButtonNoSupport = v.findViewById<RadioButton>(R.id.radioButtonNoSupport)
        radioButtonNoSupport.setChecked(true)

        // The stored agreePlanShared flag decides which support button ends up checked; anything
        // isTrue does not accept as true leaves the No button checked.
        var isSupport = CommonFunctions.isTrue(f.record?.importantInformation?.agreePlanShared)
        if (isSupport) {
            var radioButtonYesSupport = v.findViewById<RadioButton>(R.id.radioButtonYesSupport)

            radioButtonYesSupport.setChecked(true)
        } else {
            var radioButtonNoSupport = v.findViewById<RadioButton>(R.id.radioButtonNoSupport)
            radioButtonNoSupport.setChecked(true)
        }

        // Attached after the initial check so that restoring Yes or No from the record does not
        // run it.
        var radioGroupSupport = v.findViewById<RadioGroup>(R.id.radioGroupSupport)
        radioGroupSupport?.setOnCheckedChangeListener { radioGrp, checkId ->
            if (importantInformation.agreePlanShared == null) return@setOnCheckedChangeListener
            when (checkId) {
                R.id.radioButtonYesSupport -> {
                    importantInformation.agreePlanShared = "Y"
                }
                // Any checked id other than the Yes button stores "N", so the flag only ever
                // receives "Y" or "N" from here.
                R.id.radioButtonNoSupport -> {
                    importantInformation.agreePlanShared = "N"

                }
                else -> {
                    importantInformation.agreePlanShared = "N"
                }
            }
        }

        var edtSupport = v.findViewById<EditText>(R.id.edtSupport)
        edtSupport?.setText(CommonUtils.convertString(f.record?.importantInformation?.agreePlanSharedDesc))
        edtSupport?.addTextChangedListener(ImpInfoSupportWatcher(f.record!!.importantInformation!!, v))



        // Shared list of users held on MobiApplication; each entry exposes a mapUser map whose
        // "UserID" and "UserDisplayName" keys are read below.
        var userList = MobiApplication.userList

        // A missing sign is looked up as well; only an explicit 0 skips the lookup
        if (f.record?.importantInformation?.yourSign != 0)  {
            // The numeric sign is compared as text against mapUser["UserID"]: a yourSign of 42
            // becomes "42" and matches only users whose UserID value is the string "42".
            var id = f.record?.importantInformation?.yourSign?.toString()
            var ordered = userList?.filter{ x -> x.mapUser["UserID"] == id }

            // No match leaves the sign button with whatever text the layout gave it; single()
            // below throws if more than one user carries the same UserID.
            if (ordered != null && ordered.size > 0) {
                var btnSign = v.findViewById<Button>(R.id.btnSignUser)
                var userName =
                    ordered.single()?.mapUser?.get("UserDisplayName") ?: ""

                btnSign.setText(userName)
            }
        }

        // Bound last in this section, with the same fill-then-watch order as the other fields.
        var edtAdvocate = v.findViewById<EditText>(R.id.edtAdvocate)
        edtAdvocate?.setText(CommonUtils.convertString(f.record?.importantInformation?.advocateOrRepresentative))
        edtAdvocate?.addTextChangedListener(ImpInfoAdvocateWatcher(f.record!!.importantInformation!!, v))

    }


    /**
     * Only the record itself is checked here; primaryPrevention is dereferenced with !! when the
     * likes edit is found, so it must be non-null whenever this layout is present. Views are
     * looked up under f.view.
     */
    fun bindPrimaryPrevention(f: PBSEntryDialogV2) {
        if (f?.record == null) return
        var edtLikes =
            f.view.findViewById<View>(R.id.itemLayoutPrimaryPrevention).findViewById<EditText>(R.id.edtLikes)
        if (edtLikes != null) {
            edtLikes.setText(CommonUtils.convertString(f.record!!.primaryPrevention!!.like))
        }
        // Like the about-me binding, this watcher takes the whole record and the dialog rather
        // than the primaryPrevention section.
        edtLikes?.addTextChangedListener(PrimaryPreventionWatcher1(f.record!!, f!!))

        // The container is looked up again under f.view for the second field instead of reusing
        // the one found above.
        var edtDisLikes =
            f.view.findViewById<View>(R.id.itemLayoutPrimaryPrevention).findViewById<EditText>(
                R.id.edtDisLikes
            )
        if (edtDisLikes != null) {
            edtDisLikes.setText(CommonUtils.convertString(f.record!!.primaryPrevention!!.dislike))
        }
        // A separate watcher class per field keeps likes and dislikes writing to their own
        // properties.
        edtDisLikes?.addTextChangedListener(PrimaryPreventionWatcher2(f.record!!, f!!))
    }

    /**
     * Returns unless both the record and its myHealthNeed section exist; every field below is
     * filled from that section and watched by a MyHealthNeedsWatcher numbered in the order the
     * fields appear, 1 to 17.
     */
    fun bindMyHealthNeeds(f: PBSEntryDialogV2, v: View) {
        if (f?.record == null || f?.record?.myHealthNeed == null) return
        var edtAllergies = v.findViewById<EditText>(R.id.edtAllergies)
        edtAllergies?.setText(
            CommonUtils.convertString(f.record?.myHealthNeed?.allergies)
        )
        // Each health watcher receives the myHealthNeed section and the root view v, so typing
        // writes straight into that section of the record.
        edtAllergies?.addTextChangedListener(
            MyHealthNeedsWatcher1(
                f.record!!.myHealthNeed!!,
                v
            )
        )

        var edtMedicalIntervention  = v.findViewById<EditText>(R.id.edtMedicalIntervention)
        edtMedicalIntervention?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.reactToMedicalInterventions))
        edtMedicalIntervention?.addTextChangedListener(
            MyHealthNeedsWatcher2(
                f.record!!.myHealthNeed!!,
                v
            )
        )

        // A missing edit id in the layout is tolerated field by field: the safe calls skip both
        // the fill and the watcher for that field only.
        var edthowPain  = v.findViewById<EditText>(R.id.edthowPain)
        edthowPain?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.inPain))
        edthowPain?.addTextChangedListener(
            MyHealthNeedsWatcher3(
                f.record!!.myHealthNeed!!,
                v
            )
        )

        var edtHeathProblem  = v.findViewById<EditText>(R.id.edtHeathProblem)
        edtHeathProblem?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.breathingProblem))
        edtHeathProblem?.addTextChangedListener(
            MyHealthNeedsWatcher4(
                f.record!!.myHealthNeed!!,
                v
            )
        )
        var edtChockigRisk  = v.findViewById<EditText>(R.id.edtChockigRisk)
        edtChockigRisk?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.chockingRisk))
        edtChockigRisk?.addTextChangedListener(
            MyHealthNeedsWatcher5(
                f.record!!.myHealthNeed!!,
                v
            )
        )

        var edtCurrentMedication  = v.findViewById<EditText>(R.id.edtCurrentMedication)
        edtCurrentMedication?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.currentMedication))
        edtCurrentMedication?.addTextChangedListener(
            MyHealthNeedsWatcher6(
                f.record!!.myHealthNeed!!,
                v
            )
        )
        var edtMedicalHistory  = v.findViewById<EditText>(R.id.edtMedicalHistory)
        edtMedicalHistory?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.medicalHistory))
        edtMedicalHistory?.addTextChangedListener(
            MyHealthNeedsWatcher7(
                f.record!!.myHealthNeed!!,
                v
            )
        )
        var edtDoAnxious  = v.findViewById<EditText>(R.id.edtDoAnxious)
        edtDoAnxious?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.anxious))
        edtDoAnxious?.addTextChangedListener(
            MyHealthNeedsWatcher8(
                f.record!!.myHealthNeed!!,
                v
            )
        )
        var edtTakeMedication  = v.findViewById<EditText>(R.id.edtTakeMedication)
        // The section property is read here as TakeMedication, with a capital first letter, as it
        // stands on the model.
        edtTakeMedication?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.TakeMedication))
        edtTakeMedication?.addTextChangedListener(
            MyHealthNeedsWatcher9(
                f.record!!.myHealthNeed!!,
                v
            )
        )
        var edtMobility  = v.findViewById<EditText>(R.id.edtMobility)
        edtMobility?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.mobility))
        edtMobility?.addTextChangedListener(
            MyHealthNeedsWatcher10(
                f.record!!.myHealthNeed!!,
                v
            )
        )

        var edtMentalHealthEmotional  = v.findViewById<EditText>(R.id.edtMentalHealthEmotional)
        edtMentalHealthEmotional?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.mentalHealth))
        edtMentalHealthEmotional?.addTextChangedListener(
            MyHealthNeedsWatcher11(
                f.record!!.myHealthNeed!!,
                v
            )
        )

        var edtPersonalCare  = v.findViewById<EditText>(R.id.edtPersonalCare)
        edtPersonalCare?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.personalCare))
        edtPersonalCare?.addTextChangedListener(
            MyHealthNeedsWatcher12(
                f.record!!.myHealthNeed!!,
                v
            )
        )

        var edtSightHearing  = v.findViewById<EditText>(R.id.edtSightHearing)
        edtSightHearing?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.sightHearing  ))
        edtSightHearing?.addTextChangedListener(
            MyHealthNeedsWatcher13(
                f.record!!.myHealthNeed!!,
                v
            )
        )

        // Numbering continues in layout order: likeToEat is bound to watcher 14 and likeToDrink to
        // 15.
        var edtWhatTpEat  = v.findViewById<EditText>(R.id.edtWhatTpEat)
        edtWhatTpEat?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.likeToEat))
        edtWhatTpEat?.addTextChangedListener(
            MyHealthNeedsWatcher14(
                f.record!!.myHealthNeed!!,
                v
            )
        )
        var edtWhatToDrink  = v.findViewById<EditText>(R.id.edtWhatToDrink)
        edtWhatToDrink?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.likeToDrink))
        edtWhatToDrink?.addTextChangedListener(
            MyHealthNeedsWatcher15(
                f.record!!.myHealthNeed!!,
                v
            )
        )

        var edtToileting  = v.findViewById<EditText>(R.id.edtToileting)
        edtToileting?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.toileting))
        edtToileting?.addTextChangedListener(
            MyHealthNeedsWatcher16(
                f.record!!.myHealthNeed!!,
                v
            )
        )

        // Last health field, paired with watcher 17; a new field added to this section needs its
        // own watcher class with the same pairing.
        var edtCurrentSkill  = v.findViewById<EditText>(R.id.edtCurrentSkill)
        edtCurrentSkill?.setText(CommonUtils.convertString(f.record?.myHealthNeed?.currentSkillLevel))
        edtCurrentSkill?.addTextChangedListener(
            MyHealthNeedsWatcher17(
                f.record!!.myHealthNeed!!,
                v
            )
        )

    }



    /**
     * Fills the best-day text, then builds the activity rows and wires the add button; the
     * record-null check guards only the text block, and myBestDay is dereferenced with !! there,
     * so it must be non-null when the edit exists.
     */
    fun bindMyBestDay(f: PBSEntryDialogV2, v: View) {
        if (f.record != null) {
            var edtMyBestDay =
                v.findViewById<EditText>(R.id.edtMyBestDay)
            if (edtMyBestDay != null) {
                edtMyBestDay.setText(CommonUtils.convertString(f.record!!.myBestDay!!.bestDayText))
            }
            // This watcher takes the whole record and v rather than the myBestDay section.
            edtMyBestDay?.addTextChangedListener(MyBestDayWatcher1(f.record!!, v!!))
        }

        if (f.record?.myBestDay?.activity == null) {
            f.record?.myBestDay?.activity?.add(RespondGetPBSRecord.Activity())
        }
        // Rows are built once at bind time; later changes to the list go through refreshMyBestDay
        // again rather than editing rows in place.
        refreshMyBestDay(f, v)
        var addActivity = v.findViewById<Button>(R.id.addActivity)
        // Adds a blank Activity to the end of the list and rebuilds all rows, so the new row
        // appears last; when myBestDay or its activity list is null the add does nothing and the
        // rebuild leaves the container as it was.
        addActivity?.setOnClickListener {
            f.record?.myBestDay?.activity?.add(RespondGetPBSRecord.Activity())
            refreshMyBestDay(f, v)
        }
    }


    /**
     * Rebuilds the activity rows from the list each time it runs, and returns before clearing
     * anything when the record, myBestDay or the activity list is null.
     */
    fun refreshMyBestDay(f: PBSEntryDialogV2, v: View) {
        if (f?.record?.myBestDay?.activity == null) return
        var dynamicMyBestLayout = v.findViewById<LinearLayout>(R.id.dynamicMyBestLayout)
        // Old rows are removed first, so calling this after an add or delete never leaves
        // duplicate rows; the watchers on the old rows go away with their views.
        dynamicMyBestLayout.removeAllViews()

        var activity = f.record?.myBestDay?.activity
        // One Calendar shared by every row's time picker in this rebuild; each pick overwrites
        // only its hour and minute, so the date part stays at the moment this refresh ran.
        var cal = Calendar.getInstance()


        if (activity != null)
            for (activityItem in activity) {
                // Entries marked "D" stay in the list but get no row, which is how a delete takes
                // effect without removing the object.
                if (activityItem.activeStatus == "D") continue
                // Any other status on a shown entry is replaced by "Y", so after a refresh every
                // entry in the list is either "D" or "Y".
                activityItem.activeStatus = "Y"
                // Inflated with a null parent and added to the container at the end of the loop,
                // in list order.
                var activityLayout = f.layoutInflater.inflate(
                    R.layout.fragment_pbs_my_bestday_item,
                    null
                )

                // A stored time is converted to a client Calendar and kept as the button's
                // tag_calendar tag, where the time picker reads it back; the label uses the user's
                // 24-hour format.
                if (!activityItem.time.isNullOrBlank()) {

                    activityLayout?.findViewById<Button>(R.id.btnTime)?.setTag(
                        R.string.tag_calendar,
                        CommonUtils.convertServertoClient(activityItem.time)
                    )
                    activityLayout?.findViewById<Button>(R.id.btnTime)?.setText(
                        CommonUtils.getFormattedDate(
                            CommonUtils.convertServertoClient(activityItem.time),
                            CommonFunctions.getUserTimeFormat24()
                        )
                    )

                } else {
                    // With no stored time the button starts at the current moment, both as its tag
                    // and as its label.
                    activityLayout?.findViewById<Button>(R.id.btnTime)?.setTag(
                        R.string.tag_calendar,
                        Calendar.getInstance()
                    )
                    activityLayout?.findViewById<Button>(R.id.btnTime)?.setText(
                        CommonUtils.getFormattedDate(
                            Calendar.getInstance(),
                            CommonFunctions.getUserTimeFormat24()
                        )
                    )
                    // The current time as "HH:mm", for example 09:05 at five past nine in the
                    // morning.
                    val currentDate = SimpleDateFormat("HH:mm").format(Date())

                    val time = String.format(currentDate, SimpleDateFormat("HH:mm"))
                    // Giving the entry a time here means the next rebuild takes the stored-time
                    // branch above for this row.
                    activityItem.time = time
                }
                // The picker works on this row's button; its callback reads the Calendar kept in
                // tag_calendar on the button it hands back.
                activityLayout?.findViewById<Button>(R.id.btnTime)?.setOnClickListener {
                    CommonUtils.showTimePicker(
                        f.context,
                        activityLayout?.findViewById<Button>(R.id.btnTime)
                    ) { x ->
                        val fcal = x.getTag(R.string.tag_calendar) as Calendar
                        // Only hour and minute are copied from the picked value into the shared
                        // cal before it is converted to the server form and stored on this entry.
                        cal.set(Calendar.HOUR_OF_DAY, fcal.get(Calendar.HOUR_OF_DAY))
                        cal.set(Calendar.MINUTE, fcal.get(Calendar.MINUTE))
                        activityItem.time = CommonUtils.converClienttoServerTime(cal)
                    }
                }
                // This runs after both branches above, and the else branch has just set a time, so
                // the label ends up showing the stored time string itself in place of the
                // formatted one.
                if (!Strings.isEmptyOrWhitespace(activityItem.time)) {
                    activityLayout?.findViewById<Button>(R.id.btnTime)?.setText(
                        activityItem.time
                    )
                }
                // Deleting marks the entry "D" and rebuilds, so the entry remains in the list and
                // only its row disappears.
                activityLayout.findViewById<Button>(R.id.btnDelete).setOnClickListener {
                    activityItem.activeStatus = "D"
                    refreshMyBestDay(f, v)
                }


                // One edit per weekday, filled from the entry and watched by its own
                // ActivityWatcher: Mon 3, Tue 4, Thu 5, Wed 6, Fri 7, Sat 8, Sun 9.
                var edtMon =
                    activityLayout?.findViewById<EditText>(R.id.edtMon)
                if (edtMon != null) {
                    edtMon.setText(CommonUtils.convertString(activityItem?.Mon))
                }

                // Each day watcher is built with this entry and this row's layout, so edits in one
                // row never reach another entry.
                edtMon?.addTextChangedListener(
                    ActivityWatcher3(activityItem, activityLayout)
                )

                var edtTue =
                    activityLayout?.findViewById<EditText>(R.id.edtTue)
                if (edtTue != null) {
                    edtTue.setText(CommonUtils.convertString(activityItem?.Tue))
                }

                edtTue?.addTextChangedListener(ActivityWatcher4(activityItem, activityLayout))

                var edtThur =
                    activityLayout?.findViewById<EditText>(R.id.edtThur)
                if (edtThur != null) {
                    edtThur.setText(CommonUtils.convertString(activityItem?.Thu))
                }

                // Thursday is bound to ActivityWatcher5 and Wednesday below to ActivityWatcher6,
                // so the watcher number does not follow weekday order.
                edtThur?.addTextChangedListener(
                    ActivityWatcher5(activityItem, activityLayout)
                )

                var edtWed =
                    activityLayout?.findViewById<EditText>(R.id.edtWed)
                if (edtWed != null) {
                    edtWed.setText(CommonUtils.convertString(activityItem?.Wed))
                }

                edtWed?.addTextChangedListener(ActivityWatcher6(activityItem, activityLayout))

                var edtFri =
                    activityLayout?.findViewById<EditText>(R.id.edtFri)
                if (edtFri != null) {
                    edtFri.setText(CommonUtils.convertString(activityItem?.Fri))
                }

                edtFri?.addTextChangedListener(ActivityWatcher7(activityItem, activityLayout))

                var edtSat =
                    activityLayout?.findViewById<EditText>(R.id.edtSat)
                if (edtSat != null) {
                    edtSat.setText(CommonUtils.convertString(activityItem?.Sat))
                }

                edtSat?.addTextChangedListener(ActivityWatcher8(activityItem, activityLayout))

                var edtSun =
                    activityLayout?.findViewById<EditText>(R.id.edtSun)
                if (edtSun != null) {
                    edtSun.setText(CommonUtils.convertString(activityItem?.Sun))
                }

                edtSun?.addTextChangedListener(ActivityWatcher9(activityItem, activityLayout))

                dynamicMyBestLayout?.addView(activityLayout)
            }

    }

    /**
     * Fills eight sensory fields from managingEnvironment, dereferenced with !! whenever its edit
     * is found, and attaches one watcher per field; the watchers take the whole record and v.
     */
    fun bindEnvironment(f: PBSEntryDialogV2, v: View) {
        if (f?.record == null) return

        var edtSensoryNeed =
            v.findViewById<EditText>(R.id.edtSensoryNeed)
        if (edtSensoryNeed != null) {
            edtSensoryNeed.setText(CommonUtils.convertString(f.record!!.managingEnvironment!!.mySensoryNeed))
        }
        // Fill before watch, as elsewhere, so loading the stored text does not pass through
        // EnvironmentWatcher1.
        edtSensoryNeed?.addTextChangedListener(EnvironmentWatcher1(f.record!!, v!!))


        var edtSight =
            v.findViewById<EditText>(R.id.edtSight)
        if (edtSight != null) {
            edtSight.setText(CommonUtils.convertString(f.record!!.managingEnvironment!!.sight))
        }
        edtSight?.addTextChangedListener(EnvironmentWatcher2(f.record!!, v!!))

        var edtTaste =
            v.findViewById<EditText>(R.id.edtTaste)
        if (edtTaste != null) {
            edtTaste.setText(CommonUtils.convertString(f.record!!.managingEnvironment!!.taste))
        }
        edtTaste?.addTextChangedListener(EnvironmentTasteWatcher(f.record!!, v!!))

        var edtHearing =
            v.findViewById<EditText>(R.id.edtHearing)
        if (edtHearing != null) {
            edtHearing.setText(CommonUtils.convertString(f.record!!.managingEnvironment!!.hearing))
        }
        edtHearing?.addTextChangedListener(EnvironmentHearingWatcher(f.record!!, v!!))
        var edtSmell =
            v.findViewById<EditText>(R.id.edtSmell)
        if (edtSmell != null) {
            edtSmell.setText(CommonUtils.convertString(f.record!!.managingEnvironment!!.smell))
        }
        edtSmell?.addTextChangedListener(EnvironmentSmellWatcher(f.record!!, v!!))

        var edtBodyAwarness =
            v.findViewById<EditText>(R.id.edtBodyAwarness)
        if (edtBodyAwarness != null) {
            edtBodyAwarness.setText(CommonUtils.convertString(f.record!!.managingEnvironment!!.bodyAwarness))
        }
        edtBodyAwarness?.addTextChangedListener(EnvironmentBodyAwarnessWatcher(f.record!!, v!!))

        var edtTouch =
            v.findViewById<EditText>(R.id.edtTouch)
        if (edtTouch != null) {
            edtTouch.setText(CommonUtils.convertString(f.record!!.managingEnvironment!!.touch))
        }
        edtTouch?.addTextChangedListener(EnvironmentTouchWatcher(f.record!!, v!!))

        var edtBalance =
            v.findViewById<EditText>(R.id.edtBalance)
        if (edtBalance != null) {
            edtBalance.setText(CommonUtils.convertString(f.record!!.managingEnvironment!!.balance))
        }
        edtBalance?.addTextChangedListener(EnvironmentBalanceWatcher(f.record!!, v!!))

    }

    /**
     * Returns unless the record and its understandingConcern section both exist; the six watchers
     * below receive that section and v.
     */
    fun bindUnderstandingConcern(f: PBSEntryDialogV2, v: View) {
        if (f?.record == null || f?.record?.understandingConcern == null) return
        val edtFastTrigger = v.findViewById<EditText>(R.id.edtFastTrigger)
        edtFastTrigger?.setText(
            CommonUtils.convertString(f.record?.understandingConcern?.fastTriggers)
        )
        edtFastTrigger?.addTextChangedListener(
            UnderstandingConcernWatcher1(
                f.record!!.understandingConcern!!,
                v
            )
        )

        var edtSlowTrigger = v.findViewById<EditText>(R.id.edtSlowTrigger)
        edtSlowTrigger?.setText(CommonUtils.convertString(f.record?.understandingConcern?.slowTriggers))
        edtSlowTrigger?.addTextChangedListener(
            UnderstandingConcernWatcher2(
                f.record!!.understandingConcern!!,
                v
            )
        )

        // The edit id and the descOfBehaviour property differ in wording; the pairing between them
        // is set only by this line and the next.
        var edtDeceptionBehaviours = v.findViewById<EditText>(R.id.edtDeceptionBehaviours)
        edtDeceptionBehaviours?.setText(CommonUtils.convertString(f.record?.understandingConcern?.descOfBehaviour))
        edtDeceptionBehaviours?.addTextChangedListener(
            UnderstandingConcernWatcher3(
                f.record!!.understandingConcern!!,
                v
            )
        )

        var edtMeasurment = v.findViewById<EditText>(R.id.edtMeasurment)
        edtMeasurment?.setText(CommonUtils.convertString(f.record?.understandingConcern?.measurment))
        edtMeasurment?.addTextChangedListener(
            UnderstandingConcernWatcher4(
                f.record!!.understandingConcern!!,
                v
            )
        )

        var edtFunctionMessage = v.findViewById<EditText>(R.id.edtFunctionMessage)
        edtFunctionMessage?.setText(CommonUtils.convertString(f.record?.understandingConcern?.function))
        edtFunctionMessage?.addTextChangedListener(
            UnderstandingConcernWatcher5(
                f.record!!.understandingConcern!!,
                v
            )
        )

        var edtBehavioursChain = v.findViewById<EditText>(R.id.edtBehavioursChain)
        edtBehavioursChain?.setText(CommonUtils.convertString(f.record?.understandingConcern?.behaviourChain))
        edtBehavioursChain?.addTextChangedListener(
            UnderstandingConcernWatcher6(
                f.record!!.understandingConcern!!,
                v
            )
        )


    }


    /**
     * Fills three relationship fields from buildingRelationShip, dereferenced with !! whenever the
     * edit exists, and attaches a watcher per field that takes the whole record and v.
     */
    fun bindBuildingRelationShips(f: PBSEntryDialogV2, v: View) {
        if (f?.record == null) return
        var edtTherapeutic =
            v.findViewById<EditText>(R.id.edtTherapeutic)
        if (edtTherapeutic != null) {
            edtTherapeutic.setText(CommonUtils.convertString(f.record!!.buildingRelationShip!!.therapeutic))
        }
        edtTherapeutic?.addTextChangedListener(BuildingRelationShipWatcher1(f.record!!, v!!))

        var edtFriendship =
            v.findViewById<EditText>(R.id.edtFriendship)
        if (edtFriendship != null) {
            edtFriendship.setText(CommonUtils.convertString(f.record!!.buildingRelationShip!!.friendships))
        }
        edtFriendship?.addTextChangedListener(BuildingRelationShipWatcher2(f.record!!, v!!))

        var edtFamilyCommunity =
            v.findViewById<EditText>(R.id.edtFamilyCommunity)
        if (edtFamilyCommunity != null) {
            edtFamilyCommunity.setText(CommonUtils.convertString(f.record!!.buildingRelationShip!!.family))
        }

        edtFamilyCommunity?.addTextChangedListener(BuildingRelationShipWatcher3(f.record!!, v!!))

    }


    /**
     * Fills three fields from secondaryIntervention, with the same !! precondition as the other
     * whole-record sections, each with a watcher given the record and v.
     */
    fun bindInterventionStrategies(f: PBSEntryDialogV2, v: View) {
        if (f?.record == null) return
        var edtSecondIntervention =
            v.findViewById<EditText>(R.id.edtSecondIntervention)
        if (edtSecondIntervention != null) {
            edtSecondIntervention.setText(CommonUtils.convertString(f.record!!.secondaryIntervention!!.secondaryIntervention))
        }
        edtSecondIntervention?.addTextChangedListener(InterventionSecondaryWatcher(f.record!!, v!!))

        var edtEarlyWarning =
            v.findViewById<EditText>(R.id.edtEarlyWarning)
        if (edtEarlyWarning != null) {
            edtEarlyWarning.setText(CommonUtils.convertString(f.record!!.secondaryIntervention!!.earlywarning))
        }
        edtEarlyWarning?.addTextChangedListener(InterventionEarlyWarningWatcher(f.record!!, v!!))

        var edtWhenEarlyWarning =
            v.findViewById<EditText>(R.id.edtWhenEarlyWarning)
        if (edtWhenEarlyWarning != null) {
            edtWhenEarlyWarning.setText(CommonUtils.convertString(f.record!!.secondaryIntervention!!.whatToDo))
        }
        // The when-early-warning edit reads whatToDo and is watched by InterventionWatcher3.
        edtWhenEarlyWarning?.addTextChangedListener(InterventionWatcher3(f.record!!, v!!))

    }

    /**
     * Fills the two skill fields from leaningNewSkill, then builds the goal rows and wires the
     * add-goal button.
     */
    fun bindLearningNewSkill(f: PBSEntryDialogV2, v: View) {
        if (f?.record == null) return
        var edtLivingSkill =
            v.findViewById<EditText>(R.id.edtLivingSkill)
        if (edtLivingSkill != null) {
            edtLivingSkill.setText(CommonUtils.convertString(f.record!!.leaningNewSkill!!.indipendent))
        }
        edtLivingSkill?.addTextChangedListener(LearningNewSkillWatcher1(f.record!!, v!!))

        var edtManagingMoney =
            v.findViewById<EditText>(R.id.edtManagingMoney)
        if (edtManagingMoney != null) {
            edtManagingMoney.setText(CommonUtils.convertString(f.record!!.leaningNewSkill!!.managingMoney))
        }
        edtManagingMoney?.addTextChangedListener(LearningNewSkillWatcher2(f.record!!, v!!))

        // Goal rows are built after the text fields, and the add button below rebuilds them
        // through the same method.
        refreshLearningGoal(f, v)
        var addGoal = v.findViewById<Button>(R.id.addGoal)
        // Appends a blank GoalObject and rebuilds; when leaningNewSkill or its goal list is null
        // nothing is added and the rebuild draws no rows.
        addGoal?.setOnClickListener {
            f.record?.leaningNewSkill?.goalsAndObjectives?.add(RespondGetPBSRecord.GoalObject())
            refreshLearningGoal(f, v)
        }
    }

    /**
     * Same rebuild pattern as the activity rows: clear the container, then one inflated row per
     * goal not marked "D".
     */
    fun refreshLearningGoal(f: PBSEntryDialogV2, v: View) {
        var goalsAndObjectives = f.record?.leaningNewSkill?.goalsAndObjectives

        var dynamicGoalLayout = v.findViewById<LinearLayout>(R.id.dynamicGoalLayout)
        // The container is cleared even when the goal list is null, so a missing list leaves the
        // section empty.
        dynamicGoalLayout.removeAllViews()

        if (goalsAndObjectives != null) {
            for (goal in goalsAndObjectives) {
                if (goal.activeStatus == "D") continue
                // Shown goals are forced to "Y", so after a rebuild every goal in the list is
                // either "D" or "Y".
                goal?.activeStatus = "Y"

                val currentLayout = f.layoutInflater.inflate(R.layout.fragment_pbs_goal_item, null)
                var edtLeaningGoal =
                    currentLayout?.findViewById<EditText>(R.id.edtLeaningGoal)

                edtLeaningGoal?.setText(CommonUtils.convertString(goal.goals))

                // A delete marks the goal "D" and rebuilds; the goal object stays in the list.
                currentLayout.findViewById<Button>(R.id.btnGoalDelete).setOnClickListener {
                    goal.activeStatus = "D"
                    refreshLearningGoal(f, v)
                }
                // Both goal watchers get this goal and its row layout, tying each row's edits to
                // one goal object.
                edtLeaningGoal?.addTextChangedListener(LearningGoalWatcher2(goal, currentLayout!!))

                var edtLeaningObjectives =
                    currentLayout?.findViewById<EditText>(R.id.edtLeaningObjectives)

                edtLeaningObjectives?.setText(CommonUtils.convertString(goal.objectives))

                edtLeaningObjectives?.addTextChangedListener(
                    LearningGoalWatcher3(
                        goal,
                        currentLayout!!
                    )
                )
                dynamicGoalLayout?.addView(currentLayout)

            }
        }
    }

    /**
     * Returns unless the record and its communication section both exist. The fields come in How
     * and What pairs per topic, bound to CommunicationWatcher 1 to 56 in pair order, followed by
     * five single fields on watchers 57 to 61.
     */
    fun bindCommunication(f: PBSEntryDialogV2, v: View) {
        if (f?.record == null || f?.record?.communication == null) return
        val edtHowYes = v.findViewById<EditText>(R.id.edtHowYes)
        edtHowYes?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowYes)
        )
        // Each communication watcher receives the communication section and v, so all 61 fields
        // write into that one section object.
        edtHowYes?.addTextChangedListener(CommunicationWatcher1(f.record!!.communication!!, v))

        val edtWhatYes = v.findViewById<EditText>(R.id.edtWhatYes)
        edtWhatYes?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatYes)
        )
        edtWhatYes?.addTextChangedListener(CommunicationWatcher2(f.record!!.communication!!, v))

        val edtHowNo = v.findViewById<EditText>(R.id.edtHowNo)
        edtHowNo?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowNo)
        )
        edtHowNo?.addTextChangedListener(CommunicationWatcher3(f.record!!.communication!!, v))

        val edtWhatNo = v.findViewById<EditText>(R.id.edtWhatNo)
        edtWhatNo?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatNo)
        )
        edtWhatNo?.addTextChangedListener(CommunicationWatcher4(f.record!!.communication!!, v))

        val edtHowHappy = v.findViewById<EditText>(R.id.edtHowHappy)
        edtHowHappy?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowHappy)
        )
        edtHowHappy?.addTextChangedListener(CommunicationWatcher5(f.record!!.communication!!, v))

        val edtWhatHappy = v.findViewById<EditText>(R.id.edtWhatHappy)
        edtWhatHappy?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatHappy)
        )
        edtWhatHappy?.addTextChangedListener(CommunicationWatcher6(f.record!!.communication!!, v))

        val edtHowUnHappy = v.findViewById<EditText>(R.id.edtHowUnHappy)
        edtHowUnHappy?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowUnhappy)
        )
        edtHowUnHappy?.addTextChangedListener(CommunicationWatcher7(f.record!!.communication!!, v))

        val edtWhatUnHappy = v.findViewById<EditText>(R.id.edtWhatUnHappy)
        edtWhatUnHappy?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatUnhappy)
        )
        edtWhatUnHappy?.addTextChangedListener(CommunicationWatcher8(f.record!!.communication!!, v))

        val edtHowFrustrated = v.findViewById<EditText>(R.id.edtHowFrustrated)
        edtHowFrustrated?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowFrustrated)
        )
        edtHowFrustrated?.addTextChangedListener(CommunicationWatcher9(f.record!!.communication!!, v))

        val edtWhatFrustrated = v.findViewById<EditText>(R.id.edtWhatFrustrated)
        edtWhatFrustrated?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatFrustrated)
        )
        edtWhatFrustrated?.addTextChangedListener(CommunicationWatcher10(f.record!!.communication!!, v))


        // The ids spell "Fell" where the properties spell "Feel"; the binding depends only on the
        // ids and properties as written here.
        val edtHowFellPain = v.findViewById<EditText>(R.id.edtHowFellPain)
        edtHowFellPain?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowFeelPain)
        )
        edtHowFellPain?.addTextChangedListener(CommunicationWatcher11(f.record!!.communication!!, v))

        val edtWhatFellPain = v.findViewById<EditText>(R.id.edtWhatFellPain)
        edtWhatFellPain?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatFeelPain)
        )
        edtWhatFellPain?.addTextChangedListener(CommunicationWatcher12(f.record!!.communication!!, v))

        val edtHowFellIll = v.findViewById<EditText>(R.id.edtHowFellIll)
        edtHowFellIll?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowFeelIll)
        )
        edtHowFellIll?.addTextChangedListener(CommunicationWatcher13(f.record!!.communication!!, v))

        val edtWhatFellIll = v.findViewById<EditText>(R.id.edtWhatFellIll)
        edtWhatFellIll?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatFeelIll)
        )
        edtWhatFellIll?.addTextChangedListener(CommunicationWatcher14(f.record!!.communication!!, v))

        val edtHowInterested = v.findViewById<EditText>(R.id.edtHowInterested)
        edtHowInterested?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowInterested)
        )
        edtHowInterested?.addTextChangedListener(CommunicationWatcher15(f.record!!.communication!!, v))

        val edtWhatInterested = v.findViewById<EditText>(R.id.edtWhatInterested)
        edtWhatInterested?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatInterested)
        )
        edtWhatInterested?.addTextChangedListener(CommunicationWatcher16(f.record!!.communication!!, v))

        val edtHowNotInterested = v.findViewById<EditText>(R.id.edtHowNotInterested)
        edtHowNotInterested?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowNotInterested)
        )
        edtHowNotInterested?.addTextChangedListener(CommunicationWatcher17(f.record!!.communication!!, v))

        val edtWhatNotInterested = v.findViewById<EditText>(R.id.edtWhatNotInterested)
        edtWhatNotInterested?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatNotInterested)
        )
        edtWhatNotInterested?.addTextChangedListener(CommunicationWatcher18(f.record!!.communication!!, v))


        val edtHowThirsty = v.findViewById<EditText>(R.id.edtHowThirsty)
        edtHowThirsty?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowThirsty)
        )
        edtHowThirsty?.addTextChangedListener(CommunicationWatcher19(f.record!!.communication!!, v))

        val edtWhatThirsty = v.findViewById<EditText>(R.id.edtWhatThirsty)
        edtWhatThirsty?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatThirsty)
        )
        edtWhatThirsty?.addTextChangedListener(CommunicationWatcher20(f.record!!.communication!!, v))

        val edtHowHungry = v.findViewById<EditText>(R.id.edtHowHungry)
        edtHowHungry?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowHungry)
        )
        edtHowHungry?.addTextChangedListener(CommunicationWatcher21(f.record!!.communication!!, v))

        val edtWhatHungry = v.findViewById<EditText>(R.id.edtWhatHungry)
        edtWhatHungry?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatHungry)
        )
        edtWhatHungry?.addTextChangedListener(CommunicationWatcher22(f.record!!.communication!!, v))


        val edtHowAssertingMyself = v.findViewById<EditText>(R.id.edtHowAssertingMyself)
        edtHowAssertingMyself?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowAssertingMyself)
        )
        edtHowAssertingMyself?.addTextChangedListener(
            CommunicationWatcher23(
                f.record!!.communication!!,
                v
            )
        )

        val edtWhatAssertingMyself = v.findViewById<EditText>(R.id.edtWhatAssertingMyself)
        edtWhatAssertingMyself?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatAssertingMyself)
        )
        edtWhatAssertingMyself?.addTextChangedListener(
            CommunicationWatcher24(
                f.record!!.communication!!,
                v
            )
        )

        val edtHowGoOut = v.findViewById<EditText>(R.id.edtHowGoOut)
        edtHowGoOut?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowWantToGoOut)
        )
        edtHowGoOut?.addTextChangedListener(
            CommunicationWatcher25(
                f.record!!.communication!!,
                v
            )
        )

        val edtWhatGoOut = v.findViewById<EditText>(R.id.edtWhatGoOut)
        edtWhatGoOut?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatWantToGoOut)
        )
        edtWhatGoOut?.addTextChangedListener(
            CommunicationWatcher26(
                f.record!!.communication!!,
                v
            )
        )

        val edtHowTired = v.findViewById<EditText>(R.id.edtHowTired)
        edtHowTired?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowWhenImTired)
        )
        edtHowTired?.addTextChangedListener(
            CommunicationWatcher27(
                f.record!!.communication!!,
                v
            )
        )

        val edtWhatTired = v.findViewById<EditText>(R.id.edtWhatTired)
        edtWhatTired?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatWhenImTired)
        )
        edtWhatTired?.addTextChangedListener(
            CommunicationWatcher28(
                f.record!!.communication!!,
                v
            )
        )

        val edtHowWant = v.findViewById<EditText>(R.id.edtHowWant)
        edtHowWant?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowIWant)
        )
        edtHowWant?.addTextChangedListener(CommunicationWatcher29(f.record!!.communication!!, v))

        val edtWhatWant = v.findViewById<EditText>(R.id.edtWhatWant)
        edtWhatWant?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatIWant)
        )
        edtWhatWant?.addTextChangedListener(CommunicationWatcher30(f.record!!.communication!!, v))


        val edtHowBored = v.findViewById<EditText>(R.id.edtHowBored)
        edtHowBored?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowWhenImBored)
        )
        edtHowBored?.addTextChangedListener(CommunicationWatcher31(f.record!!.communication!!, v))

        val edtWhatBored = v.findViewById<EditText>(R.id.edtWhatBored)
        edtWhatBored?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatWhenImBored)
        )
        edtWhatBored?.addTextChangedListener(CommunicationWatcher32(f.record!!.communication!!, v))

        val edtHowChoose = v.findViewById<EditText>(R.id.edtHowChoose)
        edtHowChoose?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowHowIChoose)
        )
        edtHowChoose?.addTextChangedListener(CommunicationWatcher33(f.record!!.communication!!, v))

        val edtWhatChoose = v.findViewById<EditText>(R.id.edtWhatChoose)
        edtWhatChoose?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatHowIChoose)
        )
        edtWhatChoose?.addTextChangedListener(CommunicationWatcher34(f.record!!.communication!!, v))

        val edtHowCompany = v.findViewById<EditText>(R.id.edtHowCompany)
        edtHowCompany?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowIWantCompany)
        )
        edtHowCompany?.addTextChangedListener(CommunicationWatcher35(f.record!!.communication!!, v))

        val edtWhatCompany = v.findViewById<EditText>(R.id.edtWhatCompany)
        edtWhatCompany?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatIWantCompany)
        )
        edtWhatCompany?.addTextChangedListener(CommunicationWatcher36(f.record!!.communication!!, v))

        val edtHowMoreOf = v.findViewById<EditText>(R.id.edtHowMoreOf)
        edtHowMoreOf?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowIWantMoreOf)
        )
        edtHowMoreOf?.addTextChangedListener(CommunicationWatcher37(f.record!!.communication!!, v))

        val edtWhatMoreOf = v.findViewById<EditText>(R.id.edtWhatMoreOf)
        edtWhatMoreOf?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatIWantMoreOf)
        )
        edtWhatMoreOf?.addTextChangedListener(CommunicationWatcher38(f.record!!.communication!!, v))

        val edtHowFinished = v.findViewById<EditText>(R.id.edtHowFinished)
        edtHowFinished?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowIHaveFinished)
        )
        edtHowFinished?.addTextChangedListener(CommunicationWatcher39(f.record!!.communication!!, v))

        val edtWhatFinished = v.findViewById<EditText>(R.id.edtWhatFinished)
        edtWhatFinished?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatIHaveFinished)
        )
        edtWhatFinished?.addTextChangedListener(CommunicationWatcher40(f.record!!.communication!!, v))

        val edtHowToileting = v.findViewById<EditText>(R.id.edtHowToileting)
        edtHowToileting?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowINeedTheToilet)
        )
        edtHowToileting?.addTextChangedListener(CommunicationWatcher41(f.record!!.communication!!, v))

        val edtWhatToileting = v.findViewById<EditText>(R.id.edtWhatToileting)
        edtWhatToileting?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatINeedTheToilet)
        )
        edtWhatToileting?.addTextChangedListener(CommunicationWatcher42(f.record!!.communication!!, v))


        val edtHowSpace = v.findViewById<EditText>(R.id.edtHowSpace)
        edtHowSpace?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowIWantSpace)
        )
        edtHowSpace?.addTextChangedListener(CommunicationWatcher43(f.record!!.communication!!, v))

        val edtWhatSpace = v.findViewById<EditText>(R.id.edtWhatSpace)
        edtWhatSpace?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatIWantSpace)
        )
        edtWhatSpace?.addTextChangedListener(CommunicationWatcher44(f.record!!.communication!!, v))

        val edtHowHome = v.findViewById<EditText>(R.id.edtHowHome)
        edtHowHome?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowIWantToGoHome)
        )
        edtHowHome?.addTextChangedListener(CommunicationWatcher45(f.record!!.communication!!, v))


        val edtWhatHome = v.findViewById<EditText>(R.id.edtWhatHome)
        edtWhatHome?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatIWantToGoHome)
        )
        edtWhatHome?.addTextChangedListener(CommunicationWatcher46(f.record!!.communication!!, v))

        val edtHowUnderstand = v.findViewById<EditText>(R.id.edtHowUnderstand)
        edtHowUnderstand?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowIDontUnderstand)
        )
        edtHowUnderstand?.addTextChangedListener(CommunicationWatcher47(f.record!!.communication!!, v))

        val edtWhatUnderstand = v.findViewById<EditText>(R.id.edtWhatUnderstand)
        edtWhatUnderstand?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatIDontUnderstand)
        )
        edtWhatUnderstand?.addTextChangedListener(CommunicationWatcher48(f.record!!.communication!!, v))


        val edtHowConfused = v.findViewById<EditText>(R.id.edtHowConfused)
        edtHowConfused?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowIAmConfused)
        )
        edtHowConfused?.addTextChangedListener(CommunicationWatcher49(f.record!!.communication!!, v))

        val edtWhatConfused = v.findViewById<EditText>(R.id.edtWhatConfused)
        edtWhatConfused?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatIAmConfused)
        )
        edtWhatConfused?.addTextChangedListener(CommunicationWatcher50(f.record!!.communication!!, v))


        // From here the topics use the thisIsHowYouKnow and thisIsWhatYouKnow properties, still
        // paired on consecutive watcher numbers.
        val edtHowLikeSomething = v.findViewById<EditText>(R.id.edtHowLikeSomething)
        edtHowLikeSomething?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowYouKnowILike)
        )
        edtHowLikeSomething?.addTextChangedListener(
            CommunicationWatcher51(
                f.record!!.communication!!,
                v
            )
        )

        val edtWhatLikeSomething = v.findViewById<EditText>(R.id.edtWhatLikeSomething)
        edtWhatLikeSomething?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatYouKnowILike)
        )
        edtWhatLikeSomething?.addTextChangedListener(
            CommunicationWatcher52(
                f.record!!.communication!!,
                v
            )
        )


        val edtHowDontLikeSomething = v.findViewById<EditText>(R.id.edtHowDontLikeSomething)
        edtHowDontLikeSomething?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowYouKnowIDontLike)
        )
        edtHowDontLikeSomething?.addTextChangedListener(
            CommunicationWatcher53(
                f.record!!.communication!!,
                v
            )
        )

        val edtWhatDontLikeSomething = v.findViewById<EditText>(R.id.edtWhatDontLikeSomething)
        edtWhatDontLikeSomething?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatYouKnowIDontLike)
        )
        edtWhatDontLikeSomething?.addTextChangedListener(
            CommunicationWatcher54(
                f.record!!.communication!!,
                v
            )
        )


        val edtHowHelp = v.findViewById<EditText>(R.id.edtHowHelp)
        edtHowHelp?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsHowYouIWantHelp)
        )
        edtHowHelp?.addTextChangedListener(CommunicationWatcher55(f.record!!.communication!!, v))

        val edtWhatHelp = v.findViewById<EditText>(R.id.edtWhatHelp)
        edtWhatHelp?.setText(
            CommonUtils.convertString(f.record?.communication?.thisIsWhatYouIWantHelp)
        )
        edtWhatHelp?.addTextChangedListener(CommunicationWatcher56(f.record!!.communication!!, v))

        // Single fields after the pairs, bound to watchers 57 to 61 in the order shown.
        val edtGivenInfo = v.findViewById<EditText>(R.id.edtGivenInfo)
        edtGivenInfo?.setText(
            CommonUtils.convertString(f.record?.communication?.howILikeToBe)
        )
        edtGivenInfo?.addTextChangedListener(CommunicationWatcher57(f.record!!.communication!!, v))

        val edtPresentChoice = v.findViewById<EditText>(R.id.edtPresentChoice)
        edtPresentChoice?.setText(
            CommonUtils.convertString(f.record?.communication?.howToPresentChoices)
        )
        edtPresentChoice?.addTextChangedListener(
            CommunicationWatcher58(
                f.record!!.communication!!,
                v
            )
        )

        val edtHelpMe = v.findViewById<EditText>(R.id.edtHelpMe)
        edtHelpMe?.setText(
            CommonUtils.convertString(f.record?.communication?.waysToHelpMe)
        )
        edtHelpMe?.addTextChangedListener(CommunicationWatcher59(f.record!!.communication!!, v))

        val edtMakeDecision = v.findViewById<EditText>(R.id.edtMakeDecision)
        edtMakeDecision?.setText(
            CommonUtils.convertString(f.record?.communication?.whenIsTheBestTime)
        )
        edtMakeDecision?.addTextChangedListener(CommunicationWatcher60(f.record!!.communication!!, v))

        val edtBadDecision = v.findViewById<EditText>(R.id.edtBadDecision)
        edtBadDecision?.setText(
            CommonUtils.convertString(f.record?.communication?.whenIsABadTime)
        )
        edtBadDecision?.addTextChangedListener(CommunicationWatcher61(f.record!!.communication!!, v))
    }

    /**
     * Returns unless the record and its reactiveStrategies section exist; six fields follow, each
     * on a ReactiveStrategiesWatcher numbered 1 to 6 in field order.
     */
    fun bindReactiveStratagies(f: PBSEntryDialogV2, v: View) {
        if (f?.record == null || f?.record?.reactiveStrategies == null) return
        var edtReactiveStrategies = v.findViewById<EditText>(R.id.edtReactiveStrategies)
        edtReactiveStrategies?.setText(
            CommonUtils.convertString(f.record?.reactiveStrategies?.reactiveStrategies)
        )
        edtReactiveStrategies?.addTextChangedListener(
            ReactiveStrategiesWatcher1(
                f.record!!.reactiveStrategies!!,
                v
            )
        )


        // The three stage edits read stag1, stag2 and stag3 and are watched by
        // ReactiveStrategiesWatcher2, 3 and 4.
        var edtStage1 = v.findViewById<EditText>(R.id.edtStage1)
        edtStage1?.setText(CommonUtils.convertString(f.record?.reactiveStrategies?.stag1))
        edtStage1?.addTextChangedListener(
            ReactiveStrategiesWatcher2(
                f.record!!.reactiveStrategies!!,
                v
            )
        )

        var edtStage2 = v.findViewById<EditText>(R.id.edtStage2)
        edtStage2?.setText(CommonUtils.convertString(f.record?.reactiveStrategies?.stag2))
        edtStage2?.addTextChangedListener(
            ReactiveStrategiesWatcher3(
                f.record!!.reactiveStrategies!!,
                v
            )
        )

        var edtStage3 = v.findViewById<EditText>(R.id.edtStage3)
        edtStage3?.setText(CommonUtils.convertString(f.record?.reactiveStrategies?.stag3))
        edtStage3?.addTextChangedListener(
            ReactiveStrategiesWatcher4(
                f.record!!.reactiveStrategies!!,
                v
            )
        )

        var edtIfEmergency = v.findViewById<EditText>(R.id.edtIfEmergency)
        edtIfEmergency?.setText(
            CommonUtils.convertString(f.record?.reactiveStrategies?.crisisoccurs)
        )
        edtIfEmergency?.addTextChangedListener(
            ReactiveStrategiesWatcher5(
                f.record!!.reactiveStrategies!!,
                v
            )
        )

        var edtEmergencyContact = v.findViewById<EditText>(R.id.edtEmergencyContact)
        edtEmergencyContact?.setText(
            CommonUtils.convertString(f.record?.reactiveStrategies?.emergencyContact)
        )
        edtEmergencyContact?.addTextChangedListener(
            ReactiveStrategiesWatcher6(
                f.record!!.reactiveStrategies!!,
                v
            )
        )
    }

    /**
     * Returns unless the record and its postIncidentSupport section exist; the two watchers get
     * that section and v.
     */
    fun bindPostIncidentSupport(f: PBSEntryDialogV2, v: View) {
        if (f?.record == null || f?.record?.postIncidentSupport == null) return
        var edtSignsCalming = v.findViewById<EditText>(R.id.edtSignsCalming)
        edtSignsCalming?.setText(
            CommonUtils.convertString(f.record?.postIncidentSupport?.signsClaiming)
        )
        edtSignsCalming?.addTextChangedListener(
            PostIncidentWatcher1(
                f.record!!.postIncidentSupport!!,
                v
            )
        )


        var edtSupportingAfterIncident = v.findViewById<EditText>(R.id.edtSupportingAfterIncident)
        edtSupportingAfterIncident?.setText(
            CommonUtils.convertString(f.record?.postIncidentSupport?.supportAfterIncident)
        )
        edtSupportingAfterIncident?.addTextChangedListener(
            PostIncidentWatcher2(
                f.record!!.postIncidentSupport!!,
                v
            )
        )

    }

    /**
     * Returns unless the record and its restrictiveReductionPlan section exist; the two text
     * fields are bound first, then the review history is drawn.
     */
    fun bindRestrictivePractice(f: PBSEntryDialogV2, v: View) {
        if (f?.record == null || f?.record?.restrictiveReductionPlan == null) return
        var edtWhatRestriction = v.findViewById<EditText>(R.id.edtWhatRestriction)
        edtWhatRestriction?.setText(
            CommonUtils.convertString(f.record?.restrictiveReductionPlan?.RestrictionPlan)
        )
        edtWhatRestriction?.addTextChangedListener(
            RestrictivePracticeWatcher1(
                f.record!!.restrictiveReductionPlan!!,
                v
            )
        )

        var edtReducingRestriction = v.findViewById<EditText>(R.id.edtReducingRestriction)
        edtReducingRestriction?.setText(
            CommonUtils.convertString(f.record?.restrictiveReductionPlan?.RestrictionNoNeeded)
        )
        edtReducingRestriction?.addTextChangedListener(
            RestrictivePracticeWatcher2(
                f.record!!.restrictiveReductionPlan!!,
                v
            )
        )

        // The history rows are read-only text, so no watchers are attached to them and nothing in
        // them writes back.
        refreshRestictivePlan(f, v)

    }


    /**
     * Rebuilds the review-history rows; unlike the activity and goal lists there is no "D" filter
     * and no delete, so every history entry gets a row.
     */
    fun refreshRestictivePlan(f: PBSEntryDialogV2, v: View) {
        var userList = MobiApplication.userList

        if (f?.record?.restrictiveReductionPlan == null) return
        var dynamicReviewLayout = v.findViewById<LinearLayout>(R.id.dynamicReviewLayout)
        // Old rows are cleared first so repeated calls do not stack duplicates.
        dynamicReviewLayout.removeAllViews()

        var planHistory = f.record?.restrictiveReductionPlan?.PlanHistory

        if (planHistory != null)
            for (histItem in planHistory) {

                val currentLayout =
                    f.layoutInflater.inflate(R.layout.fragment_pbs_restriction_review_item, null)
                var txtReviewBy =
                    currentLayout?.findViewById<TextView>(R.id.txtReviewBy)

                txtReviewBy?.setText(CommonUtils.convertString(histItem.PlanReviewedBy))


                var txtItemFllowChanges =
                    currentLayout?.findViewById<TextView>(R.id.txtItemFllowChanges)

                txtItemFllowChanges?.setText(CommonUtils.convertString(histItem.FollowingUpdate))
                // The staff sign is compared as text against each user's "UserID": a StaffSign of
                // 7 matches the user whose UserID is "7", and a null StaffSign becomes the text
                // "null".
                var staffSign = userList?.filter{ x -> x.mapUser["UserID"] == histItem.StaffSign.toString() }

                // No match leaves the staff-sign text as the layout has it; single() throws if two
                // users share the same UserID.
                if (staffSign != null && staffSign.size > 0)
                    currentLayout?.findViewById<TextView>(R.id.txtItemStaffSign)
                        ?.setText(staffSign.single()?.mapUser?.get("UserDisplayName") ?: "")
                currentLayout?.findViewById<TextView>(R.id.txtItemResidentSign)
                    ?.setText(CommonUtils.convertString(histItem.ServiceUser))

                // A blank or missing date leaves the date text as the layout has it; otherwise the
                // server value is converted and shown in the user's date format.
                if (!Strings.isEmptyOrWhitespace(histItem.date)) {
                    currentLayout?.findViewById<TextView>(R.id.txtItemRestrictiveDate)?.setText(CommonUtils.getFormattedDate(
                        CommonUtils.convertServertoClient(histItem.date),
                        CommonFunctions.getUserDateFormat()
                    )
                    )

                }



                // Rows are appended in the order of PlanHistory, so the list order on the record
                // is the display order.
                dynamicReviewLayout?.addView(currentLayout)
            }
    }


}
