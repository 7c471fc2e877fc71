/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.garvotia.hopes.cura;

public class MyInstanceIDListenerService
{
}
