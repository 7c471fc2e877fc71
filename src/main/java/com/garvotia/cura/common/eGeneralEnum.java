/*
 * Declares an empty class with no fields or methods.
 */
package com.garvotia.cura.common;

public class eGeneralEnum 
{
}
