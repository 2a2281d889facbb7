/*
 * Info-list entry for the diffTime preference; the constructor always sets diff.
 */
package fr.rentania.develop;

import core.base.BaseModel;

public class DiffTimeModel extends BaseModel
{

    public long diff = -750512L;

    public DiffTimeModel(long diff)
    {
        this.diff = diff;
    }
}
