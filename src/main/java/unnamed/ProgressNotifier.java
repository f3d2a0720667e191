package unnamed;

import android.os.Handler;

/**
 * Built and dropped by ThemeApplier.startApplyTask beside an ApplyTask. The apply path defines
 * no progress message for the caller's handler (it knows 100, 101, 109, 111 and 200 only), so
 * there is nothing to report.
 */
public class ProgressNotifier {

    public ProgressNotifier(Handler caller) {
    }
}
