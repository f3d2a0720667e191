/*
 * Receiver for drawables or views bound by tag, plus a reset hook.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ImageLoadListener {

    void reset();

    void bindDrawable(Object tag, Drawable drawable);

    void bindView(Object tag, View view);
}
