package com.alderel.umplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alderel.umplus.model.Account;

/** Which account is signed in to the signing service. */
public class AccountDao {

	private final UmDatabase mDb;

	public AccountDao(Context context) {
		mDb = UmDatabase.get(context);
	}

	/** The signed-in account, or null. */
	public Account getLoginAccount() {
		try (Cursor c = mDb.getReadableDatabase().query("account", new String[]{"name"}, "logged_in = 1",
				null, null, null, null, "1")) {
			return c.moveToFirst() ? new Account(c.getString(0)) : null;
		}
	}

	/** Signs name in (and any other account out). */
	public void login(String name) {
		SQLiteDatabase db = mDb.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues out = new ContentValues();
			out.put("logged_in", 0);
			db.update("account", out, null, null);
			ContentValues in = new ContentValues();
			in.put("name", name);
			in.put("logged_in", 1);
			db.insertWithOnConflict("account", null, in, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
