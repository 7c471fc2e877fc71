/*
 * Declares an empty model class with no fields or methods.
 */
package com.garvotia.hopes.cura.view.messenger;

public class MessengerXmlValuesModel {
}
