/*
 * Keeps an int counter in the default SharedPreferences under one key, and reads defaultValue
 * while nothing is stored.
 */
package su.j2e.af.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PersistentCounter {

    private final String key;
    private final int defaultValue;
    private final SharedPreferences prefs;

    public PersistentCounter(Context context, String key, int defaultValue) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Runs read, step and write under this instance's lock. At Integer.MAX_VALUE it wraps to
     * defaultValue instead of overflowing: with default 0 and stored 2147483647, the result is 0.
     */
    public synchronized int increment() {
        int nextValue = current();

        if (nextValue < Integer.MAX_VALUE) {
            nextValue += 1;
        } else {
            nextValue = defaultValue;
        }
        store(nextValue);

        return nextValue;
    }

    public synchronized void store(int value) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        prefs.edit().putInt(key, value).apply();
    }

    public synchronized int current() {
        return prefs.getInt(key, defaultValue);
    }
}
