/*
 * Supplies one pager page per Calendar in the given list, each a timeline fragment for that day
 * and the same resident.
 */
package com.garvotia.cura.common.view.timelineview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garvotia.hopes.cura.model.common.PatientProfile;

import java.util.ArrayList;
import java.util.Calendar;

public class MyTimeLinePagerAdapter extends FragmentPagerAdapter {

    /**
     * Stored as passed, so getCount and getItem read the caller's list.
     */
    ArrayList<Calendar> days;
    PatientProfile theResident;

    public MyTimeLinePagerAdapter(FragmentManager fm, ArrayList<Calendar> days, PatientProfile theResident) {
        super(fm);

        this.days = days;
        this.theResident = theResident;
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes straight into days, and getCount returns days.size(), so positions stay
        // in range.
        Calendar day = days.get(position);

        return TimeLineContentItemFragment.getInstance(day, theResident);
    }

    @Override
    public int getCount() {
        return days.size();
    }

}
