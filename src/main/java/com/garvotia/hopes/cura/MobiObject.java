/*
 * Empty Serializable base type; subclasses become serializable by extending it.
 */
package com.garvotia.hopes.cura;

import java.io.Serializable;

public class MobiObject implements Serializable {
	private static final long serialVersionUID = -2800172086614169891L;
}
