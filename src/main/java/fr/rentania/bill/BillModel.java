/*
 * Turns a bill's raw field map into a BillModel, including its nested lines. Each line is handed
 * to BillItemModel.parse, and the results are collected through a BillItemModelList into mapItem.
 * Unknown keys are skipped and absent keys leave fields at their initial values. Any cast failure,
 * whether in a bill field or in how the items entry is read, makes the whole parse return null.
 */
package fr.rentania.bill;

import core.base.BaseModel;
import core.manager.LogManager;
import core.utility.general.StringUtility;

import java.util.HashMap;
import java.util.Map;

public class BillModel extends BaseModel
{
    public String                 guest     = null;
    public String                 orderCode = null;
    public String                 table     = null;
    public long                   totalItem = -750512L;
    public long                   totalPrice = -750512L;
    public long                   createDate = -750512L;
    public String                 createBy   = null;
    /**
     * Holds the lines keyed as the list stores them; stays null when the map has no items key.
     */
    public Map<String, BaseModel> mapItem    = null;

    public BillModel(String id)
    {
        super(id);
    }

    /**
     * Returns null for a null map or a value of the wrong type; a map with no known keys still
     * yields a bill with only its id set.
     */
    static public BillModel parse(HashMap<String, Object> map, String idBill)
    {
        BillModel item = null;
        do {
            if (map == null) {
                break;
            }

            try {
                item = new BillModel(idBill);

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
                        case "guest":
                            item.guest = (String) value;
                            break;

                        case "order_code":
                            item.orderCode = (String) value;
                            break;

                        case "table_name":
                            item.table = (String) value;
                            break;

                        case "total_item":
                            // total_item, total_price and created_date must arrive as Long values;
                            // an Integer or a null makes the unboxing cast throw.
                            item.totalItem = (long) value;
                            break;

                        case "total_price":
                            item.totalPrice = (long) value;
                            break;

                        case "created_date":
                            item.createDate = (long) value;
                            break;

                        case "created_by":
                            item.createBy = (String) value;
                            break;

                        case "items":
                            BillItemModelList list = new BillItemModelList();

                            // items must itself map line ids to line field maps, e.g. {"a1":
                            // {"name": ..., "price": ...}}; each child map is parsed with its own
                            // key as the line id.
                            HashMap<String, Object> mapItem = (HashMap<String, Object>) value;

                            for (Map.Entry<String, Object> entryItem : mapItem.entrySet()) {
                                String idItem = entryItem.getKey();
                                Object valueItem = entryItem.getValue();

                                BillItemModel itemModel = BillItemModel.parse((HashMap<String,
                                    Object>) valueItem, idItem);
                                list.insertOrUpdate(itemModel);
                            }

                            // Only the list's map is kept; the list object itself is dropped after
                            // this case.
                            item.mapItem = list.getMap();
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
