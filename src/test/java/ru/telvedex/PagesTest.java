/*
 * Drives the main activity's pager through Robolectric. The tests seed messages into the app's SMS
 * database and contacts through the registered provider, switch the pager to a page, and check the
 * list rows shown there and the dialogs their clicks open. Row state is read back as compact
 * strings built by item and act, so each assertion compares one line. The date test checks the
 * app's date formatter against the host clock rather than the UI.
 */
package ru.telvedex;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ru.telvedex.app.App;
import ru.telvedex.data.SmsDatabase;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Comes from the application instance, so rows added here are the ones the activity's lists
     * read.
     */
    private final SmsDatabase db = App.getInstance().getSmsDatabase();

    private static ViewPager pager(AMain activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    private static ListView page(AMain activity, int position) {
        ViewPager pager = pager(activity);
        pager.setCurrentItem(position);
        Launch.idle();
        // Idling first lets the pager build the page. The list is the first child of the pager
        // child at the same index, so this relies on child order matching page position.
        return (ListView) ((ViewGroup) pager.getChildAt(position)).getChildAt(0);
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling lets the button's effect, such as a delete or a page switch, reach the views
        // before the caller asserts.
        Launch.idle();
    }

    // clicks the item, then the dialog's action: gives the page shown, recipients|message
    private static String act(AMain activity, View item) {
        item.performClick();
        press(BUTTON_POSITIVE);
        ViewPager pager = pager(activity);
        // Example: replying to the seeded inbox row gives "0 Ann <+100>,|". The pager is back at
        // position 0, the recipient field holds name and number followed by a comma, and the
        // earlier "Draft" text is gone.
        return pager.getCurrentItem() + " " + Launch.text(pager, R.id.contacts_field) + "|" + Launch.text(pager, R.id.et_sms_text);
    }

    // title|body|alpha, sending icon and unread mark visibility (0 shown, 8 gone)
    private static String item(View item) {
        // Example: "Ann|Hello|1.0 8 0" is a fully opaque row with the sending icon gone and the
        // unread mark shown.
        return Launch.text(item, R.id.i_sms_title) + "|" + Launch.text(item, R.id.i_sms_body) + "|" + item.getAlpha() + " "
                + item.findViewById(R.id.i_sms_sending).getVisibility() + " " + item.findViewById(R.id.i_sms_unread_mark).getVisibility();
    }

    private static String date(Calendar day) {
        // Uses the app's own formatter, so the assertions below check its output against the
        // current day.
        return App.getInstance().getDateFormatter().formatTimestamp(day.getTimeInMillis()).toString();
    }

    private static String format(String pattern, Calendar day) {
        // Builds expected prefixes in the US locale so month names and numeric order match the
        // English strings asserted.
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    @Test
    public void inboxListsAMessageAndReplies() {
        AMain activity = Launch.main();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues ann = new ContentValues();
        ann.put("data15", png.toByteArray());
        activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, ann); // data row 1: the photo
        // The same values object is reused, so this second row also carries the PNG bytes, and
        // photo_id points it at row 1.
        ann.put("photo_id", 1);
        ann.put("display_name", "Ann");
        ann.put("data1", "+100");
        activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, ann);
        db.addReceived("+100", "Hello");
        ((TextView) activity.findViewById(R.id.et_sms_text)).setText("Draft");

        View item = page(activity, 1).getChildAt(0);
        // The first row shows the contact's name instead of the number, and the unread mark is
        // visible.
        assertEquals("Ann|Hello|1.0 8 0", item(item));
        assertNotNull(((ImageView) item.findViewById(R.id.i_sms_photo)).getDrawable());
        assertEquals("0 Ann <+100>,|", act(activity, item));
    }

    @Test
    public void outboxListsAMessageAndForwards() {
        AMain activity = Launch.main();
        db.addSent("+200", "Body", true, System.currentTimeMillis());

        View item = page(activity, 2).getChildAt(0);
        // A sent row shows the bare number because no contact exists, and its sending icon is
        // visible.
        assertEquals("+200|Body|1.0 0 8", item(item));
        // The positive action fills the compose page with the number and the body, not an empty
        // message.
        assertEquals("0 +200|Body", act(activity, item));
    }

    @Test
    public void clickMarksReadAndDeleteRemoves() {
        ListView inbox = page(Launch.main(), 1);
        db.addReceived("+100", "Hello");
        // The message is added after the list exists, so idling is what lets the list pick it up.
        Launch.idle();
        inbox.getChildAt(0).performClick();
        Launch.idle();
        // The click alone clears the unread mark (last field 8), even before any dialog button is
        // pressed.
        assertEquals("+100|Hello|1.0 8 8", item(inbox.getChildAt(0)));

        // The negative button deletes the message, leaving the list with no rows.
        press(BUTTON_NEGATIVE);
        assertEquals(0, inbox.getCount());
    }

    @Test
    public void outboxStatesNewestFirst() {
        AMain activity = Launch.main();
        db.addSent("+1", "Sending", true, 1000);
        db.addSent("+2", "Failed", false, 2000);
        ListView outbox = page(activity, 2);
        // The row with timestamp 2000 comes first. The failed send is dimmed to 0.6 and shows no
        // sending icon.
        assertEquals("+2|Failed|0.6 8 8", item(outbox.getChildAt(0)));
        assertEquals("+1|Sending|1.0 0 8", item(outbox.getChildAt(1)));

        // Matches the row by number, body and timestamp, and the idle lets the row hide its
        // sending icon.
        db.markDelivered("+1", "Sending", 1000);
        Launch.idle();
        assertEquals("+1|Sending|1.0 8 8", item(outbox.getChildAt(1)));
    }

    @Test
    public void datesShowTimeRelativeDayMonthOrYear() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the host's clock, which DateUtils reads
        Calendar day = Calendar.getInstance();
        String year = format("yyyy", day);
        // Today's date shows only a time such as "9:05 PM"; \W accepts any separator before AM/PM.
        assertTrue(date(day).matches("\\d+:\\d\\d\\W[AP]M"));
        day.add(Calendar.DAY_OF_YEAR, -1);
        assertTrue(date(day).startsWith("Yesterday, "));
        day.add(Calendar.DAY_OF_YEAR, -1);
        assertTrue(date(day).startsWith("2 days ago, "));
        day.add(Calendar.DAY_OF_YEAR, -1); // last year's on January 1-3
        // The month-and-day prefix must appear exactly when three days back is still in the
        // current year. On January 2, for example, it falls in December of the previous year and
        // both sides are false.
        assertEquals(format("yyyy", day).equals(year), date(day).startsWith(format("MMM d, ", day)));
        day.add(Calendar.YEAR, -1);
        // Dates from an earlier year switch to the numeric month/day/year form.
        assertTrue(date(day).startsWith(format("M/d/yyyy, ", day)));
    }
}
