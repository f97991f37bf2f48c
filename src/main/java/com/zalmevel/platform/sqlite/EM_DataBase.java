/*
 * Prepares the local SQLite store on an RxJava io() thread. It opens or creates the named database
 * through EM_DBHelper at schema version 33, then declares the app's tables in a fixed sequence,
 * and when WeaverApplication.config enables sync it also opens or creates the cipher database of
 * the same name. Each table builder fills a column-name-to-type map and passes it to the helper
 * returned by getEMDBHelper(). Success is delivered to the main thread and ignored, and any
 * exception is only printed.
 */
package com.zalmevel.platform.sqlite;

import android.content.Context;

import androidx.annotation.NonNull;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.sqlcipher.DBCipherManager;

public class EM_DataBase {

    /**
     * Schema version passed to both createDatabase and openDatabase, so a new file and an existing
     * one are stamped with the same value.
     */
    private static final int viersion = 33;

    /**
     * The Single is subscribed at once, so this method returns immediately and the database work
     * happens later on an io() thread. con and db_name are final because the anonymous class
     * captures them.
     */
    public static void checkSHUDB(final Context con, final String db_name) {
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Boolean> emitter) throws Exception {
                // Either branch is followed by initSHUDB, so the table builders also run against a
                // database that already holds tables from an earlier run.
                if (!EM_DBHelper.getEMDBHelper().exist(con, db_name)) {
                    EM_DBHelper.getEMDBHelper().createDatabase(con, db_name, viersion);
                } else {
                    EM_DBHelper.getEMDBHelper().openDatabase(con, db_name, viersion);
                }
                EM_DataBase.initSHUDB(con);
                // A null config skips the cipher database rather than throwing.
                if (WeaverApplication.config != null && WeaverApplication.config.enable_sync) { //  是否启用消息同步
                    DBCipherManager.getInstance(con).openOrCreateCipherDB(con, db_name);
                }
                // The emitted true carries no information; the success consumer below does nothing
                // with it.
                emitter.onSuccess(true);
            }
        })
                .subscribeOn(Schedulers.io()) // 定义线程，指定上面任务代码运行在哪个线程上。
                .observeOn(AndroidSchedulers.mainThread()) // 定义线程，执行完subscribe里面定义的任务后运行在哪个线程上。
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean s1) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception from the helper calls in subscribe() ends up here and is
                        // only printed, so the caller never learns that opening or table creation
                        // failed.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Runs the builders on the caller's thread in this order; context is not passed to any of
     * them. When reached from checkSHUDB, this happens after the database has been opened or
     * created.
     */
    public static void initSHUDB(Context context) {
        createDingWork();
        createDingWorkReply();
        createReciverMsgStatus();
        createAtMsgData();
        createHrAllUser();
        createHrResouce();
        createRecent();
        createEsearchHistory();
    }

    /**
     * E_Search_History is the only table in this file keyed by one of its own columns, msgid,
     * rather than created through creadTableAutoincrementKey; all ten of its columns are text.
     */
    private static void createEsearchHistory() {
        Map<String, String> param = new HashMap<String, String>();
        String[] columns = {"msgid","answer_amount","answer_url","question","icon_url","alert_title","extra1","extra2","extra3","extra4"};
        // HashMap keeps no insertion order, so the helper receives the columns in hash order, not
        // array order, and a repeated name would just overwrite its entry.
        for (int i = 0; i < columns.length; i++) {
            param.put(columns[i], "text");
        }
        EM_DBHelper.getEMDBHelper().creadTable("E_Search_History", "msgid", param);
    }

    /**
     * 存储账号历史记录
     */
    private static void createAccoutHistory() {
        Map<String,String> param = new HashMap<String, String>();
        String[] columns = {"dpue","kogh","ojgated","time","extra1","extra2"};
        for(int i = 0;i < columns.length;i++){
            param.put(columns[i], "text");
        }
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("AcountHistory", param);
    }

    private static void createHrAllUser() {
        Map<String, String> param = new HashMap<String, String>();
        String[] columns = {"userId", "user_type", "user_name", "simple_pinyin_name", "user_avatar", "full_pinyin_name", "gender", "status", "work_cond_txt", "work_cond_icon", "extra1", "extra2", "extra3", "extra4"};
        for (int i = 0; i < columns.length; i++) {
            param.put(columns[i], "text");
        }
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HrmAllUser", param);
        // The index on userId is requested only after the table exists, because the table must
        // already be there to be indexed.
        EM_DBHelper.getEMDBHelper().createIndex("HrmAllUser", "userId");
    }

    /**
     * Same fourteen text columns and userId index as HrmAllUser, but under HrmAllUser_temp. It is
     * public and absent from initSHUDB, so the table is created only when some caller invokes this
     * directly.
     */
    public static void createHrmAllUserTemp() {
        Map<String, String> param = new HashMap<String, String>();
        String[] columns = {"userId", "user_type", "user_name", "simple_pinyin_name", "user_avatar", "full_pinyin_name", "gender", "status", "work_cond_txt", "work_cond_icon", "extra1", "extra2", "extra3", "extra4"};
        for (int i = 0; i < columns.length; i++) {
            param.put(columns[i], "text");
        }
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HrmAllUser_temp", param);
        EM_DBHelper.getEMDBHelper().createIndex("HrmAllUser_temp", "userId");
    }

    private static void createRecent() {
        Map<String, String> param = new HashMap<String, String>();
        // These twenty names match the first twenty of HR_RESOURCE; this table has none of
        // HR_RESOURCE's five name and contact columns and no showorder.
        String[] columns = {"corpid", "id", "total_count", "parentId", "name", "deptId", "isPerson", "baseUserId", "tenantId", "userId", "baseUserName", "position", "show_color", "show_name", "imageurl", "englishName", "telephone", "extral", "extra2", "extra3"};
        for (int i = 0; i < columns.length; i++) {
            param.put(columns[i], "text");
        }
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HrmResourceRecent", param);
    }

    private static void createHrResouce() {
        Map<String, String> param = new HashMap<String, String>();
        String[] columns = {"corpid", "id", "total_count", "parentId", "name", "deptId", "isPerson", "baseUserId", "tenantId", "userId", "baseUserName", "position", "show_color", "show_name", "imageurl", "englishName", "telephone", "extral", "extra2", "extra3", "mobile_prefix", "hrm_name_simple_pingyin", "hrm_name_full_pingyin", "base_name_simple_pingyin", "email"};
        for (int i = 0; i < columns.length; i++) {
            param.put(columns[i], "text");
        }
        // showorder is added after the loop, so it is the one real-typed column; the other 25 are
        // text.
        param.put("showorder", "real");
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HR_RESOURCE", param);
    }

    /**
     * Column list and the real-typed showorder match createHrResouce exactly; only the table name
     * differs.
     */
    public static void createHrResouceTemp() {
        Map<String, String> param = new HashMap<String, String>();
        String[] columns = {"corpid", "id", "total_count", "parentId", "name", "deptId", "isPerson", "baseUserId", "tenantId", "userId", "baseUserName", "position", "show_color", "show_name", "imageurl", "englishName", "telephone", "extral", "extra2", "extra3", "mobile_prefix", "hrm_name_simple_pingyin", "hrm_name_full_pingyin", "base_name_simple_pingyin", "email"};
        for (int i = 0; i < columns.length; i++) {
            param.put(columns[i], "text");
        }
        param.put("showorder", "real");
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HR_RESOURCE_temp", param);
    }

    private static void createAtMsgData() {
        Map<String, String> param = new HashMap<String, String>();
        String[] columns = {"At_Msg_UUID", "target_Id", "Send_User_id", "extra1", "extra2"};
        for (int i = 0; i < columns.length; i++) {
            param.put(columns[i], "text");
        }
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("AtMsgData", param);
    }

    private static void createReciverMsgStatus() {
        Map<String, String> param = new HashMap<String, String>();
        // Each row pairs a Read_User_id with a Reciver_Msg_UUID, plus two spare text columns.
        String[] columns = {"Read_User_id", "Reciver_Msg_UUID", "extra1", "extra2"};
        for (int i = 0; i < columns.length; i++) {
            param.put(columns[i], "text");
        }
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("ReciverMsgStatus", param);
    }

    private static void createDingWorkReply() {
        Map<String, String> param = new HashMap<String, String>();
        String[] columns = {"servicer_dingId", "reply_user_id", "reply_date", "reply_content", "extra1", "extra2"};
        for (int i = 0; i < columns.length; i++) {
            param.put(columns[i], "text");
        }
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("DingReply", param);
    }

    private static void createDingWork() {
        Map<String, String> param = new HashMap<String, String>();
        String[] columns = {"conversationid", "ding_confirm", "ding_content", "ding_sendId", "ding_time", "ding_reciver", "messageId", "service_ding_msgId", "extral", "extra2", "extra3"};
        for (int i = 0; i < columns.length; i++) {
            param.put(columns[i], "text");
        }
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("DingWork", param);
    }

    private static void createReadMsg() {
    }
}
