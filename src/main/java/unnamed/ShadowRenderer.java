/*
 * Turns an icon into a coloured halo of its own shape, in place: its alpha is extracted and
 * blurred three ways, then the icon bitmap is cleared and repainted with only those layers. The
 * caller's Canvas is retargeted with setBitmap several times and ends up pointing at the icon. The
 * Paints and blur filters are built once per instance, and blurPaint's mask filter is swapped
 * between extractions, so each instance keeps state between steps of a call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.TableMaskFilter;

public class ShadowRenderer {

	private final Paint fillPaint = new Paint();
	private final Paint blurPaint = new Paint();
	private final Paint xferPaint = new Paint();
	private final Paint alphaPaint = new Paint();

	private BlurMaskFilter outerBlur;
	private BlurMaskFilter tightOuterBlur;
	private BlurMaskFilter normalBlur;

	/**
	 * Receives the offset of the first alpha extraction.
	 */
	private int[] offsets = new int[2];

	public ShadowRenderer(Context context) {
		outerBlur = new BlurMaskFilter(ThemeDrawables.dpToPx(context, 2.0f), BlurMaskFilter.Blur.OUTER);
		tightOuterBlur = new BlurMaskFilter(ThemeDrawables.dpToPx(context, 1.0f), BlurMaskFilter.Blur.OUTER);
		normalBlur = new BlurMaskFilter(ThemeDrawables.dpToPx(context, 2.0f), BlurMaskFilter.Blur.NORMAL);

		fillPaint.setFilterBitmap(true);
		fillPaint.setAntiAlias(true);

		blurPaint.setFilterBitmap(true);
		blurPaint.setAntiAlias(true);

		xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		xferPaint.setFilterBitmap(true);
		xferPaint.setAntiAlias(true);

		// Clips the extracted alpha through a table between 0 and 160 before blurring.
		alphaPaint.setMaskFilter(TableMaskFilter.CreateClipTable(0, 160));
	}

	public void drawShadow(final Bitmap icon, final Canvas resultCanvas, int outerId, int tightId) {
		drawDefaultShadow(icon, resultCanvas, outerId, tightId);
	}

	public void drawDefaultShadow(final Bitmap icon, final Canvas resultCanvas, int outerId, int tightId) {
		drawShadowWithPaint(icon, resultCanvas, outerId, tightId, alphaPaint);
	}

	public void drawShadowWithPaint(final Bitmap icon, final Canvas resultCanvas, int outerId, int tightId, Paint alphasPaint) {
		// A null paint falls back to alphaPaint.
		Bitmap alpha = icon.extractAlpha(alphasPaint != null ? alphasPaint : alphaPaint, offsets);
		blurPaint.setMaskFilter(outerBlur);
		int[] outerOffset = new int[2];
		Bitmap outerAlpha = alpha.extractAlpha(blurPaint, outerOffset);
		blurPaint.setMaskFilter(tightOuterBlur);
		int[] tightOuterOffset = new int[2];
		Bitmap tightOuterAlpha = alpha.extractAlpha(blurPaint, tightOuterOffset);

		resultCanvas.setBitmap(alpha);
		// SRC_OUT with opaque black inverts the mask: the shape becomes transparent and its
		// surroundings opaque.
		resultCanvas.drawColor(0xFF000000, PorterDuff.Mode.SRC_OUT);
		blurPaint.setMaskFilter(normalBlur);
		int[] omniOffset = new int[2];
		Bitmap omniAlpha = alpha.extractAlpha(blurPaint, omniOffset);
		resultCanvas.setBitmap(omniAlpha);
		// DST_OUT removes everything outside the shape, leaving a soft inner glow; the two
		// rectangles clear the left and top margins the blur added.
		resultCanvas.drawBitmap(alpha, -omniOffset[0], -omniOffset[1], xferPaint);
		resultCanvas.drawRect(0, 0, -omniOffset[0], omniAlpha.getHeight(), xferPaint);
		resultCanvas.drawRect(0, 0, omniAlpha.getWidth(), -omniOffset[1], xferPaint);

		resultCanvas.setBitmap(icon);
		// The icon's own pixels are erased; outerId and tightId are used as ARGB colours for the
		// layers drawn next.
		resultCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		fillPaint.setColor(outerId);
		resultCanvas.drawBitmap(omniAlpha, omniOffset[0], omniOffset[1], fillPaint);
		resultCanvas.drawBitmap(outerAlpha, outerOffset[0], outerOffset[1], fillPaint);
		fillPaint.setColor(tightId);
		resultCanvas.drawBitmap(tightOuterAlpha, tightOuterOffset[0], tightOuterOffset[1], fillPaint);

		// The four temporary bitmaps are released; the icon itself stays live.
		tightOuterAlpha.recycle();
		outerAlpha.recycle();
		omniAlpha.recycle();
		alpha.recycle();

	}
}
