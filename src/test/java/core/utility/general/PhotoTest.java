/*
 * Tests PhotoUtility's photo choice dialog, its resolution of a picked image, and its camera
 * capture under Robolectric. Camera extends SubscriberCameraNougat and records every camera event
 * from the event bus in arrival order, so each test checks what was posted and in which sequence.
 * Robolectric shadows supply the picked image's cursor, a resolvable camera app and an external
 * storage root, and the started intents are read back with their request codes.
 */
package core.utility.general;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.FragmentActivity;

import core.manager.EventBusManager;
import core.utility.camera.EventCameraFile;
import core.utility.camera.EventCameraPath;
import core.utility.camera.EventCameraPermission;
import core.utility.camera.EventCameraUri;
import core.utility.camera.SubscriberCameraNougat;

import fr.rentania.devicemanager.AppTestCase;
import fr.rentania.devicemanager.Phone;
import fr.rentania.devicemanager.R;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoTest extends AppTestCase {

    /**
     * Takes what CameraNougat reports, as its subscriber does.
     */
    public static class Camera extends SubscriberCameraNougat {
        /**
         * Keeps events in arrival order; the tests read them back by index.
         */
        public final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onCameraPath(EventCameraPath event) {
            events.add(event);
        }

        @Subscribe
        public void onCameraUri(EventCameraUri event) {
            events.add(event);
        }

        @Subscribe
        public void onCameraFile(EventCameraFile event) {
            events.add(event);
        }

        @Subscribe
        public void onCameraPermission(EventCameraPermission event) {
            events.add(event);
        }
    }

    private Phone phone;
    private FragmentActivity activity;
    private final Camera camera = new Camera();

    @Before
    public void openScreen() {
        phone = Phone.launch();
        phone.settle();
        activity = (FragmentActivity) phone.current();
        // Registered before each test so that every event PhotoUtility posts is recorded.
        EventBusManager.instance().register(camera);
    }

    @Test
    public void thePhotoDialogOffersCameraAndGalleryAndOpensTheGallery() {
        PhotoUtility.selectPhotoOrCamera(activity.getResources(), activity, activity);
        phone.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.photoTitle), shadowOf(dialog).getTitle());
        // Item 1 is the gallery entry; choosing it starts an activity for a result with the
        // GALLERY request code.
        shadowOf(dialog).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoUtility.GALLERY, gallery.requestCode);
        // The started intent wraps the real picker in EXTRA_INTENT, as a chooser does, so the
        // action and type are read from the inner intent.
        Intent picker = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // the camera first asks its subscriber to check the permission
        PhotoUtility.selectPhotoOrCamera(activity.getResources(), activity, activity);
        phone.settle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Choosing item 0, the camera, first posts a permission event rather than starting the
        // capture.
        assertTrue(camera.events.get(0) instanceof EventCameraPermission);
    }

    /**
     * The row of a picked image from a provider that keeps no file path, only a name.
     */
    static class NameOnly extends BaseCursor {
        /**
         * A one-row MatrixCursor with only a DISPLAY_NAME column; just the methods overridden
         * below delegate to it.
         */
        final MatrixCursor row = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});

        NameOnly() {
            row.addRow(new Object[] {"42.jpg"});
        }

        @Override
        public int getColumnIndex(String column) {
            // For a column the row lacks, MatrixCursor returns -1, which is how the utility finds
            // that no file path is available.
            return row.getColumnIndex(column);
        }

        @Override
        public int getColumnIndexOrThrow(String column) {
            return row.getColumnIndexOrThrow(column);
        }

        @Override
        public boolean moveToFirst() {
            return row.moveToFirst();
        }

        @Override
        public String getString(int column) {
            return row.getString(column);
        }

        @Override
        public void close() {
            row.close();
        }
    }

    @Test
    public void aPickedImageWithoutAFilePathGoesByItsUri() {
        Uri picked = Uri.parse("content://com.example.photos/image/42");
        NameOnly cursor = new NameOnly();
        shadowOf(activity.getContentResolver()).setCursor(picked, cursor);
        // With no file path in the row, getRealPathFromURI falls back to the uri's own path,
        // "/image/42".
        assertEquals(picked.getPath(), PhotoUtility.getRealPathFromURI(activity, picked));
        // The same fallback gives a map from that path to the picked uri.
        assertEquals(Map.of(picked.getPath(), picked), PhotoUtility.getImagePathAndUriFromSelectPhotoOrCamera(activity, new Intent().setData(picked)));
        // The cursor must be closed once the utility has read it.
        assertTrue(cursor.row.isClosed());
    }

    @Test
    public void theCameraGetsAFileProviderUriForItsPhoto() {
        // the phone has a camera app, and no camera folder yet
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Camera";
        // Registering the app for ACTION_IMAGE_CAPTURE lets the capture intent resolve to it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // on a phone the public folders lie in the external storage, as FileProvider expects
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());

        // selectCamera posts the path, uri and file events in that order before it starts the
        // capture, so indexes 0, 1 and 2 hold them.
        PhotoUtility.selectCamera(activity, activity);
        EventCameraPath path = (EventCameraPath) camera.events.get(0);
        EventCameraUri uri = (EventCameraUri) camera.events.get(1);
        EventCameraFile file = (EventCameraFile) camera.events.get(2);
        // The path event and the file event name the same absolute file.
        assertEquals(path.getAbsolutePath(), file.getFile().getAbsolutePath());
        // The uri comes from the app's FileProvider authority, and its path ends with the photo's
        // file name.
        assertEquals("fr.rentania.deviceManager.provider", uri.getUri().getAuthority());
        assertTrue(uri.getUri().getPath().endsWith(path.getFileName()));

        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoUtility.CAMERA, capture.requestCode);
        // EXTRA_OUTPUT carries that same uri, so the camera writes the photo into the file named
        // by the events.
        assertEquals(uri.getUri(), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }
}
