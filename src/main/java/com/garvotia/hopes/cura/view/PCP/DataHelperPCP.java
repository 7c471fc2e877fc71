/*
 * Turns the master lookup rows coded "PCP_CATEGORY" into spinner items for choosing a care-plan
 * category. Each item is labelled with the lookup name, valued with its ID as a string and tagged
 * with the "ML" code, and the list is sorted by name.
 */
package com.garvotia.hopes.cura.view.PCP;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;

import java.util.ArrayList;
import java.util.Collections;

public class DataHelperPCP {

    public static class getPCPType
    {
        public static final String PCPCATEGORYLIST_MASTERLOOKUP = "ML";

        public static ArrayList<SpinnerTextValueData> getCarePlanCategoryList()
        {
            ArrayList<SpinnerTextValueData> arrItems = new ArrayList<SpinnerTextValueData>();

            // Any exception while loading or converting stops the loop. The items collected so far
            // are still sorted and returned, so a failure yields a short or empty list rather than
            // an error.
            try
            {
                ArrayList<MasterLookup> arrMasterLookups = new MasterLookupSQLiteHelper(MobiApplication.getAppContext()).getMasterLookupByCode("PCP_CATEGORY");
                for (MasterLookup mst : arrMasterLookups)
                {
                    SpinnerTextValueData spinItem = new SpinnerTextValueData(
                            mst.getMasterLookupName()
                            , CommonFunctions.convertToString(mst.getMasterLookupID())
                    );
                    spinItem.code = PCPCATEGORYLIST_MASTERLOOKUP;
                    arrItems.add(spinItem);
                }
            }
            catch (Exception ex){
            }
            Collections.sort(arrItems, new SortHelper.SimpleTextCompareByName());
            return arrItems;
        }
    }


}
