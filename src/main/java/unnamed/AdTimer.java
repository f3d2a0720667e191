package unnamed;

/**
 * Remembers when the launcher last showed a full-screen ad.
 */
final class AdTimer {
    private AdTimer() {
    }

    static void markShown() {
        AppPreferences.saveFullAdTime(System.currentTimeMillis());
    }
}
