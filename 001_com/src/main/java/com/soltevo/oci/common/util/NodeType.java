/*
 * Names the node kinds that MySqlUser uses to scope each account.
 */
package com.soltevo.oci.common.util;

public enum NodeType {
    SERVER, DWH, AU, EMU, PRELERT;
}
