package renbeto.analytics.core;

import java.util.Arrays;

/**
 * Reads base-64 in the alphabet that FLAG_EIGHT names into buffer, with or without padding.
 * Line ends and white space are skipped; any other character outside the alphabet, data after
 * padding or a lone last character make process answer false.
 */
final class Base64Decoder extends Base64Coder {

    private final int[] values = new int[256];
    private int bits;
    private int chars;
    private int padding;

    Base64Decoder(int flags, byte[] output) {
        buffer = output;
        byte[] alphabet = (flags & Base64.FLAG_EIGHT) == 0 ? Base64Encoder.STANDARD : Base64Encoder.URL_SAFE;
        Arrays.fill(values, -1);
        for (int i = 0; i < alphabet.length; i++) values[alphabet[i]] = i;
    }

    @Override
    public int maxOutputSize(int len) {
        return len * 3 / 4 + 3;
    }

    @Override
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        for (int i = offset; i < offset + len; i++) {
            int c = input[i] & 0xff;
            if (c == '\n' || c == '\r' || c == ' ' || c == '\t') continue;
            if (c == '=') {
                // Padding may only complete a group of 2 or 3 characters.
                if (chars < 2 || chars + ++padding > 4) return false;
                continue;
            }
            if (values[c] < 0 || padding > 0) return false;
            bits = bits << 6 | values[c];
            if (++chars == 4) {
                buffer[position++] = (byte) (bits >> 16);
                buffer[position++] = (byte) (bits >> 8);
                buffer[position++] = (byte) bits;
                bits = 0;
                chars = 0;
            }
        }
        if (!finish) return true;
        if (padding > 0 && chars + padding != 4) return false;
        if (chars == 1) return false;
        if (chars == 2) {
            buffer[position++] = (byte) (bits >> 4);
        } else if (chars == 3) {
            buffer[position++] = (byte) (bits >> 10);
            buffer[position++] = (byte) (bits >> 2);
        }
        return true;
    }
}
