/*
 * Gives empty default handlers for the print events, so a subclass overrides, and annotates for
 * the bus, only the events it needs.
 */
package fr.rentania.service;

public class SubscriberService {

    public void onPrint(EventPrint event){

    }

    public void onPrintCallWaiter(EventPrintCallWaiter event){

    }

    public void onPrintOrder(EventPrintOrder event){

    }

    public void onPrintBill(EventPrintBill event) {

    }

    public void onPrintChange(EventPrintChange event) {

    }
}
