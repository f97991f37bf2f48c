// Stand-in for the cwj "androidfilemanage" file-picker module (not served), with what FileManageActivity
// and the chat screens call: a page of the picker: a list of files where a tap on a folder opens it
// and a tap on a file picks or unpicks it (FileUtil keeps the picks); with the picker's "showSend"
// extra a send button under the list hands the picked paths back as the "file_paths" result.
package cwj.androidfilemanage.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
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
        final Activity activity = getActivity();
        Intent args = activity == null ? null : activity.getIntent();
        if (args == null || !args.getBooleanExtra("showSend", false)) {
            return mListView;
        }
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button send = new Button(getContext());
        String sendText = args.getStringExtra("sendText");
        send.setText(sendText == null || sendText.isEmpty() ? "发送" : sendText);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                for (File file : FileUtil.getSelectFiles()) {
                    paths.add(file.getAbsolutePath());
                }
                if (paths.isEmpty()) {
                    return;
                }
                activity.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("file_paths", paths));
                activity.finish();
            }
        });
        page.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return page;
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
