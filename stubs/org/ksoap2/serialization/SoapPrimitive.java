/*
 * Stand-in for the ksoap2-android library (org.ksoap2), which is not served on Maven Central.
 * Written for this project from its callers; it keeps only the members they use.
 * SoapPrimitive: a leaf value of a SOAP reply (an element with text only); its text is its value.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    protected String namespace;
    protected String name;
    protected Object value;

    public SoapPrimitive(String namespace, String name, Object value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? null : value.toString();
    }
}
