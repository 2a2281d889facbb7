package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: an account
 * signs in when its e-mail and password are listed in stubs/data/accounts.json (the folder comes
 * from the stubs.dir setting), and its uid is the one listed there. Answers through a real
 * play-services Task.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance = null;
    private FirebaseUser currentUser = null;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        try {
            String uid = findUid(email, password);
            if (uid == null) {
                source.setException(new Exception("The e-mail or the password is not valid."));
            } else {
                currentUser = new FirebaseUser(uid);
                source.setResult(new AuthResult() {
                });
            }
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    private static String findUid(String email, String password) throws Exception {
        File file = new File(System.getProperty("stubs.dir", "stubs"), "data/accounts.json");
        JSONArray accounts = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("email").equals(email) && account.getString("password").equals(password)) {
                return account.getString("uid");
            }
        }
        return null;
    }
}
