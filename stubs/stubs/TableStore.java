/*
 * Common part of the store stand-ins (ContactsStore, SmsStore): a ContentProvider over one
 * in-memory SQLite table, into which rows are inserted and from which queries are answered.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

abstract class TableStore extends ContentProvider {
    private final String createTableSql;
    protected SQLiteDatabase db;

    TableStore(String createTableSql) {
        this.createTableSql = createTableSql;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL(createTableSql);
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // No row is changed, unlike in the device's stores.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
