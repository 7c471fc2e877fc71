/*
 * Describes the request for a resident's grouped user list and the shape of its result. Each group
 * is an SDMGroupUsersDCDetail holding a list of GroupUser children. The request type carries two
 * service paths but one response template, whose Result is a plain list rather than a wrapper
 * object.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMGroupUsers {

    public static class SDMGroupUsersGet extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/GetGrouptUserListRecord";
        /**
         * Second path on the same request type, for handover group users. It has no key of its own
         * beyond the single FIELD_RESIDENTREFNO.
         */
        public final String METHOD_NAME1 = "/ResidentService.svc/GetHandOverGroupUserListRecord";
        public final String
                FIELD_RESIDENTREFNO = "PatientReferenceNo"
                ;

        public String residentRefNo;

        public SDMGroupUsersGet(Context context) {
            super(context);
        }
        public static class ParserGetTemplate {
            public ArrayList<SDMGroupUsersDCDetail> Result;
            public ResponseStatus Status;
        }
    }

    public static class SDMGroupUsersDCDetail implements Serializable{
        public String UserID;
        public String UserName;
        public ArrayList<GroupUser> ChildUserListDC;
        /**
         * isGroupChecked here and clientSelectedStatus on GroupUser start false and have no
         * matching request key.
         */
        public boolean isGroupChecked;
    }

    public static class GroupUser implements Serializable{
        public int UserID;
        public String UserName;
        public boolean clientSelectedStatus;
    }
}
