/*
 * Builds queue items with PrintingTest's order, bill and call builders and gives them to the parse
 * methods of OrderModel, BillModel and CallWaiterModel. It then checks both the parsed fields and
 * the fixed lines that PrinterSetting renders from each model. Each ticket is split on newlines
 * with a limit of -1, so trailing blank lines stay in the array and each index names one printed
 * line. Each malformed-input test changes one field of a valid item and expects parse to return
 * null.
 */
package fr.rentania.general;

import core.manager.EventBusManager;
import core.utility.general.LongUtility;

import fr.rentania.bill.BillItemModel;
import fr.rentania.bill.BillModel;
import fr.rentania.callWaiter.CallWaiterModel;
import fr.rentania.devicemanager.AppTestCase;
import fr.rentania.devicemanager.R;
import fr.rentania.order.OptionItemModel;
import fr.rentania.order.OrderModel;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static fr.rentania.service.PrintingTest.bill;
import static fr.rentania.service.PrintingTest.call;
import static fr.rentania.service.PrintingTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The three queue parsers and the tickets PrinterSetting writes from what they give.
 */
public class TicketTest extends AppTestCase {

    /**
     * A fixed creation time, so the time on each ticket can be compared with LongUtility's
     * formatting of the same value.
     */
    static final long CREATED = 1700000000000L;
    /**
     * The separator line that the tickets must show at fixed line indexes.
     */
    static final String RULE = "--------------------------------------------";

    @Test
    public void anOrderIsParsedWithItsOptionsAndPrintedWithItsNote() {
        // The name comes from the "en" entry of data_by_langs and the option from option_items,
        // keyed "opt-1". The Long and Double values in the map come out as the numbers asserted
        // below.
        OrderModel model = OrderModel.parse(order(CREATED), "order-1");
        assertEquals("Pho bo", model.name);
        assertEquals(2, model.quantity);
        assertEquals(1, ((OptionItemModel) model.mapOption.get("opt-1")).quantity);
        assertEquals(2.5f, ((OptionItemModel) model.mapOption.get("opt-1")).additionPrice, 0);

        String ticket = PrinterSetting.order(model);
        // A limit of -1 keeps trailing empty strings, so blank lines at the end still count when
        // lines are indexed.
        String[] lines = ticket.split("\n", -1);
        assertEquals("              *** KITCHEN ***               ", lines[0]);
        assertEquals(RULE, lines[2]);
        assertEquals("Table: T4        Order: #1045        Qty: 2  ", lines[3]);
        assertEquals("Pho bo", lines[5]);
        // The option line shows the option name and its quantity in parentheses. The 2.5 addition
        // price is parsed but does not appear on this line.
        assertEquals("- extra beef | (1)", lines[8]);
        // five blank lines keep the note at the same place
        assertEquals("- no onions", lines[14]);
        // The footer joins the item code, prefixed with "#", to the created date formatted by the
        // same LongUtility call.
        assertEquals("#A12               | Time: " + LongUtility.convertToHourMinuteSecondTimeFormat(CREATED), lines[18]);
        assertEquals(RULE, lines[19]);
    }

    @Test
    public void aMalformedOrderParsesToNothing() {
        HashMap<String, Object> order = order(CREATED);
        // A quantity given as text instead of a Long makes parse return null rather than a partly
        // filled model.
        order.put("quantity", "two");
        assertNull(OrderModel.parse(order, "order-1"));
    }

    @Test
    public void anOrderWithoutAKnownLanguageKeepsNoNameAndTellsOfAServerError() {
        // Registered on the shared event bus, so the message the parser posts can be read back
        // from its shown list.
        Snackbars snackbars = new Snackbars();
        EventBusManager.instance().register(snackbars);
        HashMap<String, Object> order = order(CREATED);
        HashMap<String, Object> german = new HashMap<>();
        german.put("de", new HashMap<String, Object>());
        // With only a "de" entry, parse still returns a model, but its name stays null and
        // serverError is posted once.
        order.put("data_by_langs", german);
        order.remove("name");

        assertNull(OrderModel.parse(order, "order-1").name);
        assertEquals(List.of(R.string.serverError), snackbars.shown);
    }

    @Test
    public void aBillIsParsedWithItsItemsAndPrintedInColumns() {
        // total_price arrives as the Long 19 and the item price as the Double 9.5, as the bill
        // builder stores them.
        BillModel model = BillModel.parse(bill(CREATED), "bill-1");
        assertEquals(19, model.totalPrice);
        assertEquals(9.5f, ((BillItemModel) model.mapItem.get("item-1")).price, 0);

        String[] lines = PrinterSetting.bill(model).split("\n", -1);
        assertEquals("                *** BILL ***                ", lines[0]);
        assertEquals("Table: T4               Order: #1045", lines[3]);
        // An item line starts with the quantity in parentheses, then the name, and ends with the
        // price.
        assertEquals("- (2)  Pho bo                         9.5", lines[5]);
        assertEquals("Total items: 2", lines[8]);
        assertEquals("Total price: 19", lines[9]);
        // Bills and waiter calls end with the guest name where an order shows its item code.
        assertEquals("Guest: Mai           | Time: " + LongUtility.convertToHourMinuteSecondTimeFormat(CREATED), lines[15]);
    }

    @Test
    public void aBillWithAFloatingTotalParsesToNothing() {
        HashMap<String, Object> bill = bill(CREATED);
        // A Double total makes parse return null, although the builder's Long 19 parses.
        bill.put("total_price", 19.5);
        assertNull(BillModel.parse(bill, "bill-1"));
    }

    @Test
    public void aWaiterCallIsParsedAndPrinted() {
        CallWaiterModel model = CallWaiterModel.parse(call(CREATED), "call-1");
        String[] lines = PrinterSetting.callWaiter(model).split("\n", -1);
        assertEquals("            *** CALL WAITER ***             ", lines[0]);
        assertEquals("Table: T4              Order: #1045", lines[3]);
        assertEquals("Guest: Mai           | Time: " + LongUtility.convertToHourMinuteSecondTimeFormat(CREATED), lines[11]);
        // On a waiter call, the guest line sits between two separators at the foot of the ticket.
        assertTrue(lines[10].equals(RULE) && lines[12].equals(RULE));
    }

    @Test
    public void aWaiterCallWithAWrongDateParsesToNothing() {
        HashMap<String, Object> call = call(CREATED);
        // A created_date given as text instead of a Long makes parse return null.
        call.put("created_date", "yesterday");
        assertNull(CallWaiterModel.parse(call, "call-1"));
    }
}
