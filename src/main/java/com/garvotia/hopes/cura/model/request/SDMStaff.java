/*
 * Declares staff and doctor list requests for the resident web service and the shapes their
 * answers fill. SDMOwnerGet and SDMStaffGet both return lists of DataContractStaffDetail.
 * SDMOwnerGet sends a BranchID value, and SDMStaffGet adds StaffID and StaffTypeID. SDMDoctorGet
 * returns DataContractDoctorInfo entries. Each request holds its service path in METHOD_NAME and
 * its key names in FIELD_ strings.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMStaff {

    /**
     * clientDecryptedStaffName, clientSelectedStatus and isNewSelection start as null and false on
     * each new item. No FIELD_ key in this file names them, so client code must set them.
     */
    public static class DataContractStaffDetail {
        public int StaffID;
        public String StaffName;
        public String StaffUserName;
        public String StaffIDNumber;
        public int StaffProfileID;
        public String DateOfBirth;
        public String PhotoServiceURL;


        public String clientDecryptedStaffName;
        public boolean clientSelectedStatus;
        public boolean isNewSelection;
    }

    public static class SDMOwnerGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetEventOwnerList";
        public final String FIELD_BranchID = "BranchID";

        public int branchID;

        public SDMOwnerGet(Context _context) {
            super(_context);
        }

        public static class ParserGetTemplate {
            public ArrayList<DataContractStaffDetail> Result;
            public ResponseStatus Status;
        }

    }

    public static class SDMStaffGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetStaffRecord";
        public final String FIELD_StaffID = "StaffID";
        public final String FIELD_StaffTypeID = "StaffTypeID";
        public final String FIELD_BranchID = "BranchID";

        public int staffID, staffTypeID, branchID;


        /**
         * These named values, 1, 2 and 3, are declared beside staffTypeID. They are static but not
         * final, so they can be reassigned at run time.
         */
        public static int STAFF_ALLSTAFF = 1;
        public static int STAFF_INTERNALSTAFF = 2;
        public static int STAFF_EXTERNALSTAFF = 3;

        public SDMStaffGet(Context _context) {
            super(_context);
        }

        public static class ParserGetTemplate {
            public ArrayList<DataContractStaffDetail> Result;
            public ResponseStatus Status;
        }

    }

    public static class DataContractDoctorInfo {
        public int DoctorID;
        public String DoctorName;
        public String DoctorUserName;
        public String Designation;
    }

    /**
     * Declares the StaffID and StaffTypeID key names but no fields to hold their values.
     */
    public static class SDMDoctorGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetAllDoctorList";
        public final String FIELD_StaffID = "StaffID";
        public final String FIELD_StaffTypeID = "StaffTypeID";

        public SDMDoctorGet(Context _context) {
            super(_context);
        }

        public static class ParserGetTemplate {
            public ArrayList<DataContractDoctorInfo> Result;
            public ResponseStatus Status;
        }

    }


}
