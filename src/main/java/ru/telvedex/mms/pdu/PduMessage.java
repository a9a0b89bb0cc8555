package ru.telvedex.mms.pdu;

/**
 * An MMS PDU, as far as its headers tell.
 */
public class PduMessage {
    private final int messageType;

    /**
     * Only the parser creates messages; messageType is the raw header byte, 0 to 255.
     */
    PduMessage(int messageType) {
        this.messageType = messageType;
    }

    /**
     * The X-Mms-Message-Type value, e.g. 130 for m-notification-ind.
     */
    public int getMessageType() {
        return messageType;
    }
}
