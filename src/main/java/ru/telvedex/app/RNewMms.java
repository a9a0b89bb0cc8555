/*
 * Receives WAP push broadcasts and parses the payload as an MMS PDU. For a notification
 * indication, it stores a received message from the sender with the body "MMS" and refreshes the
 * unread notification.
 */
package ru.telvedex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ru.telvedex.mms.pdu.PduMessage;
import ru.telvedex.mms.pdu.PduNotification;
import ru.telvedex.mms.pdu.PduParser;

public class RNewMms extends BroadcastReceiver {

    private static final String WAP_PUSH_RECEIVED = "android.provider.Telephony.WAP_PUSH_RECEIVED";
    private static final int PDU_TYPE_NOTIFICATION_IND = 130;

    @Override
    public void onReceive(Context context, Intent intent) {

        // From KitKat on, the plain WAP_PUSH_RECEIVED broadcast is skipped, so only other actions
        // are handled there; older releases handle every action.
        if (WAP_PUSH_RECEIVED.equals(intent.getAction()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return;

        PduMessage mms = null;

        final byte[] bytes = intent.getByteArrayExtra("data");
        PduParser parser = new PduParser(bytes);
        try {
            mms = parser.parse();
        } catch (RuntimeException e) {
            // a PDU that cannot be parsed is ignored
        }

        // Only a parsed PDU of the notification-indication type is stored; any other type, or a
        // failed parse, stores nothing.
        if (mms != null && mms.getMessageType() == PDU_TYPE_NOTIFICATION_IND) {
            PduNotification notification = (PduNotification) mms;

            App.getInstance().getSmsDatabase().addReceived(notification.getFrom().getString(), "MMS");
            App.getInstance().getNotifier().notifyUnread();
        }
    }
}
