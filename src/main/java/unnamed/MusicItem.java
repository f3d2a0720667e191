/*
 * One music-control button: it holds its action and icon, a hit box placed by setPosition, and an
 * offset that centres a given icon in a box at least 100 wide and exactly 100 high.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

class MusicItem {

	final MusicPanel owner;

	public MusicAction type;
	private BitmapDrawable drawable;

	public MusicItem(MusicPanel owner, MusicAction type,
					 BitmapDrawable drawable) {
		this.owner = owner;
		this.type = type;
		this.drawable = drawable;
		bounds = new RectF();
		drawPosition = new PointF();

		if (this.drawable != null) {
			int btnWidth = this.drawable.getBounds().right;

			// The width is the icon width but never under 100, and the icon is centred
			// horizontally; e.g. a 96-wide icon sits 2 in.
			if (btnWidth > 100) {
				width = btnWidth;
			} else {
				width = 100;
			}

			int btnHeight = this.drawable.getBounds().bottom;
			height = 100;
			drawPosition.x = (width - btnWidth) * 0.5f;
			Log.v("LockMusic", ">>>>>>>>>> drawablePosition.x : " + drawPosition.x);

			// Icons taller than the 100 box are top-aligned rather than centred.
			if (height > btnHeight) {
				drawPosition.y = (height - btnHeight) * 0.5f;
			} else {
				drawPosition.y = 0;
			}
			Log.v("LockMusic", ">>>>>>>>>> drawablePosition.y : " + drawPosition.y);
		}
	}

	/**
	 * An item without an icon, or whose bitmap has been recycled, is unavailable, and draw skips
	 * it.
	 */
	public boolean isAvailable() {
		if (drawable != null) {
			return !drawable.getBitmap().isRecycled();
		} else {
			return false;
		}
	}

	public RectF bounds;

	float width, height;

	public boolean contains(float x, float y) {
		return bounds.contains(x, y);
	}

	/**
	 * The hit box spans width by height from the given top-left corner.
	 */
	public void setPosition(float x, float y) {
		bounds.left = x;
		bounds.top = y;
		bounds.right = x + width;
		bounds.bottom = y + height;
	}

	private PointF drawPosition;

	public void draw(Canvas canvas, float xPosition, float yPosition) {
		if (!isAvailable()) {
			return;
		}
		canvas.save();
		canvas.translate(drawPosition.x + xPosition, drawPosition.y + yPosition);
		drawable.draw(canvas);
		canvas.restore();
	}
}
