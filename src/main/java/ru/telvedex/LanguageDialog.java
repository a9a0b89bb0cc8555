/*
 * A single-choice dialog that shows language names and returns the matching code. newInstance
 * stores two parallel lists, codes and display names, together with the current code.
 * onCreateDialog rebuilds the choice list from them. A pick is reported to the target fragment as
 * a SettingsListener and then closes the dialog.
 */
package ru.telvedex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import java.util.ArrayList;
import java.util.List;

import su.j2e.af.utils.BundleFactory;
import su.j2e.af.utils.FragmentArgs;

/**
 * Lists the recognizer's languages by name with the current one checked; the choice goes to the
 * fragment that opened the dialog.
 */
public class LanguageDialog extends AppCompatDialogFragment {

    private static final String KEY_LANGUAGES = "languages";
    private static final String KEY_NAMES = "names";
    private static final String KEY_CURRENT = "current";

    public interface SettingsListener {
        void onLanguageSelected(String lang);
    }

    /**
     * Both lists must have the same length and order, because names.get(i) is the label shown for
     * languages.get(i). They are copied into ArrayLists to fit the bundle.
     */
    public static LanguageDialog newInstance(List<String> languages, List<String> names, String current) {
        return FragmentArgs.attachArgs(new LanguageDialog(), BundleFactory.builder()
                .putStringArrayList(KEY_LANGUAGES, new ArrayList<>(languages))
                .putStringArrayList(KEY_NAMES, new ArrayList<>(names))
                .putString(KEY_CURRENT, current)
                .toBundle());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<String> languages = getArguments().getStringArrayList(KEY_LANGUAGES);
        final List<String> names = getArguments().getStringArrayList(KEY_NAMES);
        // The checked row is the index of the current code in languages. A null or unlisted code
        // gives -1, so no row is checked. For example, languages [en-US, ru-RU] with current ru-RU
        // checks row 1.
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.recognition_language)
                .setSingleChoiceItems(names.toArray(new String[0]),
                        languages.indexOf(getArguments().getString(KEY_CURRENT)),
                        new DialogInterface.OnClickListener() {
                            // which is the row index. It is mapped back through languages, so the
                            // listener gets the code, not the display name.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((SettingsListener) getTargetFragment()).onLanguageSelected(languages.get(which));
                                // Single-choice rows do not close the dialog themselves, so it is
                                // dismissed right after one pick.
                                dismiss();
                            }
                        })
                .create();
    }
}
