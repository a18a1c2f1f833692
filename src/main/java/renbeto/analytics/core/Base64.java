package renbeto.analytics.core;

import java.io.UnsupportedEncodingException;

public class Base64 {

    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 1 << 1;
    public static final int FLAG_FOUR = 1 << 2;
    public static final int FLAG_EIGHT = 1 << 3;

    private Base64() {
    }

    public static byte[] decodeString(String string, int flags) {
        return decode(string.getBytes(), flags);
    }

    public static byte[] decode(byte[] data, int flags) {
        return decodeBytes(data, 0, data.length, flags);
    }

    public static byte[] decodeBytes(byte[] input, int offset, int len, int flags) {
        // len*3/4 is an upper bound on decoded bytes, e.g. 8 chars give at most 6 bytes. Padding
        // can leave fewer.
        Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);
        if (!decoder.process(input, offset, len, true)) throw new IllegalArgumentException("bad base-64");
        // When the bound was met exactly, the buffer is returned without copying. Otherwise it is
        // trimmed to position.
        if (decoder.position == decoder.buffer.length) return decoder.buffer;
        byte[] r = new byte[decoder.position];
        System.arraycopy(decoder.buffer, 0, r, 0, decoder.position);
        return r;
    }

    public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static String encodeRangeToString(byte[] input, int offset, int len, int flags) {
        try {
            return new String(encodeRange(input, offset, len, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static byte[] encode(byte[] input, int flags) {
        return encodeRange(input, 0, input.length, flags);
    }

    public static byte[] encodeRange(byte[] input, int offset, int len, int flags) {
        Base64Encoder encoder = new Base64Encoder(flags, null);
        // With padding, len 10 gives 10/3*4 = 12 plus 4 = 16 chars. Without padding it gives 12
        // plus 2 = 14.
        int output_len = len / 3 * 4;
        if (encoder.doPadding) {
            if (len % 3 > 0) output_len += 4;
        } else {
            switch (len % 3) {
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
            }
        }
        if (encoder.breakLines && len > 0) {
            // One terminator per started block of 57 input bytes: len 57 adds 1, len 58 adds 2,
            // doubled for CRLF.
            output_len += ((len - 1) / 57 + 1) * (encoder.useCrlf ? 2 : 1);
        }
        encoder.buffer = new byte[output_len];
        encoder.process(input, offset, len, true);
        return encoder.buffer;
    }
}
