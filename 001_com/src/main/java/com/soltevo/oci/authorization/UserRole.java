/*
 * Lists the user roles, each carrying a lowercase role name, and maps names back to constants
 * through fromOciRoleName. ROLES_IN_JWT picks out ten of the twelve roles, leaving out ANY and
 * UNPROTECTED.
 */
package com.soltevo.oci.authorization;

import java.util.EnumSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public enum UserRole {

  GUEST("guest"),
  USER("user"),
  ADMIN("admin"),
  ACQUISITION("acquisition"),
  ACQUISITION_SIGNER("acquisition_signer"),
  DWH_INTERNAL("dwh_internal"),
  TENANT_ADMIN("tenant_admin"),
  INTERNAL_API("internal_api"),
  SYSTEM_ADMIN("system_admin"),
  SUPPORT("support"),
  ANY("any"),
  UNPROTECTED("unprotected");

  private static final Logger logger = LogManager.getLogger(UserRole.class);

  /**
   * The roles that may appear in a JWT.
   */
  public static final EnumSet<UserRole> ROLES_IN_JWT = EnumSet.of(
      GUEST, USER, ADMIN, ACQUISITION, ACQUISITION_SIGNER, DWH_INTERNAL, TENANT_ADMIN, SYSTEM_ADMIN, SUPPORT,
      INTERNAL_API
  );

  /**
   * Matches the name exactly and case-sensitively, so "Admin" maps to nothing. An unknown name is
   * logged at debug level and yields null, and a null argument throws NullPointerException from
   * the string switch.
   */
  public static UserRole fromOciRoleName(String ociRoleName) {
    UserRole result = null;
    switch (ociRoleName) {
      case "guest":
        result = GUEST;
        break;
      case "user":
        result = USER;
        break;
      case "admin":
        result = ADMIN;
        break;
      case "acquisition":
        result = ACQUISITION;
        break;
      case "acquisition_signer":
        result = ACQUISITION_SIGNER;
        break;
      case "dwh_internal":
        result = DWH_INTERNAL;
        break;
      case "tenant_admin":
        result = TENANT_ADMIN;
        break;
      case "system_admin":
        result = SYSTEM_ADMIN;
        break;
      case "support":
        result = SUPPORT;
        break;
      case "internal_api":
        result = INTERNAL_API;
        break;
      case "any":
        result = ANY;
        break;
      case "unprotected":
        result = UNPROTECTED;
        break;
      default:
        logger.debug("Unmapped OCI role name: " + ociRoleName);
        break;
    }
    return result;
  }

  /**
   * Set once by the constructor; for each constant it equals the case label that fromOciRoleName
   * maps back to that constant.
   */
  private String ociRoleName;

  UserRole(String ociRoleName) {
    this.ociRoleName = ociRoleName;
  }

  public String getOciRoleName() {
    return ociRoleName;
  }
}
