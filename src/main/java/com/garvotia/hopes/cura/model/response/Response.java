/*
 * Empty Serializable base class whose only member is a serialization version constant.
 */
package com.garvotia.hopes.cura.model.response;

import java.io.Serializable;

public class Response implements Serializable {
	
	private static final long serialVersionUID = 1L;

}
