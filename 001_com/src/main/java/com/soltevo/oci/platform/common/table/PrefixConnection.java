package com.soltevo.oci.platform.common.table;

public class PrefixConnection {

	private PrefixConnection() {
	}

	/**
	 * Puts the prefix from the OCI_DB_PREFIX system property, falling back to the environment
	 * variable of the same name, in front of the base name. The setting is read on every call;
	 * without it the base name is the database name.
	 */
	public static String getDatabase(String baseName) {
		String prefix = System.getProperty("OCI_DB_PREFIX", System.getenv("OCI_DB_PREFIX"));
		return prefix == null ? baseName : prefix + baseName;
	}
}
