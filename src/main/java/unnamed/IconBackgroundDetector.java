/*
 * Picks one of several drawable resource ids as an icon background by averaging the colour of an
 * icon's visible, non-grey pixels and sorting that average by HSV saturation, value and hue.
 * Resource ids and density-scaled thresholds are looked up on first use, and defaultBg staying -1
 * marks them as not yet loaded. Alongside the colour pick, detectPadding scans the alpha channel
 * along rows, columns and diagonals to judge whether the opaque shape is a near-square with even
 * margins. It publishes the verdict in hasPadding and the bounds in padding. All state is static,
 * including a reused HSV buffer, so every caller shares one set of results.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.Arrays;

public class IconBackgroundDetector {

	private static int greenBg;
	private static int purpleBg;
	private static int cyanBg;
	private static int blueBg;
	private static int orangeBg;
	private static int whiteBg;
	private static int blackBg;
	private static int redBg;
	/**
	 * Sentinel for the lazy load; getIdentifier returns 0 for a missing resource, so a missing
	 * default still ends the -1 state and loading is not repeated.
	 */
	private static int defaultBg = -1;

	/**
	 * Reused output of Color.RGBToHSV: [0] hue in degrees 0 to 360, [1] saturation and [2] value,
	 * both 0 to 1.
	 */
	private static final float[] hsvBuffer = new float[3];

	public static boolean hasPadding = false;

	public static final Rect padding = new Rect();

	/**
	 * Slots 0-2 hold left margins on three rows, 3-5 right margins, 6-8 top margins on three
	 * columns, 9-11 bottom margins, and 12-15 the steps inward along the four diagonals.
	 */
	private static int[] edgeOffsets = new int[16];
	/**
	 * The defaults for tolerance, maxOffset and density hold only until loadIconIds replaces them
	 * from display metrics.
	 */
	private static int tolerance = 2;
	private static int maxOffset = 10;
	private static float density = 1.0f;

	public static int pickIconBackground(Context context, Bitmap icon) {
		int result = -1;
		if (defaultBg == -1) {
			loadIconIds(context);
		}
		if(icon != null) {
			int avgRed = 0, avgGreen = 0, avgBlue = 0, count = 0;
			int w = icon.getWidth();
			int h = icon.getHeight();
			int[] pixels = new int[w * h];
			icon.getPixels(pixels, 0, w, 0, 0, w, h);
			hasPadding = detectPadding(pixels, w, h);
			// Rebuilt from the first sample of each side, so this replaces the mean-based bounds
			// detectPadding set; slots not reached before an early return are still 0. Example: a
			// 96-pixel icon with left 10, top 12, right 10 and bottom 12 gives (10, 12, 86, 84).
			padding.set(edgeOffsets[0], edgeOffsets[6], w - edgeOffsets[3], h - edgeOffsets[9]);
			for (int color : pixels) {
				// Any alpha above 0 counts, so only fully transparent pixels are skipped.
				if ((color >>> 24) > 0) {
					int red = Color.red(color);
					int green = Color.green(color);
					int blue = Color.blue(color);
					// Greys are left out so the average reflects hue; isNeutralColor rounds each
					// channel first, so near-greys such as (200, 190, 210) are dropped as well.
					if (isNeutralColor(red, green, blue)) {
						continue;
					}
					avgRed += red;
					avgGreen += green;
					avgBlue += blue;
					count++;
				}
			}
			// With no counted pixel the average is (0, 0, 0); its saturation and value are 0, so
			// blackBg is chosen.
			avgRed = count == 0 ? 0 : (avgRed / count);
			avgGreen = count == 0 ? 0 : (avgGreen / count);
			avgBlue = count == 0 ? 0 : (avgBlue / count);
			result = selectBackgroundId(avgRed, avgGreen, avgBlue);
		}
		return result;
	}

	public static int pickIconBackgroundForColor(Context context, int color) {
		if (defaultBg == -1) {
			loadIconIds(context);
		}
		// No bitmap is scanned here, so hasPadding is cleared; padding keeps whatever the last
		// icon scan left.
		hasPadding = false;
		return selectBackgroundId(Color.red(color), Color.green(color), Color.blue(color));
	}

	public static int getDefaultBackground(Context context) {
		if (defaultBg == -1) {
			loadIconIds(context);
		}
		return defaultBg;
	}

	private static final boolean isNeutralColor(int red, int green, int blue) {
		int qr = quantize(red);
		int qg = quantize(green);
		int qb = quantize(blue);
		return qr == qg && (qr == qb);
	}

	/**
	 * Snaps a channel to the nearest multiple of 51, giving six levels from 0 to 255: 130 becomes
	 * 153 and 120 becomes 102.
	 */
	private static final int quantize(int x) {
		return (Math.round((x + 0.01f) / 51)) * 51;
	}

	/**
	 * Saturation below 0.1 gives redBg when value is above 0.5 and blackBg otherwise. Otherwise
	 * value below 0.1 gives blackBg, and the hue picks purpleBg for [0,25) and [330,360), then
	 * greenBg up to 70, whiteBg up to 160, blueBg up to 200, cyanBg up to 260 and orangeBg for the
	 * rest. Example: (200, 60, 40) has hue 7.5, giving purpleBg.
	 */
	private static final int selectBackgroundId(int red, int green, int blue) {
		int result = greenBg;
		Color.RGBToHSV(red, green, blue, hsvBuffer);
		if (hsvBuffer[1] < 0.1f) {
			if (hsvBuffer[2] > 0.5f) {
				result = redBg;
			} else {
				result = blackBg;
			}
		} else {
			if (hsvBuffer[2] < 0.1f) {
				result = blackBg;
			} else {
				if (hsvBuffer[0] < 25 || hsvBuffer[0] >= 330) {
					result = purpleBg;
				} else if (hsvBuffer[0] < 70) {
					result = greenBg;
				} else if (hsvBuffer[0] < 160) {
					result = whiteBg;
				} else if (hsvBuffer[0] < 200) {
					result = blueBg;
				} else if (hsvBuffer[0] < 260) {
					result = cyanBg;
				} else {
					result = orangeBg;
				}
			}
		}
		return result;
	}

	private static void loadIconIds(Context context) {
		Resources r = context.getResources();
		String packageName = context.getPackageName();
		greenBg = r.getIdentifier("icon_bg_green", "drawable", packageName);
		purpleBg = r.getIdentifier("icon_bg_purple", "drawable", packageName);
		cyanBg = r.getIdentifier("icon_bg_cyan", "drawable", packageName);
		blueBg = r.getIdentifier("icon_bg_blue", "drawable", packageName);
		orangeBg = r.getIdentifier("icon_bg_orange", "drawable", packageName);
		whiteBg = r.getIdentifier("icon_bg_white", "drawable", packageName);
		blackBg = r.getIdentifier("icon_bg_black", "drawable", packageName);
		redBg = r.getIdentifier("icon_bg_red", "drawable", packageName);
		// At density 2.0 this is 4 / 1.5 + 0.5 = 3.17, truncated to 3.
		tolerance = (int)((2.0f * (context.getResources().getDisplayMetrics().density)/1.5f) + 0.5f);
		// 1 - √2/2 is the per-axis inset at which a diagonal meets a corner arc, so this is that
		// inset for a 10 dp radius: at density 2.0, 5.86 + 0.5 truncates to 6.
		maxOffset = (int)((10.0f * (context.getResources().getDisplayMetrics().density) * (1.0 - Math.sqrt(2)/2)) + 0.5);
		density = context.getResources().getDisplayMetrics().density;
		// Assigned last, so the sentinel changes only after every other id and threshold is set.
		defaultBg = r.getIdentifier("icon_bg_default", "drawable", packageName);
	}

	/**
	 * Returns true only if every stage passes; each failing stage returns at once and leaves later
	 * slots at 0.
	 */
	private static boolean detectPadding(int[] pixels, int w, int h) {
		boolean result = true;
		Arrays.fill(edgeOffsets, 0);

		//First, find left padding on three rows
		int step = 0;
		// Samples rows h/4, h/2 and 3h/4 with integer division; h = 96 gives rows 24, 48 and 72.
		step = (h/4) * w;
		for (int i = 0; i < 3; i++) {
			for (int x = 0; x < w; x++) {
				int pixel = pixels[((i + 1) * step) + x];
				pixel &= 0xFF000000;
				// An edge is the first pixel with alpha above 128; a row with none keeps offset 0.
				if ((pixel >>> 24) > 128) {
					edgeOffsets[i] = x;
					break;
				}
			}
		}
		// variance returns the sum of squared deviations, not divided by the count. Offsets 10, 10
		// and 11 give 0.67, which passes at density 1.0.
		float var = variance(edgeOffsets[0], edgeOffsets[1], edgeOffsets[2]);
		if (var > density) {
			return false;
		}


		//Second, find right padding on the same rows
		for (int i = 0; i < 3; i++) {
			for (int x = 0; x < w; x++) {
				// Indexing from the row's end makes x the distance from the right edge.
				int pixel = pixels[(((i + 1) * step)) + (w - x - 1)];
				pixel &= 0xFF000000;
				if ((pixel >>> 24) > 128) {
					edgeOffsets[i + 3] = x;
					break;
				}
			}
		}
		var = variance(edgeOffsets[3], edgeOffsets[4], edgeOffsets[5]);
		if (var > density) {
			return false;
		}

		//Third, set left and right padding from the averages
		padding.left = (int)mean(edgeOffsets[0], edgeOffsets[1], edgeOffsets[2]);
		padding.right = (int)(w - mean(edgeOffsets[3], edgeOffsets[4], edgeOffsets[5]));

		//Fourth, find top padding on three columns
		step = w/4;
		for (int i = 0; i < 3; i++) {
			for (int y = 0; y < h; y++) {
				// The column (i+1)·w/4 plus y whole rows, so y is the distance from the top.
				int pixel = pixels[((i + 1) * step) + (w * y)];
				pixel &= 0xFF000000;
				if ((pixel >>> 24) > 128) {
					edgeOffsets[i + 6] = y;
					break;
				}
			}
		}
		var = variance(edgeOffsets[6], edgeOffsets[7], edgeOffsets[8]);
		if (var > density) {
			return false;
		}


		//Fifth, find bottom padding on the same columns
		for (int i = 0; i < 3; i++) {
			for (int y = 0; y < h; y++) {
				int pixel = pixels[((i + 1) * step) + (w * (h - y - 1))];
				pixel &= 0xFF000000;
				if ((pixel >>> 24) > 128) {
					edgeOffsets[i + 9] = y;
					break;
				}
			}
		}
		var = variance(edgeOffsets[9], edgeOffsets[10], edgeOffsets[11]);
		if (var > density) {
			return false;
		}

		padding.top = (int)mean(edgeOffsets[6], edgeOffsets[7], edgeOffsets[8]);
		padding.bottom = (int)(h - mean(edgeOffsets[9], edgeOffsets[10], edgeOffsets[11]));

		//Sixth, check for squareness
		float width = padding.width();
		float height = padding.height();

		if (width == 0.0f || height == 0.0f) {
			return false;
		}

		// Ratio of the longer side to the shorter: 76 by 72 gives 1.056 and fails.
		float diff = (width > height) ? (width/height) : (height/width);
		if (diff > 1.05f) {
			return false;
		}

		//Seventh, scan on the diagonals
		int d = Math.min(w, h);
		// Scaling lets each diagonal walk reach the opposite corner in d steps even when the
		// bitmap is not square.
		float scaleW = (float)w/(float)d;
		float scaleH = (float)h/(float)d;

		for (int i = 0; i < d; i++) {
			int pixel = pixels[(((int)((float)i * scaleH)) * w) + (int)((float)i * scaleW)];
			pixel &= 0xFF000000;
			if ((pixel >>> 24) > 128) {
				edgeOffsets[12] = i;
				break;
			}
		}

		for (int i = 0; i < d; i++) {
			// Walks from the bottom-right corner toward top-left; the next two loops start at
			// top-right and bottom-left.
			int pixel = pixels[((int)((float)h - i*scaleH) - 1) * w + ((int)((float)w - i*scaleW) - 1)];
			pixel &= 0xFF000000;
			if ((pixel >>> 24) > 128) {
				edgeOffsets[13] = i;
				break;
			}
		}

		for (int i = 0; i < d; i++) {
			int pixel = pixels[((int)((float)i * scaleH)) * w + ((int)((float)w - i*scaleW) - 1)];
			pixel &= 0xFF000000;
			if ((pixel >>> 24) > 128) {
				edgeOffsets[14] = i;
				break;
			}
		}

		for (int i = 0; i < d; i++) {
			int pixel = pixels[((int)((float)h - i*scaleH) - 1) * w + ((int)((float)i * scaleW))];
			pixel &= 0xFF000000;
			if ((pixel >>> 24) > 128) {
				edgeOffsets[15] = i;
				break;
			}
		}

		//Eighth, check squareness again
		var = variance(edgeOffsets[12], edgeOffsets[13], edgeOffsets[14], edgeOffsets[15]);
		// The four corner distances must agree within tolerance squared. The top-left diagonal
		// must not reach the shape before the left margin does, nor more than maxOffset steps
		// after it.
		if (var > (tolerance*tolerance)) {
			result = false;
		} else if (edgeOffsets[0] > edgeOffsets[12]) {
			result = false;
		} else if ((edgeOffsets[12] - edgeOffsets[0]) > maxOffset) {
			result = false;
		}

		return result;
	}

	private static final float variance(int... measures) {
		// Returns -1 for no values, which passes every "greater than" test above.
		if (measures == null || measures.length == 0) return -1;
		float mean = mean(measures);
		float result = 0;
		for (int measure : measures) {
			result += ((measure - mean) * (measure - mean));
		}
		return result;
	}

	private static float mean(int... measures) {
		float result = 0;
		for (int measure : measures) result += (float) measure;
		// No guard for zero values: 0 / 0 in float gives NaN.
		result /= (float) measures.length;
		return result;
	}
}
