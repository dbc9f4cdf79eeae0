/*
 * Tests the database names from DbConfig with and without the OCI_DB_PREFIX system property, which
 * PrefixConnection reads on every call. Each test clears the property, so neither depends on the
 * order the tests run in.
 */
package com.seldania.commons.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DbConfigTest {

	@Test
	void namesAreThePlainSchemasWithoutAPrefix() {
		// Only the system property is cleared; an OCI_DB_PREFIX environment variable would still
		// apply, because PrefixConnection falls back to it.
		System.clearProperty("OCI_DB_PREFIX");

		assertEquals("sanscreen", DbConfig.getSanscreenDbName());
		assertEquals("serviceassurance", DbConfig.getServiceAssuranceDbName());
		// getSchemas lists workbench before management, while the assertion below asks for the
		// names in a different order.
		assertEquals(Arrays.asList("sanscreen", "performance", "acquisition", "workbench", "management",
				"serviceassurance", "staging"), DbConfig.getSchemas());
	}

	@Test
	void aPrefixGoesInFrontOfEveryName() {
		// The try/finally clears the property even when an assertion fails, so the prefix cannot
		// leak into other tests in the same JVM.
		System.setProperty("OCI_DB_PREFIX", "t1_");
		try {
			assertEquals(Arrays.asList("t1_sanscreen", "t1_performance", "t1_acquisition", "t1_management",
					"t1_workbench", "t1_serviceassurance", "t1_staging"),
					Arrays.asList(DbConfig.getSanscreenDbName(), DbConfig.getPerformanceDbName(),
							DbConfig.getAcquisitionDbName(), DbConfig.getManagementDbName(),
							DbConfig.getWorkbenchDbName(), DbConfig.getServiceAssuranceDbName(),
							DbConfig.getStagingDbName()));
			// getSchemas gives the base names whatever the prefix
			assertEquals("sanscreen", DbConfig.getSchemas().get(0));
		} finally {
			System.clearProperty("OCI_DB_PREFIX");
		}
	}
}
