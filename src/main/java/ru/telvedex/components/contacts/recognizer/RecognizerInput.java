/*
 * The base for voice input that feeds recognized text to a Receiver. Subclasses start recognition
 * in their own way and pass the list of alternatives to onResults. createRecognizerIntent builds
 * the shared request. The default shared preferences decide the language and whether the user
 * picks among the alternatives. release does nothing here; subclasses that hold resources override
 * it.
 */
package ru.telvedex.components.contacts.recognizer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;

import java.util.ArrayList;

import ru.telvedex.R;

/**
 * Voice input for one receiver. With careful recognition on, the alternatives are offered to pick
 * from; otherwise the best one is inserted.
 */
public abstract class RecognizerInput {

    /**
     * Takes the recognized text.
     */
    public interface Receiver {
        void insertText(String value);
    }

    /**
     * The view's context. SpeechRecognizer casts it to Activity, so that subclass needs a view
     * hosted directly in an activity.
     */
    protected final Context context;
    private final Receiver receiver;

    protected RecognizerInput(View v, Receiver receiver) {
        this.context = v.getContext();
        this.receiver = receiver;
    }

    public abstract void start();

    public void release() {
    }

    /**
     * The recognizer's request, in the language chosen in the settings when there is one.
     */
    protected Intent createRecognizerIntent() {
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // With no stored language, EXTRA_LANGUAGE is left out and the recognizer uses its own
        // default.
        final String lang = prefs().getString(context.getString(R.string.prefs_key_recognition_lang), null);
        if (lang != null) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
        }
        return intent;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void onResults(ArrayList<String> results) {
        if (results == null || results.isEmpty()) {
            return;
        }
        // Careful recognition is off when the setting has never been stored.
        if (prefs().getBoolean(context.getString(R.string.prefs_key_careful_recognition), false)) {
            // The alternatives keep the recognizer's order, so the top row is its best guess.
            // Dismissing the list without a pick inserts nothing.
            final String[] alternatives = results.toArray(new String[0]);
            new AlertDialog.Builder(context)
                    .setItems(alternatives, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            receiver.insertText(alternatives[which]);
                        }
                    })
                    .show();
        } else {
            // Index 0 is taken because the recognizer puts its most confident result first.
            receiver.insertText(results.get(0));
        }
    }
}
