/*
 * Checks that MIN passes values at or above the threshold and MAX passes values at or below it.
 */
package com.soltevo.oci.serviceassurance.interfaces.data;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ThresholdTypeTest {

	@Test
	void minAndMaxIncludeTheThreshold() {
		assertTrue(ThresholdType.MIN.check(5.0, 5.0));
		assertTrue(ThresholdType.MIN.check(6.0, 5.0));
		assertFalse(ThresholdType.MIN.check(4.9, 5.0));
		assertTrue(ThresholdType.MAX.check(5.0, 5.0));
		assertFalse(ThresholdType.MAX.check(5.1, 5.0));
		// NaN passes MIN yet fails MAX, so the two checks are not mirror images.
		assertTrue(ThresholdType.MIN.check(Double.NaN, 5.0));
		assertFalse(ThresholdType.MAX.check(Double.NaN, 5.0));
	}
}
