/*
 * Binds one job row: the constructor looks up the name text, row layout and check box once, and
 * show fills them from a JobModel. The check box writes its state back into the model's select
 * field, and a tap anywhere on the row toggles the box, so both kinds of touch end in that same
 * field.
 */
package fr.rentania.job;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.base.BaseViewHolderRecycler;
import core.manager.LogManager;
import core.utility.general.StringUtility;

import fr.rentania.devicemanager.R;

public class JobHolder extends BaseViewHolderRecycler<JobModel> {
    private TextView name = null;
    private LinearLayout item = null;
    private CheckBox checkBox = null;

    public JobHolder(View view) {
        super(view);
        this.name = (TextView) view.findViewById(R.id.name);
        this.item = (LinearLayout) view.findViewById(R.id.item);
        this.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
    }

    @Override
    public void show(final JobModel item) {
        if(item == null) {
            LogManager.tagDefault().error("item null");
        }
        else {
            // An empty or null name hides the text instead of showing a blank line.
            if (StringUtility.isEmpty(item.name)) {
                this.name.setVisibility(View.GONE);
            } else {
                this.name.setVisibility(View.VISIBLE);
                this.name.setText(item.name);
            }

            // The listener of the job shown before is taken off first, so setting the box does not
            // write into that job.
            this.checkBox.setOnCheckedChangeListener(null);
            this.checkBox.setChecked(item.select);
            this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Writes into the item passed to this call of show, the job this row currently
                    // shows.
                    item.select = b;
                }
            });

            this.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setChecked fires the listener set above, so a row tap updates item.select
                    // just as a tap on the box does.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }
    }
}
