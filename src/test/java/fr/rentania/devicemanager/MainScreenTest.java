/*
 * Drives the signed-in main screen through Phone: the printer, ring, light and screen buttons, the
 * drawer's entries, log-out and the no-connection crouton. Each test starts from signedIn(), which
 * stores a sign-in for a restaurant in the preferences, then launches and settles the app. The
 * tests expect that launch to land on the main screen with the print service already running.
 */
package fr.rentania.devicemanager;

import android.widget.ListView;

import core.networkConnect.NetworkConnectChangeReceiver;

import fr.rentania.develop.InfoScreenTest;
import fr.rentania.login.LoginActivity;
import fr.rentania.print.PrintModel;
import fr.rentania.print.PrintProvider;
import fr.rentania.print.SelectPrintActivity;
import fr.rentania.service.PrintManagerService;
import fr.rentania.slide.SlideMenuModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {

    @Test
    public void thePrinterButtonOpensThePrinterList() {
        Phone phone = signedIn();
        // Phone.service returns null for a service that never started or that stopped itself, so
        // this checks that sign-in left the print service running.
        assertNotNull(phone.service(PrintManagerService.class));
        phone.click(string(R.string.printer));
        assertTrue(phone.current() instanceof SelectPrintActivity);
    }

    @Test
    public void ringLightAndScreenComeLater() {
        Phone phone = signedIn();
        for (int button : new int[] {R.string.ring, R.string.light, R.string.screen}) {
            phone.click(string(button));
            assertTrue(phone.shows(string(R.string.doItLater)));
            // pause moves the phone's clock along with the real one, so delayed messages from this
            // tap come due before the next button is tapped.
            phone.pause(3000);
        }
    }

    @Test
    public void theDrawerListsItsEntriesAndOpensInfo() {
        Phone phone = signedIn();
        phone.openDrawer();
        ListView menu = phone.current().findViewById(R.id.slideMenuListView);
        List<Integer> entries = new ArrayList<>();
        // Header rows come first in the list's positions and are skipped, so the items read are
        // the menu's models.
        for (int i = menu.getHeaderViewsCount(); i < menu.getCount(); i++) {
            entries.add(((SlideMenuModel) menu.getItemAtPosition(i)).getNameResourceId());
        }
        // assertEquals on lists compares item by item, so the entries' order is checked as well as
        // their set.
        assertEquals(Arrays.asList(R.string.navigation, R.string.statistic, R.string.account, R.string.settingSlide,
                R.string.logOut, R.string.otherSlideMenu, R.string.languageSlideMenu, R.string.develop, R.string.info), entries);
        InfoScreenTest.openInfo(phone);
    }

    @Test
    public void logOutClearsTheDataAndStopsPrinting() {
        Phone phone = signedIn();
        PrintModel printer = new PrintModel("00:11:62:0a:0b:0c");
        // A printer is stored first, so the empty table checked after log-out shows that log-out
        // emptied it.
        PrintProvider.insertOrUpdate(RuntimeEnvironment.getApplication(), printer);
        phone.openDrawer();
        phone.click(string(R.string.logOut));

        // Log-out must reset both keys that signedIn() wrote, empty the printer table and stop the
        // print service, which Phone drops once it stops itself.
        assertTrue(phone.current() instanceof LoginActivity);
        assertFalse(preferences().getBoolean("loginSuccess", false));
        assertNull(preferences().getString("restaurantId", null));
        assertEquals(0, PrintProvider.getAll(RuntimeEnvironment.getApplication()).size());
        assertNull(phone.service(PrintManagerService.class));
    }

    @Test
    public void theNetworkCroutonTellsThereIsNoInternet() {
        Phone phone = signedIn();
        // The crouton may come after a delay; waitFor keeps settling for up to ten seconds and, on
        // timeout, prints the screen.
        phone.waitFor("the crouton", () -> phone.shows(string(R.string.pleaseCheckYourConnection)), 10000);
        // back from another screen, the network is still watched once
        phone.click(string(R.string.printer));
        phone.back();
        // After the printer screen opens and closes and the main screen resumes, exactly one
        // receiver of this type may be registered.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.broadcastReceiver instanceof NetworkConnectChangeReceiver).count());
    }
}
