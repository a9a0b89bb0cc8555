/*
 * Stand-in for the device's SMS store (Telephony.Sms, authority "sms"), which the Robolectric host
 * lacks: a ContentProvider that keeps the rows inserted into it (into content://sms/inbox they are
 * type 1, into content://sms/sent type 2) and answers queries on content://sms from them. The start
 * and the tests register it; the manifest does not.
 */
package stubs;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

public class SmsStore extends TableStore {
    public SmsStore() {
        super("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, address TEXT,"
                + " body TEXT, date INTEGER, date_sent INTEGER, read INTEGER DEFAULT 0)");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final ContentValues row = new ContentValues(values);
        final String box = uri.getLastPathSegment();
        if ("inbox".equals(box)) {
            row.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_INBOX);
        } else if ("sent".equals(box)) {
            row.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_SENT);
        }
        return ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, db.insert("sms", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
    }
}
