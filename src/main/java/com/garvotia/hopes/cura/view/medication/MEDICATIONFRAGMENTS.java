/*
 * Declares an empty class with no members.
 */
package com.garvotia.hopes.cura.view.medication;

public class MEDICATIONFRAGMENTS {}
