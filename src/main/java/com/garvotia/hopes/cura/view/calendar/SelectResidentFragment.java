/*
 * Holds no state or behaviour; only a no-argument constructor is declared.
 */
package com.garvotia.hopes.cura.view.calendar;

public class SelectResidentFragment {

	public SelectResidentFragment() {
	}

}
