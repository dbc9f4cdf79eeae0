/*
 * Resolves database names for a fixed set of schemas: each getter lowercases a Schema constant's
 * name and passes it to PrefixConnection.getDatabase, while getSchemas lists the plain lowercase
 * names.
 */
package com.seldania.commons.table;

import com.soltevo.oci.platform.common.table.PrefixConnection;

import java.util.ArrayList;
import java.util.List;

public class DbConfig {

	// Taken from the OCI_MYSQL_HOST system property, falling back to the environment variable of the same name.
	public static final String MYSQL_HOST_DEFAULT_VALUE = System
			.getProperty("OCI_MYSQL_HOST",System.getenv("OCI_MYSQL_HOST"));

	/**
	 * Declaration order sets the order of getSchemas; a new constant appears there automatically
	 * but needs its own getter.
	 */
	enum Schema {
		SANSCREEN, PERFORMANCE, ACQUISITION, WORKBENCH, MANAGEMENT, SERVICEASSURANCE, STAGING;
	}

	public static String getSanscreenDbName() {
		// For example, SANSCREEN becomes "sanscreen" before the lookup.
		return PrefixConnection.getDatabase(Schema.SANSCREEN.name().toLowerCase());
	}

	public static String getPerformanceDbName() {
		return PrefixConnection.getDatabase(Schema.PERFORMANCE.name().toLowerCase());
	}

	public static String getAcquisitionDbName() {
		return PrefixConnection.getDatabase(Schema.ACQUISITION.name().toLowerCase());
	}

	public static String getManagementDbName() {
		return PrefixConnection.getDatabase(Schema.MANAGEMENT.name().toLowerCase());
	}

	public static String getWorkbenchDbName() {
		return PrefixConnection.getDatabase(Schema.WORKBENCH.name().toLowerCase());
	}

	public static String getServiceAssuranceDbName() {
		return PrefixConnection.getDatabase(Schema.SERVICEASSURANCE.name().toLowerCase());
	}

	public static String getStagingDbName() {
		return PrefixConnection.getDatabase(Schema.STAGING.name().toLowerCase());
	}

	/**
	 * Builds a new list on every call, giving seven names from "sanscreen" to "staging", none
	 * passed through PrefixConnection.getDatabase.
	 */
	public static List<String> getSchemas() {
		final List<String> schemas = new ArrayList<String>();

		for (final Schema schema : Schema.values()) {
			schemas.add(schema.name().toLowerCase());
		}

		return schemas;
	}
}
