package renbeto.analytics.core;

import java.io.UnsupportedEncodingException;

public final class StringCodec {

    private StringCodec() {
    }

    public static String encodeString(String source) throws UnsupportedEncodingException {
        return encodeToString(source.getBytes("UTF-8"));
    }

    public static String decodeString(String encoded) throws UnsupportedEncodingException {
        return decodeToString(encoded.getBytes("UTF-8"));
    }

    public static String encodeToString(byte[] source) throws UnsupportedEncodingException {
        return new String(Base64.encode(source, Base64.FLAG_TWO), "UTF-8");
    }

    public static String decodeToString(byte[] encoded) throws UnsupportedEncodingException {
        return new String(Base64.decode(encoded, Base64.FLAG_TWO), "UTF-8");
    }

    public static byte[] encodeToBytes(String source) throws UnsupportedEncodingException {
        return encodeBytes(source.getBytes("UTF-8"));
    }

    public static byte[] decodeToBytes(String encoded) throws UnsupportedEncodingException {
        return decodeBytes(encoded.getBytes("UTF-8"));
    }

    public static byte[] encodeBytes(byte[] source) {
        return Base64.encode(source, Base64.FLAG_TWO);
    }

    public static byte[] decodeBytes(byte[] encoded) {
        return Base64.decode(encoded, Base64.FLAG_TWO);
    }

    /**
     * The key repeats cyclically. With key "ab", bytes 0 to 4 use key bytes 0,1,0,1,0.
     */
    public static String xorEncode(String source, String extraD) throws UnsupportedEncodingException {
        return encodeToString(xorBytes(source, extraD));
    }

    /**
     * XOR is its own inverse, so the same key undoes xorEncode. The decoded bytes are read as
     * UTF-8.
     */
    public static String xorDecode(String encoded, String extraD) throws UnsupportedEncodingException {
        return new String(xor(decodeToBytes(encoded), extraD.getBytes()), "UTF-8");
    }

    private static byte[] xorBytes(String source, String d1) {
        return xor(source.getBytes(), d1.getBytes());
    }

    private static byte[] xor(byte[] source, byte[] dd) {
        final byte[] buf = new byte[source.length];
        // The result is always as long as source, whatever the key length.
        for (int i = 0; i < source.length; i++) buf[i] = (byte) (source[i] ^ (dd[i % dd.length]));
        return buf;
    }
}
