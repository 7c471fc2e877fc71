/*
 * Extends SDMStaff with same-named nested request and data classes. Code naming
 * SDMStaffByBranch.SDMStaffGet or SDMStaffByBranch.SDMDoctorGet reaches these versions, which hide
 * the inherited ones. The staff request here uses the GetStaffWitness path instead of
 * GetStaffRecord but keeps the same keys and type constants.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMStaffByBranch extends SDMStaff {

    /**
     * Has the same fields as SDMStaff.DataContractDoctorInfo but is Serializable. The two are
     * distinct types, so neither can be assigned to the other.
     */
    public static class DataContractDoctorInfo implements Serializable {
        public int DoctorID;
        public String DoctorName;
        public String DoctorUserName;
        public String Designation;
    }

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

    public static class SDMStaffGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetStaffWitness";
        public final String FIELD_StaffID = "StaffID";
        public final String FIELD_StaffTypeID = "StaffTypeID";
        public final String FIELD_BranchID = "BranchID";

        public int staffID, staffTypeID, branchID;


        public static int STAFF_ALLSTAFF = 1;
        public static int STAFF_INTERNALSTAFF = 2;
        public static int STAFF_EXTERNALSTAFF = 3;

        public SDMStaffGet(Context _context) {
            super(_context);
        }

        public static class ParserGetTemplate {
            /**
             * DataContractStaffDetail is not redeclared here, so this resolves to the one
             * inherited from SDMStaff.
             */
            public ArrayList<DataContractStaffDetail> Result;
            public ResponseStatus Status;
        }

    }


}
