// Stand-in for the cwj "androidfilemanage" file-picker module (not served), with what FileManageActivity
// and the chat screens call: the "this phone" page: the documents and downloads kept on the phone,
// newest first.
package cwj.androidfilemanage.fragment;

import android.os.Environment;

import cwj.androidfilemanage.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalMainFragment extends BaseFragment {

    @Override
    protected List<File> loadFiles() {
        List<File> files = new ArrayList<>();
        for (String type : new String[]{Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DOCUMENTS}) {
            File[] list = Environment.getExternalStoragePublicDirectory(type).listFiles();
            if (list != null) {
                for (File file : list) {
                    if (file.isFile()) {
                        files.add(file);
                    }
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }
}
