/*
 * Builds one order option from a Firebase value map, reading its name, extra price, quantity and
 * item count. Unknown keys are ignored, and fields whose key is absent keep their initial values.
 * Any cast failure makes parse log the error and return null, so no partly filled model escapes.
 */
package fr.rentania.order;

import core.base.BaseModel;
import core.manager.LogManager;
import core.utility.general.StringUtility;

import java.util.HashMap;
import java.util.Map;

public class OptionItemModel extends BaseModel {

    public String name = null;
    /**
     * The numeric fields start at fixed negative values, and these remain whenever the matching
     * key is missing.
     */
    public float additionPrice = -750513;
    public long quantity = -750512;
    public int numberOfItem = -750511;

    public OptionItemModel(String key) {
        super(key);
    }

    @SuppressWarnings("unchecked")
    public static OptionItemModel parse(HashMap<String, Object> map, String key) {
        if (map == null) {
            return null;
        }

        OptionItemModel model;
        try {
            model = new OptionItemModel(key);

            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if(entry == null) {
                    continue;
                }

                String k = entry.getKey();
                Object obj = entry.getValue();

                // Entries with an empty key are skipped rather than treated as an error.
                if(StringUtility.isEmpty(k)) {
                    continue;
                }

                switch (k) {
                    case "name":
                        model.name = (String)obj;
                        break;
                    case "addition_price":
                        // Casting through Number accepts both whole and decimal values; for
                        // example 2 becomes 2.0f and 1.5 becomes 1.5f.
                        Number additionPrice = (Number) obj;
                        model.additionPrice = additionPrice.floatValue();
                        break;
                    case "quantity":
                        // Needs exactly a Long. A decimal such as 2.5 arrives as a Double, throws
                        // ClassCastException, and the whole option parses to null.
                        model.quantity = (long) obj;
                        break;
                    case "number_of_items":
                        model.numberOfItem = ((Number) obj).intValue();
                        break;
                }
            }
        }
        catch (Exception e) {
            LogManager.tagDefault().error(e.toString());
            return null;
        }

        return model;
    }

}
