/*
 * Lets the user pick the jobs one printer handles. onCreate reads the printer from the "id" extra,
 * builds five JobModel rows from string resources, each ticked when the printer's stored job text
 * contains it, and shows them through JobAdapterRecycler. ClickSave joins the ticked names into a
 * comma-separated string, stores it on the printer, saves it through PrintProvider, copies it into
 * the printJob preference whose port name matches, posts an EventPrintChange and closes the
 * screen. list and model are filled only when onCreate gets past both of its early returns.
 */
package fr.rentania.job;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import core.base.BaseActivity;
import core.base.BaseModel;
import core.manager.EventBusManager;
import core.manager.LogManager;
import core.manager.PreferenceManagerKhanh;
import core.utility.general.StringUtility;

import fr.rentania.devicemanager.R;
import fr.rentania.print.PrintModel;
import fr.rentania.print.PrintProvider;
import fr.rentania.service.EventPrintChange;

import java.util.Map;

public class SelectJobActivity extends BaseActivity {
    private TextView name = null;
    private RecyclerView view = null;

    private JobModelList list = null;
    private JobAdapterRecycler adapter = null;

    private PrintModel model = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_job_activity);

        Bundle bundle = getIntent().getExtras();
        // Returning here leaves list null, which ClickSave checks before doing anything.
        if (bundle == null || !bundle.containsKey("id")) {
            showSnackBar(R.string.systemError);
            return;
        }

        String id = bundle.getString("id");
        this.model = PrintModel.parse(id);

        if (this.model == null) {
            LogManager.tagDefault().warn("why print model null?");
            showSnackBar(R.string.systemError);
            return;
        }

        this.name = (TextView) findViewById(R.id.name);
        this.view = (RecyclerView) findViewById(R.id.view);

        this.list = new JobModelList();

        String job0 = getString(R.string.orderJob);
        String job1 = getString(R.string.invoice);
        String job2 = getString(R.string.callWaiter);
        String job3 = getString(R.string.checkIn);
        String job4 = getString(R.string.checkOut);

        // select is true only when the stored job text is non-empty and holds this name as a
        // substring of the comma-separated string that ClickSave writes.
        this.list.insertOrUpdate(new JobModel(job0, (! StringUtility.isEmpty(this.model.job) && this.model.job.contains(job0))));
        this.list.insertOrUpdate(new JobModel(job1, (! StringUtility.isEmpty(this.model.job) && this.model.job.contains(job1))));
        this.list.insertOrUpdate(new JobModel(job2, (! StringUtility.isEmpty(this.model.job) && this.model.job.contains(job2))));
        this.list.insertOrUpdate(new JobModel(job3, (! StringUtility.isEmpty(this.model.job) && this.model.job.contains(job3))));
        this.list.insertOrUpdate(new JobModel(job4, (! StringUtility.isEmpty(this.model.job) && this.model.job.contains(job4))));

        this.adapter = new JobAdapterRecycler(this.list);
        // Rows run top to bottom, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        this.view.setLayoutManager(layoutManager);
        this.view.setAdapter(this.adapter);

        setTitle(getString(R.string.selectJob));
        // The header shows the printer name and its MAC address, separated by a space.
        this.name.setText(this.model.name + " " + this.model.macAddress);
    }

    public void ClickSave(View v) {
        // Without a printer onCreate made no list, so there is nothing to save.
        if (this.list == null) {
            showSnackBar(R.string.systemError);
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, BaseModel> entry : this.list.getMap().entrySet()) {
            BaseModel base = entry.getValue();
            // Null entries are skipped.
            if (base == null) {
                continue;
            }

            JobModel item = ((JobModel) base);
            if (item == null || ! item.select) {
                continue;
            }

            // Each ticked name is followed by ", ", so "A" and "B" build "A, B, ".
            sb.append(item.name + ", ");
        }

        String jobs = sb.toString();
        // The trailing separator is cut, so "A, B, " becomes "A, B". With nothing ticked the text
        // is "" and the else branch stores that empty string.
        if (jobs.endsWith(", ") && jobs.length() > ", ".length()) {
            jobs = jobs.substring(0, jobs.length() - ", ".length());
            model.job = jobs;
        }
        else {
            model.job = jobs;
        }

        // Saved before the preferences and the event so that both see the new job text.
        PrintProvider.insertOrUpdate(getApplicationContext(), model);

        // The port is compared in turn with the printPortName0 to printPortName4 preferences, and
        // only the first match gets its printJob slot set. An empty port, or one that matches
        // none, writes no preference.
        if (! StringUtility.isEmpty(model.portName)) {
            if (model.portName.equals(PreferenceManagerKhanh.instance(getBaseContext()).getString("printPortName0", null))) {
                PreferenceManagerKhanh.instance(getBaseContext()).setString("printJob0", model.job);
            }
            else if (model.portName.equals(PreferenceManagerKhanh.instance(getBaseContext()).getString("printPortName1", null))) {
                PreferenceManagerKhanh.instance(getBaseContext()).setString("printJob1", model.job);
            }
            else if (model.portName.equals(PreferenceManagerKhanh.instance(getBaseContext()).getString("printPortName2", null))) {
                PreferenceManagerKhanh.instance(getBaseContext()).setString("printJob2", model.job);
            }
            else if (model.portName.equals(PreferenceManagerKhanh.instance(getBaseContext()).getString("printPortName3", null))) {
                PreferenceManagerKhanh.instance(getBaseContext()).setString("printJob3", model.job);
            }
            else if (model.portName.equals(PreferenceManagerKhanh.instance(getBaseContext()).getString("printPortName4", null))) {
                PreferenceManagerKhanh.instance(getBaseContext()).setString("printJob4", model.job);
            }
        }

        // Posted after saving so that receivers get the printer with its updated job text.
        EventBusManager.instance().post(new EventPrintChange(model));

        finish();
    }
}
