/*
 * Drives voice input in the main activity through Robolectric. Settings are written to the default
 * shared preferences, a button click starts recognition, and a faked result is fed back before the
 * message or recipient field is read. Recognition is tested both through a recognizer activity
 * answered with receiveResult and through the in-app SpeechRecognizer shadow. The tests also cover
 * the language, careful-choice and dictionary settings, and the case where no recognizer app
 * exists.
 */
package ru.telvedex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {

    /**
     * Stores one setting under the key named by the string resource: a Boolean goes in with
     * putBoolean, and any other value is cast to String, so another type throws
     * ClassCastException. commit writes synchronously, so the value is in place before the
     * activity reads it.
     */
    private static void pref(int key, Object value) {
        final android.content.SharedPreferences.Editor e =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        final String k = RuntimeEnvironment.getApplication().getString(key);
        if (value instanceof Boolean) e.putBoolean(k, (Boolean) value); else e.putString(k, (String) value);
        e.commit();
    }

    private static ArrayList<String> list(String... words) {
        return new ArrayList<>(Arrays.asList(words));
    }

    /** Presses the button and answers the recognizer activity it starts; returns that request. */
    static IntentForResult speak(AMain activity, int button, ArrayList<String> results) {
        activity.findViewById(button).performClick();
        // Takes the next recorded start-for-result off the shadow's queue; if the click started
        // none, this is null and the next line throws.
        final IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        Launch.idle();
        return request;
    }

    static String text(AMain activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void standardRecognitionFillsTheMessageAndTheRecipients() {
        final AMain activity = Launch.main();

        // Only the first alternative is used: comma and period become punctuation, each sentence
        // starts with a capital, and a trailing space is left for the next dictation.
        final IntentForResult text = speak(activity, R.id.btn_mic, list("hello comma world period how are you", "x"));
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, text.intent.getAction());
        // Message dictation asks with request code 46, while adding a contact by voice below uses
        // 45.
        assertEquals(46, text.requestCode);
        // No language setting is stored, so the intent carries no EXTRA_LANGUAGE.
        assertNull(text.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals("Hello, world. How are you ", text(activity, R.id.et_sms_text));

        assertEquals(45, speak(activity, R.id.btn_add_contact, list("Ann")).requestCode);
        assertEquals("Ann", text(activity, R.id.contacts_field));
    }

    @Test
    public void inAppRecognitionFillsTheMessageAndIsReleasedWithTheView() {
        // The setting is stored before the activity is built, so the activity uses the in-app
        // recognizer from the start.
        pref(R.string.prefs_key_standard_recognition, false);
        Launch.registerStores();
        final ActivityController<AMain> controller = Robolectric.buildActivity(AMain.class).setup();
        final AMain activity = controller.get();

        activity.findViewById(R.id.btn_mic).performClick();
        final ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        final Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, list("hi there"));
        recognizer.triggerOnResults(results);
        Launch.idle();
        assertEquals("Hi there ", text(activity, R.id.et_sms_text));

        // Tearing the activity down must destroy the recognizer it created.
        controller.pause().stop().destroy();
        assertTrue(recognizer.isDestroyed());
    }

    @Test
    public void dictionaryOffLeavesWordsAndSentencesStartWithCapitals() {
        final AMain activity = Launch.main();
        // The setting is changed after launch, so onPreferencesChanged is called to make the
        // activity read it again.
        pref(R.string.prefs_key_dict_parsing, false);
        activity.onPreferencesChanged();

        speak(activity, R.id.btn_mic, list("one period two."));
        speak(activity, R.id.btn_mic, list("three"));
        // With parsing off, "period" stays a word, while the literal dot ending the first result
        // makes the second result start with a capital.
        assertEquals("One period two. Three ", text(activity, R.id.et_sms_text));
    }

    @Test
    public void chosenLanguageIsAskedForAndCarefulRecognitionOffersTheAlternatives() {
        pref(R.string.prefs_key_recognition_lang, "ru-RU");
        pref(R.string.prefs_key_careful_recognition, true);
        final AMain activity = Launch.main();

        final IntentForResult request = speak(activity, R.id.btn_mic, list("one", "two"));
        assertEquals("ru-RU", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // With careful recognition the alternatives are offered in a dialog, and nothing is
        // inserted until one is picked; item 1 is "two".
        assertEquals("", text(activity, R.id.et_sms_text));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Two ", text(activity, R.id.et_sms_text));
    }

    @Test
    public void noRecognizerShowsAToast() {
        final AMain activity = Launch.main();
        // Makes Robolectric throw ActivityNotFoundException when no activity resolves a started
        // intent, which is how the missing recognizer is simulated.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.findViewById(R.id.btn_mic).performClick();
        assertEquals(activity.getString(R.string.apps_not_found), ShadowToast.getTextOfLatestToast());
    }
}
