package ru.telvedex;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.nio.charset.StandardCharsets;

import ru.telvedex.app.App;
import ru.telvedex.data.SmsDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SmsDatabase db = App.getInstance().getSmsDatabase();
    private static final Uri SMS = Uri.parse("content://sms");

    // GSM 03.40 SMS-DELIVER from +79161234567: no SMSC, PID 0, DCS 0 (7-bit), timestamp, packed septets
    private static byte[] deliverPdu(String text) {
        byte[] pdu = new byte[20 + (text.length() * 7 + 7) / 8];
        System.arraycopy(new byte[]{0, 4, 11, (byte) 0x91, (byte) 0x97, 0x61, 0x21, 0x43, 0x65, (byte) 0xF7, 0, 0,
                0x42, 0x10, 0x20, 0x30, 0x40, 0x50, 0, (byte) text.length()}, 0, pdu, 0, 20);
        for (int i = 0, bit = 0; i < text.length(); i++, bit += 7) {
            pdu[20 + bit / 8] |= text.charAt(i) << bit % 8;
            if (bit % 8 > 1) pdu[21 + bit / 8] |= text.charAt(i) >> 8 - bit % 8;
        }
        return pdu;
    }

    private void broadcast(String action, String extra, java.io.Serializable value) {
        app.sendBroadcast(new Intent("android.provider.Telephony." + action).putExtra(extra, value));
        Launch.idle();
    }

    // The host registers manifest receivers by action alone, so the push goes untyped (its type: see below)
    private void mms(String pdu) {
        broadcast("WAP_PUSH_DELIVER", "data", pdu.getBytes(StandardCharsets.ISO_8859_1));
    }

    private void receive(String from, String body) {
        db.addReceived(from, body);
        App.getInstance().getNotifier().notifyUnread();
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private String shown() {
        return notification().extras.getCharSequence("android.title") + " " + notification().extras.getCharSequence("android.text");
    }

    private static String row(Cursor cursor, String... columns) {
        cursor.moveToNext();
        String row = cursor.getCount() + ":";
        for (String column : columns) row += cursor.getString(cursor.getColumnIndex(column)) + ";";
        return row;
    }

    @Before
    public void registerStores() {
        Launch.registerStores();
    }

    @Test
    public void smsDeliverIsStoredUnreadAndNotified() {
        broadcast("SMS_RECEIVED", "pdus", new byte[][]{deliverPdu("Old")});
        broadcast("SMS_DELIVER", "pdus", new byte[][]{deliverPdu("Hello "), deliverPdu("world")});

        assertEquals("1:+79161234567;Hello world;", row(db.getUnread(), "sms_from", "sms_body"));
        assertEquals("+79161234567 Hello world", shown());
        assertTrue((notification().defaults & Notification.DEFAULT_VIBRATE) != 0);
        assertEquals(AMain.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void titleNamesTheSenderOrEverySender() {
        ContentValues ann = new ContentValues();
        ann.put("display_name", "Ann");
        ann.put("data1", "+100");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, ann);
        receive("+100", "Hi");
        assertEquals("Ann Hi", shown());
        receive("+100", "Again");
        assertEquals("Ann 2 new messages", shown());
        receive("+200", "Yo");
        assertTrue(shown().matches("(\\+200, Ann|Ann, \\+200) 3 new messages"));
    }

    @Test
    public void notificationSettingsApply() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_key_vibrate", false)
                .putString("prefs_key_ringtone", "content://media/7").commit();
        receive("+100", "Hi");
        assertEquals(0, notification().defaults & Notification.DEFAULT_VIBRATE);
        assertEquals(Uri.parse("content://media/7"), notification().sound);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_key_notifications", false).commit();
        receive("+100", "Again");
        assertEquals("+100 Hi", shown());
    }

    @Test
    public void onlyAnMmsNotificationIndicationIsStored() {
        String from = "+79161234567/TYPE=PLMN\0";
        // m-notification-ind: type, transaction id, version, From, class, size, expiry, content location
        mms("\u008c\u0082\u0098T1\0\u008d\u0092\u0089\u0018\u0080" + from + "\u008a\u0080\u008e\u0002\u0001\u0000"
                + "\u0088\u0005\u0081\u0003\u0001\u0051\u0080\u0083http://mmsc/1\0");
        // m-delivery-ind: type, version, message id, To, status; then a PDU cut short
        mms("\u008c\u0086\u008d\u0092\u008bid1\0\u0097" + from + "\u0095\u0081");
        mms("\u008c");

        assertTrue(row(db.getByType(1), "sms_from", "sms_body").matches("1:\\+79161234567.*;MMS;"));
        Intent push = new Intent("android.provider.Telephony.WAP_PUSH_DELIVER").setType("application/vnd.wap.mms-message");
        assertEquals("ru.telvedex.app.RNewMms", app.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name);
    }

    @Test
    public void firstOpenImportsTheSystemInboxAndSentRows() {
        ContentValues row = new ContentValues();
        row.put("body", "In");
        row.put("date", 5L);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), row);
        row.put("body", "Out");
        app.getContentResolver().insert(Uri.parse("content://sms/sent"), row);
        row.put("type", 3);
        app.getContentResolver().insert(SMS, row);

        assertEquals("1:In;", row(db.getUnread(), "sms_body"));
        assertEquals("1:Out;", row(db.getByType(2), "sms_body"));
    }

    @Test
    public void mirrorsIntoTheSystemStoreOnlyAsDefaultSmsApp() {
        db.addReceived("+100", "Not mirrored");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        db.addReceived("+100", "In");
        db.addSent("+200", "Out", true, 5L);

        Cursor system = app.getContentResolver().query(SMS, null, null, null, "_id");
        assertEquals("2:1;+100;In;", row(system, "type", "address", "body"));
        assertEquals("2:2;+200;Out;", row(system, "type", "address", "body"));
    }
}
