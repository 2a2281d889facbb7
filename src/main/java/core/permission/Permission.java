package core.permission;

/**
 * One Android permission to request, with its place in the request order.
 */
public class Permission {

    private int index = -750511;
    private String value = null;

    public Permission(int index, String value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }
}
