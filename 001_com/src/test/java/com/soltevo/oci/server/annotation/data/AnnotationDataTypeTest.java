/*
 * Checks how AnnotationDataType sorts its constants into textual, enum, numeric, date and boolean
 * groups.
 */
package com.soltevo.oci.server.annotation.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class AnnotationDataTypeTest {

	@Test
	void classifications() {
		// FLEXIBLE_ENUM is textual as well as an enum, so the groups overlap.
		assertTrue(AnnotationDataType.FLEXIBLE_ENUM.isTextual());
		assertTrue(AnnotationDataType.TEXT.isTextual());
		assertFalse(AnnotationDataType.TEXT.isEnum());
		assertFalse(AnnotationDataType.NUMBER.isTextual());
		assertTrue(AnnotationDataType.NUMBER.isNumericType());
		assertTrue(AnnotationDataType.DATE.isDateType());
		assertTrue(AnnotationDataType.BOOLEAN.isBooleanType());
		assertFalse(AnnotationDataType.BOOLEAN.isDateType());
		assertEquals(EnumSet.of(AnnotationDataType.FIXED_ENUM, AnnotationDataType.FLEXIBLE_ENUM), AnnotationDataType.getEnumAnnotationDataTypes());
		// getEnumAnnotationDataTypes must hold exactly the constants whose isEnum is true, so
		// adding an enum constant means keeping both in step.
		assertEquals(AnnotationDataType.getEnumAnnotationDataTypes(),
				Arrays.stream(AnnotationDataType.values()).filter(AnnotationDataType::isEnum).collect(Collectors.toSet()));
	}
}
