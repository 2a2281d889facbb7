/*
 * Parses one Firebase order map into an OrderModel: text fields, Long numbers, a localized name
 * and a map of option items. Each known key is cast to its expected type, and unknown keys are
 * skipped. Any exception, including one raised while parsing the option items, is logged and makes
 * parse return null. A missing localized name does not stop parsing; instead it posts a
 * server-error snackbar event and leaves name as it was.
 */
package fr.rentania.order;

import core.base.BaseModel;
import core.manager.EventBusManager;
import core.manager.LogManager;
import core.snackbar.EventSnackBar;
import core.utility.general.StringUtility;

import fr.rentania.devicemanager.R;

import java.util.HashMap;
import java.util.Map;

public class OrderModel extends BaseModel {

    public String code = null;
    public String orderCode = null;
    public String name = null;
    public String table = null;
    /**
     * Numeric fields keep these initial values when their key is absent from the map.
     */
    public long quantity = -750512;
    public String note = null;
    public long createDate = -750512;
    public String createBy = null;
    public long updateDate = -750512;
    public String updateBy = null;
    /**
     * Stays null unless the map has an "option_items" entry.
     */
    public Map<String, BaseModel> mapOption = null;

    public OrderModel(String key) {
        super(key);
    }

    @SuppressWarnings("unchecked")
    public static OrderModel parse(HashMap<String, Object> map, String key) {
        if (map == null) {
            return null;
        }

        OrderModel model;
        try {
            model = new OrderModel(key);

            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if(entry == null) {
                    continue;
                }

                String k = entry.getKey();
                Object obj = entry.getValue();

                if(StringUtility.isEmpty(k)) {
                    continue;
                }

                switch (k) {
                    case "code":
                        model.code = (String)obj;
                        break;
                    case "order_code":
                        model.orderCode = (String)obj;
                        break;
                    case "name":
                        model.name = (String)obj;
                        break;
                    case "table_name":
                        model.table = (String)obj;
                        break;
                    case "quantity":
                        // This cast and the two date casts need a Long. A quantity of 3 parses,
                        // but 3.5 arrives as a Double, throws, and makes the whole order null.
                        model.quantity = (long) obj;
                        break;
                    case "note":
                        model.note = (String)obj;
                        break;
                    case "created_date":
                        model.createDate = (long)obj;
                        break;
                    case "created_by":
                        model.createBy = (String)obj;
                        break;
                    case "updated_date":
                        model.updateDate = (long)obj;
                        break;
                    case "updated_by":
                        model.updateBy = (String)obj;
                        break;
                    // Takes the name from the first language present in the order en, vi, fr. If
                    // "en" exists but has no name, the code does not fall back to vi or fr.
                    // HashMap iteration order is unspecified, so when both "name" and a language
                    // name exist, whichever entry is visited last decides the value.
                    case "data_by_langs":
                        HashMap<String, Object> langsMap = (HashMap<String, Object>) obj;

                        if (langsMap.containsKey("en")) {
                            HashMap<String, Object> langMap = (HashMap<String, Object>) langsMap.get("en");
                            if (langMap.containsKey("name")) {
                                model.name = (String)langMap.get("name");
                            }
                        } else if (langsMap.containsKey("vi")) {
                            HashMap<String, Object> langMap = (HashMap<String, Object>) langsMap.get("vi");
                            if (langMap.containsKey("name")) {
                                model.name = (String)langMap.get("name");
                            }
                        } else if (langsMap.containsKey("fr")) {
                            HashMap<String, Object> langMap = (HashMap<String, Object>) langsMap.get("fr");
                            if (langMap.containsKey("name")) {
                                model.name = (String)langMap.get("name");
                            }
                        } else {
                            LogManager.tagDefault().error("ko lay dc name - lai thay doi cau truc roi");
                            EventBusManager.instance().post(new EventSnackBar(R.string.serverError));
                        }

                        break;
                    case "option_items":
                        OptionItemModelList mapOptions = new OptionItemModelList();

                        HashMap<String, Object> optionItems = (HashMap<String, Object>)obj;

                        // Each child key becomes the option's key. For example, {"o1": {"name":
                        // "Cheese", "quantity": 1}} yields one option keyed "o1".
                        for(Map.Entry<String, Object> optionItem : optionItems.entrySet()) {

                            String kOption = optionItem.getKey();
                            Object objOption = optionItem.getValue();

                            // A child value that is not a map fails this cast inside the outer
                            // try, so the whole order parses to null.
                            OptionItemModel optionItemModel = OptionItemModel.parse((HashMap<String, Object>)objOption, kOption);

                            mapOptions.insertOrUpdate(optionItemModel);
                        }

                        // The order keeps the list's map, not the list object itself.
                        model.mapOption = mapOptions.getMap();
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
