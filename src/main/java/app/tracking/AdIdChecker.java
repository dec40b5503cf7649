package app.tracking;

/**
 * Whether device ids are logged besides the advertising id: in test mode (IolSessionBase.setTestMode).
 */
final class AdIdChecker {

    /**
     * Static, so it holds for the whole process and is false until setTestMode is called.
     */
    private static boolean testMode;

    private AdIdChecker() {
    }

    static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    static boolean isDeviceIdLoggingEnabled() {
        return testMode;
    }
}
