/*
 * Empty deprecated class with no fields or methods.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

	@Deprecated
	public class WSHLoadUser {
	
}
