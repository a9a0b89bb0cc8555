/*
 * Operations of the message text entry: clear, set and read its text, plus receiving recognized
 * text and preference changes.
 */
package ru.telvedex.components.contacts;

import ru.telvedex.components.contacts.recognizer.RecognizerInput;
import ru.telvedex.components.prefs.PreferencesListener;

public interface TextInput
    extends RecognizerInput.Receiver, PreferencesListener {

  void clear();

  void setText(String formatted);

  String getText();
}
