/*
 * Follows the same flow as ListenBill, but for call-waiter requests. Each child is posted as
 * heard, parsed into a CallWaiterModel, and sent for printing when its id has no printed flag in
 * the preferences.
 */
package fr.rentania.callWaiter;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import core.firebase.FireBaseChildEventListener;
import core.manager.EventBusManager;
import core.manager.PreferenceManagerKhanh;

import fr.rentania.develop.EventStatusFull;
import fr.rentania.develop.StatusModel;
import fr.rentania.service.EventPrintCallWaiter;

import java.util.HashMap;

public class ListenCallWaiter extends FireBaseChildEventListener
{

    // ====================== attributes ============================

    private Context context = null;

    // ====================== CTOR ============================

    public ListenCallWaiter(DatabaseReference reference, Context ctx)
    {
        super(reference);

        context = ctx;
    }

    // ====================== methods ============================


    @Override
    protected void insertOrUpdate(DataSnapshot dataSnapshot, String previousChildName, boolean
        isInserted)
    {
        // Posted before parsing, so the request shows up on the info screen even if parsing
        // returns null.
        EventBusManager.instance().post(new EventStatusFull(new StatusModel(dataSnapshot.getKey
            (),"Call waiter","Hear")));

        CallWaiterModel item = CallWaiterModel.parse((HashMap<String, Object>) dataSnapshot
            .getValue(),
            dataSnapshot.getKey());
        // Default false means an id never recorded is treated as not yet printed.
        boolean hadPrint = PreferenceManagerKhanh.instance(context).getBoolean(dataSnapshot.getKey
            (), false);
        if(!hadPrint){
            EventBusManager.instance().post(new EventPrintCallWaiter(item));
        }
    }
}
