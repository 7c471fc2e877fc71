/*
 * Serializable holder for one wound dressing response, keeping its assessments, care plans,
 * documents and doctor notes and filtering them by dressing chart id, wound portion, active state
 * or latest flag. initContainer must run first; until then every query returns an empty list or
 * null. The lists are held by reference, and the fetch methods return new lists whose elements are
 * shared, so changes made to an element show in the holder too. Before either read of
 * clientIsLastRecord, processForFinalAssessment recomputes that flag from IsTheLatestAssessment.
 */
package com.garvotia.hopes.cura.view.bodymap;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMDoctorNotes.DataContractDoctorNotes;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.WoundDressingAssessmentDC;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.WoundDressingCarePlanDC;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.WoundDressingDC;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.WoundDressingDocumentDC;

import java.io.Serializable;
import java.util.ArrayList;

public class WoundDressingDataHolder implements Serializable{

    /**
     * ArrayList serializes its elements, so the holder can be serialized only if these element
     * classes are serializable.
     */
    private ArrayList<WoundDressingAssessmentDC> allAssessmentList;
    private ArrayList<WoundDressingCarePlanDC> allCarePlanList;
    private ArrayList<WoundDressingDocumentDC>  allDocumentList;
    private ArrayList<DataContractDoctorNotes> allDoctorNotes;

    /**
     * A null dc leaves all four lists unchanged; a non-null dc replaces all four, setting a list
     * to null if dc's field is null.
     */
    public void initContainer(WoundDressingDC dc){
        if(dc!=null) {
            allAssessmentList = dc.AssessmentList;
            allCarePlanList = dc.CarePlanList;
            allDocumentList = dc.DocumentList;
            allDoctorNotes=dc.DoctorNotes;
        }
    }

    /**
     * Refreshes the flags, then keeps items that are both active and latest; for example, with A
     * active and latest, B active but not latest, and C inactive but latest, only A is returned.
     */
    public ArrayList<WoundDressingAssessmentDC> fetchAllLatestAssessments(){
        processForFinalAssessment();

        ArrayList<WoundDressingAssessmentDC> fetchedList = new ArrayList<WoundDressingAssessmentDC>();
        if (allAssessmentList != null) {
            for (int indx = 0; indx < allAssessmentList.size(); indx++) {
                WoundDressingAssessmentDC item = allAssessmentList.get(indx);
                if (CommonFunctions.isTrue(item.IsActive)) {
                    if (item.clientIsLastRecord) {
                        fetchedList.add(item);
                    }
                }
            }
        }
        return fetchedList;
    }

    /**
     * Matches on chart id alone, so inactive and older assessments are included and no flag
     * refresh is needed.
     */
    public ArrayList<WoundDressingAssessmentDC> fetchAllAssessments(int dressingChartId){

        ArrayList<WoundDressingAssessmentDC> fetchedList = new ArrayList<WoundDressingAssessmentDC>();
        if (allAssessmentList != null) {
            for (int indx = 0; indx < allAssessmentList.size(); indx++) {
                WoundDressingAssessmentDC item = allAssessmentList.get(indx);
                if (item.DressingChartID == dressingChartId) {
                    fetchedList.add(item);
                }
            }
        }
        return fetchedList;
    }

    /**
     * The stored portion is converted with convertToString and trimmed before comparison, so " LF
     * " matches "LF"; inactive records are skipped only when excludeInactiveRecords is true.
     */
    public ArrayList<WoundDressingAssessmentDC> fetchAllAssessments(String woundPortion, boolean excludeInactiveRecords){

        ArrayList<WoundDressingAssessmentDC> fetchedList = new ArrayList<WoundDressingAssessmentDC>();
        if (allAssessmentList != null) {
            for (int indx = 0; indx < allAssessmentList.size(); indx++) {
                WoundDressingAssessmentDC item = allAssessmentList.get(indx);
                String itemPortion = CommonFunctions.convertToString(item.WoundPortion).trim();
                if (excludeInactiveRecords){
                    if (CommonFunctions.isTrue(item.IsActive)==false){
                        continue;
                    }
                }
                if (CommonFunctions.ifStringsSame(itemPortion,woundPortion)) {
                    fetchedList.add(item);
                }
            }
        }
        return fetchedList;
    }

    /**
     * contains is called for each stored document, so the id list must not be null once any
     * document is held.
     */
    public ArrayList<WoundDressingDocumentDC> fetchAllDocuments(ArrayList<Integer> dressingChartIds){
        ArrayList<WoundDressingDocumentDC> fetchedList = new ArrayList<WoundDressingDocumentDC>();
        if (allDocumentList != null) {
            for (int indx = 0; indx < allDocumentList.size(); indx++) {
                WoundDressingDocumentDC item = allDocumentList.get(indx);
                if (dressingChartIds.contains(item.DressingChartID)) {
                    fetchedList.add(item);
                }
            }
        }
        return fetchedList;
    }

    /**
     * Same filter as the list version, but for a single chart id.
     */
    public ArrayList<WoundDressingDocumentDC> fetchAllDocuments(int dressingChartId) {
        ArrayList<WoundDressingDocumentDC> fetchedList = new ArrayList<WoundDressingDocumentDC>();
        if (allDocumentList != null) {
            for (int indx = 0; indx < allDocumentList.size(); indx++) {
                WoundDressingDocumentDC item = allDocumentList.get(indx);
                if (item.DressingChartID == dressingChartId) {
                    fetchedList.add(item);
                }
            }
        }
        return fetchedList;
    }


    /**
     * Refreshes the flags and returns the first assessment for the chart flagged as latest; if
     * several are flagged, the earliest in the list wins, and null means none is flagged.
     */
    public WoundDressingAssessmentDC getLastAssessmentRecord(int dressingChartId) {
        processForFinalAssessment();
        if (allAssessmentList != null) {
            for (int indx = 0; indx < allAssessmentList.size(); indx++) {
                WoundDressingAssessmentDC item = allAssessmentList.get(indx);
                if (item.DressingChartID == dressingChartId) {
                    if (item.clientIsLastRecord) {
                        return item;
                    }
                }
            }
        }
        return null;

    }
    /**
     * Returns the first care plan for the chart, or null when there is none or no list is held.
     */
    public WoundDressingCarePlanDC getCarePlanRecord(int dressingChartId) {
        if (allCarePlanList != null) {
            for (int indx = 0; indx < allCarePlanList.size(); indx++) {
                WoundDressingCarePlanDC item = allCarePlanList.get(indx);
                if(item.DressingChartID==dressingChartId){
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Copies the server's latest flag into clientIsLastRecord for every assessment, overwriting
     * any value set elsewhere; it runs on each call so later changes to IsTheLatestAssessment are
     * picked up.
     */
    private void processForFinalAssessment() {
        if(allAssessmentList==null){
            return;
        }
        for(int i=0; i<allAssessmentList.size(); i++){
            WoundDressingAssessmentDC item = allAssessmentList.get(i);
            if (CommonFunctions.isTrue(item.IsTheLatestAssessment)){
                item.clientIsLastRecord = true;
            } else {
                item.clientIsLastRecord = false;
            }
        }
    }


    /**
     * Matches notes by RelatedRecordID against the chart id and returns an empty list, never null,
     * when no notes are held.
     */
    public ArrayList<DataContractDoctorNotes> getDoctorNotes(int dressingChartId) {
        ArrayList<DataContractDoctorNotes> fetchedList = new ArrayList<DataContractDoctorNotes>();
        if (allDoctorNotes == null) {
            return fetchedList;
        }
        for (int indx = 0; indx < allDoctorNotes.size(); indx++) {
            DataContractDoctorNotes item = allDoctorNotes.get(indx);
            if (item.RelatedRecordID == dressingChartId) {
                fetchedList.add(item);
            }
        }
        return fetchedList;
    }

}
