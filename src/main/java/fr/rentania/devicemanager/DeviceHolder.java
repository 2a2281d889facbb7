/*
 * Binds one DeviceModel to a device_item row. Name, MAC address, port and job are each shown only
 * when non-empty, the checkbox mirrors the check flag, and tapping the row opens a
 * PrintItemBottomSheetDialog. The dialog uses the fragment manager that the adapter passes to
 * setFragmentManager before calling show.
 */
package fr.rentania.devicemanager;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.base.BaseViewHolderRecycler;
import core.manager.LogManager;
import core.utility.general.StringUtility;

import fr.rentania.print.PrintItemBottomSheetDialog;

public class DeviceHolder extends BaseViewHolderRecycler<DeviceModel>
{
	//===================================================================
	// field
	//===================================================================
	private TextView name = null;
	private TextView macAddress = null;
	private TextView port = null;
	private TextView job = null;
	private LinearLayout item = null;
	private CheckBox checkBox = null;
	/**
	 * The listener reads this field when the row is clicked, so it uses the value held at click
	 * time, not at bind time.
	 */
	private FragmentManager fragmentManager = null;

	public DeviceHolder(View convertView)
	{
		super(convertView);
		this.name = (TextView) convertView.findViewById(R.id.name);
		this.macAddress = (TextView) convertView.findViewById(R.id.macAddress);
		this.port = (TextView) convertView.findViewById(R.id.port);
		this.job = (TextView) convertView.findViewById(R.id.job);
		this.item = (LinearLayout) convertView.findViewById(R.id.item);
		this.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
	}

	public void setFragmentManager(FragmentManager fragmentManager)
	{
		this.fragmentManager = fragmentManager;
	}

	@Override
	public void show(DeviceModel deviceModel)
	{
		if (deviceModel == null)
		{
			LogManager.tagDefault().error("item null");
		}
		else
		{
			//name
			if (StringUtility.isEmpty(deviceModel.name))
			{
				// Visibility is set in both branches because holders are reused. A field that is
				// empty for this device must hide a view that an earlier device left visible.
				this.name.setVisibility(View.GONE);
			}
			else
			{
				this.name.setVisibility(View.VISIBLE);
				this.name.setText(deviceModel.name);
			}

			//macAddress
			if (StringUtility.isEmpty(deviceModel.macAddress))
			{
				this.macAddress.setVisibility(View.GONE);
			}
			else
			{
				this.macAddress.setVisibility(View.VISIBLE);
				this.macAddress.setText(deviceModel.macAddress);
			}

			//portName
			if (StringUtility.isEmpty(deviceModel.portName))
			{
				this.port.setVisibility(View.GONE);
			}
			else
			{
				this.port.setVisibility(View.VISIBLE);
				this.port.setText(deviceModel.portName);
			}

			//job
			if (StringUtility.isEmpty(deviceModel.job))
			{
				this.job.setVisibility(View.GONE);
			}
			else
			{
				this.job.setVisibility(View.VISIBLE);
				this.job.setText(deviceModel.job);
			}

			//check
			this.checkBox.setChecked(deviceModel.check);
			// setChecked runs before the new listener is attached, so on a reused holder a state
			// change triggers the previous listener, which only logs. Toggling the box only logs
			// the new state and leaves the model's check field unchanged.
			this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						LogManager.tagDefault().error("true");
					}
					else
					{
						LogManager.tagDefault().error("false");
					}
				}
			});

			//click item
			this.item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// A new dialog is created on every tap, and no device data is passed to it.
					PrintItemBottomSheetDialog fragment = new PrintItemBottomSheetDialog();
					// getTag is null for a fragment that has not been added yet, so the dialog is
					// shown without a tag.
					fragment.show(fragmentManager, fragment.getTag());
				}
			});
		}
	}

}
