package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.drawer.MoveToHomeBar;

/**
 * Message 0 shows home, clears the drag view paint and resets the hover timer.
 */
public class MoveToHomeBarHandler extends Handler {
    final MoveToHomeBar bar;

    public MoveToHomeBarHandler(MoveToHomeBar bar) {
        this.bar = bar;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                bar.launcher.showHome();
                MoveToHomeBar.getDragView(bar).setPaint(null);
                MoveToHomeBar.setHoverStartTime(bar, 0L);
                return;
            default:
                return;
        }
    }
}
