/*
 * Tests SystemUtil on Windows, where paths are built under the home folder named by a system
 * property. There the installation kind and some properties come from files that may or may not
 * exist. Each test writes the files it needs, and the AfterEach step deletes them, so marker files
 * do not carry over between tests. Any new file a test writes must be added to that list.
 */
package com.soltevo.oci.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/**
 * Runs in the Windows test run, with seldania.home set to a folder under the build directory.
 */
@Tag("windows")
class SystemUtilWindowsTest {

    /**
     * Read for each test instance, and every expected path below is built from it, so the property
     * must be set before the tests run.
     */
    private final String home = System.getProperty("seldania.home");

    @AfterEach
    void removeFiles() throws IOException {
        // Deletes every file any test may write, skipping absent ones; the directories created
        // along the way stay.
        for (String name : new String[] { "bin/wildfly.properties", "bin/ethernet.properties", "conf/ethernet.properties",
                "acq/conf/acquisition.properties", "wildfly/standalone/deployments/compose.war",
                "wildfly/standalone/deployments/dwh-etl.ear" }) {
            Files.deleteIfExists(Paths.get(home, name));
        }
    }

    /**
     * Writes a file under home, creating its parent directories first, since Files.write fails
     * when they are missing.
     */
    private void write(String name, String content) throws IOException {
        Path path = Paths.get(home, name);
        Files.createDirectories(path.getParent());
        Files.write(path, content.getBytes());
    }

    @Test
    void pathsLieUnderSeldaniaHome() {
        assertTrue(SystemUtil.isWindows());
        assertFalse(SystemUtil.isLinux());
        assertEquals(home, SystemUtil.getSeldaniaHome());
        // Expected paths are joined with a forward slash, so these getters must build them with /
        // even on Windows.
        assertEquals(home + "/conf", SystemUtil.getConfDir());
        assertEquals(home + "/wildfly/standalone/configuration", SystemUtil.getJBossConfDir());
        assertEquals(home + "/backup/db", SystemUtil.getBackupDir());
        // On Windows the acq log directory lies under home as acq/log/, not beside the server logs
        // as on Linux.
        assertEquals(home + "/acq/log/", SystemUtil.getLogPathDir("acq"));
    }

    @Test
    void propertiesComeFromTheirFiles() throws IOException {
        write("bin/wildfly.properties", "http.port=8080");
        write("acq/conf/acquisition.properties", "source=acquisition");

        // Properties are read from the files as they stand when called, here as written just
        // before.
        assertEquals("8080", SystemUtil.getWildflyProperties().getProperty("http.port"));
        assertEquals("acquisition", SystemUtil.getAcqProperties().getProperty("source"));

        // An ethernet.properties file in conf marks an emu installation. From then on,
        // getAcqProperties reads bin/ethernet.properties instead of the acquisition file.
        write("conf/ethernet.properties", "marker=1");
        write("bin/ethernet.properties", "source=ethernet");

        assertTrue(SystemUtil.isEmu());
        assertEquals("ethernet", SystemUtil.getAcqProperties().getProperty("source"));
    }

    @Test
    void installationKindFollowsMarkerFiles() throws IOException {
        // With no marker files present, since AfterEach removed them, neither server nor emu is
        // detected.
        assertFalse(SystemUtil.isServer());
        assertFalse(SystemUtil.isEmu());

        // compose.war in the deployments folder marks a server. dwh-etl.ear adds DWH, and having
        // both makes a dual installation.
        write("wildfly/standalone/deployments/compose.war", "");

        assertTrue(SystemUtil.isServer());
        assertFalse(SystemUtil.isDwh());
        assertFalse(SystemUtil.isDualInstallation());

        write("wildfly/standalone/deployments/dwh-etl.ear", "");

        assertTrue(SystemUtil.isDwh());
        assertTrue(SystemUtil.isDualInstallation());
        // The Java home is java64 under home, and the deployments directory is the folder where
        // the marker was written.
        assertEquals(home + "/java64", SystemUtil.getCloudInsightJavaHome());
        assertTrue(new File(SystemUtil.getDeploymentsDir(), "compose.war").exists());
    }
}
