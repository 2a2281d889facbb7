/*
 * View holder for one printer row. show fills the name, MAC address, port and job text views,
 * hiding each one whose value is empty, and sets the check box from the model's select flag.
 * Ticking or unticking the box writes select, and selectTime when ticked, into the bound
 * PrintModel itself and posts an EventPrintChange for it. Tapping the row opens a
 * PrintItemBottomSheetDialog for that model, shown with the fragment manager stored by
 * setFragmentManager, which the click reads at tap time.
 */
package fr.rentania.print;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.base.BaseViewHolderRecycler;
import core.manager.EventBusManager;
import core.manager.LogManager;
import core.utility.general.StringUtility;

import fr.rentania.devicemanager.R;
import fr.rentania.service.EventPrintChange;

public class PrintHolder extends BaseViewHolderRecycler<PrintModel>
{
    private TextView         name               = null;
    private TextView         macAddress         = null;
    private TextView         port               = null;
    private TextView         job                = null;
    private LinearLayout     item               = null;
    private CheckBox         checkBox           = null;
    private FragmentManager  fragmentManager    = null;

    public PrintHolder(View itemView)
    {
        super(itemView);
        // Views are looked up once per holder and reused each time the holder is rebound to
        // another printer.
        this.name = (TextView) itemView.findViewById(R.id.name);
        this.macAddress = (TextView) itemView.findViewById(R.id.macAddress);
        this.port = (TextView) itemView.findViewById(R.id.port);
        this.job = (TextView) itemView.findViewById(R.id.job);
        this.item = (LinearLayout) itemView.findViewById(R.id.item);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
    }

    public void setFragmentManager(FragmentManager fragmentManager)
    {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void show(PrintModel item)
    {
        if (null == item)
        {
            LogManager.tagDefault().error("item null");
            return;
        }
        // Each field is hidden when empty and made visible again otherwise, because a reused
        // holder may still carry GONE from an earlier printer.
        if (StringUtility.isEmpty(item.name))
        {
            this.name.setVisibility(View.GONE);
        }
        else
        {
            this.name.setVisibility(View.VISIBLE);
            this.name.setText(item.name);
        }
        if (StringUtility.isEmpty(item.macAddress))
        {
            this.macAddress.setVisibility(View.GONE);
        }
        else
        {
            this.macAddress.setVisibility(View.VISIBLE);
            this.macAddress.setText(item.macAddress);
        }
        if (StringUtility.isEmpty(item.portName))
        {
            this.port.setVisibility(View.GONE);
        }
        else
        {
            this.port.setVisibility(View.VISIBLE);
            this.port.setText(item.portName);
        }
        if (StringUtility.isEmpty(item.job))
        {
            this.job.setVisibility(View.GONE);
        }
        else
        {
            this.job.setVisibility(View.VISIBLE);
            this.job.setText(item.job);
        }
        // The previous printer's listener is taken off first, so setting the box neither changes
        // nor posts that printer.
        this.checkBox.setOnCheckedChangeListener(null);
        this.checkBox.setChecked(item.select);
        this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    // selectTime is stamped only when ticked; unticking keeps the old time, which
                    // PrintSort ignores for unselected printers.
                    item.selectTime = System.currentTimeMillis();
                }
                LogManager.tagDefault().debug(isChecked + item.macAddress);
                // The model object is changed in place, so the adapter's list holds the new state
                // even before any listener handles the event.
                item.select = isChecked;
                EventBusManager.instance().post(new EventPrintChange(item));
            }
        });
        this.item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new dialog is built on each tap and gets the model through setModel. The
                // fragment manager is passed only to show.
                PrintItemBottomSheetDialog dialog = new PrintItemBottomSheetDialog();
                dialog.setModel(item);
                dialog.show(fragmentManager,dialog.getTag());
            }
        });
    }
}
