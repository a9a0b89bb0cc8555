/*
 * Message action dialog titled with the reply string that reports the received-message type as its
 * action type and passes the chosen message to the activity's replyTo method.
 */
package ru.telvedex;

import android.content.DialogInterface;

import ru.telvedex.data.ContactInfo;
import ru.telvedex.data.SmsDatabase;
import ru.telvedex.data.SmsRecord;

public class ReplyOption extends SmsActionDialog {

    @Override
    protected int getTitleRes() {
        return R.string.reply_on_sms;
    }

    @Override
    protected int getActionType() {
        return SmsDatabase.TYPE_RECEIVED;
    }

    @Override
    protected void onAction(DialogInterface dialog, SmsRecord sms, ContactInfo contact) {
        ((AMain) getActivity()).replyTo(sms);
    }

}
