/*
 * Stand-in for the device's contacts store (ContactsContract), which the Robolectric host lacks:
 * a ContentProvider for ContactsContract.AUTHORITY that keeps the data rows its caller inserts
 * (phone rows: display_name, data1 number, data2 type, photo_id, starred, times_contacted; photo
 * rows: data15) and answers, from them, the queries this app makes: the phone list, the phone
 * filter by name or number, PhoneLookup by number and a data row by id. The start and the tests
 * register it; the manifest does not.
 */
package stubs;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.List;

public class ContactsStore extends TableStore {
    public ContactsStore() {
        super("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                + " data1 TEXT, data2 INTEGER, photo_id INTEGER, data15 BLOB, normalized TEXT,"
                + " starred INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0)");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final ContentValues row = new ContentValues(values);
        if (values.containsKey("data1")) {
            row.put("normalized", PhoneNumberUtils.normalizeNumber(values.getAsString("data1")));
        }
        final long id = db.insert("data", null, row);
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("data");
        final List<String> path = uri.getPathSegments();
        if (path.get(0).equals("phone_lookup")) {
            // Normalized numbers must match exactly; the device's PhoneLookup also matches looser
            // forms.
            builder.appendWhere("normalized = ");
            builder.appendWhereEscapeString(PhoneNumberUtils.normalizeNumber(path.get(1)));
        } else if (path.size() > 1 && path.get(1).equals("phones")) {
            builder.appendWhere("data1 IS NOT NULL");
            if (path.size() > 3) {
                builder.appendWhere(" AND (display_name LIKE ");
                builder.appendWhereEscapeString("%" + path.get(3) + "%");
                builder.appendWhere(" OR data1 LIKE ");
                builder.appendWhereEscapeString("%" + path.get(3) + "%");
                // Typed digits match the number whatever its separators, as on a device.
                final String digits = path.get(3).replaceAll("\\D", "");
                if (!digits.isEmpty()) {
                    builder.appendWhere(" OR normalized LIKE ");
                    builder.appendWhereEscapeString("%" + digits + "%");
                }
                builder.appendWhere(")");
            }
        }
        // A data URI ending in an id is not narrowed to that row, unlike on the device.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }
}
