package com.alderel.umplus.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The signing service's database: the signed-in account, its certificates and the log of every
 * use of a certificate.
 */
public class UmDatabase extends SQLiteOpenHelper {

	private static final String NAME = "alderel_um.db";
	private static final int VERSION = 1;

	private static UmDatabase sInstance;

	private final Context mContext;

	/** The database of the running application (made again if the application was replaced). */
	public static synchronized UmDatabase get(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new UmDatabase(app);
		}
		return sInstance;
	}

	private UmDatabase(Context context) {
		super(context, NAME, null, VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE account (name TEXT PRIMARY KEY, logged_in INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE cert (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL, certsn TEXT NOT NULL,"
				+ " certificate TEXT, keystore TEXT, containerid TEXT)");
		db.execSQL("CREATE TABLE oplog (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL, type INTEGER,"
				+ " invoker TEXT, invokerid TEXT, certsn TEXT, createtime TEXT, message TEXT, sign TEXT,"
				+ " signalg INTEGER, isupload INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
