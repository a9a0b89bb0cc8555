/*
 * Stand-in for the support library's AppCompatDialogFragment: the support DialogFragment stand-in.
 */
package android.support.v7.app;

import android.support.v4.app.DialogFragment;

/**
 * Unlike the support class, onCreateDialog is not overridden to give an AppCompatDialog.
 */
public class AppCompatDialogFragment extends DialogFragment {
}
