/*
 * Draws a simpler task-manager memory gauge from app resources: a background, a circle fill
 * cropped to the level and a water-line strip. These are composed in an off-screen buffer when one
 * could be made, and a "level%" label goes on top. It has no front overlay, masking or cache, so
 * setLevel loads both fill images again through BaseContentDrawable.loadBitmap on every draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.melmeren.launcher.R;
import com.melmeren.launcher.widget.taskmanager.DefaultContentView;

public class LevelCircleDrawable extends BaseContentDrawable {

	private Bitmap waterLevelBitmap;
	private Bitmap circleBitmap;
	private final Bitmap backgroundBitmap;
	private Bitmap buffer;
	private Canvas bufferCanvas;
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();

	private final Paint textPaint = new Paint();

	public LevelCircleDrawable(Context context, DefaultContentView contentView) {
		super(context, contentView);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setShadowLayer(1, 0, 1, Color.BLACK);
		textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.taskmanager_text_size));
		textPaint.setTextAlign(Paint.Align.CENTER);
		backgroundBitmap = loadBitmap(R.drawable.taskmanager_background);
		
		// A null background or a failed allocation leaves buffer null, and draw then paints each
		// layer straight onto the canvas inside the 1-pixel margin.
		try {
			bufferCanvas = new Canvas();
			buffer = Bitmap.createBitmap(backgroundBitmap.getWidth() + 2,
					backgroundBitmap.getHeight() + 2,
					Bitmap.Config.ARGB_8888);
		} catch (Throwable e) {
			// ignore
		}
	}

	@Override
	public void draw(Canvas canvas) {
		int level = contentView.getLevel();
		
		// left is the empty percentage that sets how much of the fill is cut off the top; level 80
		// gives 20.
		int left = 100 - level;
		setLevel(((double)level) / 100.0);
		int width = getIntrinsicWidth();
		int height = getIntrinsicHeight();
		
		width = buffer != null ? buffer.getWidth() : width;
		height = buffer != null ? buffer.getHeight() : height;

		if (buffer != null) {
			bufferCanvas.setBitmap(buffer);
			bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		}
		
		if (buffer != null) {
			bufferCanvas.drawBitmap(backgroundBitmap, 1, 1, DrawResources.bitmapPaint);
		} else {
			srcRect.set(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
			dstRect.set(1, 1, width - 1, height - 1);
			canvas.drawBitmap(backgroundBitmap, srcRect, dstRect,
					DrawResources.bitmapPaint);
		}
		if (circleBitmap != null) {
			// With a 60-pixel circle image at level 80, rows 12 to 60 are kept and drawn from
			// destTop 11 in a 50-pixel buffer (50*20/100 = 10, plus the margin).
			int srcTop = circleBitmap.getHeight() * left / 100;
			srcRect.set(0, srcTop, circleBitmap.getWidth(),
					circleBitmap.getHeight());
			int bottom = height;
			int delta = bottom * left / 100;
			int destTop = delta + 1; 
			dstRect.set(1, destTop, width - 1, height - 1);
			if (buffer != null) {
				bufferCanvas.drawBitmap(circleBitmap, srcRect, dstRect,
						DrawResources.bitmapPaint);
			} else {
				canvas.drawBitmap(circleBitmap, srcRect, dstRect,
						DrawResources.bitmapPaint);
			}
		}
		// The water line shows only for levels 19 to 88. Above half full, the whole lower half of
		// the strip fills a half-height band starting at destTop: level 80 in a 50-pixel buffer
		// gives rows 11 to 34. At half full or below, the source ends level percent of the strip
		// height below its middle row, and the destination runs to the bottom.
		if (waterLevelBitmap != null && level < 89 && level > 18) {
			int top = waterLevelBitmap.getHeight() / 2;
			int verticalPos = left < 50 ? waterLevelBitmap.getHeight()
					: (waterLevelBitmap.getHeight() * (100 - left) / 100 + top);
			srcRect.set(0, top, waterLevelBitmap.getWidth(), verticalPos);
			int bottom = height;
			int delta = bottom * left / 100;
			int destTop = delta + 1;
			if (left < 50) {
				bottom = bottom / 2 + delta;
			}
			dstRect.set(1, destTop, width - 1, bottom - 1);
			if (buffer != null) {
				bufferCanvas.drawBitmap(waterLevelBitmap, srcRect, dstRect,
						DrawResources.bitmapPaint);
			} else {
				canvas.drawBitmap(waterLevelBitmap, srcRect, dstRect,
						DrawResources.bitmapPaint);
			}
		}

		String mLevelText = level + "%";
		
		
		if (buffer != null) {
			srcRect.set(0, 0, buffer.getWidth(), buffer.getHeight());
			dstRect.set(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
			canvas.drawBitmap(buffer, srcRect, dstRect, DrawResources.bitmapPaint);
		}
		
		canvas.drawText(mLevelText, (float) getIntrinsicWidth() / 2.0f,
				(float) getIntrinsicHeight() / 5.0f * 3.0f, textPaint);
	}

	void setLevel(double level) {
		// Values from 0 up to 0.5 pick the min set, up to 0.9 the mid set, and anything else the
		// full set; a negative value lands in the mid set.
		if (level < 0.5 && level >= 0) {
			circleBitmap = loadBitmap(R.drawable.taskmanager_circle_min);
			waterLevelBitmap = loadBitmap(R.drawable.taskmanager_circle_min_waterlevel);
		} else if (level < 0.9) {
			circleBitmap = loadBitmap(R.drawable.taskmanager_circle_mid);
			waterLevelBitmap = loadBitmap(R.drawable.taskmanager_circle_mid_waterlevel);
		} else {
			circleBitmap = loadBitmap(R.drawable.taskmanager_circle_full);
			waterLevelBitmap = loadBitmap(R.drawable.taskmanager_circle_full_waterlevel);
		}
	}

}
