/*
 * List of bill lines; BillModel.parse fills it and keeps only its map.
 */
package fr.rentania.bill;

import core.base.BaseModelList;

public class BillItemModelList extends BaseModelList
{

}
