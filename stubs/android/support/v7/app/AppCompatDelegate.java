/*
 * Stand-in for the support library's AppCompatDelegate: the framework inflates vector drawables
 * itself, so there is nothing to switch on.
 */
package android.support.v7.app;

public class AppCompatDelegate {
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
