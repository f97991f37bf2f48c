package com.alderel.umplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alderel.umplus.model.OperationLog;

import java.util.ArrayList;
import java.util.List;

/** The log of certificate uses of each account, and which of them are uploaded. */
public class LogDao {

	private final UmDatabase mDb;

	public LogDao(Context context) {
		mDb = UmDatabase.get(context);
	}

	public long addLog(OperationLog log, String account) {
		ContentValues v = new ContentValues();
		v.put("account", account);
		v.put("type", log.getType());
		v.put("invoker", log.getInvoker());
		v.put("invokerid", log.getInvokerid());
		v.put("certsn", log.getCertsn());
		v.put("createtime", log.getCreatetime());
		v.put("message", log.getMessage());
		v.put("sign", log.getSign());
		v.put("signalg", log.getSignalg());
		v.put("isupload", log.getIsupload());
		long id = mDb.getWritableDatabase().insert("oplog", null, v);
		log.setId(id);
		return id;
	}

	public List<OperationLog> getAllLogs(String account) {
		List<OperationLog> logs = new ArrayList<>();
		try (Cursor c = mDb.getReadableDatabase().query("oplog",
				new String[]{"_id", "type", "invoker", "invokerid", "certsn", "createtime", "message", "sign", "signalg", "isupload"},
				"account = ?", new String[]{account}, null, null, "_id")) {
			while (c.moveToNext()) {
				OperationLog log = new OperationLog(c.getInt(1), c.getString(2), c.getString(3), c.getString(4),
						c.getString(5), c.getString(6), c.getString(7), c.getInt(8));
				log.setId(c.getLong(0));
				log.setIsupload(c.getInt(9));
				logs.add(log);
			}
		}
		return logs;
	}

	/** Saves the log's upload state. */
	public void updateLog(OperationLog log, String account) {
		ContentValues v = new ContentValues();
		v.put("isupload", log.getIsupload());
		mDb.getWritableDatabase().update("oplog", v, "_id = ? AND account = ?",
				new String[]{String.valueOf(log.getId()), account});
	}
}
