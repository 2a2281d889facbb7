/*
 * Adapts Firebase Realtime Database child events to template methods. Added and changed children
 * both go to insertOrUpdate, told apart by its flag; removed children go to delete and moved ones
 * to move, and null snapshots are logged and dropped. Subclasses must implement insertOrUpdate,
 * while move and delete do nothing unless overridden. listen, reached through
 * FireBaseListener.execute, registers the listener and keeps it so remove can detach it.
 * Cancellation goes to the shared cancelled logging.
 */
package core.firebase;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import core.manager.LogManager;

public abstract class FireBaseChildEventListener extends FireBaseListener {

    /**
     * Holds the listener from the latest listen call. A second listen overwrites it, so remove
     * then detaches only the newest one.
     */
    private ChildEventListener childEventListener = null;

    public FireBaseChildEventListener(DatabaseReference databaseReference) {
        super(databaseReference);
    }

    protected abstract void insertOrUpdate(DataSnapshot dataSnapshot, String previousChildName, boolean isInserted);

    protected void move(DataSnapshot dataSnapshot, String previousChildName) {}

    protected void delete(DataSnapshot dataSnapshot) {}

    /**
     * Removes the listener that execute added, so no more events reach it.
     */
    public void remove() {
        // Before listen runs this is null and remove does nothing. The field is never cleared, so
        // a repeated remove passes the same listener again.
        if(childEventListener != null) {
            databaseReference.removeEventListener(childEventListener);
        }
    }

    @Override
    protected void listen() {
        childEventListener = databaseReference.addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                if(dataSnapshot == null) {
                    LogManager.tagDefault().error("data snapshot null");
                } else {
                    // Every added child arrives with isInserted true, whatever its place in order.
                    insertOrUpdate(dataSnapshot, previousChildName, true);
                }
            }

            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                if(dataSnapshot == null) {
                    LogManager.tagDefault().error("data snapshot null");
                } else {
                    // Changes pass false, so a subclass can treat the child as already known.
                    insertOrUpdate(dataSnapshot, previousChildName , false);
                }
            }

            public void onChildRemoved(DataSnapshot dataSnapshot) {
                if(dataSnapshot == null) {
                    LogManager.tagDefault().error("data snapshot null");
                } else {
                    delete(dataSnapshot);
                }
            }

            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                if(dataSnapshot == null) {
                    LogManager.tagDefault().error("data snapshot null");
                } else {
                    move(dataSnapshot, previousChildName);
                }
            }

            public void onCancelled(DatabaseError databaseError) {
                cancelled(databaseError);
            }

        });
    }
}
