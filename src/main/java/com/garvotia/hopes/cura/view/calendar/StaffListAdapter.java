/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.garvotia.hopes.cura.view.calendar;

public class StaffListAdapter {

}
