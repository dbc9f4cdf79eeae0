/*
 * Kinds of selection; each makes different PolicySelection fields mandatory.
 */
package com.soltevo.oci.serviceassurance.interfaces.data;

public enum PolicySelectionType {
	ANNOTATION,
	CONNECTED_DEVICE_TYPE,
	APPLICATION_PRIORITY;
}
