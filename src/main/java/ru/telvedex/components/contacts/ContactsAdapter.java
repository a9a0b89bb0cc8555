/*
 * A cursor adapter that suggests contact phone numbers for an autocomplete field and queries the
 * contacts provider itself whenever the typed filter text changes. Each row shows name, number,
 * phone type label and photo, and a mark when the callback reports the row's formatted text as
 * already chosen. Tapping a row asks the callback to toggle that entry and close the suggestions.
 * The callback also supplies the text placed in the field when a suggestion is picked.
 */
package ru.telvedex.components.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import ru.telvedex.R;
import ru.telvedex.app.App;

import su.j2e.af.utils.ViewUtils;

public class ContactsAdapter
    extends CursorAdapter
    implements FilterQueryProvider {

  private LayoutInflater inflater;
  private Callback callback;

  public ContactsAdapter(Context context, Callback callback) {
    // Starts without a cursor; the first filter pass supplies one through runQuery.
    super(context, null, true);
    this.callback = callback;
    this.inflater = LayoutInflater.from(context);
    // Registering itself makes the adapter's filter call runQuery on each constraint change.
    setFilterQueryProvider(this);
  }

  @Override
  public Cursor runQuery(CharSequence constraint) {
    // An empty constraint lists every phone row; otherwise the typed text is URL-encoded and
    // appended to the provider's filter URI.
    Uri uri = TextUtils.isEmpty(constraint)
        ? CommonDataKinds.Phone.CONTENT_URI
        : Uri.withAppendedPath(
        CommonDataKinds.Phone.CONTENT_FILTER_URI,
        Uri.encode(constraint.toString()));

    // Rows are ordered starred contacts first, then by how often they were contacted, then
    // alphabetically by display name.
    return mContext.getContentResolver()
        .query(
            uri,
            new String[]{
                BaseColumns._ID,
                CommonDataKinds.Phone.DISPLAY_NAME,
                CommonDataKinds.Phone.NUMBER,
                CommonDataKinds.Phone.TYPE,
                CommonDataKinds.Phone.PHOTO_ID
            }, null, null,
            "starred DESC, times_contacted DESC, " +
                CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        );
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    return inflater.inflate(R.layout.contact_item, parent, false);
  }

  @SuppressLint("NewApi")
  @Override
  public void bindView(View view, Context context, Cursor cursor) {

    // Rows without a number are hidden, not removed, and views are recycled, so the VISIBLE call
    // below is needed to restore a row reused for a valid entry.
    if (cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER)) == null) {
      view.setVisibility(View.GONE);
      return;
    }
    view.setVisibility(View.VISIBLE);

    ((TextView) view.findViewById(R.id.tv_contact_name))
        .setText(cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME)));
    ((TextView) view.findViewById(R.id.tv_contact_number))
        .setText(cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER)));

    // The type column is read as text and parsed to pick its label resource; a null type leaves
    // the label empty.
    String typeId = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.TYPE));
    ((TextView) view.findViewById(R.id.tv_phone_type))
        .setText(
            typeId != null
                ? mContext.getString(
                CommonDataKinds.Phone.getTypeLabelResource(Integer.valueOf(typeId)))
                : "");

    ((ImageView) view.findViewById(R.id.iv_contact_photo))
        .setImageDrawable(
            App.getInstance().getContactCache().getRoundedPhoto(
                cursor.getInt(cursor.getColumnIndex(CommonDataKinds.Phone.PHOTO_ID))));

    View addedIcon = view.findViewById(R.id.iv_contact_added);

    // The formatted item is both the selection key and the view tag, so the click handler toggles
    // exactly what the mark was computed from.
    String item = callback.formatItem(cursor);
    ViewUtils.setVisible(addedIcon, callback.isSelected(item));
    view.setTag(item);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggling and then dismissing closes the list after every tap, whether the entry was
        // added or removed.
        callback.toggle(v.getTag().toString());
        callback.dismiss();
      }
    });
  }

  @Override
  public CharSequence convertToString(Cursor cursor) {
    // Picking a row without a number inserts nothing.
    if (cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER)) == null) {
      return "";
    }

    return callback.formatItem(cursor);
  }

  /**
   * Supplied by the owning input: formats a row as field text, checks and flips whether that text
   * is already present, and closes the dropdown.
   */
  public interface Callback {
    String formatItem(Cursor cursor);

    boolean isSelected(String item);

    boolean toggle(String item);

    void dismiss();
  }

}
