/*
 * Copies one row of the SmsDatabase query into a value object; the cursor must be positioned on a
 * row that includes all the table's columns. Received rows fill from and unread, other rows fill
 * to, sent and delivered. The fields of the other kind keep their defaults of null or false.
 */
package ru.telvedex.data;

import android.database.Cursor;
import android.provider.BaseColumns;

public class SmsRecord {

    private int smsId;
    private int type;
    private String body;
    private long when;
    private boolean sent;
    private boolean delivered;
    private String to;
    private String from;

    public SmsRecord(Cursor cursor) {
        smsId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
        type = cursor.getInt(cursor.getColumnIndex(SmsDatabase.Columns.SMS_TYPE));
        body = cursor.getString(cursor.getColumnIndex(SmsDatabase.Columns.SMS_BODY));
        when = cursor.getLong(cursor.getColumnIndex(SmsDatabase.Columns.SMS_WHEN));
        if (type == SmsDatabase.TYPE_RECEIVED) {
            from = cursor.getString(cursor.getColumnIndex(SmsDatabase.Columns.SMS_FROM));
            // Stored booleans are 1 or 0, so any other value reads as false.
            unread = cursor.getInt(cursor.getColumnIndex(SmsDatabase.Columns.SMS_UNREAD)) == 1;
        } else {
            sent = cursor.getInt(cursor.getColumnIndex(SmsDatabase.Columns.SMS_SENT)) == 1;
            delivered = cursor.getInt(cursor.getColumnIndex(SmsDatabase.Columns.SMS_DELIVERED)) == 1;
            to = cursor.getString(cursor.getColumnIndex(SmsDatabase.Columns.SMS_TO));
        }
    }

    public String getAddress() {
        // The other party's address: the sender for received rows, the recipient otherwise.
        return type == SmsDatabase.TYPE_RECEIVED ? from : to;
    }

    public int getId() {
        return smsId;
    }

    public int getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public long getWhen() {
        return when;
    }

    private boolean unread;

    public boolean isUnread() {
        return unread;
    }

    public boolean isSent() {
        return sent;
    }

    public boolean isDelivered() {
        return delivered;
    }

}
