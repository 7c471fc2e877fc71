/*
 * Bundles the request and response shapes for a resident's personal belongings. Three
 * RequestWebservice subclasses each carry a METHOD_NAME path on ResidentService.svc, public value
 * fields, and FIELD_ constants holding key strings; plain classes describe what comes back. The
 * list reply nests a PersonalBelongingsGetDC of master lookup entries, and the detail reply nests
 * a DataContractDetails of belonging items. The save request carries the same item fields as
 * DataContractPersonalBelongingsHeaderData plus the resident reference. Each response template
 * pairs a ResponseStatus with a Result, so both are read from one reply.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMPersonalBelongings 
{

    /**
     * Detail request: the constructor only hands the Context to RequestWebservice, so the caller
     * sets patientReferenceNo, PersonalDetailsID and MasterLookupCode afterwards;
     * PersonalDetailsID stays 0 if never set.
     */
    public static class SDMPersonalBelongingsDetailGet extends RequestWebservice
    {
        public final String METHOD_NAME = "/ResidentService.svc/GetPersonalDetailsByID";

        public String patientReferenceNo;
        public int PersonalDetailsID;
        public String MasterLookupCode;

        
        public SDMPersonalBelongingsDetailGet(Context context) {super(context);}

        /**
         * Its key string, PersonalDetailsID, pairs with the PersonalDetailsID value field above.
         */
        public final String FIELD_ComplaintFeedbackID = "PersonalDetailsID";
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_MasterLookupCode="MasterLookupCode";
        

        /**
         * Result is a DataContractDetails whose PersonalBelongingsItem list holds Serializable
         * item rows.
         */
        public static class ParserGetDetailsTemplate{
            public ResponseStatus Status;
            public DataContractDetails Result;
        }

    }

    public static class SDMPersonalBelongingsGet extends RequestWebservice
    {
        public final String METHOD_NAME = "/ResidentService.svc/GetPersonalBelonging";

        public String patientReferenceNo;
        public String category;
        public String startDate;
        public String endDate;
        public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";
        /**
         * Starts at 10 unless the caller overwrites it; FIELD_LastHistoryCount above holds its
         * key.
         */
        public int LastHistoryCount = 10;

        public SDMPersonalBelongingsGet(Context context) {super(context);}

        public static class ParserGetTemplate{
            public ResponseStatus Status;
            public PersonalBelongingsGetDC Result;
        }

    }
    public static class PersonalBelongingsGetDC{
        public ArrayList<DataContractPersonalBelongingsMasterLookUp> MasterLookupList;

    }
    /**
     * One master lookup entry giving an int ID, a display name and a code string.
     */
    public static class DataContractPersonalBelongingsMasterLookUp{
        public int MasterLookupID;
        public String MasterLookupName;
        public String MasterLookupCode;
    }
    /**
     * Serializable, unlike the other response classes here, so a single item can be written out
     * through Java serialization; PersonalMasterLookUpID ties the item to a master lookup entry by
     * its int ID.
     */
    public static class DataContractPersonalBelongingsHeaderData implements Serializable{


        public int PersonalBelongingsItemID;
        public String PersonalBelongingsItemName;
        public String PersonalBelongingsAddInfo;
        public String PersonalBelongingsExtraLabel;
        public String PersonalBelongingsExtraLabelValue;
        public String PersonalBelongingsCode;
        public String PersonalBelongingsUpdatedBy;
        public String PersonalBelongingsUpdatedDate;
        public int PersonalMasterLookUpID;




    }
    public static class DataContractDetails{
        public ArrayList<DataContractPersonalBelongingsHeaderData> PersonalBelongingsItem;



    }

    public static  class SDMPersonalBelongingsSave extends RequestWebservice
    {
        public SDMPersonalBelongingsSave(Context context) {super(context);}

        public final String METHOD_NAME = "/ResidentService.svc/SavePersonalBelongingRecord";
        /**
         * FIELD_RESIDENTREFNO below holds the key string PatientReferenceNo, the same string the
         * get requests pair with their patientReferenceNo.
         */
        public String residentRefNo;

        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_PersonalBelongingsItemName="PersonalBelongingsItemName";
        public final String FIELD_PersonalBelongingsItemID="PersonalBelongingsItemID";
        public final String FIELD_PersonalBelongingsAddInfo="PersonalBelongingsAddInfo";
        public final String FIELD_PersonalBelongingsExtraLabel="PersonalBelongingsExtraLabel";
        public final String FIELD_PersonalBelongingsExtraLabelValue="PersonalBelongingsExtraLabelValue";
        public final String FIELD_PersonalBelongingsCode="PersonalBelongingsCode";
        public final String FIELD_PersonalMasterLookUpID = "PersonalMasterLookUpID";
        public final String FIELD_MasterLookupCode="MasterLookupCode";


        public String PersonalBelongingsItemName;
        /**
         * Matches PersonalBelongingsItemID in DataContractPersonalBelongingsHeaderData; as an int
         * it reads 0 when never set.
         */
        public int PersonalBelongingsItemID;
        public String PersonalBelongingsAddInfo;
        public String PersonalBelongingsExtraLabel;
        public String PersonalBelongingsExtraLabelValue;
        public int PersonalMasterLookUpID;
        public String MasterLookupCode;
    }

}
