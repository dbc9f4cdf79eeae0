/*
 * Tests the Login constants' accounts and passwords, and the account-name lookups of BuiltinUser
 * and MySqlUser. Some logins read their password from a vault.properties file in a directory given
 * by SystemUtil. The tests rewrite those files and show that each password() call sees the current
 * content. Other logins return fixed defaults, which overrideDefault replaces for one login only.
 */
package com.soltevo.oci.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/**
 * Runs in the Windows test run, so the vault folders lie under seldania.home.
 */
@Tag("windows")
class LoginTest {

    /**
     * Creates the vault directory if needed and replaces vault.properties with the given text, so
     * each test sets exactly the keys it needs.
     */
    private static void writeVault(Path vaultDir, String content) throws IOException {
        Files.createDirectories(vaultDir);
        Files.write(vaultDir.resolve("vault.properties"), content.getBytes());
    }

    @Test
    void vaultPasswordsAreReadFreshFromTheirVaults() throws IOException {
        // Vault keys are account names: DB reads root and INTERNAL reads _internal, while the
        // acquisition login reads a second vault.
        writeVault(SystemUtil.getWildflyVaultDir(), "root=first\n_internal=internal\n");
        writeVault(SystemUtil.getAuVaultDir(), "acquisition=acq\n");

        assertEquals("root", Login.DB.account());
        assertEquals("first", Login.DB.password());
        assertEquals("internal", Login.INTERNAL.password());
        // A login whose key is missing from an existing vault gives null, not an exception.
        assertNull(Login.COGNOSADMIN.password());
        assertEquals("acq", Login.ACQUISITION.password());

        // Rewriting the vault with a new root password, and the next password() call returns the
        // new value.
        writeVault(SystemUtil.getWildflyVaultDir(), "root=second\n");

        assertEquals("second", Login.DB.password());
    }

    @Test
    void aMissingVaultIsNamed() throws IOException {
        // Unlike a missing key, a missing vault file throws UncheckedIOException, and its message
        // carries the full file path.
        Files.deleteIfExists(SystemUtil.getAuVaultDir().resolve("vault.properties"));

        UncheckedIOException e = assertThrows(UncheckedIOException.class, () -> Login.ACQUISITION.password());
        assertTrue(e.getMessage().contains(SystemUtil.getAuVaultDir().resolve("vault.properties").toString()));
    }

    @Test
    void fixedPasswordsAndOverride() {
        assertEquals("inventory", Login.INVENTORY.account());
        // INVENTORY has a fixed default. Overriding DWH with a supplier must leave INVENTORY's
        // value unchanged.
        assertEquals("<INVENTORY_DWH_PASSWORD>", Login.INVENTORY.password());

        Login.DWH.overrideDefault(() -> "changed");

        assertEquals("changed", Login.DWH.password());
        assertEquals("<INVENTORY_DWH_PASSWORD>", Login.INVENTORY.password());
    }

    @Test
    void usersFromAccountNames() {
        // An unknown name such as Admin gives null rather than an exception, while oadmin resolves
        // to a user with a fixed default password.
        assertEquals(BuiltinUser.COGNOS_ADMIN, BuiltinUser.fromAccountName("cognos_admin"));
        assertTrue(BuiltinUser.INTERNAL.isCommOnlyAccount());
        assertFalse(BuiltinUser.ADMIN.isCommOnlyAccount());
        assertEquals("<SUPER_PASSWORD>", BuiltinUser.fromAccountName("oadmin").defaultPassword());
        assertNull(BuiltinUser.fromAccountName("Admin"));

        // MySqlUser carries a host pattern, node types and a SHA-256 password flag. dwh may
        // connect from any host (%), while root is limited to localhost.
        MySqlUser dwh = MySqlUser.fromAccountName("dwh");
        assertEquals(MySqlUser.DWH, dwh);
        assertEquals("%", dwh.host());
        assertEquals(EnumSet.of(NodeType.DWH), dwh.getNodeTypes());
        assertFalse(dwh.supportsSha256Pass());
        assertEquals("localhost", MySqlUser.ROOT.host());
        // A null account name is accepted and gives null.
        assertNull(MySqlUser.fromAccountName(null));
    }
}
