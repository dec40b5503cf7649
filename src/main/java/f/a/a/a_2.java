package f.a.a;

public final class a_2 {
    /**
     * Master switch: b and c copy this value, so changing it turns header logging and dry run on
     * or off together.
     */
    public static final Boolean a = false;

    // If true, the response headers are logged after dispatching.
    public static final Boolean b = a_2.a;
    // Just for development/test purposes: If true, no events will be sent to the INFOnline backend.
    // Otherwise the events will be sent as HTTP request to the backend.
    public static final Boolean c = a_2.b;

    static {
        Boolean.valueOf(false);
    }
}
