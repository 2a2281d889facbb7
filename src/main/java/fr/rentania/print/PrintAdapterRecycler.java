/*
 * Recycler adapter that shows the entries of a PrintModelList, giving each PrintModel entry a
 * PrintHolder inflated from the print_item layout. getItemViewType sorts positions into three view
 * types, and onCreateViewHolder builds a holder only for the printer type. onBindViewHolder hands
 * that holder the fragment manager before filling it, so a tap on a row can open the printer's
 * bottom sheet.
 */
package fr.rentania.print;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.base.BaseAdapterRecycler;
import core.base.BaseViewHolderRecycler;
import core.manager.LogManager;

import fr.rentania.devicemanager.R;

public class PrintAdapterRecycler extends BaseAdapterRecycler<PrintModelList>
{
    /**
     * The view type codes are 0, 1 and 2; only GENERAL has a layout and holder here.
     */
    private final int EMPTY   = 0;
    private final int BASE    = EMPTY + 1;
    private final int GENERAL = BASE + 1;
    private FragmentManager fragmentManager = null;

    public PrintAdapterRecycler(PrintModelList model, FragmentManager fragmentManager)
    {
        super(model);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getItemViewType(int position)
    {
        // A PrintModel item gives GENERAL, and with no items at all the default EMPTY stays. Any
        // other item gives BASE and is logged as an error.
        int view = EMPTY;

        if (getItem(position) instanceof PrintModel)
        {
            view = GENERAL;
        }
        else if (getItemCount() <= 0)
        {
            LogManager.tagDefault().warn("empty");
        }
        else
        {
            LogManager.tagDefault().error("what position " + position);
            view = BASE;
        }
        return view;
    }

    @Override
    public void onBindViewHolder(BaseViewHolderRecycler holder, int position)
    {
        switch (holder.getItemViewType())
        {
            case GENERAL:
            {
                PrintModel item = (PrintModel) getItem(position);

                if (null == item)
                {
                    LogManager.tagDefault().error("item null");
                    break;
                }
                PrintHolder printHolder = (PrintHolder) holder;
                // The manager is set before show because the row's click listener reads it when
                // tapped.
                printHolder.setFragmentManager(fragmentManager);
                printHolder.show(item);
                break;
            }
            default:
            {
                LogManager.tagDefault().error("what " + holder.getItemViewType());
                break;
            }
        }
    }

    @Override
    public BaseViewHolderRecycler onCreateViewHolder(ViewGroup parent, int type)
    {
        // Any type other than GENERAL, including EMPTY and BASE, leaves this null.
        BaseViewHolderRecycler holder = null;

        switch (type)
        {
            case GENERAL:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.print_item, parent, false);
                holder = new PrintHolder(view);
                break;
            }
            default:
            {
                LogManager.tagDefault().error("what type of view " + type);
                break;
            }
        }
        return holder;
    }
}
