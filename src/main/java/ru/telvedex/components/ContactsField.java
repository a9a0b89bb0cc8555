/*
 * A multi-recipient autocomplete field that starts filtering suggestions once it holds at least
 * one character, instead of the default threshold.
 */
package ru.telvedex.components;

import android.content.Context;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.util.AttributeSet;

public class ContactsField extends AppCompatMultiAutoCompleteTextView {
  public ContactsField(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean enoughToFilter() {
    return length() > 0;
  }
}
