/*
 * Launches the system camera to save a full-size photo into a new file under DCIM/Camera and
 * publishes the file details on the event bus instead of returning them. dispatchTakePictureIntent
 * first checks that some app handles ACTION_IMAGE_CAPTURE. It has createImageFile make the file,
 * which posts EventCameraPath, and wraps the file in a FileProvider content Uri, posted as
 * EventCameraUri. It starts the capture with request code PhotoUtility.CAMERA and finally posts
 * EventCameraFile. Callers therefore get the photo location only by listening for these events.
 */
package core.utility.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;

import core.manager.EventBusManager;
import core.manager.LogManager;
import core.snackbar.EventSnackBar;
import core.utility.general.PhotoUtility;

import fr.rentania.devicemanager.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraNougat {

    /**
     * Always returns null. An IOException while creating the file shows the savePhotoError
     * snackbar and returns before any camera event is posted.
     */
    public static String dispatchTakePictureIntent(Context context, FragmentActivity pFragmentActivity) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                LogManager.tagDefault().error(ex.toString());
                EventBusManager.instance().post(new EventSnackBar(R.string.savePhotoError));
                return null;
            }
            if (photoFile == null) {
                EventBusManager.instance().post(new EventSnackBar(R.string.savePhotoError));
            } else {
                // The authority string must match a FileProvider declared in the app manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(context, "fr.rentania.deviceManager.provider", photoFile);
                EventBusManager.instance().post(new EventCameraUri(photoURI));
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The caller's onActivityResult must check request code PhotoUtility.CAMERA to
                // recognise this capture.
                pFragmentActivity.startActivityForResult(takePictureIntent, PhotoUtility.CAMERA);
            }
            EventBusManager.instance().post(new EventCameraFile(photoFile));
        } else {
            // No app can take the picture: only logged, with no snackbar and no events.
            LogManager.tagDefault().error("what?");

        }

        return null;
    }

    private static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Targets DCIM/Camera, made first where the phone does not have it yet.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The mkdirs result is not checked; if the folder is still missing, createTempFile throws
        // IOException, which the caller turns into the savePhotoError snackbar.
        storageDir.mkdirs();

        // createTempFile inserts unique digits between prefix and suffix, so two shots within the
        // same second still get different names.
        File photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        EventBusManager.instance().post(new EventCameraPath(photoFile.getAbsolutePath(), photoFile.getName()));
        return photoFile;
    }
}
