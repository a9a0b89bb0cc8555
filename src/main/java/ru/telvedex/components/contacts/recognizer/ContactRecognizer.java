package ru.telvedex.components.contacts.recognizer;

import android.view.View;

import ru.telvedex.components.contacts.ContactsInput;

/**
 * In-app voice input for the recipient field.
 */
public class ContactRecognizer extends TextRecognizer {
    /**
     * The same in-app recognition as TextRecognizer, with the recipient input as receiver.
     */
    public ContactRecognizer(View v, ContactsInput input) {
        super(v, input);
    }
}
