/*
 * Orders drawer models by ascending position; for example, 6 versus 7 gives -1.
 */
package fr.rentania.slide;

import core.base.BaseSort;

public class SlideMenuSort extends BaseSort<SlideMenuModel>
{
	@Override
	public int compare(SlideMenuModel lhs, SlideMenuModel rhs)
	{
		return lhs.getPosition() - rhs.getPosition();
	}
}
