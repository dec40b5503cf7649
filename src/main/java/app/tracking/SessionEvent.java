package app.tracking;

/**
 * The app's session: its start and its moves to the foreground and background, logged by TrackingSession.
 */
class SessionEvent extends BaseEvent {

    /**
     * Each value is the state string that the event carries.
     */
    enum Type {
        Start("start"),
        EnterForeground("enterForeground"),
        EnterBackground("enterBackground");

        private final String value;

        Type(String value) {
            this.value = value;
        }
    }

    SessionEvent(Type type) {
        // getEventType() is overridden here, so the type is always "application".
        setEventType(getEventType());
        setState(type.value);
    }

    @Override
    public String getEventType() {
        return "application";
    }
}
