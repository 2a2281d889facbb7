/*
 * Event wrapping the PrintModel that PrintManagerService's main-thread subscriber selects or
 * deselects.
 */
package fr.rentania.service;

import fr.rentania.print.PrintModel;

public class EventPrintChange {

	private PrintModel model = null;

	public EventPrintChange(PrintModel model){
		this.model = model;
	}

	public PrintModel getModel() {
		return this.model;
	}
}
