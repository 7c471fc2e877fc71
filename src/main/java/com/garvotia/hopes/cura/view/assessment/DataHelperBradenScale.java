/*
 * Declares an empty class with no fields or methods.
 */
package com.garvotia.hopes.cura.view.assessment;

public class DataHelperBradenScale {
}
