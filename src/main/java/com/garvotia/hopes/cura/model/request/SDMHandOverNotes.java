/*
 * Holds one handover note: its patient, header and detail text, priority, read, done and
 * reassigned flags, void details and assignment. It is a plain data holder and does not implement
 * Serializable, unlike most types in this package.
 */
package com.garvotia.hopes.cura.model.request;

public class SDMHandOverNotes {

    public static class DataContractHandoverNotes {
        /**
         * Constant naming the "R" value of the ReAssignedFlag string.
         */
        public static final String ReAssignedFlag_ReAssigned = "R";
        public int HandOverNotesID;
        public int index;
        public String PatientName;
        public String PatientRefNo;
        public String HeaderNotes;

        public String Priority;
        public String HandoverType;
        public String ReadFlag;
        public String DoneFlag;
        public String ReAssignedFlag;
        public String VoidDateTime;
        public String CreatedDateTime;
        public String AssignedBy;
        public String AssignToID;
        public String AssignedTo;

        public String ReasonForVoid;
        public int VoidBy;
        public String HandOverNotesDetailsID;
        public String DetailNotes;
        /**
         * Read and done states appear twice, as the ReadFlag and DoneFlag strings and as these
         * booleans. Nothing here keeps the two in step.
         */
        public boolean isRead;
        public boolean isDone;

    }
}
