/*
 * Static, process-wide registry of parameter groups keyed by page or group name, each holding
 * number and string parameters, layout items and observable settings. It also keeps 32 indexed
 * system variables with per-index ValueObservable notifiers, and a map of display-derived system
 * values. Expressions read numbers through getNumber and subscribe through getExpression,
 * getObservable and addVariableObserver; setVariable stores a value and then notifies. loadGroup
 * seeds a group with built-in settings and the current time, and initDisplay fills the display
 * values. reset drops values, groups and observers, while clearGroup detaches one group's
 * observers unless it is the last group.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import org.w3c.dom.Element;

public class ParameterContainer {
	/**
	 * Indexed by the ids in systemParamIds; ids 24 to 31 have storage but no name.
	 */
	private static double[] variableValues = new double[32];
	private static HashMap<String, Double> systemValues = new HashMap<String, Double>();
	private static HashMap<String, ParameterGroup> groups = new HashMap<String, ParameterGroup>();
	// 值改变事件通知
	private static ValueObservable[] valueNotifiers = new ValueObservable[32];

	public static boolean deviceFlag;

	public static int maxFlingVelocity;

	public static float flingScale;

	public static HashMap<String, Integer> systemParamIds = new HashMap<String, Integer>();

	static {
		systemParamIds.put("#not_fond", 0);
		systemParamIds.put("#time", 1);
		systemParamIds.put("#unread_sms", 2);
		systemParamIds.put("#missed_call", 3);
		systemParamIds.put("#ringer_mode", 4);
		systemParamIds.put("#charge_state", 5);
		systemParamIds.put("#charge_progress", 6);
		systemParamIds.put("#music_play_state", 7);

		systemParamIds.put("#hour", 8);
		systemParamIds.put("#minute", 9);
		systemParamIds.put("#real_time", 10);
		systemParamIds.put("#accel_x", 11);
		systemParamIds.put("#accel_y", 12);
		systemParamIds.put("#accel_z", 13);
		systemParamIds.put("#compass", 14);
		systemParamIds.put("#light", 15);
		systemParamIds.put("#proximity", 16);
		systemParamIds.put("#latitude", 17);
		systemParamIds.put("#longitude", 18);
		systemParamIds.put("#screenlight", 19);
		systemParamIds.put("#ampm", 20);
		systemParamIds.put("#weekday", 21);
		systemParamIds.put("#touchx", 22);
		systemParamIds.put("#touchy", 23);

		// Slot 0 (the "#not_fond" id) deliberately gets no notifier here.
		valueNotifiers[1] = new ValueObservable();
		valueNotifiers[2] = new ValueObservable();
		valueNotifiers[3] = new ValueObservable();
		valueNotifiers[4] = new ValueObservable(); // 铃声模式改变
		valueNotifiers[5] = new ValueObservable();
		valueNotifiers[6] = new ValueObservable();
		valueNotifiers[7] = new ValueObservable();
		valueNotifiers[8] = new ValueObservable();

		valueNotifiers[9] = new ValueObservable();
		valueNotifiers[10] = new ValueObservable();
		valueNotifiers[11] = new ValueObservable();
		valueNotifiers[12] = new ValueObservable();
		valueNotifiers[13] = new ValueObservable();

		valueNotifiers[14] = new ValueObservable();
		valueNotifiers[15] = new ValueObservable();
		valueNotifiers[16] = new ValueObservable();
		valueNotifiers[17] = new ValueObservable();
		valueNotifiers[18] = new ValueObservable();
		valueNotifiers[19] = new ValueObservable();

		valueNotifiers[20] = new ValueObservable();
		valueNotifiers[21] = new ValueObservable();
		valueNotifiers[22] = new ValueObservable();
		valueNotifiers[23] = new ValueObservable();
		
		// The three shared event sources are created once; reset only removes their observers and
		// never recreates them.
		touchState = new ThemeEventSource();
		
		sensorState = new ThemeEventSource();
		
		controlState = new ObservableState();
		
	}
	
	/**
	 * 清空参数容器
	 */
	public static void reset() {
		// Replaces the value array rather than zeroing it and reseeds slot 0 with 1. It restarts
		// the insert counter so the next putExpression tag is 0. systemValues is cleared too, so
		// display values are gone until initDisplay runs again. The notifiers themselves survive
		// and only lose their observers.
		variableValues = new double[32];
		
		variableValues[0] = 1;
		insertCounter = -1;
		systemValues.clear();
		for (ParameterGroup group : groups.values()) {
			if (group.observableParams != null) {
				for (Setting setting : group.observableParams.values()) {
					setting.deleteObservers();
				}
			}
		}

		for (int i = 0; i < 32; i++) {
			if (valueNotifiers[i] != null) {
				valueNotifiers[i].deleteObservers();
			}
		}
		groups.clear();
		
		if(touchState!=null) {
			touchState.deleteObservers();
		}
		
		if(sensorState!=null) {
			sensorState.deleteObservers();
		}
		
		if(controlState!=null) {
			controlState.deleteObservers();
		}
	}

	/**
	 * An unknown group, or one without settings, is left untouched. Otherwise the group and its
	 * parameters stay registered and only its settings lose their observers, unless it is the only
	 * group, in which case everything is reset.
	 */
	public static void clearGroup(String pageName) {
		ParameterGroup group = groups.get(pageName);
		if (group == null) {
			return;
		}

		if (group.observableParams == null) {
			return;
		}

		if (groups.size() == 1) {
			reset();
		} else {
			for (Setting setting : group.observableParams.values()) {
				setting.deleteObservers();
			}
		}
	}

	/**
	 * Calls resolve on every number parameter of the group; unknown groups are ignored.
	 */
	public static void refreshGroup(String pageName) {
		ParameterGroup group = groups.get(pageName);
		if (group == null) {
			return;
		}
		if (group.numberParams == null) {
			return;
		}
		for (Map.Entry<String, Parameter> entry : group.numberParams.entrySet()) {
			entry.getValue().resolve();
		}
	}

	/**
	 * Last tag handed out by putExpression; -1 means none yet, so the first item gets tag 0.
	 */
	private static int insertCounter = -1;

	/**
	 * 装载一组保存在上下文中的参数。
	 */
	public static void loadGroup(Element doc, String group, LockEnvironment env) {
		FloatSetting c_node = new FloatSetting();
		c_node.setName("parent_w");
		c_node.setValue(env.getThemeManager().width);
		// Each setting is registered before its parameter is built: putObservable creates the
		// group on demand, which putStringParam needs, and StringParameter looks its setting up by
		// name in its constructor.
		ParameterContainer.putObservable(group, "parent_w", c_node);
		SettingParameter n = new SettingParameter("parent_w", group);
		ParameterContainer.putNumberParam(group, "parent_w", n);
		c_node = new FloatSetting();
		c_node.setName("parent_h");
		c_node.setValue(env.getThemeManager().height);
		ParameterContainer.putObservable(group, "parent_h", c_node);
		n = new SettingParameter("parent_h", group);
		ParameterContainer.putNumberParam(group, "parent_h", n);
		StringSetting cs_node = new StringSetting();
		cs_node.setName("music_artist");
		ParameterContainer.putObservable(group, "music_artist", cs_node);
		StringParameter js = new StringParameter("music_artist",
				group);
		ParameterContainer.putStringParam(group, "music_artist", js);

		cs_node = new StringSetting();
		cs_node.setName("music_album");
		
		ParameterContainer.putObservable(group, "music_album", cs_node);
		js = new StringParameter("music_album",
				group);
		ParameterContainer.putStringParam(group, "music_album", js);

		cs_node = new StringSetting();
		cs_node.setName("music_track");
		ParameterContainer.putObservable(group, "music_track", cs_node);
		js = new StringParameter("music_track",
				group);
		ParameterContainer.putStringParam(group, "music_track", js);

		cs_node = new StringSetting();
		cs_node.setName("music_album_cover");
		
		ParameterContainer.putObservable(group, "music_album_cover", cs_node);
		js = new StringParameter("music_album_cover",
				group);
		ParameterContainer.putStringParam(group, "music_album_cover", js);

		IntSetting ns_node = new IntSetting();
		ns_node.setName("music_meta_change");
		ns_node.setMaxValue(1);
		ns_node.setMinValue(0);
		ns_node.setRawValue(0);
		ParameterContainer.putObservable(group,
				"music_meta_change", ns_node);
		n = new SettingParameter("music_meta_change", group);
		ParameterContainer.putNumberParam(group, "music_meta_change", n);

		// The attribute maps "false" to 2 and "true" to 1; a missing or other value gives 0,
		// inside the setting's 0 to 2 range.
		int volumnkey = 0;
		if (doc != null) {
			String value = doc.getAttribute("volumnkey");
			if (StringUtils2.isNotEmpty(value)) {
				if (value.equals("false")) {
					volumnkey = 2;
				} else if (value.equals("true")) {
					volumnkey = 1;
				}
			}
		}

		ns_node = new IntSetting();
		ns_node.setName("volumnkey");
		ns_node.setMinValue(0);
		ns_node.setMaxValue(2);
		ns_node.setRawValue(volumnkey);
		ParameterContainer.putObservable(group, "volumnkey",
				ns_node);
		n = new SettingParameter("volumnkey", group);
		ParameterContainer.putNumberParam(group, "volumnkey", n);

		DateTime time = new DateTime();
		// These writes store the current hour, minute, am/pm and weekday and notify any observers
		// already attached to ids 8, 9, 20 and 21.
		ParameterContainer.setVariable(8, time.getHour());
		ParameterContainer.setVariable(9, time.getMinute());
		ParameterContainer.setVariable(20, time.getAmPm());
		ParameterContainer.setVariable(21, time.getDayOfWeek());
		
		ParameterContainer.setVariable(22, -1000);
		ParameterContainer.setVariable(23, -1000);
		
	}

	/**
	 * 添加数字参数
	 */
	public static void putNumberParam(String uiname, String name,
			Parameter param) {
		// A null name or parameter is ignored. The group is created on demand, and an existing
		// entry under the same name is replaced.
		if (name == null) {
			return;
		}
		if (param == null) {
			return;
		}
		ParameterGroup group = groups.get(uiname);
		if (group == null) {
			group = new ParameterGroup();
			groups.put(uiname, group);
		}
		group.numberParams.put(name, param);
	}

	public static void putStringParam(String uiname, String name,
			StringParameter param) {
		if (name == null) {
			return;
		}
		if (param == null) {
			return;
		}
		// Unlike putNumberParam, this does not create a group, so the parameter is stored only if
		// the group already exists.
		ParameterGroup group = groups.get(uiname);
		
		if (group != null && group.stringParams != null) {
			group.stringParams.put(name, param);
		}
	}

	// get number value
	public static double getNumber(String pageName, String key)
			throws VariableNotFoundException {
		// Each missing step (null key, unknown group, unknown key, null value) throws
		// VariableNotFoundException; Expression.evaluate catches it and returns its constant
		// fallback.
		if (key == null) {
			throw new VariableNotFoundException("ParameterContainer.getValue 变量为空");
		}
		ParameterGroup group = groups.get(pageName);
		if (group == null || group.numberParams == null) {
			throw new VariableNotFoundException("ParameterContainer.getValue 变量为空");
		}

		Parameter p = group.numberParams.get(key);
		if (p == null) {
			throw new VariableNotFoundException("ParameterContainer.getValue 变量为空");
		}

		Double value = p.getValue();
		if (value == null) {
			throw new VariableNotFoundException("找不到变量值:" + key);
		}
		return value;
	}

	/**
	 * 获取字符串类参数
	 * 
	 * @param pageName
	 * @param key
	 */
	public static String getString(String pageName, String key)
			throws VariableNotFoundException {
		ParameterGroup group = groups.get(pageName);
		if (group == null || group.stringParams == null) {
			throw new VariableNotFoundException("ParameterContainer.getValue 变量为空");
		}
		if (key == null) {
			throw new VariableNotFoundException("ParameterContainer.getValue 变量为空");
		}
		StringParameter p = group.stringParams.get(key);
		if (p == null) {
			throw new VariableNotFoundException("ParameterContainer.getValue 变量为空");
		}
		// May return null, for example when the StringParameter found no setting at construction.
		return p.getValue();
	}

	/*
	 * 绑定key的数据来源
	 * 
	 * @param pageName
	 * 
	 * @param key
	 */
	public static void bindVariableRef(String pageName, String key) {
		// Adds a ContainerParameter only when the key is unbound and has exactly two dot-separated
		// parts. "clock.x" binds item "clock", property "x", while "a.b.c" or "a." do not match
		// and are ignored.
		if (key == null || pageName == null) {
			return;
		}

		ParameterGroup group = groups.get(pageName);
		if (group == null) {
			return;
		}
		if (group.numberParams == null) {
			return;
		}

		Parameter p = group.numberParams.get(key);
		if (p == null) {
			// 形如 名称.属性 的键绑定到对应组件的属性
			if (key.contains(".")) {
				String[] params = key.split("\\.");
				if (params.length == 2) {
					p = new ContainerParameter(params[0], params[1],
							pageName);
					group.numberParams.put(key, p);
				}
			}
		}
	}

	/**
	 * 设置参数值.
	 * 
	 * @param pageName
	 * @param key
	 * @param value
	 */
	public static void setNumber(String pageName, String key, double value) {

		// A missing group, key or parameter makes this a silent no-op.
		ParameterGroup group = groups.get(pageName);
		if (group == null || group.numberParams == null) {
			return;
		}
		if (key == null) {
			return;
		}

		Parameter p = group.numberParams.get(key);
		if (p != null) {
			p.setValue(value);
		}
	}

	/**
	 * 设置字符串参数
	 * 
	 * @param pageName
	 * @param key
	 * @param value
	 */
	public static void setString(String pageName, String key, String value) {

		ParameterGroup group = groups.get(pageName);
		if (group == null || group.stringParams == null) {
			return;
		}
		if (key == null) {
			return;
		}

		StringParameter p = group.stringParams.get(key);
		if (p != null) {
			p.setValue(value);
		}
	}

	/**
	 * 加载屏幕尺寸相关参数。
	 * 
	 * 结果保存在系统参数表中{@see systemValues},包含: #absolute_w -- 绝对宽度（短边），以像素为单位
	 * #absolute_h -- 绝对高度（长边），单位为像素 #screen_h -- 设备的UI屏幕高度 #screen_w --
	 * 设备的UI屏幕宽度 #display_density -- 当前屏幕的逻辑密度
	 * 
	 * @param parent
	 *            上下文对象
	 */
	public static void initDisplay(Context parent) {
		DisplayMetrics displaysMetrics = parent.getResources()
				.getDisplayMetrics();

		// the logical density of the display
		systemValues.put("#display_density",
				(double) displaysMetrics.density);

		// 当前设备的绝对尺寸大小，以像素为单位
		if (displaysMetrics.widthPixels < displaysMetrics.heightPixels) {
			systemValues.put("#absolute_w",
					(double) displaysMetrics.widthPixels);
			systemValues.put("#absolute_h",
					(double) displaysMetrics.heightPixels);
		} else {
			systemValues.put("#absolute_w", (double) displaysMetrics.heightPixels);
			systemValues.put("#absolute_h", (double) displaysMetrics.widthPixels);

		}

		systemValues.put("#screen_w",
				(double) ScreenConfig.getDefaultWidth());
		systemValues.put("#screen_h",
				(double) ScreenConfig.getDefaultHeight());

		deviceFlag = ScreenConfig.getInstance(parent).isDeviceSupported();

		maxFlingVelocity = ViewConfiguration.get(parent)
				.getScaledMaximumFlingVelocity();

		// 惯性滑动的换算系数
		flingScale = displaysMetrics.density
				* 160.0F
				* 386.0878F
				* ViewConfiguration.getScrollFriction(); 
	}

	/**
	 * Creates a group when none exists or when its expressions map is null, which replaces the old
	 * group. Each item is tagged with the next counter value, so tags follow insertion order
	 * across all groups until reset.
	 */
	public static void putExpression(String pageName, String key,
			LockItem expression) {
		ParameterGroup group = groups.get(pageName);
		if (group == null || group.expressions == null) {
			group = new ParameterGroup();
			groups.put(pageName, group);
		}
		expression.setTag(++insertCounter);
		group.expressions.put(key, expression);

	}

	public static LockItem getExpression(String pageName, String key) {
		ParameterGroup group = groups.get(pageName);
		if (group == null || group.expressions == null) {
			return null;
		}
		return group.expressions.get(key);
	}

	/**
	 * Creates the group on demand and replaces any setting already stored under the key.
	 */
	public static void putObservable(String pageName, String key,
			Setting setting) {
		ParameterGroup group = groups.get(pageName);
		if (group == null) {
			group = new ParameterGroup();
			groups.put(pageName, group);
		}
		group.observableParams.put(key, setting);
	}

	public static Setting getObservable(String pageName,
			String key) {
		ParameterGroup group = groups.get(pageName);
		if (group == null || group.observableParams == null) {
			return null;
		}
		return group.observableParams.get(key);
	}

	public static Double getSystemValue(String key) {
		return systemValues.get(key);
	}

	/**
	 * No bounds check: an id outside 0 to 31 throws ArrayIndexOutOfBoundsException.
	 */
	public static double getVariable(int id) {
		return variableValues[id];
	}

	/**
	 * Observers receive 0, not the new value, and must read it back through getVariable.
	 */
	public static void setVariable(int id, double value) {
		variableValues[id] = value;
		valueNotifiers[id].setValue(0);
	}

	// 4 对应 #ringer_mode
	public static void setRingerMode(int value) {
		// Same effect as setVariable(4, value).
		variableValues[4] = value;
		valueNotifiers[4].setValue(0);
	}

	public static void addVariableObserver(int variableId, Observer o) {
		valueNotifiers[variableId].addObserver(o);
	}

	public static ThemeEventSource touchState;
	
	public static ThemeEventSource sensorState;
	
	public static ObservableState controlState;
}
