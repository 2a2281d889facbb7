/*
 * Orders operations by ascending getPriority and places null before any operation.
 */
package core.general;

import core.base.BaseOperation;

import java.util.Comparator;

public class PriorityComparator<T extends BaseOperation> implements Comparator<T> {

    @Override
    public int compare(T lhs, T rhs) {
        if (lhs == null && rhs == null) return 0;
        if (lhs == null) return -1;
        if (rhs == null) return 1;

        // Priorities 3 and 7 give 3 - 7 = -4, so the operation with priority 3 sorts first.
        return lhs.getPriority() - rhs.getPriority();
    }
}
