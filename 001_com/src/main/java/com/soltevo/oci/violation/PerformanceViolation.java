/*
 * Holds one violation record: the policy and condition it belongs to, the element and object type,
 * a severity, the measured value and a start and end time. Only the constructor writes fields, and
 * there are no public setters, so an instance does not change after it is built. isUpViolation
 * separates an ongoing record from a closed one by comparing endTime with CommonConstant.END_DATE.
 */
package com.soltevo.oci.violation;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.soltevo.oci.common.CommonConstant;
import com.soltevo.sanscreen.server.product.shared.serviceassurance.interfaces.data.ViolationSeverity;
import com.seldania.sanscreen.types.ObjectType;

import java.util.Objects;

public final class PerformanceViolation {
	private Long id;
	private String name;
	private Long policyId;
	private Long policyConditionId;
	private Long elementId;
	private ViolationSeverity severity;
	private ObjectType objectType;
	private double value;
	private long startTime;
	private long endTime;

	/**
	 * Private, so code outside the class must go through the checked constructor.
	 */
	private PerformanceViolation() {}

	public PerformanceViolation(Long id,
								String name,
								Long policyId,
								Long policyConditionId,
								Long elementId,
								ViolationSeverity violationSeverity,
								ObjectType objectType,
								double value,
								long startTime,
								long endTime) {
		// Both checks run before any field is assigned, so a null severity or object type throws
		// NullPointerException and leaves no half-built object; name may still be null.
		Objects.requireNonNull(violationSeverity, "Cannot construct instance with null violationSeverity");
		Objects.requireNonNull(objectType, "Cannot construct instance with null objectType");
		// Every id field is stored through CommonConstant.idOrNullIdConstant rather than assigned
		// directly, so all four ids get the same mapping.
		setId(id);
		this.name = name;
		setPolicyId(policyId);
		setPolicyConditionId(policyConditionId);
		setElementId(elementId);
		this.severity = violationSeverity;
		this.objectType = objectType;
		this.value = value;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public Long getId() { return id; }

	private void setId(Long id) {
		this.id = CommonConstant.idOrNullIdConstant(id);
	}

	public String getName() { return name; }

	public Long getPolicyId() { return policyId; }

	private void setPolicyId(Long policyId) {
		this.policyId = CommonConstant.idOrNullIdConstant(policyId);
	}

	public Long getPolicyConditionId() { return policyConditionId; }

	private void setPolicyConditionId(Long policyConditionId) {
		this.policyConditionId = CommonConstant.idOrNullIdConstant(policyConditionId);
	}

	public Long getElementId() { return elementId; }

	private void setElementId(Long elementId) {
		this.elementId = CommonConstant.idOrNullIdConstant(elementId);
	}

	public ViolationSeverity getSeverity() { return severity; }

	public ObjectType getObjectType() { return objectType; }

	public double getValue() { return value; }

	public long getStartTime() { return startTime; }

	public long getEndTime() { return endTime; }

	// an ongoing violation carries this end time marker
	@JsonIgnore
	public boolean isUpViolation() { return endTime == CommonConstant.END_DATE; }

	/**
	 * Prints each field as stored, including ids after their mapping.
	 */
	@Override
	public String toString() {
		return "PerformanceViolation{" +
				"id=" + id +
				", name='" + name + '\'' +
				", policyId=" + policyId +
				", policyConditionId=" + policyConditionId +
				", elementId=" + elementId +
				", severity=" + severity +
				", objectType=" + objectType +
				", value=" + value +
				", startTime=" + startTime +
				", endTime=" + endTime +
				'}';
	}
}
