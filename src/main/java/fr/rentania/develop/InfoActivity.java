/*
 * Shows a live info screen as a RecyclerView list. The list is seeded from preferences with the
 * restaurant id, the auto-print flag and the stored time difference, then grows with print devices
 * and status entries as events arrive. Data reaches the list through the event bus: the loader
 * fired on resume posts the device list and the listeners post statuses. Each handler edits the
 * shared list on the main thread and then refreshes the adapter. The subscriber is registered only
 * between onStart and onStop, so events posted while the screen is stopped never reach it.
 */
package fr.rentania.develop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import core.base.BaseModel;
import core.base.BaseModelListFix;
import core.base.BaseSlideActivity;
import core.manager.EventBusManager;
import core.manager.LogManager;
import core.manager.PreferenceManagerKhanh;

import fr.rentania.devicemanager.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfoActivity extends BaseSlideActivity
{
    private RecyclerView     view    = null;
    private InfoAdapter      adapter = null;
    /**
     * The same instance is given to the adapter, so handlers change it and then call refresh.
     */
    private BaseModelListFix list    = new BaseModelListFix();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        view = (RecyclerView) findViewById(R.id.view);
        // Missing preferences fall back to an empty restaurant id, auto-print false and a
        // difference of 0.
        list.insertOrUpdate(new RestaurantModel(PreferenceManagerKhanh.instance(getBaseContext())
            .getString("restaurantId", "")));
        list.insertOrUpdate(new AutoPrintModel(PreferenceManagerKhanh.instance(getBaseContext
            ()).getBoolean("print", false)));

        list.insertOrUpdate(new DiffTimeModel(PreferenceManagerKhanh.instance(getBaseContext())
            .getLong("diffTime", 0)));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager
            .VERTICAL, false);
        view.setLayoutManager(layoutManager);

        // The fragment manager is passed along for the restaurant row.
        adapter = new InfoAdapter(list, getSupportFragmentManager());
        view.setAdapter(adapter);

        setTitle("Info");
    }

    @Override
    protected int layoutResource()
    {
        return R.layout.info_activity;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registering here and unregistering in onStop ties the subscription to the activity's
        // visible lifetime.
        EventBusManager.instance().register(subscriberDevelop);
    }

    @Override
    public void onStop()
    {
        EventBusManager.instance().unregister(subscriberDevelop);
        super.onStop();
    }

    @Override
    protected void loadDataWhenResume()
    {
        super.loadDataWhenResume();

        // The device list comes back as an EventLoadPrintDeviceList, handled below.
        new LoadPrintDevice(getBaseContext()).fire();
    }

    // ====================== EVENT BUS ================

    final private SubscriberDevelop subscriberDevelop = new SubscriberDevelop()
    {
        // ThreadMode.MAIN makes EventBus deliver each event on the UI thread, which the handlers
        // need because they touch the adapter.
        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(EventStatusFull event)
        {
            handle(event);
        }

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(EventStatus event)
        {
            handle(event);
        }

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(EventPrintDevice event)
        {
            handle(event);
        }

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(EventPrintDeviceDelete event)
        {
            handle(event);
        }

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(EventLoadPrintDeviceList event)
        {
            handle(event);
        }
    };


    private void refresh()
    {
        adapter.refresh();
    }

    private void handle(EventStatusFull event)
    {
        do {
            // A full status adds or replaces the entry with that model's id, e.g. a bill heard by
            // ListenBill appears as a new row.
            if (event == null || event.model == null) {
                LogManager.tagDefault().error("event or model null");
                break;
            }

            list.insertOrUpdate(event.model);
            refresh();
        } while (false);
    }

    private void handle(EventStatus event)
    {
        do {
            if (event == null || event.model == null) {
                LogManager.tagDefault().error("event or model null");
                break;
            }

            StatusModel model = event.model;
            StatusModel modelInList = null;

            // Only the status text of an entry already in the list changes. If the id is absent or
            // belongs to another model type, the event is dropped without a log.
            BaseModel m = list.get(model.getId());
            if(m instanceof StatusModel){
                modelInList = (StatusModel) m;
                modelInList.status = model.status;
                list.insertOrUpdate(modelInList);

                refresh();
            }
        } while (false);
    }

    private void handle(EventPrintDevice event)
    {
        do {
            if (event == null || event.model == null) {
                LogManager.tagDefault().error("event or model null");
                break;
            }

            list.insertOrUpdate(event.model);
            refresh();

        } while (false);
    }


    private void handle(EventPrintDeviceDelete event)
    {
        do {
            if (event == null) {
                LogManager.tagDefault().error("event null");
                break;
            }

            list.delete(event.id);
            refresh();

        } while (false);
    }

    private void handle(EventLoadPrintDeviceList event)
    {
        do {
            if (event == null || event.map == null) {
                LogManager.tagDefault().error("event or map null");
                break;
            }

            // The map overload of insertOrUpdate takes every device at once, so the adapter is
            // refreshed once for the whole batch.
            list.insertOrUpdate(event.map);
            refresh();

        } while (false);
    }
}
