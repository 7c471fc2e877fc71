/*
 * Models the branch and ward lookup: a Get request with no parameters whose Result,
 * LocationMasterDC, holds one flat list of branches and one flat list of wards. Each ward links to
 * its branch through BranchID, so showing the wards of one branch means filtering Wards by that
 * id.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMLocationMaster {
    /**
     * Has no FIELD_ constants or value fields, unlike the other Get requests.
     */
    public static class SDMLocationMasterGet extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/GetLocationMasterRecords";

        public SDMLocationMasterGet(Context context) {
            super(context);

        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public LocationMasterDC Result;
        }
    }

    public static class LocationMasterDC {
        public ArrayList<LocationMasterBranchDC> Branches;
        public ArrayList<LocationMasterWardDC> Wards;
    }

    public static class LocationMasterBranchDC {
        public int BranchID;
        public String BranchName;
    }

    public static class LocationMasterWardDC {
        public int WardID;
        public int BranchID;
        public String WardName;
    }
}
