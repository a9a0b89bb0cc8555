package ru.telvedex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager.TextMultipartParams;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ru.telvedex.components.contacts.TabsController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComposeSendTest {

    private AMain activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(String recipients, String message) {
        ((EditText) activity.findViewById(R.id.contacts_field)).setText(recipients);
        ((EditText) activity.findViewById(R.id.et_sms_text)).setText(message);
    }

    /** Sends from the compose page; the radio is the host's SmsManager behind an "isms" service. */
    private TextMultipartParams send(String recipients, String message) {
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
        activity = Launch.main();
        type(recipients, message);
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        activity.findViewById(R.id.btn_send).performClick();
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    private static void answer(TextMultipartParams sent, boolean delivery, int result) throws Exception {
        (delivery ? sent.getDeliveryIntents() : sent.getSentIntents()).get(0).send(result);
        Launch.idle();
    }

    private ListView outbox() {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
        return (ListView) ((ViewGroup) pager.getChildAt(TabsController.outboxPosition(activity))).getChildAt(0);
    }

    private View outboxRow() {
        return outbox().getAdapter().getView(0, null, outbox());
    }

    @Test
    public void sentMessageGoesToTheOutboxAndClearsTheInputs() throws Exception {
        TextMultipartParams sent = send("Ann <+7 900 123>,", "Hello");
        assertEquals("+7900123", sent.getDestinationAddress());
        assertEquals("[Hello]", sent.getParts().toString());
        assertTrue(activity.findViewById(R.id.sms_sending_progress).isShown());

        answer(sent, false, Activity.RESULT_OK);
        assertFalse(activity.findViewById(R.id.sms_sending_progress).isShown());
        assertEquals("", text(R.id.contacts_field));
        assertEquals("", text(R.id.et_sms_text));
        assertEquals(1, outbox().getAdapter().getCount());
        assertEquals("+7900123", ((TextView) outboxRow().findViewById(R.id.i_sms_title)).getText().toString());
        assertEquals("Hello", ((TextView) outboxRow().findViewById(R.id.i_sms_body)).getText().toString());
    }

    @Test
    public void deliveryReportMarksTheSentMessageDelivered() throws Exception {
        TextMultipartParams sent = send("Bob <5551234>", "Hi");
        answer(sent, false, Activity.RESULT_OK);
        assertEquals(View.VISIBLE, outboxRow().findViewById(R.id.i_sms_sending).getVisibility());

        answer(sent, true, Activity.RESULT_OK);
        assertEquals(View.GONE, outboxRow().findViewById(R.id.i_sms_sending).getVisibility());
    }

    @Test
    public void failedSendShowsAToastAndKeepsTheText() throws Exception {
        answer(send("5551234", "Hi"), false, SmsManager.RESULT_ERROR_GENERIC_FAILURE);

        assertEquals(activity.getString(R.string.sms_not_sent), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.sms_sending_progress).isShown());
        assertEquals("5551234", text(R.id.contacts_field));
        assertEquals("Hi", text(R.id.et_sms_text));
        assertEquals(0, outbox().getAdapter().getCount());
    }

    @Test
    public void sendWithoutRecipientOrLongPressSharesTheText() {
        assertNull(send("", "Hi"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Hi", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        type("5551234", "Hey");
        activity.findViewById(R.id.btn_send).performLongClick();
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Hey", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());

        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn_send).performLongClick();
        assertEquals(activity.getString(R.string.apps_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsAndSmstoLinksFillTheRecipientAndLeaveTheMessageEmpty() {
        activity = Launch.main(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5551234")));
        assertEquals("5551234", text(R.id.contacts_field));
        assertEquals("", text(R.id.et_sms_text));
        assertNull(activity.getPendingText());

        activity = Launch.main(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:+7900123")));
        assertEquals("+7900123", text(R.id.contacts_field));
    }
}
