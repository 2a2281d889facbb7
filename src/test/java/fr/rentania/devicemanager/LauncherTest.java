/*
 * Checks that launching the app with no stored sign-in settles on the sign-in screen, and that the
 * screen shows its email and password fields.
 */
package fr.rentania.devicemanager;

import android.widget.EditText;

import fr.rentania.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class LauncherTest extends AppTestCase {

    @Test
    public void notSignedInTheLauncherLeadsToTheSignInScreen() {
        Phone phone = Phone.launch();
        phone.settle();

        assertEquals(LoginActivity.class, phone.current().getClass());
        assertNotNull((EditText) phone.current().findViewById(R.id.email));
        assertNotNull((EditText) phone.current().findViewById(R.id.password));
    }
}
