/*
 * Screen that searches for printers on the TCP, Bluetooth and USB interfaces and lists each one
 * found as a DeviceModel in a recycler view. One background task per interface calls
 * StarIOPort.searchPrinter. On the main thread, each task converts every PortInfo into a model,
 * adds it to the shared list and refreshes the adapter. A device-click subscriber, registered
 * between onStart and onStop, opens the device manager screen as the new root and passes the
 * clicked model as JSON.
 */
package fr.rentania.devicemanager;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;

import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import core.asynchronous.WorkerTask;
import core.base.BaseActivity;
import core.manager.EventBusManager;
import core.manager.LogManager;
import core.manager.ViewManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectDeviceActivity
extends BaseActivity
{
	//===================================================================
	// field - descriptor
	//===================================================================
	private RecyclerView			view = null;
	private Switch					autoPrint = null;
	private DeviceModelList			list = null;
	private DeviceAdapterRecycler	adapter = null;

	//===================================================================
	// subscriber
	//===================================================================
	private final SubscriberDevice	subscriber = new SubscriberDevice()
	{
		@Override
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void	onDeviceClick(final EventDeviceClick event)
		{
			handleDeviceClick(event);
		}
	};

	//===================================================================
	// override
	//===================================================================
	@Override
	protected void	onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Final alias that lets the anonymous tasks reach this activity's list and context.
		final SelectDeviceActivity thus = this;

		//setup
		setContentView(R.layout.select_device_activity);
		this.view = (RecyclerView) findViewById(R.id.view);
		this.autoPrint = (Switch) findViewById(R.id.autoPrint);

		//list
		this.list = new DeviceModelList();

		//adapter
		this.adapter = new DeviceAdapterRecycler(this.list, getSupportFragmentManager());

		//list layout
		LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
		this.view.setLayoutManager(verticalLayoutManager);
		this.view.setAdapter(this.adapter);

		//fill list
		showWaitingProcessDialog();
		String[] portArray = {"TCP:", "BT:", "USB:",};
		for (final String selectedInterface : portArray)
		{
			new WorkerTask<Void, Void, ArrayList<PortInfo>>()
			{
				@Override
				protected void	onPreExecute()
				{
					super.onPreExecute();
				}

				@Override
				protected ArrayList<PortInfo> doInBackground(final Void... params)
				{
					ArrayList<PortInfo> data = null;
					try
					{
						// A StarIOPortException is logged and leaves data null, which
						// onPostExecute treats as no devices found.
						data = StarIOPort.searchPrinter(selectedInterface, thus.getBaseContext());
					}
					catch (StarIOPortException e)
					{
						LogManager.tagDefault().error();
					}
					return data;
				}

				@Override
				protected void	onPostExecute(final ArrayList<PortInfo> s)
				{
					super.onPostExecute(s);
					// Checking for null in the loop condition covers a failed search without a
					// separate branch.
					for (int i = 0; s != null && i < s.size(); i++)
					{
						PortInfo info = s.get(i);
						if (info != null)
						{
							LogManager.tagDefault().error(" i " + i + " name " + info.getModelName() + " macAdd " + info.getMacAddress());
							LogManager.tagDefault().warn(
									"port " + info.getPortName() + " usb " + info.getUSBSerialNumber()
							);
							// The MAC address is the model id passed to list.insertOrUpdate.
							DeviceModel deviceModel = new DeviceModel(info.getMacAddress());

							// For Bluetooth, the display name is the port name without its prefix,
							// and the port is rebuilt as "BT:" plus the MAC address. For example,
							// port "BT:Printer1" gives the name "Printer1". Other interfaces keep
							// the reported model name and port name.
							if (info.getPortName().startsWith("BT:"))
							{
								deviceModel.name = info.getPortName().substring("BT:".length());
								deviceModel.portName = "BT:" + info.getMacAddress();
							}
							else
							{
								deviceModel.name = info.getModelName();
								deviceModel.portName = info.getPortName();
							}
							deviceModel.macAddress = info.getMacAddress();
							deviceModel.serialNumber = info.getUSBSerialNumber();

							thus.list.insertOrUpdate(deviceModel);
							// Refreshing after each device shows every printer as soon as it is
							// added.
							refresh();
						}
					}
					hideWaitingProcessDialog();
				}
			}.execute((Void[]) null);

		}

	}

	@Override
	public void	onStart()
	{
		super.onStart();
		// Registering in onStart and unregistering in onStop means clicks are handled only while
		// the screen is visible.
		EventBusManager.instance().register(this.subscriber);
	}

	@Override
	public void	onStop()
	{
		EventBusManager.instance().unregister(this.subscriber);
		super.onStop();
	}

	//===================================================================
	// method
	//===================================================================
	private void	refresh()
	{
		this.adapter.refresh();
	}

	//===================================================================
	// private method
	//===================================================================
	private void	handleDeviceClick(final EventDeviceClick event)
	{
		if (event == null || event.getModel() == null)
		{
			LogManager.tagDefault().error("event null");
		}
		else
		{
			// The model is passed as JSON text, which DeviceModel.parse can turn back into a
			// model.
			ViewManager.instance(getBaseContext()).showActivityRoot(DeviceManagerActivity.class, event.getModel().toJson());
		}
	}
}
