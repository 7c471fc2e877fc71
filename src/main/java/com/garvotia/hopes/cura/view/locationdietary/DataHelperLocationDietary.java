/*
 * Declares an empty class in this package, with no fields or methods.
 */
package com.garvotia.hopes.cura.view.locationdietary;

public class DataHelperLocationDietary {
}
