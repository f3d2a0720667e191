package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages through one reusable toast, so a new message replaces the one on screen
 * instead of queueing behind it. Any failure while showing (an unknown resource id, a thread
 * without a looper) is swallowed.
 */
public class ToastUtils {

    private static Toast toast;

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        try {
            show(context, context.getString(resId), duration);
        } catch (Exception e) {
        }
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        try {
            if (toast == null) {
                // Built from the application context so the toast does not hold an activity.
                toast = Toast.makeText(context.getApplicationContext(), text, duration);
            }
            toast.setText(text);
            toast.setDuration(duration);
            toast.show();
        } catch (Exception e) {
        }
    }
}
