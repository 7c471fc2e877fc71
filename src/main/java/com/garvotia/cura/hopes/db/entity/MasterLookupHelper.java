/*
 * Builds a MasterLookup from ID, name, code and order number in one call.
 */
package com.garvotia.cura.hopes.db.entity;

public class MasterLookupHelper
{
    /**
     * Category, color and rating stay null or zero, and the order number goes straight into its
     * public field.
     */
    public static MasterLookup getMasterLookup(int masterLookupID, String masterLookupName, String masterLookupCode, int masterLookupOrderNo)
    {
        MasterLookup ml = new MasterLookup();
        ml.setMasterLookupID(masterLookupID);
        ml.setMasterLookupName(masterLookupName);
        ml.setMasterLookupCode(masterLookupCode);
        ml.MasterLookupOrderNo = masterLookupOrderNo;
        return ml;
    }
}
