/*
 * Reaches into the installed package named by packageName: it looks up public methods by
 * reflection, caches them by name and invokes them later, and it resolves string and layout
 * resources through a Context for that package. packageName is not assigned in this class, so a
 * subclass sets it before use. Failures show up as null results or default values.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class RemotePackageHelper {

	protected String packageName;

	/**
	 * Keyed by method name alone, so caching an overload with the same name replaces the earlier
	 * entry.
	 */
	protected Map<String, Method> methodCache = new HashMap<String, Method>();

	/**
	 * Returns null when the name was never cached, when the call throws, or when the method itself
	 * returns null; callers cannot tell these apart.
	 */
	protected Object invokeMethod(Object obj, String methodName, Object... args) {
		Object result = null;
		try {
			Method method = methodCache.get(methodName);
			if (method != null) {
				result = method.invoke(obj, args);
			}
		} catch (Exception e) {
		}
		return result;
	}

	protected void cacheMethod(Class<?> cls, String methodName,
			Class<?>... params) {
		try {
			Method method = cls.getMethod(methodName, params);
			if (method != null) {
				methodCache.put(methodName, method);
			}
		} catch (Exception e) {
		}
	}

	protected String getStringResource(Context context, String key,
			String defaultValue) {
		String result = defaultValue;
		try {
			Context remoteContext = getRemoteContext(context);
			if (remoteContext != null) {
				int resId = remoteContext.getResources().getIdentifier(key,
						"string", packageName);
				// getIdentifier returns 0 for an unknown name, so the default value is kept.
				if (resId > 0) {
					result = remoteContext.getResources().getString(resId);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	/**
	 * Keeps the caller's Context when it already belongs to packageName; otherwise creates one for
	 * that package with its code included, throwing NameNotFoundException if the package is not
	 * installed.
	 */
	protected Context getRemoteContext(Context context)
			throws PackageManager.NameNotFoundException {
		if (!context.getPackageName().equals(packageName)) {
			context = context.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY
							| Context.CONTEXT_INCLUDE_CODE);
		}
		return context;
	}

	/**
	 * Resolves the layout in two steps: layoutKey names a string resource whose value is the
	 * layout's resource name, so a string holding "main" leads to the layout named main.
	 */
	protected View inflateLayout(Context context, String layoutKey)
			throws PackageManager.NameNotFoundException {
		View view = null;

		Context remoteContext = getRemoteContext(context);
		if (remoteContext != null) {
			String key = getStringResource(remoteContext, layoutKey, null);
			if (key != null) {
				int resId = remoteContext.getResources().getIdentifier(key,
						"layout", packageName);
				LayoutInflater inflater = (LayoutInflater) remoteContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				view = inflater.inflate(resId, null);
			}
		}

		return view;
	}

}
