/*
 * Caches one row's child views so binding skips repeated findViewById lookups.
 */
package fr.rentania.slide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SlideMenuViewHolder
{
	protected TextView name = null;

	protected ImageView icon = null;

	protected View divider = null;
}
