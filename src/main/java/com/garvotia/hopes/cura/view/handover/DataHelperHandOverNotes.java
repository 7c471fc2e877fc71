/*
 * Constants for the handover note type codes: R for a resident note, G for a general note.
 */
package com.garvotia.hopes.cura.view.handover;

public class DataHelperHandOverNotes {
    public static final String HANDOVERNOTESTYPE_CODE_RESIDENT = "R";
    public static final String HANDOVERNOTESTYPE_CODE_GENERAL = "G";
}
