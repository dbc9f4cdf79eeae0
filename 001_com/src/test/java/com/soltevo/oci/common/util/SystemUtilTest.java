/*
 * Tests SystemUtil on Linux: fixed install paths, log directories derived from the server.logs
 * system property, command execution, and flags read from system properties. Tests that set a
 * property clear it in a finally block, because system properties are global to the JVM and would
 * leak into later tests.
 */
package com.soltevo.oci.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The Linux side; SystemUtilWindowsTest covers Windows.
 */
class SystemUtilTest {

    @Test
    void linuxPaths() {
        // On Linux the configuration, backup and vault locations are fixed absolute paths.
        assertEquals("Linux", SystemUtil.getOperatingSystem());
        assertTrue(SystemUtil.isLinux());
        assertFalse(SystemUtil.isWindows());
        assertEquals("/opt/netapp/oci/conf", SystemUtil.getConfDir());
        assertEquals("/var/log/netapp/oci/backup", SystemUtil.getBackupDir());
        assertEquals("/var/lib/netapp/oci/wildfly/standalone/configuration/vault", SystemUtil.getWildflyVaultDir().toString());
    }

    @Test
    void logDirsFollowServerLogs() {
        // With server.logs unset, the log directories fall back to fixed defaults.
        System.clearProperty("server.logs");
        assertEquals("/var/log/netapp/oci/wildfly/", SystemUtil.getWildFlyLogDir());
        assertEquals("/var/lib/netapp/cloudinsights/acq/", SystemUtil.getAuLogDir());

        // Once server.logs is set, the server directory is the property itself and other kinds are
        // siblings reached through .., each ending in a slash. The names SERVER, acq and Remote
        // are accepted as written, and an unknown kind gives null.
        System.setProperty("server.logs", "/x/log");
        try {
            assertEquals("/x/log/", SystemUtil.getLogPathDir("SERVER"));
            assertEquals("/x/log/../acq/", SystemUtil.getLogPathDir("acq"));
            assertEquals("/x/log/../remote/", SystemUtil.getLogPathDir("Remote"));
            assertNull(SystemUtil.getLogPathDir("other"));
        } finally {
            System.clearProperty("server.logs");
        }
    }

    @Test
    void executeCommandGivesOutputLinesOrNothing() {
        // executeCommand returns standard output split into lines, here from printf expanding \n.
        // A command that does not exist gives an empty list, not an exception.
        assertEquals(Arrays.asList("a b", "c"), SystemUtil.executeCommand("printf", "a b\\nc\\n"));
        assertEquals(Collections.emptyList(), SystemUtil.executeCommand("no-such-command-here"));
        // The leading int is a timeout in milliseconds: sleep 3 exceeds 200 ms and gives an empty
        // list, while seq 100000 finishes within 5000 ms and returns all 100,000 lines.
        assertEquals(Collections.emptyList(), SystemUtil.executeCommand(200, "sleep", "3"));
        assertEquals(100000, SystemUtil.executeCommand(5000, "seq", "100000").size());
    }

    @Test
    void flagsFromProperties() {
        // remoteApp is read as a boolean property, with upper-case TRUE counting as true, and it
        // is false when unset.
        System.setProperty("remoteApp", "TRUE");
        try {
            assertTrue(SystemUtil.isRemoteApp());
        } finally {
            System.clearProperty("remoteApp");
        }
        assertFalse(SystemUtil.isRemoteApp());
        assertFalse(SystemUtil.isNetAppDomain());
    }
}
