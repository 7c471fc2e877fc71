/*
 * Groups the request and reply shapes for the staff handbook calls of a remote service. Each
 * nested RequestWebservice subclass names one service path in METHOD_NAME, lists the request keys
 * as FIELD_ string constants and keeps the matching values in public fields. Its constructor only
 * hands the Android Context to RequestWebservice. The ParserGetTemplate classes give the expected
 * reply shape, a ResponseStatus plus a Result, which for both get requests is
 * EmployeeHandbookGetDC. The Serializable data classes below describe the users, reader mappings
 * and document records carried in those replies and requests.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SDMEmployeeHandbook {
    /**
     * Fetches handbook records for a resident over a date window; the FIELD_ constants pair by
     * name with residentRefNo, startDate, endDate and LastHistoryCount. METHOD_NAME and the keys
     * are final instance fields, so each request object carries its own copy of the same strings.
     */
    public static class SDMEmployeeHandebookGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetHandBookRecord";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        /**
         * Starts at 10 on every new request, so a caller who never sets it still holds a count of
         * 10 for the LastHistoryCount key.
         */
        public int LastHistoryCount = 10;
        public String residentRefNo;
        public String startDate;
        public String endDate;

        public SDMEmployeeHandebookGet(Context context) {
            super(context);
        }

        /**
         * Reply shape for this request: Status carries the outcome and Result holds the user,
         * branch, group, mapping and document lists of EmployeeHandbookGetDC.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public EmployeeHandbookGetDC Result;
        }
    }

    /**
     * Takes the same inputs as SDMEmployeeHandebookGet plus HandBookDocRefID, which picks one
     * document; it is a String here, while HandBookDocumentDataRecordGet.HandBookDocRefID in the
     * reply is an int.
     */
    public static class SDMEmployeeHandebookDocumentDataRecordGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetHandBookDocumentDataRecord";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_HANDBOOK_DOC_REF_ID = "HandBookDocRefID";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public int LastHistoryCount = 10;
        public String residentRefNo;
        public String HandBookDocRefID;
        public String startDate;
        public String endDate;

        public SDMEmployeeHandebookDocumentDataRecordGet(Context context) {
            super(context);
        }

        /**
         * Two reply shapes sit on this request: this one mirrors the list reply, while
         * DocumentRecordParserGetTemplate below types Result as a single
         * HandBookDocumentDataRecordGet that carries the document data.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public EmployeeHandbookGetDC Result;
        }
        public static class DocumentRecordParserGetTemplate {
            public ResponseStatus Status;
            public HandBookDocumentDataRecordGet Result;
        }
    }


    /**
     * Saves one handbook document entry, with a FIELD_ key for each value field; the key for
     * assessmentDate is spelled DateofAssessment and must be kept exactly as written.
     */
    public static class SDMEmployeeHandbookSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveStaffHandBookRecord";
        public final String FIELD_AssessmentDate = "DateofAssessment";
        public final String FIELD_DocumentID = "DocumentID";
        public final String FIELD_DocumentName = "DocumentName";
        public final String FIELD_DocumentURL = "DocumentURL";
        public final String FIELD_IsRead = "IsRead";
        public final String FIELD_HANDBOOK_TYPE = "HandBookType";
        public final String FIELD_HANDBOOK_DESC = "HandBookDescription";
        public final String FIELD_HANDBOOK_DOCUMENT_DETAILS = "HandBookDocumentDetails";
        public final String FIELD_DocumentTitle = "DocumentTitle";
        public final String FIELD_DocumentKeyword = "DocumentKeyword";

        public String assessmentDate;
        /**
         * DocumentID is the only int among these values; IsRead is held as a String, not a
         * boolean.
         */
        public int DocumentID;
        public String DocumentName;
        public String DocumentURL;
        public String IsRead;
        public String HandBookType;
        public String HandBookDescription;
        public String HandBookDocumentDetails;
        public String DocumentTitle;
        public String DocumentKeyword;


        public SDMEmployeeHandbookSave(Context context) {
            super(context);
        }

    }


    /**
     * Saves the users attached to handbook documents. FIELD_HANDBOOK_USER_MAPPING holds the key
     * HandBookDocumentDetails, the same key SDMEmployeeHandbookSave uses, and it pairs with the
     * HandBookDocumentDetails field rather than with its own constant name.
     */
    public static class SDMStaffHandBookDocumentUserRecordSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveStaffHandBookDocumentUserRecord";
        public final String FIELD_HANDBOOK_USER_MAPPING = "HandBookDocumentDetails";
        public final String FIELD_UserTypeID = "UserTypeID";
        public String HandBookDocumentDetails;

        public int UserTypeID;

        public SDMStaffHandBookDocumentUserRecordSave(Context context) {
            super(context);
        }

    }

    /**
     * Updates one reader entry of a handbook document. HandBookReaderID is a long here, as in
     * DataHandBookUserMappingList, while HandBookID and HandBookUserID are ints.
     */
    public static class SDMUpdateHandBookDocumentUserReader extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/UpdateHandBookDocumentUserReader";
        public final String FIELD_HANDBOOK_ID = "HandBookID";
        public final String FIELD_DocumentName = "DocumentName";
        public final String FIELD_HandBookReaderID = "HandBookReaderID";
        public final String FIELD_HandBookUserID = "HandBookUserID";

        public int HandBookID;
        public String DocumentName;
        public long HandBookReaderID;
        public int HandBookUserID;

        public SDMUpdateHandBookDocumentUserReader(Context context) {
            super(context);
        }

    }

    /**
     * Result body of the handbook get replies. UserList, BranchList and GroupUserList share the
     * DataUserList element type, so branch and group entries carry the same id, names, icon and
     * isSelected fields as users. Nothing here initializes the lists, so each stays null unless
     * filled.
     */
    public static class EmployeeHandbookGetDC implements Serializable {
        public ArrayList<DataUserList> UserList;
        public ArrayList<DataUserList> BranchList;
        public ArrayList<DataUserList> GroupUserList;
        public ArrayList<DataHandBookUserMappingList> HandBookUserMappingList;
        public ArrayList<DataHandBookDocumentDetailsList> HandBookDocumentDetailsList;
    }

    /**
     * isSelected is false on a newly built object until something sets it.
     */
    public static class DataUserList implements Serializable {
        public long UserID;
        public String UserName;
        public String DisplayName;
        public boolean isSelected;
        public String userIconUrl;

    }

    /**
     * One reader mapping row linking a handbook id to a user id. Ids are long here, but
     * DataHandBookUserMappingListSave holds HandBookID and HandBookUserID as int, so a value above
     * 2147483647 cannot be copied across without loss.
     */
    public static class DataHandBookUserMappingList implements Serializable  {
        public long HandBookReaderID;
        public long HandBookid;
        public int UserBrachID;
        public long UserID;
        public String userName;
        public String HandBookReaderFlag;
        public String OriginalFileName;
        public String DocumentName;
        public String DocumentVersion;

    }
    /**
     * Save-side form of a mapping; HandBookReaderID holds 0 until it is set.
     */
    public static class DataHandBookUserMappingListSave implements Serializable  {
        public int HandBookID;
        public int HandBookUserID;
        public int HandBookReaderID = 0;

    }

    /**
     * Document row in handbook replies. The URL field is spelled DocumnetURL, and code that reads
     * or writes it must use that exact name.
     */
    public static class DataHandBookDocumentDetailsList implements Serializable  {

        public String DocumnetURL;
        public String DocumentData;
        public long FileSize;
        public String DocumentName;
        public String DocumentVersion;
        public String OriginalFileName;
        public String IsRead;
        public String DocumentTitle;
        public String DocumentKeyword;
        public long HandBookReaderID;
        public String HandBookDescription;
        public String HandBookType;
        public int BranchID;
        public int HandBookID;

        /**
         * Static, so the label Version1 belongs to the class and is not part of any instance's
         * state.
         */
        public static final String DOCUMENT_VERSION = "Version1";

        /**
         * Starts as an empty ArrayList on objects made with new, so callers can add ids without a
         * null check; its Long elements match the long UserID of DataUserList.
         */
        public List<Long> userIDList = new ArrayList<>();

        /**
         * A boolean separate from the String IsRead above; Java names are case-sensitive, so both
         * fields exist side by side as distinct values.
         */
        public boolean isRead;

    }

    /**
     * Single document payload returned in DocumentRecordParserGetTemplate.Result; DocumentData is
     * a String and FileSize a long, as in DataHandBookDocumentDetailsList.
     */
    public static class HandBookDocumentDataRecordGet implements Serializable  {
        public int HandBookID;
        public int HandBookDocRefID;
        public String OriginalFileName;
        public String DocumentData;
        public String DocumentVersion;
        public long FileSize;
    }

    /**
     * Named int codes kept on the outer class, so code can reach them as
     * SDMEmployeeHandbook.USER_TYPE_BRANCH without any request instance; only the values 0 and 2
     * are named.
     */
    public final static int USER_TYPE_NON_BRANCH = 0;
    public final static int USER_TYPE_BRANCH = 2;
}
