/*
 * Lets the user edit the tags attached to one discussion, which the "targetId" extra identifies,
 * and returns the result to the caller. onCreate builds the fixed views, then initData sends two
 * requests through XmppClient. The first asks for this discussion's tags, which become removable
 * chips in the flow layout followed by a text input. The second asks for every known tag, which
 * fills a selectable grid. Chips live in the parallel lists labels and labelStates, and the shared
 * set holds the grid positions to show as selected; chip edits, grid clicks and search picks all
 * keep these in step.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.base.TextFontUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class DiscussionFlagActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One LayoutParams instance with 20 px side margins and 25 px top and bottom margins, reused
     * for every chip and for the input box.
     */
    private LinearLayout.LayoutParams params;
    private FlowLayout flagLayout;
    private TagFlowLayout allFlagLayout;
    private ListView search_list;
    private TextView tv_all_tip;

    //临时获取的讨论组标签列表
    private List<String> label_list = new ArrayList<>();
    //所有标签列表
    private List<String> all_label_List = new ArrayList<>();

    /**
     * Chips currently shown, in display order; index i here pairs with index i in labelStates.
     */
    final List<TextView> labels = new ArrayList<>();
    /**
     * True at index i when chip i is marked for deletion, meaning it shows the " ×" suffix and the
     * delete style.
     */
    final List<Boolean> labelStates = new ArrayList<>();
    /**
     * Positions in all_label_List that the grid should show as selected; it is rebuilt from chip
     * texts after a chip deletion and replaced wholesale by the grid's own selection listener.
     */
    final Set<Integer> set = new HashSet<>();
    private EditText editText;
    private TagAdapter<String> tagAdapter;
    private String targetId;
    private InputSearchAdapter inputAdapter;
    /**
     * Backing list for the search dropdown, filled by showSearchDataView and read directly by
     * InputSearchAdapter.
     */
    private List<String> searchData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discussion_flag_layout);
        // Passed unchanged to every server call that concerns this discussion.
        targetId=getIntent().getStringExtra("targetId");
        initView();
        initData();
    }

    private void initView() {
        setWaterView(false);
        search_list= findViewById(R.id.search_list);
        search_list.setVisibility(View.GONE);
        tv_all_tip= findViewById(R.id.tv_all_tip);
        tv_all_tip.setText(LanguageUtil.getText(this,"all_flags1"));
        TextView title = findViewById(R.id.tv_title);
        title.setText(LanguageUtil.getText(this,"add_flag1"));
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText(LanguageUtil.getText(this,"sure"));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        flagLayout = findViewById(R.id.id_flowlayout);
        allFlagLayout = findViewById(R.id.id_flowlayout_all);
        //标签布局属性
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                .WRAP_CONTENT);
        params.setMargins(20, 25, 20, 25);

        // Tapping the chip area commits the typed text as a chip or, when the input is empty,
        // unmarks every marked chip.
        flagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    /**
                     * 对当前选中的标签进行判断
                     * 取消所有选中状态
                     */
                    tagNormal();
                } else {
                    addLabel(editText);
                }
            }
        });
        inputAdapter=new InputSearchAdapter();
        search_list.setAdapter(inputAdapter);
        // Picking a search result commits it as a chip and also selects the first grid entry with
        // equal text, so the grid and the chips agree.
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String key = searchData.get(position);
                if (editText!=null) {
                    editText.setText(key);
                    addLabel(editText);
                    for (int i = 0; i < all_label_List.size(); i++) {
                        if (key.equals(all_label_List.get(i))) {
                            set.add(i);
                            tagAdapter.setSelectedList(set);
                            break;
                        }
                    }
                    tagAdapter.notifyDataChanged();
                }
            }
        });
    }


    /**
     * The two requests are independent. The first fills label_list and then creates the input box.
     * The second fills all_label_List and builds the grid. Each failure path still builds its part
     * of the screen.
     */
    private void initData() {
        XmppClient.getInstance().getDiscussionFlag(targetId, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String result, Object obj) {
                String tagValues = MessageUtils.getDataFromJson((JSONObject) obj,"tagValues");
                if(StringUtil.isNotEmpty(tagValues)){
                    // The value is read as a bracketed, comma-separated list of quoted strings:
                    // ["work","urgent"] becomes "work","urgent", splits into two pieces, and loses
                    // its quotes to give work and urgent.
                    tagValues=tagValues.replace("[","").replace("]","");
                    String[] str=tagValues.split(",");
                    for(int i=0;i<str.length;i++){
                        String s=str[i];
                        if(StringUtil.isNotEmpty(s)) {
                            String value = s.replaceAll("\"", "");
                            label_list.add(value);
                        }
                    }
                    // Each fetched tag goes through addLabel via a throwaway EditText, which
                    // creates the chip and skips duplicates; the real input box is made afterwards
                    // by initEdittext, so it ends up after every chip.
                    for(int i=0;i<label_list.size();i++){
                        editText=new EditText(getApplicationContext());
                        editText.setText(label_list.get(i));
                        addLabel(editText);
                    }
                }
                initEdittext();
            }

            @Override
            public void onFailed(String result, Object obj) {
                DisplayToast(LanguageUtil.getText(DiscussionFlagActivity.this,"rc_notice_load_data_fail"));
                // Only the success path adds to label_list, so this loop replays whatever the list
                // already holds, which on the first load is nothing.
                for(int i=0;i<label_list.size();i++){
                    editText=new EditText(getApplicationContext());
                    editText.setText(label_list.get(i));
                    addLabel(editText);
                }
                initEdittext();
            }
        });
        // An empty target id asks for the full tag catalogue that the grid shows.
        XmppClient.getInstance().getDiscussionFlag("", new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String result, Object obj) {
                String tagValues = MessageUtils.getDataFromJson((JSONObject) obj,"tagValues");
                if(StringUtil.isNotEmpty(tagValues)){
                    tagValues=tagValues.replace("[","").replace("]","");
                    String[] str=tagValues.split(",");
                    for(int i=0;i<str.length;i++){
                        String s=str[i];
                        // Unlike the first parser, this one also drops a piece that is just two
                        // quote marks, so an empty quoted entry never becomes a blank grid tile.
                        if(StringUtil.isNotEmpty(s)&&!s.equalsIgnoreCase("\"\"")) {
                            String value = s.replaceAll("\"", "");
                            all_label_List.add(value);
                        }
                    }
                }
                initAllLeblLayout();
            }

            @Override
            public void onFailed(String result, Object obj) {
                DisplayToast(LanguageUtil.getText(DiscussionFlagActivity.this,"rc_notice_load_data_fail"));
                initAllLeblLayout();
            }
        });
    }
    /**
     * Replaces the editText field with the real input box; from here on every listener that reads
     * editText uses this instance.
     */
    private void initEdittext() {
        editText = new EditText(getApplicationContext());
        editText.setMinEms(4);
        editText.setTextSize(14);
        TextFontUtil.setEditTextHintSize(editText,LanguageUtil.getText(this,"add_flag1"));
        TextFontUtil.setTextFont(14,editText);
        editText.setBackgroundResource(R.drawable.label_add);
        editText.setHintTextColor(Color.parseColor("#b4b4b4"));
        editText.setTextColor(Color.parseColor("#000000"));
        editText.setLayoutParams(params);
        editText.requestFocus();
        flagLayout.addView(editText);
        //回退事件（逻辑：输入框里没有值时，选中或删除上一个标签）
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On an empty input the first delete press marks the last chip and the second
                // press removes it; with text present the key returns false and edits normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (StringUtil.isEmpty(editText.getText().toString()) && labels.size() > 0) {
                        final int index = labels.size() - 1;
                        final TextView textView = labels.get(labels.size() - 1);
                        selectOrDeleteFlag(index, textView);
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit unmarks chips first, so a chip marked by backspace does not stay marked
                // while the user types.
                tagNormal();
                if(StringUtil.isNotEmpty(charSequence.toString())){
                   showSearchDataView(charSequence.toString());
                }else{
                    showNoramlView();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Returning "" from the filter drops the whole inserted text; returning null accepts it
        // unchanged.
        InputFilter[] filters = {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned,
                                        int i2, int i3) {
                // Commas of either width are refused, because tag lists from the server are split
                // on commas in initData.
                for(int j=i;j<i1;j++){
                    if(Character.toString(charSequence.charAt(j)).equals(",")||Character.toString
                            (charSequence.charAt(j)).equals("，")){
                       return "";
                    }
                }
                //仅一个中文字符时限制为18，含中文时限制为25，其余限制为36
                int length = spanned.length();
                // The limits test the length of the text already in the box, before this
                // insertion: with 36 Latin characters present one more insertion still passes, and
                // from 37 on further insertions are refused. matches needs the whole existing text
                // to be a single character in the range.
                Pattern patternzh = Pattern.compile("[\u4E00-\u9FA5]");
                Matcher m = patternzh.matcher(spanned);
                if(m.matches()){
                    if(length>18) return "";
                }else if(isContainChinese(spanned.toString())){
                    if(length>25) return "";
                }else{
                    if(length>36) return "";
                }
                return null;
            }
        }};
        editText.setFilters(filters);

    }

    /**
     * True when at least one character lies in the CJK range U+4E00 to U+9FA5; find searches
     * anywhere in the string, unlike the matches call in the filter.
     */
    private boolean isContainChinese(String str) {
        Pattern patternzh = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = patternzh.matcher(str);
        return m.find();
    }

    //点击标签:标签选中 or 标签移除
    private void selectOrDeleteFlag(int index, TextView textView) {
        // The first call marks the chip, so its text gains " ×" and it takes the delete style with
        // white text. A call on an already marked chip removes it.
        if (!labelStates.get(index)) {
            textView.setText(textView.getText() + " ×");
            textView.setBackgroundResource(R.drawable.label_del);
            textView.setTextColor(Color.parseColor("#ffffff"));
            labelStates.set(index, true);
        } else {
            // This runs while the text still carries " ×", which delByTest needs in order to find
            // the grid entry.
            delByTest(textView.getText().toString());
            flagLayout.removeView(textView);
            labels.remove(index);
            labelStates.remove(index);
            // Re-adds the grid position of every remaining chip, so a tag still shown as a chip
            // stays selected in the grid even if the removal above cleared that position.
            for(int i=0;i<all_label_List.size();i++){
                for(int j=0;j<labels.size();j++){
                    if(all_label_List.get(i).equals(labels.get(j).getText().toString().replace(" ×", ""))){
                        set.add(i);
                    }
                }
            }
            // The grid comes with the second answer; until then it has no selection to update.
            if (tagAdapter != null) {
                tagAdapter.setSelectedList(set);
            }
        }
    }

    /**
     * Runs when the catalogue request answers, whether it succeeded or failed. With an empty
     * catalogue the grid has no tiles and its heading is hidden.
     */
    private void initAllLeblLayout() {
        if(all_label_List.isEmpty()){
            tv_all_tip.setVisibility(View.INVISIBLE);
        }else{
            tv_all_tip.setVisibility(View.VISIBLE);
        }
        // Each tile is a flag_item TextView inflated against allFlagLayout but not attached to it;
        // the flow layout adds it itself.
        tagAdapter = new TagAdapter<String>(all_label_List) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flag_item, allFlagLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        allFlagLayout.setAdapter(tagAdapter);
        // Marks every grid entry that is already one of the tags shown, which a tag deleted before
        // the grid came no longer is.
        for(int i=0;i<all_label_List.size();i++){
           for(int j=0;j<labels.size();j++){
               if(labels.get(j).getText().toString().replace(" ×", "").equals(all_label_List.get(i))){
                   set.add(i);
                   break;
               }
           }
        }
        tagAdapter.setSelectedList(set);

        // A tile click toggles its tag as a chip. If there are no chips, or no chip has exactly
        // that text, the tag is added through the input box. A chip with equal text is removed
        // instead.
        allFlagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if(labels.size()==0){
                    editText.setText(all_label_List.get(position));
                    addLabel(editText);
                    return false;
                }
                List<String> list=new ArrayList<>();
                for(int i=0;i<labels.size();i++){
                    list.add(labels.get(i).getText().toString());
                }
                if(list.contains(all_label_List.get(position))){
                    for(int i=0;i<list.size();i++){
                        if(all_label_List.get(position).equals(list.get(i))){
                            flagLayout.removeView(labels.get(i));
                            labels.remove(i);
                            labelStates.remove(i);
                        }
                    }
                }else{
                    editText.setText(all_label_List.get(position));
                    addLabel(editText);
                }
                return false;
            }
        });

        // The grid reports its full selection after each change. Copying it into set keeps later
        // chip deletions working from the grid's current state.
        allFlagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                set.clear();
                set.addAll(selectPosSet);
            }
        });
    }


    /**
     * Lists catalogue tags that contain key as a substring and are not yet chips. With key "de", a
     * catalogue of design, dev and ops, and a chip dev, the dropdown shows only design. The
     * dropdown then takes the place of the grid and its heading.
     */
    private void showSearchDataView(String key) {
        searchData.clear();
        List<String> list=new ArrayList<>();
        for(TextView tv:labels){
            list.add(tv.getText().toString()) ;
        }
       for(int i=0;i<all_label_List.size();i++){
           String flag=all_label_List.get(i);
           if(flag.contains(key)){
              if(!list.contains(flag)){
                  searchData.add(flag);
              }
           }
       }
        inputAdapter.setKeyword(key);
        inputAdapter.notifyDataSetChanged();
        search_list.setVisibility(View.VISIBLE);
        allFlagLayout.setVisibility(View.GONE);
        tv_all_tip.setVisibility(View.GONE);

    }
    /**
     * Undoes showSearchDataView. The heading comes back only when the catalogue has entries.
     */
    private void showNoramlView() {
        searchData.clear();
        search_list.setVisibility(View.GONE);
        allFlagLayout.setVisibility(View.VISIBLE);
        if(!all_label_List.isEmpty()){
            tv_all_tip.setVisibility(View.VISIBLE);
        }
    }

    //标签重置
    private void tagNormal() {
        // Restores every marked chip to its plain text, normal background and blue text, so chip
        // texts again equal catalogue entries.
        for (int i = 0; i < labelStates.size(); i++) {
            if (labelStates.get(i)) {
                TextView textView = labels.get(i);
                textView.setText(textView.getText().toString().replace(" ×", ""));
                labelStates.set(i, false);
                textView.setBackgroundResource(R.drawable.label_normal);
                textView.setTextColor(Color.parseColor("#3691EB"));
            }
        }
    }

    //添加GroupLabel
    private boolean addLabel(final EditText editText) {
        //判断是否为空
        String label = editText.getText().toString();
        // An empty input adds nothing. The method returns true on every path, and no caller shown
        // reads the value.
        if (StringUtil.isEmpty(label)) {
            return true;
        }
        // Text that exactly matches an existing chip is discarded, and only the input is cleared.
        for(TextView tv:labels){
            if(tv.getText().toString().equals(label)){
                editText.setText("");
                editText.requestFocus();
                return true;
            }
        }

        // The chip and its false state are appended together, so labels and labelStates keep equal
        // length.
        final TextView textView = getTag(editText.getText().toString());
        labels.add(textView);
        labelStates.add(false);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is looked up at click time, because removals shift the positions of
                // later chips.
                int index = labels.indexOf(textView);
                selectOrDeleteFlag(index, textView);
            }
        });
        TextFontUtil.setTextFont(14,textView);
        flagLayout.addView(textView);
        // bringToFront moves the input box to the end of its parent's children, so it stays after
        // the chip just added. The throwaway EditText used in initData has no parent, so for it
        // this call changes nothing.
        editText.bringToFront();
        editText.setText("");
        editText.requestFocus();
        return true;
    }

    /**
     * Builds a chip in its unmarked style, sharing params with every other chip.
     */
    private TextView getTag(String s) {
        TextView ediTextView = new TextView(getApplicationContext());
        ediTextView.setTextSize(14);
        ediTextView.setBackgroundResource(R.drawable.label_normal);
        ediTextView.setTextColor(Color.parseColor("#3691EB"));
        ediTextView.setText(s);
        ediTextView.setLayoutParams(params);
        //返回实例化后的TextView
        return ediTextView;
    }

    /*根据文字从set里去除对应的选中位置*/
    private void delByTest(String text) {
        // Compares each catalogue entry plus " ×" with the text, so only a marked chip can match.
        // Every matching position is removed, and the grid is refreshed once it exists.
        for (int i = 0; i < all_label_List.size(); i++) {
            if ((all_label_List.get(i) + " ×").equals(text)) {
                /*删除*/
                set.remove(i);
            }
        }
        if (tagAdapter != null) {
            tagAdapter.setSelectedList(set);
        }
    }


    @Override
    public void onClick(View v) {
        // Back finishes without setting a result.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right) {
            //设置讨论组标签
            if(!labelStates.isEmpty()){
              // Unmarking first strips " ×" from chip texts, so the strings collected below are
              // the bare tag names.
              tagNormal();
            }
            // With no chips, tags are deleted on the server only if the discussion had tags at
            // load time. Otherwise the user is asked to pick one and nothing is sent.
            if(labels==null||labels.isEmpty()){
                if(!label_list.isEmpty())
                    XmppClient.getInstance().deleteDiscussionAllFlags(targetId, new OnMessageSendStatueCallBack() {
                        @Override
                        public void onScuccess(String result, Object obj) {
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("flag_data", new ArrayList<String>());
                            setResult(101, intent);
                            finish();
                        }
                        @Override
                        public void onFailed(String result, Object obj) {
                            DisplayToast(LanguageUtil.getText(DiscussionFlagActivity.this,"group_see_history_set_fail"));
                        }
                    });
                else
                    DisplayToast("请选中标签");
            }else{
                // Both branches below send the same request. On success they return the list under
                // "flag_data" with result code 101; on failure the screen stays open.
                final List<String> list = new ArrayList<String>();
                for(int i=0;i<labels.size();i++){
                    list.add(labels.get(i).getText().toString());
                }
                if(label_list.isEmpty()){
                    XmppClient.getInstance().setFlagsByTargetId(targetId, list, new OnMessageSendStatueCallBack() {
                        @Override
                        public void onScuccess(String result, Object obj) {
                            DisplayToast(LanguageUtil.getText(DiscussionFlagActivity.this,"group_see_history_set_success"));
                            Intent intent = new Intent();
                            ArrayList<String> flag_data = new ArrayList<>();
                            flag_data.addAll(list);
                            intent.putStringArrayListExtra("flag_data", flag_data);
                            setResult(101, intent);
                            finish();
                        }
                        @Override
                        public void onFailed(String result, Object obj) {
                            DisplayToast(LanguageUtil.getText(DiscussionFlagActivity.this,"group_see_history_set_fail"));
                        }
                    });

                }else {
                    XmppClient.getInstance().setFlagsByTargetId(targetId, list, new OnMessageSendStatueCallBack() {
                        @Override
                        public void onScuccess(String result, Object obj) {
                            DisplayToast(LanguageUtil.getText(DiscussionFlagActivity.this,"group_see_history_set_success"));
                            Intent intent = new Intent();
                            ArrayList<String> flag_data = new ArrayList<>();
                            flag_data.addAll(list);
                            intent.putStringArrayListExtra("flag_data", flag_data);
                            setResult(101, intent);
                            finish();
                        }

                        @Override
                        public void onFailed(String result, Object obj) {
                            DisplayToast(LanguageUtil.getText(DiscussionFlagActivity.this,"group_see_history_set_fail"));
                        }
                    });
                }
            }
        }
    }

    /**
     * Holds the row's text view in the row's tag, so reused rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_flag;
    }

    /**
     * Adapter for the search dropdown. It reads the activity's searchData directly, so callers
     * change that list and then call notifyDataSetChanged.
     */
    class InputSearchAdapter extends BaseAdapter {
        private String keyword;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public int getCount() {
            return searchData.size();
        }

        @Override
        public Object getItem(int position) {
            return searchData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder= (ViewHolder) convertView.getTag();
            } else {
                holder=new ViewHolder();
                convertView = View.inflate(DiscussionFlagActivity.this, R.layout.flag_search_item, null);
                holder.tv_flag = convertView.findViewById(R.id.tv_flag);
                convertView.setTag(holder);
            }
            String key=searchData.get(position);
            String colorString="<font color=\"#3691EB\">"+keyword+"</font>";
            // Pattern.quote makes the keyword match literally, and quoteReplacement stops any $ or
            // \ in it from being read as a group reference. Only the first match is wrapped: for
            // keyword "de" the row design is drawn with its first "de" in blue.
            key=key.replaceFirst(Pattern.quote(keyword),Matcher.quoteReplacement(colorString));
            holder.tv_flag.setText(Html.fromHtml(key));
            return convertView;
        }
    }
}
