/*
 * Stand-in for ksoap2-android's SoapObject (see README.md, stubs/ksoap2): an XML element with its
 * namespace, name and ordered properties. A property is a String (a leaf's text) or a SoapObject.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /** Leaves the property out when its value is null. */
    public SoapObject addPropertyIfValue(String name, Object value) {
        return value == null ? this : addProperty(name, value);
    }

    public int getPropertyCount() {
        return values.size();
    }

    String getPropertyName(int index) {
        return names.get(index);
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public Object getProperty(String name) {
        int index = names.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(index);
    }
}
