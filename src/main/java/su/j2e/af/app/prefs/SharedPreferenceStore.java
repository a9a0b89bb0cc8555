/*
 * Implements PreferenceStore over the default SharedPreferences of the given context. Each boolean
 * write opens a fresh editor and then goes through applyOrCommit.
 */
package su.j2e.af.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class SharedPreferenceStore implements PreferenceStore {

    private final Context context;
    private final SharedPreferences prefs;

    public SharedPreferenceStore(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = editor();
        editor.putBoolean(key, value);
        applyOrCommit(editor);
    }

    @Override
    public SharedPreferences getPreferences() {
        return prefs;
    }

    private SharedPreferences.Editor editor() {
        return prefs.edit();
    }

    /**
     * apply() exists only from Gingerbread on and writes asynchronously. Older releases fall back
     * to the blocking commit(), whose success flag is not checked here.
     */
    private void applyOrCommit(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }

    }

}
