/*
 * Bottom sheet shown for one printer, with a title and two action rows. setModel has to run before
 * the sheet is set up. setupDialog inflates the print_bottom_sheet_dialog layout only when a model
 * is present, titles it with the printer's name or, if that is empty, its MAC address, and wires
 * the rows. The job row closes the sheet and opens SelectJobActivity with the model serialised to
 * JSON. The history row closes it, logs the id and posts a snack bar message.
 */
package fr.rentania.print;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.base.BaseBottomSheetDialogFragment;
import core.manager.EventBusManager;
import core.manager.LogManager;
import core.manager.ViewManager;
import core.snackbar.EventSnackBar;
import core.utility.general.StringUtility;

import fr.rentania.devicemanager.R;
import fr.rentania.job.SelectJobActivity;

public class PrintItemBottomSheetDialog extends BaseBottomSheetDialogFragment
{
    private TextView          name            = null;
    private RelativeLayout    job             = null;
    private RelativeLayout    history         = null;
    private PrintModel        model           = null;
    private FragmentManager   fragmentManager = null;

    public void setModel(PrintModel model)
    {
        this.model = model;
    }

    public void setFragmentManager(FragmentManager fragmentManager)
    {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void setupDialog(Dialog dialog, int style)
    {
        super.setupDialog(dialog, style);

        // Without a model, no content view is set and a system error snack bar is posted instead.
        if (null == model)
        {
            LogManager.tagDefault().error("model null - what?");
            EventBusManager.instance().post(new EventSnackBar(R.string.systemError));
            return;
        }
        View view = View.inflate(getContext(), R.layout.print_bottom_sheet_dialog, null);
        name = (TextView) view.findViewById(R.id.name);
        job = (RelativeLayout) view.findViewById(R.id.job);
        history = (RelativeLayout) view.findViewById(R.id.history);
        name.setText((StringUtility.isEmpty(model.name) ? model.macAddress : model.name));
        job.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
                // The model goes as JSON text from PrintModel.toJson, so the activity works from
                // the serialised text, not from this object.
                ViewManager.instance(getContext()).showActivity(SelectJobActivity.class, model.toJson());
            }
        });
        history.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
                LogManager.tagDefault().error("history " + model.getId());
                EventBusManager.instance().post(new EventSnackBar(R.string.doItLater));
            }
        });
        dialog.setContentView(view);
    }
}
