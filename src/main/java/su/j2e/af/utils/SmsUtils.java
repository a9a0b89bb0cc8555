/*
 * Provides SMS helpers for writing a message into the system SMS provider, checking whether this
 * app is the default SMS app, and reading the sender and text of an incoming SMS broadcast.
 * insertSms writes only after canWriteSms passes, and it picks the inbox or sent table from the
 * box type. getMessagesFromIntent parses every PDU in the intent's "pdus" extra and joins their
 * bodies into one text.
 */
package su.j2e.af.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import su.j2e.af.text.StringUtils;

public class SmsUtils {

    private final static String tag = "SmsUtils";

    public static class SmsInserter {
        
        /**
         * From API 19 only the default SMS app may write to the SMS provider. The version check
         * runs first, so getDefaultSmsPackage, which needs API 19, is never reached on older
         * releases.
         */
        public static boolean canWriteSms(Context context) {
            return Build.VERSION.SDK_INT >= 19 && isDefaultSmsApp(context);
        }

        /**
         * Box type codes passed to insertSms; only typeInbox and typeSent choose a dedicated table
         * URI.
         */
        public static int typeInbox;
        public static int typeFailed;
        public static int typeSent;
        public static int typeQueued;

        static {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                typeInbox = 1;
                typeFailed = 4;
                typeSent = 2;
                typeQueued = 5;
            } else {
                typeInbox = 1;
                typeFailed = 4;
                typeSent = 2;
                typeQueued = 5;
            }
        }

        /**
         * The lint suppression covers the API 19 Telephony members, which canWriteSms guards.
         * Returns the new row id, or -1 when writing is not allowed or the insert fails.
         */
        @SuppressLint("NewApi")
        public static long insertSms(Context context, int boxType, String address, String text, boolean read) {
            if (!canWriteSms(context)) {
                return -1;
            }

            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, address);
            values.put(Telephony.Sms.BODY, text);
            values.put(Telephony.Sms.TYPE, boxType);
            values.put(Telephony.Sms.READ, read);
            // DATE and DATE_SENT each read the clock separately, so the two values can differ by a
            // millisecond.
            values.put(Telephony.Sms.DATE, System.currentTimeMillis());

            values.put(Telephony.Sms.DATE_SENT, System.currentTimeMillis());

            try {
                Uri uri = Telephony.Sms.CONTENT_URI;

                // Any other box type goes to the general SMS URI, where the TYPE column alone
                // records the box.
                if (boxType == typeInbox) {
                    uri = Telephony.Sms.Inbox.CONTENT_URI;
                } else if (boxType == typeSent) {
                    uri = Telephony.Sms.Sent.CONTENT_URI;
                }


                ContentResolver contentResolver = context.getContentResolver();
                Uri insertUri = contentResolver.insert(uri, values);
                // parseId reads the numeric last path segment; a null or non-numeric URI throws,
                // and the catch below turns that into -1.
                return ContentUris.parseId(insertUri);
            } catch (Exception e) {
                Log.d(tag, "can't insert platform sms type " + boxType);
                return -1;
            }
        }
    }

    public static boolean isDefaultSmsApp(Context context) {
        // TextUtils.equals tolerates null, so a device without a default SMS package simply gives
        // false.
        return TextUtils.equals(context.getPackageName(), Telephony.Sms.getDefaultSmsPackage(context));
    }

    /**
     * Returns a two-element array of sender and joined message text, or null when the intent has
     * no usable pdus or one that cannot be parsed.
     */
    public static String[] getMessagesFromIntent(Intent intent) {
        // Retrieve the SMS message received.
        String resultMessage = "";
        String resultSender = null;
        Object[] pdus = null;  // this is a list of pdu data
        try {
            // The extra is expected to be an array of byte arrays, one per PDU; any other array
            // type fails this cast and gives null.
            pdus = (Object[]) intent.getSerializableExtra("pdus");
        } catch (ClassCastException e) {
            Log.e(tag, "getMessagesFromIntent: ", e);
            return null;
        }
        // Check if 'pdus' is valid
        if (pdus == null || pdus.length == 0) {
            Log.e(tag, "pdus does not exist in the intent or have 0 length");
            return null;
        }

        // For every SMS message received,
        for (Object pdu : pdus) {
            // Parse the pdu
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
            // One unparsable PDU discards the whole result, even if earlier parts were already
            // read.
            if (smsMessage == null)
                return null;
            // Append the text
            String msgText = smsMessage.getDisplayMessageBody();
            // Empty parts are skipped and the others are concatenated in PDU order, for example
            // "Hel" then "lo" gives "Hello".
            if (!TextUtils.isEmpty(msgText)) {
                resultMessage += msgText;
            }
            // If sender number is null, put current message's sender
            if (resultSender == null) {
                // Only the first PDU that yields a sender sets it; later parts of the same message
                // do not overwrite it.
                resultSender = smsMessage.getDisplayOriginatingAddress();
            }
        }

        resultSender = StringUtils.orDefault(resultSender, "");
        String[] results = new String[2];
        results[0] = resultSender;
        results[1] = resultMessage;
        return results;
    }
}
