package com.google.firebase.database;

/**
 * Stand-in (see FirebaseDatabase): why a listener was cancelled. The in-memory tree never cancels
 * one.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
