/*
 * Holds one drawer entry: its sort position, the string and drawable resource ids it shows, and
 * whether it is drawn as a section heading. Every field is set once in the constructor and only
 * read after that.
 */
package fr.rentania.slide;

import core.base.BaseModel;

public class SlideMenuModel extends BaseModel
{
	// Variable ////////////////////////////////////////////////////////////////

	private int position;

	private int nameResourceId;

	private int leftResourceId;

	/**
	 * When true, the adapter draws a bold name, hides the icon and shows the divider.
	 */
	private boolean hasDivider;

	// Construct ///////////////////////////////////////////////////////////////

	public SlideMenuModel(int position, int nameResourceId, int leftResourceId, boolean hasDivider)
	{
		this.position = position;
		this.nameResourceId = nameResourceId;
		this.leftResourceId = leftResourceId;
		this.hasDivider = hasDivider;
	}

	// Get Set /////////////////////////////////////////////////////////////////

	public int getPosition()
	{
		return position;
	}

	public int getNameResourceId()
	{
		return nameResourceId;
	}

	public int getLeftResourceId()
	{
		return leftResourceId;
	}

	public boolean getHasDivider()
	{
		return hasDivider;
	}

}
