package com.garvotia.cura.common;

import android.content.Context;

import com.garvotia.cura.hopes.db.entity.MasterLookup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fixed option lists for spinners that do not come from the server's lookup table. The texts of
 * the recurrence lists are the words RecurrenceHelper matches on (including its "Febraury"), so
 * they must stay as they are.
 */
public class DataModal {

    private static final String[] MONTH_NAMES = {"January", "Febraury", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    // region Recurrence

    public static List<String> getListRepeatEvery() {
        return new ArrayList<>(Arrays.asList("First", "Second", "Third", "Fourth", "Last"));
    }

    public static List<String> getListRepeatDayName() {
        return new ArrayList<>(Arrays.asList("Day", "Weekday", "Weekend day", "Sunday", "Monday",
                "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"));
    }

    public static List<String> getListMonthName() {
        return new ArrayList<>(Arrays.asList(MONTH_NAMES));
    }

    /**
     * The first entry means "no exclusion"; the screens hide the days field for position 0.
     */
    public static List<String> getListRecurringExcldueOption() {
        return new ArrayList<>(Arrays.asList("None", "Just Ignore", "Bring Forward", "Delay"));
    }

    public static ArrayList<SpinnerTextValueData> getRecurrenceHourlyRepeat() {
        ArrayList<String> texts = new ArrayList<>();
        texts.add("Every 1 Hour");
        for (int hour = 2; hour <= 12; hour++) {
            texts.add("Every " + hour + " Hours");
        }
        return CommonFunctions.getTextValueObject(texts);
    }

    /**
     * Times of day in half-hour steps, "00:00" to "23:30".
     */
    public static List<String> getListTime() {
        ArrayList<String> times = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            times.add(String.format("%02d:00", hour));
            times.add(String.format("%02d:30", hour));
        }
        return times;
    }

    // endregion

    // region Transport and tasks

    public static ArrayList<SpinnerTextValueData> getPriority() {
        return CommonFunctions.getTextValueObject(Arrays.asList("High", "Medium", "Low"));
    }

    public static ArrayList<SpinnerTextValueData> getTransportMode() {
        return CommonFunctions.getTextValueObject(Arrays.asList("Car", "Van", "Wheelchair Van", "Ambulance", "Taxi", "Public Transport", "Others"));
    }

    /**
     * "Others" is the booking for someone who is not a resident; every other value books for a
     * resident.
     */
    public static ArrayList<SpinnerTextValueData> getTransportBookingType() {
        return CommonFunctions.getTextValueObject(Arrays.asList("Resident", "Others"));
    }

    public static ArrayList<SpinnerTextValueData> getTransportLocation() {
        return CommonFunctions.getTextValueObject(Arrays.asList("Home", "Hospital", "Clinic", "GP Surgery", "Dentist", "Optician", "Pharmacy", "Others"));
    }

    public static ArrayList<String> getTransportEquipment() {
        return new ArrayList<>(Arrays.asList("Wheelchair", "Walking Frame", "Stretcher", "Oxygen", "Hoist"));
    }

    // endregion

    // region Complaints

    public static ArrayList<SpinnerTextValueData> getSpinnerComplaintFeedbackCategory(Context context) {
        return CommonFunctions.getTextValueObject(Arrays.asList("Complaint", "Feedback", "Compliment"));
    }

    /**
     * The values are the ones the reviewer and escalator screens compare with.
     */
    public static ArrayList<SpinnerTextValueData> getSpinnerComplaintClosureType(Context context) {
        return CommonFunctions.getTextValueObject(Arrays.asList("Closure with Followup", "Closure without Followup"));
    }

    // endregion

    // region Master lookup lists

    public static MasterLookup getMasterLookup(int id, String name, String code) {
        MasterLookup masterLookup = new MasterLookup();
        masterLookup.setMasterLookupID(id);
        masterLookup.setMasterLookupName(name);
        masterLookup.setMasterLookupCode(code);
        return masterLookup;
    }

    /**
     * Years from fromYear to toYear; the ID and the name are the year. latestFirst puts toYear
     * first.
     */
    public static ArrayList<MasterLookup> getYearListMasterLookup(int fromYear, int toYear, boolean latestFirst) {
        ArrayList<MasterLookup> list = new ArrayList<>();
        for (int year = fromYear; year <= toYear; year++) {
            MasterLookup item = getMasterLookup(year, String.valueOf(year), String.valueOf(year));
            if (latestFirst)
                list.add(0, item);
            else
                list.add(item);
        }
        return list;
    }

    /**
     * Months with IDs 1 (January) to 12.
     */
    public static ArrayList<MasterLookup> getMonthNameListMasterLookup() {
        String[] names = {"January", "February", "March", "April", "May", "June",
                "July", "August", "September", "October", "November", "December"};
        ArrayList<MasterLookup> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(getMasterLookup(i + 1, names[i], String.valueOf(i + 1)));
        }
        return list;
    }

    /**
     * The four wound management pages; the IDs are the page codes the pages switch on.
     */
    public static ArrayList<MasterLookup> fetchWoundManagementSubModules() {
        ArrayList<MasterLookup> list = new ArrayList<>();
        list.add(getMasterLookup(1, "Wound Dressing", "1"));
        list.add(getMasterLookup(2, "Cognitively Intact", "2"));
        list.add(getMasterLookup(3, "Cognitively Impaired", "3"));
        list.add(getMasterLookup(4, "Body Map", "4"));
        return list;
    }

    public static ArrayList<MasterLookup> fetchWoundExudateLevel1() {
        ArrayList<MasterLookup> list = new ArrayList<>();
        list.add(getMasterLookup(1, "None", "NONE"));
        list.add(getMasterLookup(2, "Low", "LOW"));
        list.add(getMasterLookup(3, "Moderate", "MODERATE"));
        list.add(getMasterLookup(4, "High", "HIGH"));
        return list;
    }

    public static ArrayList<MasterLookup> fetchWoundExudateLevel2() {
        ArrayList<MasterLookup> list = new ArrayList<>();
        list.add(getMasterLookup(1, "Serous", "SEROUS"));
        list.add(getMasterLookup(2, "Haemoserous", "HAEMOSEROUS"));
        list.add(getMasterLookup(3, "Haemopurulent", "HAEMOPURULENT"));
        list.add(getMasterLookup(4, "Purulent", "PURULENT"));
        return list;
    }

    public static ArrayList<MasterLookup> fetchWoundPurulent() {
        ArrayList<MasterLookup> list = new ArrayList<>();
        list.add(getMasterLookup(1, "Yes", "YES"));
        list.add(getMasterLookup(2, "No", "NO"));
        return list;
    }

    /**
     * The daily report views over several categories: -2 the daily report entries (features 1
     * and 2), -3 the night check entries (feature 3).
     */
    public static ArrayList<MasterLookup> fetchDailyReportCategory() {
        ArrayList<MasterLookup> list = new ArrayList<>();
        list.add(getMasterLookup(-2, "Daily Report", "DAILYREPORT"));
        list.add(getMasterLookup(-3, "Daily Report (Night Check)", "NIGHTCHECK"));
        return list;
    }

    /**
     * The "All" entry, value -1.
     */
    public static MasterLookup fetchAllAsMasterLookup() {
        return getMasterLookup(-1, "All", "ALL");
    }

    // endregion
}
