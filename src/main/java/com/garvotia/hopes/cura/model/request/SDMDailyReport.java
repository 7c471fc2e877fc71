/*
 * Holds an auto-note entry with its name, category and an int NotesType, plus two static String
 * labels for note types that every instance shares.
 */
package com.garvotia.hopes.cura.model.request;

import java.io.Serializable;

public class SDMDailyReport {

    public static class DataContractDailyReportAutoNotes implements Serializable {

        public static String NOTESTYPE_DAILYREPORT="DailyReport";
        public static String NOTESTYPE_FITCHART="Seizure(FitChart)";


        public String AutoNoteName;
        public String CategoryName;
        public int NotesType;

    }
}
