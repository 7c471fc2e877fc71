/*
 * Stand-in for the ksoap2-android library (org.ksoap2), which is not served on Maven Central.
 * Written for this project from its callers; it keeps only the members they use.
 * SoapObject: a SOAP request (namespace + method name + ordered properties) or a complex element
 * of a reply (ordered child properties, plus the element's attributes).
 * toString() prints name{Prop=value; Prop2=value2; } as ksoap2 does; the offline store relies on it.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject implements KvmSerializable {

    protected String namespace;
    protected String name;
    /** PropertyInfo entries, in order. */
    protected List<PropertyInfo> properties = new ArrayList<>();
    /** Attribute name/value pairs of a parsed element, in order. */
    protected List<String[]> attributes = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.name = name;
        propertyInfo.type = value == null ? PropertyInfo.OBJECT_CLASS : value.getClass();
        propertyInfo.value = value;
        return addProperty(propertyInfo);
    }

    /** Adds the given PropertyInfo itself (not a copy). */
    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    SoapObject addProperty(String namespace, String name, Object value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.namespace = namespace;
        propertyInfo.name = name;
        propertyInfo.type = value == null ? PropertyInfo.OBJECT_CLASS : value.getClass();
        propertyInfo.value = value;
        return addProperty(propertyInfo);
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    /** The value of the first property with this name; RuntimeException when there is none. */
    public Object getProperty(String name) {
        int index = propertyIndex(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return getProperty(index);
    }

    public boolean hasProperty(String name) {
        return propertyIndex(name) >= 0;
    }

    private int propertyIndex(String name) {
        if (name != null) {
            for (int i = 0; i < properties.size(); i++) {
                if (name.equals(properties.get(i).name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    /** Copies name, namespace, type and value of property index into propertyInfo. */
    public void getPropertyInfo(int index, PropertyInfo propertyInfo) {
        PropertyInfo p = properties.get(index);
        propertyInfo.name = p.name;
        propertyInfo.namespace = p.namespace;
        propertyInfo.type = p.type;
        propertyInfo.value = p.value;
    }

    public void setProperty(int index, Object value) {
        properties.get(index).value = value;
    }

    void addAttribute(String name, String value) {
        attributes.add(new String[]{name, value});
    }

    public int getAttributeCount() {
        return attributes.size();
    }

    /** The attribute's value, or "" when the element has no such attribute. */
    public String getAttributeSafelyAsString(String name) {
        for (String[] attribute : attributes) {
            if (attribute[0].equals(name)) {
                return attribute[1] == null ? "" : attribute[1];
            }
        }
        return "";
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(name + "{");
        for (int i = 0; i < getPropertyCount(); i++) {
            buf.append(properties.get(i).name).append("=").append(getProperty(i)).append("; ");
        }
        buf.append("}");
        return buf.toString();
    }
}
