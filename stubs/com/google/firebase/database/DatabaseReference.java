/*
 * Stand-in for a Firebase Realtime Database location (a server, not served); see FirebaseDatabase.
 * A bean is stored as its getter properties (getDiary_title() under "diary_title").
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public DatabaseReference push() {
        return child(database.newPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public void setValue(Object value) {
        // Returns nothing here; the real setValue returns a Task<Void>.
        database.set(path, toNode(value));
    }

    public void removeValue() {
        database.set(path, null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    private static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> children = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.put(String.valueOf(entry.getKey()), toNode(entry.getValue()));
            }
        } else {
            try {
                for (Method method : value.getClass().getMethods()) {
                    String name = method.getName();
                    // Only get-prefixed getters count; the real mapper also reads is-prefixed
                    // boolean getters and public fields.
                    if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
                            && method.getDeclaringClass() != Object.class) {
                        children.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), toNode(method.invoke(value)));
                    }
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot store " + value.getClass().getName(), e);
            }
        }
        children.values().removeAll(Collections.singleton(null));
        return children.isEmpty() ? null : children;
    }
}
