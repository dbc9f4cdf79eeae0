package com.soltevo.oci.common.util;

import java.nio.charset.StandardCharsets;

/**
 * A custom (strong enough) 64-bit hashing algorithm.
 */
public class StrongHash {

    // Used to shift bits around
    private static final long[] LOOKUP_TABLE = createLookupTable();

    // Used in the hash computation
    private static final long HSTART = 0xBB40E64DA205B064L;
    private static final long HMULT = 7664345821815920749L;

    // Hash value
    private long value;

    /**
     * Returns the hash value.
     */
    public long getValue() {
        return value;
    }

    /**
     * Standard constructor (value initialized to HSTART).
     */
    public StrongHash() {
        this.value = HSTART;
    }

    /**
     * Adds <code>data</code> to hash and returns object.
     */
    public StrongHash hash(byte[] data) {
        int len = data.length;
        for (int i = 0; i < len; i++) {
            // Masking with 0xff maps signed bytes to 0..255; without it negative bytes would index
            // outside the table. Arithmetic wraps modulo 2^64, byte order matters, and an empty
            // array leaves the value unchanged.
            value = (value * HMULT) ^ LOOKUP_TABLE[data[i] & 0xff];
        }
        return this;
    }

    /**
     * Adds <code>data</code> to hash and returns object.
     */
    public StrongHash hash(String data) {
        // UTF-16 encoding prepends a 2-byte byte-order mark on every call, so "ab" feeds 6 bytes
        // and hash("ab") differs from hash("a").hash("b"). Changing the charset changes every
        // hash.
        return hash(data.getBytes(StandardCharsets.UTF_16));
    }

    /**
     * Adds string representation of <code>data</code> to hash and returns object.
     */
    public StrongHash hash(boolean data) {
        // Hashes the text, so hash(true) equals hash("true").
        return hash(data ? "true" : "false");
    }

    /**
     * Adds <code>data</code> to hash and returns object.
     */
    public StrongHash hash(byte data) {
        byte[] buffer = new byte[1];
        buffer[0] = data;
        return hash(buffer);
    }

    /**
     * Adds <code>data</code> to hash and returns object.
     */
    public StrongHash hash(short data) {
        byte[] buffer = new byte[2];
        // Big-endian, high byte first: (short) 1 feeds {0, 1}.
        buffer[1] = (byte) data;
        data >>>= 8;
        buffer[0] = (byte) data;
        return hash(buffer);
    }

    /**
     * Adds <code>data</code> to hash and returns object.
     */
    public StrongHash hash(int data) {
        // Same layout as short and long; int 1 feeds {0, 0, 0, 1}, so one number hashed as int and
        // as long gives different values.
        byte[] buffer = new byte[4];
        for (int i = 3; i > 0; i--) {
            buffer[i] = (byte) data;
            data >>>= 8;
        }
        buffer[0] = (byte) data;
        return hash(buffer);
    }

    /**
     * Adds <code>data</code> to hash and returns object.
     */
    public StrongHash hash(long data) {
        byte[] buffer = new byte[8];
        for (int i = 7; i > 0; i--) {
            buffer[i] = (byte) data;
            data >>>= 8;
        }
        buffer[0] = (byte) data;
        return hash(buffer);
    }

    /**
     * Adds <code>data</code> to hash and returns object.
     */
    public StrongHash hash(float data) {
        // Raw bits keep 0.0 and -0.0 distinct, and NaNs with different bit patterns hash
        // differently.
        return hash(Float.floatToRawIntBits(data));
    }

    /**
     * Adds <code>data</code> to hash and returns object.
     */
    public StrongHash hash(double data) {
        return hash(Double.doubleToRawLongBits(data));
    }

    private static final long[] createLookupTable() {
        final long[] bytes = new long[256];
        // This is some pseudo random bit shuffling, basically to get more significant bits into the
        // low bits since they might otherwise not get scrambled much
        long h = 6074001001750140548L;
        // Each entry continues from the previous h, so the seed and shift counts fix the whole
        // table; changing either changes every hash.
        for (int i = 0; i < 256; i++) {
            for (int j = 0; j < 31; j++) {
                h = (h >>> 7) ^ h;
                h = (h << 11) ^ h;
                h = (h >>> 10) ^ h;
            }
            bytes[i] = h;
        }
        return bytes;
    }

    /**
     * Prints sample hashes only; nothing is checked.
     */
    public static void main(String[] args) {
        System.out.println(new StrongHash().hash("state").hash("Virginia").getValue());
        System.out.println(new StrongHash().hash("state").hash("New Hampshire").getValue());
        System.out.println(new StrongHash().hash("remote").hash(true).getValue());
        System.out.println(new StrongHash().hash("remote").hash(false).getValue());
        System.out.println(new StrongHash().hash((byte) 1).getValue());
        System.out.println(new StrongHash().hash((short) 1).getValue());
        System.out.println(new StrongHash().hash(1).getValue());
        System.out.println(new StrongHash().hash((long) 1).getValue());
        System.out.println(new StrongHash().hash((long) 256).getValue());
        System.out.println(new StrongHash().hash((long) 256*256).getValue());
        System.out.println(new StrongHash().hash((long) 256*256*256).getValue());
        System.out.println(new StrongHash().hash((long) 256*256*256*256).getValue());
        System.out.println(new StrongHash().hash((long) 256*256*256*256*256).getValue());
        System.out.println(new StrongHash().hash((long) 256*256*256*256*256*256).getValue());
        System.out.println(new StrongHash().hash((long) 256*256*256*256*256*256*256).getValue());
        System.out.println(new StrongHash().hash(1234.56f).getValue());
        System.out.println(new StrongHash().hash(1234.56d).getValue());
    }
}
