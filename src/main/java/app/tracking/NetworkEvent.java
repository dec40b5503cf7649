/*
 * Network events carry the type "network" and the enum's string as their state.
 */
package app.tracking;

/**
 * A change of the network connection, logged by ConnectivityReceiver.
 */
class NetworkEvent extends BaseEvent {

    enum NetworkEventType {
        Established("established"),
        Lost("lost"),
        SwitchedInterface("switchedInterface");

        private final String value;

        NetworkEventType(String value) {
            this.value = value;
        }
    }

    NetworkEvent(NetworkEventType type) {
        // getEventType here is the override below, so the event type is set to network.
        setEventType(getEventType());
        setState(type.value);
    }

    @Override
    public String getEventType() {
        return "network";
    }
}
