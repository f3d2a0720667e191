package unnamed;

import android.view.View;

/**
 * Posted by LongPressDetector; fires the long click only if the press is still active.
 */
class LongPressRunnable implements Runnable
{
    final LongPressDetector detector;

    LongPressRunnable(LongPressDetector detector)
    {
        this.detector = detector;
    }

    @Override
    public void run()
    {
        final View v = detector.pressedView;

        if (detector.pressedView != null && detector.pressed)
        {
            //Cancel any (further) processing of the long press, so we don't get
            //the simulated click reported by View.
            v.cancelLongPress();

            // Clears detector state before the click so a handler that touches the detector sees
            // no pending press.
            detector.cancelLongPress();
            v.performLongClick();
        }
    }
}
