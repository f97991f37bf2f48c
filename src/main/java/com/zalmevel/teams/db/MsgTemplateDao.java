package com.zalmevel.teams.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Reads and stores message templates by key.
 */
public class MsgTemplateDao {
    static final String TABLE = "msg_template";
    private final IMDatabase database;

    MsgTemplateDao(IMDatabase database) {
        this.database = database;
    }

    /**
     * null when no template has that key.
     */
    public MsgTemplateEntity loadTemplateByKey(String key) {
        if (key == null) {
            return null;
        }
        Cursor cursor = database.getReadableDatabase().query(TABLE, null, "tpl_key = ?",
                new String[]{key}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                MsgTemplateEntity entity = new MsgTemplateEntity();
                entity.key = key;
                entity.zhCn = cursor.getString(cursor.getColumnIndexOrThrow("zh_cn"));
                entity.enUs = cursor.getString(cursor.getColumnIndexOrThrow("en_us"));
                entity.jaJp = cursor.getString(cursor.getColumnIndexOrThrow("ja_jp"));
                return entity;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public void insertTemplates(List<MsgTemplateEntity> templates) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (MsgTemplateEntity entity : templates) {
                ContentValues values = new ContentValues();
                values.put("tpl_key", entity.key);
                values.put("zh_cn", entity.zhCn);
                values.put("en_us", entity.enUs);
                values.put("ja_jp", entity.jaJp);
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
