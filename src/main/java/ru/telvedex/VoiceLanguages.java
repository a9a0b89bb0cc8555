/*
 * Asks the installed speech recognizer for its supported languages through an ordered broadcast
 * and passes them to a callback.
 */
package ru.telvedex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

import su.j2e.af.content.intents.IntentFactory;

public class VoiceLanguages {
    /**
     * Reads voice languages and their names executing code specified in passed callback
     * @param ctx context for communicating with system
     * @param callback callback
     */
    public static void requestLanguages(final Context ctx, final IntentFactory.ListsCallback callback) {
        // A null details intent means there is nothing to ask, so the callback gets two nulls,
        // which SettingsFragment reports as an error.
        final Intent detailsIntent = RecognizerIntent.getVoiceDetailsIntent(ctx);
        if (detailsIntent != null) {
            ctx.sendOrderedBroadcast(detailsIntent, null, new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // Reads the extras set by receivers earlier in the ordered broadcast; true
                    // makes an empty bundle if there are none.
                    Bundle extra = getResultExtras(true);
                    ArrayList<String> langs = extra.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
                    ArrayList<String> names;
                    names = extra.getStringArrayList("android.speech.extra.SUPPORTED_LANGUAGE_NAMES");
                    // Uses the language codes as display names when no names list came back; langs
                    // itself may still be null.
                    callback.onResult(langs, names == null ? langs : names);
                }
            }, null, Activity.RESULT_OK, null, null);
        } else {
            callback.onResult(null, null);
        }
    }
}
