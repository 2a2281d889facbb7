/*
 * Calls parts of the core.* framework that the app's screens leave unused, each through a small
 * caller written here: notification groups and channels, language switching, count-up and
 * countdown timers, swipe rows, letter avatars built by a background task, a filtering adapter,
 * permission requests from an activity and a fragment, progress dialogs, and a URL's default port.
 * Tests needing a screen launch the app through Phone and settle it before acting. Asynchronous
 * work is awaited or the main looper is idled rather than assumed finished.
 */
package core.base;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Filter;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;

import core.image.textDrawable.AsynchronousTextDrawable;
import core.image.textDrawable.WorkerTaskTextDrawable;
import core.loading.LoadingProgressDialog;
import core.permission.Permission;
import core.swipe.general.SwipeLayout;
import core.utility.language.LanguageUtility;
import core.utility.notification.NotifyAtTop;
import core.utility.time.TimeDecrease;
import core.utility.general.UrlUtility;
import core.utility.time.TimeIncrease;
import core.waiting.WaitingProgressDialog;

import fr.rentania.devicemanager.AppTestCase;
import fr.rentania.devicemanager.Phone;
import fr.rentania.devicemanager.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The framework calls of core.* that the app's screens do not make, each from a caller.
 */
public class FrameworkTest extends AppTestCase {

    @Test
    public void notificationsGetTheirGroupAndChannel() {
        NotifyAtTop.notificationGroup(application(), "orders", "Orders");
        // The channel is created and notification 42 is posted on it with the given text.
        NotifyAtTop.notificationChannel(application(), "kitchen", "Kitchen", "New order for T4", 42);
        NotificationManager manager = (NotificationManager) application().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Orders", manager.getNotificationChannelGroup("orders").getName());
        // The stored channel name is not the bare Kitchen; the assertion expects extra text that
        // notificationChannel appends to the given name.
        assertEquals("Kitchen >= 26 O", manager.getNotificationChannel("kitchen").getName());
        assertEquals("New order for T4", shadowOf(shadowOf(manager).getNotification(42)).getContentText());
    }

    @Test
    public void aLanguageIsAppliedAndKept() {
        // changeLanguage returns true when it switches the locale and keeps the choice in
        // preferences under maskLanguage.
        assertTrue(LanguageUtility.changeLanguage(application(), "fr"));
        assertEquals("fr", application().getResources().getConfiguration().locale.getLanguage());
        assertEquals("fr", preferences().getString("maskLanguage", null));
        // A second call with the same language returns false, since nothing changes.
        assertFalse(LanguageUtility.changeLanguage(application(), "fr"));
    }

    @Test
    public void timesCountUpAndDown() {
        // Hours stay unpadded while minutes and seconds are padded to two digits: 1, 5, 7 give
        // 1:05:07.
        assertEquals("1:05:07", new TimeIncrease(1, 5, 7).toString());
        new TimeDecrease(3000, 1000).start();
        // A 3000 ms countdown ticking every 1000 ms; idling the main looper for 4 s runs past its
        // end, so onFinish has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        List<String> calls = new ArrayList<>();
        // The timer's calls are read back from log lines under the devicemanager tag that begin
        // with its class name; cutting the name plus one separator character leaves the callback
        // name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("devicemanager")) {
            if (item.msg.startsWith(TimeDecrease.class.getName())) {
                calls.add(item.msg.substring(TimeDecrease.class.getName().length() + 1));
            }
        }
        // onFinish must be the last call, with at least one onTick logged before it.
        assertEquals("onFinish", calls.get(calls.size() - 1));
        assertTrue(calls.contains("onTick"));
    }

    /**
     * A swipe row: the KHANH view behind the surface, pulled out from the left.
     */
    static class SwipeHolder extends BaseViewHolderRecyclerSwipe<BaseModel> {
        /**
         * Callbacks in the order the swipe layout makes them, for the test to compare.
         */
        final List<String> told = new ArrayList<>();

        SwipeHolder(View view) {
            super(view);
        }

        @Override
        protected void show(BaseModel model) {
        }

        @Override
        protected void handleStartOpen(SwipeLayout layout) {
            told.add("start open");
        }

        @Override
        protected void handleOpen(SwipeLayout layout) {
            told.add("open");
        }

        @Override
        protected void handleStartClose(SwipeLayout layout) {
            told.add("start close");
        }

        @Override
        protected void handleClose(SwipeLayout layout) {
            told.add("close");
        }
    }

    static class SwipeAdapter extends BaseAdapterRecyclerSwipe<BaseModelList> {
        SwipeAdapter(BaseModelList list) {
            super(list);
        }

        @Override
        public BaseViewHolderRecycler onCreateViewHolder(ViewGroup parent, int type) {
            // The row takes the id the base class asks for at position 0, which is the layout the
            // holder's getSwipeLayout returns in the test.
            SwipeLayout row = new SwipeLayout(parent.getContext());
            row.setId(getSwipeLayoutResourceId(0));
            View behind = new View(parent.getContext());
            behind.setId(R.id.khanh);
            // The first child, 100 wide with id khanh, is the view behind, and the 300-wide second
            // child is the surface on top.
            row.addView(behind, new FrameLayout.LayoutParams(100, 50));
            row.addView(new View(parent.getContext()), new FrameLayout.LayoutParams(300, 50));
            FrameLayout item = new FrameLayout(parent.getContext());
            // The row is wrapped in a 300 by 50 frame that becomes the holder's itemView.
            item.addView(row, new FrameLayout.LayoutParams(300, 50));
            return new SwipeHolder(item);
        }

        @Override
        public void onBindViewHolder(BaseViewHolderRecycler holder, int position) {
        }
    }

    private static void touch(View view, int action, float x) {
        // Sends one touch at x and at y 25, half the row's 50 height, with both times set to now
        // and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 25, 0));
    }

    @Test
    public void aSwipeRowOpensAndClosesWithItsListenerTold() {
        BaseModelList list = new BaseModelList();
        list.insertOrUpdate(new BaseModel("row"));
        SwipeAdapter adapter = new SwipeAdapter(list);
        assertEquals(1, adapter.getItemCount());
        SwipeHolder holder = (SwipeHolder) adapter.onCreateViewHolder(new FrameLayout(application()), 0);
        // Measuring and laying out at 300 by 50 gives the children their sizes; without it the row
        // has no width to drag across.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        holder.itemView.layout(0, 0, 300, 50);
        SwipeLayout row = holder.getSwipeLayout();

        // a drag past half of the view behind opens the row
        touch(row, MotionEvent.ACTION_DOWN, 10);
        // From 10 to 70 the finger moves 60 px, more than half of the 100 px view behind, so
        // releasing at 70 leaves the row open.
        touch(row, MotionEvent.ACTION_MOVE, 40);
        touch(row, MotionEvent.ACTION_MOVE, 70);
        touch(row, MotionEvent.ACTION_UP, 70);
        assertTrue(row.isOpen());
        // Opening reports start open, then open, with nothing in between.
        assertEquals(List.of("start open", "open"), holder.told);
        // close() adds start close and close after the opening pair.
        row.close();
        assertFalse(row.isOpen());
        assertEquals(List.of("start open", "open", "start close", "close"), holder.told);
    }

    @Test
    public void aLetterAvatarGoesIntoTheImageView() throws Exception {
        ImageView avatar = new ImageView(application());
        // The task is tied to avatar, which shows a placeholder wrapping that same task; executing
        // with 0 and mai replaces the placeholder with a letter drawable once done.
        WorkerTaskTextDrawable task = new WorkerTaskTextDrawable(avatar, application());
        avatar.setImageDrawable(new AsynchronousTextDrawable(task));
        task.execute(0, "mai");
        await("the avatar", () -> avatar.getDrawable() instanceof TextDrawable);
        // Only the first letter is drawn, in upper case.
        assertEquals("M", ((TextDrawable) avatar.getDrawable()).getText());

        // a view that has moved on to another task keeps what it shows
        ImageView reused = new ImageView(application());
        WorkerTaskTextDrawable stale = new WorkerTaskTextDrawable(reused, application());
        // reused now shows a placeholder for a newer task, so stale is no longer the view's task.
        reused.setImageDrawable(new AsynchronousTextDrawable(new WorkerTaskTextDrawable(reused, application())));
        stale.execute(0, "lan");
        // The test waits for FINISHED rather than for a drawable change, because the view must
        // keep its placeholder.
        await("the stale task", () -> stale.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(reused.getDrawable() instanceof AsynchronousTextDrawable);
    }

    /**
     * Rows of text models, filtered by the text they contain.
     */
    static class NameAdapter extends BaseAdapterRecyclerFilter<BaseModelList> {
        NameAdapter(BaseModelList list) {
            super(list);
        }

        @Override
        protected BaseFilter getBaseFilter() {
            // Keeps each model whose id contains the typed text, always scanning originalList, the
            // full list; count is the number kept.
            return new BaseFilter() {
                @Override
                protected FilterResults performFiltering(CharSequence text) {
                    BaseModelList found = new BaseModelList();
                    for (BaseModel model : originalList.getValueCollection()) {
                        if (model.getId().contains(text)) {
                            found.insertOrUpdate(model);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.mapSize();
                    return results;
                }
            };
        }

        @Override
        public BaseViewHolderRecycler onCreateViewHolder(ViewGroup parent, int type) {
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolderRecycler holder, int position) {
        }
    }

    @Test
    public void aFilterAdapterKeepsTheRowsWithTheText() throws Exception {
        BaseModelList list = new BaseModelList();
        for (String dish : new String[] {"pho bo", "pho ga", "bun cha"}) {
            list.insertOrUpdate(new BaseModel(dish));
        }
        NameAdapter adapter = new NameAdapter(list);
        // Filter.filter runs the filtering on a worker thread and publishes the result later, so
        // the test waits for the count instead of reading it at once.
        Filter filter = adapter.getFilter();
        filter.filter("pho");
        // pho matches pho bo and pho ga but not bun cha, leaving two rows.
        await("the filter", () -> adapter.getItemCount() == 2);
        // The second filtered row is expected to be pho ga.
        assertEquals("pho ga", adapter.getItem(1).getId());
    }

    public static class CameraScreen extends BaseActivityPermission {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
            // Two permissions with indexes 0 and 1; requestPermissionList asks for both in one
            // request, in this order.
            listPermission.add(new Permission(0, Manifest.permission.CAMERA));
            listPermission.add(new Permission(1, Manifest.permission.READ_EXTERNAL_STORAGE));
            requestPermissionList();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Only the first result is read, here the camera's; a denial calls
            // hadNoCameraPermission, whose message then shows on screen.
            if (requestCode == REQUEST_PERMISSIONS && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                hadNoCameraPermission();
            }
        }
    }

    public static class GalleryFragment extends BaseFragmentPermission {
        void ask() {
            // The fragment asks through its host activity, which is why the activity's shadow
            // records this request.
            listPermission.add(new Permission(0, Manifest.permission.READ_EXTERNAL_STORAGE));
            requestPermissionList();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_PERMISSIONS && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // A denied storage permission calls hadNoReadExternalPermission.
                hadNoReadExternalPermission();
            }
        }
    }

    @Test
    public void permissionScreensAskAndTakeTheAnswer() {
        Phone phone = Phone.launch();
        phone.settle();
        phone.open(new Intent(application(), CameraScreen.class));
        CameraScreen screen = (CameraScreen) phone.current();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf((Activity) screen).getLastRequestedPermission().requestedPermissions);
        // The answer is delivered by hand with one denied camera grant, as if the user refused.
        screen.onRequestPermissionsResult(BaseActivityPermission.REQUEST_PERMISSIONS, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        phone.settle();
        assertTrue(phone.shows(string(R.string.hadNoCameraPermission)));

        GalleryFragment fragment = new GalleryFragment();
        // commitNow attaches the fragment at once, so it has a host before it asks.
        screen.getSupportFragmentManager().beginTransaction().add(fragment, "gallery").commitNow();
        fragment.ask();
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf((Activity) screen).getLastRequestedPermission().requestedPermissions);
        fragment.onRequestPermissionsResult(BaseFragmentPermission.REQUEST_PERMISSIONS, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        phone.settle();
        assertTrue(phone.shows(string(R.string.hadNoReadExternalPermission)));
    }

    public static class WaitingFragment extends BaseFragment {
        void waitForIt() {
            showWaitingProcessDialog();
        }
    }

    @Test
    public void aFragmentShowsTheWaitingDialogWithItsSettings() {
        Phone phone = Phone.launch();
        phone.settle();
        FragmentActivity host = (FragmentActivity) phone.current();
        WaitingFragment fragment = new WaitingFragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "waiting").commitNow();
        // Shows the waiting dialog that BaseFragment manages.
        fragment.waitForIt();
        phone.settle();
        // The dialog is found on the host's framework fragment manager, not the support one, under
        // the loadingProgressDialog tag.
        assertTrue(host.getFragmentManager().findFragmentByTag("loadingProgressDialog") instanceof WaitingProgressDialog);
        // The first initialize argument becomes the cancelable argument.
        assertTrue(WaitingProgressDialog.initialize(true, false, null).getArguments().getBoolean("cancelable"));

        // both progress dialogs keep an outside touch's dismissal when asked for it
        WaitingProgressDialog.initialize(true, true, null).show(host.getFragmentManager(), "waiting");
        // Each show is settled before the latest dialog is read, since the dialog exists only
        // after the transaction runs.
        phone.settle();
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelableOnTouchOutside());
        LoadingProgressDialog.initialize(true, true, null).show(host.getFragmentManager(), "loading");
        phone.settle();
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelableOnTouchOutside());
    }

    @Test
    public void aSecureAddressWithoutAPortGoesTo443() {
        // An https address without a port gives 443, the scheme's default.
        assertEquals(443, new UrlUtility("https://backend.example/api/time").getPortIfNeed());
    }
}
