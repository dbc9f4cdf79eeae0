package com.soltevo.oci.common.vault;

import java.nio.file.Path;

public class VaultFactory
{
	private VaultFactory()
	{
	}

	/**
	 * The vault is the file vault.properties in vaultDir; nothing is read until get is called.
	 */
	public static Vault getVault(Path vaultDir)
	{
		return new Vault(vaultDir.resolve("vault.properties"));
	}
}
