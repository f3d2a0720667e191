/*
 * Applies a typeface supplied by the application object to an activity's window title when that
 * object is an I18nApplication; otherwise getTypeface returns null and the title is left as it is.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

public class LanguageUtils {

    public static Typeface getTypeface(Context ctx) {
        if (ctx.getApplicationContext() instanceof I18nApplication) {
            return ((I18nApplication) ctx.getApplicationContext()).createTypeface(ctx);
        }
        return null;
    }

    public static void applyTitleTypeface(Activity activity) {
        // Any failure, such as the title view not being a TextView, is logged and swallowed.
        try {
            TextView title = (TextView) activity.findViewById(android.R.id.title);
            Typeface typeface = getTypeface(activity);
            if (typeface != null && title != null) {
                title.setTypeface(typeface);
            }
        } catch (Throwable e) {
            Log.e("Launcher.LanguageUtils", "failed to load i18n title", e);
        }
    }
}
