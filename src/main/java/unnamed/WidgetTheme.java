package unnamed;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.IInterface;

import org.w3c.dom.Document;

/**
 * A widget skin taken from the current theme for one widget type: the skin's XML, its bitmaps and
 * the binder handed to plugin widgets.
 */
public interface WidgetTheme {

    /** Skin format version; widgets refuse versions above the one they know. */
    Integer getSpecification();

    /** Passed to a plugin widget's applyTheme(IBinder). */
    IBinder getBinder();

    /** Parser object handed to skin screens as extra "current_theme_parser". */
    IInterface getParser();

    Document getDocument();

    Bitmap getBitmap(String name);

    String getThemeName();

    String getThemeVersion();
}
