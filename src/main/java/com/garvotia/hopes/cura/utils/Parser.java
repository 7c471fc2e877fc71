/*
 * An empty public class with no fields or methods.
 */
package com.garvotia.hopes.cura.utils;

public class Parser {}
