/*
 * A job entry made of a display name and a selected flag, turned into JSON and read back with Gson
 * through its public fields. Both parse overloads return null, after logging, for null or empty
 * input.
 */
package fr.rentania.job;

import com.google.gson.Gson;

import core.base.BaseModel;
import core.manager.LogManager;
import core.utility.general.StringUtility;

import org.json.JSONObject;

public class JobModel extends BaseModel {
    public String name = null;
    public boolean select = false;

    public JobModel(String n) {
        name = n;
    }

    public JobModel(String n, boolean s) {
        name = n;
        select = s;
    }

    public static JobModel parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogManager.tagDefault().error("null");
            return null;
        }

        // The object is turned into its JSON text and read by the String overload.
        return parse(String.valueOf(jsonObject));
    }

    public static JobModel parse(String json) {
        if (StringUtility.isEmpty(json)) {
            LogManager.tagDefault().error("empty");
            return null;
        }

        Gson g = new Gson();

        JobModel item = g.fromJson(json, JobModel.class);
        return item;
    }

    public String toJson() {
        Gson g = new Gson();

        return g.toJson(this);
    }
}
