package ru.telvedex.mms.pdu;

/**
 * A header's text, decoded from its character set.
 */
public class EncodedStringValue {
    private final String string;

    /**
     * Package-private, so only the parser builds these; the string is already decoded.
     */
    EncodedStringValue(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
