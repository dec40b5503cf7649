package app.tracking;

/**
 * The Protocol enumeration represents the tracking protocols.
 */
@SuppressWarnings({"JavaDoc", "WeakerAccess"})
public enum Protocol {

    // Each constant carries its lowercase wire value in the value field.
    ACK("ack"),


    LIN("lin"),


    PIO("pio");


    /**
     * The string value of the protocol
     */
    public final String value;

    

    /**
     * Protocol constructor.
     *
     * @param value The string value of the protocol.
     */
    Protocol(String value) {
        this.value = value;
    }

}
