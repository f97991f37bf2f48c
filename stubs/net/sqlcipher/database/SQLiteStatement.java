// Stand-in for SQLCipher for Android (net.sqlcipher.database): a compiled statement, over
// android.database.sqlite.SQLiteStatement.
package net.sqlcipher.database;

public class SQLiteStatement {
    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    public void execute() {
        try {
            statement.execute();
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.cipherError(e);
        }
    }

    public long executeInsert() {
        try {
            return statement.executeInsert();
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.cipherError(e);
        }
    }

    public int executeUpdateDelete() {
        try {
            return statement.executeUpdateDelete();
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.cipherError(e);
        }
    }

    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }

    public void close() {
        statement.close();
    }
}
