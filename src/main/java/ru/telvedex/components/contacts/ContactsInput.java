/*
 * Operations a recipient entry exposes beyond receiving recognized text: finish, clear, set and
 * read the chosen recipients.
 */
package ru.telvedex.components.contacts;

import java.util.HashMap;

import ru.telvedex.components.contacts.recognizer.RecognizerInput;

public interface ContactsInput
    extends RecognizerInput.Receiver {

  void finishEditing();

  void clear();

  void setContactText(String contact);

  HashMap<String, String> getRecipients();

  int getRecipientCount();
}
