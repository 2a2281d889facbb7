/*
 * Starts photo capture or gallery picking from an activity, either directly or through a
 * two-choice dialog, and turns the content URIs that come back into file paths. Each launch goes
 * through startActivityForResult with the CAMERA or GALLERY request code, so results arrive in the
 * activity's onActivityResult. There, the map methods read one URI from the intent or several from
 * its ClipData. Camera choices made in a dialog on API 23 and later only post
 * EventCameraPermission on the event bus, and on API 24 and later the launch is handed to
 * CameraNougat. Every path lookup reads the MediaStore DATA column; they differ in how they reach
 * the provider and in what they return when nothing matches.
 */
package core.utility.general;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import core.manager.EventBusManager;
import core.manager.LogManager;
import core.utility.camera.CameraNougat;
import core.utility.camera.EventCameraPermission;
import core.utility.dialog.AddingArrayDialog;
import core.utility.dialog.AddingArrayDialogListener;
import core.utility.photo.EventPhotoPermission;

import fr.rentania.devicemanager.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class PhotoUtility {

    /**
     * Request codes for startActivityForResult: the camera intent before API 24 uses CAMERA and
     * both gallery launches use GALLERY, so onActivityResult can tell them apart.
     */
    public static final int CAMERA = 7611;
    public static final int GALLERY = 7612;

    /**
     * Calls callCamera directly, so unlike the dialog choices it never posts a permission event
     * first; a null activity or context only logs.
     */
    public static void selectCamera(final FragmentActivity act, final Context context) {
        if ((context == null) || (act == null)) {
            LogManager.tagDefault().error("something null");
        } else {
            callCamera(context, act);
        }
    }

    /**
     * Opens the multi-select gallery chooser at once; a null activity only logs.
     */
    public static void selectPhoto(final FragmentActivity act) {
        if (act == null) {
            LogManager.tagDefault().error("something null");
        } else {
            callGalleryPhoto(act);
        }
    }

    /**
     * Only resources and the activity are null-checked; the two labels come from string resources,
     * camera first, then gallery.
     */
    public static void selectPhotoOrCamera(final Resources resources, final FragmentActivity act, final Context context) {
        if ((resources == null) || (act == null)) {
            LogManager.tagDefault().error("something null");
        } else {
            final String[] array = {resources.getString(R.string.camera), resources.getString(R.string.gallery)};
            final AddingArrayDialog fragment = AddingArrayDialog.initialize(resources.getString(R.string.photoTitle), array, new AddingArrayDialogListener() {
                @Override
                public void onAddingArrayDialogClick(int position, String value) {
                    // The click is matched by label text, not by position, so any value other than
                    // the camera label opens the gallery.
                    if (resources.getString(R.string.camera).equals(value)) {
                        callCameraAndCheckPermission(context, act);
                    } else {
                        callGalleryPhoto(act);
                    }
                }
            });
            // The title string also serves as the fragment tag.
            fragment.show(act.getSupportFragmentManager(), resources.getString(R.string.photoTitle));
        }
    }

    /**
     * Offers the same camera-or-gallery choice as an AlertDialog: the positive button goes through
     * the permission check and the negative one opens the gallery.
     */
    public static void changeAvatar(final Resources resources, final FragmentActivity act, final Context context) {
        if ((resources == null) || (act == null)) {
            LogManager.tagDefault().error("something null");
        } else {
            AlertDialog alert = new AlertDialog.Builder(act)
                    .setMessage(resources.getString(R.string.changeAvatar))
                    .setCancelable(true)
                    .setPositiveButton(resources.getString(R.string.camera), new DialogInterface.OnClickListener() {
                        @SuppressLint("InlinedApi")
                        public void onClick(DialogInterface dialog, int id) {
                            callCameraAndCheckPermission(context, act);
                        }
                    })
                    .setNegativeButton(resources.getString(R.string.gallery), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            callGalleryPhoto(act);
                        }
                    }).create();
            // Touching outside the dialog or pressing back dismisses it without launching
            // anything.
            alert.setCanceledOnTouchOutside(true);
            alert.setCancelable(true);
            alert.show();
        }
    }

    @SuppressWarnings("deprecation")
    public static String getRealPathFromURI(Context context, Uri contentURI) {
        Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);
        String result;
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // A provider without the DATA column, or without a row, gives the URI's own path too.
            result = (idx >= 0 && cursor.moveToFirst()) ? cursor.getString(idx) : contentURI.getPath();
            cursor.close();
        }
        return result;
    }

    @SuppressWarnings("WeakerAccess")
    public static Map<String, Uri> getImagePathAndUriFromSelectPhotoOrCamera(Context context, Intent data) {
        Map<String, Uri> map = null;
        if (context == null) {
            LogManager.tagDefault().error("context null");
        } else if (data == null) {
            LogManager.tagDefault().error("data null");
        } else {
            Uri contentURI = data.getData();
            if (contentURI == null) {
                LogManager.tagDefault().error("uri null");
            } else {
                map = new LinkedHashMap<>();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Get the cursor
                Cursor cursor = context.getContentResolver().query(contentURI, filePathColumn, null, null, null);
                if (cursor != null) {
                    // Move to first row
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String imgDecodableString = (columnIndex >= 0 && cursor.moveToFirst()) ? cursor.getString(columnIndex) : contentURI.getPath();
                    map.put(imgDecodableString, contentURI);
                    cursor.close();
                } else {
                    map.put(contentURI.getPath(), contentURI);
                }
            }
        }
        return map;
    }

    /**
     * Maps file path to URI for every non-null ClipData item, looking up each path as the
     * single-URI method does. An empty path is replaced by a date-time string built from the
     * system id plus i*1000; item 2, for example, adds 2000, so such items start from different
     * inputs. Returns null when the context or the clip data is null.
     */
    public static Map<String, Uri> getImageListPathAndUriFromSelectMultiplePhoto(Context context, ClipData data) {
        Map<String, Uri> map = null;
        if (context == null) {
            LogManager.tagDefault().error("context null");
        } else if (data == null) {
            LogManager.tagDefault().error("data null");
        } else {
            // The TreeMap orders entries by path string rather than by pick order, and when two
            // items share a path only the later URI is kept; the wrapper synchronizes each single
            // call.
            map = Collections.synchronizedMap(new TreeMap<String, Uri>());
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            for (int i = 0; i < data.getItemCount(); i++) {
                ClipData.Item item = data.getItemAt(i);
                LogManager.tagDefault().error("item " + item);
                if (item != null) {
                    Uri imageUri = item.getUri();

                    LogManager.tagDefault().error("uri " + imageUri);

                    // Get the cursor
                    Cursor cursor = context.getContentResolver().query(imageUri, filePathColumn, null, null, null);
                    String imgDecodableString;
                    if (cursor != null) {
                        // Move to first row
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        imgDecodableString = (columnIndex >= 0 && cursor.moveToFirst()) ? cursor.getString(columnIndex) : imageUri.getPath();
                        cursor.close();
                    } else {
                        imgDecodableString = imageUri.getPath();
                    }
                    if (StringUtility.isEmpty(imgDecodableString)) {
                        imgDecodableString = LongUtility.convertToYearMonthDayHourMinuteSecondFormat(LocalSystemUtility.getSystemId() + (i * 1000));
                    }
                    map.put(imgDecodableString, imageUri);
                }
            }
        }
        return map;
    }

    /**
     * Resolves a documents-provider URI by taking the text after the first colon of its document
     * id (42 from image:42) as the _ID in the external images table. Returns an empty string when
     * no row matches. The id must contain a colon, or the [1] index throws.
     */
    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = "";
        String wholeID = DocumentsContract.getDocumentId(uri);
        // Split at colon, use second item in the array
        String id = wholeID.split(":")[1];
        String[] column = {MediaStore.Images.Media.DATA};
        // where id is equal to
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
        int columnIndex = cursor.getColumnIndex(column[0]);
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    /**
     * Runs the CursorLoader query synchronously on the calling thread through loadInBackground and
     * reads DATA from the first row. Returns null when no cursor comes back; getColumnIndexOrThrow
     * throws IllegalArgumentException when DATA is absent.
     */
    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;
        CursorLoader cursorLoader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }

    /**
     * Does the same first-row DATA lookup through ContentResolver.query directly, and also throws
     * IllegalArgumentException when the column is absent.
     */
    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * From API 23 this only posts EventCameraPermission on the event bus and starts no camera
     * intent itself; below that level the camera opens at once.
     */
    @SuppressLint("InlinedApi")
    private static void callCameraAndCheckPermission(final Context context, final FragmentActivity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EventBusManager.instance().post(new EventCameraPermission());
        } else {
            callCamera(context, act);
        }
    }

    /**
     * From API 24 the launch is delegated to CameraNougat; older versions send a bare
     * ACTION_IMAGE_CAPTURE intent, with no EXTRA_OUTPUT, tagged with CAMERA.
     */
    private static void callCamera(final Context context, final FragmentActivity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            CameraNougat.dispatchTakePictureIntent(context, act);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            act.startActivityForResult(intent, CAMERA);
        }
    }

    /**
     * Gallery counterpart of callCameraAndCheckPermission: from API 23 it posts
     * EventPhotoPermission instead of opening the chooser.
     */
    @SuppressLint("InlinedApi")
    private static void callGalleryPhotoAndCheckPermission(final FragmentActivity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EventBusManager.instance().post(new EventPhotoPermission());
        } else {
            callGalleryPhoto(act);
        }
    }

    @SuppressLint("InlinedApi")
    private static void callGalleryPhoto(final FragmentActivity act) {
        Intent intent = new Intent();
        intent.setType("image/*");
        // Because several picks are allowed, results can come back as ClipData items rather than
        // as one data URI.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        act.startActivityForResult(Intent.createChooser(intent, "Select Photo"), GALLERY);
    }

    /**
     * Single-pick variant: without EXTRA_ALLOW_MULTIPLE the result carries one data URI.
     */
    private static void callGalleryPhotoOne(final FragmentActivity act) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        act.startActivityForResult(Intent.createChooser(intent, "Select Photo"), GALLERY);
    }

}
