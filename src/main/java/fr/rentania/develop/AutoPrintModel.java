/*
 * Info-list entry carrying the auto-print flag that InfoActivity reads from the print preference.
 */
package fr.rentania.develop;

import core.base.BaseModel;

public class AutoPrintModel extends BaseModel
{

    public boolean auto = false;

    public AutoPrintModel(boolean auto)
    {
        this.auto = auto;
    }

}
