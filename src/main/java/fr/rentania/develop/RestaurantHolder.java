/*
 * Recycler view holder that shows a restaurant model's id in a single name text view. Only the
 * three-argument show sets the text, after checking the item type; the one-argument override just
 * logs.
 */
package fr.rentania.develop;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import core.base.BaseModel;
import core.base.BaseViewHolderRecycler;
import core.manager.LogManager;

import fr.rentania.devicemanager.R;

public class RestaurantHolder extends BaseViewHolderRecycler<BaseModel>
{
	private TextView name = null;

	public RestaurantHolder(View convertView)
	{
		super(convertView);
		this.name = (TextView) convertView.findViewById(R.id.name);
	}

	@Override
	public void show(BaseModel item)
	{
		LogManager.tagDefault().info("show + position");
	}

	public void show(final int position, BaseModel item, FragmentManager fm)
	{
		// An item that is not a RestaurantModel is logged, and the reused view keeps the text from
		// its previous binding.
		if (item == null || !(item instanceof RestaurantModel))
		{
			LogManager.tagDefault().error("item null or not instance of");
		}
		else
		{
			RestaurantModel model = (RestaurantModel) item;
			this.name.setText(model.getId());
		}
	}
}
