/*
 * Stand-in for the support library's FragmentActivity: a framework Activity whose support
 * FragmentManager hands on to the framework one.
 */
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }

    public void onAttachFragment(Fragment fragment) {
    }

    /** Back pops the fragment back stack first; only an empty stack leaves Back to the activity. */
    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    /**
     * The framework can't re-create the support fragments its hosts stand for, so their state is
     * left out: the activity builds its fragments again, and their views take back their state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.remove("android:fragments");
    }
}
