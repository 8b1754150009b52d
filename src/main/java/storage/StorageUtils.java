package storage;

import android.os.Environment;

public class StorageUtils {

    /**
     * The shared Pictures directory, under which the app keeps its folder.
     */
    public static String getBasePath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
    }
}
