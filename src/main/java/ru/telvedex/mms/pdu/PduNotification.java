package ru.telvedex.mms.pdu;

/**
 * An m-notification-ind PDU: a new MMS waits to be fetched.
 */
public class PduNotification extends PduMessage {
    private final EncodedStringValue from;

    /**
     * The parser builds this only for type 130. from stays null when there is no From header or it
     * holds no address.
     */
    PduNotification(int messageType, EncodedStringValue from) {
        super(messageType);
        this.from = from;
    }

    /**
     * The sender's address, or null when the PDU gives none.
     */
    public EncodedStringValue getFrom() {
        return from;
    }
}
