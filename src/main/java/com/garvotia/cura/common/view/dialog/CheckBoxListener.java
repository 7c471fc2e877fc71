/*
 * Callback the select-users adapter calls with a checkbox's new checked state.
 */
package com.garvotia.cura.common.view.dialog;

interface CheckBoxListener {
    public void onCheck(boolean isChecked);
}
