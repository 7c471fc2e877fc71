/*
 * Models the fetch of residents by branch. SDMResidentsByBranchGet carries filter flags as
 * strings, a BranchID, a critical-list flag and a location. The reply nests residents under wards
 * and wards under branches: ResidentsByBranchGetDC, then BranchResultsDC, then WardResultsDC, then
 * RedidentDetailsDC. Each resident entry carries flags with the same names used as filters, such
 * as HasAllergies and IsDOLS. Unlike the other model classes in these files, none of these result
 * classes implements Serializable.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMResidentsByBranch {

    public static class SDMResidentsByBranchGet extends RequestWebservice{
        /**
         * This field is static and not final, so assigning it anywhere changes the path for every
         * instance. The key constants in this class are static too, so they can be read without an
         * instance.
         */
        public static String METHOD_NAME =  "/ResidentService.svc/GetResidentsByBranch";

        public static final String FIELD_FILTER_DNAREnabled = "DNAREnabled";
        /**
         * Filter values are Strings, not booleans, and any filter left unset stays null.
         */
        public String DNAREnabled;
        public static final String FIELD_FILTER_HasAllergies = "HasAllergies";
        public String HasAllergies;
        public static final String FIELD_FILTER_HasIncident = "HasIncident";
        public String HasIncident;
        public static final String FIELD_FILTER_HasFluid = "HasFluid";
        public String HasFluid;

        public static final String FIELD_FILTER_HasUpComingTask = "HasUpComingTask";
        public String HasUpComingTask;

        public static final String FIELD_FILTER_HasOverDueTask = "HasOverDueTask";
        public String HasOverDueTask;
        public static final String FIELD_FILTER_HasVitalSings = "HasVitalSings";
        public String HasVitalSings;
        public static final String FIELD_FILTER_IsDOLS = "IsDOLS";
        public String IsDOLS;
        public static final String FIELD_FILTER_IsTransferred = "IsTransferred";
        public String IsTransferred;
        public static final String FIELD_FILTER_IsInCriticalList = "IsInCriticalList";
        /**
         * The key for IsInCriticalList is declared here, apart from its value field, which sits
         * further down.
         */
        public static final String FIELD_FILTER_HasMCA = "HasMCA";
        public String HasMCA;

        /**
         * Defaults to 0, and no key constant for it is declared in this class.
         */
        public int BranchID = 0;
        /**
         * Defaults to "Y", unlike the other filter fields, which start as null.
         */
        public String IsInCriticalList="Y";

        public static final String FIELD_FILTER_Latitude = "Latitude";
        /**
         * Latitude and Longitude are held as Strings, not numbers.
         */
        public String Latitude;
        public static final String FIELD_FILTER_Longitude = "Longitude";
        public String Longitude;



        public SDMResidentsByBranchGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ResidentsByBranchGetDC Result;
        }

    }

    public static class ResidentsByBranchGetDC {
        public ArrayList<BranchResultsDC> BranchDetails;
    }

    public static class BranchResultsDC {
        public String BranchName;
        public ArrayList<WardResultsDC> WardDetails;
    }

    public static class WardResultsDC {
        public String WardNumber;
        public ArrayList<RedidentDetailsDC> ResidentDetails;
    }

    /**
     * One resident entry. ResidentID is an int, while PatientReferenceNo, NRICNumber and IDNumber
     * are Strings.
     */
    public static class RedidentDetailsDC {
        public String NRICNumber;
        public String NotesAvailable;
        public String IsDOLS;
        public String GSFID;
        public String IDLabel;
        public String HasUpComingTask;
        public String WardNo;
        public String HasIncident;
        public String IsInCriticalList;
        public String PatientDOB;
        public String RAFCategory;
        public String BedNo;
        public String PatientStatus;
        public String HasAllergies;
        public String PatientName;
        public int ResidentID;
        public String DNAREnabled;
        public String HasOverDueTask;
        public String DOLSLabel;
        public String HasFluid;
        public String IDNumber;
        public String HasVitalSings;
        public String TaskAvailable;
        public String PatientReferenceNo;
        public String MedicationAvailable;
        public String NEWSAvailable;
        public String PhotoPath;
    }


}
