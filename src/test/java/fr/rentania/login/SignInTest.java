/*
 * Signs in through the login screen with several pairs of credentials and checks the outcome. A
 * listed account reaches DeviceManagerActivity, stores loginSuccess, its restaurantId and
 * fireBaseUserId in preferences, and starts PrintManagerService. Empty fields, refused credentials
 * and a reply without a restaurant keep LoginActivity with a message instead.
 */
package fr.rentania.login;

import fr.rentania.devicemanager.AppTestCase;
import fr.rentania.devicemanager.DeviceManagerActivity;
import fr.rentania.devicemanager.Phone;
import fr.rentania.devicemanager.R;
import fr.rentania.service.PrintManagerService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTestCase {

    /**
     * Launches the app, waits for it to settle, types both fields and presses "Sign in". It
     * returns right after the click, so callers wait for any reply themselves.
     */
    private Phone signIn(String email, String password) {
        Phone phone = Phone.launch();
        phone.settle();
        phone.type(R.id.email, email);
        phone.type(R.id.password, password);
        phone.click("Sign in");
        return phone;
    }

    @Test
    public void aListedAccountSignsInAndGetsItsRestaurant() {
        Phone phone = signIn("kitchen@bistro.test", "kitchen-pass");
        // The reply comes asynchronously, so the test polls for the main screen for up to 20
        // seconds.
        phone.waitFor("the main screen", () -> phone.current() instanceof DeviceManagerActivity, 20000);

        // A successful sign-in leaves these three values in preferences for the rest of the app.
        assertTrue(preferences().getBoolean("loginSuccess", false));
        assertEquals("rest-bistro", preferences().getString("restaurantId", null));
        assertEquals("uid-bistro-kitchen", preferences().getString("fireBaseUserId", null));
        assertNotNull(phone.service(PrintManagerService.class));
    }

    @Test
    public void anEmptyEmailIsAskedFor() {
        Phone phone = signIn("", "kitchen-pass");
        assertTrue(phone.shows(string(R.string.pleaseInputYourEmail)));
    }

    @Test
    public void anEmptyPasswordIsAskedFor() {
        Phone phone = signIn("kitchen@bistro.test", "");
        assertTrue(phone.shows(string(R.string.pleaseInputYourPassword)));
    }

    @Test
    public void refusedCredentialsFailTheSignIn() {
        Phone phone = signIn("kitchen@bistro.test", "wrong");
        phone.waitFor("the failure", () -> phone.shows(string(R.string.authenticateFailed)), 10000);
        assertTrue(phone.current() instanceof LoginActivity);
        assertFalse(preferences().getBoolean("loginSuccess", false));
    }

    @Test
    public void aReplyWithoutRestaurantIsAServerError() {
        // This account's reply carries no restaurant. That counts as a server error, keeps the
        // login screen and leaves loginSuccess false.
        Phone phone = signIn("new@cafe.test", "new-pass");
        phone.waitFor("the server error", () -> phone.shows(string(R.string.serverError)), 20000);
        assertTrue(phone.current() instanceof LoginActivity);
        assertFalse(preferences().getBoolean("loginSuccess", false));
    }

    @Test
    public void forgotPasswordAsksForTheEmail() {
        Phone phone = Phone.launch();
        phone.settle();
        // Asking for a password reset with the email field still empty prompts for the email.
        phone.click(string(R.string.forgotPassword));
        assertTrue(phone.shows(string(R.string.pleaseInputYourEmail)));
    }
}
