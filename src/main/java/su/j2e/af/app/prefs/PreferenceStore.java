package su.j2e.af.app.prefs;

import android.content.SharedPreferences;

/**
 * Access to a SharedPreferences instance plus a helper that writes a boolean.
 */
public interface PreferenceStore {
    SharedPreferences getPreferences();

    void putBoolean(String key, boolean value);
}
