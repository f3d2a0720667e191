/*
 * Handler whose message code is a screen index. For an index inside the controller's screen-state
 * array it refreshes highlights, shows the workspace, switches to that screen, shows the dockbar
 * and hides the previews panel; other codes do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.drawer.ScreenPreviewsController;

public class ScreenPreviewsHandler extends Handler {
    final ScreenPreviewsController controller;

    public ScreenPreviewsHandler(ScreenPreviewsController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what >= 0 && msg.what < ScreenPreviewsController.getScreenStates(controller).length) {
            ScreenPreviewsController.refreshHighlights(controller);
            ScreenPreviewsController.getLauncher(controller).showWorkspace(true);
            int p = msg.what;
            ScreenPreviewsController.getScreenProvider(controller).setCurrentScreen(p);
            ScreenPreviewsController.getLauncher(controller).getDockbarView().setShown(true);
            ScreenPreviewsController.getLauncher(controller).getPreviewsPanel().hidePreviews(false);
        }
    }
}
