/*
 * Declares an empty class with no fields, methods or base class beyond Object.
 */
package com.garvotia.hopes.cura.view.mydashboard;

public class MyContactListFragment {
}
