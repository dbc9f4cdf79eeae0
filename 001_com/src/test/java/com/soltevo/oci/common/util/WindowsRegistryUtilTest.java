/*
 * Checks that, off Windows, both registry reads return an empty Optional for any key and value
 * name instead of failing.
 */
package com.soltevo.oci.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Optional;

import org.junit.jupiter.api.Test;

/**
 * The Linux side; WindowsRegistryUtilWindowsTest reads through the stand-in reg.
 */
class WindowsRegistryUtilTest {

    @Test
    void everyReadIsEmptyOffWindows() {
        assertEquals(Optional.empty(), WindowsRegistryUtil.readString("HKEY_LOCAL_MACHINE\\SOFTWARE", "Any"));
        assertEquals(Optional.empty(), WindowsRegistryUtil.readLong("HKEY_LOCAL_MACHINE\\SOFTWARE", "Any"));
    }
}
