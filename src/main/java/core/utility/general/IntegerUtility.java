package core.utility.general;

public class IntegerUtility {

    /**
     * A rule of number '-' characters; 0 or less gives "".
     */
    public static String generateMinusCharacterNumber(int number) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < number; i++) {
            builder.append('-');
        }
        return builder.toString();
    }
}
