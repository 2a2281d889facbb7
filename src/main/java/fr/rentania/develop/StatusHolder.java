/*
 * Recycler view holder that writes a StatusModel's id, type and status into three text views.
 */
package fr.rentania.develop;

import android.view.View;
import android.widget.TextView;

import core.base.BaseModel;
import core.base.BaseViewHolderRecycler;
import core.manager.LogManager;

import fr.rentania.devicemanager.R;

public class StatusHolder extends BaseViewHolderRecycler<BaseModel>
{
	private TextView id = null;
	private TextView type = null;
	private TextView status = null;

	public StatusHolder(View convertView)
	{
		super(convertView);
		this.id = (TextView) convertView.findViewById(R.id.id);
		this.type = (TextView) convertView.findViewById(R.id.type);
		this.status = (TextView) convertView.findViewById(R.id.status);
	}

	@Override
	public void show(BaseModel item)
	{
		// Null or non-StatusModel items are logged, and the three views keep their previous values
		// from the last binding of this reused holder.
		if (item == null || !(item instanceof StatusModel))
		{
			LogManager.tagDefault().error("item null or not instance of");
		}
		else
		{
			StatusModel model = (StatusModel) item;
			this.id.setText(model.getId());
			this.type.setText(model.type);
			this.status.setText(model.status);
		}
	}
}
