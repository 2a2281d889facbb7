/*
 * No-op base class whose three handlers SelectPrintActivity overrides with main-thread @Subscribe
 * methods.
 */
package fr.rentania.print;

import fr.rentania.service.EventPrintChange;

public class SubscriberPrint {

    public void onLoadPrintList(final EventLoadPrintList event) {

    }

    public void onPrintChange(final EventPrintChange event) {

    }

    public void onDiffTime(final EventDiffTime event) {

    }
}
