package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

public class DisplayMetricsInfo {
	private int initialized = -1;
	/** 屏幕高宽中的较小值 */
	public int smallestWidth;
	/**屏幕高宽中的较大值*/
	public int largestWidth;
	/** 高 * 宽 */
	public int screenArea;
	public float density;
	public int densityDpi;
	public float scale;
	public float scaleX;
	public float scaleY;
	public int maxFlingVelocity;
	public float deceleration;
	/**
	 * Size factors of scene images (offsetX: a BitmapDrawable made without resources is the bitmap
	 * size divided by the density; sizes are then multiplied by scaleX) and of scene text (offsetY).
	 */
	public float offsetX, offsetY;
	/** Size of the area a scene draws in (parent_w/parent_h); the screen size until a host sets it. */
	public float width, height;
	
	public DisplayMetricsInfo(Context context){
		if (context != null && initialized == -1) {
			DisplayMetrics metric = context.getResources().getDisplayMetrics();
			// Smallest and largest side are taken regardless of orientation, so the values stay
			// the same after rotation.
			smallestWidth = metric.widthPixels < metric.heightPixels ? metric.widthPixels : metric.heightPixels;
			largestWidth = metric.widthPixels < metric.heightPixels ? metric.heightPixels : metric.widthPixels;
			screenArea = smallestWidth * largestWidth;
			density = metric.density;
			densityDpi = metric.densityDpi;
			// Scale is 1 at 320 dpi with a 360 dp smallest width; at 480 dpi, density 3 and 1080
			// px this gives 1.5 times 1.0, which is 1.5.
			scale =(1.0F * densityDpi / 320.0F) * ((smallestWidth / density) / 360.0F);
			scaleX = scale;
			scaleY = scale;
			offsetX = density;
			offsetY = scale;
			width = metric.widthPixels;
			height = metric.heightPixels;
			maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
			// Gravity in m/s² times dpi times inches per metre times scroll friction gives
			// deceleration in pixels per second squared.
			deceleration = 9.80665F * densityDpi * 39.37F * ViewConfiguration.getScrollFriction();
			initialized = 0;
		}
	}
}
