// Stand-in for the cwj "androidfilemanage" file-picker module (not served), with what FileManageActivity
// and the chat screens call: the files picked so far, and the file path of a content:// or file:// Uri.
package cwj.androidfilemanage.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    private static final List<File> sSelected = new ArrayList<>();

    public static synchronized List<File> getSelectFiles() {
        return new ArrayList<>(sSelected);
    }

    /** Picks the file, or unpicks it when it was picked; answers whether it is picked now. */
    public static synchronized boolean toggleSelect(File file) {
        if (sSelected.remove(file)) {
            return false;
        }
        sSelected.add(file);
        return true;
    }

    public static synchronized boolean isSelected(File file) {
        return sSelected.contains(file);
    }

    public static synchronized void clearSelectFileInfo() {
        sSelected.clear();
    }

    /** The file system path behind the Uri, or null when the provider gives none. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
