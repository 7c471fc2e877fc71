/*
 * Holds fixed string codes for wound side, foot and size unit plus one numeric id constant, and
 * finds a MasterLookup in a list by its id.
 */
package com.garvotia.hopes.cura.view.bodymap;

import com.garvotia.cura.hopes.db.entity.MasterLookup;

import java.util.ArrayList;

public class BodyMapDataHelper {
    public final static String WOUNDPORTIONFRONT = "Y";
    public final static String WOUNDPORTIONBACK = "N";
    public final static String WOUNDPORTIONLEFT = "L";
    public final static String WOUNDPORTIONRIGHT = "R";
    public final static String WOUNDPORTIONLEFTFOOT = "LF";
    public final static String WOUNDPORTIONRIGHTFOOT = "RF";

    public final static String SIZEOFWOUNDUNITCM = "cm";
    public final static String SIZEOFWOUNDUNITMM = "mm";

    public static final int WOUNDORINGINOTHERSID = 999999;

    /**
     * Scans the whole list without stopping early, so if several entries share the id the last one
     * is returned; a null list or no match gives null.
     */
    public static MasterLookup getMasterLookup(ArrayList<MasterLookup> masterLookupList, int masterLookupId) {
        MasterLookup retval = null;

        if (masterLookupList != null) {
            for (MasterLookup masterLookup : masterLookupList) {
                if (masterLookup.getMasterLookupID() == masterLookupId) {
                    retval = masterLookup;
                }
            }
        }

        return retval;
    }
}
