/*
 * Typed container for the drawer's models, filled and sorted by the fragment.
 */
package fr.rentania.slide;

import core.base.BaseModelList;

public class SlideMenuModelList extends BaseModelList
{
	// Construct ///////////////////////////////////////////////////////////////

	public SlideMenuModelList()
	{
		super();
	}

}
