/*
 * Declares an empty class that has no fields or methods.
 */
package com.garvotia.hopes.cura.view.transport;

public class ListTabAdapter {}
