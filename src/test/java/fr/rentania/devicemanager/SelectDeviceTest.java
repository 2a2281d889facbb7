/*
 * Signs in, opens the device picker activity, then passes once the screen shows both the model
 * name and the MAC address that PrinterListTest defines for the printer the scan should find.
 */
package fr.rentania.devicemanager;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static fr.rentania.print.PrinterListTest.STAND_IN_MAC;
import static fr.rentania.print.PrinterListTest.STAND_IN_MODEL;

public class SelectDeviceTest extends AppTestCase {

    @Test
    public void theDeviceListShowsThePrintersItsScanFinds() {
        Phone phone = signedIn();
        phone.open(new Intent(RuntimeEnvironment.getApplication(), SelectDeviceActivity.class));
        phone.waitFor("the stand-in printer", () -> phone.shows(STAND_IN_MODEL) && phone.shows(STAND_IN_MAC), 20000);
    }
}
