package ru.telvedex.mms.pdu;

import java.nio.charset.StandardCharsets;

/**
 * Reads the headers of an MMS PDU (OMA MMS encapsulation over WSP encoding) up to the body: the
 * message type and, for a notification, the sender. A malformed PDU throws a RuntimeException.
 */
public class PduParser {
    private static final int HEADER_CONTENT_TYPE = 0x04;
    private static final int HEADER_FROM = 0x09;
    private static final int HEADER_MESSAGE_TYPE = 0x0C;
    private static final int MESSAGE_TYPE_NOTIFICATION_IND = 130;
    private static final int ADDRESS_PRESENT_TOKEN = 0x80;
    private static final int CHARSET_UTF8 = 106;

    private final byte[] data;
    /**
     * Read cursor, never reset, so each parser reads its data once.
     */
    private int pos;

    public PduParser(byte[] data) {
        this.data = data;
    }

    public PduMessage parse() {
        int messageType = -1;
        EncodedStringValue from = null;
        while (pos < data.length) {
            final int field = next();
            // A first byte below 0x80 starts an application header name, so the byte is put back
            // to be read as text.
            if (field < 0x80) {
                // Application header: token text, then text value
                pos--;
                readText();
                readText();
                continue;
            }
            // Well-known headers have the high bit set, e.g. 0x8C gives 0x0C, the message type.
            final int header = field & 0x7F;
            if (header == HEADER_CONTENT_TYPE) {
                break; // the body follows
            } else if (header == HEADER_MESSAGE_TYPE) {
                // Kept as the raw byte, e.g. 0x82 gives 130. A repeated header overwrites the
                // earlier value.
                messageType = next();
            } else if (header == HEADER_FROM) {
                // The end is counted from the first byte after the length, so the jump to it skips
                // whatever the value holds, including an insert-address token with no text.
                final int end = readValueLength() + pos;
                if (next() == ADDRESS_PRESENT_TOKEN) {
                    from = readEncodedString();
                }
                pos = end;
            } else {
                skipValue();
            }
        }
        if (messageType < 0) {
            throw new IllegalArgumentException("No message type");
        }
        if (messageType == MESSAGE_TYPE_NOTIFICATION_IND) {
            return new PduNotification(messageType, from);
        }
        return new PduMessage(messageType);
    }

    /**
     * Bounds-checked and unsigned: values run 0..255.
     */
    private int next() {
        if (pos >= data.length) {
            throw new IllegalArgumentException("PDU ends early");
        }
        return data[pos++] & 0xFF;
    }

    /**
     * Value-length: a short length (0..30), or 31 followed by a uintvar.
     */
    private int readValueLength() {
        // E.g. 0x05 gives 5, and 0x1F 0x81 0x00 gives 128.
        final int first = next();
        if (first < 31) {
            return first;
        }
        if (first == 31) {
            return readUintvar();
        }
        throw new IllegalArgumentException("Not a value length: " + first);
    }

    private int readUintvar() {
        int value = 0;
        int b;
        do {
            b = next();
            // Seven bits per byte, with the high bit marking that more follow; e.g. 0x81 0x00
            // gives 128. Past int range the value wraps without an error.
            value = (value << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }

    /**
     * Text-string: an optional quote (127), then bytes up to a NUL.
     */
    private byte[] readText() {
        // A peek without a bounds check: at the end of data it throws
        // ArrayIndexOutOfBoundsException, which is still a RuntimeException.
        if (data[pos] == 127) {
            pos++;
        }
        final int start = pos;
        while (next() != 0) {
            // up to the terminating NUL
        }
        // pos is one past the NUL, so the text excludes it; e.g. "ab\0" from 0 leaves pos 3 and
        // length 2.
        final byte[] text = new byte[pos - 1 - start];
        System.arraycopy(data, start, text, 0, text.length);
        return text;
    }

    /**
     * Encoded-string-value: a text string, or a value length, a charset and a text string.
     */
    private EncodedStringValue readEncodedString() {
        int charset = 0;
        // A byte below 32 is a value length, so a charset comes before the text; otherwise the
        // text starts at once.
        if ((data[pos] & 0xFF) < 32) {
            // The length is dropped, since the text ends at its own NUL.
            readValueLength();
            charset = readInteger();
        }
        final byte[] text = readText();
        // Only UTF-8 (106) is recognized. Any other charset, or none, is read as ISO-8859-1, which
        // maps every byte to one char.
        return new EncodedStringValue(new String(text,
                charset == CHARSET_UTF8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1));
    }

    /**
     * Integer-value: a short integer (with the high bit set), or a long integer of up to 30 bytes.
     */
    private int readInteger() {
        final int first = next();
        if (first >= 0x80) {
            // Short integer, e.g. 0x86 gives 6.
            return first & 0x7F;
        }
        int value = 0;
        // First byte is the byte count, e.g. 0x02 0x01 0x00 gives 256; beyond four bytes the high
        // bytes shift out.
        for (int i = 0; i < first; i++) {
            value = (value << 8) | next();
        }
        return value;
    }

    /**
     * Skips a header value of any encoding: value-length data, a short integer or a text string.
     */
    private void skipValue() {
        final int first = data[pos] & 0xFF;
        // 0..31 is length-prefixed data, with 31 announcing a uintvar length.
        if (first <= 31) {
            final int length = readValueLength();
            // A length running past the data ends the header loop rather than throwing.
            pos += length;
        } else if (first >= 0x80) {
            pos++;
        } else {
            // 32..127 is text, including one opened by the 127 quote.
            readText();
        }
    }
}
