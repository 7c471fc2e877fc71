/*
 * Holds the code values shared by the wound dressing and body map screens, plus static lookups
 * over assessment lists by unique identifier, dressing chart id or body map id. Each lookup
 * returns null when given a null list.
 */
package com.garvotia.hopes.cura.view.bodymap;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMBodyMap.BodyMapGetDC;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.WoundDressingAssessmentDC;

import java.util.ArrayList;

public class WoundDressingDataHelper {

    public static final int WOUNDORINGINOTHERSID = 999999;

    // F - Frequency
    public static final String WOUNDDRESSINGCAREPLAN_REPEATMODE_FREQUENCY = "F";
    public static final String WOUNDDRESSINGCAREPLAN_REPEATMODE_HOUR = "H";

    /**
     * Care plan codes marking a dressing as planned or unplanned.
     */
    public static final String WOUNDDRESSINGCAREPLAN_PLANNED = "P";
    public static final String WOUNDDRESSINGCAREPLAN_UNPLANNED= "U";

    /**
     * Front and back are coded "Y" and "N"; the _FRONT and _BACK names below hold the same values,
     * so either name matches the same records.
     */
    public static final String WOUNDPORTIONFRONT = "Y";
    public static final String WOUNDPORTIONBACK = "N";
    public static final String WOUNDPORTIONFRONT_FRONT = "Y"; // same as WOUNDPORTIONFRONT
	public static final String WOUNDPORTIONBACK_BACK = "N";	 // same as WOUNDPORTIONBACK
    
    /**
     * "H" is also the hour repeat mode code, so a comparison must know which field it reads.
     */
    public static final String WOUNDPORTIONLEFT = "L";
    public static final String WOUNDPORTIONRIGHT = "R";
    public static final String WOUNDPORTIONLEFTFOOT = "LF";
    public static final String WOUNDPORTIONRIGHTFOOT = "RF";
    public static final String WOUNDPORTION_RIGHT_HAND = "RH";
    public static final String WOUNDPORTION_LEFT_HAND = "LH";
    public static final String WOUNDPORTION_HEAD = "H";
    public static final String WOUNDPORTION_FINGER = "FR";

    /**
     * Codes that tell image, audio and video documents apart.
     */
    public static final String DOCUMENTTYPE_IMAGE = "Pic";
    public static final String DOCUMENTTYPE_AUDIO = "Aud";
    public static final String DOCUMENTTYPE_VIDEO = "Vid";

    public static final String SIZEOFWOUNDUNITMM = "mm";
    public static final String SIZEOFWOUNDUNITCM = "cm";

    /**
     * Returns the first assessment whose identifier matches by ifStringsSame, or null when none
     * does.
     */
    public static WoundDressingAssessmentDC getDataByUniqueIdentifier(ArrayList<WoundDressingAssessmentDC> arl, String uniqueId) {
        if (arl == null) {
            return null;
        }
        for (WoundDressingAssessmentDC assmnt : arl) {
            if(CommonFunctions.ifStringsSame(assmnt.UniqueRecordIdentifier,uniqueId)){
                return assmnt;
            }
        }
        return null;
    }

    /**
     * Keeps the input order and returns an empty list when no assessment has the chart id.
     */
    public static ArrayList<WoundDressingAssessmentDC> getDataByDressingChartID(ArrayList<WoundDressingAssessmentDC> arl,int dressingChartId) {
        if (arl == null) {
            return null;
        }
        ArrayList<WoundDressingAssessmentDC> fetchedList = new ArrayList<WoundDressingAssessmentDC>();

        for (WoundDressingAssessmentDC assmnt : arl) {
            if (assmnt.DressingChartID == dressingChartId) {
                fetchedList.add(assmnt);
            }
        }

        return fetchedList;
    }

    /**
     * Returns the first entry whose PatientBodyMapID matches by ifStringsSame, or null when none
     * does.
     */
    public static BodyMapGetDC getDataByUniqueIdentifierBodyMap(ArrayList<BodyMapGetDC> arl, String uniqueRecordIdentifier) {
        if (arl == null) {
            return null;
        }
        for (BodyMapGetDC assmnt : arl) {
            if(CommonFunctions.ifStringsSame(assmnt.PatientBodyMapID,uniqueRecordIdentifier)){
                return assmnt;
            }
        }
        return null;
    }

}
