/*
 * Resolves plugin descriptors either from an inline JSON type string or from a lazily built static
 * map keyed by descriptor key. getAll fills the map on its first call. resolve and getByIntent try
 * the '#' JSON form first and fall back to the map, and findByKey scans the map by code.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PluginRegistry {

    /**
     * Static and shared by all callers; it stays null until the first getAll.
     */
    private static Map<String, PluginDescriptor> cache = null;

    public static Map<String, PluginDescriptor> getAll(Context context) {
        if (cache != null)
            return cache;

        loadRegistry(context);

        return cache;
    }

    private static void loadRegistry(Context ctx) {
        cache = new HashMap<String, PluginDescriptor>();

        List<PluginDescriptor> plugins = new ArrayList<PluginDescriptor>();

        for (PluginDescriptor n : plugins) {
            cache.put(n.key, n);
        }
    }

    public static PluginDescriptor getByIntent(Context ctx, Intent intent) {
        return resolve(ctx, intent.getType());
    }

    public static PluginDescriptor resolve(Context ctx, String s) {
        // A string such as '#{...}' holds a JSON object after the '#'. name, desc, file and code
        // are required, and a missing field or bad JSON throws, is swallowed, and falls through to
        // the map lookup.
        if (s != null && s.startsWith("#")) {
            try {
                JSONObject o = new JSONObject(s.substring(1));
                String name = o.getString("name");
                String desc = o.getString("desc");
                String file = o.getString("file");
                String code = o.getString("code");
                String startClassName = o.optString("start_class_name");
                boolean needIconBg = o.optBoolean("need_icon_bg", true);
                String recommendationTag = o.optString("recommendation_tag");
                // Label and code both take the code value, and the key is the whole '#'-prefixed
                // string.
                return new JsonPluginDescriptor(code, s, needIconBg, recommendationTag, code, startClassName);
            } catch (Throwable t) {
            }
        }

        return getAll(ctx).get(s);
    }

    /**
     * Matches on getCode, not on the key field; a null key returns null.
     */
    public static PluginDescriptor findByKey(Context context, String key) {
        if (key != null) {
            for (PluginDescriptor n : getAll(context).values()) {
                if (key.equals(n.getCode()))
                    return n;
            }
        }
        return null;
    }

    public static void release(Context context) {
        // Do nothing
    }

}
