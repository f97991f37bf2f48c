/*
 * Shows a searchable list of the people who have or have not read a message, built from user ids
 * passed in the launching intent. onCreate reads the ids and a read flag, wires up the views, then
 * loadData fetches the user records. Its success callback fills both the full copy in ResultStore
 * and the shown copy in listDatas, then attaches the adapter. Typing in the search box rebuilds
 * listDatas from ResultStore by name match and refreshes the adapter, and tapping a row opens that
 * user's card. Both lists are static, so every instance of this screen shares them.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.RoundImageView;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.RoundText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 类描述： 未读人员 和 已读人员：
 */

public class MoreReadDetailActivity extends BaseActivity implements View.OnClickListener {

    private View load_view;
    private RelativeLayout top_back;
    private EditText search_edit;
    private TextView title;
    private ListView list_view;

    private Activity activity;

    /**
     * Created only after loading succeeds, so code that can run earlier must check it for null, as
     * the search watcher does.
     */
    private static showMemberAdapter adapter;
    /**
     * User ids from the intent extra "more_read_detail", handed unchanged to the user lookup in
     * loadData.
     */
    private ArrayList<String> dataList;
    /**
     * Picks the title string: has_read when true, not_read otherwise; it is false when the extra
     * is absent.
     */
    private boolean has_read;
    /**
     * Full, unfiltered result of the last load; every search filters from this list, so it must be
     * refilled whenever new data arrives.
     */
    private static ArrayList<Map<String, String>> ResultStore = new ArrayList<Map<String, String>>();
    /**
     * Rows currently shown; the adapter and the item click both index into this list, so changes
     * to it are followed by notifyDataSetChanged.
     */
    private static ArrayList<Map<String, String>> listDatas = new ArrayList<Map<String, String>>();
    private ImageView delete_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.more_read_detail_layout);
        setWaterView(true);
        activity = this;

        Intent it = getIntent();
        dataList = it.getStringArrayListExtra("more_read_detail");
        has_read = it.getBooleanExtra("has_read",false);
        // initView must run before loadData because the load callbacks write to title, list_view
        // and load_view.
        initView();
        loadData();
    }

    private void initView() {
        load_view = findViewById(R.id.load_view);

        top_back = findViewById(R.id.iv_back);
        top_back.setOnClickListener(this);
        search_edit = findViewById(R.id.condition_text);
        DiscussionMemberSearchTextWatcher discussionMemberSearchTextWatcher = new DiscussionMemberSearchTextWatcher();
        search_edit.addTextChangedListener(discussionMemberSearchTextWatcher);
        title = findViewById(R.id.tv_title);

        list_view = findViewById(R.id.list_view);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listDatas, which after a search holds only the matching rows,
                // so the click resolves to the user actually displayed.
                Map<String, String> map = listDatas.get(position);
                WeaverUtil.openPersonCard(activity, RongContext.getInstance().getCurrentServiceUrl(), map.get("userId"), null);
            }
        });
        delete_btn = findViewById(R.id.delete_btn);
        delete_btn.setOnClickListener(this);
    }

    private class showMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return listDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Child views are looked up once per inflated row and reused through the view tag when
            // the ListView recycles convertView.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.more_read_detail_item, null);
                holder.fontView = convertView.findViewById(R.id.front);
                holder.userinfo_icon = convertView.findViewById(R.id.userinfo_icon);
                holder.tv_name = convertView.findViewById(R.id.lastname);
                holder.jobtitle = convertView.findViewById(R.id.jobtitle);
                holder.round_text = convertView.findViewById(R.id.round_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, String> map = listDatas.get(position);
            String userName = map.get("user_name");
            String user_avatar = map.get("user_avatar");

            // user_avatar is a JSON string; a non-empty media_id gives an image URL, otherwise
            // show_name and show_color give a text badge; if parsing throws, all three stay null
            // and the name fallback below is used.
            String media_url = null;
            String show_name = null;
            String show_color = null;
            try {
                JSONObject jsonObject = new JSONObject(user_avatar);
                String media_id = MessageUtils.getDataFromJson(jsonObject, "media_id");
                if (StringUtil.isNotEmpty(media_id)) {
                    // For example, media_id "abc" yields the service URL followed by
                    // "/api/media/get?media_id=abc".
                    media_url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + media_id;
                } else {
                    show_color = MessageUtils.getDataFromJson(jsonObject, "show_color");
                    show_name = MessageUtils.getDataFromJson(jsonObject, "show_name");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (StringUtil.isEmpty(media_url)) {
                holder.userinfo_icon.setVisibility(View.GONE);
                holder.round_text.setVisibility(View.VISIBLE);
                if (StringUtil.isEmpty(show_name)) {
                    // Without a show_name the badge shows only the last two characters of the user
                    // name, so a four-character name keeps its final two; names of two characters
                    // or fewer are shown whole.
                    if (userName.length() > 2) {
                        userName = userName.substring(userName.length() - 2, userName.length());
                    }
                    holder.round_text.setText(userName);
                } else {
                    holder.round_text.setText(show_name);
                    holder.round_text.setBackgroundColor(show_color);
                }
            } else {
                holder.userinfo_icon.setVisibility(View.VISIBLE);
                holder.round_text.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(media_url, holder.userinfo_icon);
            }
            // Reads the map again because userName may have been shortened for the badge above.
            holder.tv_name.setText(map.get("user_name"));
            return convertView;
        }
    }

    /**
     * Holds one row's child views so getView can skip findViewById on recycled rows.
     */
    class ViewHolder {
        View fontView;
        RoundImageView userinfo_icon;
        TextView tv_name;
        TextView jobtitle;
        RoundText round_text;
    }

    /**
     * Returns a new list of the entries whose user_name contains key as a case-sensitive
     * substring, in source order; a null or empty source gives an empty list, and an empty key
     * matches every entry.
     */
    public static ArrayList<Map<String, String>> filterByKeyContact(String key, ArrayList<Map<String, String>> source) {
        ArrayList<Map<String, String>> sub = new ArrayList<Map<String, String>>();
        if(source != null && source.size() > 0) {
            for(Map<String, String> userinfo : source) {
                String name=userinfo.get("user_name");
                if(name.contains(key)) {
                    sub.add(userinfo);
                }
            }
        }
        return sub;
    }

    private class DiscussionMemberSearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The key is trimmed, so input of only spaces counts as an empty search.
            String key = s.toString().trim();
            ArrayList<Map<String, String>>  selectedMap = new ArrayList<Map<String, String>>();
            selectedMap = filterByKeyContact(key, ResultStore);
            // An empty key restores the full list and hides the clear button; otherwise listDatas
            // becomes the matches, e.g. key "an" over names "Ann", "Dan" and "Bob" leaves only
            // "Dan", since matching is case-sensitive.
            if (s == null || key.length() <= 0) {
                // INVISIBLE keeps the button's space in the layout, so the search field does not
                // shift when it toggles.
                delete_btn.setVisibility(View.INVISIBLE);
                listDatas.clear();
                listDatas.addAll(ResultStore);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                delete_btn.setVisibility(View.VISIBLE);
                if (selectedMap == null) {
                } else {
                    listDatas.clear();
                    listDatas.addAll(selectedMap);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back) {
            this.finish();
        } else if(v.getId() == R.id.delete_btn) {
            // Clearing the text triggers onTextChanged with an empty key, which restores the full
            // list and hides this button.
            search_edit.setText("");
        }
    }

    private void loadData() {
        // The Callable builds the rows; the first callback receives its list, and the second
        // receives an exception.
        EMobileTask.doAsync(this, null, null, new Callable<ArrayList<Map<String, String>>>() {
            @Override
            public ArrayList<Map<String, String>> call() throws Exception {
                ArrayList<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
                // Each element of the returned array is read below as a JSON object with
                // user_name, user_avatar and userId fields.
                JSONArray jsonarray = ActivityUtil.getUserDataIfNoLocalByServer(activity, dataList);
                for (int i = 0; i < jsonarray.length(); i++) {
                    // A malformed element is logged and skipped, so the result can hold fewer rows
                    // than the array.
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        JSONObject model = jsonarray.getJSONObject(i);
                        String user_name = ActivityUtil.getDataFromJson(model, "user_name");
                        String user_avatar = ActivityUtil.getDataFromJson(model, "user_avatar");
                        String userId = ActivityUtil.getDataFromJson(model, "userId");
                        map.put("user_name", user_name);
                        map.put("user_avatar", user_avatar);
                        map.put("userId", userId);
                        tempList.add(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return tempList;
            }
        }, new com.calvivik.view.task.Callback<ArrayList<Map<String, String>>>() {
            @Override
            public void onCallback(ArrayList<Map<String, String>> tempList) {
                // ResultStore is refilled first so later searches filter the fresh data; listDatas
                // gets its own copy, so filtering it never alters ResultStore.
                ResultStore.clear();
                ResultStore.addAll(tempList);
                listDatas.clear();
                listDatas.addAll(tempList);

                if (has_read) {
                    // The count fills the title's format placeholder with the loaded total, e.g. 5
                    // rows give 5, and a later search does not change it.
                    title.setText(String.format(getString(R.string.has_read), listDatas.size()));
                } else {
                    title.setText(String.format(getString(R.string.not_read), listDatas.size()));
                }

                // A new adapter is set on each successful load; until then the list has none.
                adapter = new showMemberAdapter();
                list_view.setAdapter(adapter);
                load_view.setVisibility(View.GONE);
            }
        }, new com.calvivik.view.task.Callback<Exception>() {
            @Override
            public void onCallback(Exception result) {
                // The loading view is hidden on failure too, then the error is shown as a toast.
                load_view.setVisibility(View.GONE);
                ExceptionWorkAndToast.ExceptionToast(activity, result);
            }
        });
    }

}
