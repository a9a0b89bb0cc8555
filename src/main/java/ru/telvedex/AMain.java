/*
 * Hosts the main screen's tabs and routes work to the compose page. onCreate keeps the
 * scheme-specific part of an sms: or smsto: link as pending text, which the compose page reads
 * with getPendingText and drops with clearPendingText. The compose page, once attached as a
 * MainListener, receives activity results, settings changes, and the messages that replyTo and
 * forward hand over after switching to the compose tab. mainListener is set only in
 * onAttachFragment, so those calls need the compose fragment attached first.
 */
package ru.telvedex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import ru.telvedex.components.contacts.TabsController;
import ru.telvedex.data.SmsRecord;
import su.j2e.af.app.prefs.PersistentCounter;
import su.j2e.af.ui.Navigator;

/**
 * Main screen: compose, inbox and outbox tabs. Opened from an sms: or smsto: link, the link's
 * recipient waits here until the compose page takes it.
 */
public class AMain extends FragmentActivity {

    /**
     * The compose page, which takes activity results and messages to reply to or forward.
     */
    public interface MainListener {
        void onResult(int requestCode, int resultCode, Intent data);

        void applyMessageText(SmsRecord sms);

        void applyMessage(SmsRecord sms);
    }

    private MainListener mainListener;
    /**
     * Built in onCreate and kept so replyTo and forward can switch pages.
     */
    private TabsController tabsController;
    /**
     * Null unless the activity was opened from an sms: or smsto: link, and null again once
     * clearPendingText runs.
     */
    private String pendingText;

    public static Intent createIntent(Context context) {
        return new Intent(context, AMain.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PersistentCounter(this, "a_main_launch_count", 0).increment();
        final Uri data = getIntent().getData();
        if (data != null && ("sms".equals(data.getScheme()) || "smsto".equals(data.getScheme()))) {
            // For smsto:5551234 the pending text is 5551234. Any other scheme, or no data at all,
            // leaves it null.
            pendingText = data.getSchemeSpecificPart();
        }
        setContentView(R.layout.a_main);
        // Created after setContentView, so the content view it is given already holds the inflated
        // layout.
        tabsController = new TabsController(this, findViewById(android.R.id.content));
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Each attached fragment that implements MainListener replaces the previous one, so the
        // last one attached gets every callback.
        if (fragment instanceof MainListener) {
            mainListener = (MainListener) fragment;
        }
    }

    public String getPendingText() {
        return pendingText;
    }

    public void clearPendingText() {
        pendingText = null;
    }

    public void replyTo(SmsRecord sms) {
        // The tab is selected before the listener is called, so the text lands on the page the
        // user now sees.
        tabsController.selectPage(TabsController.composePosition(this));
        mainListener.applyMessageText(sms);
    }

    public void forward(SmsRecord sms) {
        tabsController.selectPage(TabsController.composePosition(this));
        mainListener.applyMessage(sms);
    }

    /**
     * The compose page re-reads its settings, as it does when back from the notification settings.
     */
    public void onPreferencesChanged() {
        // Replays a successful result with request code 2 and no data, so the compose page takes
        // the same path as for that request.
        mainListener.onResult(2, RESULT_OK, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the compose page, whatever the request code, so it must already be
        // attached.
        mainListener.onResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single menu entry, so any selection in onOptionsItemSelected means settings.
        menu.add(R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No source fragment, so the settings fragment gets no target.
        new Navigator(this, null).open(new SettingsFragment());
        return true;
    }
}
