/*
 * Event object wrapping one OrderModel, set by the constructor and only read afterward.
 */
package fr.rentania.service;

import fr.rentania.order.OrderModel;

public class EventPrintOrder {

	private OrderModel model = null;

	public EventPrintOrder(OrderModel model){
		this.model = model;
	}

	public OrderModel getModel() {
		return this.model;
	}
}
