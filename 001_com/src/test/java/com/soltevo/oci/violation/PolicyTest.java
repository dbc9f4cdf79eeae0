/*
 * Builds policies, conditions, selections and violations and checks their defaults, required
 * fields and equality. A null id reads back as CommonConstant.LONG_NULL_ID, and a missing
 * selection or condition map reads back empty. Required arguments throw NullPointerException. Each
 * PolicySelection type demands its own field. PolicyViolation equality depends on the policy, the
 * performance violation list and the data source.
 */
package com.soltevo.oci.violation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldania.sanscreen.types.ObjectType;
import com.seldania.sanscreen.types.PolicyConditionEvalType;
import com.seldania.sanscreen.types.Priority;
import com.soltevo.oci.annotation.AnnotationType;
import com.soltevo.oci.annotation.AnnotationValue;
import com.soltevo.oci.common.CommonConstant;
import com.soltevo.oci.server.annotation.data.AnnotationDataType;
import com.soltevo.oci.serviceassurance.interfaces.data.PolicySelectionType;
import com.soltevo.oci.serviceassurance.interfaces.data.ThresholdType;
import com.soltevo.sanscreen.server.product.shared.serviceassurance.interfaces.data.ViolationSeverity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PolicyTest {

	private static Policy policy(ObjectType objectType, ViolationSeverity severity) {
		// Builds a policy whose id, selections and conditions are all null, so callers see the
		// defaults. Only the object type and severity vary.
		return new Policy(null, "latency", objectType, severity, null, null, 1, true, 300, PolicyConditionEvalType.ANY, "admin", 7L);
	}

	@Test
	void policiesWithSelectionsAndConditions() {
		// The condition has id 3 and a null policy id, and the policy's condition map below is
		// keyed by that id.
		PolicyCondition condition = new PolicyCondition(3L, null, "latency.total", ThresholdType.MAX, 20.0, 1);
		PolicySelection selection = new PolicySelection(null, 4L, PolicySelectionType.APPLICATION_PRIORITY, null, null, null, Priority.HIGH);
		Map<PolicySelectionType, PolicySelection> selections = Collections.singletonMap(selection.getType(), selection);

		Policy policy = new Policy(4L, "latency", ObjectType.VOLUME, ViolationSeverity.CRITICAL, selections,
				Collections.singletonMap(condition.getId(), condition), 1, false, 300, PolicyConditionEvalType.ALL, "admin", 7L);

		assertEquals(Priority.HIGH, policy.getPolicySelections().get(PolicySelectionType.APPLICATION_PRIORITY).getApplicationPriority());
		// The condition's policy id stays LONG_NULL_ID even inside a policy with id 4.
		assertEquals(CommonConstant.LONG_NULL_ID, policy.getPolicyConditions().get(3L).getPolicyId());
		// MAX with a value of 20.0 against a threshold of 20.0 passes because the bound is
		// inclusive.
		assertTrue(policy.getPolicyConditions().get(3L).getThresholdType().check(20.0, condition.getThresholdValue()));

		Policy bare = policy(ObjectType.HOST, ViolationSeverity.WARNING);
		assertEquals(CommonConstant.LONG_NULL_ID, bare.getId());
		assertTrue(bare.getPolicySelections().isEmpty());
		// A null condition map reads back as an empty map that rejects put.
		assertThrows(UnsupportedOperationException.class, () -> bare.getPolicyConditions().put(1L, condition));
	}

	@Test
	void requiredFields() {
		assertThrows(NullPointerException.class, () -> policy(null, ViolationSeverity.WARNING));
		assertThrows(NullPointerException.class, () -> policy(ObjectType.HOST, null));
		// Fails with a null condition id and a null threshold type.
		assertThrows(NullPointerException.class, () -> new PolicyCondition(null, null, "c", null, 1.0, 0));
		NullPointerException e = assertThrows(NullPointerException.class,
				() -> new PerformanceViolation(null, "v", 1L, 2L, 3L, null, ObjectType.VOLUME, 1.0, 0L, 1L));
		// The id in the first position is also null, yet the message names violationSeverity, the
		// null in the sixth position.
		assertTrue(e.getMessage().contains("violationSeverity"));
		// A null policy is rejected even when a data source is given.
		assertThrows(NullPointerException.class, () -> new PolicyViolation(null, null, new PolicyViolation.SimpleDataSource(1L, "ds")));
	}

	@Test
	void eachSelectionTypeRequiresItsOwnField() {
		AnnotationType tier = new AnnotationType(1L, "tier", "Tier", null, AnnotationDataType.FIXED_ENUM, false, false, 0L);
		AnnotationValue gold = new AnnotationValue(2L, 1L, "Gold", null, null, false, 0L);

		// ANNOTATION needs both an annotation type and a value, and here the value is missing.
		assertThrows(NullPointerException.class, () -> new PolicySelection(null, null, PolicySelectionType.ANNOTATION, tier, null, "switch", null));
		// CONNECTED_DEVICE_TYPE needs the device type string, and the other fields being set does
		// not help.
		assertThrows(NullPointerException.class, () -> new PolicySelection(null, null, PolicySelectionType.CONNECTED_DEVICE_TYPE, tier, gold, null, Priority.LOW));
		// APPLICATION_PRIORITY needs the priority.
		assertThrows(NullPointerException.class, () -> new PolicySelection(null, null, PolicySelectionType.APPLICATION_PRIORITY, tier, gold, "switch", null));
		// A null type fails even with every field set.
		assertThrows(NullPointerException.class, () -> new PolicySelection(null, null, null, tier, gold, "switch", Priority.LOW));

		PolicySelection byAnnotation = new PolicySelection(null, null, PolicySelectionType.ANNOTATION, tier, gold, null, null);
		// Fields that belong to other types are kept rather than rejected: this device selection
		// also stores MEDIUM.
		PolicySelection byDevice = new PolicySelection(5L, 6L, PolicySelectionType.CONNECTED_DEVICE_TYPE, null, null, "switch", Priority.MEDIUM);
		assertEquals(gold, byAnnotation.getAnnotationValue());
		assertEquals(CommonConstant.LONG_NULL_ID, byAnnotation.getId());
		assertEquals("switch", byDevice.getConnectedDeviceType());
		assertEquals(Priority.MEDIUM, byDevice.getApplicationPriority());
	}

	@Test
	void violations() {
		// A violation whose end time is CommonConstant.END_DATE counts as up, while one that ended
		// at 20 does not.
		PerformanceViolation up = new PerformanceViolation(1L, "v", 2L, null, 3L, ViolationSeverity.WARNING, ObjectType.VOLUME, 25.0, 10L, CommonConstant.END_DATE);
		PerformanceViolation ended = new PerformanceViolation(1L, "v", 2L, null, 3L, ViolationSeverity.CRITICAL, ObjectType.VOLUME, 25.0, 10L, 20L);
		assertTrue(up.isUpViolation());
		assertFalse(ended.isUpViolation());
		// A null policy condition id reads back as LONG_NULL_ID.
		assertEquals(CommonConstant.LONG_NULL_ID, ended.getPolicyConditionId());

		Policy policy = policy(ObjectType.VOLUME, ViolationSeverity.WARNING);
		PolicyViolation.SimpleDataSource dataSource = new PolicyViolation.SimpleDataSource(null, "ds");
		PolicyViolation violation = new PolicyViolation(policy, null, dataSource);

		// A null list and an empty list make equal violations with matching hash codes.
		assertEquals(violation, new PolicyViolation(policy, new ArrayList<PerformanceViolation>(), dataSource));
		assertEquals(violation.hashCode(), new PolicyViolation(policy, new ArrayList<PerformanceViolation>(), dataSource).hashCode());
		assertNotEquals(violation, new PolicyViolation(policy, Collections.singletonList(up), dataSource));
		// A separately built data source with equal fields still makes the violations unequal.
		assertNotEquals(violation, new PolicyViolation(policy, null, new PolicyViolation.SimpleDataSource(null, "ds")));
	}
}
