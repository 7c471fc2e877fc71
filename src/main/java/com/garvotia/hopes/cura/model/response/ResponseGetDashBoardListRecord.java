/*
 * Carries one PatientDashBoardHeaderDTO. The object is created in the constructor and can later be
 * swapped through the setter.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.view.dashboard.PatientDashBoardHeaderDTO;

public class ResponseGetDashBoardListRecord extends Response {

	private static final long serialVersionUID = 1L;


	private PatientDashBoardHeaderDTO myPatientDashBoardHeaderDTO;




	/**
	 * Starting with a new DTO means the getter returns a usable object even when the setter is
	 * never called.
	 */
	public ResponseGetDashBoardListRecord(){
		myPatientDashBoardHeaderDTO = new PatientDashBoardHeaderDTO();

	}

	public PatientDashBoardHeaderDTO getMyPatientDashBoardHeaderDTO() {
		return myPatientDashBoardHeaderDTO;
	}

	/**
	 * Replaces the held DTO outright. Passing null makes the getter return null afterwards.
	 */
	public void setMyPatientDashBoardHeaderDTO(PatientDashBoardHeaderDTO myPatientDashBoardHeaderDTO) {
		this.myPatientDashBoardHeaderDTO = myPatientDashBoardHeaderDTO;
	}

}
