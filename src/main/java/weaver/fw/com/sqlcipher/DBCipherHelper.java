/*
 * Defines the schema of the SQLCipher-encrypted user database. The helper loads SQLCipher's native
 * libraries on construction, and on first creation it builds the user, department and
 * user-to-department tables through initWeaverTables. Each table is described as a list of DBField
 * column specs that createTable joins into one CREATE TABLE IF NOT EXISTS statement.
 * DBCipherManager also calls initWeaverTables directly on databases it opens itself, so the schema
 * is applied outside onCreate as well.
 */
package weaver.fw.com.sqlcipher;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 数据库操作类
 */

public class DBCipherHelper extends SQLiteOpenHelper {

    /**
     * The helper uses DB_NAME as-is, while DBCipherManager prefixes it with an app code; DB_PWD is
     * the key on both paths.
     */
    public static final String DB_AVATAR_RULE = "avatar_rule";
    public static final String DB_NAME = "weaver_user";
    public static final String DB_PWD = "DB_PASSWORD_PLACEHOLDER";
    /**
     * onUpgrade changes no schema, so raising this version only produces a log line.
     */
    private static final int DB_VERSION = 1;

    public DBCipherHelper(Context context) {
        // Delegates to the four-argument constructor, which already loads the native libraries;
        // SQLCipher needs them loaded before any database is opened.
        this(context, DB_NAME, null, DB_VERSION);
        SQLiteDatabase.loadLibs(context);
    }


    public DBCipherHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
        SQLiteDatabase.loadLibs(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("test99990","DBCipherHelper onCreate");
        initWeaverTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("test99990","DBCipherHelper onUpgrade");
    }

    /*初始化一些表*/
    public void initWeaverTables(SQLiteDatabase db)
    {
        // Every table is created with IF NOT EXISTS, so running this again leaves existing tables
        // and their rows untouched, even when their columns differ from these lists.
        Log.e("test99990","DBCipherHelper initWeaverTables");
        createWeaverUserTable(db);
        createWeaverDeptTable(db);
        createWeaverUserAndDeptTable(db);
    }

    /**
     * Each field is written as "name type key," and the last two characters are trimmed. With no
     * primary key each entry ends in " ,", so the trim removes exactly that: u_id integer and
     * u_name text become "u_id integer ,u_name text". Only SQLException is caught and printed, and
     * in that case the table is not created.
     */
    public void createTable(SQLiteDatabase db, List<DBField> fields, String tableName) {
        try{
            StringBuffer sqlstr  = new StringBuffer();
            StringBuffer feildstr = new StringBuffer();
            for (DBField field : fields) {
                feildstr.append(field.fieldName);
                feildstr.append(" ");
                feildstr.append(field.fieldValue);
                feildstr.append(" ");
                feildstr.append(field.primaryKey);
                feildstr.append(",");
            }
            String vals = feildstr.toString();
            vals = vals.substring(0, vals.length() - 2);
            sqlstr.append("create table if not exists ").append(tableName)
                    .append("(").append(vals).append(")");
            db.execSQL(sqlstr.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建用户表
     */
    private void createWeaverUserTable(SQLiteDatabase db){
        List<DBField> dbFieldList = new ArrayList<DBField>();
        // Every column here is a non-key column with no constraint, so rows may repeat and u_id is
        // not unique.
        dbFieldList.add(new DBField("u_id", "integer", false));
        dbFieldList.add(new DBField("u_name", "text", false));
        dbFieldList.add(new DBField("u_avatar", "text", false));
        dbFieldList.add(new DBField("u_alldeptid", "text", false));
        dbFieldList.add(new DBField("u_deptid", "text", false));
        dbFieldList.add(new DBField("u_telphone", "text", false));
        dbFieldList.add(new DBField("u_subid", "text", false));
        dbFieldList.add(new DBField("u_gender", "text", false));
        dbFieldList.add(new DBField("u_managerid", "text", false));
        dbFieldList.add(new DBField("u_mobile", "text", false));
        dbFieldList.add(new DBField("u_position", "text", false));
        dbFieldList.add(new DBField("u_pyname", "text", false));
        dbFieldList.add(new DBField("u_showorder", "text", false));
        dbFieldList.add(new DBField("u_workcode", "text", false));
        dbFieldList.add(new DBField("u_extra1", "text", false));
        dbFieldList.add(new DBField("u_extra2", "text", false));
        dbFieldList.add(new DBField("u_extra3", "text", false));
        dbFieldList.add(new DBField("u_extra4", "text", false));
        dbFieldList.add(new DBField("u_extra5", "text", false));
        dbFieldList.add(new DBField("u_extra6", "text", false));
        createTable(db, dbFieldList, "WEAVER_USER");
    }

    /**
     * 创建部门表
     */
    private void createWeaverDeptTable(SQLiteDatabase db){
        List<DBField> dbFieldList2 = new ArrayList<DBField>();
        dbFieldList2.add(new DBField("d_deptid", "text", false));
        dbFieldList2.add(new DBField("d_dept_name", "text", false));
        dbFieldList2.add(new DBField("d_showorder", "text", false));
        dbFieldList2.add(new DBField("d_parentid", "text", false));
        dbFieldList2.add(new DBField("d_dept_type", "text", false));
        dbFieldList2.add(new DBField("d_extra1", "text", false));
        dbFieldList2.add(new DBField("d_extra2", "text", false));
        dbFieldList2.add(new DBField("d_extra3", "text", false));
        dbFieldList2.add(new DBField("d_extra4", "text", false));
        dbFieldList2.add(new DBField("d_extra5", "text", false));
        createTable(db, dbFieldList2, "WEAVER_DEPT");
    }

    /**
     * 创建用户对关联部门表
     */
    private void createWeaverUserAndDeptTable(SQLiteDatabase db){
        List<DBField> dbFieldList = new ArrayList<DBField>();
        dbFieldList.add(new DBField("ud_id", "text", false));
        dbFieldList.add(new DBField("ud_deptid", "text", false));
        dbFieldList.add(new DBField("ud_extra1", "text", false));
        dbFieldList.add(new DBField("ud_extra2", "text", false));
        dbFieldList.add(new DBField("ud_extra3", "text", false));
        dbFieldList.add(new DBField("ud_extra4", "text", false));
        dbFieldList.add(new DBField("ud_extra5", "text", false));
        dbFieldList.add(new DBField("ud_extra6", "text", false));
        createTable(db, dbFieldList, "WEAVER_USER_DEPT");
    }

    /**
     * A column spec: fieldValue holds the SQL type, and primaryKey stays an empty string unless
     * the constructor flag asks for "primary key".
     */
    class DBField {

        String fieldName;
        String fieldValue;
        String primaryKey = "";

        public DBField(String fieldName, String fieldValue, boolean isPrimaryKey) {
            this.fieldName = fieldName;
            this.fieldValue = fieldValue;
            if (isPrimaryKey) {
                primaryKey = "primary key";
            }
        }
    }

}
