package ru.telvedex.components.prefs;

import android.content.SharedPreferences;

/**
 * Takes the settings again after they have changed.
 */
public interface PreferencesListener {
    /**
     * Receives the whole preferences object, not just the key that changed.
     */
    void onPreferencesChanged(SharedPreferences sp);
}
