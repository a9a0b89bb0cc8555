package su.j2e.af.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Opens fragments in an activity: a dialog fragment is shown, any other replaces the content and
 * goes back with Back. The opened fragment's target is the fragment that opened it, if any.
 */
public class Navigator {
    private final FragmentActivity activity;
    private final Fragment source;

    public Navigator(FragmentActivity activity, Fragment source) {
        this.activity = activity;
        this.source = source;
    }

    public void open(Fragment fragment) {
        // A null source clears the target. The request code is always 0.
        fragment.setTargetFragment(source, 0);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(activity.getSupportFragmentManager(), fragment.getClass().getName());
        } else {
            // Replaces the whole activity content; the back-stack entry lets Back restore the
            // previous screen.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }
}
