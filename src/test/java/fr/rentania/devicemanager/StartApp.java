package fr.rentania.devicemanager;

import fr.rentania.service.PrintingTest;

import org.junit.Test;

import stubs.StandInPrinter;

import java.util.Arrays;

/**
 * The README's start: opens the app from its launcher activity, the way the phone does, with the
 * stand-ins of stubs/ running, plays the steps of the start setting (see README), and prints what
 * the screen shows. Left out of the default test run.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        Phone phone = Phone.launch();
        phone.pause(1000);
        System.out.println(phone.screen());
        // With the property unset, the split gives one empty step, which the switch skips, so only
        // the launch screen is printed.
        for (String step : System.getProperty("start", "").split(";")) {
            // Splits at the first space only, so "click Select printer" keeps "Select printer"
            // whole as the argument.
            String[] words = step.trim().split(" ", 2);
            String argument = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "":
                    continue;
                case "signin":
                    // The argument is "email password"; if the password is missing, account[1]
                    // throws ArrayIndexOutOfBoundsException.
                    String[] account = argument.split(" ");
                    phone.type(R.id.email, account[0]);
                    phone.type(R.id.password, account[1]);
                    phone.click(string(R.string.login));
                    break;
                case "click":
                    phone.click(argument);
                    break;
                case "tick":
                    phone.tick(argument);
                    break;
                case "drawer":
                    phone.openDrawer();
                    break;
                case "order":
                    // order, bill and call each pass the argument to PrintingTest.write, together
                    // with a record built for the current time.
                    PrintingTest.write(PrintingTest.ORDERS, argument, PrintingTest.order(System.currentTimeMillis()));
                    break;
                case "bill":
                    PrintingTest.write(PrintingTest.BILLS, argument, PrintingTest.bill(System.currentTimeMillis()));
                    break;
                case "call":
                    PrintingTest.write(PrintingTest.CALLS, argument, PrintingTest.call(System.currentTimeMillis()));
                    break;
                case "back":
                    phone.back();
                    break;
                case "wait":
                    // The argument is in seconds: "wait 5" runs the phone for 5000 ms.
                    phone.pause(Long.parseLong(argument) * 1000);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            // A second of settling follows every step, so the printed screen shows what the step
            // led to.
            phone.pause(1000);
            System.out.println("after \"" + step.trim() + "\":\n" + phone.screen());
        }
        // list() gives null when the folder is missing or unreadable, and that case is printed as
        // "none".
        String[] printed = StandInPrinter.jobsFolder().list();
        System.out.println("print jobs in " + StandInPrinter.jobsFolder() + ": " + (printed == null ? "none" : Arrays.toString(printed)));
    }
}
