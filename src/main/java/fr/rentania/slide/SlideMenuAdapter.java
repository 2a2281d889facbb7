/*
 * Renders each slide-menu entry as a list row. getView reuses or inflates the row layout, looks up
 * the model at that position and passes it to binding. binding keeps the child views in a holder
 * stored as the row's tag, then styles the row either as a section heading or as a plain item.
 */
package fr.rentania.slide;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import core.base.BaseAdapterList;
import core.manager.LogManager;

import fr.rentania.devicemanager.R;

public class SlideMenuAdapter extends BaseAdapterList<SlideMenuModelList>
{
	// Construct ///////////////////////////////////////////////////////////////

	protected SlideMenuAdapter(SlideMenuModelList modelList)
	{
		super(modelList);
	}

	// Override ////////////////////////////////////////////////////////////////

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflating against the parent with attachToRoot false gives the row proper layout params
		// and leaves attaching it to the ListView.
		if (convertView == null) convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.slide_menu_item, parent, false);

		SlideMenuModel item = (SlideMenuModel) getItem(position);

		// A null item is only logged, and the row is still returned, so a recycled view keeps
		// whatever it last showed.
		if (item == null)
		{
			LogManager.tagDefault().error("item null");
		}
		else
		{
			binding(convertView, item);
		}

		return convertView;
	}

	@Override
	protected BaseAdapterList<SlideMenuModelList>.BaseFilter getBaseFilter()
	{
		return null;
	}

	// Method //////////////////////////////////////////////////////////////////

	private void binding(View rootViews, SlideMenuModel item)
	{
		SlideMenuViewHolder tempView = (SlideMenuViewHolder) rootViews.getTag();
		final SlideMenuViewHolder views;

		// A holder is made once per inflated row, so findViewById runs only the first time each
		// view is bound.
		if (tempView != null)
		{
			views = tempView;
		}
		else
		{
			views = new SlideMenuViewHolder();

			rootViews.setTag(views);

			views.icon = (ImageView) rootViews.findViewById(R.id.icon);
			views.name = (TextView) rootViews.findViewById(R.id.name);
			views.divider = rootViews.findViewById(R.id.divider);
		}

		views.name.setText(item.getNameResourceId());
		views.icon.setImageResource(item.getLeftResourceId());

		// Both branches set typeface and both visibilities because a recycled row still carries
		// the previous item's values; headings show a bold name, hide the icon and show the
		// divider.
		if (item.getHasDivider())
		{
			views.name.setTypeface(Typeface.DEFAULT_BOLD);
			views.icon.setVisibility(View.GONE);
			views.divider.setVisibility(View.VISIBLE);
		}
		else
		{
			views.name.setTypeface(Typeface.DEFAULT);
			views.icon.setVisibility(View.VISIBLE);
			views.divider.setVisibility(View.GONE);
		}
	}
}
