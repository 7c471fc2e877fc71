/*
 * Supplies one pager page per entry in readingNames, in list order, all for the same refNo. The
 * combined systolic-and-diastolic name gets a VitalSignsItemSystolicAndDiastolic page and every
 * other name a VitalSignsItem. Being a FragmentStatePagerAdapter, it can destroy and recreate
 * pages, which then rebuild from their arguments.
 */
package com.garvotia.hopes.cura.view.roundsObservation.right.vitalsigns;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class VitalSignsPagerAdapter extends FragmentStatePagerAdapter {
    String refNo;
    ArrayList<String> readingNames = new ArrayList<>();
    public VitalSignsPagerAdapter(@NonNull FragmentManager fm, String refNo, ArrayList<String> readingNames) {
        super(fm);
        this.refNo = refNo;
        this.readingNames = readingNames;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        String readingName = readingNames.get(position);
        // The name is matched ignoring case, whereas VitalSignsItem compares its reading names
        // case-sensitively.
        if("SystolicBPAndDiastolicBP".equalsIgnoreCase(readingName)){
            return VitalSignsItemSystolicAndDiastolic.getInstance(refNo, readingName);
        }
        return VitalSignsItem.getInstance(refNo, readingName);
    }

    @Override
    public int getCount() {
        return readingNames.size();
    }
}
