/*
 * Tests that every UserRole can be found again from its OCI role name, and that ROLES_IN_JWT holds
 * ten roles and leaves out ANY and UNPROTECTED.
 */
package com.soltevo.oci.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class UserRoleTest {

  @Test
  void everyRoleComesBackFromItsName() {
    for (UserRole role : UserRole.values()) {
      assertEquals(role, UserRole.fromOciRoleName(role.getOciRoleName()));
    }
    assertEquals("acquisition_signer", UserRole.ACQUISITION_SIGNER.getOciRoleName());
    // A name that matches no role gives null, while a null name throws NullPointerException.
    assertNull(UserRole.fromOciRoleName("Admin"));
    assertThrows(NullPointerException.class, () -> UserRole.fromOciRoleName(null));
  }

  @Test
  void rolesInJwt() {
    assertEquals(10, UserRole.ROLES_IN_JWT.size());
    assertFalse(UserRole.ROLES_IN_JWT.contains(UserRole.ANY));
    assertFalse(UserRole.ROLES_IN_JWT.contains(UserRole.UNPROTECTED));
  }
}
