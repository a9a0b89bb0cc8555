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

  private SmsRecord contact;
  private ContactInfo sms;
  private Listener listener;

  public SmsViewHolder(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Also looks up the child views, so it must run after inflation and before bind, which uses
   * them.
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
        notifyClick(true);
        // Returning true consumes the long press, so no plain click follows it.
        return true;
      }
    });
  }

  /**
   * Clicks before the first bind carry no data and are ignored.
   */
  private void notifyClick(boolean longClick) {
    if (contact != null && sms != null) {
      listener.onSmsClick(SmsViewHolder.this, contact, sms, longClick);
    }
  }

  public void bind(SmsRecord contact, ContactInfo sms) {
    this.contact = contact;
    this.sms = sms;

    title.setText(sms.getName());
    photo.setImageDrawable(sms.getPhoto());
    body.setText(contact.getBody());

    date.setText(App.getInstance().getDateFormatter().formatTimestamp(contact.getWhen()));
    ViewUtils.setVisible(unreadMark, contact.isUnread());
    // The sending icon shows only while the record is sent but not yet delivered.
    ViewUtils.setVisible(
        sendingIcon,
        contact.isSent()
            && !contact.isDelivered());

    // Outgoing records that are neither sent nor delivered are dimmed to 60% opacity.
    setAlpha(
        contact.getType() == SmsDatabase.TYPE_SENT
            && !contact.isDelivered()
            && !contact.isSent()
            ? 0.6f : 1f);
  }

  public interface Listener {
    void onSmsClick(View view, SmsRecord contact, ContactInfo sms, boolean longClick);
  }
}
