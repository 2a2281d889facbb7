/*
 * Recycler adapter over a DeviceModelList that turns each DeviceModel entry into a device_item row
 * backed by a DeviceHolder. getItemViewType tags DeviceModel items as GENERAL, and
 * onCreateViewHolder inflates only that type. onBindViewHolder hands the fragment manager to the
 * holder before showing the model.
 */
package fr.rentania.devicemanager;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.base.BaseAdapterRecycler;
import core.base.BaseViewHolderRecycler;
import core.manager.LogManager;

public class DeviceAdapterRecycler extends BaseAdapterRecycler<DeviceModelList>
{
	private final int EMPTY = 0;
	private final int BASE = 1;
	private final int GENERAL = 2;
	private FragmentManager fragmentManager = null;

	public DeviceAdapterRecycler(final DeviceModelList deviceModelList, FragmentManager fragmentManager)
	{
		super(deviceModelList);
		this.fragmentManager = fragmentManager;
	}

	@Override
	public int getItemViewType(final int position)
	{
		// An item that is not a DeviceModel gives BASE when the list has items, or stays EMPTY
		// when it has none. For example, a non-device at position 2 of a three-item list gives
		// BASE.
		int type = DeviceAdapterRecycler.this.EMPTY;

		if (getItem(position) instanceof DeviceModel)
		{
			type = DeviceAdapterRecycler.this.GENERAL;
		}
		else
		{
			if (getItemCount() <= 0)
			{
				LogManager.tagDefault().warn("empty");
			}
			else
			{
				LogManager.tagDefault().error("what position " + position);
				type = DeviceAdapterRecycler.this.BASE;
			}
		}
		return type;
	}

	@Override
	public void onBindViewHolder(BaseViewHolderRecycler holder, int position)
	{
		switch (holder.getItemViewType())
		{
			case GENERAL:
				DeviceModel deviceModel = (DeviceModel) getItem(position);
				if (deviceModel == null)
				{
					LogManager.tagDefault().error("item null");
				}
				else
				{
					DeviceHolder restaurantHolder = (DeviceHolder) holder;
					// The fragment manager is set before show because the click listener installed
					// there opens a dialog with it.
					restaurantHolder.setFragmentManager(fragmentManager);
					restaurantHolder.show(deviceModel);
				}
				break;
			default:
				LogManager.tagDefault().error("what " + holder.getItemViewType());
				break;
		}
	}

	@Override
	public BaseViewHolderRecycler onCreateViewHolder(ViewGroup parent, int viewType)
	{
		BaseViewHolderRecycler holder = null;
		View itemView = null;
		switch (viewType)
		{
			case GENERAL:
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, parent, false);
				holder = new DeviceHolder(itemView);
				break;
			default:
				// Any type other than GENERAL produces no holder, and null is returned.
				LogManager.tagDefault().error("what type of view " + viewType);
				break;
		}
		return holder;
	}


}
