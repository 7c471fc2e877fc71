/*
 * Empty Serializable class with only a fixed version ID; it adds no fields or behavior.
 */
package com.garvotia.hopes.cura.model.json.response;

import java.io.Serializable;

public class ResponseJSON implements Serializable {

	private static final long serialVersionUID = 1L;

}
