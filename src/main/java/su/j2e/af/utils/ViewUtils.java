/*
 * Toggles a view's visibility and ignores null views. Hiding uses GONE, so a hidden view also
 * gives up its layout space.
 */
package su.j2e.af.utils;

import android.text.Spannable;
import android.view.View;

public class ViewUtils {
    public static void setVisible(View view, boolean visible) {
        if(view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void show(View view) {
        setVisible(view, true);
    }

    public static void hide(View view) {
        setVisible(view, false);
    }

    /**
     * LruCache counts each entry as size 1 unless sizeOf is overridden, so this holds up to 102400
     * spannables keyed by their text.
     */
    private static final android.support.v4.util.LruCache<CharSequence, Spannable> spanCache = new android.support.v4.util.LruCache<CharSequence, Spannable>(1024 * 100);
}
