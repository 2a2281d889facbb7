/*
 * Event carrying the clicked device model to SelectDeviceActivity's subscriber.
 */
package fr.rentania.devicemanager;

public class EventDeviceClick
{
	private DeviceModel model = null;

	public EventDeviceClick(final DeviceModel model)
	{
		this.model = model;
	}

	public DeviceModel	getModel()
	{
		return this.model;
	}
}
