/*
 * Lets layout elements react to Android broadcasts. load reads an intent action and optional extra
 * keys and types, registers one observable per key in ParameterContainer, and puts the trigger in
 * a static map keyed by action. registerAll then builds one receiver whose filter holds every
 * action in that map, so it must run after all triggers have loaded. When a broadcast arrives,
 * dispatchExtras copies matching extras into the observables and pulses the inherited action. The
 * receiver, the context and the map are static and shared by all instances until unregisterAll.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * 广播触发器
 */
public class BroadcastTrigger extends NamedTrigger {
    private static BroadcastReceiver receiver;
    private static Context context;
    /**
     * Maps each action string to its trigger. A second trigger with the same intent replaces the
     * first, so only the last one loaded receives that broadcast.
     */
    static HashMap<String, BroadcastTrigger> triggers;
    private String action2;
    private String[] extraKeys;
    private String[] extraTypes;
    private String broadcastName;

    @Override
    public void load(LockLayerRegistry r, Element node) throws EvaluationException {
        super.load(r, node);
        // A trigger that returns here, or at the intent check below, is never put in the map, so
        // no broadcast reaches it.
        if (StringUtils2.isEmpty(name)) {
            Log.v("broadcast_trigger", "broadcase parse: name is empty or null!");
            return;
        }
        action2 = node.getAttribute("intent");
        if (StringUtils2.isEmpty(action2)) {
            Log.v("broadcast_trigger", "broadcase parse: action is empty or null!");
            return;
        }
        broadcastName = node.getAttribute("broadcast");

        String keys = node.getAttribute("extra_key");
        if (StringUtils2.isNotEmpty(keys)) {
            // For "a;;b" split gives three keys, and the empty middle one is skipped in the loop
            // below.
            extraKeys = keys.split(";");
        }

        String types = node.getAttribute("extra_type");
        if (StringUtils2.isNotEmpty(types)) {
            extraTypes = types.split(";");
        }

        if (extraKeys != null && extraKeys.length > 0) {
            int i = 0;
            while (i < extraKeys.length) {
                String key = extraKeys[i];
                if (StringUtils2.isNotEmpty(key)) {
                    String type = "string";
                    if (extraTypes != null) {
                        // Types pair with keys by position. A missing type throws out of bounds,
                        // which is swallowed, so the type stays "string". For extra_key "a;b;c"
                        // and extra_type "int", a is an int while b and c are strings.
                        try {
                            type = extraTypes[i];
                        }
                        catch (Exception e) {
                        }
                    }
                    if (type.equals("int")) {
                        // An int extra gets an IntSetting spanning the whole int range, with its
                        // raw value starting at Integer.MIN_VALUE.
                        IntSetting v = new IntSetting();
                        v.setMinValue(Integer.MIN_VALUE);
                        v.setMaxValue(Integer.MAX_VALUE);
                        v.setRawValue(Integer.MIN_VALUE);
                        v.setName(key);
                        ParameterContainer.putObservable(source, key, v);
                    } else if (type.equals("bool")) {
                        // A bool extra is held as 0 or 1 and starts at 0.
                        IntSetting v = new IntSetting();
                        v.setMinValue(0);
                        v.setMaxValue(1);
                        v.setRawValue(0);
                        v.setName(key);
                        ParameterContainer.putObservable(source, key, v);
                    } else {
                        // Any other type text counts as string. The key gets both a StringSetting
                        // observable and a StringParameter under the same source.
                        StringSetting v = new StringSetting();
                        v.setValue(null);
                        v.setName(key);
                        ParameterContainer.putObservable(source, key, v);
                        
                        StringParameter p = new StringParameter(key, source);
                        ParameterContainer.putStringParam(source, key, p);
                    }
                }
                i++;
            }
        }

        logConfig();

        if (triggers == null) {
            triggers = new HashMap<String, BroadcastTrigger>();
        }
        triggers.put(action2, this);
    }

    public void logConfig() {
        Log.v("broadcast_trigger", "===================BroadcastTrigger " + name + "================");
        Log.v("broadcast_trigger", "  action is " + action2);
        String all = "";
        if (extraKeys != null) {
            for (String key : extraKeys) {
                all = all + "," + key;
            }
        }
        Log.v("broadcast_trigger", "  keys is " + all);
        all = "";
        if (extraTypes != null) {
            for (String type : extraTypes) {
                all = all + "," + type;
            }
        }
        Log.v("broadcast_trigger", "  keys is " + all);
    }

    public void dispatchExtras(Bundle bundle) {
        if (bundle != null && extraKeys != null) {
            for (int i = 0; i < extraKeys.length; i++) {
                String key = extraKeys[i];
                
                String type = "string";
                // Uses the same positional pairing as load, but with a bounds check instead of a
                // caught exception. A key with no matching type defaults to string.
                if (extraTypes != null && (i < extraTypes.length && i >= 0)) {
                    type = extraTypes[i];
                }
                
                // Keys missing from the bundle keep their previous value. The action is still
                // pulsed below, even when the bundle is null.
                if (bundle.containsKey(key)) {
                    if (type.equals("int")) {
                        // Bundle.getInt returns 0 when the stored value is not an int.
                        int v = bundle.getInt(key);
                        // This can be null for a key that load skipped, such as an empty one.
                        IntSetting vv = (IntSetting)ParameterContainer.getObservable(source, key);
                        if (vv != null) {
                            Log.v("broadcast_trigger", key + ": value is " + v);
                            vv.setValue(v);
                        }
                    } else if (type.equals("bool")) {
                        boolean v = bundle.getBoolean(key);
                        IntSetting vv = (IntSetting)ParameterContainer.getObservable(source, key);
                        if (vv != null) {
                            Log.v("broadcast_trigger", key + ": value is " + v);
                            vv.setValue(v ? 1 : 0);
                        }
                    } else {
                        String v = bundle.getString(key);
                        StringSetting vv = (StringSetting)ParameterContainer.getObservable(source, key);
                        if (vv != null) {
                            Log.v("broadcast_trigger", key + ": value is " + v);
                            vv.setValue(v);
                        }
                    }
                }
            }
        }
        // Raises the action with value 1, then sets it back to 0 (observers told) so the next
        // broadcast can fire again.
        action.setValue(1);
        action.setValue(0);
    }

    /**
     * Does nothing until at least one trigger has loaded. The filter is built from the map as it
     * stands now, so triggers loaded later are not in it.
     */
    public static void registerAll(Context ctx) {
        if (triggers != null) {
            receiver = new TriggerReceiver();
            IntentFilter filter = new IntentFilter();
            for (String sAction : triggers.keySet()) {
                filter.addAction(sAction);
            }
            context = ctx;
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterAll() {
        if (triggers != null) {
            triggers.clear();
            // Any failure to unregister is swallowed, including a null context when registerAll
            // never ran. The map has already been cleared by this point.
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            
            }
            context = null;
        }
    }
}
