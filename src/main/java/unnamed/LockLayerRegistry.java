/*
 * Keeps a context, an optional list of lock layers and a map of lock actions keyed by name, and
 * looks both up by name. Every lookup returns null for an empty name or when nothing has been
 * stored.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.melmeren.launcher.theme.engine.core.ui.LockAction;
import com.melmeren.launcher.theme.engine.core.ui.LockLayer;

import java.util.ArrayList;
import java.util.HashMap;

public class LockLayerRegistry {

	private String name;
	private ArrayList<LockLayer> layers;
	private HashMap<String, LockAction> actions;

	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	private Context context;

	public LockLayerRegistry(Context context) {
		actions = new HashMap<String, LockAction>();
		this.context = context;
	}

	public void setName(String n) {
		this.name = n;
	}

	public Context getContext() {
		return context;
	}

	public void setLayers(ArrayList<LockLayer> l) {
		this.layers = l;
	}

	public ArrayList<LockLayer> getLayers() {
		return this.layers;
	}

	/**
	 * Scans the list in order and returns the first layer whose name equals the argument, so with
	 * duplicate names the earlier one wins; returns null before setLayers has been called.
	 */
	public LockLayer findLayer(String name) {
		if (StringUtils2.isEmpty(name) || layers == null) {
			return null;
		}
		int count = layers.size();
		for (int i = 0; i < count; i++) {
			LockLayer layer = layers.get(i);
			if (name.equals(layer.getName()))
				return layer;
		}
		return null;
	}

	/**
	 * Empty names are dropped silently; a repeated name replaces the action already stored under
	 * it.
	 */
	public void putAction(String name, LockAction action) {
		if (StringUtils2.isNotEmpty(name))
			actions.put(name, action);
	}

	public LockAction getAction(String name) {
		if (StringUtils2.isEmpty(name) || actions == null)
			return null;
		return actions.get(name);
	}
}
