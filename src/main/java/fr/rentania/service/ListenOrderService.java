/*
 * Service that watches the restaurant's preparation order items in the Firebase Realtime Database
 * through a ListenOrder. PrintManagerService starts it with the package-private start and ends it
 * with stop.
 */
package fr.rentania.service;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import core.manager.LogManager;

import fr.rentania.order.ListenOrder;

public class ListenOrderService extends BaseListenService {

	/**
	 * Stopping sends another start command whose intent carries the "stop" extra, rather than
	 * calling stopService.
	 */
	public static void stop(Context context) {
		LogManager.tagDefault().warn();

		Intent stop = new Intent(context, ListenOrderService.class);
		stop.putExtra("stop", true);
		context.startService(stop);
	}

	/*package*/
	static void start(Context context) {
		Intent intent = new Intent(context, ListenOrderService.class);
		context.startService(intent);
	}

	@Override
	protected ListenOrder listen(FirebaseDatabase database, String restaurantId){
		// The listener is executed before it is returned, so the caller gets a handle to one
		// already running.
		DatabaseReference ref_preparation_items = database.getReference().child("rests_print_items").child("preparation_items").child(restaurantId).child("order_items");
		ListenOrder listenOrder = new ListenOrder(ref_preparation_items, getBaseContext());
		listenOrder.execute();
		return listenOrder;
	}
}
