/*
 * Pairs each fixed login with an account name and a password Supplier: five read a vault on each
 * password() call, three return fixed strings, and overrideDefault swaps a constant's supplier.
 */
package com.soltevo.oci.common.util;

import com.soltevo.oci.common.vault.VaultFactory;

import java.util.function.Supplier;

/**
 * Predefined(built-in) accounts for basic systems.
 */
public enum Login
{
	/**
	 * The vault lookup runs on each password() call, not when the enum loads.
	 */
	DB("root", () -> VaultFactory.getVault(SystemUtil.getWildflyVaultDir()).get("root")),

	INTERNAL(BuiltinUser.INTERNAL.accountName(), () -> VaultFactory.getVault(SystemUtil.getWildflyVaultDir()).get(BuiltinUser.INTERNAL.accountName())),
	DWH_INTERNAL(BuiltinUser.DWH_INTERNAL.accountName(), () -> VaultFactory.getVault(SystemUtil.getWildflyVaultDir()).get(BuiltinUser.DWH_INTERNAL.accountName())),
	COGNOSADMIN(BuiltinUser.COGNOS_ADMIN.accountName(), () -> VaultFactory.getVault(SystemUtil.getWildflyVaultDir()).get(BuiltinUser.COGNOS_ADMIN.accountName())),

	/**
	 * Reads from a different vault directory than the other vault-backed logins.
	 */
	ACQUISITION(BuiltinUser.ACQUISITION.accountName(), () -> VaultFactory.getVault(SystemUtil.getAuVaultDir()).get(BuiltinUser.ACQUISITION.accountName())),
	
	INVENTORY("inventory", () -> "<INVENTORY_DWH_PASSWORD>"),

	DWH("dwh", () -> "<INVENTORY_DWH_PASSWORD>"),
	DWHUSER("dwhuser", () -> "<DWHUSER_PASSWORD>");

	private String account;

	private Supplier<String> password;

	Login(String account, Supplier<String> password)
	{
		this.account = account;
		this.password = password;
	}

	public String account()
	{
		return account;
	}

	public String password()
	{
		return password.get();
	}

	/**
	 * Enum constants are JVM-wide singletons, so the new supplier applies to every later
	 * password() call anywhere in the process.
	 */
	public void overrideDefault(Supplier<String> password)
	{
		this.password = password;
	}
}
