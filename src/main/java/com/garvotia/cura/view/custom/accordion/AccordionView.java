/*
 * Declares an empty accordion view class with no fields or behavior.
 */
package com.garvotia.cura.view.custom.accordion;

public class AccordionView {
}
