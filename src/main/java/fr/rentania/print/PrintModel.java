/*
 * Data for one stored printer. Its public fields are read and written directly by the provider,
 * the holder and the sort. Gson converts it to and from JSON text. parse(JSONObject) turns the
 * object into its string form and goes through parse(String), so both paths share one Gson
 * mapping. A null or empty input gives null.
 */
package fr.rentania.print;

import com.google.gson.Gson;

import core.base.BaseModel;
import core.manager.LogManager;
import core.utility.general.StringUtility;

import org.json.JSONObject;

public class PrintModel extends BaseModel
{
    public String  portName         = null;
    public String  macAddress       = null;
    public String  name             = null;
    public String  serialNumber     = null;
    public String  job              = null;
    public boolean select           = false;
    public long    selectTime       = -750512L;

    public int     printServiceIndex = -750511;

    public PrintModel(String id)
    {
        super(id);
    }

    public static PrintModel parse(JSONObject object)
    {
        PrintModel model = null;

        if (null == object)
        {
            LogManager.tagDefault().error("null");
            return model;
        }
        model = parse(String.valueOf(object));
        return model;
    }

    public static PrintModel parse(String string)
    {
        PrintModel model = null;

        if (StringUtility.isEmpty(string))
        {
            LogManager.tagDefault().error("empty");
            return model;
        }
        Gson gson = new Gson();
        // Gson maps fields by their names, so renaming a field changes the JSON that toJson writes
        // and parse reads.
        model = gson.fromJson(string, PrintModel.class);
        return model;
    }

    public String toJson()
    {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
