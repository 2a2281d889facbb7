/*
 * Holds parsed option items; adds nothing to BaseModelList's behavior.
 */
package fr.rentania.order;

import core.base.BaseModelList;

public class OptionItemModelList extends BaseModelList {

}
