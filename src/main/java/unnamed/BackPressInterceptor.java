/*
 * Hook that BaseDialog consults before its default back handling; returning true consumes the
 * press.
 */
package unnamed;

import android.content.Context;

public interface BackPressInterceptor {
    boolean interceptBackPress(Context context);
}
