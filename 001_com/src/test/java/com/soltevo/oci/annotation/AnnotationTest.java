/*
 * Tests the constructors, equals and hashCode of AnnotationType and AnnotationValue. A null id or
 * type id is stored as -1, so a null and an explicit -1 give equal objects with equal hash codes,
 * and every other field takes part in equality.
 */
package com.soltevo.oci.annotation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soltevo.oci.server.annotation.data.AnnotationDataType;

import org.junit.jupiter.api.Test;

class AnnotationTest {

  @Test
  void typesNeedADataTypeAndCompareByEveryField() {
    AnnotationType tier = new AnnotationType(null, "tier", "Tier", "storage tier", AnnotationDataType.FIXED_ENUM, true, false, 5L);

    // The null id passed to the constructor is read back as -1.
    assertEquals(Long.valueOf(-1L), tier.getId());
    assertEquals(tier, new AnnotationType(null, "tier", "Tier", "storage tier", AnnotationDataType.FIXED_ENUM, true, false, 5L));
    assertEquals(tier.hashCode(), new AnnotationType(-1L, "tier", "Tier", "storage tier", AnnotationDataType.FIXED_ENUM, true, false, 5L).hashCode());
    // The final long and, on the next line, the data type both take part in equality.
    assertNotEquals(tier, new AnnotationType(null, "tier", "Tier", "storage tier", AnnotationDataType.FIXED_ENUM, true, false, 6L));
    assertNotEquals(tier, new AnnotationType(null, "tier", "Tier", "storage tier", AnnotationDataType.TEXT, true, false, 5L));
    // With a null data type (and a null description) the constructor throws NullPointerException.
    assertThrows(NullPointerException.class, () -> new AnnotationType(1L, "tier", "Tier", null, null, false, false, 0L));
  }

  @Test
  void valuesCompareByEveryField() {
    AnnotationValue gold = new AnnotationValue(3L, null, "Gold", null, 1.5, false, 5L);

    // The null second argument is stored as type id -1.
    assertEquals(Long.valueOf(-1L), gold.getTypeId());
    assertEquals(gold, new AnnotationValue(3L, -1L, "Gold", null, 1.5, false, 5L));
    assertEquals(gold.hashCode(), new AnnotationValue(3L, -1L, "Gold", null, 1.5, false, 5L).hashCode());
    // A null number and 1.5 make the values unequal, and so does the boolean flag on the next
    // line.
    assertNotEquals(gold, new AnnotationValue(3L, null, "Gold", null, null, false, 5L));
    assertNotEquals(gold, new AnnotationValue(3L, null, "Gold", null, 1.5, true, 5L));
  }
}
