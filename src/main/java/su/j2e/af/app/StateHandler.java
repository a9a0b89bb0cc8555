/*
 * Saves state into a Bundle and later restores it from one.
 */
package su.j2e.af.app;

import android.os.Bundle;

public interface StateHandler {
    void saveState(Bundle outState);
    void restoreState(Bundle state);
}
