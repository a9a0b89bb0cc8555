/*
 * A TextWatcher that ignores the before and during callbacks and passes the complete current text,
 * as a String, to a ValueAcceptor once each edit is done.
 */
package su.j2e.af.text;

import android.text.Editable;
import android.text.TextWatcher;

import su.j2e.af.events.ValueAcceptor;

/**
 * Hands the whole text to an acceptor after each change.
 */
public class TextChangeWatcher implements TextWatcher {
    private final ValueAcceptor<String> acceptor;

    public TextChangeWatcher(ValueAcceptor<String> acceptor) {
        this.acceptor = acceptor;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // Copies the Editable into a String, so the acceptor never sees later edits.
        acceptor.accept(s.toString());
    }
}
