/*
 * Drives the recipient panel: an autocomplete field holding comma-separated entries, a clear
 * button and an add button. It serves as the suggestion adapter's callback, formatting rows as
 * "Name <number>," and adding or removing them as text in the field, so the field text is the only
 * record of who is chosen. getRecipients parses that text back into a name-to-number map. The
 * buttons swap visibility depending on whether the field is blank.
 */
package ru.telvedex.components.contacts;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import java.util.HashMap;
import java.util.regex.Pattern;

import ru.telvedex.R;
import ru.telvedex.app.App;
import ru.telvedex.components.ContactsField;
import ru.telvedex.data.ContactInfo;

import su.j2e.af.utils.ViewUtils;

public class ContactsInputView
    implements
        TextWatcher,
        View.OnClickListener,
        ContactsAdapter.Callback,
        ContactsInput {

  private ContactsField recipientField;
  private View clearButton;
  private View addButton;
  private View panel;

  public ContactsInputView(View v) {
    this.panel = v.findViewById(R.id.contacts_panel);
    this.clearButton = this.panel.findViewById(R.id.btn_clear_contact);
    this.addButton = this.panel.findViewById(R.id.btn_add_contact);
    recipientField = (ContactsField) v.findViewById(R.id.contacts_field);
    // The adapter calls back into this object for formatting and selection, and the comma
    // tokenizer makes each comma-separated entry filter on its own.
    recipientField.setAdapter(new ContactsAdapter(v.getContext(), this));
    recipientField.setOnClickListener(this);
    recipientField.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    recipientField.addTextChangedListener(this);
  }

  private void moveCursorToEnd() {
    recipientField.setSelection(recipientField.length());
  }

  private void showSuggestions() {
    Log.d("drop", "showDropDown: ");
    if (recipientField.length() == 0) {
      recipientField.setText("");
    } else {
      recipientField.showDropDown();
    }
  }

  /**
   * The regex drops the token after the last comma, the part being typed, keeping the comma: "Ann
   * <123>,bo" becomes "Ann <123>," before the picked item is appended.
   */
  private void appendRecipient(String item) {
    recipientField.setText(
        recipientField.getText().toString().replaceFirst("(,|^)[^,]+$", "$1"));
    recipientField.append(item);
    moveCursorToEnd();
  }

  private void removeRecipient(String item) {
    // String.replace removes every occurrence of the item, not only the first.
    recipientField.setText(recipientField.getText().toString().replace(item, ""));
    moveCursorToEnd();
  }

  private boolean hasRecipient(String item) {
    // A plain substring test, so an item counts as present wherever its exact text appears.
    return recipientField.getText().toString().contains(item);
  }

  @Override
  public void finishEditing() {
    // Strips a trailing comma with spaces and then the unfinished last token, e.g. "Ann <123>,bo"
    // becomes "Ann <123>,".
    recipientField.setText(
        recipientField.getText().toString()
            .replaceFirst(",\\s*$", "")
            .replaceFirst("(,|^)[^,]+$", "$1"));
    moveCursorToEnd();
    recipientField.dismissDropDown();
  }

  @Override
  public void clear() {
    recipientField.setText("");
    recipientField.dismissDropDown();
  }

  /**
   * Each comma-separated token is either "Name <number>", split into a trimmed name and the
   * number, or a bare value used as both name and number. Underscores, hyphens, parentheses and
   * whitespace are stripped from numbers, and only results of an optional plus and at least three
   * digits are kept. "Ann <+7 (900) 12>" yields Ann mapped to +790012. Entries sharing a name
   * collapse into one key.
   */
  @Override
  public HashMap<String, String> getRecipients() {
    HashMap<String, String> result = new HashMap<>();
    for (String contact : recipientField.getText().toString().split(",")) {
      String destination, name;
      if (Pattern.matches("([^<>]*)<([^<>]+)>", contact)) {
        destination = contact.replaceAll("([^<>]*)<([^<>]+)>", "$2")
            .replaceAll("[_\\-\\(\\)\\s]+", "");
        name = contact.replaceAll("([^<>]*)<([^<>]+)>", "$1").trim();
      } else {
        name = destination = contact.replaceAll("[_\\-\\(\\)\\s]+", "");
      }
      if (Pattern.matches("\\+?\\d{3,}", destination)) {
        result.put(name, destination);
      }
    }
    return result;
  }

  private String formatRecipient(String name, String number) {
    // The trailing comma lets the next entry follow directly and matches what appendRecipient and
    // the tokenizer expect.
    return String.format("%s <%s>,", name, number.replaceAll("[_\\-\\(\\)\\s]+", ""));
  }

  @Override
  public int getRecipientCount() {
    // Counts distinct names from the parsed map, so invalid or same-named entries are not counted.
    return getRecipients().keySet().size();
  }

  @Override
  public void setContactText(String number) {
    ContactInfo contact = App.getInstance().getContactCache().getContact(number);

    // Only contacts that have a photo get the "Name <number>," form; otherwise the bare number is
    // set.
    if (contact.hasPhoto()) {
      recipientField.setText(formatRecipient(contact.getName(), number));
    } else {
      recipientField.setText(number);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) { }

  @Override
  public void afterTextChanged(Editable s) {
    // Whitespace-only text counts as empty, showing the add button instead of the clear button.
    boolean empty = TextUtils.getTrimmedLength(s) == 0;
    ViewUtils.setVisible(clearButton, !empty);
    ViewUtils.setVisible(addButton, empty);
  }

  @Override
  public void onClick(View v) {
    showSuggestions();
  }

  @Override
  public void insertText(String value) {
    // Recognized text is appended at the end, then suggestions are shown for the updated field.
    recipientField.append(value);
    showSuggestions();
  }

  @Override
  public void dismiss() {
    recipientField.dismissDropDown();
  }

  @Override
  public String formatItem(Cursor cursor) {
    return formatRecipient(
        cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME)),
        cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER)));
  }

  @Override
  public boolean isSelected(String item) {
    return hasRecipient(item);
  }

  @Override
  public boolean toggle(String item) {
    // Returns true when the item was added and false when it was removed.
    if (hasRecipient(item)) {
      removeRecipient(item);
      return false;
    } else {
      appendRecipient(item);
      return true;
    }
  }
}
