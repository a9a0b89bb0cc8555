/*
 * Merges a Bundle into a fragment's arguments and returns the fragment. When the fragment has
 * none, the given Bundle becomes its arguments. Otherwise the Bundle's entries are copied over the
 * existing ones, and a null Bundle leaves them as they are.
 */
package su.j2e.af.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentArgs {
    public static <T extends Fragment> T attachArgs(T fragment, Bundle args) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(args);
        } else {
            if (args != null) {
                Bundle fragmentArgs = fragment.getArguments();
                fragmentArgs.putAll(args);
            }
        }
        return fragment;
    }
}
