package core.utility.general;

import android.graphics.Color;

import com.amulyakhare.textdrawable.TextDrawable;

public class StringUtility {

    /**
     * Avatar colours, picked by the name's hash so a name always gets the same one.
     */
    private static final int[] AVATAR_COLORS = {0xff1565c0, 0xff2e7d32, 0xffc62828, 0xff6a1b9a, 0xffef6c00};

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * Pads with spaces on both sides to width; an odd leftover space goes on the right. Text as
     * wide as width or wider is returned as is.
     */
    public static String center(String string, int width) {
        if (string.length() >= width) {
            return string;
        }
        int left = (width - string.length()) / 2;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < left; i++) {
            builder.append(' ');
        }
        builder.append(string);
        while (builder.length() < width) {
            builder.append(' ');
        }
        return builder.toString();
    }

    /**
     * Cuts text longer than max characters at the last space within them, so no word is split; a
     * first word longer than max is cut at max. Null gives "".
     */
    public static String cutStringNumberWithSpace(String string, int max) {
        if (isEmpty(string)) {
            return "";
        }
        if (string.length() <= max) {
            return string;
        }
        String cut = string.substring(0, max);
        int space = cut.lastIndexOf(' ');
        return space > 0 ? cut.substring(0, space) : cut;
    }

    /**
     * A round avatar showing the name's first letter in capitals.
     */
    public static TextDrawable generalAvatar(String name) {
        String letter = isEmpty(name) ? "?" : name.substring(0, 1).toUpperCase();
        int color = isEmpty(name) ? Color.GRAY : AVATAR_COLORS[Math.abs(name.hashCode() % AVATAR_COLORS.length)];
        return TextDrawable.builder().buildRound(letter, color);
    }
}
