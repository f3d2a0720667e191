/*
 * Runnable that clears the layer's pressed flag when the layer has a focused item whose onHit
 * returns true.
 */
package unnamed;

import com.melmeren.launcher.theme.engine.core.ui.LockLayer;

public class LockDismissTask implements Runnable {

	final LockLayer layer;

	public LockDismissTask(LockLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		if(LockLayer.getFocusedItem(layer) != null && LockLayer.getFocusedItem(layer).onHit()) {
			layer.pressed = false;
		}
	}

}
