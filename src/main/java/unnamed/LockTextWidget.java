/*
 * Base for lock items whose size comes from a subclass and which draw nothing themselves; load
 * also records the class attribute. fromXml maps the class attribute, ignoring case, to a
 * DigitalClock or a MusicPanel and returns null for shortcut, weather or any other value, so
 * callers must handle null.
 */
package unnamed;

import android.graphics.Canvas;

import com.melmeren.launcher.theme.engine.core.ui.LockLayer;

import org.w3c.dom.Element;

public abstract class LockTextWidget extends LockItem {
	protected String className;

	public LockTextWidget(LockLayer lockLayer) {
		super(lockLayer);
	}

	@Override
	public void load(LockLayerRegistry registry, Element ele) throws EvaluationException {
		super.load(registry, ele);
		className = ele.getAttribute("class");
	}

	@Override
	public void onDraw(Canvas canvas) {
		// doNothing
	}

	@Override
	public void onLayout() {
		// Example: values[2] at 100, width 40 and values[6] of 1.5 give left 70 and right 130;
		// values[6] of 1 gives the plain size.
		values[10] = getItemWidth();
		values[11] = getItemHeight();

		// bounds around the item's position, scaled by values[6]
		values[12] = values[2] - values[10] * 0.5f * values[6];
		values[14] = values[3] - values[11] * 0.5f * values[6];
		values[13] = values[2] + values[10] * 0.5f * values[6];
		values[15] = values[3] + values[11] * 0.5f * values[6];

		boundsRect.left = values[12];
		boundsRect.top = values[14];
		boundsRect.right = values[13];
		boundsRect.bottom = values[15];
	}

	protected abstract int getItemWidth();

	protected abstract int getItemHeight();

	public static LockTextWidget fromXml(Element ele, LockLayer lockLayer) {
		LockTextWidget widget = null;
		String type = ele.getAttribute("class");
		if ("clock".equalsIgnoreCase(type)) {
			widget = new DigitalClock(lockLayer);
		} else if ("shortcut".equalsIgnoreCase(type)) {
			// no widget for this class
		} else if ("music".equalsIgnoreCase(type)) {
			widget = new MusicPanel(lockLayer);
		} else if ("weather".equalsIgnoreCase(type)) {
			// no widget for this class
		}
		return widget;
	}
}
