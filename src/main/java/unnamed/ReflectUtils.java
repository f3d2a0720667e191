package unnamed;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls methods that the platform hides from the public API.
 */
public class ReflectUtils {

    /**
     * Invokes the method declared on clazz (hidden or not) on target with args. A method that is
     * missing or cannot be reached gives null; an exception thrown by the method itself is passed
     * on as InvocationTargetException.
     */
    public static Object invokeMethod(Class<?> clazz, Object target, String name, Class<?>[] types,
            Object[] args) throws InvocationTargetException {
        try {
            Method method = clazz.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (NoSuchMethodException e) {
            Log.w("Launcher.ReflectUtils", "No method " + clazz.getName() + "." + name, e);
        } catch (IllegalAccessException e) {
            Log.w("Launcher.ReflectUtils", "Cannot access " + clazz.getName() + "." + name, e);
        } catch (RuntimeException e) {
            // SecurityException, IllegalArgumentException, a null target for an instance method.
            Log.w("Launcher.ReflectUtils", "Cannot invoke " + clazz.getName() + "." + name, e);
        }
        return null;
    }
}
