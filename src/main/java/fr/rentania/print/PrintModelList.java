/*
 * Printer list type with no members beyond those of BaseModelList.
 */
package fr.rentania.print;

import core.base.BaseModelList;

public class PrintModelList extends BaseModelList
{

}
