/*
 * Keeps the lists handed over in a cognitively-impaired pain container and answers queries over
 * them. initContainer must be called first, since until then the lists are null and queries return
 * empty lists or null. fetchAllLatestAssessments and getLastAssessmentRecord first recompute each
 * assessment's clientIsLastRecord from IsTheLatestAssessment, changing the stored objects
 * themselves. Unlike the intact holder, notes and assessments are not filtered by category, id or
 * active state.
 */
package com.garvotia.hopes.cura.view.bodymap;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMDoctorNotes.DataContractDoctorNotes;
import com.garvotia.hopes.cura.model.request.SDMVitalSign.VitalSignData;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.CognitivelyImpairedPainDC;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.ImpairedPainAssessmentDC;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.ImpairedPainAssessmentLookupHeaderDC;

import java.util.ArrayList;

public class DataHolderCognitivelyImpaired {
    private ArrayList<ImpairedPainAssessmentLookupHeaderDC> assessmentMasterLookupList = null;
    private ArrayList<ImpairedPainAssessmentDC> allAssessmentList = null;
    private ArrayList<DataContractDoctorNotes> allDoctorNotes = null;

    private VitalSignData latestVitalSign = null;

    /**
     * A null container leaves the current lists unchanged.
     */
    public void initContainer(CognitivelyImpairedPainDC container) {
        if(container != null) {
            assessmentMasterLookupList = container.AssessmentMasterLookupList;
            allAssessmentList = container.AssessmentList;
            latestVitalSign = container.LatestVitalSignReading;
            allDoctorNotes = container.DoctorNotes;
        }
    }

    /**
     * Copies every stored note into a new list, so callers can change the result without touching
     * the stored notes.
     */
    public ArrayList<DataContractDoctorNotes> getDoctorNotes(){
        ArrayList<DataContractDoctorNotes> lstNotes = new ArrayList<DataContractDoctorNotes>();
        if(allDoctorNotes == null) return lstNotes;

        for (DataContractDoctorNotes currNote : allDoctorNotes) {
                lstNotes.add(currNote);
        }
        return lstNotes;
    }

    /**
     * Returns the stored list itself, or null before initContainer has set one.
     */
    public ArrayList<ImpairedPainAssessmentLookupHeaderDC> getAssessmentMasterLookupList(){
        if(assessmentMasterLookupList == null) return null;

        return assessmentMasterLookupList;
    }

    /**
     * Keeps every assessment flagged as latest after the flags are refreshed, active or not.
     */
    public ArrayList<ImpairedPainAssessmentDC> fetchAllLatestAssessments(){
        processForFinalAssessment();

        ArrayList<ImpairedPainAssessmentDC> lst = new ArrayList<ImpairedPainAssessmentDC>();

        if(allAssessmentList != null) {
            for (ImpairedPainAssessmentDC currData : allAssessmentList) {

                if(!currData.clientIsLastRecord) continue;

                lst.add(currData);
            }
        }

        return lst;
    }

    /**
     * Returns the stored list itself, which is null before initContainer and shares its elements
     * with the holder.
     */
    public ArrayList<ImpairedPainAssessmentDC> fetchAllAssessments(){
        return allAssessmentList;
    }


    public VitalSignData getLatestVitalSign(){
        return this.latestVitalSign;
    }

    /**
     * Returns the first assessment in list order flagged as latest, or null when the list is null
     * or none is flagged.
     */
    public ImpairedPainAssessmentDC getLastAssessmentRecord() {
        processForFinalAssessment();


        if(allAssessmentList != null) {
            for (ImpairedPainAssessmentDC currData : allAssessmentList) {
                    if (currData.clientIsLastRecord) {
                        return currData;
                    }
            }
        }

        return null;
    }

    // Flags each assessment as the last record when the server marks it as the latest.
    private void processForFinalAssessment() {

        if(allAssessmentList == null) return;

        // Every entry is rewritten, so a flag left from an earlier pass is cleared when
        // IsTheLatestAssessment is no longer true.
        for(int i=0; i < allAssessmentList.size(); i++) {
            ImpairedPainAssessmentDC currAssessment = allAssessmentList.get(i);

            if (CommonFunctions.isTrue(currAssessment.IsTheLatestAssessment)) {
                currAssessment.clientIsLastRecord = true;
            }
            else {
                currAssessment.clientIsLastRecord = false;
            }

        }

        return;
    }

}
