/*
 * Observer that, on any notification, reloads its target ImageElement from that element's loader
 * with full relayout.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class ResourceObserver implements Observer {

	final ImageElement outer;
	ImageElement target;

	public ResourceObserver(ImageElement outer, ImageElement target) {
		this.outer = outer;
		this.target = target;
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		ImageElement.reload(target, true);
	}
}
