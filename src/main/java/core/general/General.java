package core.general;

public class General {
    /**
     * Last state of EventConnectionState; -750511 until the first network check has answered.
     */
    public static int networkConnectionState = -750511;
}
