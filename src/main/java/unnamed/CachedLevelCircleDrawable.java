/*
 * Draws a task-manager memory gauge from themed assets: a background, a circle fill cropped to the
 * current level, a water-line strip, a front overlay and a "level%" label. Assets are fetched by
 * file name from the WidgetTheme, and fill images are masked with the cut-edge image. Layers are
 * composed in an off-screen buffer and scaled onto the canvas, or painted directly when no buffer
 * exists. Each draw reselects the fill images through setLevel, and a name-keyed cache avoids
 * re-masking while the content view is in transition; reset empties that cache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.melmeren.launcher.R;
import com.melmeren.launcher.widget.taskmanager.DefaultContentView;

import java.util.HashMap;

public class CachedLevelCircleDrawable extends BaseContentDrawable {

	private Bitmap waterLevelBitmap;
	private Bitmap circleBitmap;
	private final Bitmap backgroundBitmap;
	private final Bitmap frontBitmap;
	private Bitmap cutEdgeBitmap;
	private Bitmap buffer;
	private Canvas bufferCanvas;
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();

	private final Paint textPaint = new Paint();
	/**
	 * Keyed by asset name; created lazily, filled only during content-view transitions, and
	 * emptied by reset.
	 */
	private HashMap<String, Bitmap> bitmapCache;
	private final WidgetTheme bitmapLoader;

	public CachedLevelCircleDrawable(Context context, DefaultContentView contentView, WidgetTheme bitmapLoader) {
		super(context, contentView);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setShadowLayer(1, 0, 0, Color.BLACK);
		textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.taskmanager_text_size));
		textPaint.setTextAlign(Paint.Align.CENTER);
		this.bitmapLoader = bitmapLoader;
		backgroundBitmap = loadRawBitmap("taskmanager_background.png");
		frontBitmap = loadRawBitmap("taskmanager_front.png");
		cutEdgeBitmap = loadRawBitmap("taskmanager_cut_edge.png");
		
		// A missing background or a failed allocation leaves buffer null, and draw then paints
		// every layer onto the target canvas. The buffer is 2 pixels larger than the background so
		// the background sits at (1,1) inside a transparent frame.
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
		canvas.setDrawFilter(DrawResources.drawFilter);
		int level = contentView.getLevel();
		
		// left is the empty share in percent: level 30 gives left 70.
		int left = 100 - level;
		setLevel(((double)level) / 100.0);
		int width = getIntrinsicWidth();
		int height = getIntrinsicHeight();
		
		width = buffer != null ? buffer.getWidth() : width;
		height = buffer != null ? buffer.getHeight() : height;

		if (buffer != null) {
			bufferCanvas.setBitmap(buffer);
			bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			bufferCanvas.setDrawFilter(DrawResources.drawFilter);
		}
		
		if (backgroundBitmap != null) {
			if (buffer != null) {
				bufferCanvas.drawBitmap(backgroundBitmap, 1, 1, DrawResources.bitmapPaint);
			} else {
				srcRect.set(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
				dstRect.set(1, 1, width - 1, height - 1);
				canvas.drawBitmap(backgroundBitmap, srcRect, dstRect,
						DrawResources.bitmapPaint);
			}
		}
		
		if (circleBitmap != null) {
			// The top left-percent of the circle image is cut away so only the filled part shows.
			// A 100-pixel image at level 30 keeps rows 70 to 100 and draws them from destTop 37 in
			// a 52-pixel buffer (52*70/100 = 36, plus the margin).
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
		// The water line is drawn only for levels 12 to 88, always from the strip's middle row. At
		// level 30 a 40-pixel strip shows rows 20 to 32, stretched over rows 37 to 51. Above half
		// full it shows the whole lower half in a half-height band: level 70 in a 52-pixel buffer
		// gives rows 16 to 40.
		if (waterLevelBitmap != null && level < 89 && level > 11) {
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
		if (frontBitmap != null) {
			srcRect.set(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight());
			dstRect.set(1, 1, width - 1, height - 1);
			if (buffer != null) {
				bufferCanvas.drawBitmap(frontBitmap, srcRect, dstRect,
						DrawResources.bitmapPaint);
			} else {
				canvas.drawBitmap(frontBitmap, srcRect, dstRect,
						DrawResources.bitmapPaint);
			}
		}

		String mLevelText = level + "%";
		
		
		// The finished buffer is scaled to the intrinsic bounds, so the layers keep their relative
		// placement at any icon size.
		if (buffer != null) {
			srcRect.set(0, 0, buffer.getWidth(), buffer.getHeight());
			dstRect.set(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
			canvas.drawBitmap(buffer, srcRect, dstRect, DrawResources.bitmapPaint);
		}
		// The label is drawn after the buffer so it sits on top, centred horizontally by the
		// CENTER alignment, with its baseline at three fifths of the height.
		canvas.drawText(mLevelText, (float) getIntrinsicWidth() / 2.0f,
				(float) getIntrinsicHeight() / 5.0f * 3.0f, textPaint);
	}

	void setLevel(double level) {
		// Levels from 0 up to 0.5 pick the min set, up to 0.9 the mid set, and anything else the
		// full set; a negative value lands in the mid set.
		if (level < 0.5 && level >= 0) {
			circleBitmap = loadBitmap("taskmanager_circle_min.png");
			waterLevelBitmap = loadBitmap("taskmanager_circle_min_waterlevel.png");
		} else if (level < 0.9) {
			circleBitmap = loadBitmap("taskmanager_circle_mid.png");
			waterLevelBitmap = loadBitmap("taskmanager_circle_mid_waterlevel.png");
		} else {
			circleBitmap = loadBitmap("taskmanager_circle_full.png");
			waterLevelBitmap = loadBitmap("taskmanager_circle_full_waterlevel.png");
		}
	}

	/**
	 * The cache applies only while the content view animates; when the map is first created the
	 * lookup is skipped and the result is always stored.
	 */
	private Bitmap loadBitmap(String bitmapName) {
		Bitmap result = null;
		if (contentView.isInTransition()) {
			if (bitmapCache == null) {
				bitmapCache = new HashMap<String, Bitmap>();
			} else {
				result = bitmapCache.get(bitmapName);
				if (result != null) {
					return result;
				}
			}
			result = loadMaskedBitmap(bitmapName);
			bitmapCache.put(bitmapName, result);
		} else {
			result = loadMaskedBitmap(bitmapName);
		}
		return result;
	}

	private Bitmap loadMaskedBitmap(String bitmapName) {
		Bitmap bitmap = loadRawBitmap(bitmapName);
		// The cut-edge image is stretched to the source's size, then SRC_IN keeps the source only
		// where the mask has alpha, trimming its outline. Without a mask or source the raw bitmap
		// is returned.
		if (cutEdgeBitmap != null && bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Bitmap maskedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(maskedBitmap);
			canvas.setDrawFilter(DrawResources.drawFilter);
			canvas.drawBitmap(cutEdgeBitmap, null, new RectF(0, 0, width, height), null);
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, null, new RectF(0, 0, width, height), paint);
			// The raw bitmap goes to BitmapUtils.recycleBitmap once it has been copied, so only
			// the masked copy is handed out.
			BitmapUtils.recycleBitmap(bitmap);
			return maskedBitmap;
		} else {
			return bitmap;
		}
	}
	
	private Bitmap loadRawBitmap(String bitmapName) {
		return this.bitmapLoader.getBitmap(bitmapName);
	}

	@Override
	public void reset() {
		if (bitmapCache != null)
			bitmapCache.clear();
	}

}
