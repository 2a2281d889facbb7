/*
 * Builds a call-waiter request (guest, order code, table, creation time) from a raw field map
 * keyed by field name. Unknown keys are skipped and absent fields stay at their initial values.
 */
package fr.rentania.callWaiter;

import core.base.BaseModel;
import core.manager.LogManager;
import core.utility.general.StringUtility;

import java.util.HashMap;
import java.util.Map;

public class CallWaiterModel extends BaseModel
{
    public String guest      = null;
    public String orderCode  = null;
    public String table      = null;
    public long   createDate = -750512L;

    public CallWaiterModel(String id)
    {
        super(id);
    }

    /**
     * Returns null for a null map or when a value has the wrong type; the do/while(false) lets
     * break go straight to the return.
     */
    static public CallWaiterModel parse(HashMap<String, Object> map, String idCallWaiter)
    {
        CallWaiterModel item = null;
        do {
            if (map == null) {
                break;
            }

            try {
                item = new CallWaiterModel(idCallWaiter);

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
                        case "order_code":
                            item.orderCode = (String) value;
                            break;

                        case "created_date":
                            // created_date must be a Long: casting an Object to long unboxes it,
                            // so an Integer or null throws and the catch yields null.
                            item.createDate = (long) value;
                            break;

                        case "guest":
                            item.guest = (String) value;
                            break;

                        // The table_name key fills the table field, as in BillModel.
                        case "table_name":
                            item.table = (String) value;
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
