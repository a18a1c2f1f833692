package renbeto.analytics.core;

abstract class Base64Coder {

    /**
     * Number of bytes written so far into buffer.
     */
    public int position;
    public byte[] buffer;

    public abstract boolean process(byte[] input, int offset, int len, boolean finish);

    public abstract int maxOutputSize(int len);
}
