/*
 * Shows an image whose drawable comes from a named theme resource, from a network URL served by a
 * cache or fetched through the device controller, or from a template loader whose observer reloads
 * it later. load reads the attributes and loadSource picks the source. applyDrawable only stores
 * the drawable; setDrawable also rescales, relays out, sizes the drawable bounds and marks the
 * parent dirty. onLayout derives the size from the drawable's intrinsic size, and onDraw paints
 * the bitmap through a matrix built relative to the parent item, so setParentItem must run before
 * drawing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.webkit.URLUtil;

import com.melmeren.launcher.theme.engine.core.ui.LockLayer;

import org.w3c.dom.Element;

public class ImageElement extends LockItem {

	/**
	 * Attribute names read in load: urlAttr gives the image URL and parasAttr the parameters
	 * handed to the template loader.
	 */
	public static String urlAttr = "res_url";
	public static String purlAttr = "res_purl";
	public static String parasAttr = "res_paras";

	private Drawable drawable;
	private boolean antiAlias = true;
	/**
	 * Multiplier on the drawable's intrinsic size when its pixel bounds are set; load takes it
	 * from getWidth().
	 */
	private float scale = 1f;
	Context context;

	TextContent loader = null;

	LockItem parent;

	String resName = null;

	/**
	 * Slot 0 holds the URL attribute as written; slot 1 holds the network URL actually requested,
	 * set only for http or https sources.
	 */
	String[] urls = null;
	String paras;

	public ImageElement(LockLayer sprite) {
		super(sprite);
	}

	@Override
	public void load(LockLayerRegistry spriteFactory, Element element)
			throws EvaluationException {
		super.load(spriteFactory, element);

		context = spriteFactory.getContext();

		scale = getWidth();

		urls = new String[2];

		resName = element.getAttribute("res");

		urls[0] = element.getAttribute(urlAttr);
		paras = element.getAttribute(parasAttr);

		// The source is chosen before anti_alias is read, which is harmless because applyAntiAlias
		// runs later in setDrawable and layout.
		loadSource();

		String antiAliasAttr = element.getAttribute("anti_alias");
		// Only the exact text false turns antialiasing off; any other value, or none, leaves it
		// on.
		if ("false".equals(antiAliasAttr)) {
			antiAlias = false;
		}
	}

	@Override
	public void setParentItem(LockItem parent) {
		this.parent = parent;
	}

	/**
	 * No URL means the named resource is used. A network URL is taken from the cache; on a miss
	 * the named resource is shown while the device controller fetches the URL. Any other URL goes
	 * through the template loader when parameters exist, and otherwise falls back to the named
	 * resource.
	 */
	private void loadSource() {
		if (resName != null) {
			if (StringUtils2.isEmpty(urls[0])) {
				loadResourceByName();
			} else {
				String url = urls[0];
				if (URLUtil.isNetworkUrl(url)) {
					urls[1] = url;

					if (!loadCachedBitmap(url, false)) {
						loadResourceByName();
						DeviceController.getInstance(AppContext.context).loadImage(url, name, 1, 0);
					}
				} else {
					if (StringUtils2.isNotEmpty(paras)) {
						startNetworkLoad(urls[0], paras);
					} else {
						loadResourceByName();
					}
				}
			}
		}
	}

	/**
	 * Empty names are skipped; the drawable is stored without relayout because result is false.
	 */
	private void loadResourceByName() {
		if (!StringUtils2.isEmpty(resName)) {
			Drawable drawable = ThemeImageLoader.getDrawable(resName);

			applyDrawable(drawable, false);
		}
	}

	/**
	 * Recomputes everything that depends on the drawable: the factor, the layout, the
	 * parent-relative offset in slots 16 and 17, antialiasing and the drawable's pixel bounds,
	 * then requests a redraw. A null drawable is stored and nothing else happens.
	 */
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
		if (this.drawable != null) {
			updateScale();


			onLayout();

			if (parent != null) {
 				// Offset from the parent, comparing each one's slot 2 minus half of slot 10, and
 				// slot 3 minus half of slot 11.
 				values[16] = (getRawValue(2) - 0.5f * getRawValue(10))
						- (parent.getRawValue(2) - 0.5f * parent.getRawValue(10));
				values[17] = (getRawValue(3) - 0.5f * getRawValue(11))
						- (parent.getRawValue(3) - 0.5f * parent.getRawValue(11));
			}

			applyAntiAlias(this.drawable);

			// Bounds are the intrinsic size times scale, rounded by adding 0.5 before truncating;
			// e.g. 51 px at scale 1.5 gives 76.5 + 0.5 = 77.
			this.drawable
					.setBounds(0, 0, (int) (this.drawable.getIntrinsicWidth()
							* scale + 0.5f),
							(int) (this.drawable.getIntrinsicHeight() * scale + 0.5f));
			parent.dirty = true;
			AppContext.invalidate();
		}
	}

	private void applyAntiAlias(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			((BitmapDrawable) drawable).getPaint().setAntiAlias(antiAlias);
		} else if (drawable instanceof NinePatchDrawable) {
			((NinePatchDrawable) drawable).getPaint().setAntiAlias(antiAlias);
		}
	}

	@Override
	public void layout(LockScene scene) {
		// Re-renders the loader's URL on each layout without relayout (result false); the bounds
		// below then size whatever drawable it installed.
		reloadFromLoader(false);

		super.layout(scene);

		if (drawable != null) {
			applyAntiAlias(drawable);

			drawable.setBounds(0, 0,
					(int) (drawable.getIntrinsicWidth() * scale + 0.5f),
					(int) (drawable.getIntrinsicHeight() * scale + 0.5f));
		}
	}

	/**
	 * Sets slot 6 to the larger of evaluated width over slot 10 and evaluated height over slot 11,
	 * using 1 where an expression is absent; e.g. width 200 over 100 and height 150 over 100 gives
	 * 2.
	 */
	private void updateScale() {
		float scaleX = 1;
		if (widthValue != null) {
			scaleX = (float) widthValue.evaluate() / values[10];
		}

		float scaleY = 1;
		if (heightValue != null) {
			scaleY = (float) heightValue.evaluate() / values[11];
		}


		if (scaleX >= scaleY) {
			values[6] = scaleX;
		} else if (scaleX < scaleY) {
			values[6] = scaleY;
		}

	}

	@Override
	public void onLayout() {
		if (drawable != null) {
			float x = values[2];
			float y = values[3];

			float xScale = getScaleX();
			float yScale = getScaleY();

			// Square drawables use the horizontal scale on both axes; non-square ones use each
			// axis's own scale.
			float ySurplus = xScale;

			if (drawable.getIntrinsicWidth() != drawable.getIntrinsicHeight()) {
				ySurplus = yScale;
			}

			values[10] = (float) xScale
					* (drawable.getIntrinsicWidth() * scale);
			values[11] = (float) ySurplus
					* (drawable.getIntrinsicHeight() * scale);

			// updateScale needs slots 10 and 11 from just above, and its slot 6 result feeds the
			// edges below; e.g. x 100, size 40 and factor 2 give edges 60 and 140.
			updateScale();


			values[12] = x - (0.5f * values[10])
					* values[6];
			values[14] = y - (0.5f * values[11])
					* values[6];
			values[13] = x + (0.5f * values[10])
					* values[6];
			values[15] = y + (0.5f * values[11])
					* values[6];

			boundsRect.left = values[12];
			boundsRect.top = values[14];
			boundsRect.right = values[13];
			boundsRect.bottom = values[15];


		}
	}

	/**
	 * Returns false on a cache miss so callers can fall back; on a hit the cached drawable is
	 * applied, with relayout only when result is true.
	 */
	private boolean loadCachedBitmap(String url, boolean result) {
		BitmapDrawable drawable = DrawableCache.getInstance()
				.get(url);

		if (drawable == null) {
			return false;
		} else {
			applyDrawable(drawable, result);
			return true;
		}
	}

	/**
	 * When the loader notifies, ResourceObserver reloads with result true, so a later URL change
	 * both fetches the new image and relays it out.
	 */
	private void startNetworkLoad(String url, String paras) {
		loader = new TextContent(url, paras);
		loader.parse(itemName);
		loader.addObserver(new ResourceObserver(this, this));
	}

	// Lets the loader's observer reach the private reload.
	static void reload(ImageElement element, boolean result) {
		element.reloadFromLoader(result);
	}

	/**
	 * Network URLs are recorded in urls[1] and taken from the cache or requested from the device
	 * controller; other non-empty values are looked up as theme resource names and applied only if
	 * found.
	 */
	private void reloadFromLoader(boolean result) {
		if (loader != null) {
			String url = loader.render();

			if (!StringUtils2.isEmpty(url)) {
				if (URLUtil.isNetworkUrl(url)) {
					if (urls != null && urls.length >= 2) {
						urls[1] = url;
						if (!loadCachedBitmap(url, result)) {
							DeviceController.getInstance(AppContext.context).loadImage(url, name, 1, 0);
						}
					}
				} else {
					Drawable drawable = ThemeImageLoader.getDrawable(url);
					if (drawable != null) {
						applyDrawable(drawable, result);
					}

				}
			}
		}
	}

	/**
	 * result chooses between only storing the drawable and taking the full setDrawable path.
	 */
	private void applyDrawable(Drawable drawable, boolean result) {
		this.drawable = drawable;

		if (result) {
			setDrawable(drawable);
		}
	}

	/**
	 * Only a BitmapDrawable yields a bitmap, so for nine-patch or other drawables onDraw draws
	 * nothing.
	 */
	public Bitmap getBitmap() {
		Bitmap bitmap = null;
		if (drawable != null && drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}

		return bitmap;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap();
		if (bitmap != null) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The parent's combined alpha is multiplied by 255 and rounded; e.g. 0.5 gives 128.
			int alpha = Math.round(parent.getCombinedAlpha() * 255f);

			paint.setAlpha(alpha);
			paint.setFilterBitmap(false);

			Matrix matrix = new Matrix();

			canvas.save(Canvas.MATRIX_SAVE_FLAG);

			// DST_IN keeps the pixels already on the canvas only where the bitmap is opaque,
			// weighted by its alpha, so the image masks what is already drawn.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));


			// The steps are pre-concatenated, so points are translated first, then scaled, then
			// rotated. Each step is relative to the parent's rotation, scale and position, and
			// pivots on the slot 4 and 5 offset plus half the parent's size.
			matrix.preRotate(getRawValue(8)
					- parent.getRawValue(8),
					getScaledValue(4) - parent.getScaledValue(4)
							+ parent.getScaledValue(10) / 2,
					getScaledValue(5) - parent.getScaledValue(5)
							+ parent.getScaledValue(11) / 2);

			matrix.preScale(getRawValue(6)
					/ parent.getRawValue(6),
					getRawValue(6)
							/ parent.getRawValue(6),
					getScaledValue(4) - parent.getScaledValue(4)
							+ parent.getScaledValue(10) / 2,
					getScaledValue(5) - parent.getScaledValue(5)
							+ parent.getScaledValue(11) / 2);

			matrix.preTranslate(
					(getRawValue(2) - parent
							.getRawValue(2))
							/ getScaleX(),
					(getRawValue(3) - parent
							.getRawValue(3))
							/ getScaleY());
			// Shifts by half the size difference between the parent and this item, divided by the
			// screen scale.
			matrix.preTranslate(
					(parent.getRawValue(10) - getRawValue(10))
							/ 2f / getScaleX(),
					(parent.getRawValue(11) - getRawValue(11))
							/ 2f / getScaleY());

			// setMatrix replaces the canvas matrix rather than concatenating, so an earlier
			// transform is ignored until restore.
			canvas.setMatrix(matrix);

			canvas.drawBitmap(bitmap, 0f, 0f, paint);

			canvas.restore();

			paint.setXfermode(null);
		}
	}

	@Override
	public void onSizeChanged() {

	}
}
