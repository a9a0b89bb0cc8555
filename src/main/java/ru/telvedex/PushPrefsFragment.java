/*
 * Shows the notification preferences from an XML resource and, on each resume, enables the
 * notifications entry only below KitKat or when the app is the default SMS app.
 */
package ru.telvedex;

import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import su.j2e.af.utils.SmsUtils;

public class PushPrefsFragment extends PreferenceFragment {
    private Preference notificationsPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.push_prefs);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up once the view exists; onResume relies on it being set.
        notificationsPreference = findPreference(getString(R.string.prefs_key_notifications));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume so that a change of default SMS app made elsewhere is shown
        // when the user returns.
        notificationsPreference.setEnabled(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ||
                SmsUtils.isDefaultSmsApp(getActivity()));
    }

}
