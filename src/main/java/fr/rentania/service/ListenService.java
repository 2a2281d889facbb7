/*
 * On its first non-stop start command, opens three Firebase Realtime Database listeners for the
 * stored restaurant: call-waiter items, preparation order items and bill details. The listeners
 * live in one list, which both keeps them from being opened twice and lets onDestroy remove each
 * one. Callers start the service with the package-private start and end it with stop, whose "stop"
 * extra makes onStartCommand call stopSelf.
 */
package fr.rentania.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import core.firebase.FireBaseChildEventListener;
import core.manager.LogManager;
import core.manager.PreferenceManagerKhanh;

import fr.rentania.bill.ListenBill;
import fr.rentania.callWaiter.ListenCallWaiter;
import fr.rentania.order.ListenOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenService extends Service {

	/**
	 * Equals this class's fully qualified name.
	 */
	static final String FULL_PATH = "fr.rentania.service.ListenService";

	private final static String STOP = "stop";

	/**
	 * Filled only by start, after all three listeners have been executed; a non-empty list means
	 * they are already open.
	 */
	private final List<FireBaseChildEventListener> listeners = new ArrayList<>();

	public static void stop(Context context) {
		LogManager.tagDefault().warn();

		Intent stop = new Intent(context, ListenService.class);
		stop.putExtra(STOP, true);
		context.startService(stop);
	}

	/*package*/
	static void start(Context context) {
		Intent intent = new Intent(context, ListenService.class);
		context.startService(intent);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, not bound; returning null refuses binding.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogManager.tagDefault().debug("onCreate()");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogManager.tagDefault().info("onStartCommand()");

		boolean stop = false;
		// Only the presence of the extra counts, so a "stop" extra set to false still stops the
		// service. A null intent, which the system passes when it restarts a sticky service, falls
		// through to start.
		if(intent != null && intent.hasExtra(STOP)){
			stop = true;
		}

		if(stop){
			stopSelf();
		}else{
			start();
		}

		// If the process is killed, the sticky result makes the system recreate the service and
		// call onStartCommand again, which reopens the listeners in the new instance.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		LogManager.tagDefault().warn("onDestroy()");
		for(FireBaseChildEventListener listener : listeners) {
			listener.remove();
		}
		super.onDestroy();
	}

	/**
	 * On the first start only, reads the restaurant id, then opens all three listeners at once;
	 * onDestroy removes them.
	 */
	private void start(){
		if(!listeners.isEmpty()) {
			return;
		}
		FirebaseDatabase database = FirebaseDatabase.getInstance();
		String restaurantId = PreferenceManagerKhanh.instance(getBaseContext()).getString("restaurantId", "");

		DatabaseReference ref_call_waiters = database.getReference().child("rests_print_items").child("call_waiters").child(restaurantId).child("items");
		ListenCallWaiter listenCallWaiter = new ListenCallWaiter(ref_call_waiters, getBaseContext());
		listenCallWaiter.execute();

		DatabaseReference ref_preparation_items = database.getReference().child("rests_print_items").child("preparation_items").child(restaurantId).child("order_items");
		ListenOrder listenOrder = new ListenOrder(ref_preparation_items, getBaseContext());
		listenOrder.execute();

		DatabaseReference ref_bills_details = database.getReference().child("rests_print_items").child("bills_details").child(restaurantId).child("bills");
		ListenBill listenBill = new ListenBill(ref_bills_details, getBaseContext());
		listenBill.execute();
		Collections.addAll(listeners, listenCallWaiter, listenOrder, listenBill);
	}
}
