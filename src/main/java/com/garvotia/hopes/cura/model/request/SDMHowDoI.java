/*
 * Defines data types and request descriptors for How-Do-I records: reading the draft record,
 * reading search records, saving a record, and deleting a record or a single attachment. Request
 * classes extend RequestWebservice, forward their Context to it, and carry a METHOD_NAME path,
 * FIELD_ key strings and public value fields. The two reads nest a ParserGetTemplate that pairs a
 * ResponseStatus with a Result.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;
import android.text.Spannable;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMHowDoI {

    /**
     * Draft record with its attachments. HasItemInDraft is a String, so callers compare text
     * rather than test a boolean.
     */
    public static class DataContractHowDoIMyDraft {
        public int HowDoIID;
        public String Subject;
        public String DetailNotes;
        public String Keywords;
        public String HasItemInDraft;
        public ArrayList<DataContractHowDoIAttachment> Attachments;
    }

    /**
     * Search record. The two Spannable fields hold styled text objects that sit apart from the
     * plain Subject and DetailNotes strings.
     */
    public static class DataContractHowDoISearch {
        public String HowDoIDate;
        public String Subject;
        public String DetailNotes;
        public String Keywords;
        public String RequestByUsername;
        public String AdministeredByUsername;
        public Spannable ClientSearchHighLightedSubject;
        public Spannable ClientSearchHighLightedDetail;
        public ArrayList<DataContractHowDoIAttachment> Attachments;
    }

    /**
     * One attachment. HowDoIAttachmentID has the same name as the key that
     * SDMDeleteHowDoIAttachment declares.
     */
    public static class DataContractHowDoIAttachment {
        public String AttachmentFileName;
        public String AttachmentTypeCode;
        public String AttachmentOriginalName;
        public String AttachmentURL;
        public int HowDoIAttachmentID;
    }

    /**
     * Draft read with no parameter fields of its own. Its Result is a single draft object rather
     * than a list.
     */
    public static class SDMHowDoIMyDraftGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetHowDoIMyDraftRecord";

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public DataContractHowDoIMyDraft Result;
        }

        public SDMHowDoIMyDraftGet(Context ctx) {
            super(ctx);
        }
    }

    /**
     * Search read, also with no parameter fields of its own, whose Result is a list of search
     * records.
     */
    public static class SDMHowDoIGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetHowDoISearchRecord";

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ArrayList<DataContractHowDoISearch> Result;
        }

        public SDMHowDoIGet(Context ctx) {
            super(ctx);
        }
    }

    /**
     * Save request. isDraft is a String placed beside the IsDraft key, and howDoIID sits beside
     * the HowDoIID key.
     */
    public static class SDMSaveHowDoI extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveHowDoIRecord";
        public final String FIELD_HOWDOIID = "HowDoIID";
        public final String FIELD_SUBJECT = "Subject";
        public final String FIELD_DETAILNOTES = "DetailNotes";
        public final String FIELD_KEYWORDS = "Keywords";
        public final String FIELD_ISDRAFT = "IsDraft";

        public int howDoIID;
        public String subject;
        public String detailNotes;
        public String keywords;
        public String isDraft;
        public SDMSaveHowDoI(Context ctx) {
            super(ctx);
        }
    }

    /**
     * Delete request carrying only an int record ID, declared beside the HowDoIID key.
     */
    public static class SDMDeleteHowDoI extends RequestWebservice {
        public final String FIELD_HOWDOIID = "HowDoIID";
        public final String METHOD_NAME = "/ResidentService.svc/DeleteHowDoIRecord";

        public int howDoIID;

        public SDMDeleteHowDoI(Context ctx) {
            super(ctx);
        }
    }

    /**
     * Delete request carrying only an int attachment ID, declared beside the HowDoIAttachmentID
     * key.
     */
    public static class SDMDeleteHowDoIAttachment extends RequestWebservice {
        public final String FIELD_HOWDOIATTACHMENTID = "HowDoIAttachmentID";
        public final String METHOD_NAME = "/ResidentService.svc/DeleteHowDoIAttachmentRecord";

        public int attachmentID;

        public SDMDeleteHowDoIAttachment(Context ctx) {
            super(ctx);
        }
    }
}
