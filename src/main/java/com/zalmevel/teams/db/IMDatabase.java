package com.zalmevel.teams.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmevel.teams.imlib.TalriLiaClient;

/**
 * The IM module's local database. It holds the server's message templates (i18n texts).
 */
public class IMDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "teams_im.db";
    private static final int DB_VERSION = 1;
    private static IMDatabase sInstance;

    private final MsgTemplateDao msgTemplateDao = new MsgTemplateDao(this);

    private IMDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized IMDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new IMDatabase(TalriLiaClient.getContext().getApplicationContext());
        }
        return sInstance;
    }

    public MsgTemplateDao msgTemplateDao() {
        return msgTemplateDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + MsgTemplateDao.TABLE + " (tpl_key TEXT PRIMARY KEY, zh_cn TEXT, en_us TEXT, ja_jp TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + MsgTemplateDao.TABLE);
        onCreate(db);
    }
}
