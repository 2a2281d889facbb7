/*
 * Print device entry keyed by its id, with an optional status text shown by PrintDeviceHolder.
 */
package fr.rentania.develop;

import core.base.BaseModel;

public class PrintDeviceModel extends BaseModel
{

    public String status = null;

    public PrintDeviceModel(String id)
    {
        super(id);
    }

    public PrintDeviceModel(String id, String status)
    {
        super(id);
        this.status = status;
    }
}
