/*
 * Carries only a public response status field, with no result payload.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

public class GenericResponse {
	
	public ResponseStatus Status;
}
