/*
 * Event object wrapping one BillModel, set by the constructor and only read afterward.
 */
package fr.rentania.service;

import fr.rentania.bill.BillModel;

public class EventPrintBill {

	private BillModel model = null;

	public EventPrintBill(BillModel model){
		this.model = model;
	}

	public BillModel getModel() {
		return this.model;
	}
}
