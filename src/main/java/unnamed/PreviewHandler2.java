/*
 * Handles preview messages: for message 1 carrying a data bundle, it clears the launcher's current
 * item, moves the layout to the "screen" index from the bundle, and then refreshes the workspace
 * and the page indicator so they match the new screen.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.screens.screenmanager.ScreenManagerAddToScreenPreview;

public class PreviewHandler2 extends Handler
{
    public PreviewHandler2(ScreenManagerAddToScreenPreview screenManagerAddToScreenPreview)
    {
        preview = screenManagerAddToScreenPreview;
    }

    final ScreenManagerAddToScreenPreview preview;

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 1:

            if (message.getData() != null)
            {
                preview.layout.launcher.setCurrentItem((ScreenItem) null, false);
                // A missing "screen" key yields 0, which moves to the first screen.
                int screen = message.getData().getInt("screen");

                preview.layout.moveToScreen(screen);
                preview.layout.launcher.getWorkspace().refresh(true);
                preview.layout.indicator.refresh();
            }

            break;

        default:
            break;
        }
    }
}
