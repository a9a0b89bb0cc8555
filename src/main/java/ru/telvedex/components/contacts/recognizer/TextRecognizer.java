/*
 * Runs the platform speech recognizer inside the app and reports results through its
 * RecognitionListener callbacks. start creates the recognizer on first use and reuses it
 * afterwards. Only the final results are passed on, to the base class's onResults. release frees
 * the recognizer, so the next start creates a fresh one.
 */
package ru.telvedex.components.contacts.recognizer;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.view.View;

/**
 * Listens in the app, through the platform's speech recognizer, without leaving the screen.
 */
public class TextRecognizer extends RecognizerInput implements RecognitionListener {
    /**
     * Null before the first start and after release.
     */
    private android.speech.SpeechRecognizer recognizer;

    public TextRecognizer(View v, Receiver receiver) {
        super(v, receiver);
    }

    @Override
    public void start() {
        if (recognizer == null) {
            // Created once and bound to this listener; later starts reuse it.
            recognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        recognizer.startListening(createRecognizerIntent());
    }

    @Override
    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    @Override
    public void onResults(Bundle results) {
        // The RESULTS_RECOGNITION list goes to the base class. A bundle without that list gives
        // null, which the base class ignores.
        onResults(results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION));
    }

    @Override
    public void onReadyForSpeech(Bundle params) { }

    @Override
    public void onBeginningOfSpeech() { }

    @Override
    public void onRmsChanged(float rmsdB) { }

    @Override
    public void onBufferReceived(byte[] buffer) { }

    @Override
    public void onEndOfSpeech() { }

    /**
     * Errors are dropped, so a failed session neither inserts nor shows anything.
     */
    @Override
    public void onError(int error) { }

    @Override
    public void onPartialResults(Bundle partialResults) { }

    @Override
    public void onEvent(int eventType, Bundle params) { }
}
