/*
 * Builds the plain-text bodies of three kinds of receipt-printer tickets: a call-waiter slip, a
 * kitchen order ticket and a customer bill. It also maps stored integer codes to Star emulation
 * values. Each ticket method takes one model and logs a warning and returns null when that model
 * is null. Otherwise it fills a StringBuilder with a centered title, dashed divider lines, a body
 * and a footer holding the guest or code and a time. The methods share only static constants and
 * need no call order.
 */
package fr.rentania.general;

import android.content.Context;
import android.util.Pair;

import com.starmicronics.starioextension.StarIoExt.Emulation;

import core.base.BaseModel;
import core.manager.LogManager;
import core.utility.general.IntegerUtility;
import core.utility.general.LongUtility;
import core.utility.general.StringUtility;

import fr.rentania.bill.BillItemModel;
import fr.rentania.bill.BillModel;
import fr.rentania.callWaiter.CallWaiterModel;
import fr.rentania.order.OptionItemModel;
import fr.rentania.order.OrderModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PrinterSetting
{
    public static final int     LANGUAGE_ENGLISH            = 0;
    public static final String  BILL                        = "BILL";
    public static final String  KITCHEN                     = "KITCHEN";
    public static final String  CALL_WAITER                 = "CALL WAITER";

    public static final String  IF_TYPE_BLUETOOTH           = "BT:";
    public static final String  IF_TYPE_ETHERNET            = "TCP:";
    public static final String  IF_TYPE_USB                 = "USB:";
    public static final String  IF_TYPE_MANUAL              = "Manual:";
    public static final int     PAPER_SIZE_TWO_INCH         = 384;
    public static final int     PAPER_SIZE_THREE_INCH       = 576;
    public static final int     PAPER_SIZE_FOUR_INCH        = 832;
    public static final int     PAPER_SIZE_DOT_THREE_INCH   = 210;
    public static final int     PAPER_SIZE_ESCPOS_THREE_INCH= 512;

    public static final int     THREE_INCH_SIZE25           = 38;
    /**
     * Column width that all three ticket methods pass to StringUtility.center for titles and to
     * IntegerUtility.generateMinusCharacterNumber for divider lines.
     */
    public static final int     THREE_INCH_SIZE25_MS_GOTHIC = 44;

    public static final int     DISTANCE_BETWEEN_NAME_AND_PRICE_OF_BILL = 32;

    public static final int     MAX_BILL_ITEM_NAME          = 20;
    /**
     * Columns kept for the quantity in a bill line; bill() pads shorter quantities with spaces up
     * to this width.
     */
    public static final int     QUANTITY_BILL_SPACE         = 2;
    /**
     * Total lines that order() gives to option lines plus blank filler, so the note starts at the
     * same depth whatever the option count.
     */
    public static final int     PREPARATION_OPTION_SPACE    = 6;
    public static final int     PREPARATION_NOTE_SPACE      = 2;

    private Context context = null;

    /**
     * Table of emulation values and their integer codes, filled once by an instance initializer;
     * getEmulation searches it by code.
     */
    public static final List<Pair<Emulation, Integer>> mEmulationList = new ArrayList<Pair<Emulation, Integer>>()
    {
        {
            add(new Pair<Emulation, Integer>(Emulation.StarPRNT,        0));
            add(new Pair<Emulation, Integer>(Emulation.StarLine,        1));
            add(new Pair<Emulation, Integer>(Emulation.StarGraphic,     2));
            add(new Pair<Emulation, Integer>(Emulation.StarDotImpact,   3));
            add(new Pair<Emulation, Integer>(Emulation.EscPos,          4));
            add(new Pair<Emulation, Integer>(Emulation.EscPosMobile,    5));
            add(new Pair<Emulation, Integer>(Emulation.None,            6));
            add(new Pair<Emulation, Integer>(Emulation.StarPRNTL,       7));
        }
    };

    /**
     * Finds a code by a linear scan of mEmulationList and returns the first matching emulation.
     * For example, 4 gives EscPos, while an unknown code such as 9 falls through to None, the same
     * result as code 6.
     */
    public static Emulation getEmulation(final int pEmulation)
    {
        for (Pair<Emulation, Integer> pair : mEmulationList)
        {
            if (pEmulation == pair.second)
            {
                return pair.first;
            }
        }
        return Emulation.None;
    }

    /******************************************************************** generate constant *******************************************************************/

    public static String generateSpace(final int pMaxSpace)
    {
        String result;
        // A zero or negative count returns an empty string rather than failing, so callers may
        // pass a width difference that has gone below zero.
        if (pMaxSpace <= 0)
        {
            result = "";
        }
        else
        {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < pMaxSpace; i++)
            {
                sb.append(" ");
            }
            result = sb.toString();
        }
        return result;
    }

    /******************************************************************** object print *******************************************************************/

    public static String callWaiter(final CallWaiterModel pCallWaiterModel)
    {
        // Stays null when the model is null, so callers must check the result before printing.
        String result = null;
        if (pCallWaiterModel == null)
        {
            LogManager.tagDefault().warn("call waiter model null");
        }
        else
        {
            StringBuilder callWaiter = new StringBuilder();

            // The heading reads "*** CALL WAITER ***" and is centered over the shared ticket
            // width.
            String headTitle = String.format("*** %s ***", CALL_WAITER);
            callWaiter.append(StringUtility.center(headTitle, THREE_INCH_SIZE25_MS_GOTHIC)).append("\n\n");
            // line 1
            callWaiter.append(IntegerUtility.generateMinusCharacterNumber(THREE_INCH_SIZE25_MS_GOTHIC)).append("\n");
            // Table and order code are written as given, with no fallback text, unlike order().
            callWaiter.append(String.format(Locale.US, "Table: %s              Order: #%s",
                    pCallWaiterModel.table,
                    pCallWaiterModel.orderCode))
                    .append("\n");
            // line 2
            callWaiter.append("\n").append("Can you bring me the ketchup, please?");
            // Five extra newlines leave blank space under the request before the footer divider.
            for (int i = 0; i < 5; i++)
            {
                callWaiter.append("\n");
            }

            // line 3
            callWaiter.append(IntegerUtility.generateMinusCharacterNumber(THREE_INCH_SIZE25_MS_GOTHIC)).append("\n");
            // The footer time comes from the model's createDate, formatted as hours, minutes and
            // seconds.
            String time = LongUtility.convertToHourMinuteSecondTimeFormat(pCallWaiterModel.createDate);
            callWaiter.append(String.format(Locale.US, "Guest: %s           | Time: %s\n",
                    pCallWaiterModel.guest,
                    time));

            // line 4
            callWaiter.append(IntegerUtility.generateMinusCharacterNumber(THREE_INCH_SIZE25_MS_GOTHIC)).append("\n");

            result = callWaiter.toString();
        }
        return result;
    }

    /**
     * Lays out a kitchen ticket in this order: heading, table/order/quantity line, item name,
     * option lines, filler, note, filler and code/time footer. Returns null for a null model.
     */
    public static String order(final OrderModel pOrderModel)
    {
        String result = null;
        if (pOrderModel == null)
        {
            LogManager.tagDefault().warn("preparation/order model null");
        }
        else
        {
            StringBuilder order = new StringBuilder();

            String headTitle = String.format("*** %s ***", KITCHEN);
            order.append(StringUtility.center(headTitle, THREE_INCH_SIZE25_MS_GOTHIC)).append("\n\n");
            // line 1
            order.append(IntegerUtility.generateMinusCharacterNumber(THREE_INCH_SIZE25_MS_GOTHIC)).append("\n");
            // An empty table or order code prints as "No table" or "Missing", so the header line
            // is never left with a blank field.
            order.append(String.format(Locale.US, "Table: %s        Order: #%s        Qty: %d  \n",
                    StringUtility.isEmpty(pOrderModel.table) ? "No table" : pOrderModel.table,
                    StringUtility.isEmpty(pOrderModel.orderCode) ? "Missing" : pOrderModel.orderCode,
                    pOrderModel.quantity));
            // line 2
            order.append("\n").append(pOrderModel.name).append("\n\n");
            // line 3
            order.append(IntegerUtility.generateMinusCharacterNumber(THREE_INCH_SIZE25_MS_GOTHIC)).append("\n");
            StringBuilder optionItem = new StringBuilder();
            // A null option map is skipped, which leaves only the filler lines.
            if (pOrderModel.mapOption != null)
            {
                for (Map.Entry<String, BaseModel> entry : pOrderModel.mapOption.entrySet())
                {
                    // Each map value is cast to OptionItemModel, so a value of another type would
                    // throw ClassCastException here.
                    OptionItemModel model = (OptionItemModel) entry.getValue();
                    optionItem.append(String.format("- %s | (%s)\n", model.name, model.quantity));
                }
            }
            order.append(optionItem);

            StringBuilder spaceOptionLine = new StringBuilder();
            // Filler equals the reserved lines minus the option count. For example, 2 options get
            // 6 - 2 = 4 blank lines. With 7 options the count is -1, the loop below does not run,
            // and the note moves down.
            int optionSpace = PREPARATION_OPTION_SPACE - (pOrderModel.mapOption != null ? pOrderModel.mapOption.size() : 0);
            for (int i = 0; i < optionSpace; i++)
            {
                spaceOptionLine.append("\n");
            }
            order.append(spaceOptionLine);

            // line 4
            String note;
            // An empty note still adds one newline, so the ticket has the same height as one with
            // a one-line note.
            if (StringUtility.isEmpty(pOrderModel.note))
            {
                note = "\n";
            }
            else
            {
                note = String.format("- %s\n", pOrderModel.note);
            }
            order.append(note);

            StringBuilder spaceNoteLine = new StringBuilder();
            for (int i = 0; i < PREPARATION_NOTE_SPACE; i++)
            {
                spaceNoteLine.append("\n");
            }
            order.append(spaceNoteLine);

            // line 5
            order.append(IntegerUtility.generateMinusCharacterNumber(THREE_INCH_SIZE25_MS_GOTHIC)).append("\n");
            // -750512L marks an update date that was never set
            long timeInLong = pOrderModel.updateDate != -750512L ? pOrderModel.updateDate : pOrderModel.createDate;
            // The footer shows the later update time when one exists and otherwise the creation
            // time.
            String time = LongUtility.convertToHourMinuteSecondTimeFormat(timeInLong);
            order.append(String.format("#%s               | Time: %s\n",
                    pOrderModel.code,
                    time));

            // line 6
            order.append(IntegerUtility.generateMinusCharacterNumber(THREE_INCH_SIZE25_MS_GOTHIC)).append("\n");

            result = order.toString();
        }
        return result;
    }

    /**
     * Lays out the customer bill: heading, table/order line, one padded line per item, totals,
     * closing message and guest/time footer. Returns null for a null model.
     */
    public static String bill(final BillModel pBillModel)
    {
        String result = null;
        if (pBillModel == null)
        {
            LogManager.tagDefault().warn("bill model null");
        }
        else
        {
            StringBuilder bill = new StringBuilder();

            String headTitle = String.format("*** %s ***", BILL);
            bill.append(StringUtility.center(headTitle, THREE_INCH_SIZE25_MS_GOTHIC)).append("\n\n");
            // line 1
            bill.append(IntegerUtility.generateMinusCharacterNumber(THREE_INCH_SIZE25_MS_GOTHIC)).append("\n");
            bill.append(String.format("Table: %s               Order: #%s", pBillModel.table, pBillModel.orderCode)).append("\n\n");
            // line 2
            StringBuilder billItem = new StringBuilder();
            // With a null item map, neither the item lines nor the two blank lines after them are
            // written, so the totals follow straight after the table line.
            if (pBillModel.mapItem != null)
            {
                for (Map.Entry<String, BaseModel> entry : pBillModel.mapItem.entrySet())
                {
                    // Each map value is cast to BillItemModel, so any other type would throw
                    // ClassCastException.
                    BillItemModel model = (BillItemModel) entry.getValue();

                    // Right-aligns the quantity inside its column. For example, quantity 5 gets 2
                    // - 1 = 1 space and 12 gets none. Quantity 123 gives -1, which generateSpace
                    // turns into an empty string, so that line runs one column wider.
                    String quantitySpace = generateSpace(QUANTITY_BILL_SPACE - String.valueOf(model.quantity).length());
                    // The name is shortened through StringUtility.cutStringNumberWithSpace with a
                    // limit of MAX_BILL_ITEM_NAME before its width is used for the price padding.
                    String cutName = StringUtility.cutStringNumberWithSpace(model.name, MAX_BILL_ITEM_NAME);
                    // Pads between the name and the price so the pair fills
                    // DISTANCE_BETWEEN_NAME_AND_PRICE_OF_BILL columns. For example, a 10-character
                    // name with price text "12.5" gets 32 - 14 = 18 spaces. The width is measured
                    // on String.valueOf(price), the same text that is printed below.
                    String distance = generateSpace(DISTANCE_BETWEEN_NAME_AND_PRICE_OF_BILL - (cutName.length() + String.valueOf(model.price).length()));
                    billItem.append(String.format(Locale.US, "- (%d) %s%s  %s%s\n", model.quantity, quantitySpace, cutName, distance, String.valueOf(model.price)));
                }
                billItem.append("\n");
                billItem.append("\n"); // 列と列の間を 2列
            }
            bill.append(billItem);
            // line 3
            bill.append(String.format(Locale.US, "Total items: %d\n", pBillModel.totalItem));
            // Total price is formatted with %d, so this line requires an integer-typed totalPrice.
            bill.append(String.format(Locale.US, "Total price: %d\n", pBillModel.totalPrice));
            // line 4
            bill.append(IntegerUtility.generateMinusCharacterNumber(THREE_INCH_SIZE25_MS_GOTHIC)).append("\n");
            bill.append(StringUtility.center(String.format("Thank you !",     BILL), THREE_INCH_SIZE25_MS_GOTHIC)).append("\n");
            bill.append(StringUtility.center(String.format("See you again !", BILL), THREE_INCH_SIZE25_MS_GOTHIC)).append("\n\n");
            // line 5
            bill.append(IntegerUtility.generateMinusCharacterNumber(THREE_INCH_SIZE25_MS_GOTHIC)).append("\n");
            // Like callWaiter(), the bill footer uses createDate only and has no update-date
            // fallback.
            String time = LongUtility.convertToHourMinuteSecondTimeFormat(pBillModel.createDate);
            bill.append(String.format("Guest: %s           | Time: %s\n", pBillModel.guest, time));
            // line 6
            bill.append(IntegerUtility.generateMinusCharacterNumber(THREE_INCH_SIZE25_MS_GOTHIC)).append("\n");
            result = bill.toString();
        }
        return result;
    }
}
