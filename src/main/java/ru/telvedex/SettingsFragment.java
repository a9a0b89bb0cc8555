/*
 * Builds the settings screen from three switches and a set of buttons. Each switch keeps its
 * preference key in its view tag; a change is written to default shared preferences and then
 * reported to the host activity. The buttons open the notification preferences, the dictionary
 * dialog, the language picker, the store page, a support email and a privacy link. The language
 * button asks VoiceLanguages for the recognizer's languages, and the choice made in the resulting
 * dialog comes back through onLanguageSelected and is stored.
 */
package ru.telvedex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.util.List;

import su.j2e.af.content.intents.IntentFactory;
import su.j2e.af.ui.BaseFragment;

/**
 * Fragment for changing Application settings
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, LanguageDialog.SettingsListener {
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        final View v = inflater.inflate(R.layout.f_prefs, container, false);

        SwitchCompat parseDict    = (SwitchCompat) v.findViewById(R.id.cb_dict_parsing),
                     caution      = (SwitchCompat) v.findViewById(R.id.cb_careful_recognition),
                     standardMode = (SwitchCompat) v.findViewById(R.id.cb_standard_recognition_mode);
        // Each switch reads its value under the key in its tag, with defaults of true, false and
        // true for the three switches.
        parseDict   .setChecked(prefs.getBoolean(parseDict.getTag().toString(), true));
        caution     .setChecked(prefs.getBoolean(caution.getTag().toString(), false));
        standardMode.setChecked(prefs.getBoolean(standardMode.getTag().toString(), true));

        parseDict   .setOnCheckedChangeListener(this);
        caution     .setOnCheckedChangeListener(this);
        standardMode.setOnCheckedChangeListener(this);

        v.findViewById(R.id.btn_notification_prefs).setOnClickListener(this);
        v.findViewById(R.id.btn_dictionary_prefs).setOnClickListener(this);
        v.findViewById(R.id.btn_lang_prefs).setOnClickListener(this);
        v.findViewById(R.id.btn_rate_on_gp).setOnClickListener(this);
        v.findViewById(R.id.btn_contact_us).setOnClickListener(this);

        if ("pro".equals("free")) {
            final View btnRemoveAd = v.findViewById(R.id.btn_remove_ad);
            btnRemoveAd.setVisibility(View.VISIBLE);
            btnRemoveAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openIntent(IntentFactory.viewUrl(getString(R.string.pro_google_play_url)));
                }
            });
        }

        v.findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example/privacy/voicesms"));
                // Starts the link only if some activity can handle it, and otherwise shows a
                // toast.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Web browser not found", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saves under the switch's tag, then notifies the activity, which must be AMain for the
        // cast to succeed.
        prefs.edit().putBoolean(buttonView.getTag().toString(), isChecked).apply();
        ((AMain) getActivity()).onPreferencesChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_notification_prefs:
                // Uses request code 2, which ComposeFragment's onResult treats as a return from
                // these preferences and answers by reloading the recognition mode.
                getActivity().startActivityForResult(new Intent(getActivity(), APushPrefs.class), 2);
                break;
            case R.id.btn_dictionary_prefs:
                new DictionaryDialog().show(getActivity().getSupportFragmentManager(), "FDictionary");
                break;
            case R.id.btn_lang_prefs:
                VoiceLanguages.requestLanguages(getContext(), new IntentFactory.ListsCallback() {
                    @Override
                    public void onResult(List<String> languages, List<String> names) {
                        // Null languages means no recognizer details could be requested.
                        if (languages == null) {
                            Toast.makeText(getContext(), R.string.cant_get_rec_lang_list, Toast.LENGTH_LONG).show();
                        } else {
                            // The list comes back asynchronously, so the dialog opens only if the
                            // fragment is still added by then.
                            if (isAdded()) {
                                // Passes the stored language, or null if none is stored, as the
                                // current choice.
                                navigator().open(LanguageDialog.newInstance(languages, names,
                                        prefs.getString(getString(R.string.prefs_key_recognition_lang), null)));
                            }
                        }
                    }
                });
                break;
            case R.id.btn_rate_on_gp:
                openIntent(IntentFactory.storePage(getActivity().getPackageName()));
                break;
            case R.id.btn_contact_us:
                openIntent(IntentFactory.email(getString(R.string.ux_apps_support_email), getString(R.string.app_name), null));
                break;
        }
    }

    private void openIntent(Intent intent) {
        IntentLauncher.start(intent, getActivity());
    }

    @Override
    public void onLanguageSelected(String lang) {
        // Stored under the same key the language button reads back as the current choice.
        prefs.edit().putString(getString(R.string.prefs_key_recognition_lang), lang).apply();
    }
}
