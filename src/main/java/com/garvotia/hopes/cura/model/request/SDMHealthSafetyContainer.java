/*
 * Holds the plain data types and request descriptors for health and safety calls made to a
 * resident service. Each request class extends RequestWebservice and passes its Context to the
 * superclass constructor. Each also carries a METHOD_NAME path, FIELD_ key strings and public
 * value fields that other code fills before use. The four read requests each nest a
 * ParserGetTemplate class, which pairs a ResponseStatus with a Result list of one of the data
 * contract classes declared here. No class here holds logic, and state lives only in public
 * fields.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMHealthSafetyContainer {
    /**
     * One history record for a checklist item. Review text, photo names, task assignment details
     * and status are all kept as strings, and three int identifiers cover the regulation, its log
     * entry and its template.
     */
    public static class DataContractHealthSafetyCheckListHistory {
        public String Photo1;
        public String Photo2;
        public String Review;
        public String ReviewDate;
        public String UpdatedBy;
        public String UpdatedDate;
        public String TaskDueDate;
        public String TaskAssignTo;
        public String TaskPriority;
        public String TaskReason;
        public String HealthSafetyTopicStatus;
        public String AssignedType;
        public int HealthSafetyRegulationID;
        public int HealthSafetyRegulationLogID;
        public int HealthSafetyRegulationTemplateID;
    }

    /**
     * Top-level checklist category and the element type of the SDMHSCheckListGet result. Its
     * HealthSafetySubCategory list holds the first level of a subcategory tree and stays null if
     * never set, so code that walks it should check before iterating.
     */
    public static class DataContractHealthSafetyChecklist {
        public String HealthSafetyRegulationCategoryDesc;
        public String HealthSafetyRegulationCategoryID;
        public String HealthSafetyRegulationCategoryTopic;
        public String HealthSafetyRegulationCategoryTopicStatus;
        public String  UpdatedBy;
        public String UpdatedDate;
        public String AudioURL;
        public String DocumentURL;
        public String DueDate;
        public String OrganizationID;
        public String BranchID;
        public ArrayList<DataContractHealthChecklistSubCategory> HealthSafetySubCategory;
    }


    /**
     * Subcategory node whose list holds children of its own type, so a checklist can nest to any
     * depth. Code that walks it needs recursion or a stack, and each branch ends where
     * HealthSafetySubCategory is null or empty.
     */
    public static class DataContractHealthChecklistSubCategory {
        public String HealthSafetyRegulationSubCategoryID;
        public String HealthSafetyRegulationSubCategoryTopic;
        public String HealthSafetyRegulationSubCategoryDesc;
        public String HealthSafetyRegulationSubCategoryTopicStatus;
        public String  UpdatedBy;
        public String UpdatedDate;
        public String AudioURL;
        public String DocumentURL;
        public String DueDate;
        public ArrayList<DataContractHealthChecklistSubCategory> HealthSafetySubCategory;
    }

    /**
     * Location entry returned by SDMHSLocationGet. Unlike the other category types it has no
     * subcategory list, and clientArrDetailData holds plain strings.
     */
    public static class DataContractHealthSafetyLocations {
        public String HealthSafetyEmergencyInfo;
        public String HealthSafetyLocations;
        public String HealthSafetyRegulationCategoryDesc;
        public String HealthSafetyRegulationCategoryID;
        public String HealthSafetyRegulationCategoryTopic;
        public String OrganizationID;
        public String BranchID;
        public ArrayList<String> clientArrDetailData;
    }

    /**
     * Standard category that implements Serializable. Because serialVersionUID is fixed at 1,
     * serialized instances keep matching this class by UID until that number is changed. Java
     * serialization of the whole tree succeeds only because ArrayList and its element type are
     * Serializable too.
     */
    public static class DataContractHealthSafetyStandard implements Serializable {
        private static final long serialVersionUID = 1L;
        public String HealthSafetyRegulationCategoryDesc;
        public String HealthSafetyRegulationCategoryID;
        public String HealthSafetyRegulationCategoryTopic;
        public String AudioURL;
        public String DocumentURL;
        public String OrganizationID;
        public String BranchID;
        public ArrayList<DataContractHealthRegulationSubCategory> HealthSafetySubCategory;
    }

    /**
     * Recursive node of the standard tree, Serializable for the same reason as its parent. It
     * carries no status or due date, unlike the checklist subcategory.
     */
    public static class DataContractHealthRegulationSubCategory implements Serializable {
        private static final long serialVersionUID = 1L;
        public String HealthSafetyRegulationSubCategoryID;
        public String UpdatedBy;
        public String UpdatedDate;
        public String AudioURL;
        public String DocumentURL;
        public String HealthSafetyRegulationSubCategoryTopic;
        public String HealthSafetyRegulationSubCategoryDesc;

        public ArrayList<DataContractHealthRegulationSubCategory> HealthSafetySubCategory;
    }

    /**
     * Request for health and safety locations, holding the residentRefNo, templateType and
     * branchID values beside the PatientReferenceNo, TemplateType and BranchID key constants. The
     * constants are instance fields rather than static, so reading them needs an instance.
     */
    public static class SDMHSLocationGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetHealthSafetyLocation";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_TEMPLATETYPE = "TemplateType";
        public final String FIELD_BRANCHID = "BranchID";
        public String residentRefNo;
        public String templateType;
        public String branchID;

        public SDMHSLocationGet(Context ctx) {
            super(ctx);
        }

        /**
         * Shape of the reply: a status plus a list of location entries. Every read request here
         * declares a class with this same simple name, so refer to it through its outer class.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ArrayList<DataContractHealthSafetyLocations> Result;
        }
    }

    /**
     * Same keys and value fields as SDMHSLocationGet; only the service path and the Result element
     * type differ.
     */
    public static class SDMHSStandardGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetHealthSafetyStandard";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_TEMPLATETYPE = "TemplateType";
        public final String FIELD_BRANCHID = "BranchID";
        public String residentRefNo;
        public String templateType;
        public String branchID;

        public SDMHSStandardGet(Context ctx) {
            super(ctx);
        }

        /**
         * Result elements are standard categories, whose subcategory trees are Serializable.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ArrayList<DataContractHealthSafetyStandard> Result;
        }
    }


    /**
     * Same inputs as the other reads, sent to the checklist path; the reply holds the nested
     * category trees described above.
     */
    public static class SDMHSCheckListGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetHealthSafetyChecklist";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_TEMPLATETYPE = "TemplateType";
        public final String FIELD_BRANCHID = "BranchID";
        public String residentRefNo;
        public String templateType;
        public String branchID;

        public SDMHSCheckListGet(Context ctx) {
            super(ctx);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ArrayList<DataContractHealthSafetyChecklist> Result;
        }
    }


    /**
     * History read that adds healthSafetyID, a long, alongside the HealthSafetyID key constant,
     * which is declared after the value fields.
     */
    public static class SDMHSCheckListHistoryGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetHealthSafetyHistory";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_TEMPLATETYPE = "TemplateType";
        public final String FIELD_BRANCHID = "BranchID";
        public String residentRefNo;
        public String templateType;
        public String branchID;
        public long healthSafetyID;
        public final String FIELD_HEALTHSAFETYTEMPLATEDID = "HealthSafetyID";


        public SDMHSCheckListHistoryGet(Context ctx) {
            super(ctx);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ArrayList<DataContractHealthSafetyCheckListHistory> Result;
        }
    }

    /**
     * Status update sent to the SaveHealthSafetyChecklist path, with checklist ID and status
     * beside the resident, template and branch values.
     */
    public static class SDMHSCheckListUpdateStatus extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveHealthSafetyChecklist";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_TEMPLATETYPE = "TemplateType";
        public final String FIELD_HEALTHSAFETYID = "HealthSafetyID";
        public final String FIELD_HEALTHSAFETYCHECKLISTSTATUS = "HealthSafetyChecklistStatus";
        public final String FIELD_BRANCHID = "BranchID";
        public String residentRefNo;
        public String templateType;
        /**
         * Declared as int, while SDMHSCheckListSaveReview and SDMHSSaveTask declare checkListID as
         * long. Copying a long into this field needs a cast, and that cast drops bits beyond int
         * range.
         */
        public int checkListID;
        public String checkListStatus;
        public String branchID;

        public SDMHSCheckListUpdateStatus(Context ctx) {
            super(ctx);
        }
    }

    /**
     * Review save sent to the UpdateHealthSafetyChecklist path, carrying remarks, a review date
     * and two image names, all as strings. No date format is enforced here.
     */
    public static class SDMHSCheckListSaveReview extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/UpdateHealthSafetyChecklist";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_TEMPLATETYPE = "TemplateType";
        public final String FIELD_HEALTHSAFETYID = "HealthSafetyID";
        public final String FIELD_HEALTHSAFETYREVIEWREMARKS = "HealthSafetyReview";
        public final String FIELD_HEALTHSAFETYREVIEWDATE = "HealthSafetyReviewDate";
        public final String FIELD_HEALTHSAFETYREVIEWIMAGE1NAME = "HealthSafetyReviewImage1";
        public final String FIELD_HEALTHSAFETYREVIEWIMAGE2NAME = "HealthSafetyReviewImage2";
        public final String FIELD_BRANCHID = "BranchID";
        public String residentRefNo;
        public String templateType;
        public long checkListID;
        public String reviewRemarks;
        public String reviewDate;
        public String reviewImage1Name;
        public String reviewImage2Name;
        public String branchID;

        public SDMHSCheckListSaveReview(Context ctx) {
            super(ctx);
        }
    }

    /**
     * Task save that carries both a checklist ID and a log ID, plus the task name, detail, due
     * date, priority and assignee.
     */
    public static class SDMHSSaveTask extends RequestWebservice {

        public final String METHOD_NAME = "/ResidentService.svc/SaveHealthSafetyTaskDetail";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_HEALTHSAFETYID = "HealthSafetyID";
        public final String FIELD_HEALTHSAFETYLOGID = "HealthSafetyLogID";
        public final String FIELD_TASKNAME = "TaskName";
        public final String FIELD_TASKDETAIL = "TaskDetail";
        public final String FIELD_TASKDUEDATE = "TaskDueDate";
        public final String FIELD_TASKPRIORITY = "TaskPriority";
        public final String FIELD_ASSIGNEDTO = "AssignedTo";
        public final String FIELD_TEMPLATETYPE = "TemplateType";
        public final String FIELD_BRANCHID = "BranchID";

        public String residentRefNo;
        public long checkListID;
        public long checkListLogID;
        public String taskName;
        public String taskDetail;
        public String taskDueDate;
        /**
         * A long here, while the history record reports TaskPriority as a String, so moving a
         * value between them needs a conversion.
         */
        public long taskPriority;
        public String assignedTo;
        public String templateType;
        public String branchID;

        public SDMHSSaveTask(Context ctx) {
            super(ctx);
        }
    }
}
