/*
 * Holds shared data shapes: a user summary, a recurrence schedule and an endorsement record. They
 * are plain field holders with no methods, so their values come only from whoever fills them.
 */
package com.garvotia.hopes.cura.model.request;

import java.io.Serializable;

public class SDMGeneric {

    /**
     * UserID is a long here, while GroupUser in SDMGroupUsers keeps an int and
     * SDMGroupUsersDCDetail a String. Moving IDs between these types needs a conversion.
     */
    public static class DataContractUser {
        public long UserID;
        public String UserName;
        public String UserPhoto;
    }

    /**
     * Describes a recurrence pattern. Per-weekday selections are int flags rather than booleans,
     * and many counts, such as the hourly, monthly, yearly and end-after range counts, are carried
     * as strings while the daily and weekly counts are ints.
     */
    public static class RecurringResponse {
        public String RecurrenceDayRepeatType;
        public String RecurrenceHourlyRepeatRangeCount;
        public String RecurrenceHourlyRepeatType;
        public String RecurrenceMontlyRangeCount;
        public String RecurrenceMontlySelectedMode;
        public String RecurrenceYearlyRangeCount;
        public String RecurrenceYealySelectedMode;
        public int RecurrenceIsMondaySelected;
        public int RecurrenceIsTuesdaySelected;
        public int RecurrenceIsWednesdaySelected;
        public int RecurrenceIsThursdaySelected;
        public int RecurrenceIsFridaySelected;
        public int RecurrenceIsSaturdaySelected;
        public int RecurrenceIsSundaySelected;
        public String RecurrenceScheduleStartTime;
        public String RecurrenceScheduleEndTime;
        public String RecurrenceMontlyDayNumber;
        public String RecurrenceYealyDayNumber;
        public String RecurrenceDailyMode;
        public int RecurrenceDailyRangeCount;
        public int RecurrencePattern;
        public String RecurrenceDayRepeatName;
        public int RecurrenceWeeklyRangeCount;
        public String RecurrenceMonthName;
        public String RecurrenceRangeSelectionMode;
        public String RecurrenceRangeEndAfterRangeCount;
        public String RecurringStartDate;
        public String RecurringRule;
        public String RecurringEndDate;
        /**
         * Each exclusion group has a selected flag, an option string and a day count. The groups
         * cover public holidays, then Saturday through Friday, and all their fields are
         * initialised here rather than left null.
         */
        public int IsExcludeOptionPublicHolidaySelected = 0;
        public String ExcludePublicHolidayOption = "";
        public int ExcludePublicHolidayDayCount = 0;

        public int IsExcludeOptionSaturdaySelected = 0;
        public String ExcludeSaturdayOption = "";
        public int ExcludeSaturdayDayCount = 0;

        public int IsExcludeOptionSundaySelected = 0;
        public String ExcludeSundayOption = "";
        public int ExcludeSundayDayCount = 0;

        public int IsExcludeOptionMondaySelected = 0;
        public String ExcludeMondayOption = "";
        public int ExcludeMondayDayCount = 0;

        public int IsExcludeOptionTuesdaySelected = 0;
        public String ExcludeTuesdayOption = "";
        public int ExcludeTuesdayDayCount = 0;

        public int IsExcludeOptionWednesdaySelected = 0;
        public String ExcludeWednesdayOption = "";
        public int ExcludeWednesdayDayCount = 0;

        public int IsExcludeOptionThursdaySelected = 0;
        public String ExcludeThursdayOption = "";
        public int ExcludeThursdayDayCount = 0;

        public int IsExcludeOptionFridaySelected = 0;
        public String ExcludeFridayOption = "";
        public int ExcludeFridayDayCount = 0;
    }

    /**
     * The only type in this file that implements Serializable, so only endorsement records can go
     * through Java serialization. It carries the name, display name and time of a first endorser.
     */
    public static class DataContractEndorsement implements Serializable{
        public String EndorsedBy1UserName;
        public String EndorsedBy1DisplayName;
        public String EndorsedBy1DateTime;
    }
}
