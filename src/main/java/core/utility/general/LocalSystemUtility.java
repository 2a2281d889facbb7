package core.utility.general;

public class LocalSystemUtility {

    private static long lastId = 0L;

    /**
     * The current time in milliseconds, made unique: a call in the same millisecond as the one
     * before gets the next value, so models built back to back never share an id.
     */
    public static synchronized long getSystemId() {
        long id = System.currentTimeMillis();
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return id;
    }
}
