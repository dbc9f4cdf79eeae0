/*
 * Holds one selection of a policy. A PolicySelectionType decides which of three parts it uses: an
 * annotation type with a value, a connected device type, or an application priority. The
 * constructor requires the part that matches the given type and stores the other parts exactly as
 * passed. Ids go through CommonConstant.idOrNullIdConstant, and nothing changes after
 * construction.
 */
package com.soltevo.oci.violation;

import com.soltevo.oci.annotation.AnnotationType;
import com.soltevo.oci.annotation.AnnotationValue;
import com.soltevo.oci.common.CommonConstant;
import com.soltevo.oci.serviceassurance.interfaces.data.PolicySelectionType;
import com.seldania.sanscreen.types.Priority;

import java.util.Objects;

public final class PolicySelection {
	private Long id;
	private Long policyId;
	/**
	 * Decides which of the following four fields must be present.
	 */
	private PolicySelectionType type;
	private AnnotationType annotationType;
	private AnnotationValue annotationValue;
	private String connectedDeviceType;
	private Priority applicationPriority;

	private PolicySelection() {}

	public PolicySelection(Long id,
						   Long policyId,
						   PolicySelectionType policySelectionType,
						   AnnotationType annotationType,
						   AnnotationValue annotationValue,
						   String connectedDeviceType,
						   Priority applicationPriority) {
		// For example, CONNECTED_DEVICE_TYPE with a null annotationType is accepted, but with a
		// null connectedDeviceType it throws NullPointerException.
		Objects.requireNonNull(policySelectionType, "Cannot construct instance with null policySelectionType");
		// only the fields belonging to the selection type are mandatory
		if (policySelectionType == PolicySelectionType.ANNOTATION) {
			Objects.requireNonNull(annotationType, "Cannot construct instance with null annotationType given a policySelectionType of annotation");
			Objects.requireNonNull(annotationValue, "Cannot construct instance with null annotationValue given a policySelectionType of annotation ");
		} else if (policySelectionType == PolicySelectionType.CONNECTED_DEVICE_TYPE) {
			Objects.requireNonNull(connectedDeviceType, "Cannot construct instance with null connectedDeviceType given a policySelectionType of connected device type");
		} else if (policySelectionType == PolicySelectionType.APPLICATION_PRIORITY) {
			Objects.requireNonNull(applicationPriority, "Cannot construct instance with null applicationPriority given a policySelectionType of application priority");
		}
		// Fields of other selection types are kept even when non-null, so a CONNECTED_DEVICE_TYPE
		// selection may still carry an annotationType.
		setId(id);
		setPolicyId(policyId);
		this.type = policySelectionType;
		this.annotationType = annotationType;
		this.annotationValue = annotationValue;
		this.connectedDeviceType = connectedDeviceType;
		this.applicationPriority = applicationPriority;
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

	public PolicySelectionType getType() { return type; }

	public AnnotationType getAnnotationType() { return annotationType; }

	public AnnotationValue getAnnotationValue() { return annotationValue; }

	public String getConnectedDeviceType() { return connectedDeviceType; }

	public Priority getApplicationPriority() { return applicationPriority; }

	@Override
	public String toString() {
		// Annotation objects print only their ids, guarded against null because selections of
		// other types may leave them unset.
		return "PolicySelection{" +
				"id=" + id +
				", policyId=" + policyId +
				", type=" + type +
				", annotationTypeId=" + (annotationType != null ? annotationType.getId() : null) +
				", annotationValueId=" + (annotationValue != null ? annotationValue.getId() : null) +
				", connectedDeviceType='" + connectedDeviceType + '\'' +
				", applicationPriority=" + applicationPriority +
				'}';
	}
}
