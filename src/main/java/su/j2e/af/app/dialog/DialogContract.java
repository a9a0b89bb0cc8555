/*
 * Defines how dialog fragments hand results and fragments back to their host. Also defines a value
 * class that pairs a source tag with a Bundle.
 */
package su.j2e.af.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public interface DialogContract {


    interface ResultCallback {
        void deliverResult(Object result);
    }

    interface FragmentCallback extends ResultCallback {
        void deliverFragment(DialogFragment fragment);
    }

    /**
     * Base value for dialog results; ClickResult extends it with the clicked button.
     */
    class TaggedArgs {
        public final String srcTag;
        public final Bundle bundle;

        public TaggedArgs(String srcTag, Bundle bundle) {
            this.srcTag = srcTag;
            this.bundle = bundle;
        }
    }
}
