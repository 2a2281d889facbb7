/*
 * Event object carrying one text string, set by the constructor and only read.
 */
package fr.rentania.service;

public class EventPrint {

	private String textToPrint = "";

	public EventPrint(String textToPrint){
		this.textToPrint = textToPrint;
	}

	public String getTextToPrint() {
		return this.textToPrint;
	}
}
