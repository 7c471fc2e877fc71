/*
 * Request for saving a signed consent and legal agreement: it names the
 * SaveConsentAgreementSignature path and pairs the approver, the original and saved document
 * names, two approval flags and the file content with their FIELD_ keys.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

public class SDMConsentAgreementSave {
    public static class SDMConsentAgreementSignatureSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveConsentAgreementSignature";
        public final String FIELD_APPROVED_BY = "ApprovedBy";
        public final String FIELD_DOCUMENTORIGINALNAME = "DocumentOriginalName";
        public final String FIELD_DOCUMENTSAVENAME = "DocumentSaveName";
        public final String FIELD_CONSENT_APPROVED = "IsConsentApproved";
        public final String FIELD_LEGAL_APPROVED = "IsLegalAgreementApproved";
        public final String FIELD_FILECONTENT = "FileContent";

        /**
         * ApprovedBy is the only numeric value; both approval flags and fileContent are Strings.
         */
        public int ApprovedBy;
        public String documentOriginalName;
        public String documentSaveName;
        public String IsConsentApproved;
        public String IsLegalAgreementApproved;
        public String fileContent;

        public SDMConsentAgreementSignatureSave(Context context) {
                super(context);
        }
    }
}
