/*
 * Shows PushPrefsFragment as the whole content of a plain platform activity.
 */
package ru.telvedex;

import android.app.Activity;
import android.os.Bundle;

/**
 * Notification settings screen.
 */
public class APushPrefs extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation the fragment manager restores the fragment, and
        // replacing it here would throw its state away.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PushPrefsFragment())
                    .commit();
        }
    }
}
