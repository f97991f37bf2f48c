/*
 * Shows the server's language list, lets the user switch the interface language, and downloads and
 * caches the chosen language's text table. onCreate reads the saved language tag and version, then
 * getListFromServer fetches the list in a background task. Its success callback fills the
 * expandable list and calls defaultLanguageFromServer, which calls getDefaultLanguageData to
 * download a table when no usable cached one exists. A tap on a child row goes through
 * onChildClick, which clears the cached table, downloads the new one, clears dependent caches and
 * records the tag with selectLanguage. The tasks share mLanguageBeanList, mMultiLanguageHashMap
 * and mVersion, and signal success by returning SELECT_MULTILANGUAGE_SUCCESS.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.eventbus.RefreshPage;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.LeftArrowView;
import com.talrilia.imkit.widget.provider.ExtendInputProvider;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.adapter.LanguageFromInternetListAdapter;
import weaver.fw.com.bean.LanguageBean;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.NetworkUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements OnChildClickListener so that onChildClick's return value tells the list whether a tap
 * on a language row was consumed.
 */
public class ChangeLanguageFromInternetActivity extends BaseActivity implements
        ExpandableListView.OnChildClickListener {
    /**
     * Sentinel returned by the background tasks on success; any other result is either an empty
     * string or an "errmsg:errcode" text, and the callbacks show a toast for those.
     */
    private static final String SELECT_MULTILANGUAGE_SUCCESS = "select_multilanguage_success";
    /**
     * Holds this activity; it serves as the Context for requests, toasts and file caches inside
     * the anonymous tasks.
     */
    private Context mActivity;
    private TextView mTv_title;
    private TextView mBack_text;
    /**
     * Set from the "isFromLoginActivity" extra; it selects the header colours and which switch
     * flow onChildClick runs: detail download only, or a select request followed by the detail
     * download and a tenant refresh.
     */
    private boolean mIsFromLoginActivity;
    private View mLoadingLayout;
    /**
     * Base address from the "server" extra, used only for the settings request in
     * getListFromServer; the detail and select requests build their URLs from
     * WeaverApplication.application.getServerAddress() instead.
     */
    private String server;
    private ExpandableListView listView = null;
    /**
     * Filled by the getListFromServer task and read by the adapter, isHaveInLanguageList and
     * getDefaultLanguageData; it is cleared before each fetch.
     */
    private List<LanguageBean> mLanguageBeanList = null;
    private LanguageFromInternetListAdapter languageListAdapter = null;
    /**
     * Tag saved by an earlier selection and read once in onCreate; an empty value means no earlier
     * choice, and it makes defaultLanguageFromServer fetch a default.
     */
    private String mLastSelectLanguageTag;
    /**
     * Map obtained from LanguageUtil and changed in place with clear and putAll but never
     * reassigned, so any other holder of the same object sees each change.
     */
    private HashMap<String, String> mMultiLanguageHashMap;
    /**
     * Sent as the version query parameter of detail requests; getDefaultLanguageData and the login
     * flow replace it with the response's "version" field and persist it.
     */
    private String mVersion;

    /**
     * Starts this screen; the two extra keys must match the ones onCreate reads.
     */
    public static void enter(Context context, boolean isFromLoginActivity ,String server) {
        Intent intent = new Intent(context, ChangeLanguageFromInternetActivity.class);
        intent.putExtra("isFromLoginActivity", isFromLoginActivity);
        intent.putExtra("server", server);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // When the app config sets and_no_screenshot, FLAG_SECURE keeps the window out of
            // screenshots and screen recording; otherwise the flag is cleared.
            if(WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        setContentView(R.layout.activity_language_switch);
        mLanguageBeanList = new ArrayList<LanguageBean>();
        mActivity = this;
        setWaterView(false);
        // mLoadingLayout must be found before getListFromServer runs, because that method makes it
        // visible at once, before starting its task.
        mLoadingLayout = findViewById(R.id.loading_layout);
        mMultiLanguageHashMap = LanguageUtil.getMultiLanguageHashMap();
        Intent intent = getIntent();
        server = intent.getStringExtra("server");
        mIsFromLoginActivity = intent.getBooleanExtra("isFromLoginActivity",
                false);
        this.getResources().getConfiguration();
        mLastSelectLanguageTag = SPUtil.getInstance(this).getCurrentLanguageTag();
        mVersion = SPUtil.getInstance(this).getCurrentLanguageVersion();
        LogUtils.showErrorLog("langlog", "ChangeLanguageFromInternetActivity的onCreate（）的mLastSelectLanguageTag："+mLastSelectLanguageTag);
        // The list request runs as a task; its success callback is where listView, assigned on the
        // next line, gets its adapter.
        getListFromServer();
        listView = findViewById(R.id.ab_language_switch_listview);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setDivider(new ColorDrawable(Color.LTGRAY));
        listView.setDividerHeight(1);
        listView.setVerticalScrollBarEnabled(false);
        listView.setChildDivider(new ColorDrawable(Color.LTGRAY));
        listView.setDividerHeight(1);
        // Removes the group expand arrow; the callback in getListFromServer expands every group
        // instead.
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(this);
        
        mTv_title = findViewById(R.id.tv_title);
        mBack_text = findViewById(R.id.back_text);
        
        mTv_title.setText(LanguageUtil.getText(this, "multi_language"));
        mBack_text.setText(LanguageUtil.getText(this, "return_back"));
        
        // When opened from the login screen, the header turns blue with a white title, back text
        // and arrow, and the status bar takes the same blue.
        if(mIsFromLoginActivity){
            findViewById(R.id.head_layout).setBackgroundColor(getResources().getColor(R.color.blue));
            ((TextView)findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.white));
            ((TextView)findViewById(R.id.back_text)).setTextColor(getResources().getColor(R.color.white));
            mTv_title.setTextColor(getResources().getColor(R.color.white));
            ((LeftArrowView)findViewById(R.id.back_image)).setColor("#ffffff");
            setStatusBarColorBg(getResources().getColor(R.color.blue));
        }
        
    }
    
    /**
     * 说明： 从服务器拿到语言列表的默认语言,没有用户本地语言,则更新语言到用户本地
     */
    private void defaultLanguageFromServer() {
        // With no saved tag, getDefaultLanguageData is called. With a saved tag, it is called only
        // when the tag is missing from the server list or the cached table string is empty.
        if(TextUtils.isEmpty(mLastSelectLanguageTag)){
            LogUtils.showErrorLog("langlog", "defaultLanguageFromServer的有上次保存的语言标签的getDefaultLanguageData（）");
            getDefaultLanguageData();
        }else {
            String langDetailListjsonStr = "";
            try {
                // A failed read is logged and leaves langDetailListjsonStr empty, which the check
                // below counts as no cache.
                langDetailListjsonStr = (String) ObjectToFile.readObjectInMultiLanguage(mActivity, "langDetailList", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only with a non-empty saved tag, which isHaveInLanguageList needs because it
            // calls equals on that tag.
            boolean haveInLanguageList = isHaveInLanguageList();
            LogUtils.showErrorLog("langlog", "defaultLanguageFromServer的langDetailListjsonStr的缓存 : "+langDetailListjsonStr);
            LogUtils.showErrorLog("langlog", "defaultLanguageFromServer的haveInLanguageList的值 : "+haveInLanguageList);
            // Example: saved tag "en" present in the list with a non-empty cache gives true &&
            // true, negated to false, so nothing is downloaded. A missing "en" or an empty cache
            // makes the condition true and triggers getDefaultLanguageData.
            if(!(haveInLanguageList && !TextUtils.isEmpty(langDetailListjsonStr))){
                LogUtils.showErrorLog("langlog", "defaultLanguageFromServer的没有上次保存的语言标签的getDefaultLanguageData（）");
                getDefaultLanguageData();
            }
            
        }
    }
    
    /**
     * Clears the cached table first, then picks a tag from mLanguageBeanList and downloads its
     * table in a task; on success the tag is saved and the header text is refreshed. With an empty
     * list no request is made, so the cache stays cleared.
     */
    private void getDefaultLanguageData() {
        LogUtils.showErrorLog("langlog", "getDefaultLanguageData的clearMultiLanguageCacheData（）");
        clearMultiLanguageCacheData();
        String defLanguageTag = "";
        LogUtils.showErrorLog("langlog", "getDefaultLanguageData的mLanguageBeanList的值 : "+mLanguageBeanList.toString());
        if(mLanguageBeanList != null){
            LogUtils.showErrorLog("langlog", "getDefaultLanguageData的mLanguageBeanList.size()的值 : "+mLanguageBeanList.size());
        }
        if(mLanguageBeanList != null && mLanguageBeanList.size() > 0){
            // Picks the saved tag if it is listed (case-insensitive), else the first entry with
            // isdefault "1". The saved-tag test does not check defLanguageTag, so it overrides an
            // earlier default. Example: for [zh with isdefault 1, en] and saved "EN", zh is picked
            // at the first bean, then en replaces it.
            for(LanguageBean languageBean : mLanguageBeanList){
                if(!TextUtils.isEmpty(mLastSelectLanguageTag) && mLastSelectLanguageTag.equalsIgnoreCase(languageBean.lang_tag)){
                    defLanguageTag = languageBean.lang_tag;
                }
                if(TextUtils.isEmpty(defLanguageTag) && "1".equals(languageBean.isdefault)){
                    defLanguageTag = languageBean.lang_tag;
                }
            }
            if(TextUtils.isEmpty(defLanguageTag)){
                // Used when no entry matches the saved tag and none is marked default. Example:
                // [fr, de] with no saved tag gives fr.
                defLanguageTag = mLanguageBeanList.get(0).lang_tag;
            }
            try {
                // Copied into a final local so that the anonymous task and callback can read it.
                final String finalDefLanguageTag = defLanguageTag;
                EMobileTask.doAsync(mActivity, null, LanguageUtil.getText(mActivity, "processing"), new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // Same detail endpoint as the tap flows, with client_type=3, the chosen
                        // tag and the current mVersion.
                        final String serverUrl = WeaverApplication.application.getServerAddress() + "/api/lang/client/detail?client_type=3&lang_tag="+finalDefLanguageTag+"&version=" +mVersion;
                        final JSONObject firstJson = OkHttpHelper.getInstance(mActivity).getAndGetJson(serverUrl);
                        final String firstErrorCode = ActivityUtil.getDataFromJson(firstJson, "errcode");
                        // mVersion and its saved copy are taken from the response before errcode
                        // is checked, so they change even when the response reports a failure.
                        mVersion = ActivityUtil.getDataFromJson(firstJson, "version");
                        //保存当前的语言版本
                        SPUtil.getInstance(mActivity).saveCurrentLanguageVersion(mVersion);
                        // Only errcode "0" stores the table. Any other code clears the cache again
                        // and returns "", and the callback answers that with a fixed failure
                        // toast.
                        if ("0".equals(firstErrorCode)){
                            final String langDetailListjsonStr = ActivityUtil.getDataFromJson(firstJson, "lang_detail");
                            //保存多语言
                            saveMultiLanguageCacheData(langDetailListjsonStr);
                            return SELECT_MULTILANGUAGE_SUCCESS;
                        } else {
                            LogUtils.showErrorLog("langlog", "getDefaultLanguageData的返回失败的clearMultiLanguageCacheData（）");
                            clearMultiLanguageCacheData();
                            return "";
                        }
                    }
                }, new Callback<String>() {
                    @Override
                    public void onCallback(String result) {
                        if(SELECT_MULTILANGUAGE_SUCCESS.equals(result)){
                            //保存语言
                            selectLanguage(finalDefLanguageTag);
                            LogUtils.showErrorLog("langlog", "ChangeLanguageFromInternetActivity的getDefaultLanguageData（）："+finalDefLanguageTag);
                            updateTextView();
                        } else{
                            Toast.makeText(mActivity , "语言明细下载失败，请稍后再试" , Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        ExceptionWorkAndToast.ExceptionToast(ChangeLanguageFromInternetActivity.this,e);
                    }
                }, false, true);
            } catch (Exception e) {
                mLoadingLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    //更新界面的语言
    private void updateTextView() {
        // Re-reads the header texts through LanguageUtil so they come from the table just cached;
        // the title key here is "set_language", while onCreate uses "multi_language".
        if(mTv_title != null){
            mTv_title.setText(LanguageUtil.getText(this, "set_language"));
        }
        if(mBack_text != null){
            mBack_text.setText(LanguageUtil.getText(this, "return_back"));
        }
    }

    /**
     * 说明： 清空多语言缓存数据
     */
    private void clearMultiLanguageCacheData() {
        // Writes an empty string under "langDetailList", which defaultLanguageFromServer treats as
        // no cached table, then empties the in-memory map.
        ObjectToFile.writeObjectInMultiLanguage(mActivity, "", "langDetailList", "");
        if(mMultiLanguageHashMap != null){
            mMultiLanguageHashMap.clear();
        }
    }

    /** 
     * 说明：保存多语言缓存数据
     */
    private void saveMultiLanguageCacheData(String langDetailListjsonStr){
        // Persists the raw JSON text first, then parses it into key/value pairs for the in-memory
        // map.
        ObjectToFile.writeObjectInMultiLanguage(mActivity, langDetailListjsonStr.toString(), "langDetailList", "");
        //解析并保存多语言
        Map<String, String> languageDetailMap = LanguageUtil.getMapForJson(langDetailListjsonStr);
        // putAll only adds or overwrites keys, so keys of the old language survive unless the map
        // was cleared first; getDefaultLanguageData and onChildClick both clear it before
        // downloading. An empty or unparsable table leaves the map unchanged.
        if(languageDetailMap != null && languageDetailMap.size() > 0 && mMultiLanguageHashMap != null){
            mMultiLanguageHashMap.putAll(languageDetailMap);
        }
    }
    
    /**
     * Returns true when the saved tag equals a listed lang_tag exactly; unlike
     * getDefaultLanguageData, the comparison is case-sensitive. An empty list gives false.
     * mLastSelectLanguageTag must not be null.
     */
    private boolean isHaveInLanguageList() {
        LogUtils.showErrorLog("langlog", "isHaveInLanguageList的mLanguageBeanList的值 : "+mLanguageBeanList.toString());
        if(mLanguageBeanList != null){
            LogUtils.showErrorLog("langlog", "isHaveInLanguageList的mLanguageBeanList.size()的值 : "+mLanguageBeanList.size());
        }
        if(mLanguageBeanList != null && mLanguageBeanList.size() > 0){
            for (LanguageBean languageBean : mLanguageBeanList) {
                LogUtils.showErrorLog("langlog", "isHaveInLanguageList的languageBean.lang_tag的值 : "+languageBean.lang_tag);
                if(mLastSelectLanguageTag.equals(languageBean.lang_tag)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Persists the tag through LocalManageUtil; mLastSelectLanguageTag is not updated here.
     */
    private void selectLanguage(String language) {
        LocalManageUtil.saveSelectLanguage(this, language);
    }

    /**
     * Fetches the settings in a background task, builds a LanguageBean for each "langlist" entry
     * and records whether multi-language is on. The success callback binds the list and continues
     * with defaultLanguageFromServer.
     */
    private void getListFromServer() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Cleared before the task starts so that a repeated call does not append duplicate
        // entries.
        mLanguageBeanList.clear();
        EMobileTask.doAsync(mActivity, null, LanguageUtil.getText(this, "vertify_server"), new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String serverUrl = server + "/passport/getsetting?em_client_type=3";
                JSONObject json = OkHttpHelper.getInstance(mActivity).getAndGetJson(serverUrl);
                String errorCode = ActivityUtil.getDataFromJson(json, "errcode");
                // A non-zero errcode throws with the text "errmsg:errcode", for example "invalid
                // client:100", and the exception callback shows it as a toast.
                if (!"0".equals(errorCode)) {
                    String errorMessage = ActivityUtil.getDataFromJson(json, "errmsg");
                    String message = errorMessage + ":" + errorCode;
                    throw new ServerMessageException(message);
                }
                // A missing or empty "langlist" means multi-language is off on the server; that
                // flag is saved as false and the list stays empty.
                JSONArray langlistJsons = ActivityUtil.getArrDataFromJson(json, "langlist");
                //判断有无开启多语言
                if(langlistJsons != null && langlistJsons.length() > 0){
                    //有开启多语言,保存设置开启多语言为true
                    SPUtil.getInstance(mActivity).saveHasOpenedMultiLanguage(true);
                    try {
                        // Beans are collected in a local list and added only after the whole array
                        // has been parsed, so a parse error leaves mLanguageBeanList empty rather
                        // than partly filled.
                        List<LanguageBean> langlist = new ArrayList<LanguageBean>();
                        for (int i = 0; i < langlistJsons.length(); i++) {
                            JSONObject singleObj = langlistJsons.getJSONObject(i);
                            LanguageBean languageBean = new LanguageBean();
                            languageBean.lang_name = ActivityUtil.getDataFromJson(singleObj, "lang_name");
                            languageBean.lang_tag = ActivityUtil.getDataFromJson(singleObj, "lang_tag");
                            languageBean.isdefault = ActivityUtil.getDataFromJson(singleObj, "isdefault");
                            languageBean.showorder = ActivityUtil.getDataFromJson(singleObj, "showorder");
                            langlist.add(languageBean);
                        }
                        if(langlist.size() > 0){
                            mLanguageBeanList.addAll(langlist);
                        }
                        LogUtils.showErrorLog("langlog", "getListFromServer的doAsync的mLanguageBeanList.size()的值 : "+ mLanguageBeanList.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    //没有开启多语言,保存设置开启多语言为false
                    SPUtil.getInstance(mActivity).saveHasOpenedMultiLanguage(false);
                }
                // Every path that gets here returns true, including an empty list; only a thrown
                // exception skips the success callback.
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean b) {
                mLoadingLayout.setVisibility(View.GONE);
                // A new adapter is built on each success over the shared mLanguageBeanList.
                languageListAdapter = new LanguageFromInternetListAdapter(mActivity, mLanguageBeanList);
                LogUtils.showErrorLog("langlog", "getListFromServer的onCallback的mLanguageBeanList.size()的值 : "+ mLanguageBeanList.size());
                listView.setAdapter(languageListAdapter);
                // Expands every group so that the language rows are visible without a tap.
                for (int i = 0; i < languageListAdapter.getGroupCount(); i++) {
                    listView.expandGroup(i);
                }
                //没有语言的本地缓存,取默认的语言更新本地语言
                defaultLanguageFromServer();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // On failure the list gets no adapter and defaultLanguageFromServer is not called.
                mLoadingLayout.setVisibility(View.GONE);
                ExceptionWorkAndToast.ExceptionToast(ChangeLanguageFromInternetActivity.this,e);
            }
        },false,false);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0 || position == mLanguageBeanList.size() - 1) {
        } else {
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        //是否要更换语言
        boolean changeLanguage = true;
        // Final so the anonymous task and callback can capture it; each branch below assigns it
        // exactly once.
        final String currentLanguageTag;
        // Only rows in group 0 can start a switch; taps in other groups do nothing and return
        // false.
        if (groupPosition == 0) {
            // Offline taps show the "change_language_failed" text and change nothing.
            if (NetworkUtil.isNetConnect()) {
                currentLanguageTag = ((LanguageBean) languageListAdapter.getChild(groupPosition, childPosition)).lang_tag;
                // A tap on the language already saved does nothing and returns false.
                if(currentLanguageTag.equals(mLastSelectLanguageTag)){
                    changeLanguage = false;
                } else {
                    changeLanguage = true;
                }
            } else {
                currentLanguageTag = null;
                changeLanguage = false;
                DisplayToast(LanguageUtil.getText(mActivity, "change_language_failed"));
            }
        } else {
            currentLanguageTag = null;
            changeLanguage = false;
        }
        //更换语言
        if(changeLanguage){
            LogUtils.showErrorLog("langlog", "onChildClick的clearMultiLanguageCacheData（）");
            //更换语言时先清空多语言缓存数据
            clearMultiLanguageCacheData();
            // The login flow only downloads the table; the other flow first sends the choice to
            // the select endpoint, then downloads the table.
            if(mIsFromLoginActivity){
                try {
                    EMobileTask.doAsync(mActivity, null, LanguageUtil.getText(mActivity, "processing"), new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            String serverAddress = WeaverApplication.application.getServerAddress();
                            final String serverUrl = serverAddress + "/api/lang/client/detail?client_type=3&lang_tag="+currentLanguageTag+"&version=" +mVersion;
                            final JSONObject firstJson = OkHttpHelper.getInstance(mActivity).getAndGetJson(serverUrl);
                            String firstErrorCode = ActivityUtil.getDataFromJson(firstJson, "errcode");
                            // As in getDefaultLanguageData, the version is read from the response
                            // and saved before errcode is checked.
                            mVersion = ActivityUtil.getDataFromJson(firstJson, "version");
                            //保存当前的语言版本
                            SPUtil.getInstance(mActivity).saveCurrentLanguageVersion(mVersion);
                            if ("0".equals(firstErrorCode)){
                                String langDetailListjsonStr = ActivityUtil.getDataFromJson(firstJson, "lang_detail");
                                //保存多语言
                                saveMultiLanguageCacheData(langDetailListjsonStr);
                                //更换语言时先清空融云的扩展输入消息,否则在会话中会出现上一次扩展输入面板点击后出现的语言
                                try {
                                    // Removes the extension input providers for private and
                                    // discussion conversations; a failure here is logged and does
                                    // not stop the switch.
                                    RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.PRIVATE, ExtendInputProvider.class);
                                    RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.DISCUSSION, ExtendInputProvider.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //请求主题
                                String themeServerPath = serverAddress + "/api/theme/client/get?client_type=3";
                                //清空主题版本缓存
                                ObjectToFile.writeObject(mActivity, "", "theme_version", "");
                                // The cached theme version is emptied, then the server config is
                                // cached again with the theme endpoint for the new language.
                                WeaverUtil.cacheServerConfigData(mActivity, serverAddress, themeServerPath);
                                //清除webview的cookie
                                WebViewUtil.getInstance().clearWebViewCookie(ChangeLanguageFromInternetActivity.this);
                                //清除会话缓存
                                MessageUtils.clearUserInfoData();
                                return SELECT_MULTILANGUAGE_SUCCESS;
                            } else {
                                LogUtils.showErrorLog("langlog", "onChildClick的mIsFromLoginActivity的clearMultiLanguageCacheData（）");
                                clearMultiLanguageCacheData();
                                // On failure the result is "errmsg:errcode", for example "not
                                // found:404", which the callback shows as a toast.
                                return ActivityUtil.getDataFromJson(firstJson, "errmsg") + ":" + firstErrorCode;
                            }
                        }
                    }, new Callback<String>() {
                        @Override
                        public void onCallback(String result) {
                            // The loading view is hidden on success and on failure.
                            mLoadingLayout.setVisibility(View.GONE);
                            if(SELECT_MULTILANGUAGE_SUCCESS.equals(result)){
                                // The success toast uses the "change_theme_success" text key.
                                Toast.makeText(mActivity , LanguageUtil.getText(mActivity, "change_theme_success") , Toast.LENGTH_SHORT).show();
                                //保存当前语言
                                selectLanguage(currentLanguageTag);
                                LogUtils.showErrorLog("langlog", "从登录页来ChangeLanguageFromInternetActivity的onChildClick（）："+currentLanguageTag);
                                if (!mIsFromLoginActivity) {
                                    PatternLockUtils.setThirdChangeSymb();
                                }
                                // Returns RESULT_OK with the new tag under "currentLanguageTag" to
                                // the activity that started this one for a result.
                                Intent intent = new Intent();
                                intent.putExtra("currentLanguageTag", currentLanguageTag);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else{
                                Toast.makeText(mActivity , result , Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception e) {
                            mLoadingLayout.setVisibility(View.GONE);
                            ExceptionWorkAndToast.ExceptionToast(ChangeLanguageFromInternetActivity.this,e);
                        }
                    },false,true);
                } catch (Exception e) {
                    mLoadingLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }else{
                try {
                    EMobileTask.doAsync(mActivity, null, LanguageUtil.getText(mActivity, "processing"), new Callable<String>() {
                        
                        @Override
                        public String call() throws Exception {
                            String serverAddress = WeaverApplication.application.getServerAddress();
                          // The select request sends the choice to the server; a non-zero errcode
                          // there returns "errmsg:errcode" without downloading the table.
                          final String serverUrl = serverAddress + "/api/lang/client/select?lang_tag="+currentLanguageTag;
                          final JSONObject firstJson = OkHttpHelper.getInstance(mActivity).getAndGetJson(serverUrl);
                          final String firstErrorCode = ActivityUtil.getDataFromJson(firstJson, "errcode");
                          if ("0".equals(firstErrorCode)){
                              // This path does not read "version" from either response, so
                              // mVersion and its saved copy stay as they were.
                              String serverUrl2 = serverAddress + "/api/lang/client/detail?client_type=3&lang_tag="+currentLanguageTag+"&version=" +mVersion;
                              final JSONObject secondJson = OkHttpHelper.getInstance(mActivity).getAndGetJson(serverUrl2);
                              String secondErrorCode = ActivityUtil.getDataFromJson(secondJson, "errcode");
                              if ("0".equals(secondErrorCode)){
                                  String langDetailListjsonStr = ActivityUtil.getDataFromJson(secondJson, "lang_detail");
                                  //保存多语言
                                  saveMultiLanguageCacheData(langDetailListjsonStr);
                                  //更换语言时先清空融云的扩展输入消息,否则在会话中会出现上一次扩展输入面板点击后出现的语言
                                  try {
                                      RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.PRIVATE, ExtendInputProvider.class);
                                      RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.DISCUSSION, ExtendInputProvider.class);
                                  } catch (Exception e) {
                                      e.printStackTrace();
                                  }
                                  //请求主题
                                  String themeServerPath = serverAddress + "/api/theme/client/get?client_type=3";
                                  //清空主题版本缓存
                                  ObjectToFile.writeObject(mActivity, "", "theme_version", "");
                                  WeaverUtil.cacheServerConfigData(mActivity, serverAddress, themeServerPath);
                                  //清除webview的cookie
                                  WebViewUtil.getInstance().clearWebViewCookie(ChangeLanguageFromInternetActivity.this);
                                  //清除会话缓存
                                  MessageUtils.clearUserInfoData();
                                  //清除会话列表缓存数据
                                  ObjectToFile.writeObject("", "pull_conversations_stamp");
                                  // 获取并缓存租户列表
                                  try {
                                      // Tenant list refresh; any exception here is caught and
                                      // logged, so the language switch still returns success.
                                      String requestUrlTenantList = serverAddress + "/api/tenant/joinlist";
                                      JSONObject joinListJson = OkHttpHelper.getInstance(mActivity).getAndGetJsonWithSingleHttpClient(requestUrlTenantList);
                                      String errorCode = ActivityUtil
                                              .getDataFromJson(joinListJson, "errcode");
                                      // A non-zero errcode leaves the cached "company_list" as it
                                      // was.
                                      if ("0".equals(errorCode)) {
                                          JSONArray tenantJsons = ActivityUtil.getArrDataFromJson(joinListJson, "tenantlist");
                                          String mainTenantId = ActivityUtil.getDataFromJson(joinListJson, "main_tenant_id");
                                          List<Tenantlist> tenantlists=new ArrayList<Tenantlist>();
                                          for (int j = 0; j < tenantJsons.length(); j++) {
                                              JSONObject singleObj = tenantJsons.getJSONObject(j);
                                              String corpid = ActivityUtil.getDataFromJson(singleObj, "corpid");
                                              Tenantlist tenantlist = new Tenantlist();
                                              tenantlist.setTenantName(ActivityUtil.getDataFromJson(singleObj, "tenant_name"));
                                              tenantlist.setCorpId(corpid);
                                              JSONObject logojson=ActivityUtil.getJSONFromJson(singleObj, "logo");
                                              tenantlist.logo=ActivityUtil.getDataFromJson(logojson,"media_id");
                                              // Falls back to the logo's "default" field only when
                                              // media_id is empty.
                                              if(StringUtil.isEmpty(tenantlist.logo)){
                                                  tenantlist.defaultLogo=ActivityUtil.getDataFromJson(logojson,"default");
                                              }
                                              // Marks the tenant whose "id" equals main_tenant_id.
                                              // Example: main "7" with ids "3" and "7" marks only
                                              // the second entry.
                                              tenantlist.isMainCompany=mainTenantId.equals(ActivityUtil.getDataFromJson(singleObj, "id"));
                                              tenantlists.add(tenantlist);
                                          }
                                          // Replaces the whole cached tenant list with the new
                                          // one.
                                          ObjectToFile.writeObject(mActivity, tenantlists, "company_list", "");
                                      }
                                      // 请求结束
                                  } catch (Exception e) {
                                      e.printStackTrace();
                                  }
                                  return SELECT_MULTILANGUAGE_SUCCESS;
                              } else {
                                  LogUtils.showErrorLog("langlog", "onChildClick的不是mIsFromLoginActivity的clearMultiLanguageCacheData（）");
                                  clearMultiLanguageCacheData();
                                  return ActivityUtil.getDataFromJson(secondJson, "errmsg") + ":" + secondErrorCode;
                              }
                          } else {
                              return ActivityUtil.getDataFromJson(firstJson, "errmsg") + ":" + firstErrorCode;
                          }
                        }
                    }, new Callback<String>() {
                        @Override
                        public void onCallback(String result) {
                            mLoadingLayout.setVisibility(View.GONE);
                            if(SELECT_MULTILANGUAGE_SUCCESS.equals(result)){
                                Toast.makeText(mActivity , LanguageUtil.getText(mActivity, "change_theme_success") , Toast.LENGTH_SHORT).show();
                                //保存当前语言
                                selectLanguage(currentLanguageTag);
                                LogUtils.showErrorLog("langlog", "不是登录页来ChangeLanguageFromInternetActivity的onChildClick（）："+currentLanguageTag);
                                // Unlike the login flow, this flow always calls
                                // PatternLockUtils.setThirdChangeSymb after a successful switch.
                                PatternLockUtils.setThirdChangeSymb();
                                // 刷新消息
                                try {
                                    // A failed conversation cache refresh is logged and does not
                                    // stop the next step, which posts a RefreshPage event on the
                                    // default EventBus.
                                    RongContext.getInstance().freshConversationsCacheData();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // 通知刷新
                                EventBus.getDefault().post(new RefreshPage());
                                // 设置完语言返回
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Closes the screen 2000 ms after success; unlike the
                                        // login flow, no result intent is set.
                                        finish();
                                    }
                                }, 2000);
                            } else{
                                Toast.makeText(mActivity , result , Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception e) {
                            mLoadingLayout.setVisibility(View.GONE);
                            ExceptionWorkAndToast.ExceptionToast(ChangeLanguageFromInternetActivity.this,e);
                        }
                    },false,true);
                } catch (Exception e) {
                    mLoadingLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }
        // True only when a switch request was started, which tells the list the tap was handled;
        // false for the current language, an offline tap or a row outside group 0.
        return changeLanguage;
    }
}
