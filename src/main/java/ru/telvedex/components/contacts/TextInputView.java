/*
 * Controls the message text field with its remaining-characters counter, a delete button and an
 * undo button. Every edit pushes the previous text onto a bounded undo stack unless an undo is
 * being applied, and each change refreshes the counter and the button states. Inserted text such
 * as recognized speech is passed through optional dictionary replacements and sentence
 * capitalization before it goes in at the cursor or at the end. onPreferencesChanged sets whether
 * the dictionary is applied.
 */
package ru.telvedex.components.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.telvedex.DictionaryDialog;
import ru.telvedex.R;
import ru.telvedex.components.SmsInput;

import su.j2e.af.events.ValueAcceptor;
import su.j2e.af.text.TextChangeWatcher;

public class TextInputView
    implements
        TextWatcher,
        TextInput {

  private TextView counter;
  private SmsInput input;
  private final Context context;

  /**
   * Earlier texts, oldest first; undo restores the newest.
   */
  private LinkedList<String> undoStack = new LinkedList<>();
  /**
   * Set while undo rewrites the field so those edits do not push more snapshots.
   */
  private boolean restoringUndo = false;
  private boolean dictionaryEnabled;

  public TextInputView(View v) {
    context = v.getContext();
    this.counter = (TextView) v.findViewById(R.id.tv_sms_counter);
    this.input = (SmsInput) v.findViewById(R.id.et_sms_text);

    updateCounter();
    input.addTextChangedListener(this);

    final View delButton = v.findViewById(R.id.btn_del_sms_text);
    delButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v1) {
        clear();
      }
    });
    // Disabled until the field holds text, then kept in step by the watcher below.
    delButton.setEnabled(false);
    input.addTextChangedListener(new TextChangeWatcher(new ValueAcceptor<String>() {
      @Override
      public void accept(String value) {
        delButton.setEnabled(!value.isEmpty());
      }
    }));

    final View undoButton = v.findViewById(R.id.btn_undo);
    undoButton.setEnabled(false);
    final Runnable refreshUndo = new Runnable() {
      @Override
      public void run() {
        undoButton.setEnabled(!undoStack.isEmpty());
      }
    };

    undoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        undo();
        refreshUndo.run();
      }
    });
    input.addTextChangedListener(new TextChangeWatcher(new ValueAcceptor<String>() {
      @Override
      public void accept(String value) {
        refreshUndo.run();
      }
    }));
  }


  /**
   * Dictionary keys match literally and case-insensitively, and replacement values are inserted
   * literally. Then spaces before listed punctuation are removed, a space is added, and each
   * non-space character after . ! ? ( or ) is title-cased: "hi. there" becomes "hi. There ". The
   * first letter is also capitalized when the text before the insertion point is empty or ends
   * with such punctuation and optional whitespace.
   */
  public void insertFormatted(String text,
                              boolean atCursor) {
    String result = text;
    if (dictionaryEnabled) {
      Map<String, String> dict = DictionaryDialog.getDictionary(context);
      for (String key : dict.keySet()) {
        result = result.replaceAll("(?iu)" + Pattern.quote(key), Matcher.quoteReplacement(dict.get(key)));
      }
      result = result.replaceAll(" ([\\Q.,?!:;-%\\E])", "$1");
    }
    result += " ";

    Matcher m = Pattern.compile("[\\Q.!?)(\\E]+\\s*(\\S)").matcher(result);
    char txt[] = result.toCharArray();
    while (m.find()) {
      txt[m.start(1)] = Character.toTitleCase(txt[m.start(1)]);
    }
    result = new String(txt);

    // Inserting at the cursor needs focus; it replaces any selection, and otherwise the text is
    // appended.
    if (atCursor && input.hasFocus()) {
      final int pos = input.getSelectionStart();
      final int last = input.getSelectionEnd();

      if (Pattern
          .matches("((.*[\\Q.!?)(\\E])|(^))\\s*$", input.getText().subSequence(0, pos))) {
        result = capitalizeFirst(result);
      }

      input.getText().replace(pos, last, result);
    } else {
      if (Pattern
          .matches("((.*[\\Q.!?)(\\E])|(^))\\s*$", input.getText().toString())) {
        result = capitalizeFirst(result);
      }

      input.append(result);
    }
  }

  /**
   * Title-cases only the first character; an empty string is returned unchanged.
   */
  private String capitalizeFirst(String result) {
    int len = result.length();

    if (len == 0) {
      return result;
    } else if (len == 1) {
      return String.valueOf(Character.toTitleCase(result.charAt(0)));
    } else {
      return String.valueOf(Character.toTitleCase(result.charAt(0)))
          + result.substring(1);
    }
  }

  @Override
  public void clear() {
    input.setText("");
  }

  @Override
  public void setText(String text) {
    input.setText(text);
  }

  @Override
  public String getText() {
    return input.getText().toString();
  }

  /**
   * Clears and then appends the saved text with the flag set, so neither edit is pushed as a
   * snapshot.
   */
  public void undo() {
    if (undoStack.size() > 0) {
      restoringUndo = true;
      input.setText("");
      input.append(undoStack.removeLast());
      restoringUndo = false;
    }
  }

  @Override
  public void onPreferencesChanged(SharedPreferences sp) {
    // The dictionary is applied unless the preference is explicitly turned off.
    dictionaryEnabled = sp.getBoolean(context.getString(R.string.prefs_key_dict_parsing), true);
  }

  @Override
  public void insertText(String value) {
    insertFormatted(value, true);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    if (!restoringUndo) {
      // When more than 50 entries are held the oldest is dropped before adding, so at most 51
      // remain.
      if (undoStack.size() > 50) {
        undoStack.removeFirst();
      }
      // With an empty stack, an edit that inserts nothing is not recorded.
      if (undoStack.isEmpty() && after == 0) { return; }
      undoStack.addLast(s.toString());
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) { }

  @Override
  public void afterTextChanged(Editable s) {
    updateCounter();
  }

  private void updateCounter() {
    /*
      [2] = characters left in the current part, [0] = number of parts
    */
    int[] length = SmsMessage.calculateLength(
        getText(), false);
    // Shown as characters left in the current part, then the number of parts.
    counter.setText(String.format("%s / %s", length[2], length[0]));
  }
}
