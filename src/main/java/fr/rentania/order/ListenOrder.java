/*
 * Reacts to each order child that is inserted or updated under a Firebase reference. It posts a
 * status event for the order, parses the snapshot into an OrderModel and asks for it to be
 * printed. Printing is requested only when the preference stored under the order's own key is not
 * yet true, so an order with no flag counts as unprinted. The context is kept only to reach those
 * preferences.
 */
package fr.rentania.order;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import core.firebase.FireBaseChildEventListener;
import core.manager.EventBusManager;
import core.manager.LogManager;
import core.manager.PreferenceManagerKhanh;

import fr.rentania.develop.EventStatusFull;
import fr.rentania.develop.StatusModel;
import fr.rentania.service.EventPrintOrder;

import java.util.HashMap;

public class ListenOrder extends FireBaseChildEventListener {

    private Context context = null;

    public ListenOrder(DatabaseReference databaseReference, Context context) {
        super(databaseReference);

        this.context = context;
    }

    @Override
    protected void insertOrUpdate(DataSnapshot dataSnapshot, String previousChildName, boolean isInserted) {
        LogManager.tagDefault().info("vao order ne " + dataSnapshot.getKey());

        EventBusManager.instance().post(new EventStatusFull(new StatusModel(dataSnapshot.getKey(), "Order", "Hear")));

        OrderModel model = OrderModel.parse((HashMap<String, Object>)dataSnapshot.getValue(), dataSnapshot.getKey());

        // The flag is read and never written here, so a later update to the same order posts
        // EventPrintOrder again unless the flag has been set to true.
        boolean hadPrint = PreferenceManagerKhanh.instance(context).getBoolean(dataSnapshot.getKey(), false);

        if (!hadPrint) {
            EventBusManager.instance().post(new EventPrintOrder(model));
        }
    }

}
