/*
 * Fixed accounts, each with its login name, default password and commOnlyAccount flag;
 * fromAccountName maps a login name back to its constant.
 */
package com.soltevo.oci.common.util;

/**
 * Predefined(built-in) user accounts.
 */
public enum BuiltinUser
{
	/**
	 * Account names can differ from constant names (SUPER is "oadmin"), so lookups go through
	 * fromAccountName, not valueOf.
	 */
	GUEST("guest", "<GUEST_PASSWORD>", false),

	ADMIN("admin", "<ADMIN_PASSWORD>", false),

	USER("user", "<USER_PASSWORD>", false),

	ACQUISITION("acquisition", "<ACQUISITION_PASSWORD>", true),

	SUPER("oadmin", "<SUPER_PASSWORD>", false),

	INTERNAL("_internal", "<INTERNAL_PASSWORD>", true),
	
	DWH_INTERNAL("dwh_internal", "<DWH_INTERNAL_PASSWORD>", true),

	COGNOS_ADMIN("cognos_admin", "<COGNOS_ADMIN_PASSWORD>", true);

	private String accountName;

	private String defaultPassword;

	private boolean commOnlyAccount;

	BuiltinUser(String accountName, String defaultPassword, boolean commAccount)
	{
		this.accountName = accountName;
		this.defaultPassword = defaultPassword;
		commOnlyAccount = commAccount;
	}

	public String accountName()
	{
		return accountName;
	}

	public String defaultPassword()
	{
		return defaultPassword;
	}

	/**
	 * Linear, case-sensitive scan; an unknown or null name returns null rather than throwing.
	 */
	public static BuiltinUser fromAccountName(String accountName)
	{
		for (BuiltinUser builtinUser : values()) {
			if (builtinUser.accountName.equals(accountName)) {
				return builtinUser;
			}
		}
		return null;
	}

	public boolean isCommOnlyAccount()
	{
		return commOnlyAccount;
	}
}
