/*
 * Carries SMS send and delivery reports back into the app. createPendingIntent packs the
 * recipient, text and send time into a one-shot broadcast. onReceive later records the outcome in
 * SmsDatabase and forwards it to the shared SmsSender. Event type 1 is a sent report and type 2 a
 * delivery report.
 */
package ru.telvedex.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RSmsSend extends BroadcastReceiver {

    private static final String ACTION = "ru.telvedex.ACTION_SEND_SMS";
    private static final String EXTRA_EVENT_TYPE = "ru.telvedex.EventType";
    private static final String EXTRA_TO_NUMBER = "ru.telvedex.ToNumber";
    private static final String EXTRA_BODY = "ru.telvedex.SmsBody";
    private static final String EXTRA_TO_NAME = "ru.telvedex.ToName";
    private static final String EXTRA_WHEN = "ru.telvedex.When";
    /**
     * Every pending intent gets a new request code so earlier one-shot intents are not reused or
     * replaced. Counting starts from the clock, so a restarted process does not reuse the codes of
     * intents that an earlier one left pending.
     */
    private static int requestCode = (int) System.currentTimeMillis();

    /**
     * Callbacks for the stages of sending one message to one recipient; the when value ties the
     * later reports to the same message.
     */
    public interface SmsSendListener {
        public void onSmsSending(String number, String name, String msg, long when);

        public void onSmsSent(String number, String name, String msg, long when);

        public void onSendFailed(String number, String name, String msg);
    }

    public static PendingIntent createPendingIntent(int eventType, String toName, String toNumber, String body, long when, Context context) {
        final Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_EVENT_TYPE, eventType);
        intent.putExtra(EXTRA_TO_NAME, toName);
        intent.putExtra(EXTRA_TO_NUMBER, toNumber);
        intent.putExtra(EXTRA_BODY, body);
        intent.putExtra(EXTRA_WHEN, when);
        return PendingIntent.getBroadcast(context, requestCode++, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type reads as 0 and matches neither branch, so the broadcast is ignored.
        int eventType = intent.getIntExtra(EXTRA_EVENT_TYPE, 0);
        String to = intent.getStringExtra(EXTRA_TO_NUMBER);
        String text = intent.getStringExtra(EXTRA_BODY);
        String name = intent.getStringExtra(EXTRA_TO_NAME);
        long when = intent.getLongExtra(EXTRA_WHEN, 0);
        if (eventType == 1) {
            // Only RESULT_OK in the report's result code stores the message; any other code
            // reports a failure and leaves no row.
            if (getResultCode() == Activity.RESULT_OK) {
                App.getInstance().getSmsDatabase().addSent(to, text, true, when);
                App.getInstance().getSmsSender().onSmsSent(to, name, text, when);
            } else
                App.getInstance().getSmsSender().onSendFailed(to, name, text);
        } else if (eventType == 2) {
            // Finds the sent row by recipient, body and the exact when stored by addSent. If no
            // such row exists yet, nothing changes and no listener is called.
            App.getInstance().getSmsDatabase().markDelivered(to, text, when);
        }
    }
}
