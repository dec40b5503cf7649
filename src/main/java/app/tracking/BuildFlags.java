package app.tracking;

public final class BuildFlags {
    /**
     * Master switch: b and c copy this value, so changing it turns header logging and dry run on
     * or off together.
     */
    public static final Boolean a = false;

    // If true, the response headers are logged after dispatching.
    public static final Boolean b = BuildFlags.a;
    // Just for development/test purposes: If true, no events will be sent to the INFOnline backend.
    // Otherwise the events will be sent as HTTP request to the backend.
    public static final Boolean c = BuildFlags.b;

    static {
        Boolean.valueOf(false);
    }

    /**
     * debug follows a as well, so while a is false, debug, header logging and dry run are all off.
     */
    static final boolean debug = a;
    // If true, the config is read from the app's raw resource only, never downloaded.
    static final boolean debugConfigEnabled = false;
}
