/*
 * Subclasses MobiDialog without adding any members or overriding anything.
 */
package com.garvotia.cura.common.view;

import com.garvotia.hopes.cura.view.MobiDialog;

public class Dialog_GraphView extends MobiDialog {
}
