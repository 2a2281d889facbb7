package com.google.firebase.database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tree helpers of the Firebase stand-in (see FirebaseDatabase).
 */
class Value {

    /**
     * Firebase's own types: maps become HashMaps, whole numbers Long, other numbers Double; empty
     * maps and nulls are no value.
     */
    static Object normalize(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        return value;
    }

    static Object copy(Object value) {
        return value instanceof Map ? normalize(value) : value;
    }

    @SuppressWarnings("unchecked")
    static Object at(HashMap<String, Object> root, List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    /**
     * Sets value at path, making the maps on the way; removing the last child of a map removes
     * the map too.
     */
    @SuppressWarnings("unchecked")
    static void put(HashMap<String, Object> root, List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
            return;
        }
        String key = path.get(0);
        List<String> rest = path.subList(1, path.size());
        if (rest.isEmpty()) {
            if (value == null) {
                root.remove(key);
            } else {
                root.put(key, value);
            }
            return;
        }
        Object child = root.get(key);
        HashMap<String, Object> map = child instanceof HashMap ? (HashMap<String, Object>) child : new HashMap<String, Object>();
        put(map, rest, value);
        if (map.isEmpty()) {
            root.remove(key);
        } else {
            root.put(key, map);
        }
    }

    /**
     * The children of a value, in Firebase's key order.
     */
    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> children(Object value) {
        TreeMap<String, Object> children = new TreeMap<>();
        if (value instanceof Map) {
            children.putAll((Map<String, Object>) value);
        }
        return children;
    }
}
