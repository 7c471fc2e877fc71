/*
 * Declares an empty deprecated class with no fields or methods.
 */
package com.garvotia.cura.view.dynamicform;

@Deprecated
public class DynamicFormFragment
{
}
