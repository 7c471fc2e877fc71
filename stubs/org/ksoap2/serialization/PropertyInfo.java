/*
 * Stand-in for the ksoap2-android library (org.ksoap2), which is not served on Maven Central.
 * Written for this project from its callers; it keeps only the members they use.
 * PropertyInfo: the name, namespace, declared type and value of one property of a SoapObject.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    public static final Class OBJECT_CLASS = Object.class;

    public String name;
    public String namespace;
    public Object type = OBJECT_CLASS;
    public Object value;

    public PropertyInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return name + " : " + (value != null ? value : "(not set)");
    }
}
