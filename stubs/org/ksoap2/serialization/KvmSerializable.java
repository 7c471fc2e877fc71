/*
 * Stand-in for the ksoap2-android library (org.ksoap2), which is not served on Maven Central.
 * Written for this project from its callers; it keeps only the members they use.
 * KvmSerializable: an object whose properties can be read by index (SoapObject is one).
 */
package org.ksoap2.serialization;

public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();
}
