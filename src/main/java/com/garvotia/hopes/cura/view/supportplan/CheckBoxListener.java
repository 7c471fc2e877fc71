/*
 * Single-method boolean callback the user-selection dialog implements to update its select-all
 * box.
 */
package com.garvotia.hopes.cura.view.supportplan;

interface CheckBoxListener {
    void onCheck(boolean isAllSelected);
}
