package com.soltevo.sanscreen.server.product.shared.serviceassurance.interfaces.data;

/**
 * The severity of a Policy and of a PerformanceViolation.
 */
public enum ViolationSeverity {
	WARNING,
	CRITICAL;
}
