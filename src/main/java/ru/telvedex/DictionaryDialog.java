/*
 * Shows and edits a key/value dictionary kept in one static sorted map that all callers share.
 * getDictionary builds the map lazily with a custom comparator and fills it either from resource
 * defaults or from a string in default shared preferences split on two separator tokens. The
 * dialog lists the keys through an adapter that looks up each value, and PairEditor adds, changes
 * or removes pairs and then rebuilds the adapter. Dismissing serializes the map back to
 * preferences, while reset clears both the stored string and the map so the next load uses
 * defaults.
 */
package ru.telvedex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Dialog for editing dictionary for text recognizer
 */
public class DictionaryDialog extends android.support.v7.app.AppCompatDialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Process-wide cache returned by getDictionary; null means it has not been loaded yet or was
     * reset.
     */
    private static SortedMap<String, String> dictionary;
    private ListView dictionaryList;
    
    public static Map<String, String> getDictionary(Context context) {
        if (dictionary == null) {
            // Orders keys so that when one key starts or ends with another, the longer one comes
            // first; unrelated keys use natural string order.
            dictionary = new TreeMap<String, String>(new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    return compareKeys(lhs, rhs);
                }

                // A key that starts or ends with another key is ordered before it
                public int compareKeys(final String key1, final String key2) {
                    if (key1.equals(key2)) {
                        return 0;
                    } else {
                        // For example, compare("abc", "ab") gives -1 here, so "abc" is iterated
                        // before "ab"; "xab" against "ab" also gives -1 through endsWith.
                        if (key1.startsWith(key2) || key1.endsWith(key2)) {
                            return -1;
                        } else if (key2.startsWith(key1) || key2.endsWith(key1)) {
                            return 1;
                        } else {
                            return key1.compareTo(key2);
                        }
                    }
                }

            });
            // The stored form repeats key, word separator, value, pair separator, exactly as
            // saveDictionary writes it.
            final String str = PreferenceManager.getDefaultSharedPreferences(context).
                    getString("dictionary storage", null);
            if (str == null) {
                // With nothing stored, the map is filled from two parallel resource arrays matched
                // by index.
                final String[] keys = context.getResources().getStringArray(R.array.dictionary_default_keys);
                final String[] values = context.getResources().getStringArray(R.array.dictionary_default_values);
                for (int i = 0; i < keys.length; i++) {
                    dictionary.put(keys[i], values[i]);
                }
            } else {
                // The trailing pair separator that saveDictionary writes yields no extra element,
                // because String.split drops trailing empty strings.
                final String[] pairs = str.split("<pairs_sep98589>");
                for (String pair : pairs) {
                    try {
                        final String[] words = pair.split("<words_sep23452>");
                        // A pair with no value part throws here; the handler then empties the
                        // whole map, and any later pairs are still added after that.
                        dictionary.put(words[0], words[1]);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        dictionary.clear();
                    }
                }
            }
        }
        return dictionary;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Loads the static map before the adapter below reads its keys.
        getDictionary(getActivity());
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.f_dictionary,
                null, false);
        dictionaryList = (ListView) view.findViewById(R.id.lv_dictionary);
        dictionaryList.setAdapter(new DictionaryAdapter());
        dictionaryList.setOnItemClickListener(this);
        view.findViewById(R.id.btn_add_words_to_dict).setOnClickListener(this);
        view.findViewById(R.id.btn_restore_def_dictionary).setOnClickListener(this);
        return new android.support.v7.app.AlertDialog.Builder(getContext()).setView(view)
                .setTitle(R.string.prefs_title_dictionary)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Saves each time the dialog closes; after a reset the map is null, so nothing is saved
        // and the cleared preference stays cleared.
        if (getActivity() != null && dictionary != null) {
            saveDictionary();
        }
        super.onDismiss(dialog);
    }
    
    private void saveDictionary() {
        final StringBuilder builder = new StringBuilder();
        // Writes the pairs in comparator order, in the format getDictionary splits on load.
        for (String key : dictionary.keySet()) {
            builder.append(key).
                    append("<words_sep23452>").
                    append(dictionary.get(key)).
                    append("<pairs_sep98589>");
        }
        PreferenceManager.getDefaultSharedPreferences(getActivity()).
                edit().
                putString("dictionary storage", builder.toString()).apply();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the pair from the row's text views, so the editor opens with what the row shows.
        final String key = ((TextView) view.findViewById(R.id.tv_dict_key)).
                getText().toString();
        final String value = ((TextView) view.findViewById(R.id.tv_dict_value)).
                getText().toString();    
        new PairEditor().showEditor(key, value);
    }
    
    /**
     * Removing the stored string and nulling the map make the next getDictionary load the resource
     * defaults.
     */
    private void resetDictionary() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).
                edit().
                putString("dictionary storage", null).apply();
        dictionary = null; // Forces to set to defaults
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_words_to_dict:
                new PairEditor().showEditor("", "");
                break;
            case R.id.btn_restore_def_dictionary:
                new AlertDialog.Builder(getActivity()).
                        setTitle(R.string.restore_defaults).
                        setMessage(R.string.restore_defaults_confirm_message).
                        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Resets first, then dismisses, so onDismiss skips saving because
                                // the map is null; the new dialog's onCreateDialog then reloads
                                // the defaults.
                                resetDictionary();
                                DictionaryDialog.this.dismiss();
                                new DictionaryDialog().show(getFragmentManager(), "FDictionary");
                            }
                        }).
                        setNegativeButton(android.R.string.cancel, null).
                        show();
                break;
        }
    }


    /**
     * Backs the list with a copy of the keys taken at construction, which is why every edit
     * installs a new adapter.
     */
    private class DictionaryAdapter extends ArrayAdapter<String> {

        public DictionaryAdapter() {
            super(getActivity(), R.layout.i_dict, R.id.tv_dict_key, new ArrayList<String>(dictionary.keySet()));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View listItemView = super.getView(position, convertView, parent);
            final String key = ((TextView) listItemView.findViewById(R.id.tv_dict_key)).
                    getText().toString();
            ((TextView) listItemView.findViewById(R.id.tv_dict_value)).setText(getDictionary(getActivity()).get(key));
            return listItemView;
        }

    }
    
    /**
     * Edits one pair; originalKey is the entry that gets replaced or removed when the user
     * confirms.
     */
    private class PairEditor {
        
        private EditText keyField, valueField;
        private String originalKey, originalValue;
        
        @SuppressLint("NewApi")
        private void showEditor(String key, String value) {
            originalKey = key;
            originalValue = value;
            final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            final View dialogView = LayoutInflater.from(getContext()).
                    inflate(R.layout.edit_dict_pair, null, false);
            keyField = (EditText) dialogView.findViewById(R.id.et_dict_key);
            keyField.setText(originalKey);
            valueField = (EditText) dialogView.findViewById(R.id.et_dict_value);
            valueField.setText(originalValue);
            adb.setView(dialogView).
                    setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String key = keyField.getText().toString();
                            final String value = valueField.getText().toString();
                            // Unchanged fields do nothing. Clearing either field deletes the
                            // original pair; otherwise the old key is removed before the new pair
                            // is put, so a rename such as "ab" to "ac" leaves no "ab" entry
                            // behind.
                            if (!originalKey.equals(key) || !originalValue.equals(value)) {
                                // We must edit/delete something from data-model
                                if (key.equals("") || value.equals("")) {
                                    dictionary.remove(originalKey);
                                } else {
                                    dictionary.remove(originalKey);
                                    dictionary.put(key, value);
                                }
                                // A new adapter is needed because the old one holds a copy of the
                                // keys from before the edit.
                                dictionaryList.setAdapter(new DictionaryAdapter());
                            }
                        }
                    }).
                    setNegativeButton(android.R.string.cancel, null).
                    setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Delete removes the pair under its original key and ignores whatever
                            // was typed into the fields.
                            dictionary.remove(originalKey);
                            dictionaryList.setAdapter(new DictionaryAdapter());    
                        }
                    }).
                    show();
        }
        
    }
}
