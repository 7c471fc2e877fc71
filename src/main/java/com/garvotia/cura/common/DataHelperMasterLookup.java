package com.garvotia.cura.common;

import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;

import java.util.ArrayList;

/**
 * Reads the local master lookup table (downloaded from the server) for spinners.
 */
public class DataHelperMasterLookup {

    /**
     * The entries of one lookup category: text the name, value the MasterLookupID, code the
     * MasterLookupCode.
     */
    public static ArrayList<SpinnerTextValueData> getMasterLookupInSpinnerTextValue(String categoryCode) {
        MasterLookupSQLiteHelper helper = new MasterLookupSQLiteHelper(MobiApplication.getAppContext());
        ArrayList<MasterLookup> lookups = helper.getMasterLookupByCode(categoryCode);
        return new HelperClassConvert().getSpinnerTextValue(lookups);
    }
}
