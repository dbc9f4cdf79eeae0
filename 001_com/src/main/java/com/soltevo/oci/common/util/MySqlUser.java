/*
 * Enumerates the MySQL accounts the program knows. Each constant has an account name, the host
 * part of the account ("%" matches any host in MySQL), the node types it applies to and whether it
 * supports SHA-256 passwords. fromAccountName maps a plain name back to its constant by linear
 * search.
 */
package com.soltevo.oci.common.util;

import java.util.EnumSet;
import java.util.Set;

public enum MySqlUser {

    ROOT("root", "localhost", EnumSet.of(NodeType.SERVER, NodeType.DWH), true),
    INVENTORY("inventory", "%", EnumSet.of(NodeType.SERVER, NodeType.DWH), true),
    DWH("dwh", "%", EnumSet.of(NodeType.DWH), false),
    DWH_USER("dwhuser", "%", EnumSet.of(NodeType.DWH), true),
    HOSTS("hosts", "%", EnumSet.of(NodeType.SERVER, NodeType.DWH), true);

    MySqlUser(String accountName, String host, Set<NodeType> nodeTypes, boolean sha256Pass) {
        this.accountName = accountName;
        this.host = host;
        this.nodeTypes = nodeTypes;
        this.sha256Pass = sha256Pass;
    }

    public String accountName() {
        return accountName;
    }

    public String host() {
        return host;
    }

    /**
     * Returns null rather than throwing when nothing matches, including for a null argument,
     * because equals is called on each constant's own name.
     */
    public static MySqlUser fromAccountName(String accountName) {
        for (MySqlUser mySqlUser : values()) {
            if (mySqlUser.accountName.equals(accountName)) {
                return mySqlUser;
            }
        }

        return null;
    }

    public Set<NodeType> getNodeTypes() {
        return nodeTypes;
    }

    public boolean supportsSha256Pass() {
        return sha256Pass;
    }

    private String accountName;
    private String host;
    private Set<NodeType> nodeTypes;
    private boolean sha256Pass;
}
