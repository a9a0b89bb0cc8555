/*
 * Keeps the app's own SQLite table of received and sent messages and tells registered listeners
 * after each change. The first database access runs onCreate, which builds the table and copies
 * the inbox and sent messages from the system SMS provider. New rows from addReceived and addSent
 * are also written back to that provider. Queries return all columns newest first, and SmsRecord
 * reads one row of them.
 */
package ru.telvedex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;

import su.j2e.af.utils.SmsUtils;

public class SmsDatabase extends SQLiteOpenHelper {

    private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS Sms";
    public static final int TYPE_RECEIVED = 1;
    public static final int TYPE_SENT = 2;
    private final Context context;
    /**
     * Called synchronously, in registration order, after a write that changed rows.
     */
    private ArrayList<ChangeListener> listeners = new ArrayList<>();

    public SmsDatabase(Context context) {
        // Raising the version runs onUpgrade, which drops and rebuilds the table.
        super(context, "sms.db", null, 4);
        this.context = context;
    }

    public interface ChangeListener {
        public void onChanged();
    }

    public static class Columns {
        public static final String SMS_BODY = "sms_body";
        public static final String SMS_FROM = "sms_from";
        public static final String SMS_TO = "sms_to";
        public static final String SMS_WHEN = "sms_when";
        public static final String SMS_TYPE = "sms_type";
        public static final String SMS_UNREAD = "sms_unread";
        public static final String SMS_SENT = "sms_sent";
        public static final String SMS_DELIVERED = "sms_delivered";
    }

    /**
     * The boolean columns are written from Java booleans and so hold 1 or 0, which is why
     * getUnread and SmsRecord compare them with 1.
     */
    private static final String CREATE_TABLE_SQL = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL, %s TEXT, %s TEXT, %s LONG NOT NULL, %s INTEGER NOT NULL, %s BOOLEAN, %s BOOLEAN, %s BOOLEAN)",
            "Sms", BaseColumns._ID, Columns.SMS_BODY, Columns.SMS_FROM, Columns.SMS_TO, Columns.SMS_WHEN, Columns.SMS_TYPE, Columns.SMS_UNREAD, Columns.SMS_SENT, Columns.SMS_DELIVERED);

    private void notifyListeners() {
        for (ChangeListener listener : listeners) {
            listener.onChanged();
        }
    }

    /**
     * Listeners are told only when at least one row changed; delete follows the same rule.
     */
    private void update(ContentValues values, String selection, String[] selectionArgs) {
        if (getWritableDatabase().update("Sms", values, selection, selectionArgs) > 0)
            notifyListeners();
    }

    private void delete(String selection, String[] selectionArgs) {
        if (getWritableDatabase().delete("Sms", selection, selectionArgs) > 0)
            notifyListeners();
    }

    private Cursor query(String selection, String[] selectionArgs) {
        return getReadableDatabase().query("Sms",
                new String[]{BaseColumns._ID, Columns.SMS_BODY, Columns.SMS_FROM, Columns.SMS_TO, Columns.SMS_WHEN, Columns.SMS_TYPE, Columns.SMS_UNREAD, Columns.SMS_SENT, Columns.SMS_DELIVERED},
                selection, selectionArgs, null, null, Columns.SMS_WHEN + " DESC");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
        try {
            // import messages from android system database

            Cursor c;
            String PROTO_SMS = "content://sms";
            Uri uri = Uri.parse(PROTO_SMS);
            String[] projection = new String[]{"_id", "type", "address", "body", "date", "read"};
            String selection = "type = 1 or type = 2";
            c = context.getContentResolver().query(uri, projection, selection, null, null);

            if (c != null) {
                // The imported rows commit as one transaction. An exception in the loop ends it
                // without success and is then logged by the outer catch.
                db.beginTransaction();
                try {
                    while (c.moveToNext()) {
                        // System type 1 becomes TYPE_RECEIVED, and the only other selected type,
                        // 2, becomes TYPE_SENT.
                        final int dbType = c.getInt(1);
                        final String phone = c.getString(2);
                        final String body = c.getString(3);
                        final boolean read = c.getInt(5) != 0;
                        // The address fills both from and to, sent and delivered are set, and
                        // unread is the inverse of the system read flag, so a system row with read
                        // 0 counts as unread here.
                        insertMessage(db, dbType == 1 ? TYPE_RECEIVED : TYPE_SENT, phone, phone, body, c.getLong(4), !read, true, true);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                c.close();
            }

        } catch (Exception e) {
            Log.e("import", "onCreate: ", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored message is discarded and the table is imported again from the system
        // provider.
        db.execSQL(DROP_TABLE_SQL);
        onCreate(db);
    }

    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Writes one row without notifying listeners; callers decide when to notify.
     */
    private void insertMessage(SQLiteDatabase db, int type, String from, String to, String body, long when, boolean unread, boolean sent, boolean delivered) {
        ContentValues values = new ContentValues();
        values.put(Columns.SMS_TYPE, type);
        values.put(Columns.SMS_FROM, from);
        values.put(Columns.SMS_TO, to);
        values.put(Columns.SMS_BODY, body);
        values.put(Columns.SMS_WHEN, when);
        values.put(Columns.SMS_UNREAD, unread);
        values.put(Columns.SMS_SENT, sent);
        values.put(Columns.SMS_DELIVERED, delivered);
        db.insert("Sms", null, values);
    }

    private void mirrorToSystem(int type, String address, String body) {
        SmsUtils.SmsInserter.insertSms(context,
                type == TYPE_RECEIVED ? SmsUtils.SmsInserter.typeInbox : SmsUtils.SmsInserter.typeSent,
                address, body, true);
    }

    public void addReceived(String from, String body) {
        // A received row has no to address, starts unread and is marked sent and delivered.
        // Listeners hear of it before the system copy is written.
        insertMessage(getWritableDatabase(), TYPE_RECEIVED, from, null, body, System.currentTimeMillis(), true, true, true);
        notifyListeners();
        mirrorToSystem(TYPE_RECEIVED, from, body);
    }

    public void addSent(String to, String body, boolean sent, long when) {
        // A sent row has no from address, is never unread and stays undelivered until
        // markDelivered matches it.
        insertMessage(getWritableDatabase(), TYPE_SENT, null, to, body, when, false, sent, false);
        notifyListeners();
        mirrorToSystem(TYPE_SENT, to, body);
    }

    public void markDelivered(String to, String body, long when) {
        ContentValues values = new ContentValues();
        values.put(Columns.SMS_DELIVERED, true);
        // Matching is exact on all four values, so the when given to addSent must be the one
        // carried in the delivery report.
        update(values, Columns.SMS_TYPE + " = ? AND " + Columns.SMS_TO + " = ? AND " + Columns.SMS_BODY + " = ? AND " + Columns.SMS_WHEN + " = ?",
                new String[]{String.valueOf(TYPE_SENT), to, body, String.valueOf(when)});
    }

    public Cursor getByType(int type) {
        return query(Columns.SMS_TYPE + " = " + type, null);
    }

    public Cursor getUnread() {
        // Returns only received rows with the unread flag set, newest first; markRead clears the
        // flag.
        return query(Columns.SMS_TYPE + " = " + TYPE_RECEIVED + " AND " + Columns.SMS_UNREAD + " = 1", null);
    }

    public void deleteById(int id) {
        delete(BaseColumns._ID + " = " + id, null);
    }

    public void markRead(int id) {
        ContentValues values = new ContentValues();
        values.put(Columns.SMS_UNREAD, false);
        update(values, BaseColumns._ID + " = " + id, null);
    }

}
