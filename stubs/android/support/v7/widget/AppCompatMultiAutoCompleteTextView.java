/*
 * Stand-in for the support library's AppCompatMultiAutoCompleteTextView: the framework android.widget.MultiAutoCompleteTextView.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

public class AppCompatMultiAutoCompleteTextView extends MultiAutoCompleteTextView {
    /**
     * Only this constructor; the support class also has one- and three-argument ones.
     */
    public AppCompatMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
