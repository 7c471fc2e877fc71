/*
 * Models the request for a resident's next-of-kin uploaded photos and videos, and the shape of its
 * reply. The Get class pairs the service path with FIELD_ key names for its value fields. The
 * reply's Result is a list of DataContractPhotoVideoDeatils rows, each with a RecordID, upload
 * details, image and video markers and a document URL.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMKinPhotoVideoUploadContainer {
    public static class SDMPhotoVideoGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetNOKDocumentRecord";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_SHOWALL="ShowAll";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
        public final String FIELD_LastHistoryCount = "LastHistoryCount";

        public String residentRefNo;
        public String startDate;
        public String endDate;
        public int LastHistoryCount = 10;

        public SDMPhotoVideoGet(Context context) {
            super(context);

        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            /**
             * Result is a bare list here, not a wrapper object as in the sibling replies.
             */
            public ArrayList<DataContractPhotoVideoDeatils> Result;
        }
    }

    public static class DataContractPhotoVideoDeatils implements Serializable{
        public int RecordID;
        public String DateOfUploaded;
        public String UploadedByKinName;
        /**
         * IsImage and IsVideo are Strings, not booleans, so the flags arrive as text.
         */
        public String IsImage;
        public String IsVideo;
        public String Remarks;
        public String DocumentURL;
        public String DocumentURLParam;

    }
}
