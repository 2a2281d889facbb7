package core.base;

import java.util.Comparator;

/**
 * Order used by ModelList.sortByType.
 */
public abstract class BaseSort<T> implements Comparator<T> {
}
