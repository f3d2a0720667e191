/*
 * Holds two static lookup tables, built once when the class loads, that each map an integer id to
 * a group number, plus a helper that wraps a Bitmap in a Drawable. The two tables cover the same
 * ids at different granularity. For example, id 21 falls in group 4 of groupMap but in the coarser
 * group 5 of altGroupMap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class DrawableUtils {
	public static String preferencesName = "screenlock_main_preferences";
	private static final DecimalFormat decimalFormat = new DecimalFormat("#0.#");
	private static boolean initialized = false;

	/**
	 * Across its fillMap calls, each id from 0 to 43 appears exactly once in each map, so no put
	 * overwrites an earlier one.
	 */
	static Map<Integer, Integer> groupMap = new HashMap<Integer, Integer>();
	static Map<Integer, Integer> altGroupMap = new HashMap<Integer, Integer>();
	static {
		fillMap(groupMap, 1, 0);
		fillMap(groupMap, 2, 1);
		fillMap(groupMap, 3, 2);
		fillMap(groupMap, 4, 7, 21, 19);
		fillMap(groupMap, 5, 8, 22);
		fillMap(groupMap, 6, 9, 23);
		fillMap(groupMap, 7, 10, 11, 12, 24, 25);
		fillMap(groupMap, 8, 3, 36);
		fillMap(groupMap, 9, 4, 35, 37, 38);
		fillMap(groupMap, 10, 6, 40, 41, 42, 43);
		fillMap(groupMap, 11, 14, 26);
		fillMap(groupMap, 12, 15, 27);
		fillMap(groupMap, 13, 16, 28);
		fillMap(groupMap, 14, 17);
		fillMap(groupMap, 15, 13);
		fillMap(groupMap, 16, 18);
		fillMap(groupMap, 17, 20, 29, 30, 31, 32, 33, 34, 39);

		fillMap(groupMap, 18, 5);

		fillMap(altGroupMap, 1, 0);
		fillMap(altGroupMap, 2, 1);
		fillMap(altGroupMap, 3, 2);
		fillMap(altGroupMap, 5, 3, 4, 5, 7, 8, 9, 10, 11, 12, 19, 21, 22, 23, 24, 25, 35, 36, 37, 38);
		fillMap(altGroupMap, 12, 6, 13, 14, 15, 16, 17, 26, 27, 28, 40, 41, 42, 43);
		fillMap(altGroupMap, 16, 18);
		fillMap(altGroupMap, 17, 20, 29, 30, 31, 32, 33, 34, 39);
	}

	// Maps every id in keys to the group key
	private static void fillMap(Map<Integer, Integer> map, Integer key, Integer ... keys){
		// Null or empty varargs add nothing; an id already present would have its group replaced
		// by the later call.
		if(keys != null && keys.length > 0){
			for(Integer value : keys){
				map.put(value, key);
			}
		}
	}

	/**
     * <p>转换为{@link Drawable}<br/></p>
     * @param bmp
     * @return Drawable
     */
    public static Drawable toDrawable(Bitmap bmp) {
		Drawable drawable = null;
		// A null bitmap yields a null Drawable.
		if(bmp != null){
			byte[] chunk = bmp.getNinePatchChunk();
			// A bitmap carries a nine-patch chunk only when it was decoded from nine-patch data;
			// without one it is drawn as a plain bitmap.
			if(chunk == null){
				drawable = new BitmapDrawable(bmp);
			}else{
				NinePatch np = new NinePatch(bmp, chunk,null);
				drawable = new NinePatchDrawable(np);
				// Gives the nine-patch drawable an initial size equal to the bitmap's pixel size.
				drawable.setBounds(0, 0, bmp.getWidth(),
						bmp.getHeight());
			}
		}
		return drawable;
    }
}
