package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database client, which no registry serves. The whole tree
 * lives in memory in this process. Writes go through DatabaseReference.setValue / removeValue;
 * listeners are called on the main thread, as Firebase calls them: a child listener first hears
 * every existing child as added, then each child added, changed or removed, until
 * DatabaseReference.removeEventListener removes it; a value listener hears the value at once and
 * after each change. Values come back in Firebase's types: HashMap, Long,
 * Double, String, Boolean.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance = null;

    private final HashMap<String, Object> root = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized void addListener(List<String> path, Object listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        registration.dispatch(true, null, Value.copy(Value.at(root, path)));
    }

    /**
     * The listener hears nothing more, not even what was already on its way to it.
     */
    synchronized void removeListener(List<String> path, ChildEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.path.equals(path)) {
                registration.removed = true;
                registrations.remove(registration);
            }
        }
    }

    /**
     * Puts value (null removes) at path, then tells every listener what changed under it.
     */
    synchronized void write(List<String> path, Object value) {
        List<Object> before = new ArrayList<>();
        for (Registration registration : registrations) {
            before.add(Value.copy(Value.at(root, registration.path)));
        }
        Value.put(root, path, Value.normalize(value));
        for (int i = 0; i < registrations.size(); i++) {
            Registration registration = registrations.get(i);
            registration.dispatch(false, before.get(i), Value.copy(Value.at(root, registration.path)));
        }
    }

    /**
     * A listener and the path it listens at.
     */
    private static class Registration {
        final List<String> path;
        final Object listener;
        volatile boolean removed = false;
        final Handler main = new Handler(Looper.getMainLooper());

        Registration(List<String> path, Object listener) {
            this.path = path;
            this.listener = listener;
        }

        /**
         * Compares the value at the path before and after a write; a fresh listener hears all of
         * the value.
         */
        void dispatch(boolean fresh, final Object before, final Object after) {
            if (listener instanceof ValueEventListener) {
                if (fresh || !Objects.equals(before, after)) {
                    final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), after);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ValueEventListener) listener).onDataChange(snapshot);
                        }
                    });
                }
                return;
            }
            final ChildEventListener childListener = (ChildEventListener) listener;
            final TreeMap<String, Object> oldChildren = Value.children(before);
            final TreeMap<String, Object> newChildren = Value.children(after);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (removed) {
                        return;
                    }
                    for (Map.Entry<String, Object> child : oldChildren.entrySet()) {
                        if (!newChildren.containsKey(child.getKey())) {
                            childListener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue()));
                        }
                    }
                    for (Map.Entry<String, Object> child : newChildren.entrySet()) {
                        DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                        String previous = newChildren.lowerKey(child.getKey());
                        if (!oldChildren.containsKey(child.getKey())) {
                            childListener.onChildAdded(snapshot, previous);
                        } else if (!oldChildren.get(child.getKey()).equals(child.getValue())) {
                            childListener.onChildChanged(snapshot, previous);
                        }
                    }
                }
            });
        }
    }
}
