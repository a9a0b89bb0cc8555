/*
 * An abstract list page that shows stored messages of the type returned by getActionType, using a
 * CursorAdapter over the app's SmsDatabase. Each row is an SmsViewHolder bound to its record and
 * cached contact, with this page as its click listener. The page is registered as a database
 * ChangeListener while its view exists and queries again on every change. Subclasses supply the
 * type, the label of the action button and what the action does.
 */
package ru.telvedex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import ru.telvedex.app.App;
import ru.telvedex.components.SmsViewHolder;
import ru.telvedex.data.ContactInfo;
import ru.telvedex.data.SmsDatabase;
import ru.telvedex.data.SmsRecord;
import su.j2e.af.ui.BaseFragment;

/**
 * Page listing the stored messages of one type, newest first. A click marks the message read and
 * opens a dialog that offers the page's action and deleting the message.
 */
public abstract class SmsActionDialog extends BaseFragment implements SmsViewHolder.Listener,
        SmsDatabase.ChangeListener {

    /**
     * Lives from onCreateView to onDestroyView; it owns the current cursor.
     */
    private CursorAdapter adapter;

    protected abstract int getTitleRes();

    protected abstract int getActionType();

    protected abstract void onAction(DialogInterface dialog, SmsRecord sms, ContactInfo contact);

    private SmsDatabase database() {
        return App.getInstance().getSmsDatabase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first query happens here. Flag 0 turns off the adapter's own requery and content
        // observing, because updates arrive through onChanged instead.
        adapter = new CursorAdapter(getContext(), database().getByType(getActionType()), 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                // The root of the i_sms layout must be an SmsViewHolder, or this cast fails.
                final SmsViewHolder item = (SmsViewHolder) LayoutInflater.from(context).inflate(R.layout.i_sms, parent, false);
                item.setListener(SmsActionDialog.this);
                return item;
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // A record is built from the cursor's current row, and its contact is looked up by
                // address in the app-wide cache.
                final SmsRecord sms = new SmsRecord(cursor);
                ((SmsViewHolder) view).bind(sms, App.getInstance().getContactCache().getContact(sms.getAddress()));
            }
        };
        final ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        // Registered here and removed in onDestroyView, so onChanged runs only while the adapter
        // exists.
        database().addListener(this);
        return list;
    }

    @Override
    public void onDestroyView() {
        database().removeListener(this);
        // changeCursor closes the old cursor, and null leaves the adapter empty once the view is
        // gone.
        adapter.changeCursor(null);
        super.onDestroyView();
    }

    @Override
    public void onChanged() {
        // Any change, including one to another message type, reruns the query, and the result is
        // swapped in.
        adapter.changeCursor(database().getByType(getActionType()));
    }

    @Override
    public void onSmsClick(View view, final SmsRecord sms, final ContactInfo contact, boolean longClick) {
        // The message is marked read on any click, short or long, before the dialog opens and
        // whatever button is pressed later.
        database().markRead(sms.getId());
        new AlertDialog.Builder(getActivity())
                .setTitle(contact.getName())
                .setMessage(sms.getBody())
                .setPositiveButton(getTitleRes(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAction(dialog, sms, contact);
                    }
                })
                .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes only by id, so the action and delete buttons both act on the
                        // record captured at click time.
                        database().deleteById(sms.getId());
                    }
                })
                .show();
    }
}
