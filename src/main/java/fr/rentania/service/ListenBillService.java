/*
 * Service that watches the restaurant's bill entries in the Firebase Realtime Database through a
 * ListenBill. PrintManagerService starts it with the package-private start and ends it with stop.
 */
package fr.rentania.service;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import core.manager.LogManager;

import fr.rentania.bill.ListenBill;

public class ListenBillService extends BaseListenService {

	/**
	 * Stopping sends another start command whose intent carries the "stop" extra, rather than
	 * calling stopService.
	 */
	public static void stop(Context context) {
		LogManager.tagDefault().warn();

		Intent stop = new Intent(context, ListenBillService.class);
		stop.putExtra("stop", true);
		context.startService(stop);
	}

	/*package*/
	static void start(Context context) {
		Intent intent = new Intent(context, ListenBillService.class);
		context.startService(intent);
	}

	@Override
	protected ListenBill listen(FirebaseDatabase database, String restaurantId){
		// The listener is executed before it is returned, so the caller gets a handle to one
		// already running.
		DatabaseReference ref_bills_details = database.getReference().child("rests_print_items").child("bills_details").child(restaurantId).child("bills");
		ListenBill listenBill = new ListenBill(ref_bills_details, getBaseContext());
		listenBill.execute();
		return listenBill;
	}
}
