/*
 * Stores an incoming text message from the SMS broadcast as a received row and refreshes the
 * unread notification.
 */
package ru.telvedex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import su.j2e.af.utils.SmsUtils;

public class RNewSms extends BroadcastReceiver {

    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // On KitKat and later the plain SMS_RECEIVED broadcast is ignored; only other actions
        // reach the handling below.
        if (SMS_RECEIVED.equals(intent.getAction()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return;

        String[] parts = SmsUtils.getMessagesFromIntent(intent);
        if (parts == null)
            return;
        App.getInstance().getSmsDatabase().addReceived(parts[0], parts[1]);
        App.getInstance().getNotifier().notifyUnread();
    }

}
