package su.j2e.af.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    public static Bitmap fromResource(Context context, int drawableId, int width, int height) {
        // Context.getDrawable needs API 21 or later.
        return fromDrawable(context, context.getDrawable(drawableId), width, height);
    }

    /**
     * Draws the drawable into a new bitmap of the given size; a null drawable gives null. The
     * drawable's bounds are restored afterwards, since it may be shown elsewhere.
     */
    public static Bitmap fromDrawable(Context context, Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        // width and height must be positive, or createBitmap throws IllegalArgumentException.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        // Bounds are put back even when the drawable was drawn at another size.
        drawable.setBounds(bounds);
        return bitmap;
    }
}
