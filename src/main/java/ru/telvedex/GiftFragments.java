/*
 * A dialog fragment with a fixed gift title, message and a single OK button. newInstance stores in
 * the arguments whether dismissal should be reported. onDismiss reads that flag and, when it is
 * set, calls the target fragment as a GiftListener.
 */
package ru.telvedex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import su.j2e.af.utils.BundleFactory;
import su.j2e.af.utils.FragmentArgs;

/**
 * The gift prompt; when asked to, its dismissal is reported to the fragment that opened it.
 */
public class GiftFragments extends AppCompatDialogFragment {

    private static final String KEY_REPORT_DISMISS = "report_dismiss";

    public interface GiftListener {
        void onGiftDismissed();
    }

    public static GiftFragments newInstance(boolean reportDismiss) {
        return FragmentArgs.attachArgs(new GiftFragments(), BundleFactory.boolBundle(KEY_REPORT_DISMISS, reportDismiss));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.gift_title)
                .setMessage(R.string.gift_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The target must implement GiftListener whenever the flag is set, or the cast fails.
        // Without the flag the target is never touched. The arguments come from newInstance.
        if (getArguments().getBoolean(KEY_REPORT_DISMISS)) {
            ((GiftListener) getTargetFragment()).onGiftDismissed();
        }
        super.onDismiss(dialog);
    }
}
