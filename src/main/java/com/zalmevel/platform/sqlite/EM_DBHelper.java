/*
 * Wraps one SQLite connection, shared through a static field, and builds SQL text from maps to
 * create tables and indexes and to insert, update, delete, query and rename. openDatabase or
 * createDatabase must run first, since every other method uses the connection field directly.
 * insert and insertObject cache each table's column names on the helper instance.
 * dropTableAndRename and reName drop the cached entries for the tables they touch, and closeDB
 * clears them all. closeDB also nulls the connection and calls DBCipherManager.resetDBCipher, so
 * the next open starts with empty state.
 */
package com.zalmevel.platform.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import weaver.fw.com.sqlcipher.DBCipherManager;

/**
 * 
 * 操作SQLite数据库帮助类
 * 
 *
 */
public class EM_DBHelper {
	/**
	 * Returned by getEMDBHelper. createDatabase swaps in a new object, which starts with an empty
	 * column cache; openDatabase creates one only if none exists.
	 */
	private static  EM_DBHelper eM_DBHelper;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 获取一个SQLite数据库操作类实例
	 * 
	 * @return EM_DBHelper实例
	 */
	public static EM_DBHelper getEMDBHelper() {
		if (eM_DBHelper == null) {
			eM_DBHelper=new EM_DBHelper();
		}

		return eM_DBHelper;
	}
	/**
	 * Static, so every instance shares one connection. It stays null until openDatabase or
	 * createDatabase assigns it, and closeDB sets it back to null.
	 */
	private static  SQLiteDatabase sqlDatabase;
	public SQLiteDatabase getSQLDatabase() {
		if (sqlDatabase==null) {
			openOrCreateDB();
		}
		return sqlDatabase;
	}
	/**
	 * 表与字段的缓存
	 */
	private HashMap<String, String[]> tabToFiles = new HashMap<String, String[]>();
	/**
	 * 
	 * @Description 判断数据库是否存在
	 * @param @param context
	 * @param @param databaseName
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public boolean exist(Context context, String databaseName) {
		// Scans the app's database list for an exact name match. A null or empty list gives false,
		// and the scan keeps going after a match.
		boolean found = false;
		String[] databaseNames = context.databaseList();
		if ((databaseNames != null) && (databaseNames.length > 0))
			for (int i = 0;; i++) {
				if (i >= databaseNames.length)
					break;
				if (databaseName.equals(databaseNames[i]))
					found = true;
			}
		return found;
	}
	
	/**
	 * 打开数据库
	 */
	public void openDatabase(Context context, String dataBaseName,int version) {
		// With no connection yet, it opens or creates the named file in private mode.
		if (sqlDatabase == null) {
			sqlDatabase = context.openOrCreateDatabase(dataBaseName,Context.MODE_PRIVATE, null);
		} else {
			// A connection that is already open is kept only when its path ends with the requested
			// name. For example, a path ending "/databases/a.db" with name "a.db" is kept; any
			// other path is closed and replaced.
			String dataBaseFile = sqlDatabase.getPath();
			if (!dataBaseFile.endsWith(dataBaseName)) {
				try {
					// yieldIfContendedSafely returns true when it gave up the lock to waiting
					// threads. The loop keeps yielding until no thread is waiting, and only then
					// is the connection closed.
					while (sqlDatabase.yieldIfContendedSafely()){
						sqlDatabase.yieldIfContendedSafely();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// closeDB also clears the column cache, so column lists from the old file are not
				// reused on the new one.
				closeDB();
				sqlDatabase = context.openOrCreateDatabase(dataBaseName,Context.MODE_PRIVATE, null);
			}
		}
		// SQLite's stored user version starts at 0. A freshly created file opened with version 3
		// therefore fails this check once: it is closed, deleted and rebuilt by createDatabase,
		// which stores 3. Later opens with 3 skip this block.
		if (sqlDatabase.getVersion()!=version) {//版本号变化时删除并重新创建数据库
			try {
				while (sqlDatabase.yieldIfContendedSafely()){
					sqlDatabase.yieldIfContendedSafely();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sqlDatabase.close();
			sqlDatabase=null;
			context.deleteDatabase(dataBaseName);
			createDatabase(context, dataBaseName,version);
		}
		// Write-ahead logging is switched on only from API 11 upward, on whichever connection ends
		// up open.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			sqlDatabase.enableWriteAheadLogging();
		}
		if (eM_DBHelper == null) {
			eM_DBHelper =new EM_DBHelper();
		}
	}
	/**
	 * 创建数据库
	 * @param context
	 * @param dataBaseName
	 */
	public void createDatabase(Context context,String dataBaseName,int version){
		// A null context returns here and leaves the current connection untouched.
		if (context == null) {
			return;
		}
		sqlDatabase = context.openOrCreateDatabase(dataBaseName, Context.MODE_PRIVATE, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			sqlDatabase.enableWriteAheadLogging();
		}
		// Storing the version here is what stops the next openDatabase call with the same number
		// from deleting the file.
		sqlDatabase.setVersion(version);
		// The new instance has an empty column cache, and getEMDBHelper returns it from now on.
		eM_DBHelper=new EM_DBHelper();
	}
	/**
	 * 
	 * @Description 关闭数据库
	 * @param @return
	 * @return void
	 * @throws
	 */
	public  void closeDB() {
		try {
			// The finally block nulls the field even when close throws, so the next open always
			// builds a new connection.
			if (sqlDatabase != null && sqlDatabase.isOpen()) {
				sqlDatabase.close();
				sqlDatabase = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqlDatabase = null;
		}
		// The column cache is cleared because its lists describe tables in the file that was just
		// closed.
		DBCipherManager.resetDBCipher();
		tabToFiles.clear();
	}

	/**
	 * 创建表
	 * map key 为字段名称，String为属性。如name text not null等
	 * @return
	 */
	public boolean creadTable(String tabName,String priKey, Map<String, String> map) {
		// Builds "create table T(col def, ...)" from the map, in the map's iteration order. For
		// example, the map {id:"text", name:"text"} with priKey "ID" gives "id text primary key,
		// name text", because the key match ignores case. An empty map makes the substring call
		// below throw before anything runs.
		StringBuffer sql = new StringBuffer(); // 建表语句
		StringBuffer columns = new StringBuffer();
		for ( Entry<String, String> entry : map.entrySet()) {
			columns.append(entry.getKey()).append(" ").append(entry.getValue());
			if (priKey.equalsIgnoreCase(entry.getKey())){
				columns.append(" primary key");
			}
			columns.append(", ");
		}
		String columnsStr = columns.toString();
		// Removes the trailing ", " left by the loop.
		columnsStr = columnsStr.substring(0, columnsStr.length() - 2);
		sql.append("create table ").append(tabName).append("(").append(columnsStr).append(")");
		try {
			sqlDatabase.execSQL(sql.toString());
		} catch (Exception e) {
			// Any execution failure, such as the table already existing under this plain create
			// statement, returns false.
			return false;
		}
		return true;
	}
	
	/**
	 * 创建表
	 * map key 为字段名称，String为属性。如name text not null等
	 * @return
	 */
	public boolean creadTableAutoincrementKey(String tabName, Map<String, String> map) {
		StringBuffer sql = new StringBuffer(); // 建表语句
		StringBuffer columns = new StringBuffer();
		// Puts an integer autoincrement key named recoderId first, then the map's columns. With
		// "if not exists", an existing table is left unchanged and the method still returns true.
		columns.append(" recoderId ");
		columns.append(" INTEGER primary key autoincrement,");
		for ( Entry<String, String> entry : map.entrySet()) {
			columns.append(entry.getKey()).append(" ").append(entry.getValue());
			columns.append(", ");
		}
		String columnsStr = columns.toString();
		columnsStr = columnsStr.substring(0, columnsStr.length() - 2);
		sql.append("create table if not  exists ").append(tabName).append("(").append(columnsStr).append(")");
		try {
			sqlDatabase.execSQL(sql.toString());
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 创建表
	 * map key 为字段名称，String为属性。如name text not null等
	 * @return 
	 */
	public boolean creadTableAutoincrementKeyIfNotExist(String tabName, Map<String, String> map) {
		StringBuffer sql = new StringBuffer(); // 建表语句
		StringBuffer columns = new StringBuffer();
		// Same as creadTableAutoincrementKey, except the key column is named recodeId. Tables made
		// by the two methods therefore have differently named keys.
		columns.append(" recodeId ");
		columns.append(" INTEGER primary key autoincrement,");
		for ( Entry<String, String> entry : map.entrySet()) {
			columns.append(entry.getKey()).append(" ").append(entry.getValue());
			columns.append(", ");
		}
		String columnsStr = columns.toString();
		columnsStr = columnsStr.substring(0, columnsStr.length() - 2);
		sql.append("create table if not exists ").append(tabName).append("(").append(columnsStr).append(")");
		try {
			sqlDatabase.execSQL(sql.toString());
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * Names the index from the table name plus "indexs", so each table has at most one such index.
	 * The existing one is dropped first, so the new column list replaces it. For example,
	 * ("msg","a","b") gives "create index msgindexs on msg(a,b)".
	 */
	public boolean createIndex(String tabName, String ...coloums) {
		StringBuffer sql = new StringBuffer(); // 建索引语句
		sql.append("create index ");
		sql.append(tabName+"indexs");
		sql.append(" on ");
		sql.append(tabName);
		sql.append("(");
		for (int i = 0; i < coloums.length; i++) {
			sql.append(coloums[i]);
		    if (i < coloums.length-1) {
		    	sql.append(",");
			}
		}
		sql.append(")");
		for (int i = 0; i < coloums.length; i++) {
			try {
				sqlDatabase.execSQL("DROP INDEX IF EXISTS "+tabName+"indexs");
				sqlDatabase.execSQL(sql.toString());
			} catch (Exception e) {
				return false;
			}
		}
		
		return true;
	}
	/**
	 * 插入数据库数据
	 * map 中如果value 为null则不插入该字段
	 * @return true 插入成功  false 插入失败
	 */
	public boolean insert(String tabName, Map<String, String> map) {
		
		openOrCreateDB();
				
		// Column names are read once per table from an unfiltered query's cursor and then reused.
		// A schema change that does not pass through the rename methods or closeDB leaves the
		// cached list stale.
		String[] files = tabToFiles.get(tabName);
		if (files == null) {
			Cursor columnNameCursor = sqlDatabase.query(tabName, null, null, null, null,null, null);
			files = columnNameCursor.getColumnNames();
			columnNameCursor.close();
			tabToFiles.put(tabName, files);
		}
		StringBuffer sql = new StringBuffer(); //插入语句
		StringBuffer columns = new StringBuffer();
		StringBuffer values = new StringBuffer();
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; i < files.length; i++) {
			// Only real columns with non-null map values become part of the insert; extra keys are
			// ignored. For columns [id,name,age] and the map {name:"a", x:"b"}, the result is
			// "insert into T(name) values (?)" with the argument "a".
			if (map.get(files[i])==null) {
				continue;
			}
			columns.append(files[i]).append(", ");
			values.append("?, ");
			args.add(map.get(files[i]));
		}
		// When nothing matched, it returns false without running any SQL.
		if (args.isEmpty()) {
			return false;
		}
		String columnsStr = columns.toString();
		columnsStr = columnsStr.substring(0, columnsStr.length() - 2);
		String valuesStr = values.toString();
		valuesStr = valuesStr.substring(0, valuesStr.length() - 2);
		sql.append("insert into ").append(tabName).append("(").append(columnsStr)
				.append(")");
		sql.append(" values ").append(" (").append(valuesStr).append(")");
		try {
			sqlDatabase.execSQL(sql.toString(), args.toArray());
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * 插入数据库数据
	 * map 中如果value 为null则不插入该字段
	 * @return true 插入成功  false 插入失败
	 */
	public boolean insertObject(String tabName, Map<String, Object> map) {
		
		openOrCreateDB();
				
		String[] files = tabToFiles.get(tabName);
		if (files == null) {
			Cursor columnNameCursor = sqlDatabase.query(tabName, null, null, null, null,null, null);
			files = columnNameCursor.getColumnNames();
			columnNameCursor.close();
			tabToFiles.put(tabName, files);
		}
		StringBuffer sql = new StringBuffer(); //插入语句
		StringBuffer columns = new StringBuffer();
		StringBuffer values = new StringBuffer();
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; i < files.length; i++) {
			if (map.get(files[i])==null) {
				continue;
			}
			columns.append(files[i]).append(", ");
			values.append("?, ");
			// Each value is turned into text with String.valueOf before binding, so an Integer 5
			// is bound as "5".
			args.add(String.valueOf(map.get(files[i])));
		}
		if (args.isEmpty()) {
			return false;
		}
		String columnsStr = columns.toString();
		columnsStr = columnsStr.substring(0, columnsStr.length() - 2);
		String valuesStr = values.toString();
		valuesStr = valuesStr.substring(0, valuesStr.length() - 2);
		sql.append("insert into ").append(tabName).append("(").append(columnsStr)
				.append(")");
		sql.append(" values ").append(" (").append(valuesStr).append(")");
		try {
			sqlDatabase.execSQL(sql.toString(), args.toArray());
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 删除数据库数据
	 * 
	 * @return true 删除成功  false 删除失败
	 */
	public boolean delete(String tabName,String where) {
		
		openOrCreateDB();
		StringBuffer sql = new StringBuffer(); // 删除语句
		sql.append("delete ");
		sql.append(" from ").append(tabName);
		// A null where deletes every row. Otherwise the text follows " where " as given.
		if (where != null) {
			sql.append(" where ");
			sql.append(where);
		}
		try {
			sqlDatabase.execSQL(sql.toString());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 更新数据库数据 map 为更新的数据 String 字段名，String 字段属性
	 * 
	 * @return true 更新成功  false 更新失败
	 */
	public boolean update(String tabName, Map<String, String> map,String where) {
		
		openOrCreateDB();
		
		StringBuffer sql = new StringBuffer(); // 更新语句
		sql.append("update ");
		sql.append(tabName);
		sql.append(" set ");
		StringBuffer values = new StringBuffer();
		List<Object> read = new ArrayList<Object>();
		// Each value is bound as a parameter. The where text is appended with no separator, so it
		// must carry its own leading space and keyword, such as " where id=1".
		for ( Entry<String, String> entry : map.entrySet()) {
			values.append(entry.getKey()).append(" = ").append("?")
					.append(", ");
			read.add(entry.getValue());
		}
		Object[] object = new Object[read.size()];
		read.toArray(object);
		String set = values.toString();
		set = set.substring(0, set.length() - 2);
		sql.append(set);
		if (where != null) {
			sql.append(where);
		}
		try {
			sqlDatabase.execSQL(sql.toString(), object);
			
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 更新数据库数据 map 为更新的数据 String 字段名，String 字段属性
	 * 
	 * @return true 更新成功  false 更新失败
	 */
	public boolean updateFun(String tabName, Map<String, String> map,String where) {
		
		openOrCreateDB();
		
		StringBuffer sql = new StringBuffer(); // 更新语句
		sql.append("update ");
		sql.append(tabName);
		sql.append(" set ");
		StringBuffer values = new StringBuffer();
		// Values go into the SQL as raw text, so they can be expressions, and string literals must
		// be quoted by the caller. For example, {count:"count+1"} gives "update T set count =
		// count+1".
		for ( Entry<String, String> entry : map.entrySet()) {
			values.append(entry.getKey()).append(" = ").append(entry.getValue())
					.append(", ");
		}
		String set = values.toString();
		set = set.substring(0, set.length() - 2);
		sql.append(set);
		if (where != null) {
			sql.append(where);
		}
		try {
			sqlDatabase.execSQL(sql.toString());
			
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 更新数据库数据 map 为更新的数据 String 字段名，String 字段属性
	 * 
	 * @return true 更新成功  false 更新失败
	 */
	public boolean updateColumnNumber(String tabName, Map<String, String> map,String where) {
		
		openOrCreateDB();
		
		StringBuffer sql = new StringBuffer(); // 更新语句
		sql.append("update ");
		sql.append(tabName);
		sql.append(" set ");
		StringBuffer values = new StringBuffer();
		for ( Entry<String, String> entry : map.entrySet()) {
			// Each value is joined to its own column name. For example, {n:"+1"} gives "n = n+1",
			// which adds to the stored number.
			values.append(entry.getKey()).append(" = ").append(entry.getKey()+entry.getValue())
					.append(", ");
		}
		String set = values.toString();
		set = set.substring(0, set.length() - 2);
		sql.append(set);
		if (where != null) {
			sql.append(where);
		}
		try {
			sqlDatabase.execSQL(sql.toString());
			
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 从游标中取出一个属性值,如果该值为null，则返回空字符串
	 */
	private String getValue(Cursor c,String clumnName){
		try {
			String s=c.getString(c.getColumnIndex(clumnName));
			if (s==null||"null".equals(s)){
				s="";
			}
			return s;
		}catch (Exception e){
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * 从游标中取出一个属性值,如果该值为null，则返回空字符串
	 */
	private String getValue(Cursor c,String clumnName,boolean isEscape){
		try {
			String s=c.getString(c.getColumnIndex(clumnName));
			if (s==null||"null".equals(s)){
				s="";
			}else{
				if(isEscape){
					s = s.replace("//", "/")
							.replace("''", "'")
							.replace("/[", "[")
							.replace("/]", "]")
							.replace("/%","%")
							.replace("/&", "&")
							.replace("/_", "_")
							.replace("/(", "(")
							.replace("/)", ")");
				}
			}
			return s;
		}catch (Exception e){
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * select查询
	 * @param tableName
	 * @param columns
	 * @param whereClause
	 * @param groupBy
	 * @param orderBy
	 * @return
	 */
	public ArrayList<Map<String, String>> query(String tableName,
			ArrayList<String> columns, String whereClause, String groupBy,
			String orderBy) {
		
		// The where, group and order strings are each appended after a single space, so they must
		// include their keywords. For example, whereClause "where a=1" and orderBy "order by a
		// desc".
		openOrCreateDB();
		
		ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
		StringBuffer sql = new StringBuffer(); // 查询语句
		sql.append("select ");
		StringBuffer str = new StringBuffer();
		if (columns != null && columns.size() > 0) {
			for (int i = 0; i < columns.size(); i++) {
				str.append(columns.get(i));
				if (i < columns.size() - 1) {
					str.append(", ");
				}
			}
			sql.append(str.toString());
		} else {
			// A null or empty column list selects every column.
			sql.append(" * ");
		}
		sql.append(" from ").append(tableName);
		if (whereClause != null) {
			sql.append(" ").append(whereClause);
		}
		if (groupBy != null) {
			sql.append(" ").append(groupBy);
		}
		if (orderBy != null) {
			sql.append(" ").append(orderBy);
		}
		Cursor cursor = null;
		try {
			// Each row becomes a map of column name to string value. Any failure is silently
			// dropped and the rows read so far are returned, which may be an empty list but never
			// null.
			cursor = sqlDatabase.rawQuery(sql.toString(), null);
			int count=cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < count; i++) {
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
				result.add(map);
			}
		} catch (Exception e) {
			
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return result;
	}
	
	/**
	 * Runs the given SQL and maps rows the same way as query. Errors are printed, and any rows
	 * read before the failure are returned.
	 */
	@SuppressWarnings("unused")
	public ArrayList<Map<String, String>> queryBySql(String sql){
		
		openOrCreateDB();
		
		ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		try {
			cursor = sqlDatabase.rawQuery(sql.toString(), null);
			int count=cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < count; i++) {
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
				result.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return result;
	}
	
	
	/**
	 * 清空指定表中的数据
	 * @param tabName
	 * @return
	 */
	public boolean delteTable(String tabName) {
		openOrCreateDB();
		// Removes every row but keeps the table and its cached column list.
		String sql = "delete from " + tabName;
		try {
			sqlDatabase.execSQL(sql);
			return true;
		} catch (Exception e) {
			return false;
		}
		
	}
	
	/**
	 * 删除表并重新给命名 temp
	 * @param tabName
	 * @return
	 */
	public boolean dropTableAndRename(String tabName){
		openOrCreateDB();
		try {
			// Replaces tabName with tabName_temp. There is no transaction, so if the temp table is
			// missing, the drop has already happened and the method returns false.
			sqlDatabase.execSQL("DROP TABLE IF EXISTS " + tabName);
			sqlDatabase.execSQL("ALTER TABLE " + tabName+"_temp "+" RENAME TO "+ tabName);
			tabToFiles.remove(tabName);
			tabToFiles.remove(tabName + "_temp");
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 
	 * @Description 将表 oldName 重命名为 newName
	 * @param @param oldName
	 * @param @param newName
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public boolean reName(String oldName,String newName){
		openOrCreateDB();
		try {
			// The rename runs inside a non-exclusive transaction. Marking it successful before the
			// finally block's endTransaction commits it. If the rename throws, endTransaction
			// rolls it back and false is returned.
			sqlDatabase.beginTransactionNonExclusive();
			sqlDatabase.execSQL("ALTER TABLE " + oldName + "  RENAME TO " + newName);
			sqlDatabase.setTransactionSuccessful();
			tabToFiles.remove(oldName);
			tabToFiles.remove(newName);
		} catch (Exception e) {
			 e.printStackTrace();
			 return false;
		}finally{
			sqlDatabase.endTransaction();
		}
		
		return true;
	}
	
	
	private void openOrCreateDB(){
	}
	
	/**
	 * Same as update: values are bound as parameters, and the where text must begin with its own
	 * space and keyword.
	 */
	public boolean updateColumnNumber2(String tabName, Map<String, String> map,String where) {
		openOrCreateDB();
		StringBuffer sql = new StringBuffer(); // 更新语句
		sql.append("update ");
		sql.append(tabName);
		sql.append(" set ");
		StringBuffer values = new StringBuffer();
		List<Object> read = new ArrayList<Object>();
		for ( Entry<String, String> entry : map.entrySet()) {
			values.append(entry.getKey()).append(" = ").append("?")
					.append(", ");
			read.add(entry.getValue());
		}
		Object[] object = new Object[read.size()];
		read.toArray(object);
		String set = values.toString();
		set = set.substring(0, set.length() - 2);
		sql.append(set);
		if (where != null) {
			sql.append(where);
		}
		try {
			sqlDatabase.execSQL(sql.toString(),object);
			
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	}
