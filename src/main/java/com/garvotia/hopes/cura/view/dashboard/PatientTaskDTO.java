package com.garvotia.hopes.cura.view.dashboard;

import java.io.Serializable;

/**
 * One task row of a resident's dashboard header (PatientDashBoardHeaderDTO.arlPatientTask). The
 * dashboard parser and fragments only carry the list; it is Serializable because the header DTO
 * is.
 */
public class PatientTaskDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
