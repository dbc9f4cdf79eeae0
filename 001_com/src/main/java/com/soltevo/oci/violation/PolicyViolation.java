/*
 * Groups one Policy with the performance violations found for it and the data source they came
 * from. The constructor rejects a null policy or data source and turns a null list into an empty
 * one. equals and hashCode both use all three fields.
 */
package com.soltevo.oci.violation;

import com.soltevo.oci.common.CommonConstant;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class PolicyViolation {
	private Policy policy;
	private List<PerformanceViolation> performanceViolations;
	private SimpleDataSource dataSource;

	/**
	 * Minimal id and name pair; the id is mapped like the other classes' ids, and the name may be
	 * null.
	 */
	public static class SimpleDataSource {
		private Long id;
		private String name;

		private SimpleDataSource() {}

		public SimpleDataSource(Long id, String name) {
			setId(id);
			this.name = name;
		}

		public Long getId() { return id; }

		private void setId(Long id) {
			this.id = CommonConstant.idOrNullIdConstant(id);
		}

		public String getName() { return name; }

		@Override
		public String toString() {
			return "SimpleDataSource{" +
					"id=" + id +
					", name='" + name + '\'' +
					'}';
		}
	}

	public PolicyViolation(Policy policy,
						   List<PerformanceViolation> performanceViolations,
						   SimpleDataSource dataSource) {
		Objects.requireNonNull(policy, "Cannot construct instance with null policy");
		Objects.requireNonNull(dataSource, "Cannot construct instance with null dataSource");
		this.policy = policy;
		setPerformanceViolations(performanceViolations);
		this.dataSource = dataSource;
	}

	private PolicyViolation() {}

	public Policy getPolicy() { return policy; }

	public List<PerformanceViolation> getPerformanceViolations() { return performanceViolations; }

	private void setPerformanceViolations(List<PerformanceViolation> performanceViolations) {
		// Collections.emptyList() is immutable. Because List.equals compares elements, a violation
		// built with null equals one built with an empty ArrayList.
		this.performanceViolations = performanceViolations != null ? performanceViolations : Collections.emptyList();
	}

	public SimpleDataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Policy, PerformanceViolation and SimpleDataSource do not override equals, so two instances
	 * match only when they share the same policy and data source objects and their lists hold the
	 * same violation objects in the same order.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) { return true; }
		if (!(other instanceof PolicyViolation)) { return false; }
		PolicyViolation policyViolation = (PolicyViolation) other;
		return Objects.equals(this.policy, policyViolation.policy) &&
			   Objects.equals(this.performanceViolations, policyViolation.performanceViolations) &&
			   Objects.equals(this.dataSource, policyViolation.dataSource);
	}

	@Override
	public int hashCode() { return Objects.hash(this.policy, this.performanceViolations, this.dataSource); }

	@Override
	public String toString() {
		return "PolicyViolation{" +
				"policyId=" + policy.getId() +
				", performanceViolations=" + performanceViolations +
				", dataSource=" + dataSource +
				'}';
	}
}
