package renbeto.analytics.core;

/**
 * Writes base-64 into buffer, which the caller sizes. Flags as in Base64: FLAG_ONE leaves out the
 * padding, FLAG_TWO the line breaks, FLAG_FOUR ends lines with CRLF, FLAG_EIGHT takes the URL-safe
 * alphabet. Lines break after 76 characters, and the last line is ended too.
 */
final class Base64Encoder extends Base64Coder {

    static final byte[] STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    static final byte[] URL_SAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

    /**
     * 19 groups of 4 characters make a line of 76.
     */
    private static final int GROUPS_PER_LINE = 19;

    public final boolean doPadding;
    public final boolean breakLines;
    public final boolean useCrlf;

    private final byte[] alphabet;
    private final byte[] group = new byte[3];
    private int groupLength;
    private int groupsInLine;

    Base64Encoder(int flags, byte[] output) {
        buffer = output;
        doPadding = (flags & Base64.FLAG_ONE) == 0;
        breakLines = (flags & Base64.FLAG_TWO) == 0;
        useCrlf = (flags & Base64.FLAG_FOUR) != 0;
        alphabet = (flags & Base64.FLAG_EIGHT) == 0 ? STANDARD : URL_SAFE;
    }

    @Override
    public int maxOutputSize(int len) {
        return (len + 2) / 3 * 4 + (len / 57 + 1) * 2;
    }

    @Override
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        for (int i = offset; i < offset + len; i++) {
            group[groupLength++] = input[i];
            if (groupLength == 3) {
                writeGroup(4);
                if (breakLines && ++groupsInLine == GROUPS_PER_LINE) writeLineEnd();
            }
        }
        if (finish) {
            // One input byte gives 2 characters and two give 3, each padded to 4 when asked.
            if (groupLength > 0) {
                writeGroup(groupLength + 1);
                groupsInLine++;
            }
            if (breakLines && groupsInLine > 0) writeLineEnd();
        }
        return true;
    }

    private void writeGroup(int chars) {
        int bits = (group[0] & 0xff) << 16;
        if (groupLength > 1) bits |= (group[1] & 0xff) << 8;
        if (groupLength > 2) bits |= group[2] & 0xff;
        for (int i = 0; i < 4; i++) {
            if (i < chars) buffer[position++] = alphabet[(bits >> (18 - 6 * i)) & 0x3f];
            else if (doPadding) buffer[position++] = '=';
        }
        groupLength = 0;
    }

    private void writeLineEnd() {
        if (useCrlf) buffer[position++] = '\r';
        buffer[position++] = '\n';
        groupsInLine = 0;
    }
}
