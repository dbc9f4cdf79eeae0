/*
 * Tests StrongHash, a 64-bit hash whose hash methods take one value each and return a StrongHash
 * so calls chain, with getValue reading the result. The tests show that both order and call
 * boundaries change the value. Each primitive is fed as its big-endian bytes, so typed and
 * raw-byte inputs agree.
 */
package com.soltevo.oci.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class StrongHashTest {

    /**
     * Hashes raw bytes on a fresh instance, the baseline the typed hash methods are compared
     * against.
     */
    private static long hash(byte... bytes) {
        return new StrongHash().hash(bytes).getValue();
    }

    @Test
    void chainsHashesOfEveryType() {
        // Empty input has a fixed value, which pins the starting state of the hash.
        assertEquals(0xBB40E64DA205B064L, hash());
        assertEquals(new StrongHash().hash("state").hash("Virginia").getValue(), new StrongHash().hash("state").hash("Virginia").getValue());
        // Order matters, and so do call boundaries: hash("ab") differs from hash("a").hash("b"),
        // so splitting a string across calls changes the value.
        assertNotEquals(new StrongHash().hash("a").hash("b").getValue(), new StrongHash().hash("b").hash("a").getValue());
        assertNotEquals(new StrongHash().hash("ab").getValue(), new StrongHash().hash("a").hash("b").getValue());

        // A boolean is hashed the same as the string true.
        assertEquals(new StrongHash().hash("true").getValue(), new StrongHash().hash(true).getValue());
        assertEquals(hash((byte) 0x80), new StrongHash().hash((byte) 0x80).getValue());
        // Multi-byte values go in big-endian order: the short 0x0102 equals bytes 1, 2, and the
        // long 0x0102030405 equals the eight bytes 0,0,0,1,2,3,4,5.
        assertEquals(hash((byte) 1, (byte) 2), new StrongHash().hash((short) 0x0102).getValue());
        assertEquals(hash((byte) 1, (byte) 2, (byte) 3, (byte) 4), new StrongHash().hash(0x01020304).getValue());
        assertEquals(hash((byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5),
                new StrongHash().hash(0x0102030405L).getValue());
        // Floats and doubles hash their raw bit patterns, so 0.0 and -0.0 differ. An int and a
        // long of equal value also differ, since one gives four bytes and the other eight.
        assertEquals(new StrongHash().hash(Float.floatToRawIntBits(1.5f)).getValue(), new StrongHash().hash(1.5f).getValue());
        assertEquals(new StrongHash().hash(Double.doubleToRawLongBits(-0.0)).getValue(), new StrongHash().hash(-0.0).getValue());
        assertNotEquals(new StrongHash().hash(0.0).getValue(), new StrongHash().hash(-0.0).getValue());
        assertNotEquals(new StrongHash().hash(1).getValue(), new StrongHash().hash(1L).getValue());
    }

    @Test
    void mainPrintsSamples() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            StrongHash.main(new String[0]);
        } finally {
            System.setOut(out);
        }

        // main prints 17 lines, each a decimal long. The first is the state/Virginia chain and the
        // last is the hash of 1234.56.
        String[] lines = printed.toString().split("\\R");
        assertEquals(17, lines.length);
        assertEquals(new StrongHash().hash("state").hash("Virginia").getValue(), Long.parseLong(lines[0]));
        assertEquals(new StrongHash().hash(1234.56d).getValue(), Long.parseLong(lines[16]));
    }
}
