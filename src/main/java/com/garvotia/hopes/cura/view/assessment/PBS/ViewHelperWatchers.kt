package com.garvotia.hopes.cura.view.assessment.PBS

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSRecord
import com.garvotia.hopes.cura.utils.CommonUtils

// The numbered TextWatchers ViewHelper attaches to the PBS sections' EditTexts. Like the named ones
// beside this file, each re-reads its EditText from the view it was given (not from s) and writes
// the text into one field of the section it was given.

/** Copies the edtAboutMe text into record.aboutMe.aboutMe on every change; only onTextChanged does anything. */
internal class AboutMeWatcher(private val record: RespondGetPBSRecord.Record, private val f: PBSEntryDialogV2) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        record.aboutMe!!.aboutMe = CommonUtils.convertString(f.view?.findViewById<View>(R.id.itemLayoutAboutMe)?.findViewById<EditText>(R.id.edtAboutMe)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtLikes text into record.primaryPrevention.like on every change; only onTextChanged does anything. */
internal class PrimaryPreventionWatcher1(private val record: RespondGetPBSRecord.Record, private val f: PBSEntryDialogV2) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        record.primaryPrevention!!.like = CommonUtils.convertString(f.view?.findViewById<View>(R.id.itemLayoutPrimaryPrevention)?.findViewById<EditText>(R.id.edtLikes)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtDisLikes text into record.primaryPrevention.dislike on every change; only onTextChanged does anything. */
internal class PrimaryPreventionWatcher2(private val record: RespondGetPBSRecord.Record, private val f: PBSEntryDialogV2) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        record.primaryPrevention!!.dislike = CommonUtils.convertString(f.view?.findViewById<View>(R.id.itemLayoutPrimaryPrevention)?.findViewById<EditText>(R.id.edtDisLikes)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtAllergies text into myHealthNeed.allergies on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher1(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.allergies = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtAllergies)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtMedicalIntervention text into myHealthNeed.reactToMedicalInterventions on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher2(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.reactToMedicalInterventions = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtMedicalIntervention)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edthowPain text into myHealthNeed.inPain on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher3(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.inPain = CommonUtils.convertString(view.findViewById<EditText>(R.id.edthowPain)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHeathProblem text into myHealthNeed.breathingProblem on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher4(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.breathingProblem = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHeathProblem)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtChockigRisk text into myHealthNeed.chockingRisk on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher5(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.chockingRisk = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtChockigRisk)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtCurrentMedication text into myHealthNeed.currentMedication on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher6(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.currentMedication = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtCurrentMedication)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtMedicalHistory text into myHealthNeed.medicalHistory on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher7(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.medicalHistory = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtMedicalHistory)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtDoAnxious text into myHealthNeed.anxious on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher8(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.anxious = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtDoAnxious)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtTakeMedication text into myHealthNeed.TakeMedication on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher9(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.TakeMedication = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtTakeMedication)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtMobility text into myHealthNeed.mobility on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher10(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.mobility = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtMobility)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtMentalHealthEmotional text into myHealthNeed.mentalHealth on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher11(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.mentalHealth = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtMentalHealthEmotional)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtPersonalCare text into myHealthNeed.personalCare on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher12(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.personalCare = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtPersonalCare)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtSightHearing text into myHealthNeed.sightHearing   on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher13(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.sightHearing   = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtSightHearing)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatTpEat text into myHealthNeed.likeToEat on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher14(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.likeToEat = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatTpEat)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatToDrink text into myHealthNeed.likeToDrink on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher15(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.likeToDrink = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatToDrink)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtToileting text into myHealthNeed.toileting on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher16(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.toileting = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtToileting)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtCurrentSkill text into myHealthNeed.currentSkillLevel on every change; only onTextChanged does anything. */
internal class MyHealthNeedsWatcher17(private val myHealthNeed: RespondGetPBSRecord.MyHealthNeed, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        myHealthNeed.currentSkillLevel = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtCurrentSkill)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtMyBestDay text into record.myBestDay.bestDayText on every change; only onTextChanged does anything. */
internal class MyBestDayWatcher1(private val record: RespondGetPBSRecord.Record, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        record.myBestDay!!.bestDayText = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtMyBestDay)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtMon text into item.Mon on every change; only onTextChanged does anything. */
internal class ActivityWatcher3(private val item: RespondGetPBSRecord.Activity, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        item.Mon = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtMon)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtTue text into item.Tue on every change; only onTextChanged does anything. */
internal class ActivityWatcher4(private val item: RespondGetPBSRecord.Activity, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        item.Tue = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtTue)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtThur text into item.Thu on every change; only onTextChanged does anything. */
internal class ActivityWatcher5(private val item: RespondGetPBSRecord.Activity, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        item.Thu = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtThur)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWed text into item.Wed on every change; only onTextChanged does anything. */
internal class ActivityWatcher6(private val item: RespondGetPBSRecord.Activity, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        item.Wed = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWed)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtFri text into item.Fri on every change; only onTextChanged does anything. */
internal class ActivityWatcher7(private val item: RespondGetPBSRecord.Activity, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        item.Fri = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtFri)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtSat text into item.Sat on every change; only onTextChanged does anything. */
internal class ActivityWatcher8(private val item: RespondGetPBSRecord.Activity, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        item.Sat = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtSat)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtSun text into item.Sun on every change; only onTextChanged does anything. */
internal class ActivityWatcher9(private val item: RespondGetPBSRecord.Activity, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        item.Sun = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtSun)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtSensoryNeed text into record.managingEnvironment.mySensoryNeed on every change; only onTextChanged does anything. */
internal class EnvironmentWatcher1(private val record: RespondGetPBSRecord.Record, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        record.managingEnvironment!!.mySensoryNeed = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtSensoryNeed)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtSight text into record.managingEnvironment.sight on every change; only onTextChanged does anything. */
internal class EnvironmentWatcher2(private val record: RespondGetPBSRecord.Record, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        record.managingEnvironment!!.sight = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtSight)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtFastTrigger text into understandingConcern.fastTriggers on every change; only onTextChanged does anything. */
internal class UnderstandingConcernWatcher1(private val understandingConcern: RespondGetPBSRecord.UnderstandingConcern, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        understandingConcern.fastTriggers = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtFastTrigger)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtSlowTrigger text into understandingConcern.slowTriggers on every change; only onTextChanged does anything. */
internal class UnderstandingConcernWatcher2(private val understandingConcern: RespondGetPBSRecord.UnderstandingConcern, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        understandingConcern.slowTriggers = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtSlowTrigger)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtDeceptionBehaviours text into understandingConcern.descOfBehaviour on every change; only onTextChanged does anything. */
internal class UnderstandingConcernWatcher3(private val understandingConcern: RespondGetPBSRecord.UnderstandingConcern, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        understandingConcern.descOfBehaviour = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtDeceptionBehaviours)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtMeasurment text into understandingConcern.measurment on every change; only onTextChanged does anything. */
internal class UnderstandingConcernWatcher4(private val understandingConcern: RespondGetPBSRecord.UnderstandingConcern, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        understandingConcern.measurment = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtMeasurment)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtFunctionMessage text into understandingConcern.function on every change; only onTextChanged does anything. */
internal class UnderstandingConcernWatcher5(private val understandingConcern: RespondGetPBSRecord.UnderstandingConcern, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        understandingConcern.function = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtFunctionMessage)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtBehavioursChain text into understandingConcern.behaviourChain on every change; only onTextChanged does anything. */
internal class UnderstandingConcernWatcher6(private val understandingConcern: RespondGetPBSRecord.UnderstandingConcern, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        understandingConcern.behaviourChain = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtBehavioursChain)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtTherapeutic text into record.buildingRelationShip.therapeutic on every change; only onTextChanged does anything. */
internal class BuildingRelationShipWatcher1(private val record: RespondGetPBSRecord.Record, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        record.buildingRelationShip!!.therapeutic = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtTherapeutic)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtFriendship text into record.buildingRelationShip.friendships on every change; only onTextChanged does anything. */
internal class BuildingRelationShipWatcher2(private val record: RespondGetPBSRecord.Record, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        record.buildingRelationShip!!.friendships = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtFriendship)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtFamilyCommunity text into record.buildingRelationShip.family on every change; only onTextChanged does anything. */
internal class BuildingRelationShipWatcher3(private val record: RespondGetPBSRecord.Record, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        record.buildingRelationShip!!.family = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtFamilyCommunity)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhenEarlyWarning text into record.secondaryIntervention.whatToDo on every change; only onTextChanged does anything. */
internal class InterventionWatcher3(private val record: RespondGetPBSRecord.Record, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        record.secondaryIntervention!!.whatToDo = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhenEarlyWarning)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtLivingSkill text into record.leaningNewSkill.indipendent on every change; only onTextChanged does anything. */
internal class LearningNewSkillWatcher1(private val record: RespondGetPBSRecord.Record, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        record.leaningNewSkill!!.indipendent = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtLivingSkill)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtManagingMoney text into record.leaningNewSkill.managingMoney on every change; only onTextChanged does anything. */
internal class LearningNewSkillWatcher2(private val record: RespondGetPBSRecord.Record, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        record.leaningNewSkill!!.managingMoney = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtManagingMoney)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtLeaningGoal text into goalObject.goals on every change; only onTextChanged does anything. */
internal class LearningGoalWatcher2(private val goalObject: RespondGetPBSRecord.GoalObject, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        goalObject.goals = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtLeaningGoal)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtLeaningObjectives text into goalObject.objectives on every change; only onTextChanged does anything. */
internal class LearningGoalWatcher3(private val goalObject: RespondGetPBSRecord.GoalObject, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        goalObject.objectives = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtLeaningObjectives)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowYes text into communication.thisIsHowYes on every change; only onTextChanged does anything. */
internal class CommunicationWatcher1(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowYes = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowYes)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatYes text into communication.thisIsWhatYes on every change; only onTextChanged does anything. */
internal class CommunicationWatcher2(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatYes = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatYes)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowNo text into communication.thisIsHowNo on every change; only onTextChanged does anything. */
internal class CommunicationWatcher3(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowNo = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowNo)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatNo text into communication.thisIsWhatNo on every change; only onTextChanged does anything. */
internal class CommunicationWatcher4(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatNo = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatNo)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowHappy text into communication.thisIsHowHappy on every change; only onTextChanged does anything. */
internal class CommunicationWatcher5(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowHappy = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowHappy)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatHappy text into communication.thisIsWhatHappy on every change; only onTextChanged does anything. */
internal class CommunicationWatcher6(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatHappy = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatHappy)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowUnHappy text into communication.thisIsHowUnhappy on every change; only onTextChanged does anything. */
internal class CommunicationWatcher7(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowUnhappy = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowUnHappy)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatUnHappy text into communication.thisIsWhatUnhappy on every change; only onTextChanged does anything. */
internal class CommunicationWatcher8(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatUnhappy = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatUnHappy)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowFrustrated text into communication.thisIsHowFrustrated on every change; only onTextChanged does anything. */
internal class CommunicationWatcher9(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowFrustrated = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowFrustrated)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatFrustrated text into communication.thisIsWhatFrustrated on every change; only onTextChanged does anything. */
internal class CommunicationWatcher10(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatFrustrated = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatFrustrated)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowFellPain text into communication.thisIsHowFeelPain on every change; only onTextChanged does anything. */
internal class CommunicationWatcher11(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowFeelPain = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowFellPain)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatFellPain text into communication.thisIsWhatFeelPain on every change; only onTextChanged does anything. */
internal class CommunicationWatcher12(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatFeelPain = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatFellPain)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowFellIll text into communication.thisIsHowFeelIll on every change; only onTextChanged does anything. */
internal class CommunicationWatcher13(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowFeelIll = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowFellIll)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatFellIll text into communication.thisIsWhatFeelIll on every change; only onTextChanged does anything. */
internal class CommunicationWatcher14(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatFeelIll = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatFellIll)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowInterested text into communication.thisIsHowInterested on every change; only onTextChanged does anything. */
internal class CommunicationWatcher15(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowInterested = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowInterested)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatInterested text into communication.thisIsWhatInterested on every change; only onTextChanged does anything. */
internal class CommunicationWatcher16(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatInterested = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatInterested)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowNotInterested text into communication.thisIsHowNotInterested on every change; only onTextChanged does anything. */
internal class CommunicationWatcher17(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowNotInterested = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowNotInterested)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatNotInterested text into communication.thisIsWhatNotInterested on every change; only onTextChanged does anything. */
internal class CommunicationWatcher18(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatNotInterested = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatNotInterested)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowThirsty text into communication.thisIsHowThirsty on every change; only onTextChanged does anything. */
internal class CommunicationWatcher19(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowThirsty = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowThirsty)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatThirsty text into communication.thisIsWhatThirsty on every change; only onTextChanged does anything. */
internal class CommunicationWatcher20(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatThirsty = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatThirsty)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowHungry text into communication.thisIsHowHungry on every change; only onTextChanged does anything. */
internal class CommunicationWatcher21(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowHungry = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowHungry)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatHungry text into communication.thisIsWhatHungry on every change; only onTextChanged does anything. */
internal class CommunicationWatcher22(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatHungry = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatHungry)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowAssertingMyself text into communication.thisIsHowAssertingMyself on every change; only onTextChanged does anything. */
internal class CommunicationWatcher23(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowAssertingMyself = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowAssertingMyself)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatAssertingMyself text into communication.thisIsWhatAssertingMyself on every change; only onTextChanged does anything. */
internal class CommunicationWatcher24(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatAssertingMyself = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatAssertingMyself)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowGoOut text into communication.thisIsHowWantToGoOut on every change; only onTextChanged does anything. */
internal class CommunicationWatcher25(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowWantToGoOut = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowGoOut)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatGoOut text into communication.thisIsWhatWantToGoOut on every change; only onTextChanged does anything. */
internal class CommunicationWatcher26(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatWantToGoOut = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatGoOut)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowTired text into communication.thisIsHowWhenImTired on every change; only onTextChanged does anything. */
internal class CommunicationWatcher27(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowWhenImTired = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowTired)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatTired text into communication.thisIsWhatWhenImTired on every change; only onTextChanged does anything. */
internal class CommunicationWatcher28(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatWhenImTired = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatTired)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowWant text into communication.thisIsHowIWant on every change; only onTextChanged does anything. */
internal class CommunicationWatcher29(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowIWant = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowWant)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatWant text into communication.thisIsWhatIWant on every change; only onTextChanged does anything. */
internal class CommunicationWatcher30(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatIWant = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatWant)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowBored text into communication.thisIsHowWhenImBored on every change; only onTextChanged does anything. */
internal class CommunicationWatcher31(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowWhenImBored = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowBored)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatBored text into communication.thisIsWhatWhenImBored on every change; only onTextChanged does anything. */
internal class CommunicationWatcher32(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatWhenImBored = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatBored)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowChoose text into communication.thisIsHowHowIChoose on every change; only onTextChanged does anything. */
internal class CommunicationWatcher33(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowHowIChoose = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowChoose)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatChoose text into communication.thisIsWhatHowIChoose on every change; only onTextChanged does anything. */
internal class CommunicationWatcher34(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatHowIChoose = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatChoose)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowCompany text into communication.thisIsHowIWantCompany on every change; only onTextChanged does anything. */
internal class CommunicationWatcher35(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowIWantCompany = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowCompany)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatCompany text into communication.thisIsWhatIWantCompany on every change; only onTextChanged does anything. */
internal class CommunicationWatcher36(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatIWantCompany = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatCompany)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowMoreOf text into communication.thisIsHowIWantMoreOf on every change; only onTextChanged does anything. */
internal class CommunicationWatcher37(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowIWantMoreOf = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowMoreOf)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatMoreOf text into communication.thisIsWhatIWantMoreOf on every change; only onTextChanged does anything. */
internal class CommunicationWatcher38(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatIWantMoreOf = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatMoreOf)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowFinished text into communication.thisIsHowIHaveFinished on every change; only onTextChanged does anything. */
internal class CommunicationWatcher39(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowIHaveFinished = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowFinished)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatFinished text into communication.thisIsWhatIHaveFinished on every change; only onTextChanged does anything. */
internal class CommunicationWatcher40(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatIHaveFinished = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatFinished)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowToileting text into communication.thisIsHowINeedTheToilet on every change; only onTextChanged does anything. */
internal class CommunicationWatcher41(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowINeedTheToilet = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowToileting)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatToileting text into communication.thisIsWhatINeedTheToilet on every change; only onTextChanged does anything. */
internal class CommunicationWatcher42(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatINeedTheToilet = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatToileting)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowSpace text into communication.thisIsHowIWantSpace on every change; only onTextChanged does anything. */
internal class CommunicationWatcher43(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowIWantSpace = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowSpace)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatSpace text into communication.thisIsWhatIWantSpace on every change; only onTextChanged does anything. */
internal class CommunicationWatcher44(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatIWantSpace = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatSpace)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowHome text into communication.thisIsHowIWantToGoHome on every change; only onTextChanged does anything. */
internal class CommunicationWatcher45(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowIWantToGoHome = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowHome)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatHome text into communication.thisIsWhatIWantToGoHome on every change; only onTextChanged does anything. */
internal class CommunicationWatcher46(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatIWantToGoHome = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatHome)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowUnderstand text into communication.thisIsHowIDontUnderstand on every change; only onTextChanged does anything. */
internal class CommunicationWatcher47(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowIDontUnderstand = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowUnderstand)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatUnderstand text into communication.thisIsWhatIDontUnderstand on every change; only onTextChanged does anything. */
internal class CommunicationWatcher48(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatIDontUnderstand = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatUnderstand)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowConfused text into communication.thisIsHowIAmConfused on every change; only onTextChanged does anything. */
internal class CommunicationWatcher49(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowIAmConfused = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowConfused)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatConfused text into communication.thisIsWhatIAmConfused on every change; only onTextChanged does anything. */
internal class CommunicationWatcher50(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatIAmConfused = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatConfused)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowLikeSomething text into communication.thisIsHowYouKnowILike on every change; only onTextChanged does anything. */
internal class CommunicationWatcher51(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowYouKnowILike = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowLikeSomething)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatLikeSomething text into communication.thisIsWhatYouKnowILike on every change; only onTextChanged does anything. */
internal class CommunicationWatcher52(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatYouKnowILike = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatLikeSomething)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowDontLikeSomething text into communication.thisIsHowYouKnowIDontLike on every change; only onTextChanged does anything. */
internal class CommunicationWatcher53(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowYouKnowIDontLike = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowDontLikeSomething)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatDontLikeSomething text into communication.thisIsWhatYouKnowIDontLike on every change; only onTextChanged does anything. */
internal class CommunicationWatcher54(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatYouKnowIDontLike = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatDontLikeSomething)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHowHelp text into communication.thisIsHowYouIWantHelp on every change; only onTextChanged does anything. */
internal class CommunicationWatcher55(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsHowYouIWantHelp = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHowHelp)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatHelp text into communication.thisIsWhatYouIWantHelp on every change; only onTextChanged does anything. */
internal class CommunicationWatcher56(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.thisIsWhatYouIWantHelp = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatHelp)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtGivenInfo text into communication.howILikeToBe on every change; only onTextChanged does anything. */
internal class CommunicationWatcher57(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.howILikeToBe = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtGivenInfo)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtPresentChoice text into communication.howToPresentChoices on every change; only onTextChanged does anything. */
internal class CommunicationWatcher58(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.howToPresentChoices = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtPresentChoice)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtHelpMe text into communication.waysToHelpMe on every change; only onTextChanged does anything. */
internal class CommunicationWatcher59(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.waysToHelpMe = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtHelpMe)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtMakeDecision text into communication.whenIsTheBestTime on every change; only onTextChanged does anything. */
internal class CommunicationWatcher60(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.whenIsTheBestTime = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtMakeDecision)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtBadDecision text into communication.whenIsABadTime on every change; only onTextChanged does anything. */
internal class CommunicationWatcher61(private val communication: RespondGetPBSRecord.Communication, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        communication.whenIsABadTime = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtBadDecision)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtReactiveStrategies text into reactiveStrategies.reactiveStrategies on every change; only onTextChanged does anything. */
internal class ReactiveStrategiesWatcher1(private val reactiveStrategies: RespondGetPBSRecord.ReactiveStrategies, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        reactiveStrategies.reactiveStrategies = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtReactiveStrategies)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtStage1 text into reactiveStrategies.stag1 on every change; only onTextChanged does anything. */
internal class ReactiveStrategiesWatcher2(private val reactiveStrategies: RespondGetPBSRecord.ReactiveStrategies, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        reactiveStrategies.stag1 = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtStage1)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtStage2 text into reactiveStrategies.stag2 on every change; only onTextChanged does anything. */
internal class ReactiveStrategiesWatcher3(private val reactiveStrategies: RespondGetPBSRecord.ReactiveStrategies, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        reactiveStrategies.stag2 = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtStage2)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtStage3 text into reactiveStrategies.stag3 on every change; only onTextChanged does anything. */
internal class ReactiveStrategiesWatcher4(private val reactiveStrategies: RespondGetPBSRecord.ReactiveStrategies, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        reactiveStrategies.stag3 = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtStage3)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtIfEmergency text into reactiveStrategies.crisisoccurs on every change; only onTextChanged does anything. */
internal class ReactiveStrategiesWatcher5(private val reactiveStrategies: RespondGetPBSRecord.ReactiveStrategies, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        reactiveStrategies.crisisoccurs = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtIfEmergency)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtEmergencyContact text into reactiveStrategies.emergencyContact on every change; only onTextChanged does anything. */
internal class ReactiveStrategiesWatcher6(private val reactiveStrategies: RespondGetPBSRecord.ReactiveStrategies, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        reactiveStrategies.emergencyContact = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtEmergencyContact)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtSignsCalming text into postIncidentSupport.signsClaiming on every change; only onTextChanged does anything. */
internal class PostIncidentWatcher1(private val postIncidentSupport: RespondGetPBSRecord.PostIncidentSupport, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        postIncidentSupport.signsClaiming = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtSignsCalming)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtSupportingAfterIncident text into postIncidentSupport.supportAfterIncident on every change; only onTextChanged does anything. */
internal class PostIncidentWatcher2(private val postIncidentSupport: RespondGetPBSRecord.PostIncidentSupport, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        postIncidentSupport.supportAfterIncident = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtSupportingAfterIncident)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtWhatRestriction text into restrictiveReductionPlan.RestrictionPlan on every change; only onTextChanged does anything. */
internal class RestrictivePracticeWatcher1(private val restrictiveReductionPlan: RespondGetPBSRecord.RestrictiveReductionPlan, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        restrictiveReductionPlan.RestrictionPlan = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtWhatRestriction)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

/** Copies the edtReducingRestriction text into restrictiveReductionPlan.RestrictionNoNeeded on every change; only onTextChanged does anything. */
internal class RestrictivePracticeWatcher2(private val restrictiveReductionPlan: RespondGetPBSRecord.RestrictiveReductionPlan, private val view: View) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        restrictiveReductionPlan.RestrictionNoNeeded = CommonUtils.convertString(view.findViewById<EditText>(R.id.edtReducingRestriction)?.getText()?.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}
