/*
 * Compares Permission objects by getIndex, giving 1, 0 or -1 for sorting.
 */
package core.permission;

import java.util.Comparator;

public class PermissionSort implements Comparator<Permission> {

    public int compare(Permission o1, Permission o2) {
        return (o1.getIndex() - o2.getIndex() > 0 ? 1 : (o1.getIndex() == o2.getIndex() ? 0 : -1));
    }
}
