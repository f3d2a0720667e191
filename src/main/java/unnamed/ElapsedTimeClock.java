package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The task manager's clock and memory readings. Memory is in bytes: the total from
 * /proc/meminfo, the available amount from the activity manager.
 */
public class ElapsedTimeClock {

    /**
     * Reset to 0 whenever an app is launched from the home screen or the drawer.
     */
    private static int state;

    public static void setState(int value) {
        state = value;
    }

    /** Milliseconds since boot, sleep included; the task manager compares snapshots of it. */
    public static long elapsedTime(Context context) {
        return SystemClock.elapsedRealtime();
    }

    /** Total RAM in bytes (MemTotal of /proc/meminfo), or 0 when it cannot be read. */
    public static long getTotalMemory() {
        return readMeminfo("MemTotal:");
    }

    /** Memory available to new processes, in bytes. */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * Fills info from /proc/meminfo without a context: total, and available as free plus cached
     * pages. A null info is ignored.
     */
    public static void readMemoryInfo(ActivityManager.MemoryInfo info) {
        if (info == null) {
            return;
        }
        info.totalMem = getTotalMemory();
        info.availMem = readMeminfo("MemFree:") + readMeminfo("Cached:");
    }

    /** The value of one /proc/meminfo line (given in kB) in bytes; 0 when it is absent. */
    private static long readMeminfo(String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 1024);
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    String[] parts = line.substring(key.length()).trim().split("\\s+");
                    return Long.parseLong(parts[0]) * 1024L;
                }
            }
        } catch (IOException e) {
        } catch (NumberFormatException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return 0;
    }
}
