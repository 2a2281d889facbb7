/*
 * A BaseModelList for job entries that calls setLinked when it is created.
 */
package fr.rentania.job;

import core.base.BaseModelList;

public class JobModelList extends BaseModelList {
    public JobModelList() {
        setLinked();
    }
}
