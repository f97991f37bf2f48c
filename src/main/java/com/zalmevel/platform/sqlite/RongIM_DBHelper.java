/*
 * Keeps one lazily opened SQLite handle to a per-user storage file under the RongContext files
 * directory. The file path is built from appkey, the server address after
 * ActivityUtil.getEnglishOrNomberForString with http/https removed, and the current_msg_userId
 * preference. A static dbHelper is shared through getRongIM_DBHelper: the constructor opens the
 * handle, getSQLDatabase reopens it when closed, and resetMessageDB closes it and drops the
 * instance so the next call rebuilds the path. The create methods issue fixed DDL for the RCT_
 * tables, while insert, update, delete and query build SQL from a table name and a map and bind
 * values as ? parameters, reporting exceptions as false or an empty list.
 */
package com.zalmevel.platform.sqlite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weaver.fw.com.WeaverApplication;

public class RongIM_DBHelper {
	/**
	 * Null until getSQLDatabase opens a file. The create methods use this field directly without
	 * reopening it, so on a null handle execSQL throws and they return false.
	 */
	private		SQLiteDatabase database																	= null;

	/**
	 * Shared instance, cleared by resetMessageDB and by getSQLDatabase when no user id is stored,
	 * so the next getRongIM_DBHelper call constructs a fresh one.
	 */
	private static RongIM_DBHelper dbHelper																= null;		
	/**
	 * First path segment under the files directory. Because it is public and static, a change here
	 * affects every path built afterwards.
	 */
	public static String appkey																			= "YOUR_RONG_APP_KEY";	

	/**
	 * Opens or creates name in the context's database directory, enables WAL, stamps viersion and
	 * closes the file. The closed handle stays in this instance, while dbHelper is replaced by a
	 * new instance that opens its own handle through getSQLDatabase.
	 */
	@SuppressLint("NewApi")
	public void createDatabase(Context context , String name,int viersion){
		if(context == null){
			return;
		}
		database =  context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
		// Write-ahead logging exists only from Honeycomb (API 11), hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			database.enableWriteAheadLogging();
		}  

		database.setVersion(viersion);
		database.close();
		dbHelper = new RongIM_DBHelper();
	}

	/**
	 * Lazily creates the shared instance. Construction immediately opens the per-user file through
	 * getSQLDatabase.
	 */
	public static RongIM_DBHelper getRongIM_DBHelper(){
		if(dbHelper == null){
			dbHelper = new RongIM_DBHelper();
		}
		return dbHelper;
	}

	public RongIM_DBHelper() {
		this.database = this.getSQLDatabase();
	}

	/**
	 * @param tableName
	 * @return
	 */
	public	boolean delteTable(String tableName){
		// Removes every row but keeps the table, because the statement is DELETE with no WHERE.
		String sql = "delete from "+tableName;
		try{
			if(database == null){
				// getSQLDatabase assigns the field itself, so ignoring its return still fills
				// database. If the field stays null, execSQL throws and false is returned.
				getSQLDatabase();	
			}
			database.execSQL(sql);
			return true;
		}catch(Exception e){

		}
		return false;
	}

	/**
	 * @param tableName
	 * @return
	 */
	public static boolean tabbleIsExist(String tableName,SQLiteDatabase db){  
		boolean result = false;  
		Cursor cursor = null;  
		String sql = "select * from sqlite_master where name='"+tableName+"'";
		// Counts sqlite_master rows of type 'table' with the given name, bound as a parameter, so
		// any count above zero means true. db comes from the caller, and exceptions are not caught
		// here.
		sql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name=?";
		cursor = db.rawQuery(sql, new String[]{String.valueOf(tableName)});  
		if(cursor.moveToNext()){  
			int count = cursor.getInt(0);  
			if(count>0){  
				result = true;  
			}  
		}                 
		cursor.close(); 
		return result;  
	}  

	public	SQLiteDatabase getSQLDatabase() {
		if(database == null){
			// After logout no file is opened: null is returned and the field stays null.
			if(WeaverApplication.mPref.getBoolean("isLogOut",false)){
				return null;
			}
			String usreId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");

			LogUtils.showErrorLog("qqqqqqqqq!!!!!!!!!!", usreId+"//////");

			// With no stored user id, dbHelper is cleared and the still-null field is returned.
			// Callers such as insert then hit a NullPointerException inside their try and return
			// false.
			if(StringUtil.isEmpty(usreId))
			{
				dbHelper = null;
				return database;
			}

			String serverAddress = null;
			try {
				// A failure to read the address is only printed, and serverAddress stays null.
				serverAddress = WeaverApplication.application.getServerAddressNoEmp();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			String filename = null;
			if(StringUtil.isNotEmpty(serverAddress)){
				serverAddress = ActivityUtil.getEnglishOrNomberForString(serverAddress);
				// https is stripped before http; in the opposite order 'https' would leave a stray
				// 's' behind.
				serverAddress = serverAddress.replace("https", "");
				serverAddress = serverAddress.replace("http", "");
				// With a processed address abc and user id 42 this gives
				// <filesDir>/<appkey>/abc/42/storage; the else branch drops the abc segment.
				filename = RongContext.getInstance().getFilesDir().getAbsolutePath()+"/"+appkey+"/"+serverAddress+"/"+usreId+"/storage";
			}else{
				filename = RongContext.getInstance().getFilesDir().getAbsolutePath()+"/"+appkey+"/"+usreId+"/storage";	
			}
			database = RongContext.getInstance().openOrCreateDatabase(filename, Context.MODE_PRIVATE, null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				database.enableWriteAheadLogging();
			}  

		}else{
			// An open handle is reused as is; only a closed one leads to the path being rebuilt
			// below.
			if(database != null && database.isOpen()){
				return database;
			}
			String serverAddress = null;
			try {
				serverAddress = WeaverApplication.application.getServerAddressNoEmp();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			String filename = null;
			if(StringUtil.isNotEmpty(serverAddress)){
				serverAddress = ActivityUtil.getEnglishOrNomberForString(serverAddress);
				serverAddress = serverAddress.replace("https", "");
				serverAddress = serverAddress.replace("http", "");
				// In this branch the user id is read inline, without the emptiness check of the
				// first branch.
				filename = RongContext.getInstance().getFilesDir().getAbsolutePath()+"/"+appkey+"/"+serverAddress+"/"+ RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "")+"/storage";
			}else{
				filename = RongContext.getInstance().getFilesDir().getAbsolutePath()+"/"+appkey+"/"+ RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "")+"/storage";	
			}
			database = RongContext.getInstance().openOrCreateDatabase(filename, Context.MODE_PRIVATE, null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				database.enableWriteAheadLogging();
			} 
		}
		// This call dereferences database, so it runs only after a branch opened a handle; the
		// logout and empty-id returns leave earlier.
		LogUtils.showErrorLog("qqqqqqqqq!!!!!!!!!!", database.toString());
		return database;
	}

	public	boolean createRCT_CONVERSATION(){
		try{
			// The composite key together with UNIQUE(target_id) lets each target_id appear in only
			// one row, whatever its category_id.
			database.execSQL("CREATE TABLE IF NOT exists RCT_CONVERSATION ( target_id VARCHAR (64) NOT NULL, category_id SMALLINT NOT NULL, conversation_title VARCHAR (64), draft_message TEXT,is_top BOOLEAN DEFAULT 0, last_time INTEGER, top_time INTEGER, extra_column1 INTEGER DEFAULT 0, extra_column2 INTEGER DEFAULT 0, extra_column3 INTEGER DEFAULT 0,extra_column4 TEXT, extra_column5 TEXT, extra_column6 TEXT, PRIMARY KEY (target_id, category_id),UNIQUE(target_id))");
			return true;
		}catch(Exception e){
			return false;
		}
	}

	public	boolean createRCT_MESSAGE(){
		try{
			// AUTOINCREMENT gives each message a rowid that SQLite never reuses, even after
			// deletes.
			database.execSQL("CREATE TABLE IF NOT exists RCT_MESSAGE(id INTEGER PRIMARY KEY AUTOINCREMENT,target_id VARCHAR(64) NOT NULL,category_id SMALLINT,message_direction BOOLEAN,read_status SMALLINT DEFAULT 0,receive_time INTEGER, send_time INTEGER, clazz_name VARCHAR (64), content TEXT, send_status SMALLINT DEFAULT 0, sender_id VARCHAR (64), extra_content VARCHAR (1024),extra_column1 INTEGER DEFAULT 0, extra_column2 INTEGER DEFAULT 0, extra_column3 INTEGER DEFAULT 0, extra_column4 TEXT, extra_column5 TEXT, extra_column6 TEXT)");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public	boolean createRCT_MESSAGE_ID(){
		try{
			database.execSQL("CREATE TABLE IF NOT exists RCT_MESSAGE_ID(id INTEGER PRIMARY KEY AUTOINCREMENT,target_id VARCHAR(64) NOT NULL,msg_id SMALLINT,extra_column1 TEXT)");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public	boolean createRCT_GROUP(){
		try{
			// New groups default to category_id 2, member_count 1 and invite_status 1 unless the
			// insert supplies them.
			database.execSQL("CREATE TABLE IF NOT exists RCT_GROUP(group_id VARCHAR(64) PRIMARY KEY NOT NULL,category_id SMALLINT DEFAULT 2,group_name VARCHAR(64),member_count INTEGER DEFAULT 1,admin_id VARCHAR(64),member_ids TEXT,member_names TEXT,portrait_urls TEXT,remark_names TEXT,invite_status INTEGER DEFAULT 1,block_push INTEGER DEFAULT 0,group_settings TEXT,create_time INTEGER,extra_column1 INTEGER DEFAULT 0, extra_column2 INTEGER DEFAULT 0, extra_column3 INTEGER DEFAULT 0, extra_column4 TEXT, extra_column5 TEXT, extra_column6 TEXT)");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean createRCT_SESSION(){
		try{
			// The composite key allows one session row per target_id and category_id pair.
			database.execSQL("CREATE TABLE IF NOT exists RCT_SESSION (target_id VARCHAR (64) NOT NULL, category_id SMALLINT NOT NULL,session_id VARCHAR (255), session_time TIMESTAMP, PRIMARY KEY (target_id, category_id))");
			return true;
		} catch (Exception e) {
			return false;
		}		
	}
	public boolean createRCT_SYNC(){
		try{
			database.execSQL("CREATE TABLE IF NOT exists RCT_SYNC (user_id VARCHAR (64) NOT NULL, sync_time INTEGER, PRIMARY KEY (user_id))");
			return true;
		} catch (Exception e) {
			return false;
		}		
	}

	public boolean createMessageTableIndex(){
		try{
			// Without IF NOT EXISTS this throws once the index exists, so a repeat call returns
			// false. RCT_MESSAGE must already exist for it to succeed.
			database.execSQL("CREATE INDEX INDEX_RCT_MESSAGE_target_id ON RCT_MESSAGE (target_id)");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean createRCT_USER(){
		try{
			database.execSQL("CREATE TABLE IF NOT exists RCT_USER (user_id VARCHAR(64) PRIMARY KEY NOT NULL,user_name VARCHAR(64),category_id SMALLINT,portrait_url VARCHAR (1024), remark_name VARCHAR (64),update_time INTEGER, block_push INTEGER DEFAULT 0,user_settings TEXT,extra_column1 INTEGER DEFAULT 0,extra_column2 INTEGER DEFAULT 0,extra_column3 INTEGER DEFAULT 0, extra_column4 TEXT, extra_column5 TEXT, extra_column6 TEXT)");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean createRCT_MEMBER(){
		try{
			database.execSQL("CREATE TABLE IF NOT exists RCT_MEMBER(user_id VARCHAR (64) NOT NULL, group_id VARCHAR (64) NOT NULL,PRIMARY KEY (user_id, group_id))");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean createRCT_VERSION(){
		try{
			// Plain CREATE TABLE, so this returns true only on the first call for a given file and
			// false afterwards.
			database.execSQL("CREATE TABLE RCT_VERSION (database_version VARCHAR (64) PRIMARY KEY NOT NULL, sdk_version VARCHAR (32) NOT NULL, create_time INTEGER)");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Closes the shared handle and drops the instance; the next getRongIM_DBHelper recomputes the
	 * path, so a changed user id or server address takes effect.
	 */
	public static void resetMessageDB() {
		if (dbHelper != null && dbHelper.database != null) {
			dbHelper.database.close();
		}
		dbHelper = null;
	}
	//---------------------------------------------update----------------------------------------------------------
	public boolean updateColumnNumber2(String tableName,Map<String, String> values,String whereClause) {

		// Builds "update T set a = ?, b = ?" with arguments bound in keySet order. whereClause is
		// appended exactly as given, with no space or where keyword added, so it must supply both.
		StringBuffer sql = new StringBuffer();
		sql.append("update ");
		sql.append(tableName);
		sql.append(" set ");
		StringBuffer buff = new StringBuffer();
		List<String> agrg = new ArrayList<String>();
		for (String key:values.keySet()) {
			buff.append(key);
			buff.append(" = ");
			buff.append("?");
			buff.append(", ");
			agrg.add(values.get(key));
		}
		String[] agrgs = new String[agrg.size()];
		agrg.toArray(agrgs);

		String columns = buff.toString();
		// Drops the trailing ", ". An empty map makes this substring throw before the try block is
		// reached.
		columns = columns.substring(0, columns.length()-2);
		sql.append(columns);
		if(whereClause != null){
			sql.append(whereClause);
		}
		try{

			getSQLDatabase().execSQL(sql.toString(), agrgs);

			return true;
		}catch (Exception e) {
		}
		return false;

	}
	
	public ArrayList<Map<String, String>> queryBySql(String sql){ 
		ArrayList<Map<String, String>> values = new ArrayList<Map<String, String>>();	
		Cursor c = null;
		try{
			// Each column is read with getString, so numbers come back as text and NULL as null.
			// On an error the rows already read are still returned.
			c = getSQLDatabase().rawQuery(sql.toString(), null);
			int column = c.getColumnCount(); 
			while(c.moveToNext()){
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < column; i++) {
					map.put(c.getColumnName(i), c.getString(i));
				}
				values.add(map);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The cursor is closed in finally, so a failed read does not leave it open.
			if(c != null && !c.isClosed())c.close();
		}
		return values;
	}
	
	
	public ArrayList<Map<String, String>> queryBySql(String sql,String[] selectionArgs){ 
		ArrayList<Map<String, String>> values = new ArrayList<Map<String, String>>();	
		Cursor c = null;
		try{
			// Same row-to-map conversion as the one-argument form, with selectionArgs bound to the
			// ? markers in sql.
			c = getSQLDatabase().rawQuery(sql.toString(),selectionArgs);
			int column = c.getColumnCount(); 
			while(c.moveToNext()){
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < column; i++) {
					map.put(c.getColumnName(i), c.getString(i));
				}
				values.add(map);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null && !c.isClosed())c.close();
		}
		return values;
	}
	
	//-----------------------------------------insert------------------------------------------------------------
	public boolean insert(String tableName,Map<String, String> values) {
		
		StringBuffer sql = new StringBuffer();
		StringBuffer buff = new StringBuffer();
		StringBuffer ato = new StringBuffer();
		List<String> agrg = new ArrayList<String>();
		// Column names and their values come from one pass over keySet, so the placeholders line
		// up. For example, {a:"1", b:"2"} gives "insert into T(a, b) values  (?, ?)" with args 1,
		// 2.
		for (String key:values.keySet()) {
			buff.append(key);
			buff.append(", ");
			ato.append("?");
			ato.append(", ");
			agrg.add(values.get(key));
		}
		String[] agrgs = new String[agrg.size()];
		agrg.toArray(agrgs);
		String columns = buff.toString();
		
		// An empty map makes this substring throw outside the try, so the exception reaches the
		// caller instead of a false return.
		columns = columns.substring(0, columns.length()-2);
		
		String ask = ato.toString();
		
		ask = ask.substring(0, ask.length()-2);
		
		sql.append("insert into ").append(tableName).append("(").append(columns).append(")")
		.append(" values ").append(" (").append(ask).append(")");
		
		try{
			getSQLDatabase().execSQL(sql.toString(), agrgs);
			return true;
		}catch (Exception e) {
			
		}
		return false;
	}
	//---------------------------------------------delete--------------------------------------------------------------
	public boolean delete(String tableName,String whereClause) {
		
		StringBuffer sql = new StringBuffer();
		sql.append("delete ");
		sql.append(" from ");
		sql.append(tableName);
		
		// Unlike updateColumnNumber2, this adds " where " itself, so whereClause holds only the
		// condition; null deletes every row.
		if(whereClause != null){
			sql.append(" where ");
			sql.append(whereClause);
		}
		
		try{
			getSQLDatabase().execSQL(sql.toString());
		}catch (Exception e) {
			return false;
		}
		return true;
	}
	
}
