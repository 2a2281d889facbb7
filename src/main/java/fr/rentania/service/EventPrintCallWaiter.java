/*
 * Event object wrapping one CallWaiterModel; the constructor sets it and the getter only returns
 * it.
 */
package fr.rentania.service;

import fr.rentania.callWaiter.CallWaiterModel;

public class EventPrintCallWaiter {

	private CallWaiterModel model = null;

	public EventPrintCallWaiter(CallWaiterModel model){
		this.model = model;
	}

	public CallWaiterModel getModel() {
		return this.model;
	}
}
