/*
 * Builds one bill line (code, name, price, quantity) from a map of raw values keyed by field name.
 * BillModel.parse calls it once for each entry under its items key.
 */
package fr.rentania.bill;

import core.base.BaseModel;
import core.manager.LogManager;
import core.utility.general.StringUtility;

import java.util.HashMap;
import java.util.Map;

public class BillItemModel extends BaseModel
{

    /**
     * Each field keeps its initial value when the map lacks its key, and keys other than the four
     * handled below are ignored.
     */
    public String   code     = null;
    public String   name     = null;
    public float    price    = -750513.0F;
    public long     quantity = -750512L;

    // ================= CTOR =================================

    public BillItemModel(String id)
    {
        super(id);
    }


    /**
     * Returns null for a null map or for any value of the wrong type, so callers get either a
     * fully read item or nothing. The do/while(false) lets break jump straight to the return.
     */
    static public BillItemModel parse(HashMap<String, Object> map, String idItem)
    {
        BillItemModel item = null;
        do {
            if (map == null) {
                break;
            }

            try {
                item = new BillItemModel(idItem);

                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    if (entry == null) {
                        continue;
                    }

                    String key   = entry.getKey();
                    Object value = entry.getValue();

                    if (StringUtility.isEmpty(key)) {
                        continue;
                    }

                    switch (key) {
                        case "quantity":
                            // Casting an Object to long unboxes a Long, so an Integer or a null
                            // value throws here and the catch returns null.
                            item.quantity = (long) value;
                            break;

                        case "price":
                            // Any Number is accepted, e.g. a Double 12.5 becomes 12.5f, unlike
                            // quantity, which must be a Long.
                            Number number = (Number) value;
                            item.price = number.floatValue();
                            break;

                        case "name":
                            item.name = (String) value;
                            break;

                        case "code":
                            item.code = (String) value;
                            break;
                    }
                }
            } catch (Exception e) {
                LogManager.tagDefault().error(e.toString());
                item = null;
                break;
            }
        } while (false);

        return item;
    }
}
