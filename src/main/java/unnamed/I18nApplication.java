package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * An application that supplies the app font for its screens and views.
 */
public interface I18nApplication {

    /**
     * The typeface to use for text, or null for the system font.
     */
    Typeface createTypeface(Context context);
}
