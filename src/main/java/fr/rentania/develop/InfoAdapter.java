/*
 * Maps each kind of info-list model to its own row layout and holder. getItemViewType picks a type
 * code from the item's class, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder then casts the holder back by the same code and hands it the item, so the three
 * switches must stay in step. Models of any other class get the base adapter's type and are only
 * logged.
 */
package fr.rentania.develop;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.base.BaseAdapterRecycler;
import core.base.BaseModel;
import core.base.BaseModelList;
import core.base.BaseViewHolderRecycler;
import core.manager.LogManager;

import fr.rentania.devicemanager.R;

public class InfoAdapter extends BaseAdapterRecycler<BaseModelList>
{

    /**
     * Codes for the row kinds; restaurant rows use the literal 2, so a new code must avoid 2 and
     * these four values.
     */
    private final int AUTO_PRINT   = 3;
    private final int DIFF_TIME    = 4;
    private final int STATUS       = 5;
    private final int PRINT_DEVICE = 6;

    /**
     * Kept only to pass to RestaurantHolder, whose show takes it as a third argument along with
     * the position.
     */
    private FragmentManager fragmentManager = null;

    public InfoAdapter(BaseModelList listModel, FragmentManager supportFragmentManager)
    {
        super(listModel);
        fragmentManager = supportFragmentManager;
    }

    @Override
    public void onBindViewHolder(BaseViewHolderRecycler holderRoot, int position)
    {
        BaseModel item = getItem(position);

        // Each cast relies on onCreateViewHolder having built this holder for the same type code;
        // a mismatch would throw ClassCastException.
        switch (holderRoot.getItemViewType()) {
            case 2:
                RestaurantHolder restaurantView = (RestaurantHolder) holderRoot;
                restaurantView.show(position, item, fragmentManager);

                break;

            case AUTO_PRINT:
                AutoPrintHolder autoPrintHolder = (AutoPrintHolder) holderRoot;
                autoPrintHolder.show(item);
                break;

            case STATUS:
                StatusHolder statusHolder = (StatusHolder) holderRoot;
                statusHolder.show(item);
                break;

            case PRINT_DEVICE:
                PrintDeviceHolder printDeviceHolder = (PrintDeviceHolder) holderRoot;
                printDeviceHolder.show(item);
                break;

            case DIFF_TIME:
                DiffTimeHolder diffTimeHolder = (DiffTimeHolder) holderRoot;
                diffTimeHolder.show(item);
                break;

            default:
                LogManager.tagDefault().error("what " + holderRoot.getItemViewType());
                break;
        }

    }

    @Override
    public int getItemViewType(int position)
    {
        // The checks run in order, e.g. a PrintDeviceModel fails the first four instanceof tests
        // and gets PRINT_DEVICE, 6.
        if (getItem(position) instanceof RestaurantModel) {
            return 2;
        } else if (getItem(position) instanceof AutoPrintModel) {
            return AUTO_PRINT;
        } else if (getItem(position) instanceof DiffTimeModel) {
            return DIFF_TIME;
        } else if (getItem(position) instanceof StatusModel) {
            return STATUS;
        } else if (getItem(position) instanceof PrintDeviceModel) {
            return PRINT_DEVICE;
        }

        // Other models fall back to the base type, which reaches the default branches of both
        // switches.
        return super.getItemViewType(position);
    }

    @Override
    public BaseViewHolderRecycler onCreateViewHolder(ViewGroup parent, int viewType)
    {
        BaseViewHolderRecycler holder = null;
        View                   view   = null;

        // Each layout is inflated with attachToRoot false, because RecyclerView attaches the row
        // itself.
        switch (viewType) {
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.restaurant_item,
                    parent,
                    false);
                holder = new RestaurantHolder(view);
                break;

            case AUTO_PRINT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_print_item,
                    parent,
                    false);
                holder = new AutoPrintHolder(view);
                break;

            case DIFF_TIME:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diff_time_item,
                    parent,
                    false);
                holder = new DiffTimeHolder(view);
                break;

            case STATUS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_item,
                    parent, false
                );
                holder = new StatusHolder(view);
                break;

            case PRINT_DEVICE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .print_device_item,
                    parent, false
                );
                holder = new PrintDeviceHolder(view);
                break;

            default:
                // An unknown type is logged and null is returned, since holder is never set.
                LogManager.tagDefault().error("what type of view " + viewType);
                break;
        }

        return holder;
    }
}
