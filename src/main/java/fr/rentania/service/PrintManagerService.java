/*
 * Maps selected printers onto five numbered print services, slots 0 to 4, and keeps three listener
 * services running for the jobs those printers carry. Each non-stop start command registers an
 * EventBus subscriber, and each EventPrintChange it receives goes to handlePrintChange, which
 * either gives the printer a slot through start(PrintModel) or releases it through
 * stop(PrintModel). Both helpers save the model through PrintProvider, and stop reads every saved
 * model back to decide which listener services no selected printer still needs. A stop intent
 * shuts down all five print services, the three listener services and then this service.
 */
package fr.rentania.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import core.manager.EventBusManager;
import core.manager.LogManager;
import core.manager.PreferenceManagerKhanh;
import core.utility.general.ServiceUtility;
import core.utility.general.StringUtility;

import fr.rentania.devicemanager.R;
import fr.rentania.print.PrintModel;
import fr.rentania.print.PrintModelList;
import fr.rentania.print.PrintProvider;
import fr.rentania.print.PrintSort;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrintManagerService extends Service {

	private final static String STOP = "stop";

	/**
	 * When ServiceUtility reports this service already running, no further start intent is sent.
	 */
	public static void start(Context context, Activity activity) {
		boolean isServiceRunning = ServiceUtility.isServiceRunning(activity, PrintManagerService.class.getName());
		if(isServiceRunning){
			LogManager.tagDefault().debug("print manager service running");
			return;
		}

		Intent intent = new Intent(context, PrintManagerService.class);
		context.startService(intent);
	}

	public static void stop(Context context) {
		LogManager.tagDefault().warn();

		Intent stop = new Intent(context, PrintManagerService.class);
		stop.putExtra(STOP, true);
		context.startService(stop);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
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
		// Any "stop" extra counts, whatever its value; a null intent from a sticky restart takes
		// the start path.
		if(intent != null && intent.hasExtra(STOP)){
			stop = true;
		}

		// Shutdown stops every slot, used or not, and all three listener services before stopping
		// itself.
		if(stop){
			PrintService0.stop(getBaseContext());
			PrintService1.stop(getBaseContext());
			PrintService2.stop(getBaseContext());
			PrintService3.stop(getBaseContext());
			PrintService4.stop(getBaseContext());
			ListenCallWaiterService.stop(getBaseContext());
			ListenOrderService.stop(getBaseContext());
			ListenBillService.stop(getBaseContext());
			stopSelf();
		}else{
			start();
		}

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		LogManager.tagDefault().warn("onDestroy()");
		unregisterSubscriber();
		super.onDestroy();
	}

	private void start(){
		registerSubscriber();
	}

	private void unregisterSubscriber(){
		ListenCallWaiterService.stop(getBaseContext());
		ListenBillService.stop(getBaseContext());
		ListenOrderService.stop(getBaseContext());
		EventBusManager.instance().unregister(subscriber);
	}

	private void registerSubscriber() {
		EventBusManager.instance().register(subscriber);
	}

	/**
	 * Releases the model's slot: stops that slot's print service and saves the model with no slot.
	 * It then stops each listener service whose job appears in this model's job text, unless some
	 * selected saved printer still carries that job. Jobs are matched by substring against the
	 * orderJob, invoice and callWaiter string resources.
	 */
	private void stop(PrintModel model){
		if(model == null){
			LogManager.tagDefault().error("what null");
			return;
		}


		switch (model.printServiceIndex){
			case 0:
				PrintService0.stop(getBaseContext());
				break;
			case 1:
				PrintService1.stop(getBaseContext());
				break;
			case 2:
				PrintService2.stop(getBaseContext());
				break;
			case 3:
				PrintService3.stop(getBaseContext());
				break;
			case 4:
				PrintService4.stop(getBaseContext());
				break;
			default:
				LogManager.tagDefault().error("what " + model.printServiceIndex);
		}
		// This value lies outside 0 to 4, so the saved model's index matches none of the five
		// slots.
		model.printServiceIndex = -750511;
		PrintProvider.insertOrUpdate(getBaseContext(), model);
		var orderJob = getString(R.string.orderJob);
		var invoiceJob = getString(R.string.invoice);
		var callWaiterJob = getString(R.string.callWaiter);
		var stopCallWaiters = false;
		var stopOrders = false;
		var stopBills = false;
		if(!StringUtility.isEmpty(model.job) && model.job.contains(orderJob)){
			stopOrders = true;
		}
		if(!StringUtility.isEmpty(model.job) && model.job.contains(invoiceJob)){
			stopBills = true;
		}
		if(!StringUtility.isEmpty(model.job) && model.job.contains(callWaiterJob)){
			stopCallWaiters = true;
		}
		// Example: this model's job contains the order text; if another selected saved printer's
		// job also contains it, stopOrders turns false and ListenOrderService keeps running,
		// otherwise it is stopped.
		var models = PrintProvider.getAll(getBaseContext());
		if(models != null) {
			for (var entry: models.entrySet()) {
				var printModel = entry.getValue();
				if(printModel != null && printModel.select){
					if(!StringUtility.isEmpty(printModel.job) && printModel.job.contains(orderJob)){
						stopOrders = false;
					}
					if(!StringUtility.isEmpty(printModel.job) && printModel.job.contains(invoiceJob)){
						stopBills = false;
					}
					if(!StringUtility.isEmpty(printModel.job) && printModel.job.contains(callWaiterJob)){
						stopCallWaiters = false;
					}
				}
			}
		}

		if(stopCallWaiters){
			ListenCallWaiterService.stop(getBaseContext());
		}
		if(stopBills){
			ListenBillService.stop(getBaseContext());
		}
		if(stopOrders){
			ListenOrderService.stop(getBaseContext());
		}
	}

	/**
	 * Uses the slot already set in printServiceIndex. It writes the port, name, job and select
	 * time to preferences under keys ending in the slot digit, starts that PrintServiceN, saves
	 * the model and starts a listener service for each job its job text contains.
	 */
	private void start(PrintModel model){
		if(model == null){
			LogManager.tagDefault().error("what null");
			return;
		}

		switch (model.printServiceIndex){
			case 0:
				PreferenceManagerKhanh.instance(getBaseContext()).setString("printPortName0", model.portName);
				PreferenceManagerKhanh.instance(getBaseContext()).setString("printModelName0", model.name);
				PreferenceManagerKhanh.instance(getBaseContext()).setString("printJob0", model.job);
				PreferenceManagerKhanh.instance(getBaseContext()).setLong("printModelSelectTime0", model.selectTime);
				PrintService0.start(getBaseContext());
				break;
			case 1:
				PreferenceManagerKhanh.instance(getBaseContext()).setString("printPortName1", model.portName);
				PreferenceManagerKhanh.instance(getBaseContext()).setString("printModelName1", model.name);
				PreferenceManagerKhanh.instance(getBaseContext()).setString("printJob1", model.job);
				PreferenceManagerKhanh.instance(getBaseContext()).setLong("printModelSelectTime1", model.selectTime);
				PrintService1.start(getBaseContext());
				break;
			case 2:
				PreferenceManagerKhanh.instance(getBaseContext()).setString("printPortName2", model.portName);
				PreferenceManagerKhanh.instance(getBaseContext()).setString("printModelName2", model.name);
				PreferenceManagerKhanh.instance(getBaseContext()).setString("printJob2", model.job);
				PreferenceManagerKhanh.instance(getBaseContext()).setLong("printModelSelectTime2", model.selectTime);
				PrintService2.start(getBaseContext());
				break;
			case 3:
				PreferenceManagerKhanh.instance(getBaseContext()).setString("printPortName3", model.portName);
				PreferenceManagerKhanh.instance(getBaseContext()).setString("printModelName3", model.name);
				PreferenceManagerKhanh.instance(getBaseContext()).setString("printJob3", model.job);
				PreferenceManagerKhanh.instance(getBaseContext()).setLong("printModelSelectTime3", model.selectTime);
				PrintService3.start(getBaseContext());
				break;
			case 4:
				PreferenceManagerKhanh.instance(getBaseContext()).setString("printPortName4", model.portName);
				PreferenceManagerKhanh.instance(getBaseContext()).setString("printModelName4", model.name);
				PreferenceManagerKhanh.instance(getBaseContext()).setString("printJob4", model.job);
				PreferenceManagerKhanh.instance(getBaseContext()).setLong("printModelSelectTime4", model.selectTime);
				PrintService4.start(getBaseContext());
				break;
			default:
				// An index outside 0 to 4 starts no print service, but the model is still saved
				// and its listener services are still started.
				LogManager.tagDefault().error("what " + model.printServiceIndex);
				break;
		}

		PrintProvider.insertOrUpdate(getBaseContext(), model);
		var orderJob = getString(R.string.orderJob);
		var invoiceJob = getString(R.string.invoice);
		var callWaiterJob = getString(R.string.callWaiter);
		// Example: a job text containing both the order and the invoice strings starts
		// ListenOrderService and ListenBillService.
		if(!StringUtility.isEmpty(model.job) && model.job.contains(orderJob)){
			ListenOrderService.start(getBaseContext());
		}
		if(!StringUtility.isEmpty(model.job) && model.job.contains(invoiceJob)){
			ListenBillService.start(getBaseContext());
		}
		if(!StringUtility.isEmpty(model.job) && model.job.contains(callWaiterJob)){
			ListenCallWaiterService.start(getBaseContext());
		}
	}

	/**
	 * A selected printer goes on the lowest free slot. When all five slots are taken, it gets the
	 * slot of the first printer in the PrintSort order of the occupants. A deselected printer is
	 * released through stop. Which slots are occupied comes from the saved models whose select
	 * flag is true.
	 */
	private void handlePrintChange(EventPrintChange event){
		if(event == null || event.getModel() == null){
			LogManager.tagDefault().error("event or model null");
			return;
		}
		LogManager.tagDefault().warn("print change");

		var model = event.getModel();
		if(model.select){
			// thêm printer này
			var map = new HashMap<String, String>();
			// Free slots, kept in ascending order so list.get(0) is the lowest.
			var list = new ArrayList<Integer>();
			list.add(0);
			list.add(1);
			list.add(2);
			list.add(3);
			list.add(4);
			var models = PrintProvider.getAll(getBaseContext());
			if(models != null){
				for (var entry: models.entrySet()) {
					var printModel = entry.getValue();
					if(printModel != null && printModel.select){
						// When a printer already saved as selected is chosen again, it is
						// restarted. Its slot number is never removed from the list, so if that
						// number lies in 0 to 4 the free-slot branch is taken.
						if(printModel.getId().equals(model.getId())){
							// printer này đang được chọn mà
							// cho nó dừng lại
							stop(model);
							// Its slot is free again and stays in the list.
							continue;
						}
						map.put(String.valueOf(printModel.printServiceIndex), printModel.getId());
						// Integer.valueOf makes this remove the slot number itself, not the
						// element at that position; a number not in the list changes nothing.
						list.remove(Integer.valueOf(printModel.printServiceIndex));
					}
				}
			}
			if(list.size() > 0){
				// còn service rỗi
				model.printServiceIndex = list.get(0);
				start(model);
			}else{
				// hết service
				var printModelList = new PrintModelList();
				// Reached only with all five slots taken, so the map holds all five slot keys, and
				// each printer is looked up by its id in the saved models.
				for (var entry: map.entrySet()) {
					String key = entry.getValue();
					if(models != null){
						printModelList.insertOrUpdate(models.get(key));
					}
				}
				// sort ra được thằng cũ nhất thay thế cho lịch sự
				printModelList.sortByType(new PrintSort());
				// dừng service của printer cũ
				var printer = (PrintModel) printModelList.get(0);
				// This must be read before stop(printer), which overwrites the replaced printer's
				// index.
				model.printServiceIndex = printer.printServiceIndex;
				// The replaced printer is no longer picked, so it holds no jobs and never counts
				// as holding a slot again.
				printer.select = false;
				// Stop comes before start because both act on the same slot's print service, and
				// stop may stop listener services that the new printer also needs; start runs last
				// and starts those again.
				stop(printer);
				// khởi động printer mới
				start(model);
			}
		}else{
			// bỏ printer này ra
			stop(model);
		}
	}

	/**
	 * The subscriber is kept in a field, so the same instance is registered in start and
	 * unregistered in onDestroy. MAIN thread mode makes handlePrintChange run on the main thread.
	 */
	@SuppressWarnings("unused")
	private final SubscriberService subscriber = new SubscriberService(){
		@Override
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onPrintChange(EventPrintChange event){
			handlePrintChange(event);
		}
	};

}
