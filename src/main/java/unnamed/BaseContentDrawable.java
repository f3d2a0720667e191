/*
 * Base for the task-manager gauge drawables. It holds the context and the DefaultContentView that
 * supplies the level, sizes itself from IconRenderer's icon size, and offers subclasses a
 * resource-bitmap loader and an overridable reset.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.melmeren.launcher.widget.taskmanager.DefaultContentView;

public abstract class BaseContentDrawable extends Drawable {

	protected final Context context;
	protected final DefaultContentView contentView;

	public BaseContentDrawable(Context context, DefaultContentView contentView) {
		this.context = context;
		this.contentView = contentView;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	public boolean isDirty() {
		return false;
	}

	@Override
	public int getIntrinsicHeight() {
		// The extra 2 pixels leave a 1-pixel margin on each side, matching the subclasses' drawing
		// at offset 1; an icon size of 48 gives 50.
		return IconRenderer.getIconSize(context) + 2;
	}

	@Override
	public int getIntrinsicWidth() {
		return IconRenderer.getIconSize(context) + 2;
	}

	protected Bitmap loadBitmap(int drawableId) {
		Drawable drawable = AppUtils.getResourceDrawable(context, context.getResources(),
				drawableId, true);
		// Drawables that are not bitmaps yield null.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		return null;
	}

	public void reset() {
	}
}
