/*
 * Stand-in for the ksoap2-android library (org.ksoap2), which is not served on Maven Central.
 * Written for this project from its callers; it keeps only the members they use.
 * MarshalBase64: once registered on an envelope, byte[] property values are written as
 * base64 text typed xsd:base64Binary (without it, a byte[] cannot be serialized).
 */
package org.ksoap2.serialization;

public class MarshalBase64 {

    public static final Class BYTE_ARRAY_CLASS = new byte[0].getClass();

    public void register(SoapSerializationEnvelope cm) {
        cm.base64Registered = true;
    }
}
