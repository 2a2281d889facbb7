/*
 * Base model identified by a string id, which Gson serializes under the name "id". Both
 * constructors leave a non-empty id. The no-argument constructor, and any empty id passed in, get
 * one generated from LocalSystemUtility.getSystemId and converted to a string.
 */
package core.base;

import com.google.gson.annotations.SerializedName;

import core.manager.LogManager;
import core.utility.general.LocalSystemUtility;
import core.utility.general.StringUtility;

public class Model
{
    @SerializedName("id")
    private String id = null;

    Model()
    {
        id = String.valueOf(LocalSystemUtility.getSystemId());
    }

    Model(String id)
    {
        // A null or empty id is logged and replaced by a generated one rather than rejected.
        if (StringUtility.isEmpty(id))
        {
            LogManager.tagDefault().error("wrong id");
            this.id = String.valueOf(LocalSystemUtility.getSystemId());
        } else
            this.id = id;
    }

    String getId()
    {
        return id;
    }
}
