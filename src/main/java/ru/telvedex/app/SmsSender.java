/*
 * Sends one text to several recipients through SmsManager and relays progress to a single optional
 * listener. The send and delivery outcomes arrive later through RSmsSend broadcasts, which call
 * onSmsSent and onSendFailed here.
 */
package ru.telvedex.app;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SmsSender implements RSmsSend.SmsSendListener {

    private final Context context;
    private RSmsSend.SmsSendListener listener;

    public SmsSender(Context context) {
        this.context = context;
    }

    public void setListener(RSmsSend.SmsSendListener listener) {
        this.listener = listener;
    }

    public void sendMessage(HashMap<String, String> contacts, String text) {
        // Keys are display names and values are numbers, so two recipients under one name cannot
        // both be present. Each recipient gets its own when, which later identifies its sent row.
        for (String name : contacts.keySet()) {
            String number = contacts.get(name);
            long when = System.currentTimeMillis();
            if (listener != null)
                listener.onSmsSending(number, name, text, when);
            ArrayList<String> parts = SmsManager.getDefault().divideMessage(text);
            int c = parts.size();
            ArrayList<PendingIntent> sendIntents = new ArrayList<>(c);
            ArrayList<PendingIntent> deliveryIntents = new ArrayList<>(c);
            // Only the last part carries report intents, so each recipient yields one sent and one
            // delivery broadcast; for three parts the lists are [null, null, intent]. An empty
            // split is reported as a failure.
            if (parts.size() >= 1) {
                for (int i = 0; i < c; i++) {
                    if (i == c - 1) {
                        sendIntents.add(RSmsSend.createPendingIntent(1, name, number, text, when, context));
                        deliveryIntents.add(RSmsSend.createPendingIntent(2, name, number, text, when, context));
                    } else {
                        sendIntents.add(null);
                        deliveryIntents.add(null);
                    }
                }
                SmsManager.getDefault().sendMultipartTextMessage(number, null, parts, sendIntents, deliveryIntents);
            } else
                onSendFailed(number, name, text);

        }
    }

    @Override
    public void onSmsSending(String number, String name, String msg, long when) {
        // Sending events come only from sendMessage, so a call here is rejected.
        throw new RuntimeException("Should be called from sender itself");
    }

    @Override
    public void onSmsSent(String number, String name, String msg, long when) {
        if (listener != null)
            listener.onSmsSent(number, name, msg, when);
    }

    @Override
    public void onSendFailed(String number, String name, String msg) {
        if (listener != null)
            listener.onSendFailed(number, name, msg);
    }
}
