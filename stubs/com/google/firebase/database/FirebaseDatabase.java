/*
 * Stand-in for the Firebase Realtime Database (a server, not served): a small working replacement
 * that keeps a tree of values by path in this process. A node is a leaf value or a sorted map of
 * its children; empty nodes don't exist. A value listener gets its node on the main thread after
 * the call that added it returns, and again after every change at, under or above its path, until
 * it is removed.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private Object root;
    private long pushCount;
    private final List<String> listenerPaths = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /**
     * The data lives only as long as the process: there is nothing to keep on disk.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    /** A key that is unique in this process and sorts after every key made before it. */
    synchronized String newPushKey() {
        return String.format(Locale.US, "-%019d", ++pushCount);
    }

    synchronized Object get(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Stores the value (null removes the node), then tells each listener whose node it touches. */
    synchronized void set(String path, Object value) {
        root = put(root, keys(path), 0, value);
        for (int i = 0; i < listeners.size(); i++) {
            String listenerPath = listenerPaths.get(i);
            if ((path + "/").startsWith(listenerPath + "/") || (listenerPath + "/").startsWith(path + "/")) {
                deliver(listenerPath, listeners.get(i));
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listenerPaths.add(path);
        listeners.add(listener);
        deliver(path, listener);
    }

    synchronized void unlisten(ValueEventListener listener) {
        int i = listeners.indexOf(listener);
        if (i >= 0) {
            listenerPaths.remove(i);
            listeners.remove(i);
        }
    }

    private void deliver(final String path, final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                String[] keys = keys(path);
                listener.onDataChange(new DataSnapshot(keys.length == 0 ? null : keys[keys.length - 1], get(path)));
            }
        });
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.substring(1).split("/");
    }

    /** A copy of the node with the value put at keys[i..]; the stored maps are never changed. */
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        TreeMap<String, Object> children = new TreeMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
                children.put((String) child.getKey(), child.getValue());
            }
        }
        Object child = put(children.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            children.remove(keys[i]);
        } else {
            children.put(keys[i], child);
        }
        return children.isEmpty() ? null : children;
    }
}
