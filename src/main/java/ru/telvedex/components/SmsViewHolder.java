/*
 * A list row that shows one SMS record with its contact's name, photo, body, formatted date and
 * status marks, and reports taps and long taps to a listener. setListener looks up the child views
 * and installs the click handlers, so it must run before bind, which fills those views. Clicks are
 * passed on only after bind has supplied both a record and a contact.
 */
package ru.telvedex.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ru.telvedex.R;
import ru.telvedex.app.App;
import ru.telvedex.data.ContactInfo;
import ru.telvedex.data.SmsDatabase;
import ru.telvedex.data.SmsRecord;

import su.j2e.af.utils.ViewUtils;

public class SmsViewHolder
    extends FrameLayout {

  private TextView title;
  private TextView body;
  private TextView date;

  private ImageView photo;
  private ImageView sendingIcon;
  private View unreadMark;

  private SmsRecord sms;
  private ContactInfo contact;
  private Listener listener;

  public SmsViewHolder(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Besides storing the listener, this caches the child views that bind writes to, so calling bind
   * first would fail on null views.
   */
  public void setListener(Listener listener) {
    this.listener = listener;

    this.title = (TextView) findViewById(R.id.i_sms_title);
    this.body = (TextView) findViewById(R.id.i_sms_body);
    this.photo = (ImageView) findViewById(R.id.i_sms_photo);
    this.date = (TextView) findViewById(R.id.i_sms_date);
    this.sendingIcon = (ImageView) findViewById(R.id.i_sms_sending);
    this.unreadMark = findViewById(R.id.i_sms_unread_mark);

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        notifyClick(false);
      }
    });

    setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Returning true consumes the long press, so a plain click is not also delivered.
        notifyClick(true);
        return true;
      }
    });
  }

  private void notifyClick(boolean longClick) {
    // Clicks before the first bind are dropped because there is nothing to report yet.
    if (sms != null && contact != null) {
      listener.onSmsClick(SmsViewHolder.this, sms, contact, longClick);
    }
  }

  /**
   * Stores the record and contact for later click reports and refreshes every child view, so a
   * recycled row shows no leftover state.
   */
  public void bind(SmsRecord sms, ContactInfo contact) {
    this.sms = sms;
    this.contact = contact;

    title.setText(contact.getName());
    photo.setImageDrawable(contact.getPhoto());
    body.setText(sms.getBody());

    date.setText(App.getInstance().getDateFormatter().formatTimestamp(sms.getWhen()));
    ViewUtils.setVisible(unreadMark, sms.isUnread());
    // The sending icon marks records that are sent but not yet delivered.
    ViewUtils.setVisible(
        sendingIcon,
        sms.isSent()
            && !sms.isDelivered());

    // Outgoing records that are neither sent nor delivered are dimmed to 60% opacity.
    setAlpha(
        sms.getType() == SmsDatabase.TYPE_SENT
            && !sms.isDelivered()
            && !sms.isSent()
            ? 0.6f : 1f);
  }

  public interface Listener {
    void onSmsClick(View view, SmsRecord sms, ContactInfo contact, boolean longClick);
  }
}
