/*
 * Keyed store of models, held in a map from id string to model. The subclass picks the map kind in
 * initialize, which the constructor calls, using one of the set methods. Reads and writes lock on
 * this object. Insert methods key each value by getId, except insertOrUpdateWithKey. sortByType
 * orders the values with a BaseSort comparator and replaces the map with a LinkedHashMap in that
 * order. If the map is found null, the insert paths call initialize again.
 */
package core.base;

import core.manager.LogManager;
import core.utility.general.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ModelList<L extends Model>
{
    /**
     * Stays null until initialize picks an implementation. sortByType can later swap it for
     * another map.
     */
    private Map<String, L> map = null;

    ModelList()
    {
        // Runs before subclass field initializers, so overrides of initialize may only choose a
        // map.
        initialize();
    }

    public Map<String, L> getMap()
    {
        return map;
    }

    protected void setLinked()
    {
        // A LinkedHashMap keeps insertion order but is not synchronized itself, so only the locks
        // on this object guard it.
        map = new LinkedHashMap<>();
    }

    protected void setSortViaKey()
    {
        map = Collections.synchronizedMap(new TreeMap<String, L>());
    }

    protected void setSafeForMultipleThread()
    {
        // ConcurrentHashMap rejects null keys and values.
        map = new ConcurrentHashMap<>();
    }

    protected void setSorted()
    {
        map = Collections.synchronizedSortedMap(new TreeMap<String, L>());
    }

    protected void setNormal()
    {
        map = Collections.synchronizedMap(new HashMap<String, L>());
    }

    public L get(String id)
    {
        synchronized (this)
        {
            L l = null;
            if (!StringUtility.isEmpty(id) && map != null)
            {
                l = map.get(id);
            }
            return l;
        }
    }

    public L get(int index)
    {
        synchronized (this)
        {
            L l = null;
            // Copies all values to an array on each call. The position follows the map's iteration
            // order: ascending keys for a TreeMap, insertion order for a LinkedHashMap.
            if (index >= 0 && index < mapSize() && map != null)
            {
                l = (L) map.values().toArray()[index];
            }
            return l;
        }
    }


    public int mapSize()
    {
        // Returns -750511 instead of a size when no map exists.
        return map == null ? -750511 : map.size();
    }

    /**
     * Removes by id only. The value argument does not select the entry; it only fixes the return
     * type.
     */
    public <Y extends L> Y delete(String id, Y value)
    {
        synchronized (this)
        {
            L delete = null;
            if (!StringUtility.isEmpty(id) && map != null)
            {
                delete = map.remove(id);
            }
            return (Y) delete;
        }

    }

    /**
     * Uses the model's own getId as the key to remove.
     */
    public <Y extends L> Y delete(Y value)
    {
        synchronized (this)
        {
            if (value == null)
            {
                LogManager.tagDefault().error("null");
                return null;
            }
            return delete(value.getId(), value);
        }
    }

    public L delete(String id)
    {
        synchronized (this)
        {
            L l = null;
            if (!StringUtility.isEmpty(id) && map != null)
            {
                l = map.remove(id);
            }
            return l;
        }
    }


    /**
     * Returns 0 after clearing an existing map.
     */
    public int clear()
    {
        synchronized (this)
        {
            if (map != null)
            {
                map.clear();
            }
            return mapSize();
        }
    }

    /**
     * Returns the map's live values view, not a copy, so it reflects later changes.
     */
    public  Collection<L> getValueCollection()
    {
        synchronized (this)
        {
            return map == null ? null : map.values();
        }
    }

    public <H extends BaseSort> Map<String, L> sortByType(H sort)
    {
        synchronized (this)
        {
            if (sort == null || map == null)
            {
                return null;
            }
            // Values are copied into a list so sorting does not touch the map itself.
            ArrayList<L> list = new ArrayList<L>();
            try
            {
                list.addAll(getValueCollection());
            } catch (ConcurrentModificationException e)
            {
                LogManager.tagDefault().error(e.toString());
            }

            try
            {
                // A comparator that breaks its contract makes sort throw IllegalArgumentException.
                // That is logged, and the list is used in whatever order it then has.
                Collections.sort(list, sort);
            } catch (IllegalArgumentException e)
            {
                LogManager.tagDefault().error(e.toString());
            }

            // For example, values "b" and "a" sorted to [a, b] go in as a, then b. From here on
            // the map is a plain LinkedHashMap whatever initialize chose, so later inserts are
            // appended in insertion order, not key order.
            Map<String, L> mapTemp = new LinkedHashMap();
            L tempModel;
            for (int i = 0; i < list.size(); i++)
            {
                tempModel = list.get(i);
                if (tempModel != null)
                {
                    mapTemp.put(tempModel.getId(), tempModel);
                }
            }

            // The old map is emptied before being replaced. The returned map is the new live one.
            map.clear();
            map = mapTemp;

            return map;
        }
    }

    public <K extends L> int insertOrUpdate(Map<String, K> mod)
    {
        synchronized (this)
        {
            if (mod == null)
            {
                return -750511;
            }
            if (map == null)
            {
                LogManager.tagDefault().error("what?");
                initialize();
            }
            int mapSizeBefore = mapSize();
            // Below this size, each non-null value is stored under its own getId and the entry key
            // is ignored. At or above it, putAll uses the entries' own keys and copies null values
            // as well.
            if (mod.size() < 757557)
            {
                for (Map.Entry<String, K> item : mod.entrySet())
                {
                    if (item == null)
                    {
                        continue;
                    }
                    K value = item.getValue();
                    if (value != null)
                    {
                        map.put(value.getId(), value);
                    }
                }
            } else
            {
                map.putAll(mod);
            }

            // Counts net new keys; replacing an existing id adds 0. With a map holding a and b and
            // an input holding b and c, the size goes from 2 to 3 and 1 is returned.
            return mapSize() - mapSizeBefore;
        }
    }

    /**
     * Inserts, then sorts, as two separate lock acquisitions. Returns the count from the insert.
     */
    public <S extends BaseSort, K extends L> int insertOrUpdateWithSort(Map<String, K> mod, S sort)
    {
        int i = insertOrUpdate(mod);
        sortByType(sort);
        return i;
    }

    public <H extends BaseSort, K extends L> K insertOrUpdateWithSort(K value, H sort)
    {
        return value == null ? null : insertOrUpdateWithSort(value.getId(), value, sort);
    }


    public <Y extends L> Y insertOrUpdate(Y value)
    {
        return value == null ? null : insertOrUpdate(value.getId(), value);
    }

    /**
     * Stores under the caller's key, which may differ from value.getId(). delete(value) looks up
     * getId, so it will not find such an entry.
     */
    public <N extends L> N insertOrUpdateWithKey(String key, N value)
    {
        return insertOrUpdate(key, value);
    }

    /**
     * An empty key or null value stores nothing and returns null. Otherwise it returns
     * map.get(key) after the put, which is the value just stored.
     */
    private <K extends L> K insertOrUpdate(String key, K value)
    {
        synchronized (this)
        {
            L l = null;
            if (!StringUtility.isEmpty(key) && value != null)
            {
                if (map == null)
                {
                    LogManager.tagDefault().error("what?");
                    initialize();
                }
                map.put(key, value);
                l = map.get(key);
            }
            return (K) l;
        }
    }

    private <H extends BaseSort, K extends L> K insertOrUpdateWithSort(String key, K value, H sort)
    {
        synchronized (this)
        {
            L l = null;
            if (!StringUtility.isEmpty(key) && value != null)
            {
                if (map == null)
                {
                    LogManager.tagDefault().error("what?");
                    initialize();
                }
                map.put(key, value);
                // The nested call reuses the same monitor, which Java locks allow. With a null
                // sort, sortByType returns at once without reordering.
                sortByType(sort);
                l = map.get(key);
            }
            return (K) l;

        }
    }

    /**
     * Overrides must assign the map through one of the set methods.
     */
    abstract void initialize();
}
