/*
 * Tests ObjectType's lookups by name, its classification predicates, the mapping from a root type
 * to its node type, and the display text that comes from the default presentation bundle. All of
 * these are static calls with fixed expected answers, so the tests record the current mapping of
 * types.
 */
package com.seldania.sanscreen.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ObjectTypeTest {

  @Test
  void lookupsByName() {
    assertEquals(ObjectType.VOLUME, ObjectType.getByName("Volume"));
    // getByName is case-sensitive, so "volume" gives null.
    assertNull(ObjectType.getByName("volume"));
    // The lookup string differs from the constant name: "LoginEntry" finds FC_NAME_SERVER_ENTRY.
    assertEquals(ObjectType.FC_NAME_SERVER_ENTRY, ObjectType.getByName("LoginEntry"));
    assertEquals(ObjectType.PHANTOM, ObjectType.getByNameIgnoreCase("phantom"));
    // Ignoring case, "hv_datastore" finds HV_DATA_STORE.
    assertEquals(ObjectType.HV_DATA_STORE, ObjectType.getByNameIgnoreCase("hv_datastore"));
    // Even ignoring case, the string "VOLUME_MAP" finds nothing and gives null.
    assertNull(ObjectType.getByNameIgnoreCase("VOLUME_MAP"));
  }

  @Test
  void classifications() {
    assertTrue(ObjectType.isRootType(ObjectType.LOGICAL_SWITCH));
    assertTrue(ObjectType.isDeviceType(ObjectType.FABRIC));
    assertFalse(ObjectType.isDeviceType(ObjectType.PORT));
    assertTrue(ObjectType.isPortContainer(ObjectType.SWITCH));
    assertFalse(ObjectType.isPortContainer(ObjectType.HOST));
    assertTrue(ObjectType.isNodeContainer(ObjectType.TAPE));
    assertTrue(ObjectType.isNodeType(ObjectType.CONTROLLER));
    assertTrue(ObjectType.isSourceTarget(ObjectType.STORAGE));
    assertTrue(ObjectType.isSwitch(ObjectType.LOGICAL_SWITCH));
    assertFalse(ObjectType.isSwitch(ObjectType.VSAN));
    assertTrue(ObjectType.isUnknownType(ObjectType.ADAPTER));
    // isUnknownType applies its own rule: it gives true for ADAPTER and false for UNKNOWN.
    assertFalse(ObjectType.isUnknownType(ObjectType.UNKNOWN));
    assertTrue(ObjectType.hasGuidKeys(ObjectType.QTREE));
    assertFalse(ObjectType.hasGuidKeys(ObjectType.INTERNAL_VOLUME_IDENTIFIER));
    // A null type gives false rather than throwing.
    assertFalse(ObjectType.isRootType(null));
  }

  @Test
  void nodesOfRoots() {
    assertEquals(ObjectType.ADAPTER, ObjectType.getNodeFromRoot(ObjectType.HOST));
    assertEquals(ObjectType.CONTROLLER, ObjectType.getNodeFromRoot(ObjectType.STORAGE));
    // STORAGE and TAPE both map to CONTROLLER, while HOST maps to ADAPTER.
    assertEquals(ObjectType.CONTROLLER, ObjectType.getNodeFromRoot(ObjectType.TAPE));
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> ObjectType.getNodeFromRoot(ObjectType.SWITCH));
    // SWITCH has no node type. The exception message ends with the type's name, "Switch".
    assertTrue(e.getMessage().endsWith("Switch"));
  }

  @Test
  void presentationComesFromTheDefaultBundle() {
    // The display text comes from the default bundle, not from the constant name. For example,
    // FC_NAME_SERVER_ENTRY shows as "FC Name Server Entry".
    assertEquals("Acquisition Unit", ObjectType.ACQUISITION_UNIT.getEnumPresentation());
    assertEquals("FC Name Server Entry", ObjectType.FC_NAME_SERVER_ENTRY.getEnumPresentation());
    assertEquals("Phantom", ObjectType.PHANTOM.getEnumPresentation());
  }
}
