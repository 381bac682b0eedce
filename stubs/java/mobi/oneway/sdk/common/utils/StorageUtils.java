/* Stand-in for the Oneway SDK's download folder: the app's external downloads, or null without one. */
package mobi.oneway.sdk.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null && (dir.isDirectory() || dir.mkdirs()) ? dir : null;
    }
}
