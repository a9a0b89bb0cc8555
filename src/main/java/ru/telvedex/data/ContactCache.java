/*
 * Resolves phone numbers to contact names and photos from the system contacts provider and keeps
 * the results in memory. getContact fills the number cache and fetches the photo by id through the
 * photo cache. getContactPhoto turns a contact's drawable into a 64×64 bitmap for notifications. A
 * content observer empties both caches whenever contacts change, so later lookups query the
 * provider again.
 */
package ru.telvedex.data;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.SparseArray;

import java.util.HashMap;

import ru.telvedex.R;
import su.j2e.af.text.StringUtils;
import su.j2e.af.util.BitmapUtils;

public class ContactCache {

    private final Context context;
    /**
     * Keyed by trimmed number. Misses are stored too, so an unknown number is queried once until
     * the next contacts change.
     */
    private final HashMap<String, ContactInfo> contactCache = new HashMap<>();
    private final SparseArray<Bitmap> photoCache = new SparseArray<>();
    private final Bitmap defaultFewPhoto;
    private final Bitmap defaultOnePhoto;

    public ContactCache(Context context) {
        this.context = context;
        // notifyForDescendants is true, so changes under any contact URI clear the caches; the
        // handler delivers onChange on the main thread.
        context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                contactCache.clear();
                photoCache.clear();
            }
        });
        defaultFewPhoto = BitmapUtils.fromResource(context, R.drawable.def_push_few_cont, 64, 64);
        defaultOnePhoto = BitmapUtils.fromResource(context, R.drawable.def_push_one_cont, 64, 64);
    }

    public ContactInfo getContact(String phoneNumber) {
        // Null and blank input both become the empty key, which maps to the system's unknown-name
        // string.
        if (phoneNumber == null)
            phoneNumber = "";
        else
            phoneNumber = phoneNumber.trim();
        if (contactCache.containsKey(phoneNumber))
            return contactCache.get(phoneNumber);
        if (phoneNumber.equals("")) {
            ContactInfo info = new ContactInfo(context.getString(android.R.string.unknownName));
            contactCache.put(phoneNumber, info);
            return info;
        }
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
                new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_ID}, null, null, null);
        ContactInfo info;
        // The first matching row supplies the name and photo id. With no match, the number itself
        // becomes the name and the contact has no photo.
        if (cursor != null && cursor.moveToFirst())
            info = new ContactInfo(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),
                    getRoundedPhoto(cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID))));
        else
            info = new ContactInfo(phoneNumber);
        if (cursor != null)
            cursor.close();
        contactCache.put(phoneNumber, info);
        return info;
    }

    /**
     * Reads the photo blob from the contacts data row with this id; a missing cursor, row or blob
     * yields null.
     */
    private Bitmap loadPhoto(int photoId) {
        final byte[] photodata;
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, ContactsContract.Data._ID + "=" + photoId,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                photodata = cursor.getBlob(0);
            } else {
                photodata = null;
            }
            cursor.close();
        } else {
            photodata = null;
        }

        if (photodata != null) {
            return BitmapFactory.decodeByteArray(photodata, 0, photodata.length);
        } else {
            return null;
        }
    }

    private Bitmap getCachedPhoto(int photoId) {
        Bitmap bitmap = photoCache.get(photoId);
        // A null result is stored too, but get then returns null again, so a missing photo is
        // queried again on each call.
        if (bitmap == null) {
            bitmap = loadPhoto(photoId);
            photoCache.put(photoId, bitmap);
        }
        return bitmap;
    }

    public Drawable getRoundedPhoto(int photoId) {
        final Bitmap bitmap = getCachedPhoto(photoId);
        // Photos are shown as circles; with no bitmap the contact's drawable is null.
        if (bitmap != null) {
            RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            rounded.setCircular(true);
            return rounded;
        }
        return null;
    }

    public Bitmap getContactPhoto(ContactInfo info) {
        return StringUtils.orDefault(BitmapUtils.fromDrawable(context, info.getPhoto(), 64, 64), defaultOnePhoto);
    }

    public Bitmap getDefaultPhoto() {
        return defaultFewPhoto;
    }
}
