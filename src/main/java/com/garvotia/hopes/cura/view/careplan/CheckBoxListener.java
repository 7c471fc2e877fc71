/*
 * Callback interface that reports a checkbox's new checked state to its implementer.
 */
package com.garvotia.hopes.cura.view.careplan;

interface CheckBoxListener
{
    public void onCheck(boolean checked);
}
