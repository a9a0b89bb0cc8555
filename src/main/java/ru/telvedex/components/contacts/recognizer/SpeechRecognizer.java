package ru.telvedex.components.contacts.recognizer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.Toast;

import ru.telvedex.R;

/**
 * Starts the system recognizer activity; its result comes back to the activity under this
 * recognizer's request code and is handed to onResults.
 */
public class SpeechRecognizer extends RecognizerInput {
    /**
     * Must differ from the activity's other request codes, so that onActivityResult can route this
     * result to onResults.
     */
    private final int requestCode;

    public SpeechRecognizer(View v, Receiver receiver, int requestCode) {
        super(v, receiver);
        this.requestCode = requestCode;
    }

    @Override
    public void start() {
        // context must be an Activity; anything else fails the cast here, outside the catch.
        try {
            ((Activity) context).startActivityForResult(createRecognizerIntent(), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.apps_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
