/*
 * Holds one condition of a policy: a counter name, a ThresholdType, a threshold value and an
 * evaluation order. The constructor rejects a null thresholdType and stores both ids through
 * CommonConstant.idOrNullIdConstant; counterName may be null.
 */
package com.soltevo.oci.violation;

import com.soltevo.oci.common.CommonConstant;
import com.soltevo.oci.serviceassurance.interfaces.data.ThresholdType;

import java.util.Objects;

public final class PolicyCondition {
	private Long id;
	private Long policyId;
	private String counterName;
	private ThresholdType thresholdType;
	private double thresholdValue;
	private int evalOrder;

	private PolicyCondition() {}

	public PolicyCondition(Long id,
						   Long policyId,
						   String counterName,
						   ThresholdType thresholdType,
						   double thresholdValue,
						   int evalOrder) {
		Objects.requireNonNull(thresholdType, "Cannot construct instance with null thresholdType");
		setId(id);
		setPolicyId(policyId);
		this.counterName = counterName;
		this.thresholdType = thresholdType;
		this.thresholdValue = thresholdValue;
		this.evalOrder = evalOrder;
	}

	public Long getId() {
		return id;
	}

	private void setId(Long id) {
		this.id = CommonConstant.idOrNullIdConstant(id);
	}

	public Long getPolicyId() { return policyId; }

	private void setPolicyId(Long policyId) {
		this.policyId = CommonConstant.idOrNullIdConstant(policyId);
	}

	public String getCounterName() { return counterName; }

	public ThresholdType getThresholdType() { return thresholdType; }

	public double getThresholdValue() { return thresholdValue; }

	public int getEvalOrder() {
	    return evalOrder;
	}

	/**
	 * evalOrder is the only field with a public setter, so a condition's position can change
	 * without rebuilding it.
	 */
	public void setEvalOrder(int evalOrder) {
	    this.evalOrder = evalOrder;
	}

	@Override
	public String toString() {
		return "PolicyCondition{" +
				"id=" + id +
				", policyId=" + policyId +
				", counterName='" + counterName + '\'' +
				", thresholdType=" + thresholdType +
				", thresholdValue=" + thresholdValue +
				", evalOrder=" + evalOrder +
				'}';
	}
}
