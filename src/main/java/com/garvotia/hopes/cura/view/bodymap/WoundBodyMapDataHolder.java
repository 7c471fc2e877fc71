/*
 * Holds the body map assessment list and filters it by body map id, either over the stored list or
 * over a list passed to the static method.
 */
package com.garvotia.hopes.cura.view.bodymap;

import com.garvotia.hopes.cura.model.request.SDMBodyMap.BodyMapDocumentDC;
import com.garvotia.hopes.cura.model.request.SDMBodyMap.BodyMapGetDC;
import com.garvotia.hopes.cura.model.request.SDMBodyMap.BodyMapResultGetDC;

import java.util.ArrayList;

public class WoundBodyMapDataHolder {

    public ArrayList<BodyMapGetDC> AssessmentList;

    public BodyMapResultGetDC data;

    public ArrayList<BodyMapDocumentDC> DocumentsList;

    /**
     * A null argument leaves the previous list in place; a non-null list is kept by reference, not
     * copied.
     */
    public void initContainer(ArrayList<BodyMapGetDC> dc){
        if (dc != null) {
            AssessmentList = dc;
        }

    }

    /**
     * Returns a new list in stored order, empty when nothing is stored or nothing matches.
     */
    public ArrayList<BodyMapGetDC> fetchAllAssessments(int bodyMapId){

        ArrayList<BodyMapGetDC> fetchedList = new ArrayList<BodyMapGetDC>();
        if (AssessmentList != null) {
            for (int indx = 0; indx < AssessmentList.size(); indx++) {
                BodyMapGetDC item = AssessmentList.get(indx);
                if (item.PatientBodyMapID == bodyMapId) {
                    fetchedList.add(item);
                }
            }
        }
        return fetchedList;
    }

    /**
     * Unlike the instance method, this returns null for a null input list; otherwise it returns a
     * new, possibly empty, list.
     */
    public static ArrayList<BodyMapGetDC> getDataByDressingChartID(ArrayList<BodyMapGetDC> arl,int BodyMapId) {
        if (arl == null) {
            return null;
        }
        ArrayList<BodyMapGetDC> fetchedList = new ArrayList<BodyMapGetDC>();

        for (BodyMapGetDC assmnt : arl) {
            if (assmnt.PatientBodyMapID == BodyMapId) {
                fetchedList.add(assmnt);
            }
        }

        return fetchedList;
    }



}
