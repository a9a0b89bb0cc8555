/*
 * A fixed rating prompt with two buttons. The choice is reported to the target fragment as a
 * RateListener.
 */
package ru.telvedex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

/**
 * Asks for a rating in the store; the answer goes to the fragment that opened the dialog.
 */
public class RateDialog extends AppCompatDialogFragment {

    public interface RateListener {
        void onRate(boolean ratedInStore);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One listener serves both buttons. Only the positive button counts as rated, so the
        // negative one reports false. Closing the dialog any other way, such as Back, calls
        // neither.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((RateListener) getTargetFragment()).onRate(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, listener)
                .setNegativeButton(R.string.no_thanks, listener)
                .create();
    }
}
