// Stand-in for SQLCipher for Android (net.sqlcipher): an SQL error of the database.
package net.sqlcipher;

public class SQLException extends android.database.SQLException {
    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
