/*
 * Static wrapper over android.util.Log that prefixes each message with the current thread name and
 * a seconds stamp, and logs only while enabled is true.
 */
package unnamed;

import android.util.Log;

public class Logger{
	
	private static boolean enabled = true;
	
	public static void logError(String tag, String message){
		log(tag, message, Log.ERROR);
	}
	
	public static void logDebug(String tag, String message){
		log(tag, message, Log.DEBUG);
	}
	
	private static void log(String tag, String message, int priority){
		if(enabled){
			long sec = System.currentTimeMillis() / 1000;
			// Keeps only the last three digits of epoch seconds, so the stamp cycles through
			// 0–999; for example, 1234567 s prints @567.
			sec = sec % 1000;
			Log.println(priority, tag, "" + "[" + Thread.currentThread().getName() + "] @" + sec + " " + message);
		}
	}
}
