/*
 * Shows an AlertDialog whose title, message and button labels come from string arguments under
 * fixed keys, the same keys DialogBuilder writes. Any button click is turned into a ClickResult
 * that carries the source tag, an optional Bundle and the clicked button. That result goes to the
 * hosting activity through DialogContract.FragmentCallback.deliverResult. The nested
 * DialogFragmentBuilder lets DialogBuilder produce this fragment type, so building through it
 * supplies the arguments that onCreateDialog expects.
 */
package su.j2e.af.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

public class AlertDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnClickListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must be non-null here, which holds when the fragment was made through
        // DialogBuilder.build().
        return new AlertDialog.Builder(getContext())
                .setTitle(getArguments().getString("KEY_ARGS_TITLE"))
                .setMessage(getArguments().getString("KEY_ARGS_MESSAGE"))
                .setPositiveButton(getArguments().getString("KEY_ARGS_POSITIVE_TEXT"), this)
                .setNegativeButton(getArguments().getString("KEY_ARGS_NEGATIVE_TEXT"), this)
                .setNeutralButton(getArguments().getString("KEY_ARGS_NEUTRAL_TEXT"), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((DialogContract.FragmentCallback) getActivity()).deliverResult(
                new ClickResult(getArguments().getString("KEY_ARGS_SRC_TAG"),
                        getArguments().getBundle("KEY_ARGS_BUNDLE"),
                        which)
        );
    }

    /**
     * Ties the generic DialogBuilder to this fragment; build() calls createFragment and then
     * attaches the collected arguments.
     */
    public static class DialogFragmentBuilder extends DialogBuilder {


        @Override
        protected DialogFragment createFragment() {
            return newFragment();
        }

        public DialogFragmentBuilder(Context context) {
            super(context);
        }

        /**
         * Subclasses can override this to return a subclass of AlertDialogFragment while keeping
         * the same argument handling.
         */
        protected AlertDialogFragment newFragment() {
            return new AlertDialogFragment();
        }

    }

    public static class ClickResult extends DialogContract.TaggedArgs {
        /**
         * The which value from DialogInterface, for example BUTTON_POSITIVE is -1 and
         * BUTTON_NEGATIVE is -2.
         */
        public final int buttonIndex;

        public ClickResult(String tag, Bundle args, int buttonIndex) {
            super(tag, args);
            this.buttonIndex = buttonIndex;
        }


    }

}
