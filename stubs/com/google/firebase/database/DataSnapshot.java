/*
 * Stand-in for a Firebase Realtime Database snapshot (a server, not served); see FirebaseDatabase.
 * getValue(Class) builds a bean back with its no-arg constructor and its setters.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof Map) || Map.class.isAssignableFrom(valueType)) {
            // Values are cast, not converted: a stored Long read as Integer throws, unlike with
            // the real mapper.
            return valueType.cast(value);
        }
        try {
            T bean = valueType.getConstructor().newInstance();
            for (Method method : valueType.getMethods()) {
                String name = method.getName();
                if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1) {
                    String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    // Every setter is called, with null for an absent property; the real mapper
                    // skips those.
                    DataSnapshot child = new DataSnapshot(property, ((Map<?, ?>) value).get(property));
                    method.invoke(bean, child.getValue(method.getParameterTypes()[0]));
                }
            }
            return bean;
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read " + key + " as " + valueType.getName(), e);
        }
    }
}
