// Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteDatabase): the same calls over
// android.database.sqlite.SQLiteDatabase. SQLCipher's native library can't load on this host, so
// the database file is plain SQLite: the password is taken but nothing is encrypted.
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;

import java.io.File;

public class SQLiteDatabase {
    public interface CursorFactory {
    }

    /** The cursor that rawQuery gives: android's, typed as SQLCipher's. */
    static final class CipherCursor extends CursorWrapper implements net.sqlcipher.Cursor {
        CipherCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Loads SQLCipher's native library in the real SDK; android's SQLite needs nothing. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        return openOrCreateDatabase(file.getPath(), password, factory);
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null));
        } catch (android.database.SQLException e) {
            throw cipherError(e);
        }
    }

    static net.sqlcipher.SQLException cipherError(android.database.SQLException e) {
        return e instanceof net.sqlcipher.SQLException ? (net.sqlcipher.SQLException) e
                : new net.sqlcipher.SQLException(e.getMessage(), e);
    }

    android.database.sqlite.SQLiteDatabase unwrap() {
        return db;
    }

    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            throw cipherError(e);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        try {
            db.execSQL(sql, bindArgs);
        } catch (android.database.SQLException e) {
            throw cipherError(e);
        }
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return new CipherCursor(db.rawQuery(sql, selectionArgs));
        } catch (android.database.SQLException e) {
            throw cipherError(e);
        }
    }

    public SQLiteStatement compileStatement(String sql) {
        try {
            return new SQLiteStatement(db.compileStatement(sql));
        } catch (android.database.SQLException e) {
            throw cipherError(e);
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void beginTransactionNonExclusive() {
        db.beginTransactionNonExclusive();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public String getPath() {
        return db.getPath();
    }

    public void close() {
        db.close();
    }
}
