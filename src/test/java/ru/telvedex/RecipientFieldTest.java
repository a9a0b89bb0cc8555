/*
 * Exercises the recipient field on the compose page. The tests cover typed text raising a contact
 * drop-down, picking a row adding or removing that contact, free text parsed into a name-to-number
 * map, the clear button trimming one entry or all, and the contact cache resolving numbers.
 * Contacts are written as rows in the contacts provider's Data table, with a photo row linked from
 * the phone row by its id.
 */
package ru.telvedex;

import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import ru.telvedex.app.App;
import ru.telvedex.components.contacts.ContactsInputView;
import ru.telvedex.data.ContactCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;

@RunWith(RobolectricTestRunner.class)
public class RecipientFieldTest {

    private static long insert(ContentValues row) {
        // Returns the new row's id, parsed from the URI the provider gives back.
        return ContentUris.parseId(getApplication().getContentResolver().insert(Data.CONTENT_URI, row));
    }

    private static void addAnn() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues photo = new ContentValues();
        photo.put(Photo.PHOTO, png.toByteArray());
        ContentValues phone = new ContentValues();
        phone.put(Phone.DISPLAY_NAME, "Ann Lee");
        phone.put(Phone.NUMBER, "+7 900 12-34");
        phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
        // The photo row is inserted first so its id can be stored as the phone row's photo
        // reference.
        phone.put(Phone.PHOTO_ID, insert(photo));
        insert(phone);
    }

    /** Types at the end of the field; the host filters at once, idling lays out the drop-down. */
    private static View suggestion(EditText field, String typed) {
        field.append(typed);
        Launch.idle();
        // Returns the first row of the most recent drop-down, which every caller expects to hold
        // the single stored contact.
        return ShadowListPopupWindow.getLatestListPopupWindow().getListView().getChildAt(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the host marks windows visible only then
    public void typingSuggestsContactsAndPickingTogglesThem() {
        AMain activity = Launch.main();
        addAnn();
        EditText field = activity.findViewById(R.id.contacts_field);
        ((ShadowViewRootImpl) Shadow.extract(field.getViewRootImpl())).callWindowFocusChanged(true);
        field.requestFocus();

        // "9001" matches the stored "+7 900 12-34" only once its formatting is ignored, since the
        // digits run 79001234.
        View row = suggestion(field, "9001");
        assertEquals("Ann Lee", Launch.text(row, R.id.tv_contact_name));
        assertEquals("+7 900 12-34", Launch.text(row, R.id.tv_contact_number));
        assertEquals("Mobile", Launch.text(row, R.id.tv_phone_type));
        assertTrue(((ImageView) row.findViewById(R.id.iv_contact_photo)).getDrawable() instanceof RoundedBitmapDrawable);
        assertEquals(View.GONE, row.findViewById(R.id.iv_contact_added).getVisibility());
        row.performClick();
        // Picking appends "name <digits-only number>," with spaces and dashes dropped from the
        // stored number.
        assertEquals("Ann Lee <+79001234>,", field.getText().toString());

        // "lee" now matches the name of a contact already added, so the row shows the added mark.
        row = suggestion(field, "lee");
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_contact_added).getVisibility());
        row.performClick();
        // Picking an added contact removes the entry and leaves only the text typed since.
        assertEquals("lee", field.getText().toString());
    }

    @Test
    public void recipientsAreParsedFromNamedAndBareNumbers() {
        View page = LayoutInflater.from(getApplication()).inflate(R.layout.f_compose, null);
        // Built on a page inflated outside any activity, so parsing depends only on the field's
        // text.
        ContactsInputView input = new ContactsInputView(page);
        ((EditText) page.findViewById(R.id.contacts_field)).setText("Ann <+7 (900) 12-34>, 555 12_34,12,Bob <1-2>,");

        HashMap<String, String> expected = new HashMap<>();
        expected.put("Ann", "+79001234");
        expected.put("5551234", "5551234");
        // Only two entries survive. The name maps to its bracketed number stripped of brackets and
        // dashes, the spaced, underscored bare number maps to its own digits, and the "12" and
        // "<1-2>" entries are absent.
        assertEquals(expected, input.getRecipients());
    }

    @Test
    public void clearRemovesTheLastRecipientAndLongPressClearsAll() {
        AMain activity = Launch.main();
        EditText field = activity.findViewById(R.id.contacts_field);
        View clear = activity.findViewById(R.id.btn_clear_contact);
        field.setText("Ann <+79001234>, 5551234,");

        clear.performClick();
        // A single click removes only the trailing entry and keeps the earlier one with its comma.
        assertEquals("Ann <+79001234>,", field.getText().toString());
        clear.performLongClick();
        assertEquals("", field.getText().toString());
        // Once the field is empty, the clear button hides and the add button shows in its place.
        assertFalse(clear.isShown());
        assertTrue(activity.findViewById(R.id.btn_add_contact).isShown());
    }

    @Test
    public void contactCacheResolvesKnownUnknownAndEmptyNumbers() {
        Launch.registerStores();
        ContactCache cache = App.getInstance().getContactCache();
        // Before any contact exists, an unknown number is returned as its own name.
        assertEquals("+79001234", cache.getContact("+79001234").getName());

        addAnn();
        Launch.idle(); // the change reaches the cache on the main thread
        // The query number is unformatted while the stored one has spaces and a dash, yet it still
        // resolves to the stored name.
        assertEquals("Ann Lee", cache.getContact("+79001234").getName());
        assertTrue(cache.getContact("+79001234").getPhoto() instanceof RoundedBitmapDrawable);
        // A blank number falls back to the platform's unknown-name string.
        assertEquals(getApplication().getString(android.R.string.unknownName), cache.getContact(" ").getName());
    }
}
