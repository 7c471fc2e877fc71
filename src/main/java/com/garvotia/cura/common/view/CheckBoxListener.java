package com.garvotia.cura.common.view;

/**
 * Listener notified with the new checked state of a checkbox.
 */
interface CheckBoxListener {

	/**
	 * Receives the checked state after the change.
	 */
	void onCheck(boolean toggledOn);
}
