/*
 * ModelList of BaseModel whose map is a synchronized TreeMap, so values iterate in ascending id
 * string order.
 */
package core.base;

public class BaseModelList extends ModelList<BaseModel>
{
    @Override
    void initialize()
    {
        setSortViaKey();
    }
}
