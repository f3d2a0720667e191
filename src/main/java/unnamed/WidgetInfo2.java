/*
 * Holder of an id, label and icon for one picker entry; the constructor stores view as the label
 * and readyView as the icon.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class WidgetInfo2 {
	private Drawable icon;
	private String label;
	private Serializable id;

	public WidgetInfo2(Serializable idWidget, String view, Drawable readyView) {
		super();
		this.label = view;
		this.icon = readyView;
		this.id = idWidget;
	}

	public String getLabel() {
		return this.label;
	}

	public Drawable getIcon() {
		return this.icon;
	}

	public Serializable getId() {
		return this.id;
	}
}
