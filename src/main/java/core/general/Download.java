/*
 * Works out and creates a save folder under the first non-empty path among external storage, the
 * data directory, the public downloads directory and the system root, adding FOLDER and an
 * optional type. Unlike ApplicationDownload, the overload taking a type is public, so callers can
 * ask for a subfolder. The path is returned even when it is null or mkdirs fails.
 */
package core.general;

import android.os.Environment;

import core.manager.LogManager;
import core.utility.general.StringUtility;

import java.io.File;

public class Download {

    /**
     * The segments join to /exampledev/Android. The leading slash lets it attach directly to an
     * absolute base path.
     */
    private static final String FOLDER = "/" + "exampledev" + "/" + "Android";

    public static String createFolderForSaveAll() {
        return createFolderForSaveAll(null);
    }

    public static String createFolderForSaveAll(String type) {
        String pathRoot = Environment.getRootDirectory().getAbsolutePath();
        String pathInternal = Environment.getDataDirectory().getAbsolutePath();
        String pathExternal = Environment.getExternalStorageDirectory().getAbsolutePath();
        String downloadsDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String pathDirectory = null;
        // The type is appended with no separator: "/images" yields
        // <external>/exampledev/Android/images, but "img" would give …/Androidimg.
        if (pathExternal.length() > 0) {
            pathDirectory = pathExternal + FOLDER + (StringUtility.isEmpty(type) ? "" : type);
        } else if (pathInternal.length() > 0) {
            pathDirectory = pathInternal + FOLDER + (StringUtility.isEmpty(type) ? "" : type);
        } else if (downloadsDirectoryPath.length() > 0) {
            pathDirectory = downloadsDirectoryPath + FOLDER + (StringUtility.isEmpty(type) ? "" : type);
        } else if (pathRoot.length() > 0) {
            pathDirectory = pathRoot + FOLDER + (StringUtility.isEmpty(type) ? "" : type);
        }

        // This is reached only when every base path was empty, and then null is returned.
        if (StringUtility.isEmpty(pathDirectory)) {
            LogManager.tagDefault().error("path directory error");
        } else {
            File directory = new File(pathDirectory);
            // mkdirs runs only when no directory exists at the path and creates missing parents
            // too. Its boolean result is ignored.
            if (!directory.exists() || !directory.isDirectory()) {
                try {
                    directory.mkdirs();
                } catch (Exception e) {
                    LogManager.tagDefault().error(e.toString());
                }
            }
        }

        LogManager.tagDefault().warn("path directory - save all == " + pathDirectory);

        return pathDirectory;
    }
}
