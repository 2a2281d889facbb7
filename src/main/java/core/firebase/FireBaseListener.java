package core.firebase;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import core.manager.LogManager;

/**
 * Base for Firebase listeners. A null reference is logged and nothing is registered.
 */
public abstract class FireBaseListener {

    protected DatabaseReference databaseReference = null;

    public FireBaseListener(DatabaseReference databaseReference) {
        this.databaseReference = databaseReference;
    }

    /**
     * Registers a listener on the reference. Each call registers another one, so the listen
     * services call it once while they run and remove their listener when they stop.
     */
    public void execute() {
        if(databaseReference == null) {
            LogManager.tagDefault().error("database reference null");
        } else {
            listen();
        }
    }

    protected abstract void listen();

    /**
     * Shared cancel handler; it only logs.
     */
    protected void cancelled(DatabaseError databaseError) {
        if(databaseError == null) {
            LogManager.tagDefault().error("database error null");
        } else {
            LogManager.tagDefault().error("Failed to read value " + databaseError.toString());
        }
    }
}
