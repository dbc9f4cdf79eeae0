/*
 * Tests CommonConstant's handling of ids: null becomes -1, only -1 counts as the null id, and 0 is
 * a real id. It also checks that the end-date constant matches its Date object.
 */
package com.soltevo.oci.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommonConstantTest {

  @Test
  void normalisesIds() {
    assertEquals(Long.valueOf(-1L), CommonConstant.idOrNullIdConstant(null));
    assertEquals(Long.valueOf(42L), CommonConstant.idOrNullIdConstant(42L));
    assertTrue(CommonConstant.isNullId(-1L));
    // isNullId(null) is false, so a raw null is not treated as the null id.
    assertFalse(CommonConstant.isNullId(null));
    // Zero counts as a real id, not the null id.
    assertTrue(CommonConstant.notNullId(0L));
    assertFalse(CommonConstant.notNullId(CommonConstant.NULL_ID));
    // END_DATE in milliseconds equals the time of END_DATE_OBJECT.
    assertEquals(CommonConstant.END_DATE, CommonConstant.END_DATE_OBJECT.getTime());
  }
}
