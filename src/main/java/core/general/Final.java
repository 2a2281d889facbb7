/*
 * Shared constants: a request code for the storage permission request and character limits for
 * email, user name and address.
 */
package core.general;

public class Final {
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 7535;

    public static final int MAXIMUM_EMAIL_CHARACTER = 55;
    public static final int MAXIMUM_USER_NAME_CHARACTER = 35;
    public static final int MAXIMUM_ADDRESS_CHARACTER = 105;
}
