/*
 * Defines two plain reply shapes for a dashboard: a per-module count of assessments, and the
 * latest reading of one assessment alongside the previous one, each with its value, time and id so
 * the two can be compared.
 */
package com.garvotia.hopes.cura.model.request;

public class SDMDashboard {

    public static class DashboardAssessmentCounts {
        public String ModuleCode;
        public String ModuleName;
        public String AssessmentMenuCode;

        public int AssessmentCount;
    }

    public static class DashboardLatestAssessmentReading {
        public String AssessmentIdentifier;
        public String AssessmentName;
        public String AssessmentMenuCode;
        public String LastAssessmentValue;
        public String IsValueInTextFormat;

        public String LastAssessmentDateTime;
        public int LastAssessmentID;

        public String PreviousAssessmentValue;
        public String PreviousAssessmentDateTime;
        public int PreviousAssessmentID;

        public int DecimalPlace;
    }
}
