/*
 * Writes a small registry as tab-separated lines of key, value name, type and data into the file
 * named by the REG_DATA environment variable, then reads it back through WindowsRegistryUtil. The
 * static block starts one process before any test so that later process launches work. The fixture
 * is written once before all tests. The cache test then overwrites the file and empties it
 * afterwards.
 */
package com.soltevo.oci.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/**
 * Runs in the Windows test run, where reg is the stand-in stubs/reg reading the file that REG_DATA
 * names.
 */
@Tag("windows")
class WindowsRegistryUtilWindowsTest {

    private static final String KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Seldania\\Acq";

    static {
        // JDK 17 picks its process launcher from os.name when the first process starts and has
        // none for "Windows 10" on Linux, so it is shown the real name once.
        String osName = System.getProperty("os.name");
        // The finally block puts the saved name back even if start or waitFor throws, so
        // everything after this block sees the original name.
        System.setProperty("os.name", "Linux");
        try {
            // waitFor makes the launch complete before os.name is restored.
            new ProcessBuilder("true").start().waitFor();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("os.name", osName);
        }
    }

    @BeforeAll
    static void writeRegistry() throws IOException {
        // Each value covers a different parsing case: InstallDir's data contains a space, Port's
        // DWORD data is hex, and Unset has a type but no data column.
        writeRegistry("InstallDir\tREG_SZ\tC:\\Program Files\\Acq dir", "Port\tREG_DWORD\t0x1f", "Unset\tREG_SZ",
                "Mode\tREG_SZ\tfirst");
    }

    /**
     * Each call rewrites the whole file, so earlier values vanish, and a call with no arguments
     * leaves the file empty. Every line is prefixed with KEY.
     */
    private static void writeRegistry(String... values) throws IOException {
        StringBuilder data = new StringBuilder();
        for (String value : values) {
            data.append(KEY).append('\t').append(value).append('\n');
        }
        Files.write(Paths.get(System.getenv("REG_DATA")), data.toString().getBytes());
    }

    @Test
    void readsStringsAndDwordsThroughRegQuery() {
        assertEquals("Windows", SystemUtil.getOperatingSystem());
        assertEquals(Optional.of("C:\\Program Files\\Acq dir"), WindowsRegistryUtil.readString(KEY, "InstallDir"));
        // readLong parses the DWORD text 0x1f as hex, giving 31.
        assertEquals(Optional.of(31L), WindowsRegistryUtil.readLong(KEY, "Port"));
        // readString returns the same DWORD data as raw text, with no conversion.
        assertEquals(Optional.of("0x1f"), WindowsRegistryUtil.readString(KEY, "Port"));
        // Data that is not a number yields empty rather than an exception.
        assertEquals(Optional.empty(), WindowsRegistryUtil.readLong(KEY, "InstallDir"));
    }

    @Test
    void missingDataKeyOrValueReadsEmpty() {
        assertEquals(Optional.empty(), WindowsRegistryUtil.readString(KEY, "Unset"));
        // The value name exists under KEY, but a subkey with no lines still reads empty.
        assertEquals(Optional.empty(), WindowsRegistryUtil.readString(KEY + "\\Missing", "Port"));
        assertEquals(Optional.empty(), WindowsRegistryUtil.readLong(KEY, "Missing"));
    }

    @Test
    void aSecondReadComesFromTheCache() throws IOException {
        assertEquals(Optional.of("first"), WindowsRegistryUtil.readString(KEY, "Mode"));
        writeRegistry("Mode\tREG_SZ\tsecond");
        try {
            // The file now holds only Mode=second, yet the read still returns first, so the value
            // comes from the earlier call's cache.
            assertEquals(Optional.of("first"), WindowsRegistryUtil.readString(KEY, "Mode"));
        } finally {
            // The file is emptied even when the assertion fails.
            writeRegistry();
        }
    }
}
