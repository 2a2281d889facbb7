/*
 * Keeps BaseModel items in an ArrayList ordered by position. It overrides ModelList's index
 * access, delete-by-value, clear and sort so they act on that list instead of the inherited map.
 * Map-based members such as get(String) still use the map chosen by initialize, and clear empties
 * both stores. Most methods lock on this object, the same monitor ModelList uses, so calls to
 * either class's methods are serialized.
 */
package core.base;

import core.manager.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class BaseModelArrayList extends BaseModelList
{
    /**
     * initialize runs from the ModelList constructor before this initializer assigns the list, so
     * initialize must not use list.
     */
    private ArrayList<BaseModel> list = new ArrayList<>();

    /**
     * Returns the list itself rather than a copy, so changes made through it skip the locks below.
     */
    public ArrayList<BaseModel> getList()
    {
        return list;
    }

    @Override
    void initialize()
    {
        setSortViaKey();
    }

    @Override
    public BaseModel get(int index)
    {
        synchronized (this)
        {
            BaseModel baseModel = null;
            // An out-of-range index returns null instead of throwing.
            if (index >= 0 && index < mapSize())
            {
                baseModel = list.get(index);
            }
            return baseModel;
        }
    }

    @Override
    public int mapSize()
    {
        return list == null ? -750511 : list.size();
    }

    /**
     * Removes by position and returns the removed model, or null when the index is out of range.
     */
    public BaseModel delete(int index)
    {
        synchronized (this)
        {

            BaseModel baseModel = null;
            if (list != null)
            {
                if (index >= 0 && index < mapSize())
                {

                    baseModel = list.remove(index);
                }
            }
            return baseModel;
        }
    }

    @Override
    public <S extends BaseModel> S delete(S value)
    {
        synchronized (this)
        {
            BaseModel delete = null;
            if (list == null)
            {
                return null;
            } else
            {
                // ArrayList.remove(Object) compares with equals and removes only the first match.
                // The returned object is the argument, not the stored element.
                boolean remove = list.remove(value);
                if (remove)
                {
                    delete = value;
                }
            }
            return (S) delete;
        }
    }

    @Override
    public int clear()
    {
        // super.clear empties the map under its own lock first, then this block empties the list.
        super.clear();
        synchronized (this)
        {
            if (list != null)
            {
                list.clear();
            }
            return mapSize();
        }
    }

    @Override
    public <H extends BaseSort> Map<String, BaseModel> sortByType(H sort)
    {
        synchronized (this)
        {
            if (list != null)
            {
                try
                {
                    // Sorts the list in place, using the BaseSort as its Comparator. An
                    // IllegalArgumentException from a comparator that breaks its contract is only
                    // logged. The method always returns null because no map view of the list is
                    // built.
                    Collections.sort(list, sort);
                } catch (IllegalArgumentException e)
                {
                    LogManager.tagDefault().error(e.toString());
                }
            }
            return null;
        }
    }

    public synchronized <S extends BaseModel> void insert(S value)
    {
        if (value != null)
        {
            list.add(value);
        }
    }

    /**
     * An index outside 0..size-1, including index equal to size, appends instead. With size 3,
     * both insert(3, v) and insert(-1, v) add v at the end.
     */
    public synchronized <K extends BaseModel> void insert(int index, K value)
    {
        if (value != null)
        {
            if (index >= 0 && index < mapSize())
            {
                list.add(index, value);
            } else
            {
                list.add(value);
            }
        }
    }

    /**
     * Only replaces an existing position. An out-of-range index is logged and the value is
     * dropped.
     */
    public synchronized <Y extends BaseModel> void update(int index, Y value)
    {
        if (value != null)
        {
            if (index >= 0 && index < mapSize())
            {
                list.set(index, value);
            } else
            {
                LogManager.tagDefault().debug("out of range");
            }
        }
    }

    /**
     * Replaces the model at an in-range index and otherwise appends. A null value changes nothing.
     */
    public synchronized <L extends BaseModel> void insertOrUpdate(int index, L value)
    {
        if (value != null)
        {
            if (index >= 0 && index < mapSize())
            {
                list.set(index, value);
            } else
            {
                list.add(value);
            }
        }
    }
}
