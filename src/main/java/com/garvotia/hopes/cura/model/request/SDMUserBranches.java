/*
 * Declares the branch-list request: SDMBranchesGet carries only its method path and no parameters.
 * Its ParserGetTemplate pairs a ResponseStatus with an ArrayList of DataContractBranch rows, each
 * a name and an id held as strings.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMUserBranches {

    public static class DataContractBranch {
        public String BranchName, BranchId;
    }
    public static class SDMBranchesGet  extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/GetUserBranchesRecord";

        public SDMBranchesGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ArrayList<DataContractBranch> Result;
        }
    }
}
