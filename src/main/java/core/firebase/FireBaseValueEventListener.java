/*
 * Subscribes to value events on the reference and hands each non-null snapshot of the whole
 * location to the subclass's process method. Cancellation goes to FireBaseListener's cancelled
 * logging.
 */
package core.firebase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import core.manager.LogManager;

public abstract class FireBaseValueEventListener extends FireBaseListener {

    public FireBaseValueEventListener(DatabaseReference databaseReference) {
        super(databaseReference);
    }

    protected abstract void process(DataSnapshot dataSnapshot);

    @Override
    protected void listen() {
        // The returned listener is not kept, so this class offers no way to detach it once execute
        // has run.
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot == null) {
                    LogManager.tagDefault().error("data snap shot null");
                } else {
                    process(dataSnapshot);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                cancelled(databaseError);
            }
        });
    }
}
