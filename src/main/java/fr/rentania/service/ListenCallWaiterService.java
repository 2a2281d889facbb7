/*
 * Service that watches the restaurant's call-waiter items in the Firebase Realtime Database
 * through a ListenCallWaiter. PrintManagerService starts it with the package-private start and
 * ends it with stop.
 */
package fr.rentania.service;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import core.manager.LogManager;

import fr.rentania.callWaiter.ListenCallWaiter;

public class ListenCallWaiterService extends BaseListenService {

	/**
	 * Stopping sends another start command whose intent carries the "stop" extra, rather than
	 * calling stopService.
	 */
	public static void stop(Context context) {
		LogManager.tagDefault().warn();

		Intent stop = new Intent(context, ListenCallWaiterService.class);
		stop.putExtra("stop", true);
		context.startService(stop);
	}

	/*package*/
	static void start(Context context) {
		Intent intent = new Intent(context, ListenCallWaiterService.class);
		context.startService(intent);
	}
	
	@Override
	protected ListenCallWaiter listen(FirebaseDatabase database, String restaurantId){
		// The listener is executed before it is returned, so the caller gets a handle to one
		// already running.
		DatabaseReference ref_call_waiters = database.getReference().child("rests_print_items").child("call_waiters").child(restaurantId).child("items");
		ListenCallWaiter listenCallWaiter = new ListenCallWaiter(ref_call_waiters, getBaseContext());
		listenCallWaiter.execute();
		return listenCallWaiter;
	}
}
