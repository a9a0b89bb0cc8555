/*
 * Starts the main activity under Robolectric after registering the contacts provider under the
 * contacts authority and the SMS provider under "sms", then drains the main looper so that work
 * posted during startup has run before any view is read. The other test classes use main, idle and
 * text rather than building the activity themselves.
 */
package ru.telvedex;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import stubs.ContactsStore;
import stubs.SmsStore;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts AMain (after the manifest's App) with the contacts and SMS store stand-ins registered.
 */
public final class Launch {

    public static void registerStores() {
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(SmsStore.class, "sms");
    }

    public static AMain main() {
        return main(AMain.createIntent(org.robolectric.RuntimeEnvironment.getApplication()));
    }

    public static AMain main(Intent intent) {
        registerStores();
        final AMain activity = Robolectric.buildActivity(AMain.class, intent).setup().visible().get();
        // Without this idle, lists and prompts filled by posted work could still be empty when the
        // caller looks at them.
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
