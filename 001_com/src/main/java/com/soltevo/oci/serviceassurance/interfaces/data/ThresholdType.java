/*
 * Bound checks: MIN passes when the value is at or above the threshold, MAX when it is at or
 * below, so 5.0 against 5.0 passes both.
 */
package com.soltevo.oci.serviceassurance.interfaces.data;

public enum ThresholdType {
	MIN {
		@Override
		public boolean check(double value, double threshold) {
			return Double.compare(value, threshold) != -1;
		}
	},
	MAX {
		@Override
		public boolean check(double value, double threshold) {
			return Double.compare(value, threshold) != 1;
		}
	};
	
	public abstract boolean check(double value, double threshold);
}
