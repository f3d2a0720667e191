package unnamed;

/**
 * Process-wide switches that hold the task manager widget still: while either is set its ring
 * animation waits (ContentScrollHandler), and while enabled is set its periodic refresh is skipped
 * (TaskManagerRefresher). Nothing in the launcher sets them at present, so both stay false.
 */
public class GlobalFlags {
    public static boolean enabled;
    public static boolean ready;
}
