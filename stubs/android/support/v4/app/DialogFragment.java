/*
 * Stand-in for the support library's DialogFragment: hands on to a framework
 * android.app.DialogFragment that shows the dialog this fragment creates.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {

    @Override
    android.app.Fragment createHost() {
        final Host host = new Host();
        host.fragment = this;
        return host;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public void show(FragmentManager manager, String tag) {
        ((Host) host).show(manager.manager, tag);
    }

    public void dismiss() {
        ((Host) host).dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((Host) host).dismissed(dialog);
    }

    /** The framework dialog fragment that shows a support dialog fragment's dialog. */
    public static class Host extends android.app.DialogFragment {
        DialogFragment fragment;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return fragment.onCreateDialog(savedInstanceState);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            fragment.onDismiss(dialog);
        }

        void dismissed(DialogInterface dialog) {
            super.onDismiss(dialog);
        }
    }
}
