/*
 * Holds one shared encrypted database connection behind a lazily created singleton and runs SQL on
 * it. openOrCreateCipherDB opens a database file for one app code and applies the schema. The exec
 * and delete methods fall back to the helper's default database when no connection is open yet,
 * and resetDBCipher closes the connection and drops the singleton. Query results come back as
 * lists of maps from column name to string value.
 */
package weaver.fw.com.sqlcipher;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * 加密数据库DAO操作实现类
 */

public class DBCipherManager {

    private static final String TAG = "DBCipherManager";
    private DBCipherHelper mDBCipherHelper;
    private static DBCipherManager mInstance;
    /**
     * The field is static, so the connection belongs to the class rather than the instance;
     * resetDBCipher closes it.
     */
    private static SQLiteDatabase sqLiteDatabase;

    public DBCipherHelper getmDBCipherHelper() {
        return mDBCipherHelper;
    }

    public SQLiteDatabase getSqLiteDatabase() {
        return sqLiteDatabase;
    }

    /**
     * Only the first caller's context builds the helper; contexts passed in later calls are
     * ignored.
     */
    public static DBCipherManager getInstance(Context context){
        if (mInstance == null){
            synchronized (DBCipherManager.class){
                if (mInstance == null){
                    mInstance = new DBCipherManager(context);
                }
            }
        }
        return mInstance;
    }

    private DBCipherManager(Context context){
        mDBCipherHelper = new DBCipherHelper(context);
    }

    /**
     * openOrCreateDatabase
     * 将appCode拼接到db文件名前面
     */
    public void openOrCreateCipherDB(Context context, String appCode) {

        // For app code "a1" the file is the app's database path for "a1weaver_user".
        File path = context.getDatabasePath(appCode + DBCipherHelper.DB_NAME);

        if (sqLiteDatabase != null){
            sqLiteDatabase.close();
            sqLiteDatabase = null;
        }

        sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(path, DBCipherHelper.DB_PWD, null);

        // The schema is applied here because opening the file directly skips the helper's
        // onCreate.
        mDBCipherHelper.initWeaverTables(sqLiteDatabase);
    }

    public void execlSQL(String sql) {
        if (sqLiteDatabase == null){
            // Without a prior openOrCreateCipherDB, this opens the helper's database named
            // DB_NAME, with no app code prefix.
            sqLiteDatabase = mDBCipherHelper.getWritableDatabase(DBCipherHelper.DB_PWD);
        }
        if (!sqLiteDatabase.isOpen()) {
            return;
        }
        try {
            // A failed statement is logged, and the transaction ends without being marked
            // successful, so its changes are rolled back.
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.execSQL(sql);
            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, "exculSQL"+e.getMessage());
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    public List<Map<String, String>> execlSQL(String sql, String[] args) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (sqLiteDatabase == null){
            sqLiteDatabase = mDBCipherHelper.getWritableDatabase(DBCipherHelper.DB_PWD);
        }
        if (!sqLiteDatabase.isOpen()) {
            return list;
        }
        net.sqlcipher.Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql.toString(), args);
            int colCount = cursor.getColumnCount();
            // Every value is read as a string, and a repeated column name keeps only the last
            // column's value in that row's map. On any error, the rows read so far are returned,
            // possibly none.
            while (cursor.moveToNext()) {
                Map<String, String> m = new HashMap<String, String>();
                for (int i = 0; i < colCount; i++) {
                    m.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(m);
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

    public ArrayList<Map<String, String>> queryBySql(String sql){
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Cursor cursor = null;
        try {
            // There is no fallback open here: with no connection the call throws, and the catch
            // returns an empty list.
            cursor = sqLiteDatabase.rawQuery(sql.toString(), null);
            int colCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Map<String, String> m = new HashMap<String, String>();
                for (int i = 0; i < colCount; i++) {
                    m.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(m);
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

    /**
     * 删除表数据库中所有的纪录
     *
     * @param tableName
     * @return true删除成功，false删除失败
     */
    public boolean deleteTable(String tableName) {
        if (sqLiteDatabase == null){
            sqLiteDatabase = mDBCipherHelper.getWritableDatabase(DBCipherHelper.DB_PWD);
        }
        // The table name is concatenated into the SQL. A true result means the statement ran, not
        // that any rows existed.
        String sql = "delete from " + tableName;
        try {
            sqLiteDatabase.execSQL(sql);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 重置实例并关闭数据库
     */
    public static void resetDBCipher(){
        // The next getInstance builds a new helper, and a later exec call reopens through that
        // helper's default database.
        if (mInstance != null){
            mInstance = null;
        }
        if (sqLiteDatabase != null){
            sqLiteDatabase.close();
            sqLiteDatabase = null;
        }
    }

}
