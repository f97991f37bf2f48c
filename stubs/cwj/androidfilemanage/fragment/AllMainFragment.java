// Stand-in for the cwj "androidfilemanage" file-picker module (not served), with what FileManageActivity
// and the chat screens call: the "all files" page: browses the shared storage from its root; back
// goes up one folder until the root.
package cwj.androidfilemanage.fragment;

import android.os.Environment;

import cwj.androidfilemanage.base.BaseFragment;

import java.io.File;
import java.util.List;

public class AllMainFragment extends BaseFragment {

    private File mRoot;
    private File mCurrent;

    private File root() {
        if (mRoot == null) {
            mRoot = Environment.getExternalStorageDirectory();
            mCurrent = mRoot;
        }
        return mRoot;
    }

    @Override
    protected List<File> loadFiles() {
        root();
        return sorted(mCurrent.listFiles());
    }

    @Override
    protected void openFolder(File folder) {
        mCurrent = folder;
        reloadSelectView();
    }

    public File getCurrentFolder() {
        root();
        return mCurrent;
    }

    /** Goes up one folder and answers true; at the root answers false (the screen may close). */
    public boolean isOnlyBackPress() {
        root();
        if (mCurrent.equals(mRoot) || mCurrent.getParentFile() == null) {
            return false;
        }
        mCurrent = mCurrent.getParentFile();
        reloadSelectView();
        return true;
    }
}
