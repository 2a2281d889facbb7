/*
 * Base subscriber whose onDeviceClick does nothing. SelectDeviceActivity overrides it with an
 * event-bus handler that runs on the main thread.
 */
package fr.rentania.devicemanager;

public class SubscriberDevice
{
	//===================================================================
	// public method
	//===================================================================
	public void	onDeviceClick(final EventDeviceClick event)
	{
		//do nothing
	}

}
