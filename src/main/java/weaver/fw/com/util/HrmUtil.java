/*
 * Keeps an encrypted local copy of the organization's users and departments in step with a server
 * and answers contact-directory lookups from it, while a second group of methods fills and reads
 * the HR_RESOURCE and HrmAllUser tables used by the contact pickers. syncHrmResourceData sends the
 * stored sync stamp, applies a full or incremental response through operationWeaverUserData into
 * WEAVER_USER, WEAVER_DEPT and WEAVER_USER_DEPT, and only then saves the new stamp. The query
 * methods read those tables, rename columns into JSON keys, resolve multi-language names with
 * formatMultiLang and build avatar objects from the avatar rule that the sync stored in
 * preferences. Department head counts are cached in the d_extra1 column, which a user deletion
 * resets and the count methods refill. Shared state is the lazily created instance, its isLoading
 * flag and the static curOpenPersonCardNode map.
 */
package weaver.fw.com.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.HrmManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Node;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.adapter.recycler.AddressAdapter;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.bean.WeaverAvatarModel;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.sqlcipher.DBCipherManager;

/**
 * Most query methods are instance methods reached through getInstance, while the sync, insert and
 * preference helpers are static and need no instance.
 */
public class HrmUtil {

    /**
     * Key suffix for the last sync time; it is appended to the server-and-current-user prefix, so
     * each account on each server keeps its own stamp and a new account starts from an empty one.
     */
    private static String SYNC_HRM_STAMP = "new_syncHrmStamp";
    /**
     * Key suffix for the sync tag; it is appended to the server prefix only, so all accounts on
     * one server send the same tag.
     */
    private static String SYNC_HRM_TAG = "syncHrmTag";
    /**
     * Marker that starts a multi-language value; formatMultiLang only parses text that contains
     * it.
     */
    public static final String LANG_CONTENT_PREFIX = "~`~`";
    /**
     * Separator between language segments inside a marked value, used as a split pattern; backtick
     * and tilde have no special meaning in a regular expression, so the split is on this literal
     * text.
     */
    public static final String LANG_CONTENT_SPLITTER1 = "`~`";
    /**
     * Marker that ends a multi-language value; formatMultiLang removes it before splitting.
     */
    public static final String LANG_CONTENT_SUFFIX = "`~`~";

    /**
     * Created on the first getInstance call and then reused, so isLoading is shared by every
     * caller that goes through getInstance.
     */
    private static HrmUtil instance;


    /**
     * True while loadHrm is running; a second call made meanwhile returns at once instead of
     * starting another download.
     */
    private boolean isLoading;

    /**
     * Lazy creation without locking: the first call builds the object and every later call returns
     * the same one.
     */
    public static HrmUtil getInstance() {
        if (instance == null) {
            instance = new HrmUtil();
        }
        return instance;
    }


    /**
     * Must be given an Activity as context, because the success path casts it to Activity to post
     * the toast and the back-key handler casts it to finish the screen. The dialog part runs on
     * the caller's thread; the request and all database writes run on an io thread, and the
     * outcome handlers run on the main thread. With isShowLoadingDialog false no dialog, toast or
     * back-key handling happens, and the sync still runs.
     */
    public static void syncHrmResourceData(final Context context, final boolean isShowLoadingDialog) {
        Dialog loadingDialog = null;
        if (isShowLoadingDialog) {
            try {
                // If creating or showing the dialog throws, the error is only printed,
                // loadingDialog may stay null and the sync continues without a dialog; every later
                // use checks for null.
                loadingDialog = ActivityUtil.createLoadingDialog(context, LanguageUtil.getText(context, "sync_hrm_wait"), false);
                loadingDialog.show();
                loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The back key closes the dialog and finishes the Activity but does not
                        // stop the background sync; returning true consumes the key, while any
                        // other key returns false and is handled normally.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            ((Activity) context).finish();
                            return true;

                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An effectively final copy is needed because the anonymous Runnable and consumers below
        // read the dialog.
        final Dialog finalLoadingDialog = loadingDialog;
        // The body of subscribe runs on Schedulers.io because of subscribeOn below, and the
        // consumers receive its outcome on the main thread because of observeOn.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                //旧表中没有u_telphone字段时,删除并重建表
                boolean isHaveNewColum = false;
                List<Map<String, String>> maps = DBCipherManager.getInstance(context).queryBySql("PRAGMA table_info(WEAVER_USER)");
                for (Map<String, String> map : maps) {
                    if ("u_telphone".equals(map.get("name"))) {
                        isHaveNewColum = true;
                        break;
                    }
                }
                // Besides dropping the three tables and recreating them through initWeaverTables,
                // the stamp is cleared so the request below goes out with an empty lastsynctime; a
                // failure here is only printed and the sync goes on with whatever tables remain.
                if (!isHaveNewColum) {
                    //删除已有表
                    try {
                        DBCipherManager.getInstance(context).queryBySql("DROP TABLE WEAVER_USER");
                        DBCipherManager.getInstance(context).queryBySql("DROP TABLE WEAVER_DEPT");
                        DBCipherManager.getInstance(context).queryBySql("DROP TABLE WEAVER_USER_DEPT");
                        DBCipherManager.getInstance(context).getmDBCipherHelper().initWeaverTables(DBCipherManager.getInstance(context).getSqLiteDatabase());
                        HrmUtil.saveSyncHrmStamp("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Separator choice example: a sync_url of /sync becomes
                // /sync?synctag=T&lastsynctime=S, while /sync?a=1 becomes
                // /sync?a=1&synctag=T&lastsynctime=S, where T comes from getSyncHrmUUID and S from
                // getSyncHrmStamp.
                String syncUrl = WeaverApplication.config.sync_url;
                String lastSynctime = getSyncHrmStamp();
                if (syncUrl.contains("?")) {
                    syncUrl = syncUrl + "&synctag=" + getSyncHrmUUID() + "&lastsynctime=" + lastSynctime;
                } else {
                    syncUrl = syncUrl + "?synctag=" + getSyncHrmUUID() + "&lastsynctime=" + lastSynctime;
                }
                // Only an errcode of exactly "0" is treated as success; a null response or any
                // other code takes the error branch at the bottom.
                JSONObject jsonObject = OkHttpHelper.getInstance(context).getWeaverUserJsonWithSingleHttpClient(syncUrl);
                String errcode = MessageUtils.getDataFromJson(jsonObject, "errcode");
                Log.e("test000000", "request url = " + syncUrl + "///errcode = " + errcode);
                if ("0".equals(errcode)) {
                    // The data is applied before the new stamp is saved; if
                    // operationWeaverUserData throws, the exception leaves subscribe, RxJava
                    // routes it to the error consumer and the old stamp stays, so the next run
                    // requests the same changes again.
                    operationWeaverUserData(context, jsonObject);

                    // The server's synctime becomes the lastsynctime sent on the next request for
                    // this account.
                    String synctime = MessageUtils.getDataFromJson(jsonObject, "synctime");
                    Log.e("test000000", "synctime = " + synctime);
                    saveSyncHrmStamp(synctime);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           if (isShowLoadingDialog && finalLoadingDialog != null && finalLoadingDialog.isShowing()) {
                                ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "synchronization_success"));
                                finalLoadingDialog.dismiss();
                            }
                        }
                    });
                    emitter.onComplete();
                } else {
                    // The error message carries the whole response text, or "request error" when
                    // there was no response, and reaches the error consumer below.
                    emitter.onError(new Throwable(jsonObject != null ? jsonObject.toString() : "request error"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Log.e("test000000", "onComplete");
                if (isShowLoadingDialog) {
                    if (finalLoadingDialog != null) {
                        finalLoadingDialog.dismiss();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Runs on the main thread both for a non-zero errcode and for any exception thrown
                // during the schema check, request or database writes; the failure toast shows
                // only when a dialog was requested and exists.
                Log.e("test000000", "throwable =" + throwable.getMessage());
                if (isShowLoadingDialog) {
                    if (finalLoadingDialog != null) {
                        ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "synchronization_failure"));
                        finalLoadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 根据当前登录用户，获得头像规则
     */
    public static WeaverAvatarModel getAvatarRuleModel(){
        // Reads the JSON that operationWeaverUserData saved under the same key, built with
        // getServerAndCurrentUserNameStringDefault plus "avatar_rule". With nothing saved the
        // empty string is parsed, for which Gson returns null; initUserAvatarData then stops
        // inside its try block right after media_id, so avatars carry only media_id until a sync
        // delivers a rule.
        String avatarRuleJson = WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameStringDefault()+"avatar_rule", "");
        Gson gson=new Gson();
        return gson.fromJson(avatarRuleJson, new TypeToken<WeaverAvatarModel>() {
        }.getType());
    }

    /**
     * 更新WEAVER_USER表数据
     */
    private static void operationWeaverUserData(Context context, JSONObject jsonObject) throws Exception {
        //操作标识,1-全量更新;其他-增量更新
        String dataType = MessageUtils.getDataFromJson(jsonObject, "datatype");
        //头像规则
        String avatarRule = MessageUtils.getDataFromJson(jsonObject, "avatar_rule");
        // The rule is overwritten only when the response carries a non-empty one, so an
        // incremental response without avatar_rule keeps the rule from an earlier sync.
        if( StringUtil.isNotEmpty(avatarRule) ){ //保存头像【当前用户】对应规则
            WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndCurrentUserNameStringDefault()+"avatar_rule", avatarRule).commit();
        }
        // Each entry of user_data is a positional array; the insert methods below document which
        // index feeds which column.
        JSONArray user_data = MessageUtils.getArrDataFromJson(jsonObject, "user_data");
        JSONArray dept_data = MessageUtils.getArrDataFromJson(jsonObject, "dept_data");
        // With datatype "1" the three tables are emptied and refilled from the response; otherwise
        // every changed user and department is deleted first and then inserted again, which turns
        // the plain inserts below into replacements, and user_del_id lists users removed on the
        // server.
        if ("1".equals(dataType)) {
            deleteTableDatas(context);
        } else {
            JSONArray user_del_id = MessageUtils.getArrDataFromJson(jsonObject, "user_del_id");
            removeExistUsers(context, user_data, user_del_id);
            removeExistDepts(context, dept_data);
        }
        // Users go in before their department links and the departments; each insert opens its own
        // transaction, so an exception in a later step leaves the earlier tables already committed
        // while the stamp is not advanced.
        insertWeaverUserTable(context, user_data);
        insertWeaverUser2DeptTable(context, user_data);
        insertWeaverDeptTable(context, dept_data);
    }

    /**
     * Deletes the WEAVER_DEPT row whose d_deptid matches each entry's id before
     * insertWeaverDeptTable adds it back; null or empty input does nothing, and a JSON error
     * propagates to the sync's error path.
     */
    private static void removeExistDepts(Context context, JSONArray dept_data) throws Exception {
        if (dept_data != null && dept_data.length() > 0) {
            SQLiteDatabase mDatabase = DBCipherManager.getInstance(context).getSqLiteDatabase();
            String sql = " delete from WEAVER_DEPT where d_deptid = ?";
            for (int i = 0; i < dept_data.length(); i++) {
                mDatabase.execSQL(sql, new Object[]{dept_data.getJSONObject(i).get("id")});
            }
        }
    }

    /**
     * Every changed user's id, element 0 of its row, is appended to the deletion list, so one pass
     * removes both deleted and changed users. Example: user_del_id ["5"] and user rows starting
     * with "7" and "9" delete 5, 7 and 9. The passed array is modified in place; a null list
     * becomes a new empty one.
     */
    private static void removeExistUsers(Context context, JSONArray user_data, JSONArray user_del_id) throws Exception {
        if (user_del_id == null) user_del_id = new JSONArray();
        if (user_data != null && user_data.length() > 0) {
            for (int i = 0; i < user_data.length(); i++) {
                JSONArray obj = user_data.getJSONArray(i);
                user_del_id.put(obj.getString(0));
            }
        }
        removeWeaverUsers(context, user_del_id);
    }

    /**
     * Nothing happens for a null or empty list; otherwise each id is bound once and used for both
     * deletes, removing the user row and all of that user's department link rows.
     */
    private static void removeWeaverUsers(Context context, JSONArray user_del_id) throws Exception {
        if (user_del_id != null && user_del_id.length() > 0) {
            SQLiteDatabase mDatabase = DBCipherManager.getInstance(context).getSqLiteDatabase();
            String sql1 = " delete from WEAVER_USER where u_id = ?";
            String sql2 = " delete from WEAVER_USER_DEPT where ud_id = ?";
            for (int i = 0; i < user_del_id.length(); i++) {
                Object[] bindArgs = new Object[]{user_del_id.get(i)};
                mDatabase.execSQL(sql1, bindArgs);
                mDatabase.execSQL(sql2, bindArgs);
            }

            // Concatenating null yields the SQL text d_extra1=null, which clears the cached head
            // count of every department, not only the affected ones; the count methods then see an
            // empty total_count and count again.
            String sql3 = "update WEAVER_DEPT set d_extra1=" + null;
            mDatabase.execSQL(sql3);
        }
    }

    //根据输入关键字，查询匹配的用户(isAll为false时最多返回51条)
    public static JSONObject getWeaverUserDataForSearch(Context context, String keyword, boolean isAll) {
        // On success the result holds errcode "0", the keyword and a userlist array; on any
        // exception errcode is removed again, so callers detect failure by its absence.
        JSONObject jsonObject = new JSONObject();
        Cursor cursor = null;
        try {
            // The left join keeps users whose department is missing, giving them a null department
            // name. Dashes are stripped from the stored mobile before matching, so typing digits
            // alone finds a dashed number. Without isAll the list is ordered by u_id and cut at 51
            // rows.
            String sql = "select A.u_id,A.u_mobile,A.u_name,A.u_gender,A.u_telphone,A.u_position,A.u_avatar,B.d_dept_name" +
                    " from WEAVER_USER A left join WEAVER_DEPT B on A.u_deptid= B.d_deptid" +
                    " where A.u_name like ? or " +
                    "A.u_pyname like ? or " +
                    "replace(A.u_mobile,'-','') like ? or " +
                    "A.u_telphone like ?" +
                    " order by A.u_id" + (isAll ? "" : " asc limit 51");
            // The same %keyword% pattern is bound to all four placeholders, so it matches anywhere
            // inside each field; an empty keyword matches every user.
            String likeArg = "%" + keyword + "%";
            SQLiteDatabase mDatabase = DBCipherManager.getInstance(context).getSqLiteDatabase();

            jsonObject.put("errcode", "0");
            jsonObject.put("keyword", keyword);
            JSONObject userJsonObject = null;
            JSONArray userlist = new JSONArray();
            cursor = mDatabase.rawQuery(sql, new String[]{likeArg, likeArg, likeArg, likeArg});
            JSONArray user_deptlist;
            String columnName;
            String columnData;
            // Columns are read in select order, so u_name and u_gender must stay before u_avatar:
            // name and alias are filled by the time the avatar object is built. Moving them after
            // u_avatar would build each avatar from null values.
            int count = cursor.getColumnCount();
            String alias = null;
            String name = null;
            //查询头像【当前用户】对应规则
            WeaverAvatarModel weaverAvatarModel = getAvatarRuleModel();
            while (cursor.moveToNext()) {
                userJsonObject = new JSONObject();
                user_deptlist = new JSONArray();
                // Reset per row so one user's name or gender never reaches the next user's avatar.
                alias = null;
                name = null;
                for (int i = 0; i < count; i++) {
                    columnName = cursor.getColumnName(i);
                    columnData = cursor.getString(i);
                    if("u_id".equals(columnName)) {
                        columnName = "id";
                    }
                    else if("u_name".equals(columnName)) {
                        columnName = "name";
                        // Names and positions are resolved to the current language; the resolved
                        // name is also what the avatar's show_name is cut from.
                        columnData=formatMultiLang(columnData);
                        name = columnData;
                    }
                    else if("u_position".equals(columnName)) {
                        columnName = "position";
                        columnData=formatMultiLang(columnData);
                    }
                    else if("u_avatar".equals(columnName)) {
                        columnName = "avatar";
                        // The avatar object is stored as JSON text, not as a nested object,
                        // because columnData is a String.
                        JSONObject avatarData = initUserAvatarData(columnData, alias, name, weaverAvatarModel);
                        columnData= avatarData.toString();
                    }
                    else if("u_gender".equals(columnName)) {
                        // Gender keeps its column name u_gender in the output and is also
                        // remembered for the avatar.
                        alias = columnData;
                    }
                    else if("d_dept_name".equals(columnName)) {
                        // The department name goes into a one-element deptlist array when
                        // non-empty; since the put below still runs, the same name also appears
                        // under the key d_dept_name.
                        columnData=formatMultiLang(columnData);
                        if(StringUtil.isNotEmpty(columnData)){
                            user_deptlist.put(columnData);
                            userJsonObject.put("deptlist", user_deptlist);
                        }
                    }
                    else if("u_mobile".equals(columnName)) {
                        columnName = "mobile";
                    }
                    else if("u_telphone".equals(columnName)) {
                        columnName = "telephone";
                    }
                    // Every column is written, renamed or not; org.json's put with a null value
                    // removes the key, so null columns are simply absent from the user object.
                    userJsonObject.put(columnName, columnData);
                }
                userlist.put(userJsonObject);
            }
            jsonObject.put("userlist", userlist);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject.remove("errcode");
        } finally {
            // The cursor is closed on success and on failure alike.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return jsonObject;
    }

    //根据id查询用户及信息
    public String getWeaverUserInfo(Context context, String userid) {
        // Returns the user as JSON text with id, name, mobile, telephone, position, workcode,
        // showorder and gender; u_id is matched but not selected, so id echoes the argument. When
        // several rows match, the last one wins.
        JSONObject jsonObject = new JSONObject();
        try {
            String array[] = {"u_id", "u_name", "u_mobile", "u_telphone", "u_position", "u_workcode", "u_showorder","u_gender"};
            String selection = "" + array[0] + " = ? ";
            String[] selectionArgs = {userid};
            String sql = "select " + array[1] + "," + array[2] + "," + array[3] + "," + array[4] + "," + array[5] + "," + array[6] + ","+array[7] +
                    " from WEAVER_USER where " + selection;
            // execlSQL returns one map per row keyed by column name, which is why the loop reads
            // fields through the same names held in array.
            List<Map<String, String>> userList = DBCipherManager.getInstance(context).execlSQL(sql, selectionArgs);
            if (userList != null && userList.size() > 0) {
                for (Map<String, String> userData : userList) {
                    jsonObject.put("id", userid);
                    jsonObject.put("name", formatMultiLang(userData.get(array[1])));
                    jsonObject.put("mobile", userData.get(array[2]));
                    jsonObject.put("telephone", userData.get(array[3]));
                    jsonObject.put("position",formatMultiLang(userData.get(array[4])));
                    jsonObject.put("workcode", userData.get(array[5]));
                    jsonObject.put("showorder", userData.get(array[6]));
                    jsonObject.put("gender", userData.get(array[7]));
                }
            } else {
                // With no local row the offline card from SQLTransaction is used, copying only
                // user_name as name and gender; if that also returns null, or anything throws, the
                // result is "{}" or whatever was filled before the error.
                Map<String, String> weaver_user = SQLTransaction.getInstance().getUserDataOfflineCard(userid);
                if (weaver_user != null) {
                    jsonObject.put("id", userid);
                    for (Map.Entry<String, String> entry : weaver_user.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (key.equals("user_name"))
                            jsonObject.put("name", value);
                        else if(key.equals("gender")){
                            jsonObject.put("gender",value);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取集团公司列表
     */
    public JSONObject getCompanyBranchDatas(Context context) {
        // Lists the top-level departments: those whose parent id is "0" or an empty string.
        // total_count comes from the cached d_extra1, so it is absent after a user deletion
        // cleared it until a count method refills it; a row that fails is skipped and the others
        // remain.
        JSONObject result = new JSONObject();
        JSONArray departmentlist = new JSONArray();
        JSONObject department = null;
        String[] columns = {"d_deptid", "d_dept_name", "d_showorder", "d_parentid", "d_extra1"};
        String selection = "" + columns[3] + " = ? or " + columns[3] + " = ?";
        String[] selectionArgs = {"0", ""};
        String sql = "select " + columns[0] + "," + columns[1] + "," + columns[2] + "," + columns[3] + "," + columns[4] + " from WEAVER_DEPT where " + selection;
        List<Map<String, String>> userList = DBCipherManager.getInstance(context).execlSQL(sql, selectionArgs);
        for (Map<String, String> map : userList) {
            try {
                department = new JSONObject();
                department.put("id", map.get("d_deptid"));
                department.put("parentid", map.get("d_parentid"));
                department.put("name", formatMultiLang(map.get("d_dept_name")));
                department.put("total_count",map.get("d_extra1"));
                departmentlist.put(department);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            result.put("department", departmentlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 用于初始化用户头像信息，参数：User_avatar、User_gender、User_name、weaverAvatarModel
     */
    private static JSONObject initUserAvatarData(String  avatar_json,String  isMale ,String  userName, WeaverAvatarModel weaverAvatarModel ){
        // media_id is the raw u_avatar value. A gender of "1" picks the Mmessagerurl and Bgcolor1
        // pair; any other value, null included, picks the F pair. Errors are only printed, so a
        // null model or name leaves an object holding just the keys put before the failure.
        JSONObject avatar = new JSONObject();
        try{
            //素材id
            avatar.put("media_id", avatar_json);
            if ("1".equals(isMale)) {
                //男设置默认头像和背景色
                avatar.put("default", weaverAvatarModel.getMmessagerurl());
                avatar.put("show_color", weaverAvatarModel.getBgcolor1());
            }else {
                avatar.put("default", weaverAvatarModel.getFmessagerurl());
                avatar.put("show_color", weaverAvatarModel.getBgcolor2());
            }
            //只取首字
            if("1".equals(weaverAvatarModel.getShowtype())){
                // With showtype "1" only the first character is shown; an empty name makes
                // substring throw and show_name is then missing.
                userName = userName.substring(0,1);
            }else  {
                //取尾两字（没有则显示全部）
                if (userName.length() > 2) {
                    // Otherwise the last two characters are kept, so ABCD becomes CD, while names
                    // of one or two characters stay whole.
                    userName = userName.substring(userName.length() - 2, userName.length());
                }
            }
            avatar.put("show_name",userName);
        }catch (Exception e){
            e.printStackTrace();
        }
        return avatar;
    }

    /***
     * 根据部门ID获取部门人员及子部门信息
     */
    public JSONObject getUsersAndDeptsByDeptId(Context context, String deptmentid) {
        // Lists the users of one department and its direct child departments. Both queries cast
        // showorder to integer, so 9 sorts before 10, where text order would put "10" first. Users
        // carry base_user_* keys and a nested avatar object; a row that throws is skipped.
        JSONObject msgJson = new JSONObject();
        JSONArray userlist = new JSONArray();
        JSONArray departmentlist = new JSONArray();
        JSONObject userJson = null;
        String[] array = {"u_id", "u_name", "u_avatar", "u_position", "u_mobile", "u_pyname", "u_deptid","u_gender"};
        String selection = "" + array[6] + " = ?";
        String[] selectionArgs = {deptmentid};
        String sql = "select " + array[0] + "," + array[1] + "," + array[2] + "," + array[3] + "," + array[4] + "," + array[5] + "," + array[7] +
                " from WEAVER_USER where " + selection + " " +
                "order by cast(u_showorder as integer) asc";
        List<Map<String, String>> userList = DBCipherManager.getInstance(context).execlSQL(sql, selectionArgs);
        WeaverAvatarModel weaverAvatarModel = getAvatarRuleModel();
        for (Map<String, String> map : userList) {
            try {
                userJson = new JSONObject();
                String userName = formatMultiLang(map.get("u_name"));
                userJson.put("base_user_id", map.get("u_id"));
                userJson.put("base_user_name",userName);
                userJson.put("position", formatMultiLang(map.get("u_position")));
                userJson.put("telephone", map.get("u_mobile"));
                userJson.put("english_name", map.get("u_pyname"));
                String isMale = map.get("u_gender");
                JSONObject avatar = initUserAvatarData(map.get("u_avatar"),isMale, userName, weaverAvatarModel);
                userJson.put("avatar", avatar);
                userlist.put(userJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Child departments are found by d_parentid; their total_count is the cached d_extra1
        // value.
        String[] array1 = {"d_deptid", "d_dept_name", "d_showorder", "d_parentid", "d_extra1"};
        String selection1 = "" + array1[3] + " = ?";
        String[] selectionArgs1 = {deptmentid};
        String sql1 = "select " + array1[0] + "," + array1[1] + "," + array1[2] + "," + array1[3] + "," + array1[4] + " from WEAVER_DEPT where " + selection1 + " " +
                "order by cast(d_showorder as integer) ASC";
        List<Map<String, String>> deptList = DBCipherManager.getInstance(context).execlSQL(sql1, selectionArgs1);
        JSONObject department = null;
        for (Map<String, String> map : deptList) {
            try {
                department = new JSONObject();
                department.put("id", map.get("d_deptid"));
                department.put("name", formatMultiLang(map.get("d_dept_name")));
                department.put("total_count",map.get("d_extra1"));
                departmentlist.put(department);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            msgJson.put("department", departmentlist);
            msgJson.put("userlist", userlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgJson;
    }

    /***
     * 根据userid获取自己有几个下属
     */
    public List<Map<String, String>> getMysubordUserCounts(Context context, String userid) {
        // Returns one map per user whose u_managerid equals userid, holding only that column, so
        // the list size is the subordinate count; the ordering does not change the count.
        String[] array = {"u_id", "u_managerid"};
        String selection = "" + array[1] + " = ?";
        String[] selectionArgs = {userid};
        String sql = "select " + array[1] + " from WEAVER_USER where " + selection + " " +
                "order by cast(u_showorder as integer) asc";
        return DBCipherManager.getInstance(context).execlSQL(sql, selectionArgs);
    }

    /***
     * 根据userid获取下属信息，userid为空时取当前用户
     */
    public JSONObject getMysubordinates(Context context, String userid) throws Exception {
        // Lists the users whose manager is userid, or the logged-in user when userid is empty. On
        // success errcode is "0"; on an outer failure only errmsg is set. Each user costs one
        // extra department-name query.
        JSONObject msgJson = new JSONObject();
        JSONArray userlist = new JSONArray();
        JSONObject userJson = null;
        try {
            String[] array = {"u_id", "u_name", "u_avatar", "u_position", "u_mobile", "u_pyname", "u_managerid","u_gender","u_deptid"};
            String selection = "" + array[6] + " = ?";
            String[] selectionArgs = {StringUtil.isEmpty(userid) ? WeaverApplication.config.contacts.userId : userid};
            String sql = "select " + array[0] + "," + array[1] + "," + array[2] + "," + array[3] + "," + array[4] + "," + array[5] +"," + array[7] +","+ array[8] +
                    " from WEAVER_USER where " + selection + " " +
                    "order by cast(u_showorder as integer) asc";
            List<Map<String, String>> userList = DBCipherManager.getInstance(context).execlSQL(sql, selectionArgs);
            WeaverAvatarModel weaverAvatarModel = getAvatarRuleModel();
            for (Map<String, String> map : userList) {
                try {
                    userJson = new JSONObject();
                    String userName = formatMultiLang(map.get("u_name"));
                    userJson.put("base_user_id", map.get("u_id"));
                    userJson.put("userid", map.get("u_id"));
                    userJson.put("name", userName);
                    userJson.put("base_user_name",userName);
                    String Hrm_name_simple_pingyin = map.get("u_pyname");
                    if(StringUtil.isNotEmpty(Hrm_name_simple_pingyin)){
                        // Only the text before the first ^ is kept, so ab^cd gives ab; without a ^
                        // the whole value is kept.
                        String[] split = Hrm_name_simple_pingyin.split("\\^");
                        userJson.put("name_simple_pingyin", split.length > 0 ? split[0] : "");
                    }
                    userJson.put("position", formatMultiLang(map.get("u_position")));
                    userJson.put("telephone", map.get("u_mobile"));
                    String isMale = map.get("u_gender");
                    JSONObject avatar = initUserAvatarData(map.get("u_avatar"),isMale, userName, weaverAvatarModel);
                    userJson.put("avatar", avatar);
                    // The department name is looked up raw and formatted here; deptlist is a plain
                    // string such as [Sales], not a JSON array.
                    String deptName = getDeptmentNameByDeptId(context, map.get("u_deptid"));
                    if(StringUtil.isNotEmpty(deptName)){
                        userJson.put("deptlist","["+formatMultiLang(deptName)+"]");
                    }
                    userlist.put(userJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            msgJson.put("errcode", "0");
            msgJson.put("userlist", userlist);
        } catch (Exception e) {
            e.printStackTrace();
            msgJson.put("errmsg", context.getString(weaver.fw.com.weaverlibrary.R.string.get_data_failed));
        }

        return msgJson;
    }

    /**
     * 获取子节点
     */
    public JSONObject getChildNodes(Context context, String instanceID) {
        // Climbs from the user's own department toward the root, at most 10 steps, looking for
        // instanceID. Own department: users plus every child. Found ancestor: only the child on
        // the path to the user. Not found: full listing of instanceID. Example: user in C, C under
        // B, B under A; instanceID A is found on step 2 and getDeptOrSubDatas(A, B, C) returns no
        // users and only B. Without a local row for the current user the result is empty.
        Map<String, String> myDepartmentMap = getMydepartmentData(context);
        String deptid = null;
        if (myDepartmentMap != null) {
            deptid = myDepartmentMap.get("u_deptid");
            if (instanceID.equals(deptid)) {
                return getDeptOrSubDatas(context, deptid, deptid, deptid);
            } else {
                String myDeptId = deptid;
                String pdeptid = "";
                int i = 0;
                do {
                    i++;
                    // deptid keeps the department just below pdeptid, which is the one branch
                    // shown when pdeptid turns out to be instanceID.
                    pdeptid = getUpDeptmentId(context, deptid);
                    if (instanceID.equals(pdeptid)) {
                        return getDeptOrSubDatas(context, pdeptid, deptid, myDeptId);
                    }
                    deptid = pdeptid;
                } while (i < 10);
            }
        } else {
            return new JSONObject();
        }
        // Reached after 10 steps without a match; passing instanceID three times makes
        // getDeptOrSubDatas list its users and all of its children.
        return getDeptOrSubDatas(context, instanceID, instanceID, instanceID);
    }

    /**
     * 根据deptid查找上一级deptid
     */
    private String getUpDeptmentId(Context context, String deptid) {
        // Returns the parent id of the first matching department row, or null when the id is
        // unknown.
        String[] array = {"d_deptid", "d_dept_name", "d_parentid"};
        String selection = "" + array[0] + " = ?";
        String[] selectionArgs = {deptid};
        String sql = "select " + array[0] + "," + array[1] + "," + array[2] + " from WEAVER_DEPT where " + selection;
        List<Map<String, String>> dataList = DBCipherManager.getInstance(context).execlSQL(sql, selectionArgs);
        if (dataList.size() > 0) {
            return dataList.get(0).get("d_parentid");
        }
        return null;
    }

    /**
     * 根据部门ID获取子部门及当前部门人员数据
     */
    public JSONObject getDeptOrSubDatas(Context context, String deptid, String deptid2, String myDepId) {
        // deptid is the department to open, deptid2 the child to show and myDepId the user's own
        // department. Users appear only when deptid is myDepId. A child equal to deptid2 is listed
        // alone and ends the loop; other children appear only when deptid and deptid2 both equal
        // myDepId. An empty deptid2 gives no departments at all.
        JSONObject msgJson = new JSONObject();
        JSONArray departmentlist = new JSONArray();
        JSONArray userlist = new JSONArray();
        JSONObject department = null;
        JSONObject userJson = null;
        if (deptid.equals(myDepId)) {
            String[] array1 = {"u_id", "u_name", "u_avatar", "u_position", "u_mobile", "u_pyname", "u_deptid","u_gender"};
            String selection1 = "" + array1[6] + " = ?";
            String[] selectionArgs1 = {deptid};
            String sql1 = "select " + array1[0] + "," + array1[1] + "," + array1[2] + "," + array1[3] + "," + array1[4] + "," + array1[5] + "," + array1[7] +
                    " from WEAVER_USER where " + selection1 + " " +
                    "order by cast(u_showorder as integer) asc";
            List<Map<String, String>> userList = DBCipherManager.getInstance(context).execlSQL(sql1, selectionArgs1);
            WeaverAvatarModel weaverAvatarModel = getAvatarRuleModel();
            for (Map<String, String> map : userList) {
                try {
                    userJson = new JSONObject();
                    String userName=formatMultiLang(map.get("u_name"));
                    userJson.put("base_user_id", map.get("u_id"));
                    userJson.put("base_user_name", userName);
                    userJson.put("position", formatMultiLang(map.get("u_position")));
                    userJson.put("telephone", map.get("u_mobile"));
                    userJson.put("english_name", map.get("u_pyname"));
                    String isMale = map.get("u_gender");
                    JSONObject avatar = initUserAvatarData(map.get("u_avatar"),isMale, userName, weaverAvatarModel);
                    userJson.put("avatar", avatar);
                    userlist.put(userJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (StringUtil.isNotEmpty(deptid2)) {
            String[] array = {"d_deptid", "d_dept_name", "d_parentid", "d_extra1"};
            String selection = "" + array[2] + " = ?";
            String[] selectionArgs = {deptid};
            String sql = "select " + array[0] + "," + array[1] + "," + array[2] + "," + array[3] + " from WEAVER_DEPT where " + selection + " " +
                    "order by cast(d_showorder as integer) ASC";
            List<Map<String, String>> deptDatas = DBCipherManager.getInstance(context).execlSQL(sql, selectionArgs);
            for (Map<String, String> dept : deptDatas) {
                try {
                    String d = dept.get("d_deptid");
                    if (d.equals(deptid2)) {
                        department = new JSONObject();
                        department.put("id", d);
                        department.put("name", formatMultiLang(dept.get("d_dept_name")));
                        department.put("total_count",dept.get("d_extra1"));
                        departmentlist.put(department);
                        break;
                    } else {
                        // Both equal myDepId when the user's own department is opened, either
                        // directly or through the fallback at the end of getChildNodes, and then
                        // every child is listed.
                        if (deptid2.equals(myDepId) && deptid.equals(myDepId)) {
                            department = new JSONObject();
                            department.put("id", d);
                            department.put("name", formatMultiLang(dept.get("d_dept_name")));
                            department.put("total_count",dept.get("d_extra1"));
                            departmentlist.put(department);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            msgJson.put("department", departmentlist);
            msgJson.put("userlist", userlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgJson;
    }



    /**
     * 获取我下属的一级top顶部
     */
    public JSONObject getMySubFirstTopNode(Context context, String instanceID) {
        // Same climb as getChildNodes but starting from the current user's u_subid, used as a
        // WEAVER_DEPT id. prevSubid trails one step behind so that, when instanceID is reached,
        // only the child on the path is listed. Example: S under P under Q with instanceID Q: step
        // 1 moves to P, step 2 to Q, step 3 matches and calls the child method with Q and P.
        Map<String, String> myDepartmentMap = getMydepartmentData(context);
        String subid = null;
        String deptid2 = null;
        if (myDepartmentMap != null) {
            subid = myDepartmentMap.get("u_subid");
            deptid2 = myDepartmentMap.get("u_deptid");
            if (instanceID.equals(subid)) {
                // Opening the starting department itself passes a null child, so all of its
                // children are listed.
                return getMySubFirstTopNodeChildMethod(context, instanceID, null, deptid2);
            } else {
                String pdeptid = "";
                String prevSubid = subid;
                int i = 0;
                do {
                    i++;
                    if (instanceID.equals(subid)) {
                        return getMySubFirstTopNodeChildMethod(context, instanceID, prevSubid, deptid2);
                    }
                    pdeptid = getUpDeptmentId(context, subid);

                    // Once the chain runs out, with no row or an empty parent id, instanceID is
                    // not above the start, so a plain listing of its users and children is
                    // returned.
                    if (StringUtil.isEmpty(pdeptid)) {
                        return getUsersAndDeptsByDeptId(context, instanceID);
                    }

                    prevSubid = subid;
                    subid = pdeptid;
                } while (i < 10);
            }
        } else {
            return new JSONObject();
        }
        // Reached only after 10 steps without a match or an end of the chain, giving an empty
        // result.
        return new JSONObject();
    }

    /***
     * 获取我下属顶部一级的子集
     */
    public JSONObject getMySubFirstTopNodeChildMethod(Context context, String instanceID, String deptid2, String myDepId) {
        // Users are listed only when instanceID is the user's own department myDepId. Children of
        // instanceID are all listed when deptid2 is empty, otherwise only the one whose id equals
        // deptid2.
        JSONObject msgJson = new JSONObject();
        JSONArray departmentlist = new JSONArray();
        JSONArray userlist = new JSONArray();
        JSONObject department = null;
        JSONObject userJson = null;
        if (myDepId.equals(instanceID)) {
            String[] array1 = {"u_id", "u_name", "u_avatar", "u_position", "u_mobile", "u_pyname", "u_deptid","u_gender"};
            String selection1 = "" + array1[6] + " = ?";
            String[] selectionArgs1 = {instanceID};
            String sql1 = "select " + array1[0] + "," + array1[1] + "," + array1[2] + "," + array1[3] + "," + array1[4] + "," + array1[5] + "," + array1[7] +
                    " from WEAVER_USER where " + selection1 + " " +
                    "order by cast(u_showorder as integer) asc";
            List<Map<String, String>> userList = DBCipherManager.getInstance(context).execlSQL(sql1, selectionArgs1);
            WeaverAvatarModel weaverAvatarModel = getAvatarRuleModel();
            for (Map<String, String> map : userList) {
                try {
                    userJson = new JSONObject();
                    String userName=formatMultiLang(map.get("u_name"));
                    userJson.put("base_user_id", map.get("u_id"));
                    userJson.put("base_user_name", userName);
                    userJson.put("position", formatMultiLang(map.get("u_position")));
                    userJson.put("telephone", map.get("u_mobile"));
                    userJson.put("english_name", map.get("u_pyname"));
                    String isMale = map.get("u_gender");
                    JSONObject avatar = initUserAvatarData(map.get("u_avatar"),isMale, userName, weaverAvatarModel);
                    userJson.put("avatar", avatar);
                    userlist.put(userJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String[] array = {"d_deptid", "d_dept_name", "d_showorder", "d_parentid", "d_extra1"};
        String selection = "" + array[3] + " = ?";
        String[] selectionArgs = {instanceID};
        String sql = "select " + array[0] + "," + array[1] + "," + array[2] + "," + array[3] + "," + array[4] + " from WEAVER_DEPT where " + selection + " " +
                "order by cast(d_showorder as integer) ASC";
        List<Map<String, String>> deptDatas = DBCipherManager.getInstance(context).execlSQL(sql, selectionArgs);
        for (Map<String, String> dept : deptDatas) {
            try {
                if (StringUtil.isEmpty(deptid2)) {
                    department = new JSONObject();
                    department.put("id", dept.get("d_deptid"));
                    department.put("name", formatMultiLang(dept.get("d_dept_name")));
                    department.put("total_count",dept.get("d_extra1"));
                    departmentlist.put(department);
                } else {
                    String d = dept.get("d_deptid");
                    if (deptid2.equals(d)) {
                        department = new JSONObject();
                        department.put("id", dept.get("d_deptid"));
                        department.put("name", formatMultiLang(dept.get("d_dept_name")));
                        department.put("total_count",dept.get("d_extra1"));
                        departmentlist.put(department);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            msgJson.put("department", departmentlist);
            msgJson.put("userlist", userlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgJson;
    }

    /**
     * 获取userid 部门deptid及下属信息
     */
    public Map<String, String> getMydepartmentData(Context context) {
        // Returns u_deptid and u_subid of the logged-in user from config, or null when that user
        // has no row, which makes both climbing methods return an empty result.
        String[] array = {"u_id", "u_deptid", "u_subid"};
        String selection = "" + array[0] + " = ?";
        String sql = "select " + array[1] + "," + array[2] + " from WEAVER_USER where " + selection;
        String[] selectionArgs = {WeaverApplication.config.contacts.userId};
        List<Map<String, String>> userList = DBCipherManager.getInstance(context).execlSQL(sql, selectionArgs);
        Map<String, String> dataMap = null;
        if (userList.size() > 0) {
            dataMap = userList.get(0);
        }
        return dataMap;
    }

    /***
     * 获取部门下所有用户信息
     */
    public JSONObject getDownAllUsers(Context context, String deptid) {
        // Gathers the department and all its descendants, then appends every user of each into one
        // array; deptId echoes the argument so getDeptAllTotalUserCount can tell which node a
        // result belongs to. Errors are only printed, so the result may lack userlist.
        JSONObject jsonObject = new JSONObject();
        try {
            List<String> deptIdList = new ArrayList<>();
            initAllDeptIDS(context,deptid, deptIdList);
            // The department itself goes last, so users of descendants come first in the list.
            deptIdList.add(deptid);
            JSONArray userlist = new JSONArray();
            for (String deptId : deptIdList) {
                getUsersByDeptId(context,deptId, userlist);
            }
            jsonObject.put("userlist", userlist);
            jsonObject.put("deptId", deptid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 更新部门总人数
     */
    public void updateDeptIdTotalCount(Context context, String deptId, int userCount) {
        // Stores the count in d_extra1, the column the listing methods return as total_count; the
        // number is written into the SQL text while the id is bound.
        String[] array = {"d_deptid", "d_extra1"};
        String selection = "" + array[0] + " = ?";
        String[] selectionArgs = {deptId};
        String sql = "update WEAVER_DEPT set " + array[1] + " = " + userCount + " where " + selection;
        DBCipherManager.getInstance(context).execlSQL(sql, selectionArgs);
    }

    /***
     * 获取父级部门总人数
     */
    public void getParentDeptAllCount(final Context context, final Node node, final TextView textView) {
        // Counting only runs with sync enabled and a stored stamp, so it reads tables filled by at
        // least one sync. The count is taken on an io thread, saved to node.total_count and
        // d_extra1, and shown on the main thread.
        if (WeaverApplication.config != null && WeaverApplication.config.enable_sync) {
            String hrmStamp = HrmUtil.getSyncHrmStamp();
            if (StringUtil.isNotEmpty(hrmStamp)) {
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {
                        JSONObject downAllUsers = HrmUtil.getInstance().getDownAllUsers(context, node.id);
                        JSONArray userlist = ActivityUtil.getArrDataFromJson(downAllUsers, "userlist");
                        node.total_count = "" + userlist.length();
                        emitter.onNext(userlist.length());
                        // The count is persisted after it is emitted, so the label can update
                        // before d_extra1 is written.
                        HrmUtil.getInstance().updateDeptIdTotalCount(context, node.id, userlist.length());
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        if (node != null) {
                            // Shows for example Sales(12); a count of "0" or an empty count leaves
                            // the text unchanged.
                            if (textView != null && StringUtil.isNotEmpty(node.total_count) && !"0".equals(node.total_count)) {
                                textView.setText(node.name + "(" + node.total_count + ")");
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {

                    }
                });
            }
        }
    }

    /**
     * 获取部门列表下所有人员总数
     */
    public void getDeptAllTotalUserCount(final Context context, boolean isShowCheckBox, final List<Node> datas, final AddressAdapter adapter,final Node node, final TextView textView) {
        // Fills in head counts for the visible department nodes that have none; nothing happens in
        // checkbox mode or for an empty list. Nodes are counted one by one in list order on an io
        // thread, each count is persisted to d_extra1, and every result updates the matching
        // adapter row on the main thread.
        if (!isShowCheckBox && !datas.isEmpty()) {
            if (WeaverApplication.config != null && WeaverApplication.config.enable_sync) {
                String hrmStamp = HrmUtil.getSyncHrmStamp();
                if (StringUtil.isNotEmpty(hrmStamp)) {
                    final List<Node> tempList = new ArrayList<>();
                    for (Node n : datas) {
                        // Leaves and nodes that already have a count are skipped, so counts
                        // restored from d_extra1 are not computed again.
                        if (!n.isLeaf && StringUtil.isEmpty(n.total_count)) {
                            tempList.add(n);
                        }
                    }
                    if (!tempList.isEmpty()) {
                        Observable.fromIterable(tempList).map(new Function<Node, JSONObject>() {
                            @Override
                            public JSONObject apply(Node n) throws Exception {
                                JSONObject downAllUsers = HrmUtil.getInstance().getDownAllUsers(context, n.id);
                                JSONArray userlist = ActivityUtil.getArrDataFromJson(downAllUsers, "userlist");
                                HrmUtil.getInstance().updateDeptIdTotalCount(context, n.id, userlist.length());

                                // When the last pending node is counted and the header node has no
                                // count, the header total is the sum of all adapter rows plus this
                                // node's users. The node's own users are added separately because
                                // its total_count is only set below. Example: rows with counts 3,
                                // empty and 4, where the empty one is this node with 5 users, give
                                // 3+0+4+5 = 12.
                                if (node!=null && textView!=null && n.id.equals(tempList.get(tempList.size() - 1).id)
                                        && (StringUtil.isEmpty(node.total_count)||"0".equals(node.total_count))) {
                                    int parentTotal=0;
                                    List<Node> datas = adapter.getDatas();
                                    for(Node rn : datas){
                                        // NumberUtils.toInt turns empty, null or non-numeric
                                        // counts into 0.
                                        parentTotal+=NumberUtils.toInt(rn.total_count,0);
                                    }
                                    node.total_count =""+(userlist.length()
                                            +parentTotal );
                                    HrmUtil.getInstance().updateDeptIdTotalCount(context, node.id, (parentTotal+ userlist.length()));
                                }
                                // Set after the header sum so that sum counts this node once,
                                // through userlist.length.
                                n.total_count = "" + userlist.length();

                                return downAllUsers;
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                if(jsonObject!=null){
                                    JSONArray userlist = ActivityUtil.getArrDataFromJson(jsonObject, "userlist");
                                    String deptid = ActivityUtil.getDataFromJson(jsonObject, "deptId");

                                    List<Node> datas1 = adapter.getDatas();
                                    for (int i=0;i<datas1.size();i++) {
                                        Node data = datas1.get(i);
                                        if (data.id.equals(deptid)) {
                                            data.total_count= ""+userlist.length();
                                            // The row is located by the echoed deptId and
                                            // refreshed with a payload, so only that item is
                                            // rebound.
                                            adapter.notifyItemChanged(i, 0);
                                            break;
                                        }
                                    }
                                    // Header text is refreshed with each result; it shows a total
                                    // only once one has been computed and is non-zero.
                                    if(node!=null && textView!=null){
                                        if(StringUtil.isNotEmpty(node.total_count) && !"0".equals(node.total_count)){
                                            textView.setText(node.name + "(" + node.total_count + ")");
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onFail(Throwable throwable) {

                            }
                        });

                    }
                }

            }
        }
    }

    /**
     * Looks up each id in WEAVER_USER and returns one object per id found, in input order; unknown
     * ids, empty ones and the text "null" add nothing, so the result can be shorter than the
     * input.
     */
    public JSONArray getUserDatasByLocal(Context context,ArrayList<String> userids) {
        JSONArray jsonArray = new JSONArray();
        for (String userid : userids) {
            if(StringUtil.isNotEmpty(userid) && !"null".equalsIgnoreCase(userid)){
                // Anything from the first | on is dropped, so 42|x is looked up as 42.
                if(userid.contains("|")){
                    userid=userid.substring(0,userid.indexOf("|"));
                }
                try {
                    String array[] = {"u_id", "u_name","u_avatar","u_pyname","u_gender"};
                    String selection = "" + array[0] + " = ? ";
                    String[] selectionArgs = {userid};
                    String sql = "select " + array[0] + ","+ array[1] + "," + array[2] + "," + array[3] + "," + array[4]+
                            " from WEAVER_USER where " + selection;
                    List<Map<String, String>> userList = DBCipherManager.getInstance(context).execlSQL(sql, selectionArgs);
                    if (userList != null && userList.size() > 0) {
                        //查询头像【当前用户】对应规则
                        WeaverAvatarModel weaverAvatarModel = getAvatarRuleModel();
                        for (Map<String, String> userData : userList) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("userId", userid);
                                String name = formatMultiLang(userData.get(array[1]));
                                object.put("user_name", name);
                                String isMale = userData.get("u_gender");
                                JSONObject avatar=initUserAvatarData(userData.get(array[2]),isMale, name, weaverAvatarModel);
                                // The avatar is stored as JSON text, and show_name is cut from the
                                // name already resolved to the current language.
                                object.put("user_avatar",avatar.toString());
                                String pinyin = userData.get("u_pyname");
                                if(StringUtil.isNotEmpty(pinyin)){
                                    String[] split = pinyin.split("\\^");
                                    // simple_pinyin_name is the text before the first ^ of
                                    // u_pyname and is absent when u_pyname is empty.
                                    object.put("simple_pinyin_name",split.length>0 ? split[0] :"");
                                }
                                jsonArray.put(object);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return jsonArray;
    }

    /***
     * 获取部门名称
     */
    private String getDeptmentNameByDeptId(Context context, String deptid) {
        // Returns the raw name of the first matching department, or null; callers pass it through
        // formatMultiLang.
        String[] array = {"d_deptid", "d_dept_name"};
        String selection = "" + array[0] + " = ?";
        String sql = "select " + array[1] + " from WEAVER_DEPT where " + selection;
        String[] selectionArgs = {deptid};
        List<Map<String, String>> userList = DBCipherManager.getInstance(context).execlSQL(sql, selectionArgs);
        String depname = null;
        for (Map<String, String> map : userList) {
            depname = map.get("d_dept_name");
            break;
        }
        return depname;
    }

    /***
     * 根据部门ID获取对应部门人员
     */
    public JSONArray getUsersByDeptId(Context context,String deptmentid,JSONArray userlist) {
        // Appends to the caller's array and returns that same array, which lets getDownAllUsers
        // collect several departments into one list; the avatar rule is read once per call.
        JSONObject userJson = null;
        String array[] = {"u_id", "u_name", "u_avatar", "u_position", "u_mobile", "u_pyname", "u_deptid","u_gender"};
        String selection = "" + array[6] + " = ?";
        String[] selectionArgs = {deptmentid};
        String sql = "select " + array[0] + "," + array[1] + "," + array[2] + "," + array[3] + "," + array[4] + "," + array[5] + "," + array[7] +
                " from WEAVER_USER where " + selection + " " +
                "order by cast(u_showorder as integer) asc";
        List<Map<String, String>> userList = DBCipherManager.getInstance(context).execlSQL(sql, selectionArgs);
        WeaverAvatarModel weaverAvatarModel = getAvatarRuleModel();
        for (Map<String, String> map : userList) {
            try {
                userJson = new JSONObject();
                String userName=formatMultiLang(map.get("u_name"));
                userJson.put("base_user_id", map.get("u_id"));
                userJson.put("base_user_name", userName);
                userJson.put("position", formatMultiLang(map.get("u_position")));
                userJson.put("telephone", map.get("u_mobile"));
                userJson.put("english_name", map.get("u_pyname"));
                String isMale = map.get("u_gender");
                JSONObject avatar = initUserAvatarData(map.get("u_avatar"),isMale, userName, weaverAvatarModel);
                userJson.put("avatar", avatar);
                userlist.put(userJson);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userlist;
    }


    /***
     * 根据部门Id获取下级所有部门ID
     */
    private void initAllDeptIDS(Context context, String deptId, List<String> deptIdList) {
        // Walks down depth-first, adding each child before its own subtree. Example: A with
        // children B and C, and D under B, gives B, D, C, after which getDownAllUsers appends A.
        // Recursion depth equals the height of the tree below deptId.
        Map<String, String> dptInfo = null;
        String array[] = {"d_deptid", "d_parentid"};
        String selection = "" + array[1] + " = ?";
        String sql = "select " + array[0] + " from WEAVER_DEPT where " + selection;
        String[] selectionArgs = {deptId};
        List<Map<String, String>> datas = DBCipherManager.getInstance(context).execlSQL(sql, selectionArgs);
        for (Map<String, String> dptInfoData : datas) {
            dptInfo = dptInfoData;
            String deptid = dptInfo.get("d_deptid");
            deptIdList.add(deptid);
            initAllDeptIDS(context,deptid, deptIdList);
        }
    }

    /**
     * 删除表中所有数据
     */
    public static void deleteTableDatas(Context context) {
        // Used for a full sync, before operationWeaverUserData inserts the whole response.
        DBCipherManager.getInstance(context).deleteTable("WEAVER_USER");
        DBCipherManager.getInstance(context).deleteTable("WEAVER_DEPT");
        DBCipherManager.getInstance(context).deleteTable("WEAVER_USER_DEPT");
    }

    /**
     * 插入WEAVER_USER表数据
     */
    private static void insertWeaverUserTable(Context mContext, JSONArray jsonArray) throws Exception {
        // Each row is an array read by position: 0 id, 1 name, 2 u_pyname, 3 u_subid, 4 u_deptid,
        // 5 u_alldeptid, 6 u_managerid, 7 avatar, 8 mobile, 9 u_telphone, 10 position, 11
        // workcode, 12 showorder, 13 gender, so a row needs at least 14 elements. A change to the
        // server format means changing these indexes and index 5 in insertWeaverUser2DeptTable
        // together.
        if (jsonArray == null || jsonArray.length() <= 0) return;
        SQLiteDatabase mDatabase = DBCipherManager.getInstance(mContext).getSqLiteDatabase();
        SQLiteStatement sqLiteStatement = mDatabase.compileStatement(" insert into WEAVER_USER (" +
                "u_id,u_name,u_avatar,u_position,u_gender," +
                "u_alldeptid,u_mobile,u_pyname,u_workcode,u_showorder,u_managerid,u_deptid,u_telphone,u_subid,"
                + "u_extra1,u_extra2,u_extra3,u_extra4,u_extra5,u_extra6) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        // One transaction around the batch lets all rows commit together after
        // setTransactionSuccessful instead of one commit per row.
        mDatabase.beginTransactionNonExclusive();
        JSONArray jsonObject = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            // A row that fails, for example one that is too short, is printed and skipped while
            // the rest still commit.
            try {
                jsonObject = jsonArray.getJSONArray(i);
                // clearBindings resets every parameter, so no value from the previous row is
                // reused; a JSON null element is read by getString as the text "null" and stored
                // that way.
                sqLiteStatement.clearBindings();
                sqLiteStatement.bindString(1, jsonObject.getString(0));
                sqLiteStatement.bindString(2, jsonObject.getString(1));
                sqLiteStatement.bindString(3, jsonObject.getString(7));
                sqLiteStatement.bindString(4, jsonObject.getString(10));
                sqLiteStatement.bindString(5, jsonObject.getString(13));
                sqLiteStatement.bindString(6,jsonObject.getString(5));
                sqLiteStatement.bindString(7, jsonObject.getString(8));
                sqLiteStatement.bindString(8, jsonObject.getString(2));
                sqLiteStatement.bindString(9, jsonObject.getString(11));
                sqLiteStatement.bindString(10, jsonObject.getString(12));
                sqLiteStatement.bindString(11, jsonObject.getString(6));
                sqLiteStatement.bindString(12, jsonObject.getString(4));
                sqLiteStatement.bindString(13, jsonObject.getString(9));
                sqLiteStatement.bindString(14, jsonObject.getString(3));
                // The six extra columns are filled with empty strings.
                sqLiteStatement.bindString(15, "");
                sqLiteStatement.bindString(16, "");
                sqLiteStatement.bindString(17, "");
                sqLiteStatement.bindString(18, "");
                sqLiteStatement.bindString(19, "");
                sqLiteStatement.bindString(20, "");
                sqLiteStatement.executeInsert();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Commits after the loop even when some rows were skipped.
        mDatabase.setTransactionSuccessful();
        mDatabase.endTransaction();
    }

    /**
     * 插入WEAVER_DEPT表数据
     */
    private static void insertWeaverDeptTable(Context mContext, JSONArray jsonArray) throws Exception {
        // Positions: 0 d_deptid, 1 name, 2 parent id, 3 showorder, 4 d_dept_type; d_extra1, the
        // cached head count, starts empty. Unlike the user insert, a malformed row is not caught
        // here and the exception reaches syncHrmResourceData's error path.
        if (jsonArray == null || jsonArray.length() <= 0) return;
        SQLiteDatabase mDatabase = DBCipherManager.getInstance(mContext).getSqLiteDatabase();
        SQLiteStatement sqLiteStatement = mDatabase.compileStatement(" insert into WEAVER_DEPT (d_deptid,d_dept_name," +
                "d_showorder,d_parentid,d_dept_type,d_extra1,d_extra2,d_extra3,d_extra4,d_extra5) values (?,?,?,?,?,?,?,?,?,?)");
        mDatabase.beginTransactionNonExclusive();
        JSONArray jsonObject = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONArray(i);
            sqLiteStatement.clearBindings();
            sqLiteStatement.bindString(1, jsonObject.getString(0));
            sqLiteStatement.bindString(2, jsonObject.getString(1));
            sqLiteStatement.bindString(3, jsonObject.getString(3));
            sqLiteStatement.bindString(4, jsonObject.getString(2));
            sqLiteStatement.bindString(5, jsonObject.getString(4));
            sqLiteStatement.bindString(6, "");
            sqLiteStatement.bindString(7, "");
            sqLiteStatement.bindString(8, "");
            sqLiteStatement.bindString(9, "");
            sqLiteStatement.bindString(10, "");
            sqLiteStatement.executeInsert();
        }
        mDatabase.setTransactionSuccessful();
        mDatabase.endTransaction();
    }

    /**
     * 插入WEAVER_USER_DEPT表数据
     */
    private static void insertWeaverUser2DeptTable(Context mContext, JSONArray jsonArray) throws Exception {
        // Element 5 of each user row is a comma-separated department list, and one link row is
        // written per entry. Example: "3,8" gives (id, 3) and (id, 8); an empty value still yields
        // one row with an empty department id, since splitting an empty string returns one empty
        // piece.
        if (jsonArray == null || jsonArray.length() <= 0) return;
        SQLiteDatabase mDatabase = DBCipherManager.getInstance(mContext).getSqLiteDatabase();
        SQLiteStatement sqLiteStatement = mDatabase.compileStatement(" insert into WEAVER_USER_DEPT (ud_id,ud_deptid,ud_extra1," +
                "ud_extra2,ud_extra3,ud_extra4,ud_extra5,ud_extra6) values (?,?,?,?,?,?,?,?)");
        mDatabase.beginTransactionNonExclusive();
        JSONArray jsonObject = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONArray(i);

            String[] split = jsonObject.getString(5).split(",");
            for (int j = 0; j < split.length; j++) {
                sqLiteStatement.clearBindings();
                sqLiteStatement.bindString(1, jsonObject.getString(0));
                sqLiteStatement.bindString(2, split[j]);
                sqLiteStatement.bindString(3, "");
                sqLiteStatement.bindString(4, "");
                sqLiteStatement.bindString(5, "");
                sqLiteStatement.bindString(6, "");
                sqLiteStatement.bindString(7, "");
                sqLiteStatement.bindString(8, "");
                sqLiteStatement.executeInsert();
            }
        }
        mDatabase.setTransactionSuccessful();
        mDatabase.endTransaction();
    }


    // 获取hrm同步时间
    public static String getSyncHrmStamp() {
        // Returns "" when no stamp has been saved for the account, and null only if reading
        // preferences throws.
        String syncHrmStamp = null;
        try {
            syncHrmStamp = WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameString() + SYNC_HRM_STAMP, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return syncHrmStamp;
    }

    //保存hrm同步时间
    public static boolean saveSyncHrmStamp(String stamp) {
        // commit writes synchronously; a stamp of "" is how syncHrmResourceData resets the account
        // after rebuilding the tables.
        try {
            WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndCurrentUserNameString() + SYNC_HRM_STAMP, stamp).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //获取hrm uuid
    private static String getSyncHrmUUID() {
        // Created with ActivityUtil.getUid the first time for a server and saved, so every later
        // sync against that server sends the same tag.
        String uid = null;
        try {
            uid = WeaverApplication.mPref.getString(ActivityUtil.getServerString() + SYNC_HRM_TAG, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty stored value counts as missing as well, so a blank tag is replaced and saved.
        if (StringUtil.isEmpty(uid)) {
            uid = ActivityUtil.getUid();
            WeaverApplication.mPref.edit().putString(ActivityUtil.getServerString() + SYNC_HRM_TAG, uid).commit();
        }
        return uid;
    }


    /**
     * Replaces the children of parentIdStr in HR_RESOURCE with the departments of a response.
     * Departments get isPerson "2" when isPerson is true and "3" otherwise, and users get "1"; the
     * flag also decides whether each department's nested users are stored at all. Nothing is
     * inserted unless errcode is "0".
     */
    public static void saveDateToDabaBaseOldSave(String parentIdStr, String corpidStr, JSONObject jsonObject, boolean isPerson) {
        android.database.sqlite.SQLiteDatabase db = null;
        try {
            // The delete runs before and outside the transaction, so it stays in effect even when
            // the response is not a success or the inserts fail.
            EM_DBHelper.getEMDBHelper().delete("HR_RESOURCE", "parentId='" + parentIdStr + "'");
            db = EM_DBHelper.getEMDBHelper().getSQLDatabase();
            android.database.sqlite.SQLiteStatement sqLiteStatement = db.compileStatement(" insert into HR_RESOURCE (corpid,id,total_count,parentId,name,deptId,isPerson,baseUserId,tenantId,userId,baseUserName,position,show_color,show_name,imageurl,englishName,telephone," +
                    "mobile_prefix,hrm_name_simple_pingyin,hrm_name_full_pingyin,base_name_simple_pingyin,email,showorder) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            db.beginTransactionNonExclusive();
            if ("0".equals(ActivityUtil.getDataFromJson(jsonObject, "errcode"))) {
                HrmManager.getManager().getData();
                JSONArray departmentArray = ActivityUtil.getArrDataFromJson(jsonObject, "department");
                for (int i = 0; i < departmentArray.length(); i++) {
                    JSONObject json = departmentArray.getJSONObject(i);
                    Node node = new Node();
                    // After clearBindings, parameters 18 to 23 are left unbound, so department
                    // rows store NULL in those columns.
                    sqLiteStatement.clearBindings();
                    String departmentId = ActivityUtil.getDataFromJson(json, "id");
                    sqLiteStatement.bindString(1, corpidStr);
                    sqLiteStatement.bindString(2, departmentId);
                    sqLiteStatement.bindString(3, ActivityUtil.getDataFromJson(json, "total_count"));
                    sqLiteStatement.bindString(4, ActivityUtil.getDataFromJson(json, "parentid"));
                    sqLiteStatement.bindString(5, ActivityUtil.getDataFromJson(json, "name"));
                    sqLiteStatement.bindString(6, departmentId);
                    sqLiteStatement.bindString(7,isPerson?"2" : "3");
                    sqLiteStatement.bindString(8, "");
                    sqLiteStatement.bindString(9, "");
                    sqLiteStatement.bindString(10, "");
                    sqLiteStatement.bindString(11, "");
                    sqLiteStatement.bindString(12, "");
                    sqLiteStatement.bindString(13, "");
                    sqLiteStatement.bindString(14, "");
                    sqLiteStatement.bindString(15, "");
                    sqLiteStatement.bindString(16, "");
                    sqLiteStatement.bindString(17, "");
                    sqLiteStatement.executeInsert();

                    // In department mode each department's nested users are stored too; in person
                    // mode only the departments are written.
                    if (!isPerson) {
                        try {
                            JSONArray userList = ActivityUtil.getArrDataFromJson(json, "userlist");
                            // Bindings are cleared once before the user loop, which is enough
                            // because every parameter from 1 to 23 is bound again for each user.
                            sqLiteStatement.clearBindings();
                            for (int j = 0; j < userList.length(); j++) {
                                String hrm_name_simple_pingyin = "";
                                String hrm_name_full_pingyin = "";
                                String base_name_simple_pingyin = "";
                                String showcolor = "";
                                String showname = "";
                                String imageurl = "";
                                String englishName = "";
                                String telephone = "";
                                String mobile_prefix = "";
                                String email = "";
                                long showorder = 0;
                                JSONObject userJson = userList.getJSONObject(j);
                                String userId = ActivityUtil.getDataFromJson(userJson, "base_user_id");
                                sqLiteStatement.bindString(1, corpidStr);
                                sqLiteStatement.bindString(2, userId);
                                sqLiteStatement.bindString(3, "");
                                // Users are stored under their department's id as parentId, so
                                // getHrmData finds them when that department is opened.
                                sqLiteStatement.bindString(4, departmentId);
                                sqLiteStatement.bindString(5, ActivityUtil.getDataFromJson(userJson, "base_user_name"));
                                sqLiteStatement.bindString(6, "");
                                sqLiteStatement.bindString(7, "1");
                                sqLiteStatement.bindString(8, userId);
                                sqLiteStatement.bindString(9, ActivityUtil.getDataFromJson(userJson, "tenantId"));
                                sqLiteStatement.bindString(10, ActivityUtil.getDataFromJson(userJson, "hrm_user_id"));
                                sqLiteStatement.bindString(11, ActivityUtil.getDataFromJson(userJson, "base_user_name"));
                                sqLiteStatement.bindString(12, ActivityUtil.getDataFromJson(userJson, "position"));
                                try {
                                    // A user without an avatar object throws here; the error is
                                    // printed and the avatar fields keep their empty defaults.
                                    JSONObject avatarJson = userJson.getJSONObject("avatar");
                                    if (avatarJson != null) {
                                        imageurl = ActivityUtil.getDataFromJson(avatarJson, "media_id");
                                        // The text "null" for a missing media id is turned into an
                                        // empty string.
                                        imageurl = "null".equals(imageurl) ? "" : imageurl;
                                        showcolor = ActivityUtil.getDataFromJson(avatarJson, "show_color");
                                        showname = ActivityUtil.getDataFromJson(avatarJson, "show_name");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                englishName = ActivityUtil.getDataFromJson(userJson, "english_name");
                                telephone = ActivityUtil.getDataFromJson(userJson, "telephone");
                                mobile_prefix = ActivityUtil.getDataFromJson(userJson, "mobile_prefix");
                                hrm_name_simple_pingyin = ActivityUtil.getDataFromJson(userJson, "hrm_name_simple_pingyin");
                                hrm_name_full_pingyin = ActivityUtil.getDataFromJson(userJson, "hrm_name_full_pingyin");
                                base_name_simple_pingyin = ActivityUtil.getDataFromJson(userJson, "base_name_simple_pingyin");
                                // A missing or non-numeric showorder is stored as 0.
                                showorder = NumberUtils.toLong(ActivityUtil.getDataFromJson(userJson, "showorder"), 0);
                                email = ActivityUtil.getDataFromJson(userJson, "email");
                                sqLiteStatement.bindString(13, showcolor);
                                sqLiteStatement.bindString(14, showname);
                                sqLiteStatement.bindString(15, imageurl);
                                sqLiteStatement.bindString(16, englishName);
                                sqLiteStatement.bindString(17, telephone);
                                sqLiteStatement.bindString(18, mobile_prefix);
                                sqLiteStatement.bindString(19, hrm_name_simple_pingyin);
                                sqLiteStatement.bindString(20, hrm_name_full_pingyin);
                                sqLiteStatement.bindString(21, base_name_simple_pingyin);
                                sqLiteStatement.bindString(22, email);
                                sqLiteStatement.bindLong(23, showorder);
                                sqLiteStatement.executeInsert();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Reached only when no exception escaped; otherwise endTransaction in finally rolls
            // the batch back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Variant of saveDateToDabaBaseOldSave: users come from the response's top-level userlist and
     * are stored under parentIdStr itself, for both values of isPerson. The delete removes only
     * person rows and department rows of the requested kind, so children stored for the other kind
     * survive. Example: isPerson true deletes rows with isPerson "2" or "1" under the parent and
     * keeps "3".
     */
    public static void saveDateToDabaBase(String parentIdStr, String corpidStr, JSONObject jsonObject, boolean isPerson) {
        android.database.sqlite.SQLiteDatabase db = null;
        try {
            EM_DBHelper.getEMDBHelper().delete("HR_RESOURCE", "parentId='" + parentIdStr + "' and ( " + "isPerson" + "='" + (isPerson ? "2" : "3") + "' or isPerson='1' ) ");
            db = EM_DBHelper.getEMDBHelper().getSQLDatabase();
            android.database.sqlite.SQLiteStatement sqLiteStatement = db.compileStatement(" insert into HR_RESOURCE (corpid,id,total_count,parentId,name,deptId,isPerson,baseUserId,tenantId,userId,baseUserName,position,show_color,show_name,imageurl,englishName,telephone," +
                    "mobile_prefix,hrm_name_simple_pingyin,hrm_name_full_pingyin,base_name_simple_pingyin,email,showorder) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            db.beginTransactionNonExclusive();
            // As in the other variant, nothing is inserted unless errcode is "0", while the delete
            // above has already run.
            if ("0".equals(ActivityUtil.getDataFromJson(jsonObject, "errcode"))) {
                HrmManager.getManager().getData();
                JSONArray departmentArray = ActivityUtil.getArrDataFromJson(jsonObject, "department");
                for (int i = 0; i < departmentArray.length(); i++) {
                    JSONObject json = departmentArray.getJSONObject(i);
                    Node node = new Node();
                    sqLiteStatement.clearBindings();
                    String departmentId = ActivityUtil.getDataFromJson(json, "id");
                    sqLiteStatement.bindString(1, corpidStr);
                    sqLiteStatement.bindString(2, departmentId);
                    sqLiteStatement.bindString(3, ActivityUtil.getDataFromJson(json, "total_count"));
                    sqLiteStatement.bindString(4, ActivityUtil.getDataFromJson(json, "parentid"));
                    sqLiteStatement.bindString(5, ActivityUtil.getDataFromJson(json, "name"));
                    sqLiteStatement.bindString(6, departmentId);
                    sqLiteStatement.bindString(7, isPerson ? "2" : "3");
                    sqLiteStatement.bindString(8, "");
                    sqLiteStatement.bindString(9, "");
                    sqLiteStatement.bindString(10, "");
                    sqLiteStatement.bindString(11, "");
                    sqLiteStatement.bindString(12, "");
                    sqLiteStatement.bindString(13, "");
                    sqLiteStatement.bindString(14, "");
                    sqLiteStatement.bindString(15, "");
                    sqLiteStatement.bindString(16, "");
                    sqLiteStatement.bindString(17, "");
                    sqLiteStatement.executeInsert();
                }

                    // Users are inserted after all departments, in the same transaction.
                    try {
                        JSONArray userList = ActivityUtil.getArrDataFromJson(jsonObject, "userlist");
                        sqLiteStatement.clearBindings();
                        for (int j = 0; j < userList.length(); j++) {
                            String hrm_name_simple_pingyin = "";
                            String hrm_name_full_pingyin = "";
                            String base_name_simple_pingyin = "";
                            String showcolor = "";
                            String showname = "";
                            String imageurl = "";
                            String englishName = "";
                            String telephone = "";
                            String mobile_prefix = "";
                            String email = "";
                            long showorder = 0;
                            JSONObject userJson = userList.getJSONObject(j);
                            String userId = ActivityUtil.getDataFromJson(userJson, "base_user_id");
                            sqLiteStatement.bindString(1, corpidStr);
                            sqLiteStatement.bindString(2, userId);
                            sqLiteStatement.bindString(3, "");
                            // Users go under parentIdStr, not under one of the department ids just
                            // inserted.
                            sqLiteStatement.bindString(4, parentIdStr);
                            sqLiteStatement.bindString(5, ActivityUtil.getDataFromJson(userJson, "base_user_name"));
                            sqLiteStatement.bindString(6, "");
                            sqLiteStatement.bindString(7, "1");
                            sqLiteStatement.bindString(8, userId);
                            sqLiteStatement.bindString(9, ActivityUtil.getDataFromJson(userJson, "tenantId"));
                            sqLiteStatement.bindString(10, ActivityUtil.getDataFromJson(userJson, "hrm_user_id"));
                            sqLiteStatement.bindString(11, ActivityUtil.getDataFromJson(userJson, "base_user_name"));
                            sqLiteStatement.bindString(12, ActivityUtil.getDataFromJson(userJson, "position"));
                            try {
                                JSONObject avatarJson = userJson.getJSONObject("avatar");
                                if (avatarJson != null) {
                                    imageurl = ActivityUtil.getDataFromJson(avatarJson, "media_id");
                                    imageurl = "null".equals(imageurl) ? "" : imageurl;
                                    showcolor = ActivityUtil.getDataFromJson(avatarJson, "show_color");
                                    showname = ActivityUtil.getDataFromJson(avatarJson, "show_name");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            englishName = ActivityUtil.getDataFromJson(userJson, "english_name");
                            telephone = ActivityUtil.getDataFromJson(userJson, "telephone");
                            mobile_prefix = ActivityUtil.getDataFromJson(userJson, "mobile_prefix");
                            hrm_name_simple_pingyin = ActivityUtil.getDataFromJson(userJson, "hrm_name_simple_pingyin");
                            hrm_name_full_pingyin = ActivityUtil.getDataFromJson(userJson, "hrm_name_full_pingyin");
                            base_name_simple_pingyin = ActivityUtil.getDataFromJson(userJson, "base_name_simple_pingyin");
                            showorder = NumberUtils.toLong(ActivityUtil.getDataFromJson(userJson, "showorder"), 0);
                            email = ActivityUtil.getDataFromJson(userJson, "email");
                            sqLiteStatement.bindString(13, showcolor);
                            sqLiteStatement.bindString(14, showname);
                            sqLiteStatement.bindString(15, imageurl);
                            sqLiteStatement.bindString(16, englishName);
                            sqLiteStatement.bindString(17, telephone);
                            sqLiteStatement.bindString(18, mobile_prefix);
                            sqLiteStatement.bindString(19, hrm_name_simple_pingyin);
                            sqLiteStatement.bindString(20, hrm_name_full_pingyin);
                            sqLiteStatement.bindString(21, base_name_simple_pingyin);
                            sqLiteStatement.bindString(22, email);
                            sqLiteStatement.bindLong(23, showorder);
                            sqLiteStatement.executeInsert();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Downloads the list of tenants the user belongs to, saves it to the company_list file and
     * then may refresh recent chat partners; the method waits for the response before going on.
     * isLoading guards against overlapping calls and is cleared on both the success and the
     * exception path.
     */
    public void loadHrm(Context context, String server) {
        if(isLoading){
            return;
        }
        isLoading=true;
        try {
            String url = server + "/api/tenant/joinlist";
            JSONObject obj = OkHttpHelper.getInstance(context).getAndGetJson(url);
            if("0".equals(ActivityUtil.getDataFromJson(obj, "errcode"))){
                // HR_RESOURCE_temp is created through EM_DataBase and then emptied before the
                // tenants are processed.
                EM_DataBase.createHrResouceTemp();
                EM_DBHelper.getEMDBHelper().delete("HR_RESOURCE_temp", null);
                List<Tenantlist> tenantlists = new ArrayList<>();
                JSONArray tenantlist = ActivityUtil.getArrDataFromJson(obj, "tenantlist");
                String main_tenantid = ActivityUtil.getDataFromJson(obj, "main_tenant_id");
                for (int i = 0; i < tenantlist.length(); i++) {
                    JSONObject json = tenantlist.getJSONObject(i);
                    String corpid = ActivityUtil.getDataFromJson(json, "corpid");
                    Tenantlist tenant = new Tenantlist();
                    tenant.setTenantName(ActivityUtil.getDataFromJson(json, "tenant_name"));
                    tenant.setCorpId(corpid);
                    JSONObject logo = ActivityUtil.getJSONFromJson(json, "logo");
                    tenant.logo = ActivityUtil.getDataFromJson(logo, "media_id");
                    // The default logo is only read when the tenant has no media id.
                    if (StringUtil.isEmpty(tenant.logo)) {
                        tenant.defaultLogo = ActivityUtil.getDataFromJson(logo, "default");
                    }
                    // A tenant is the main company when its id equals main_tenant_id; a missing
                    // main_tenant_id throws here and the outer catch ends the call.
                    tenant.isMainCompany=main_tenantid.equals(ActivityUtil.getDataFromJson(json, "id"));
                    tenantlists.add(tenant);
                }
                try {
                    // A failure while writing company_list is printed and does not stop the user
                    // refresh below.
                    ObjectToFile.writeObject(context, tenantlists, "company_list", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs only after a successful tenant list; first_SyncHrm is set to false even
                // when the user refresh did not run.
                insertAllUserToDataBase(context,server);
                WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getKeyWithServerAndUser("first_SyncHrm"),false).commit();
            }
            isLoading=false;
        } catch (Exception e) {
            e.printStackTrace();
            isLoading=false;
        }
    }


    /**
     * 每6小时更新用户数据
     */
    private void insertAllUserToDataBase(Context tmpcontext,String server) {
        // The first call only records the current time and returns, so the first refresh happens
        // at least 6 hours later; a stored 0 counts as never run.
        long syncUserStamp = WeaverApplication.mPref.getLong(ActivityUtil.getServerAndUserString() + "syncUserStamp", 0);
        long currentTimeMillis = System.currentTimeMillis();
        if(0 == syncUserStamp){
            WeaverApplication.mPref.edit().putLong(ActivityUtil.getServerAndUserString() + "syncUserStamp",currentTimeMillis).commit();
            return;
        }
        //6小时后再此更新
        if ((currentTimeMillis - syncUserStamp) >= 6 * 60 * 60 * 1000) {
                // After 6 hours, 6*60*60*1000 = 21,600,000 ms, the ids of recent private
                // conversations are sent to the server and the returned users replace their local
                // rows.
                List<Conversation> conversationCacheData = RongContext.getInstance().conversationCacheData;
                JSONArray jsonArray = new JSONArray();
                StringBuffer recentUserIds = new StringBuffer();
                String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                if (conversationCacheData != null) {
                    for (Conversation conversation : conversationCacheData) {
                        Conversation.ConversationType conversationType = conversation.getConversationType();
                        String targetId = conversation.getTargetId();
                        // Targets ending in |ding are skipped, and collection stops at 101 ids
                        // because the check allows adding while fewer than 101 are held.
                        if (conversationType == Conversation.ConversationType.PRIVATE && !targetId.endsWith("|ding")) {
                            if (jsonArray.length() < 101) {
                                // Every | and the ryudid value, as stored and lower-cased, are
                                // removed. Example: with ryudid ABC, 42|ABC becomes 42. The same
                                // id is added to the quoted list used for the delete, such as
                                // ,'42','43'.
                                targetId=targetId.replace("|","").replace(ryudid,"").replace(ryudid.toLowerCase(),"");
                                jsonArray.put(targetId);
                                recentUserIds.append(",'" + targetId + "'");
                            } else {
                                break;
                            }
                        }
                    }
                }
                if (jsonArray.length() > 0) {
                    JSONObject recentJson = MessageUtils.getUsersfromServer(tmpcontext, jsonArray);
                    // The stamp advances only on errcode "0", even if writing the rows then fails;
                    // otherwise the next loadHrm tries again.
                    if ("0".equals(ActivityUtil.getDataFromJson(recentJson, "errcode"))) {
                        try {
                            getInstance().replaceIntoHrmUserDB(ryudid, recentJson, recentUserIds.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WeaverApplication.mPref.edit().putLong(ActivityUtil.getServerAndUserString() + "syncUserStamp",currentTimeMillis).commit();
                    }
                }
        }
    }

    /**
     * Deletes the listed users from HrmAllUser, writes each of them again from the response and
     * refreshes the IM user cache so conversation titles and avatars update. recentUserIds must be
     * a list like ,'42','43'; replaceFirst drops the leading comma to give '42','43'.
     */
    public void replaceIntoHrmUserDB(String ryudid, JSONObject recentJson, String recentUserIds) {
        android.database.sqlite.SQLiteDatabase db = EM_DBHelper.getEMDBHelper().getSQLDatabase();
        //删除指定用户
        try {
            // The delete runs outside the transaction, so it stays even if the inserts fail.
            db.execSQL("delete from HrmAllUser where userId in (" + recentUserIds.replaceFirst(",","")+ ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
        android.database.sqlite.SQLiteStatement sqLiteStatement = db.compileStatement("replace into HrmAllUser" +
                "(userId,user_type,user_name,simple_pinyin_name,user_avatar,status,gender,full_pinyin_name,extra1,extra2,extra3,extra4,work_cond_txt,work_cond_icon) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        db.beginTransactionNonExclusive();
        try {
            JSONArray jsonArray = ActivityUtil.getArrDataFromJson(recentJson, "userlist");
            for (int i = 0; i < jsonArray.length(); i++) {
                sqLiteStatement.clearBindings();
                JSONObject json = (JSONObject) jsonArray.get(i);
                // Parameters are bound by explicit index, so the binding order here does not need
                // to follow the column order.
                String user_type = ActivityUtil.getDataFromJson(json, "user_type");
                sqLiteStatement.bindString(2, user_type);
                String userId = ActivityUtil.getDataFromJson(json, "base_user_id");
                sqLiteStatement.bindString(1, userId);
                String user_name=ActivityUtil.getDataFromJson(json, "name");
                sqLiteStatement.bindString(3, user_name);
                String name_simple_pingyin = ActivityUtil.getDataFromJson(json, "name_simple_pingyin").toLowerCase();
                sqLiteStatement.bindString(4, name_simple_pingyin);
                String user_avatar = ActivityUtil.getDataFromJson(json, "avatar");
                sqLiteStatement.bindString(5, user_avatar);
                String status = ActivityUtil.getDataFromJson(json, "status");
                String gender = ActivityUtil.getDataFromJson(json, "gender");
                String name_full_pingyin = ActivityUtil.getDataFromJson(json, "name_full_pingyin").toLowerCase();
                sqLiteStatement.bindString(6, status);
                sqLiteStatement.bindString(7, gender);
                sqLiteStatement.bindString(8, name_full_pingyin);
                String extra1 = "";
                String dialog_url = MessageUtils.getDataFromJson(json, "dialog_url");
                // Only users of type "2" with a dialog_url get extra1: a JSON object gathering the
                // dialog url, agentid, tenant corpid and three count settings; everyone else gets
                // an empty string.
                if ("2".equals(user_type) && StringUtil.isNotEmpty(dialog_url)) {
                    try {
                        String agentid = MessageUtils.getDataFromJson(json, "agentid");
                        JSONObject tenant_info = MessageUtils.getJSONFromJson(json, "tenant_info");
                        String tenant_corpid = MessageUtils.getDataFromJson(tenant_info, "tenant_corpid");
                        JSONObject dialog_extra = new JSONObject();
                        dialog_extra.put("dialog_url", dialog_url);
                        dialog_extra.put("agentid", agentid);
                        dialog_extra.put("tenant_corpid", tenant_corpid);
                        dialog_extra.put("count_clear_type", ActivityUtil.getDataFromJson(json, "count_clear_type"));
                        dialog_extra.put("count_type", ActivityUtil.getDataFromJson(json, "count_type"));
                        dialog_extra.put("count_cycle", ActivityUtil.getDataFromJson(json, "count_cycle"));

                        extra1 = dialog_extra.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sqLiteStatement.bindString(9, extra1);
                // extra2 keeps the full user JSON text, so fields without a column of their own
                // stay available.
                sqLiteStatement.bindString(10, json.toString());
                sqLiteStatement.bindString(11, "");
                sqLiteStatement.bindString(12, "");
                String work_cond_txt=ActivityUtil.getDataFromJson(json, "work_cond_txt");
                sqLiteStatement.bindString(13, work_cond_txt);
                String work_cond_icon =ActivityUtil.getDataFromJson(json, "work_cond_icon");
                sqLiteStatement.bindString(14, work_cond_icon);
                Uri uri = null;
                String default_show_color = null;
                String default_show_name = null;
                try {
                    // The avatar column is JSON text; when parsing fails the portrait, default
                    // name and default color all stay null.
                    JSONObject avatar = new JSONObject(user_avatar);
                    String media_id = ActivityUtil.getDataFromJson(avatar, "media_id");
                   default_show_name = ActivityUtil.getDataFromJson(avatar, "show_name");
                    default_show_color = ActivityUtil.getDataFromJson(avatar, "show_color");
                    // Portrait choice: a media id gives the service URL plus
                    // /api/media/get?media_id=id; otherwise a default path is appended to the
                    // server address; with neither the portrait is null.
                    if (StringUtil.isNotEmpty(media_id)) {
                        String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + media_id;
                        uri = Uri.parse(url);
                    } else {
                        String defaultUrl = ActivityUtil.getDataFromJson(avatar, "default");
                        if (StringUtil.isNotEmpty(defaultUrl)) {
                            String url = WeaverApplication.application.getServerAddressNoEmp() + defaultUrl;
                            uri = Uri.parse(url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The IM user id is the base user id joined to ryudid with |, the reverse of the
                // cleaning done in insertAllUserToDataBase.
                UserInfo userInfo = new UserInfo(userId + "|" + ryudid, user_name, uri);
                userInfo.work_cond_icon = work_cond_icon;
                userInfo.work_cond_txt = work_cond_txt;
                userInfo.default_show_name = default_show_name;
                userInfo.default_show_color = default_show_color;

                try {
                    RongUserInfoManager.getInstance().putUserInfoInCache(userInfo);
                    // The refresh event is posted once, after the last user is cached, rather than
                    // once per user; it is posted before the transaction commits.
                    if (i == jsonArray.length() - 1) {
                        RongContext.getInstance().getEventBus().post(new Event.freshConversationEvent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sqLiteStatement.executeInsert();
           }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends every user of the response to HrmAllUser with the same column mapping as
     * replaceIntoHrmUserDB, without deleting existing rows and without touching the IM cache.
     */
    public void insertBaseAllUserData(JSONObject jsonObject) {
        android.database.sqlite.SQLiteDatabase db = EM_DBHelper.getEMDBHelper().getSQLDatabase();
        android.database.sqlite.SQLiteStatement sqLiteStatement = db.compileStatement("insert into HrmAllUser(userId,user_type,user_name,simple_pinyin_name,user_avatar,status,gender,full_pinyin_name,extra1,extra2,extra3,extra4,work_cond_txt,work_cond_icon) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        db.beginTransactionNonExclusive();
        try {
            JSONArray jsonArray = ActivityUtil.getArrDataFromJson(jsonObject, "userlist");
            for (int i = 0; i < jsonArray.length(); i++) {
                sqLiteStatement.clearBindings();
                JSONObject json = (JSONObject) jsonArray.get(i);
                String user_type = ActivityUtil.getDataFromJson(json, "user_type");
                sqLiteStatement.bindString(2, user_type);
                String userId = ActivityUtil.getDataFromJson(json, "base_user_id");
                sqLiteStatement.bindString(1, userId);
                sqLiteStatement.bindString(3, ActivityUtil.getDataFromJson(json, "name"));
                String name_simple_pingyin = ActivityUtil.getDataFromJson(json, "name_simple_pingyin").toLowerCase();
                sqLiteStatement.bindString(4, name_simple_pingyin);
                String user_avatar = ActivityUtil.getDataFromJson(json, "avatar");
                sqLiteStatement.bindString(5, user_avatar);
                String status = ActivityUtil.getDataFromJson(json, "status");
                String gender = ActivityUtil.getDataFromJson(json, "gender");
                String name_full_pingyin = ActivityUtil.getDataFromJson(json, "name_full_pingyin").toLowerCase();
                sqLiteStatement.bindString(6, status);
                sqLiteStatement.bindString(7, gender);
                sqLiteStatement.bindString(8, name_full_pingyin);
                String extra1 = "";
                String dialog_url = MessageUtils.getDataFromJson(json, "dialog_url");
                if ("2".equals(user_type) && StringUtil.isNotEmpty(dialog_url)) {
                    try {
                        String agentid = MessageUtils.getDataFromJson(json, "agentid");
                        JSONObject tenant_info = MessageUtils.getJSONFromJson(json, "tenant_info");
                        String tenant_corpid = MessageUtils.getDataFromJson(tenant_info, "tenant_corpid");
                        JSONObject dialog_extra = new JSONObject();
                        dialog_extra.put("dialog_url", dialog_url);
                        dialog_extra.put("agentid", agentid);
                        dialog_extra.put("tenant_corpid", tenant_corpid);
                        dialog_extra.put("count_clear_type", ActivityUtil.getDataFromJson(json, "count_clear_type"));
                        dialog_extra.put("count_type", ActivityUtil.getDataFromJson(json, "count_type"));
                        dialog_extra.put("count_cycle", ActivityUtil.getDataFromJson(json, "count_cycle"));
                        extra1 = dialog_extra.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sqLiteStatement.bindString(9, extra1);
                sqLiteStatement.bindString(10, json.toString());
                sqLiteStatement.bindString(11, "");
                sqLiteStatement.bindString(12, "");
                String work_cond_txt=ActivityUtil.getDataFromJson(json, "work_cond_txt");
                sqLiteStatement.bindString(13, work_cond_txt);
                String work_cond_icon =ActivityUtil.getDataFromJson(json, "work_cond_icon");
                sqLiteStatement.bindString(14, work_cond_icon);
                sqLiteStatement.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the work status icon and text of one user in HrmAllUser; returns false when an
     * exception is thrown, otherwise whatever updateColumnNumber2 reports. The user id is written
     * into the where text.
     */
    public boolean updateUserWorkStatus(String userId,String workstatus,String workicon){
        try {
            String where=" where userId='"+userId+"'";
            Map<String, String> parameters=new HashMap<>();
            parameters.put("work_cond_icon", workicon);
            parameters.put("work_cond_txt", workstatus);
            return EM_DBHelper.getEMDBHelper().updateColumnNumber2("HrmAllUser", parameters, where);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rebuilds HrmAllUser by filling HrmAllUser_temp with the whole list and passing HrmAllUser to
     * dropTableAndRename once every row is in. verzion is saved to the all_user_versaion file only
     * after that, and only when non-empty. A failure inside the loop skips the swap, so this
     * method then leaves HrmAllUser unchanged.
     */
    public void syncAllUser2DB(Context context,String verzion ,JSONObject jsonObject) {
        try {
            // Creating and emptying the temp table may fail without stopping the sync; the error
            // is only printed.
            EM_DataBase.createHrmAllUserTemp();
            EM_DBHelper.getEMDBHelper().delteTable("HrmAllUser_temp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        android.database.sqlite.SQLiteDatabase db = EM_DBHelper.getEMDBHelper().getSQLDatabase();
        android.database.sqlite.SQLiteStatement sqLiteStatement = db.compileStatement("insert into HrmAllUser_temp (userId,user_type,user_name,simple_pinyin_name,user_avatar,status,gender,full_pinyin_name,extra1,extra2,extra3,extra4,work_cond_txt,work_cond_icon) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        db.beginTransactionNonExclusive();
        try {
            JSONArray jsonArray = ActivityUtil.getArrDataFromJson(jsonObject, "userlist");
            for (int i = 0; i < jsonArray.length(); i++) {
                sqLiteStatement.clearBindings();
                JSONObject json = (JSONObject) jsonArray.get(i);
                String user_type = ActivityUtil.getDataFromJson(json, "user_type");
                sqLiteStatement.bindString(2, user_type);
                String userId = ActivityUtil.getDataFromJson(json, "base_user_id");
                sqLiteStatement.bindString(1, userId);
                sqLiteStatement.bindString(3, ActivityUtil.getDataFromJson(json, "name"));
                String name_simple_pingyin = ActivityUtil.getDataFromJson(json, "name_simple_pingyin").toLowerCase();
                sqLiteStatement.bindString(4, name_simple_pingyin);
                String user_avatar = ActivityUtil.getDataFromJson(json, "avatar");
                sqLiteStatement.bindString(5, user_avatar);
                String status = ActivityUtil.getDataFromJson(json, "status");
                String gender = ActivityUtil.getDataFromJson(json, "gender");
                String name_full_pingyin = ActivityUtil.getDataFromJson(json, "name_full_pingyin").toLowerCase();
                sqLiteStatement.bindString(6, status);
                sqLiteStatement.bindString(7, gender);
                sqLiteStatement.bindString(8, name_full_pingyin);
                String extra1 = "";
                String dialog_url = MessageUtils.getDataFromJson(json, "dialog_url");
                if ("2".equals(user_type) && StringUtil.isNotEmpty(dialog_url)) {
                    try {
                        String agentid = MessageUtils.getDataFromJson(json, "agentid");
                        JSONObject tenant_info = MessageUtils.getJSONFromJson(json, "tenant_info");
                        String tenant_corpid = MessageUtils.getDataFromJson(tenant_info, "tenant_corpid");
                        JSONObject dialog_extra = new JSONObject();
                        dialog_extra.put("dialog_url", dialog_url);
                        dialog_extra.put("agentid", agentid);
                        dialog_extra.put("tenant_corpid", tenant_corpid);
                        dialog_extra.put("count_clear_type", ActivityUtil.getDataFromJson(json, "count_clear_type"));
                        dialog_extra.put("count_type", ActivityUtil.getDataFromJson(json, "count_type"));
                        dialog_extra.put("count_cycle", ActivityUtil.getDataFromJson(json, "count_cycle"));
                        extra1 = dialog_extra.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sqLiteStatement.bindString(9, extra1);
                sqLiteStatement.bindString(10, json.toString());
                sqLiteStatement.bindString(11, "");
                sqLiteStatement.bindString(12, "");
                String work_cond_txt=ActivityUtil.getDataFromJson(json, "work_cond_txt");
                sqLiteStatement.bindString(13, work_cond_txt);
                String work_cond_icon =ActivityUtil.getDataFromJson(json, "work_cond_icon");
                sqLiteStatement.bindString(14, work_cond_icon);

                try {
                    // For the logged-in user, a changed work status updates the in-memory config,
                    // tells listeners through the local broadcast refresh_work_status and saves
                    // the config file; an unchanged status does none of this.
                    if (userId.equals(WeaverApplication.config.contacts.userId)) {
                        if (
                                !work_cond_icon.equals(WeaverApplication.config.contacts.work_status_icon)
                                        ||
                                        !work_cond_txt.equals(WeaverApplication.config.contacts.work_status_text)
                        ) {
                            WeaverApplication.config.contacts.work_status_icon=work_cond_icon;
                            WeaverApplication.config.contacts.work_status_text=work_cond_txt;
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh_work_status"));
                            ObjectToFile.writeObject(context,WeaverApplication.config,"config",null);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                sqLiteStatement.executeInsert();
            }
            db.setTransactionSuccessful();
            // Called after setTransactionSuccessful but before endTransaction in finally, so it
            // runs inside the still-open transaction.
            EM_DBHelper.getEMDBHelper().dropTableAndRename("HrmAllUser");
            if(StringUtil.isNotEmpty(verzion)){
                ObjectToFile.writeObject(context,verzion,"all_user_versaion",null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the root departments of one tenant: rows with parentId '0' and isPerson "2" or "3"
     * according to isPersion. value and deptId both hold the deptId column. Only SQL errors are
     * caught; the cursor is closed in every case.
     */
    public List<Node> getTopData(String corpid, boolean isPersion) {
        List<Node> list = new ArrayList<>();
        android.database.Cursor cursor = null;
        try {
            android.database.sqlite.SQLiteDatabase db = EM_DBHelper.getEMDBHelper().getSQLDatabase();
            cursor = db.rawQuery("select distinct "
                    + "id,"
                    + "total_count,"
                    + "parentId,"
                    + "name,"
                    + "deptId"
                    + " from " + "HR_RESOURCE" + " where "
                    + "corpid" + "='" + corpid + "' and "
                    + "parentId" + " = '0' and "
                    + "isPerson" + " ='" + (isPersion?"2":"3") + "' ", null);
            Node rootNode = null;
            while (cursor.moveToNext()) {
                rootNode = new Node();
                rootNode.id = cursor.getString(0);
                rootNode.total_count = cursor.getString(1);
                rootNode.parentId = cursor.getString(2);
                rootNode.name = cursor.getString(3);
                rootNode.value = cursor.getString(4);
                rootNode.deptId = rootNode.value;
                rootNode.corpid = corpid;
                list.add(rootNode);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }


    //根据搜索条件查找hr
    public List<Node> getSerachPersonDataOldSave(String searchkey) {
        // Searches person rows (isPerson '1') of HR_RESOURCE by name, both pinyin forms or
        // telephone and returns leaf PersonNode entries; an error ends the search with the rows
        // read so far.
        List<Node> list = new ArrayList<>();
        android.database.Cursor cursor = null;
        try {
            android.database.sqlite.SQLiteDatabase db = EM_DBHelper.getEMDBHelper().getSQLDatabase();
            String likeArg = "%" + searchkey + "%";
            cursor = db.rawQuery("select id,name,corpid,userId,baseUserName,status,imageurl,show_color,show_name,telephone,position from HR_RESOURCE where isPerson='1' and ("
                                    + "name"
                                    + " like ? or "
                                    + "hrm_name_simple_pingyin"
                                    + " like ? or "
                                    + "hrm_name_full_pingyin"
                                    + " like ?  "
                                    + " or "
                                    + "telephone"
                                    + " like ?)  ",
                            new String[]{likeArg, likeArg, likeArg, likeArg});
            PersonNode rootNode = null;
            while (cursor.moveToNext()) {
                rootNode = new PersonNode();
                rootNode.id = cursor.getString(cursor.getColumnIndex("id"));
                rootNode.name = cursor.getString(cursor.getColumnIndex("name"));
                rootNode.isLeaf = true;
                rootNode.corpid = cursor.getString(cursor.getColumnIndex("corpid"));
                rootNode.userId = cursor.getString(cursor.getColumnIndex("userId"));
                rootNode.baseUserName = cursor.getString(cursor.getColumnIndex("baseUserName"));
                rootNode.position = cursor.getString(cursor.getColumnIndex("position"));
                rootNode.media_id = cursor.getString(cursor.getColumnIndex("imageurl"));
                rootNode.show_color = cursor.getString(cursor.getColumnIndex("show_color"));
                rootNode.show_name = cursor.getString(cursor.getColumnIndex("show_name"));
                rootNode.telephone = cursor.getString(cursor.getColumnIndex("telephone"));
                list.add(rootNode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cursor is closed after the try, so it is released whether reading finished or
        // failed.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }


    //根据搜索条件查找人
    public List<Node> getSerachPersonData(String searchkey, boolean isPersion) {
        // Searches HrmAllUser by name or either pinyin form, across all user types. In person mode
        // the current selection from HrmManager is read first and matching nodes are pre-checked.
        Map<String, Node> hrmData = isPersion ? HrmManager.getManager().getData() : null;
        List<Node> list = new ArrayList<>();
        android.database.Cursor cursor = null;
        try {
            android.database.sqlite.SQLiteDatabase db = EM_DBHelper.getEMDBHelper().getSQLDatabase();
            String likeArg = "%" + searchkey + "%";
            cursor = db.rawQuery("select userId,user_name,user_avatar from HrmAllUser where user_name like ? or full_pinyin_name like ? or simple_pinyin_name like ?  ",new String[]{likeArg, likeArg, likeArg});
            PersonNode rootNode = null;
            while (cursor.moveToNext()) {
                rootNode = new PersonNode();
                rootNode.id = cursor.getString(cursor.getColumnIndex("userId"));
                rootNode.name = cursor.getString(cursor.getColumnIndex("user_name"));
                rootNode.isLeaf = true;
                rootNode.userId = rootNode.id;
                // A row whose avatar cannot be parsed is still returned, just without avatar
                // fields.
                try {
                    String user_avatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
                    JSONObject jsonObject = new JSONObject(user_avatar);
                    rootNode.media_id = ActivityUtil.getDataFromJson(jsonObject, "media_id");
                    rootNode.media_id = "null".equals(rootNode.media_id) ? "" : rootNode.media_id;
                    rootNode.show_color = ActivityUtil.getDataFromJson(jsonObject, "show_color");
                    rootNode.show_name = ActivityUtil.getDataFromJson(jsonObject, "show_name");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isPersion) {
                    if (hrmData.containsKey(rootNode.id)) {
                        rootNode.isChecked = true;
                    }
                }
                list.add(rootNode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the children of parentNode within a tenant: department rows of the requested kind
     * plus person rows. Ordering by isPerson as text puts persons ("1") before departments ("2" or
     * "3").
     */
    public List<Node> getHrmData(Node parentNode, String corpid, boolean isPersion,boolean isMultiselect) {
        List<Node> list = new ArrayList<>();
        android.database.Cursor cursor = null;
        Map<String, Node> hrmData =null;
        Map<String, Node> deptData=null;
        // The selection maps are read only in multiselect mode and stay null otherwise, which is
        // why every use below checks isMultiselect.
        if(isMultiselect){
            hrmData = HrmManager.getManager().getData();
            deptData = HrmManager.getManager().getSelectedParentNode();
        }
        try {
            android.database.sqlite.SQLiteDatabase db = EM_DBHelper.getEMDBHelper().getSQLDatabase();
            cursor = db.rawQuery("select distinct  * from HR_RESOURCE where "
                    + "corpid"
                    + "='" + corpid + "' and ("
                    + "(" + "isPerson" + "='" + (isPersion ? "2" : "3") + "' and "
                    + "parentId='" + parentNode.id + "' )"
                    + " or ("
                    + "isPerson" + "='1' and "
                    + "parentId='" + parentNode.id + "'))"
                    + " order by isPerson  ", null);

            while (cursor.moveToNext()) {
                // The isPerson column decides the node type: "1" builds a leaf PersonNode,
                // anything else a department Node whose parent fields point to parentNode.
                String is_person = cursor.getString(cursor.getColumnIndex("isPerson"));
                if ("1".equals(is_person)) {
                    PersonNode rootNode = new PersonNode();
                    rootNode.id = cursor.getString(cursor.getColumnIndex("id"));
                    rootNode.parent = parentNode;
                    rootNode.name = cursor.getString(cursor.getColumnIndex("name"));
                    rootNode.isLeaf = true;
                    rootNode.corpid = cursor.getString(cursor.getColumnIndex("corpid"));
                    rootNode.userId = cursor.getString(cursor.getColumnIndex("userId"));
                    rootNode.baseUserName = cursor.getString(cursor.getColumnIndex("baseUserName"));
                    rootNode.position = cursor.getString(cursor.getColumnIndex("position"));
                    rootNode.media_id = cursor.getString(cursor.getColumnIndex("imageurl"));
                    rootNode.show_color = cursor.getString(cursor.getColumnIndex("show_color"));
                    rootNode.show_name = cursor.getString(cursor.getColumnIndex("show_name"));
                    rootNode.englishName = cursor.getString(cursor.getColumnIndex("englishName"));
                    rootNode.telephone = cursor.getString(cursor.getColumnIndex("telephone"));

                    // A person already selected is checked, and a selection that cannot be
                    // cancelled stays locked here too.
                    if(isMultiselect){
                        if (hrmData.containsKey(rootNode.id)) {
                            rootNode.isChecked = true;
                            if (hrmData.get(rootNode.id).forbidCancle) {
                                rootNode.forbidCancle = true;
                            }
                        }
                    }
                    list.add(rootNode);
                } else {
                    Node rootNode = new Node();
                    rootNode.id = cursor.getString(cursor.getColumnIndex("id"));
                    rootNode.total_count = cursor.getString(cursor.getColumnIndex("total_count"));
                    rootNode.parentId = parentNode.id;
                    rootNode.parent = parentNode;
                    rootNode.name = cursor.getString(cursor.getColumnIndex("name"));
                    rootNode.value = rootNode.id;
                    rootNode.deptId = rootNode.value;
                    rootNode.corpid = corpid;

                    // In department mode a department already selected is checked, collapsed and
                    // locked.
                    if (isMultiselect && !isPersion) {
                        if (deptData.containsKey(rootNode.id)) {
                            rootNode.isChecked = true;
                            rootNode.isExpand = false;
                            rootNode.forbidCancle = true;
                        }
                    }

                    list.add(rootNode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }


    //获取最近联系人
    public List<Tenantlist> getRecentHrmData(boolean isMainCompany, String type) {
        // Fetches up to 50 recent contacts from the server and wraps each in a Tenantlist of type
        // 4 holding a PersonNode; any exception ends the loop and returns what was built so far.
        List<Tenantlist> tenantlists = new ArrayList<>();
        Map<String, Node> hrmData = HrmManager.getManager().getData();
        try {
            String url = WeaverApplication.application.getServerAddress() + "/api/baseuser/contacts/get?fetch_count=50";
            JSONObject jsonObject = OkHttpHelper.getInstance(WeaverApplication.application).getAndGetJson(url);
            JSONArray jsonArray = ActivityUtil.getArrDataFromJson(jsonObject, "contactlist");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                Tenantlist tenant = new Tenantlist();
                tenant.type = 4;
                PersonNode personNode = new PersonNode();
                personNode.isLeaf=true;
                personNode.id =ActivityUtil.getDataFromJson(jsonObject1, "base_user_id");
                personNode.name = ActivityUtil.getDataFromJson(jsonObject1, "name");
                String main_base_user_id = ActivityUtil.getDataFromJson(jsonObject1, "main_base_user_id");
                String main_base_user_name = ActivityUtil.getDataFromJson(jsonObject1, "main_base_user_name");
                personNode.canSendMsg = ActivityUtil.canSendMsg(jsonObject1);
                // In the main company, unless type is "3", a contact with a main account is shown
                // as that account: id and name switch to the main ones and the contact's own name
                // moves to realyShowName.
                if (isMainCompany && !"3".equals(type) && StringUtil.isNotEmpty(main_base_user_id)) {
                    personNode.id = main_base_user_id;
                    personNode.realyShowName = personNode.name;
                    personNode.name = main_base_user_name;
                }
                personNode.main_base_user_id = main_base_user_id;
                personNode.main_base_user_name = main_base_user_name;
                personNode.userId = personNode.id;
                personNode.baseUserName = personNode.name;
                personNode.position = ActivityUtil.getDataFromJson(jsonObject1, "position");
                String deptlistStr=ActivityUtil.getDataFromJson(jsonObject1,"deptlist");
                if(StringUtil.isNotEmpty(deptlistStr)){
                    try {
                        // Only the first department is kept: ["Sales","HR"] becomes Sales after
                        // removing brackets, splitting on commas and stripping quotes.
                        String department = deptlistStr.replace("[","").replace("]","").split(",")[0].replaceAll("\"", "");
                        personNode.department= department;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    JSONObject avatarJson = jsonObject1.getJSONObject("avatar");
                    if (avatarJson != null) {
                        personNode.media_id = ActivityUtil.getDataFromJson(avatarJson, "media_id");
                        personNode.media_id = "null".equals(personNode.media_id) ? "" : personNode.media_id;
                        personNode.show_color = ActivityUtil.getDataFromJson(avatarJson, "show_color");
                        personNode.show_name = ActivityUtil.getDataFromJson(avatarJson, "show_name");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                personNode.englishName = ActivityUtil.getDataFromJson(jsonObject1, "english_name");
                personNode.telephone=ActivityUtil.getDataFromJson(jsonObject1, "telephone");

                tenant.personNode = personNode;
                // Contacts already in the current selection are pre-checked, keeping a locked
                // state.
                if (hrmData.containsKey(personNode.id)) {
                    personNode.isChecked = true;
                    if (hrmData.get(personNode.id).forbidCancle) {
                        personNode.forbidCancle = true;
                    }
                }
                tenantlists.add(tenant);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tenantlists;
    }


    //人员信息插入最近联系人
    public void insertIntoRecent(PersonNode currentNode) {
        // Sends {"base_user_ids":[id]} to the contacts/add endpoint; a null node or empty id sends
        // nothing, and the response and any error are ignored apart from printing.
        try{
            if(currentNode!=null && StringUtil.isNotEmpty(currentNode.id)){
                String url=WeaverApplication.application.getServerAddress()+"/api/baseuser/contacts/add";
                JSONArray jsonArray=new JSONArray();
                jsonArray.put(currentNode.id);
                JSONObject jsonObject=new JSONObject();
                jsonObject.putOpt("base_user_ids",jsonArray);
                OkHttpHelper.getInstance(WeaverApplication.application).postJsonObjectAndGetJson(url,jsonObject);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns every distinct HrmAllUser row with user_type 1. Every node's id is set to "1" while
     * userId holds the real id. A row whose avatar is not valid JSON throws, ending the loop with
     * the rows read so far.
     */
    public List<PersonNode> getHrAllUserData() {
        List<PersonNode> list = new ArrayList<>();
        android.database.Cursor cursor = null;
        try {
            android.database.sqlite.SQLiteDatabase db = EM_DBHelper.getEMDBHelper().getSQLDatabase();
            cursor = db.rawQuery("select distinct " + "userId,simple_pinyin_name,user_name,user_avatar" + " from " + "HrmAllUser" + " where "+"user_type"+"= 1" , null);
            PersonNode rootNode = null;
            while (cursor.moveToNext()) {
                rootNode = new PersonNode();
                rootNode.name = cursor.getString(cursor.getColumnIndex("user_name"));
                rootNode.userId= cursor.getString(cursor.getColumnIndex("userId"));
                rootNode.baseUserName = cursor.getString(cursor.getColumnIndex("user_name"));
                String user_avatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
                JSONObject jsonObject=new JSONObject(user_avatar);
                rootNode.show_name=ActivityUtil.getDataFromJson(jsonObject,"show_name");
                rootNode.show_color=ActivityUtil.getDataFromJson(jsonObject,"show_color");
                rootNode.media_id=ActivityUtil.getDataFromJson(jsonObject,"media_id");
                rootNode.id="1";
                rootNode.simplePinYinName = cursor.getString(cursor.getColumnIndex("simple_pinyin_name"));
                list.add(rootNode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }



    //格式化多语言，未匹配到当前语言时返回原值
    public static String formatMultiLang(String name) {
        // Parses marked values: the markers are removed, the rest is split on the separator, and
        // the first segment containing the current language value is returned from one character
        // past the match, trimmed. Example with a one-character language value X:
        // ~`~`Xfoo`~`Ybar`~`~ gives foo. Null, empty or unmarked text, or no matching segment,
        // returns the input unchanged.
        String language = WeaverUtil.getLocalLanguage();
        if (name != null && !"".equals(name) && name.indexOf(LANG_CONTENT_PREFIX) != -1) {
            String content = name.replace(LANG_CONTENT_PREFIX,"");
            content = content.replace(LANG_CONTENT_SUFFIX, "");
            String[] split = content.split(LANG_CONTENT_SPLITTER1);
            for (String s : split) {
                int index = s.indexOf(language);
                if (index != -1) {
                    return s.substring(index + 1).trim();
                }
            }
        }
        return name;
    }

    /**
     * Holds at most one entry, used to hand a PersonNode from one screen to the next under a flag.
     */
    public static Map<String,PersonNode> curOpenPersonCardNode=new HashMap<>();
    /**
     * Clears before putting, so storing a node discards any earlier one, whatever its flag.
     */
    public void setCurOpenPersonCardNode(String flag,PersonNode node){
        try {
            curOpenPersonCardNode.clear();
            curOpenPersonCardNode.put(flag,node);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the stored node and clears the map, so a node can be read once; asking with a
     * different flag returns null and still discards the stored node.
     */
    public PersonNode getCurOpenPersonCardNod(String flag){
        try {
            PersonNode tempNode = curOpenPersonCardNode.get(flag);
            curOpenPersonCardNode.clear();
            return tempNode;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
