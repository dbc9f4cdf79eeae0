/*
 * Describes a policy: its target object type, severity, the selections that choose what it applies
 * to, and the conditions it evaluates. It also holds the evaluation order, a stop flag, a time
 * window, how conditions combine, an owner and a modification time. The constructor rejects three
 * null references, maps the id through CommonConstant.idOrNullIdConstant and replaces null maps
 * with empty ones. After that no field changes.
 */
package com.soltevo.oci.violation;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.soltevo.oci.common.CommonConstant;
import com.soltevo.oci.serviceassurance.interfaces.data.PolicySelectionType;
import com.soltevo.sanscreen.server.product.shared.serviceassurance.interfaces.data.ViolationSeverity;
import com.seldania.sanscreen.types.ObjectType;
import com.seldania.sanscreen.types.PolicyConditionEvalType;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public final class Policy {
	private Long id;
	private String name;
	private ObjectType objectType;
	private ViolationSeverity violationSeverity;
	/**
	 * Keyed by selection type, so a policy holds at most one selection of each type.
	 */
	private Map<PolicySelectionType, PolicySelection> policySelections;
	/**
	 * Keyed by a Long; nothing here checks that a key equals that condition's own id.
	 */
	private Map<Long, PolicyCondition> policyConditions;
	private int evaluationOrder;
	private boolean stopEvaluation;
	private int timeWindow;
	private PolicyConditionEvalType conditionEvaluationType;
	private String owner;
	private long lastModifiedTime;

	private Policy() {}

	/**
	 * objectType, severity and conditionEvaluationType are checked for null before any field is
	 * set; name and owner may be null.
	 */
	public Policy(Long id,
				  String name,
				  ObjectType objectType,
				  ViolationSeverity severity,
				  Map<PolicySelectionType, PolicySelection> policySelections,
				  Map<Long, PolicyCondition> policyConditions,
				  int evaluationOrder,
				  boolean stopEvaluation,
				  int timeWindow,
				  PolicyConditionEvalType conditionEvaluationType,
				  String owner,
				  long lastModifiedTime) {
		Objects.requireNonNull(objectType, "Cannot construct instance with null objectType");
		Objects.requireNonNull(severity, "Cannot construct instance with null severity");
		Objects.requireNonNull(conditionEvaluationType, "Cannot construct instance with null conditionEvaluationType");
		setId(id);
		this.name = name;
		this.objectType = objectType;
		this.violationSeverity = severity;
		// The maps are stored as passed, not copied, so later changes the caller makes to them
		// show through getPolicySelections and getPolicyConditions.
		setPolicySelections(policySelections);
		setPolicyConditions(policyConditions);
		this.evaluationOrder = evaluationOrder;
		this.stopEvaluation = stopEvaluation;
		this.timeWindow = timeWindow;
		this.conditionEvaluationType = conditionEvaluationType;
		this.owner = owner;
		this.lastModifiedTime = lastModifiedTime;
	}

	public Long getId() {
		return id;
	}

	private void setId(Long id) {
		this.id = CommonConstant.idOrNullIdConstant(id);
	}

	public String getName() { return name; }

	public ObjectType getObjectType() { return objectType; }

	public ViolationSeverity getViolationSeverity() { return violationSeverity; }

	public Map<PolicySelectionType, PolicySelection> getPolicySelections() { return policySelections; }

	private void setPolicySelections(Map<PolicySelectionType, PolicySelection> policySelections) {
		// A null map becomes Collections.emptyMap(). The getter therefore never returns null, but
		// that default is immutable, so adding to it throws UnsupportedOperationException.
		this.policySelections = policySelections != null ? policySelections : Collections.emptyMap();
	}

	public Map<Long, PolicyCondition> getPolicyConditions() { return policyConditions; }

	private void setPolicyConditions(Map<Long, PolicyCondition> policyConditions) {
		this.policyConditions = policyConditions != null ? policyConditions : Collections.emptyMap();
	}

	public int getEvaluationOrder() { return evaluationOrder; }

	/**
	 * Pins the JSON property name to stopEvaluation for this boolean getter.
	 */
	@JsonGetter("stopEvaluation")
	public boolean isStopEvaluation() { return stopEvaluation; }

	public int getTimeWindow() {
		return timeWindow;
	}

	public PolicyConditionEvalType getConditionEvaluationType() {
		return conditionEvaluationType;
	}

	public String getOwner() { return owner; }

	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Long getLastModifiedTime() { return lastModifiedTime; }

	/**
	 * Prints both maps in full through each entry's own toString.
	 */
	@Override
	public String toString() {
		return "Policy{" +
				"id=" + id +
				", name='" + name + '\'' +
				", objectType=" + objectType +
				", severity=" + violationSeverity +
				", policySelections=" + policySelections +
				", policyConditions=" + policyConditions +
				", evaluationOrder=" + evaluationOrder +
				", stopEvaluation=" + stopEvaluation +
				", timeWindow=" + timeWindow +
				", conditionEvaluationType=" + conditionEvaluationType +
				", owner='" + owner + '\'' +
				", lastModifiedTime=" + lastModifiedTime +
				'}';
	}
}
