// Stand-in for the cwj "androidfilemanage" file-picker module (not served), with what FileManageActivity
// and the chat screens call: a page of the picker: a list of files where a tap on a folder opens it
// and a tap on a file picks or unpicks it (FileUtil keeps the picks).
package cwj.androidfilemanage.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import cwj.androidfilemanage.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public abstract class BaseFragment extends Fragment {

    protected ListView mListView;
    protected final List<File> mFiles = new ArrayList<>();
    private ArrayAdapter<File> mAdapter;

    /** The files this page shows now. */
    protected abstract List<File> loadFiles();

    /** A folder was tapped. */
    protected void openFolder(File folder) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getContext());
        mAdapter = new ArrayAdapter<File>(getContext(), android.R.layout.simple_list_item_multiple_choice, mFiles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                view.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
                view.setChecked(FileUtil.isSelected(file));
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mFiles.get(position);
                if (file.isDirectory()) {
                    openFolder(file);
                } else {
                    FileUtil.toggleSelect(file);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        reloadSelectView();
        return mListView;
    }

    /** Lists the files again and shows which are picked. */
    public void reloadSelectView() {
        if (mAdapter == null) {
            return;
        }
        mFiles.clear();
        List<File> files = loadFiles();
        if (files != null) {
            mFiles.addAll(files);
        }
        mAdapter.notifyDataSetChanged();
    }

    /** Folders first, then by name. */
    protected static List<File> sorted(File[] files) {
        List<File> list = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        java.util.Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return list;
    }
}
