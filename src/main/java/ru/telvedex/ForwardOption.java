/*
 * Message action dialog titled with the forward string that reports the sent-message type as its
 * action type and passes the chosen message to the activity's forward method.
 */
package ru.telvedex;

import android.content.DialogInterface;

import ru.telvedex.data.ContactInfo;
import ru.telvedex.data.SmsDatabase;
import ru.telvedex.data.SmsRecord;

public class ForwardOption extends SmsActionDialog {

    @Override
    protected int getTitleRes() {
        return R.string.forward;
    }

    @Override
    protected int getActionType() {
        return SmsDatabase.TYPE_SENT;
    }

    @Override
    protected void onAction(DialogInterface dialog, SmsRecord sms, ContactInfo contact) {
        ((AMain) getActivity()).forward(sms);
    }

}
