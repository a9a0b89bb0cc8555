/*
 * Nests a listener type that receives a request code, a result code and the result Intent.
 */
package su.j2e.af.app.activity;

import android.content.Intent;

public interface ActivityCallbacks {

    interface ActivityResultListener {
        abstract public void handleResult(int requestCode, int activityResult, Intent data);
    }
}
