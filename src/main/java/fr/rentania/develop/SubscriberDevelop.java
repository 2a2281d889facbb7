/*
 * Empty handlers, one per event type, so a subclass can override only the events it cares about.
 */
package fr.rentania.develop;

public class SubscriberDevelop
{
	public void on(final EventStatusFull event)
	{}

	public void on(final  EventStatus event)
	{}

	public void on(final EventPrintDevice event)
	{}

	public void on(final EventPrintDeviceDelete event)
	{}

	public void on(final EventLoadPrintDeviceList event)
	{}
}
