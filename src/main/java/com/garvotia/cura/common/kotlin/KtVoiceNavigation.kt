/*
 * Turns a recognised voice phrase into navigation to one resident's menu screen.
 * navigateByVoiceCommand splits the first phrase into a resident name and a spoken screen keyword,
 * then picks a resident from the shared MobiApplication.allResidents list. It asks
 * KtCommonUtils.findResidentByRefNo for that resident's profile. When the lookup reports back, the
 * profile becomes the shared MobiFragmentActivity.selectedResident, getModuleName maps the keyword
 * to a menu label, and navigateToModule passes both to the activity. getModuleName walks a fixed,
 * ordered list of labels and returns the first one that contains the keyword, ignoring case, so
 * earlier labels win for short or shared words.
 */
package com.garvotia.cura.common.kotlin

import com.google.android.gms.common.util.Strings
import com.garvotia.hopes.cura.MobiApplication
import com.garvotia.hopes.cura.MobiFragmentActivity
import com.garvotia.hopes.cura.model.common.PatientProfile
import com.garvotia.hopes.cura.utils.CommonUtils
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity

/**
 * Holds no state of its own. The only state it reads or writes is the resident list in
 * MobiApplication and the selected resident in MobiFragmentActivity.
 */
object KtVoiceNavigation {

    /**
     * Returns false on every path, whether or not a lookup was started. Any navigation happens
     * later, inside the lookup callback, so callers can't use the result to tell whether a
     * resident was found or a screen opened.
     */
    @JvmStatic
    fun navigateByVoiceCommand(activity: MobiFragmentActivity, voiceInputCommands: ArrayList<String>?): Boolean {

        // Stays empty unless parsing finds at least two words or an "'s". An empty name ends the
        // command without any lookup.
        var name: String = ""
        // Only the first recognised phrase is parsed, and any alternatives after it are ignored. A
        // null or empty list becomes an empty command, which leaves the name empty.
        var speechCommand = if (voiceInputCommands != null && voiceInputCommands.count() > 0) voiceInputCommands[0] else ""

        speechCommand.let {

            // Either "<name>'s <screen>" or "<first> <last> [<screen word> <screen word>]"
            var speech: String = "";
            if (!speechCommand.contains("'s")) {
                // The split is on single spaces, so consecutive spaces produce empty words that
                // count toward the totals below. For example, "John  Smith" splits into three
                // words, giving name "John " and keyword "Smith". With four or more words, only
                // the third and fourth form the keyword, so "John Smith care plan now" gives "care
                // plan" and drops "now".
                val words = speechCommand.split(" ");
                if( words!= null && words.count() >= 4){
                    name = words[0] + " " + words[1];
                    speech = words[2] + " " + words[3];
                }else if( words!= null && words.count() >= 2){
                    // With three words the third is the speech, so "John Smith medication" opens
                    // Medication; with two the speech stays empty and the Dashboard opens. Fewer
                    // than two words leaves the name empty and nothing is navigated.
                    name = words[0] + " " + words[1];
                    if( words.count() == 3 ){
                        speech = words[2];
                    }
                }
            }else{
                // The text before the first "'s" is the name, and the trimmed text after it is the
                // keyword. "John Smith's care plan" gives "John Smith" and "care plan". Text after
                // a second "'s" is dropped, and the name is not trimmed, so a space typed before
                // "'s" stays part of it.
                val words = speechCommand.split("'s");
                if( words!= null && words.count() >= 2){
                    name = words[0];
                    speech = words[1].trim();
                }
            }

            // A blank name comes from a phrase of fewer than two words or from nothing before
            // "'s". In that case no resident is searched and nothing opens.
            if( !Strings.isEmptyOrWhitespace(name) ){
                // If the shared resident list is null, the command does nothing. Otherwise the
                // list is scanned as it stands when the command arrives.
                MobiApplication.allResidents?.let { It ->
                    val hasExactMatch = It.any { r -> CommonUtils.isStringSame( r.patientName.replace("  ", " "), name) }
                    // hasExactMatch is computed over the whole list before the loop, so a partial
                    // match earlier in the list can't take priority over an exact one later. With
                    // spoken "Ann Lee" and residents "Ann Leeds" then "Ann Lee", the loop skips
                    // "Ann Leeds" and picks "Ann Lee".
                    for (resident: PatientProfile in It){
                        // An exact name match is preferred. Double spaces in the stored name are
                        // collapsed so it can equal the spoken "first last" form. The loop stops
                        // after the first lookup is started.
                        if( CommonUtils.isStringSame( resident.patientName.replace("  ", " "), name) ){

                            // The list entry only supplies the reference number. The profile used
                            // for navigation is whatever the lookup hands to onFinish.
                            KtCommonUtils.findResidentByRefNo(activity, resident.patientReferenceNo, object: KtCommonUtils.FindResidentCallBack{
                                override fun onFinish(result: PatientProfile) {
                                    // The shared selected resident is replaced before navigating,
                                    // so the menu opens against the profile just looked up. Only
                                    // one lookup is started per command.
                                    MobiFragmentActivity.selectedResident = result;
                                    // If the looked-up profile has a null or empty reference
                                    // number, selectedResident has already been replaced but no
                                    // screen opens.
                                    MobiFragmentActivity.selectedResident?.patientReferenceNo?.let {

                                        if( !it.isNullOrEmpty() ){
                                            // speech is the keyword parsed at the start of the
                                            // command, captured by the callback, so it is mapped
                                            // only when the lookup finishes.
                                            var moduleName: String = getModuleName(speech);
                                            // The resident is read back from the shared field just
                                            // assigned above, and it may be null by type, which
                                            // navigateToModule accepts.
                                            navigateToModule(moduleName, activity, MobiFragmentActivity.selectedResident);
                                        }
                                    }
                                }
                            })
                            // Stops the scan once one lookup is started, so a second resident with
                            // the same name is never reached and the first in list order wins.
                            break

                        }//Name
                        else if( !hasExactMatch && !resident.patientName.isNullOrEmpty() && resident.patientName!!.replace("  ", " ").contains(name, true) ){

                            // Fallback for when the spoken name is a case-insensitive substring of
                            // the stored name and no resident matches exactly. "John" alone
                            // matches every resident whose name contains it, and the first is used.
                            KtCommonUtils.findResidentByRefNo(activity, resident.patientReferenceNo, object: KtCommonUtils.FindResidentCallBack{
                                override fun onFinish(result: PatientProfile) {
                                    // Handles the result the same way as the exact-match callback:
                                    // the shared resident is replaced, and navigation follows only
                                    // when the reference number is non-empty.
                                    MobiFragmentActivity.selectedResident = result;
                                    MobiFragmentActivity.selectedResident?.patientReferenceNo?.let {

                                        if( !it.isNullOrEmpty() ){
                                            var moduleName: String = getModuleName(speech);
                                            navigateToModule(moduleName, activity, MobiFragmentActivity.selectedResident);
                                        }
                                    }
                                }
                            })
                            // Once a partial match starts its lookup, no other resident is tried,
                            // even if several contain the spoken name.
                            break

                        }//Contains Name

                    }//for

                }//allResidents

            }

        }//Let


        // Reached in every case, including when no resident matched at all. An unknown name
        // therefore leaves the screen unchanged.
        return false

    }

    /**
     * Hands the menu label and the possibly null resident to the activity's onMenuSelected. The
     * true it returns is not used by its callers.
     */
    private fun navigateToModule(menuItem: String, activity: MobiFragmentActivity, theResident: PatientProfile?): Boolean {

        activity.onMenuSelected( menuItem ,theResident);


        return true;

    }

    // Maps a spoken keyword to a resident menu item, falling back to the dashboard
   fun getModuleName(keyword : String): String {
        // Returned for a blank keyword and whenever no branch below matches.
        var moduleName: String = "Dashboard";
        var keywordToCompare = ""

       keyword.let {
           keywordToCompare = it
           // A blank keyword comes from a two-word phrase or from nothing after "'s". "John
           // Smith's" gives an empty keyword, so that resident's Dashboard opens.
           if( Strings.isEmptyOrWhitespace(keyword) ){
                return moduleName;
           }


            // Each branch matches when its label equals the keyword or contains it, ignoring case,
            // and the first matching branch wins. "assessment" stops at Oral Health Assessment,
            // "risk" at Waterlow Pressure Risk and "chart" at Behaviour Chart. A keyword longer
            // than a label never matches it, so "incident report 2" passes "Incident Report" and
            // reaches "Incident Report 2".
            if( "Forms".equals(keywordToCompare, true)  || "Forms".contains(keyword, true)){
                return "Forms"
            }
            else if( "Oral Health Assessment".equals(keywordToCompare, true) || "Oral Health Assessment".contains(keyword, true)){
                return "Oral Health Assessment"
            }
            else if( "Safeguarding".equals(keywordToCompare, true)  || "Safeguarding".contains(keyword, true)){
                return "Safeguarding"
            }
            else if( "Waterlow Pressure Risk".equals(keywordToCompare, true)  || "Waterlow Pressure Risk".contains(keyword, true)){
                return "Waterlow Pressure Risk"
            }
            else if( "Own Medicine Administration".equals(keywordToCompare, true) || "Own Medicine Administration".contains(keyword, true)){
                return "Own Medicine Administration"
            }
            else if( "Malnutrition Universal Screening Tool (MUST)".equals(keywordToCompare, true)  || "Malnutrition Universal Screening Tool (MUST)".contains(keyword, true)){
                return "Malnutrition Universal Screening Tool (MUST)"
            }
            else if( "Manual Handling".equals(keywordToCompare, true)  || "Manual Handling".contains(keyword, true)){
                return "Manual Handling"
            }
            else if( "Behaviour Chart".equals(keywordToCompare, true)  || "Behaviour Chart".contains(keyword, true)){
                return "Behaviour Chart"
            }
            else if( "Braden Scale".equals(keywordToCompare, true)  || "Braden Scale".contains(keyword, true)){
                return "Braden Scale"
            }
            else if( "Repositioning / Turning Chart".equals(keywordToCompare, true)  || "Repositioning / Turning Chart".contains(keyword, true)){
                // Checked before Wound / Pain, so "repositioning" or "turning" on its own opens
                // this chart.
                return "Repositioning / Turning Chart"
            }
            else if( "Care Plan".equals(keywordToCompare, true)  || "Care Plan".contains(keyword, true)){
                // "plan" or "care plan" stops here, ahead of the dynamic and night care plan
                // branches. "night care plans" is not contained in "Care Plan" and moves on.
                return "Care Plan"
            }
            else if( MenuResidentActivity.DYNAMIC_CARE_PLAN.equals(keywordToCompare, true)  || MenuResidentActivity.DYNAMIC_CARE_PLAN.contains(keyword, true)){
                return MenuResidentActivity.DYNAMIC_CARE_PLAN
            }
            else if( "Night Care Plans".equals(keywordToCompare, true)  || "Night Care Plans".contains(keyword, true)){
                return "Night Care Plans"
            }
            else if( "Consumables Issued".equals(keywordToCompare, true)  || "Consumables Issued".contains(keyword, true)){
                return "Consumables Issued"
            }
            else if( "MN_COMPLAINTSLIST_RESIDENT".equals(keywordToCompare, true)  || "MN_COMPLAINTSLIST_RESIDENT".contains(keyword, true)
                ||  "Comment & Feedback".equals(keywordToCompare, true) || "Comment & Feedback".contains(keyword, true)){
                // A keyword equal to or contained in either of the two texts above returns this
                // one label.
                return "Comment & Feedback"
            }
            else if( MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT.equals(keywordToCompare, true)  || MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT.contains(keyword, true)
                 ||  "Daily Report (Night Check)".equals(keywordToCompare, true) || "Daily Report (Night Check)".contains(keyword, true)){
                // Either text returns the FORMS_DAILY_PROGRESS_REPORT constant. Because this
                // branch comes before Incident Report, a keyword such as "report" that is inside
                // "Daily Report (Night Check)" stops here unless an earlier branch already took
                // it.
                return MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT
            }
            else if( MenuResidentActivity.PETTY_CASH.equals(keywordToCompare, true)  || MenuResidentActivity.PETTY_CASH.contains(keyword, true)){
                return MenuResidentActivity.PETTY_CASH
            }
            else if( "Discharge Check List".equals(keywordToCompare, true)  || "Discharge Check List".contains(keyword, true)){
                return "Discharge Check List"
            }
            else if( "Discharge Case".equals(keywordToCompare, true)  || "Discharge Case".contains(keyword, true)){
                return "Discharge Case"
            }
            else if( "Final Wishes".equals(keywordToCompare, true)  || "Final Wishes".contains(keyword, true)
                ||  "Body Donation".equals(keywordToCompare, true) || "Body Donation".contains(keyword, true)
                ||  "Funeral".equals(keywordToCompare, true) || "Funeral".contains(keyword, true)
                ||  "After Funeral".equals(keywordToCompare, true) || "After Funeral".contains(keyword, true)
                ||  "Will".equals(keywordToCompare, true) || "Will".contains(keyword, true)
                ||  "Special Request".equals(keywordToCompare, true) || "Special Request".contains(keyword, true)  ){
                // Six texts return Final Wishes, and short words inside any of them match too,
                // such as "will", "funeral" or "request".
                return "Final Wishes"
            }
            else if( "Health & Safety".equals(keywordToCompare, true)  || "Health & Safety".contains(keyword, true)){
                return "Health & Safety"
            }
            else if( "Incident Report".equals(keywordToCompare, true)  || "Incident Report".contains(keyword, true)){
                return "Incident Report"
            }
            else if( "Incident Report 2".equals(keywordToCompare, true)  || "Incident Report 2".contains(keyword, true)){
                return "Incident Report 2"
            }
            else if( "Laundry".equals(keywordToCompare, true)  || "Laundry".contains(keyword, true)){
                return "Laundry"
            }
            else if( "Medication".equals(keywordToCompare, true)  || "Medication".contains(keyword, true)
                ||  "Medication Summary".equals(keywordToCompare, true)  || "Medication Summary".contains(keyword, true)
                ||  "Doctor's Note".contains(keyword, true)
                ||  "Doctor".contains(keyword, true)
                ||  "Administer".contains(keyword, true)
                ||  "Consumption".contains(keyword, true)
                ||  "Receive Balance".contains(keyword, true)
                ||  "Medication Summary".contains(keyword, true)
                ||  "Medication History".contains(keyword, true)){
                // The extra texts in this branch match by containment only. "history" is inside
                // "Medication History", so it opens Medication unless an earlier branch took it,
                // and it never reaches Medical History or Life History further down.
                return "Medication"
            }
            else if( "Events".equals(keywordToCompare, true)  || "Events".contains(keyword, true)){
                return "Events"
            }
            else if( "Meals".equals(keywordToCompare, true)  || "Meals".contains(keyword, true)){
                return "Meals"
            }
            else if( "Shower".equals(keywordToCompare, true)  || "Shower".contains(keyword, true)){
                return "Shower"
            }
            else if( "Food Chart".equals(keywordToCompare, true)  || "Food Chart".contains(keyword, true)){
                return "Food Chart"
            }
            else if( "Calendar".equals(keywordToCompare, true)  || "Calendar".contains(keyword, true)){
                return "Calendar"
            }
            else if( "Alerts".equals(keywordToCompare, true)  || "Alerts".contains(keyword, true)){
                return "Alerts"
            }
            else if( "Contact Details".contains(keyword, true)){
                // Words inside "Contact Details" return the MenuResidentActivity constant instead
                // of a literal label.
                return MenuResidentActivity.RESIDENT_CONTACT_DETAILS
            }
            else if( "Photo".contains(keyword, true)
                ||  "Photo Gallery".contains(keyword, true)
                ||  "Video".contains(keyword, true)
                ||  "Video Gallery".contains(keyword, true)
                ||  "Medical History".contains(keyword, true)
                ||  "Documents".contains(keyword, true)
                ||  "Life History".contains(keyword, true)
                ||  "Bio Data".contains(keyword, true)
                ||  "Preferences".contains(keyword, true)
                ||  "Personal Caterings".contains(keyword, true)  ){
                // Ten resident-detail texts return this single label, so "photo", "video",
                // "documents" or "preferences" all lead to the same menu item.
                return "TABL_R_RESIDENTSDETAIL_PREFERENCES"
            }
            else if( "To Do List".equals(keywordToCompare, true)  || "To Do List".contains(keyword, true)){
                return "To Do List"
            }
            else if( "Vital Signs+".equals(keywordToCompare, true)  || "Vital Signs+".contains(keyword, true)){
                return "Vital Signs+"
            }
            else if( "Wound / Pain".equals(keywordToCompare, true)  || "Wound / Pain".contains(keyword, true)
                  ||  "Repositioning".contains(keyword, true)
                  ||  "Turning".contains(keyword, true)
                  ||  "Skin Bundle".contains(keyword, true)
                   || "Wound management".contains(keyword, true) ){
                return "Wound / Pain"
            }
            else if( "Mental Capacity Assessment Form 1".equals(keywordToCompare, true)  || "Mental Capacity Assessment Form 1".contains(keyword, true)  ){
                // "mental capacity" stops here, at Form 1, because it is also contained in the
                // Form 2 label checked later.
                return "Mental Capacity Assessment Form 1"
            }
            else if( "Fluid Balance".equals(keywordToCompare, true)  || "Fluid Balance".contains(keyword, true)  ){
                return "Fluid Balance"
            }
            else if( "Daily Life Activity".equals(keywordToCompare, true)  || "Daily Life Activity".contains(keyword, true)  ){
                return "Daily Life Activity"
            }
            else if( "SALT Assessment".equals(keywordToCompare, true)  || "SALT Assessment".contains(keyword, true)  ){
                return "SALT Assessment"
            }
            else if( "Fall Risk Assessment (Basic)".equals(keywordToCompare, true)  || "Fall Risk Assessment (Basic)".contains(keyword, true)  ){
                // "fall risk" opens the Basic form, because the Detail form is checked after it.
                return "Fall Risk Assessment (Basic)"
            }
            else if( "Fall Risk Assessment (Detail)".equals(keywordToCompare, true)  || "Fall Risk Assessment (Detail)".contains(keyword, true)  ){
                return "Fall Risk Assessment (Detail)"
            }
            else if( "Personal Care Activity".equals(keywordToCompare, true)  || "Personal Care Activity".contains(keyword, true)  ){
                return "Personal Care Activity"
            }
            else if( "Seizure Chart".equals(keywordToCompare, true)  || "Seizure Chart".contains(keyword, true)  ){
                return "Seizure Chart"
            }
            else if( "Modified Barthel Index (MBI)".equals(keywordToCompare, true)  || "Modified Barthel Index (MBI)".contains(keyword, true)  ){
                return "Modified Barthel Index (MBI)"
            }
            else if( "Deprivation Of Liberty Safeguards".equals(keywordToCompare, true)  || "Deprivation Of Liberty Safeguards".contains(keyword, true)  ){
                return "Deprivation Of Liberty Safeguards"
            }
            else if( "Eating And Drinking".equals(keywordToCompare, true)  || "Eating And Drinking".contains(keyword, true)  ){
                return "Eating And Drinking"
            }
            else if( "Personal Belongings".equals(keywordToCompare, true)  || "Personal Belongings".contains(keyword, true)  ){
                return "Personal Belongings"
            }
            else if( "Sheehan Disability Scale".equals(keywordToCompare, true)  || "Sheehan Disability Scale".contains(keyword, true)  ){
                return "Sheehan Disability Scale"
            }
            else if( "Risk Assessment for Choking".equals(keywordToCompare, true)  || "Risk Assessment for Choking".contains(keyword, true)  ){
                return "Risk Assessment for Choking"
            }
            else if( "General Risk Assessment".equals(keywordToCompare, true)  || "General Risk Assessment".contains(keyword, true)  ){
                // "general risk" or "general risk assessment" stops here and never reaches General
                // Risk Assessment 2.
                return "General Risk Assessment"
            }
            else if( "Pre-Admission Assessment Form".equals(keywordToCompare, true)  || "Pre-Admission Assessment Form".contains(keyword, true)  ){
                return "Pre-Admission Assessment Form"
            }
            else if( "Key Risks and Care Summary".equals(keywordToCompare, true)  || "Key Risks and Care Summary".contains(keyword, true)  ){
                return "Key Risks and Care Summary"
            }
            else if( "Daily Occurrences".equals(keywordToCompare, true)  || "Daily Occurrences".contains(keyword, true)  ){
                return "Daily Occurrences"
            }
            else if( "Suicide Assessment".equals(keywordToCompare, true)  || "Suicide Assessment".contains(keyword, true)  ){
                return "Suicide Assessment"
            }
            else if( "General Risk Assessment 2".equals(keywordToCompare, true)  || "General Risk Assessment 2".contains(keyword, true)  ){
                return "General Risk Assessment 2"
            }
            else if( "Mental Capacity Assessment Form 2".equals(keywordToCompare, true)  || "Mental Capacity Assessment Form 2".contains(keyword, true)  ){
                return "Mental Capacity Assessment Form 2"
            }
            else if( "Health Care Support Plan".equals(keywordToCompare, true)  || "Health Care Support Plan".contains(keyword, true)  ){
                return "Health Care Support Plan"
            }
            else if( "Life Story".equals(keywordToCompare, true)  || "Life Story".contains(keyword, true)  ){
                return "Life Story"
            }
            else if( "Global Assessment Functioning".equals(keywordToCompare, true)
                 || "GAF".equals(keywordToCompare, true)  || "Global Assessment Functioning".contains(keyword, true) ){
                // "GAF" matches only by equality, ignoring case, because the full label does not
                // contain those letters in a row.
                return "Global Assessment Functioning"
            }
            else if( "Suicide Assessment".equals(keywordToCompare, true)  || "Suicide Assessment".contains(keyword, true)
                    || "Suicide Assessment".equals(keywordToCompare, true)  || "Suicide Assessment".contains(keyword, true)
                    || "Suicide Assessment".equals(keywordToCompare, true)  || "Suicide Assessment".contains(keyword, true)
                    || "Suicide Assessment".equals(keywordToCompare, true)  || "Suicide Assessment".contains(keyword, true)
            ){
                return "Suicide Assessment"
            }


        }

        // Reached when no label contains the keyword, so the resident's Dashboard is the fallback
        // target.
        return moduleName;

    }


}
