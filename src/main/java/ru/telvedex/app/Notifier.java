/*
 * Builds the status-bar notification for unread received messages, reading them from SmsDatabase
 * newest first and resolving senders through the shared ContactCache. notifyUnread picks the
 * single-message or grouped layout by the unread count. Both layouts feed postNotification, which
 * applies the sound, vibration and tap settings from default shared preferences. Every post uses
 * notification id 1, so each new one replaces the one before.
 */
package ru.telvedex.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;

import java.util.ArrayList;

import ru.telvedex.AMain;
import ru.telvedex.R;
import ru.telvedex.data.ContactInfo;
import ru.telvedex.data.SmsDatabase;
import ru.telvedex.data.SmsRecord;

public class Notifier {

    private final Context context;
    private final SmsDatabase smsDatabase;

    public Notifier(Context context, SmsDatabase smsDatabase) {
        this.context = context;
        this.smsDatabase = smsDatabase;
    }

    public void notifyUnread() {
        // Notifications are on unless the user turned this preference off; when it is off, nothing
        // is queried.
        final boolean showNotifications = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.prefs_key_notifications), true);
        if (!showNotifications)
            return;
        Cursor cursor = smsDatabase.getUnread();
        // With zero unread rows neither branch runs, so nothing is posted and any notification
        // already shown is left in place.
        if (cursor.getCount() == 1)
            notifySingle(context, cursor);
        else if (cursor.getCount() > 1)
            notifyMultiple(context, cursor);
        cursor.close();
    }

    private void notifySingle(Context context, Cursor cursor) {
        ContactInfo contactInfo;
        if (cursor.moveToFirst()) {
            String from = cursor.getString(cursor.getColumnIndex(SmsDatabase.Columns.SMS_FROM));
            contactInfo = App.getInstance().getContactCache().getContact(from);
            String body = cursor.getString(cursor.getColumnIndex(SmsDatabase.Columns.SMS_BODY));
            // The title is the contact name, or the trimmed number when no contact matched. The
            // body is shown as is, and the ticker falls back to these two values because both
            // ticker arguments are null.
            postNotification(context, contactInfo.getName(), body,
                    App.getInstance().getContactCache().getContactPhoto(contactInfo), null, null);
        }
    }

    private void notifyMultiple(Context context, Cursor cursor) {
        ArrayList<ContactInfo> contacts = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ContactInfo contactInfo = App.getInstance().getContactCache().getContact(cursor.getString(cursor.getColumnIndex(SmsDatabase.Columns.SMS_FROM)));
                // ContactInfo does not override equals, so this relies on the cache returning the
                // same instance for the same trimmed number; each sender is kept once, in
                // newest-first order.
                if (!contacts.contains(contactInfo))
                    contacts.add(contactInfo);
            } while (cursor.moveToNext());
        }
        // Rows are sorted by time descending, so the first row is the newest unread message, which
        // supplies the ticker preview.
        cursor.moveToFirst();
        SmsRecord lastMessage = new SmsRecord(cursor);
        String largeIconText = null;
        String contentText;
        Bitmap largeIcon;

        String contentTitle = contacts.get(0).getName();
        String preview = lastMessage.getBody();
        // Example: three unread messages from one number give that contact's name as the title,
        // the plural string for 3 as the text and the contact's photo. Messages from two senders
        // give the title "A, B" with the group default picture.
        if (contacts.size() == 1) {
            largeIconText = contacts.get(0).getName();
            int count = cursor.getCount();
            contentText = context.getResources().getQuantityString(R.plurals.new_messages_format, count, count);
            largeIcon = App.getInstance().getContactCache().getContactPhoto(contacts.get(0));
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < contacts.size(); i++) {
                if (i != 0)
                    sb.append(", ");
                sb.append(contacts.get(i).getName());
            }
            largeIconText = sb.toString();
            int count = cursor.getCount();
            contentText = context.getResources().getQuantityString(R.plurals.new_messages_format, count, count);
            largeIcon = App.getInstance().getContactCache().getDefaultPhoto();
        }
        postNotification(context, largeIconText, contentText, largeIcon, contentTitle, preview);
    }

    private void postNotification(Context context, String title, String text, Bitmap largeIcon, String tickerTitle, String tickerText) {
        if (tickerTitle == null)
            tickerTitle = title;
        if (tickerText == null)
            tickerText = text;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean vibrate = preferences.getBoolean(context.getString(R.string.prefs_key_vibrate), true);
        // Tapping opens AMain on a cleared stack. The pending intent built from this uses request
        // code 0 with FLAG_CANCEL_CURRENT, so each post cancels the previous post's intent.
        final Intent intent = AMain.createIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Uri ringtone = Uri.parse(preferences.getString(context.getString(R.string.prefs_key_ringtone), context.getString(R.string.prefs_default_ringtone)));
        // The ticker reads "sender: text" with the sender in bold. Both values are HTML-escaped
        // first, so markup in a message body is shown literally. Lights are always on, and
        // vibration follows its preference.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setColor(ContextCompat.getColor(context, R.color.primary))
                .setTicker(Html.fromHtml(String.format("<b>%s:</b> %s", TextUtils.htmlEncode(tickerTitle), TextUtils.htmlEncode(tickerText))))
                .setSmallIcon(R.drawable.ic_stat_new_msg).setContentTitle(title).setContentText(text).setLargeIcon(largeIcon).setAutoCancel(true).setSound(ringtone)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setDefaults((vibrate ? Notification.DEFAULT_VIBRATE : 0) | Notification.DEFAULT_LIGHTS).setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT))
                .setPriority(Notification.PRIORITY_MAX);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
    }
}
