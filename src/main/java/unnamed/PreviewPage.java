/*
 * Holds one screen's preview bitmap plus flags for whether it is the current screen and the
 * default screen. A null bitmap marks an add-page slot. The presenter rewrites both flags
 * directly.
 */
package unnamed;

import android.graphics.Bitmap;

public class PreviewPage {
	private Bitmap bitmap;
	private boolean deletable;
	boolean isDefault;
	boolean isCurrent;

	public PreviewPage(Bitmap bitmap, boolean deletable, boolean isCurrent,
			boolean isDefault) {
		this.bitmap = bitmap;
		this.deletable = deletable;
		this.isDefault = isDefault;
		this.isCurrent = isCurrent;
	}

	public boolean hasBitmap() {
		return bitmap != null;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isDefaultPage() {
		return isDefault;
	}

	public boolean isCurrentPage() {
		return isCurrent;
	}

}
