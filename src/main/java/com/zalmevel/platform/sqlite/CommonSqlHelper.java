/*
 * Keeps account history in the private SQLite database "commonwf", in table AcountHistory with an
 * autoincrement recoderId and one text column per TEXT_FILEDS name. insertAccountHistory replaces
 * any row with the same homeUrl and account by one holding the encrypted password and extra2 set
 * to '1', then closes the database. encryOldPassword goes over rows not yet marked with '1' and
 * encrypts their ojgated value in place. Statements are built as strings, and insert, delete and
 * creadTableAutoincrementKey use the shared handle directly, so it must already be open before
 * they are called.
 */
package com.zalmevel.platform.sqlite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.zalmevel.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.weaverlibrary.R;

/**
 * Helper over the private "commonwf" database. The handle is static and shared: execSql and
 * queryBySql open it when it is not already open, and closeDB sets it to null.
 */
public class CommonSqlHelper {
    /**
     * Column names used both to create the table and as the only map keys insert copies; since the
     * table is created with "if not exists", a name added here only appears in newly created
     * databases.
     */
    private String[] TEXT_FILEDS = {"dpue", "kogh", "ojgated", "time","extra1","extra2"};
    private static SQLiteDatabase sqlDatabase;
    private static CommonSqlHelper helper;


    public static CommonSqlHelper getHelper() {
        if (helper == null) {
            helper = new CommonSqlHelper();

        }
        return helper;
    }




    /**
     * 创建一个数据库
     */
    @SuppressLint("NewApi")
    public void openOrCreateDB(Context context) {
        // A null context leaves the handle as it was, so later calls that use it directly may find
        // it null.
        if (context == null) {
            return;
        }
        // Runs on every execSql and queryBySql call and reuses the static handle while it is
        // open. The table is created with "if not exists", so existing rows survive reopening.
        if (sqlDatabase != null && sqlDatabase.isOpen()) {
            return;
        }
        sqlDatabase = context.openOrCreateDatabase("commonwf", Context.MODE_PRIVATE,
                null);
        // Write-ahead logging is turned on for API 11 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sqlDatabase.enableWriteAheadLogging();
        }
        // The version is set to 1 on every open; no upgrade step reads it here.
        sqlDatabase.setVersion(1);
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < TEXT_FILEDS.length; i++) {
            map.put(TEXT_FILEDS[i], "text");
        }

        creadTableAutoincrementKey("AcountHistory", map);
    }

    public boolean encryOldPassword(Context context) {
        try {
            //历史帐号记录
            ArrayList<Map<String, String>> acountHistory = CommonSqlHelper.getHelper().queryBySql(context, "select * from AcountHistory where extra2 is not '1' and  ojgated is not null");
            if (acountHistory == null || acountHistory.isEmpty()) {
                // Nothing to migrate counts as success.
                return true;
            }
            for (Map<String, String> acount : acountHistory) {
                String recoderId = acount.get("recoderId");
                String ojgated = acount.get("ojgated");
                // Rows missing either the id or the stored value are skipped and stay unmarked.
                if (!StringUtil.isNotEmpty(recoderId) || !StringUtil.isNotEmpty(ojgated)) {
                    continue;
                }
                // extra2 is set to '1' in the same update, so a later run does not encrypt the
                // value a second time.
                String update = "update AcountHistory set  ojgated = '" + ConcealManager.getInstance(context).encrypt(ojgated, context.getResources().getString(R.string.strkey)) + "', extra2='1'  where recoderId ='" + recoderId + "' ";
                // A failed row is logged and the loop goes on with the remaining rows.
                try {
                    CommonSqlHelper.getHelper().execSql(context,update);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // False is returned only when the query step itself throws.
            return false;
        }

    }

    public void insertAccountHistory(Activity context,String homeUrl,String account,String password){
        try {
        if (StringUtil.isEmpty(homeUrl) || StringUtil.isEmpty(account)) {
            return;
        }
        // insert and delete below use the handle directly, so it is opened here when null.
        if (sqlDatabase == null) {
            openOrCreateDB(context);
        }
        // 转义单引号，避免拼接的sql出错
        String safeHomeUrl = homeUrl.replace("'", "''");
        String safeAccount = account.replace("'", "''");
        // Deleting first leaves at most one row per homeUrl and account pair, holding the newest
        // time.
        delete("AcountHistory", "dpue='" + safeHomeUrl + "' and kogh='" + safeAccount + "' ");
        Map<String, String> map = new HashMap<String, String>();
        map.put("dpue", safeHomeUrl);
        map.put("kogh", safeAccount);
        map.put("ojgated", ConcealManager.getInstance(context).encrypt(password, context.getResources().getString(R.string.strkey)));
        // Marks the row as already encrypted so that encryOldPassword skips it.
        map.put("extra2", "1");
        map.put("time", "" + System.currentTimeMillis());
        insert(context, "AcountHistory", map);
    } catch (
    Exception e) {
        e.printStackTrace();
    } finally {
        // Runs after the early return too, so the handle is null when this method ends.
        closeDB();
    }
    }

    /**
     * 插入,将对象存放到数据库中
     */
    public boolean insert(Activity context,String tableName, Map<String, String> map) {
        StringBuffer sql = new StringBuffer();
        StringBuffer columnList = new StringBuffer();
        StringBuffer valueList = new StringBuffer();

        // Only TEXT_FILEDS keys with non-null values are written, in array order; for {time: "5",
        // dpue: "a"} the statement is insert into AcountHistory(dpue, time) values ('a', '5').
        for (int i = 0; i < TEXT_FILEDS.length; i++) {
            if (map.get(TEXT_FILEDS[i]) != null) {
                columnList.append(TEXT_FILEDS[i]);
                columnList.append(", ");
                valueList.append("'");
                valueList.append(map.get(TEXT_FILEDS[i]));
                valueList.append("', ");
            }
        }
        // 保存Map信息到数据库
        String keyStr = columnList.toString();
        // Removes the trailing ", "; at least one column must match, because with an empty list
        // the substring call throws outside the try and the exception reaches the caller.
        keyStr = keyStr.substring(0, keyStr.length() - 2);
        String valStr = valueList.toString();
        valStr = valStr.substring(0, valStr.length() - 2);

        sql.append("insert into ").append(tableName).append("(").append(keyStr)
                .append(")").append(" values ").append(" (").append(valStr).append(")");

        try {
            // SQL errors give false instead of an exception.
            sqlDatabase.execSQL(sql.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除
     *
     * @param tableName
     * @param selection
     */
    public boolean delete(String tableName, String selection) {
        StringBuffer sql = new StringBuffer();
        sql.append("delete ");
        sql.append(" from ");
        sql.append(tableName);
        // A null selection gives a statement with no where clause, which deletes every row.
        if (selection != null) {
            sql.append(" where ");
            sql.append(selection);
        }
        try {
            sqlDatabase.execSQL(sql.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 执行sql语句
     *
     * @param sql
     */
    public void execSql(Context c,String sql) {
        // Opens the handle when needed and logs SQL errors without rethrowing, so callers cannot
        // tell whether the statement ran.
        openOrCreateDB(c);
        try {
            sqlDatabase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据sql查询数据
     *
     * @param sql
     * @return
     */
    public ArrayList<Map<String, String>> queryBySql(Context c,String sql) {
        openOrCreateDB(c);

        ArrayList<Map<String, String>> maps = new ArrayList<Map<String, String>>();
        Cursor cursor = null;
        Map<String, String> hashMap;
        try {


            // Every column is read with getString and keyed by its column name; on an error the
            // rows read so far are returned, and the list is never null.
            cursor = sqlDatabase.rawQuery(sql.toString(), null);
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                hashMap = new HashMap<String, String>();
                for (int i = 0; i < columnCount; i++) {
                    String columnName = cursor.getColumnName(i);
                    String columnValue = cursor.getString(i);
                    hashMap.put(columnName, columnValue);
                }
                maps.add(hashMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return maps;
    }

    public void closeDB() {
        try {
            if (sqlDatabase != null && sqlDatabase.isOpen()) {
                sqlDatabase.close();
                // Setting the field to null lets the next openOrCreateDB open a fresh handle.
                sqlDatabase = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建一张表
     *
     * @param map
     * @return
     */
    public boolean creadTableAutoincrementKey(String tableName,
                                              Map<String, String> map) {
        StringBuffer sql = new StringBuffer();
        StringBuffer mKeyFileds = new StringBuffer();
        // 添加主键
        mKeyFileds.append(" ");
        mKeyFileds.append("recoderId");
        mKeyFileds.append(" ");
        // recoderId comes first, then the map entries in HashMap iteration order; for {dpue: text}
        // the definition is "recoderId INTEGER primary key autoincrement,dpue text".
        mKeyFileds.append("INTEGER primary key autoincrement,");
        Set<Entry<String, String>> set = map.entrySet();
        for (Entry<String, String> entry : set) {
            mKeyFileds.append(entry.getKey());
            mKeyFileds.append(" ");
            mKeyFileds.append(entry.getValue());
            mKeyFileds.append(", ");
        }

        String keyStr = mKeyFileds.toString();
        // Removes the trailing ", " left by the loop.
        keyStr = keyStr.substring(0, keyStr.length() - 2);

        sql.append("create table if not  exists ").append(tableName)
                .append("(").append(keyStr).append(")");
        try {
            sqlDatabase.execSQL(sql.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
