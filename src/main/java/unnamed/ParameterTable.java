/*
 * Maps 32 property names to the fixed slot numbers 0 to 31, and fills a slot array with one
 * ValueObservable per slot. paramNames lists the names in slot order, and paramIndexMap gives the
 * reverse lookup, so paramNames[i] and the key mapped to i are the same text. ContainerParameter
 * looks up its property name here to get the slot it reads and writes.
 */
package unnamed;

import java.util.HashMap;

public class ParameterTable {
	/**
	 * A name's position in this array is its slot number, for example "alpha" at 9; adding or
	 * reordering a name means changing paramIndexMap and initParams to match.
	 */
	public static String[] paramNames = {
	    "basex",
	    "basey",
	    "x",
	    "y",
	    "centerx",
	    "centery",
	    "scale",
	    "scaley",
	    "rotate",
	    "alpha",
	    "width",
	    "height",
	    "left",
	    "right",
	    "top",
	    "bottom",
	    "relativex",
	    "relativey",
	    "relativecenterx",
	    "relativecentery",
	    "state",
	    "pos_anim_state",
	    "rot_anim_state",
	    "sca_anim_state",
	    "alp_anim_state",
	    "fra_anim_state",
	    "visible",
	    "min_avatar_textsize",
	    "max_avatar_textsize",
	    "skew_anim_state",
	    "skewx",
	    "skewy"
  };
	
	/**
	 * Looking up a name that is not listed returns null rather than a slot.
	 */
	public static HashMap<String,Integer> paramIndexMap = new HashMap<String,Integer>();
	
	static{
		// Each index equals the name's position in paramNames.
		paramIndexMap.put("basex", 0);
		paramIndexMap.put("basey", 1);
		paramIndexMap.put("x", 2);
		paramIndexMap.put("y", 3);
		paramIndexMap.put("centerx", 4);
		paramIndexMap.put("centery", 5);
		paramIndexMap.put("scale", 6);
		paramIndexMap.put("scaley", 7);
		paramIndexMap.put("rotate", 8);
		paramIndexMap.put("alpha", 9);
		paramIndexMap.put("width", 10);
		paramIndexMap.put("height", 11);
		paramIndexMap.put("left", 12);
		paramIndexMap.put("right", 13);
		paramIndexMap.put("top", 14);
		paramIndexMap.put("bottom", 15);
		paramIndexMap.put("relativex", 16);
		paramIndexMap.put("relativey", 17);
		paramIndexMap.put("relativecenterx", 18);
		paramIndexMap.put("relativecentery", 19);
		paramIndexMap.put("state", 20);
		paramIndexMap.put("pos_anim_state", 21);
		paramIndexMap.put("rot_anim_state", 22);
		paramIndexMap.put("sca_anim_state", 23);
		paramIndexMap.put("alp_anim_state", 24);
		paramIndexMap.put("fra_anim_state", 25);
		paramIndexMap.put("visible", 26);
		paramIndexMap.put("min_avatar_textsize", 27);
		paramIndexMap.put("max_avatar_textsize", 28);
		paramIndexMap.put("skew_anim_state", 29);
		paramIndexMap.put("skewx", 30);
		paramIndexMap.put("skewy", 31);
	}
	
	/**
	 * Puts a fresh ValueObservable into slots 0 through 31, replacing whatever was there.
	 * paramStore needs at least 32 elements, or the first out-of-range store throws
	 * ArrayIndexOutOfBoundsException; slots past 31 are left untouched.
	 */
	public static void initParams(ValueObservable[] paramStore){
		paramStore[0] = new ValueObservable();
		paramStore[1] = new ValueObservable();
		paramStore[2] = new ValueObservable();
		paramStore[3] = new ValueObservable();
		paramStore[4] = new ValueObservable();
		paramStore[5] = new ValueObservable();
		paramStore[6] = new ValueObservable();
		paramStore[7] = new ValueObservable();
		paramStore[8] = new ValueObservable();
		paramStore[9] = new ValueObservable();
		paramStore[10] = new ValueObservable();
		paramStore[11] = new ValueObservable();
		paramStore[12] = new ValueObservable();
		paramStore[13] = new ValueObservable();
		paramStore[14] = new ValueObservable();
		paramStore[15] = new ValueObservable();
		paramStore[16] = new ValueObservable();
		paramStore[17] = new ValueObservable();
		paramStore[18] = new ValueObservable();
		paramStore[19] = new ValueObservable();
		paramStore[20] = new ValueObservable();
		paramStore[21] = new ValueObservable();
		paramStore[22] = new ValueObservable();
		paramStore[23] = new ValueObservable();
		paramStore[24] = new ValueObservable();
		paramStore[25] = new ValueObservable();
		paramStore[26] = new ValueObservable();
		paramStore[27] = new ValueObservable();
		paramStore[28] = new ValueObservable();
		paramStore[29] = new ValueObservable();
		paramStore[30] = new ValueObservable();
		paramStore[31] = new ValueObservable();
	}
}
