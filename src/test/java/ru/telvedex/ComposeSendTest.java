/*
 * Drives the compose page of the main screen through Robolectric. Each test starts AMain with
 * Launch.main, fills the recipient and message fields, and presses send. It then checks what
 * reaches the shadow SmsManager, the outbox tab, the toasts and the started activities. Sent and
 * delivery callbacks are answered by firing the PendingIntents recorded with the send, then
 * calling Launch.idle. The activity field is set per test and read by every helper, so the helpers
 * work only after send or Launch.main.
 */
package ru.telvedex;

import android.app.Activity;
import android.app.PendingIntent;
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.telvedex.app.RSmsSend;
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

    /**
     * Sets both fields directly; setText fires the fields' text watchers as typing would.
     */
    private void type(String recipients, String message) {
        ((EditText) activity.findViewById(R.id.contacts_field)).setText(recipients);
        ((EditText) activity.findViewById(R.id.et_sms_text)).setText(message);
    }

    /** Sends from the compose page; the radio is the host's SmsManager behind an "isms" service. */
    private TextMultipartParams send(String recipients, String message) {
        // Gives SmsManager an isms binder answered by a deep proxy, registered before the activity
        // starts, so sending reaches the shadow.
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
        activity = Launch.main();
        type(recipients, message);
        // Cleared first, so a null result afterwards means this click sent nothing.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        activity.findViewById(R.id.btn_send).performClick();
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    /** Answers the callback that the last part carries. */
    private static void answer(TextMultipartParams sent, boolean delivery, int result) throws Exception {
        List<PendingIntent> intents = delivery ? sent.getDeliveryIntents() : sent.getSentIntents();
        // Only the last part's intent is fired, because earlier parts carry none, as the first
        // test asserts.
        intents.get(intents.size() - 1).send(result);
        Launch.idle();
    }

    private ListView outbox() {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
        // The outbox list is the first child of the pager child at the outbox position. This
        // expects the pager to hold that page as a direct child.
        return (ListView) ((ViewGroup) pager.getChildAt(TabsController.outboxPosition(activity))).getChildAt(0);
    }

    private View outboxRow(int position) {
        // Builds a fresh row view from the adapter instead of reading the ListView's laid-out
        // children.
        return outbox().getAdapter().getView(position, null, outbox());
    }

    @Test
    public void sentMessageGoesToTheOutboxAndClearsTheInputs() throws Exception {
        // 7 characters repeated 25 times gives 175, more than one 160-character part, so the text
        // goes out as two parts.
        String text = "Hello, ".repeat(25);
        // Two recipients, each a name with the number in angle brackets. The trailing comma adds
        // no third one.
        TextMultipartParams sent = send("Ann <+7 900 123>, Bob <5551234>,", text);
        assertEquals(2, sent.getParts().size());
        assertEquals(text, String.join("", sent.getParts()));
        // The first part carries no sent intent; only the last part reports.
        assertNull(sent.getSentIntents().get(0));
        assertTrue(activity.findViewById(R.id.sms_sending_progress).isShown());

        // the other recipient's sent callback: two request codes (sent, delivery) before this one's
        int code = ReflectionHelpers.getStaticField(RSmsSend.class, "requestCode");
        // With FLAG_NO_CREATE, getBroadcast returns the existing intent or null, so a different
        // request-code scheme fails here.
        PendingIntent.getBroadcast(activity, code - 4, new Intent("ru.telvedex.ACTION_SEND_SMS"),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT).send(Activity.RESULT_OK);
        answer(sent, false, Activity.RESULT_OK);
        // Once both recipients report success, the progress hides, both inputs clear and each
        // recipient gets an outbox row.
        assertFalse(activity.findViewById(R.id.sms_sending_progress).isShown());
        assertEquals("", text(R.id.contacts_field));
        assertEquals("", text(R.id.et_sms_text));
        assertEquals(2, outbox().getAdapter().getCount());
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View row = outboxRow(i);
            titles.add(((TextView) row.findViewById(R.id.i_sms_title)).getText().toString());
            assertEquals(text, ((TextView) row.findViewById(R.id.i_sms_body)).getText().toString());
        }
        // Titles show the numbers without spaces: "+7 900 123" becomes "+7900123".
        assertEquals(Set.of("+7900123", "5551234"), titles);
    }

    @Test
    public void editorCountsUndoesAndDeletes() {
        activity = Launch.main();
        EditText field = (EditText) activity.findViewById(R.id.et_sms_text);
        View delete = activity.findViewById(R.id.btn_del_sms_text);
        field.setText("Buy milk");
        // The counter shows characters left in the current part, then the number of parts: 160 - 8
        // = 152 for one part.
        assertEquals("152 / 1", text(R.id.tv_sms_counter));
        field.setText("a".repeat(170));
        // 170 characters need two parts of 153, leaving 306 - 170 = 136.
        assertEquals("136 / 2", text(R.id.tv_sms_counter));

        // Undo brings back the text from before the last change, and the counter follows it.
        activity.findViewById(R.id.btn_undo).performClick();
        assertEquals("Buy milk", text(R.id.et_sms_text));
        assertEquals("152 / 1", text(R.id.tv_sms_counter));

        // Delete empties the field and disables itself while the field is empty; the undo after it
        // restores the text and re-enables it.
        delete.performClick();
        assertEquals("", text(R.id.et_sms_text));
        assertFalse(delete.isEnabled());
        activity.findViewById(R.id.btn_undo).performClick();
        assertEquals("Buy milk", text(R.id.et_sms_text));
        assertTrue(delete.isEnabled());
    }

    @Test
    public void deliveryReportMarksTheSentMessageDelivered() throws Exception {
        TextMultipartParams sent = send("Bob <5551234>", "Hi");
        answer(sent, false, Activity.RESULT_OK);
        // After the sent callback, the row still shows its sending marker until the delivery
        // report arrives.
        assertEquals(View.VISIBLE, outboxRow(0).findViewById(R.id.i_sms_sending).getVisibility());

        answer(sent, true, Activity.RESULT_OK);
        assertEquals(View.GONE, outboxRow(0).findViewById(R.id.i_sms_sending).getVisibility());
    }

    @Test
    public void failedSendShowsAToastAndKeepsTheText() throws Exception {
        answer(send("5551234", "Hi"), false, SmsManager.RESULT_ERROR_GENERIC_FAILURE);

        assertEquals(activity.getString(R.string.sms_not_sent), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.sms_sending_progress).isShown());
        assertEquals("5551234", text(R.id.contacts_field));
        assertEquals("Hi", text(R.id.et_sms_text));
        // A failed send leaves nothing in the outbox.
        assertEquals(0, outbox().getAdapter().getCount());
    }

    @Test
    public void sendWithoutRecipientOrLongPressSharesTheText() {
        // With no recipient, nothing reaches SmsManager; a chooser opens to share the text
        // instead.
        assertNull(send("", "Hi"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Hi", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        type("5551234", "Hey");
        // A long press shares even when a recipient is set, and sends nothing.
        activity.findViewById(R.id.btn_send).performLongClick();
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Hey", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());

        // checkActivities(true) makes startActivity throw for intents that no activity resolves,
        // so the share falls back to the no-handler toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn_send).performLongClick();
        assertEquals(activity.getString(R.string.apps_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsAndSmstoLinksFillTheRecipientAndLeaveTheMessageEmpty() {
        // An smsto: link fills the recipient field. The compose page then takes the pending text,
        // which leaves it null.
        activity = Launch.main(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5551234")));
        assertEquals("5551234", text(R.id.contacts_field));
        assertEquals("", text(R.id.et_sms_text));
        assertNull(activity.getPendingText());

        // sms: is handled the same way, and the plus sign is kept.
        activity = Launch.main(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:+7900123")));
        assertEquals("+7900123", text(R.id.contacts_field));
    }
}
