/*
 * Shows a JobModelList in a RecyclerView, where only entries that are a JobModel get the GENERAL
 * view type. onCreateViewHolder inflates job_item and wraps it in a JobHolder for that type, and
 * onBindViewHolder casts both the holder and the item back and hands the item to JobHolder.show.
 * The three type constants are the only link between the two callbacks: a type with no case logs
 * an error, and onCreateViewHolder then returns a null holder.
 */
package fr.rentania.job;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.base.BaseAdapterRecycler;
import core.base.BaseViewHolderRecycler;
import core.manager.LogManager;

import fr.rentania.devicemanager.R;

public class JobAdapterRecycler extends BaseAdapterRecycler<JobModelList> {
    private final int EMPTY = 0;
    private final int BASE = 1;
    private final int GENERAL = 2;

    public JobAdapterRecycler(JobModelList subjectListAdapter) {
        super(subjectListAdapter);
    }

    @Override
    public int getItemViewType(int position) {
        if(getItem(position) instanceof JobModel) {
            return GENERAL;
        }
        else {
            // Reached only for entries that are not a JobModel: an empty list gives EMPTY and any
            // other position gives BASE, and neither type gets a holder.
            if(getItemCount() <= 0) {
                LogManager.tagDefault().warn("empty");
            }
            else {
                LogManager.tagDefault().error("what position " + position);
                return BASE;
            }
            return EMPTY;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolderRecycler holderRoot, int position) {
        // Switches on the type stored in the holder, so the GENERAL casts below rely on
        // getItemViewType having returned GENERAL only for JobModel entries.
        switch (holderRoot.getItemViewType()) {
            case GENERAL:
                JobModel item = (JobModel) getItem(position);
                if(item == null) {
                    LogManager.tagDefault().error("item null");
                }
                else {
                    JobHolder holder = (JobHolder) holderRoot;
                    holder.show(item);
                }
                break;
            default:
                LogManager.tagDefault().error("what " + holderRoot.getItemViewType());
                break;
        }
    }

    @Override
    public BaseViewHolderRecycler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for every view type except GENERAL.
        BaseViewHolderRecycler holder = null;
        switch (viewType) {
            case GENERAL:
                // attachToRoot is false because the RecyclerView adds the row view to itself.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.job_item, parent, false);
                holder = new JobHolder(v);
                break;
            default:
                LogManager.tagDefault().error("what type of view " + viewType);
                break;
        }
        return holder;
    }
}
