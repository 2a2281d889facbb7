package com.google.firebase.auth;

/**
 * Stand-in (see FirebaseAuth): the result of a sign-in.
 */
public interface AuthResult {
}
