/*
 * Immutable summary of an attribute set: entry count, hash and an obsolete flag. Any two
 * signatures of size 0 count as equal and as matching, whatever their hash or flag, and hashCode
 * returns 0 for them to agree with equals.
 */
package com.soltevo.oci.common.data;

import java.io.Serializable;
import java.util.Objects;

/**
 * Collects the size and hash of an ExtendedAttributeData instance.
 */
@SuppressWarnings("unused")
public class ExtendedAttributeDataSignature implements Serializable {

  private final int size;

  private final long hash;

  private final boolean obsolete;

  public ExtendedAttributeDataSignature(int size, long hash, boolean obsolete) {
    this.size = size;
    this.hash = hash;
    this.obsolete = obsolete;
  }

  /**
   * Same as the three-argument constructor with obsolete set to false.
   */
  @Deprecated
  public ExtendedAttributeDataSignature(int size, long hash) {
    this.size = size;
    this.hash = hash;
    this.obsolete = false;
  }

  public int getSize() {
    return size;
  }

  public long getHash() {
    return hash;
  }

  public boolean isObsolete() {
    return obsolete;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ExtendedAttributeDataSignature)) {
      return false;
    }
    ExtendedAttributeDataSignature oe = (ExtendedAttributeDataSignature)o;
    if (oe.size == 0  && size == 0) {
      return true;
    }
    return (oe.size == size && oe.hash == hash && oe.obsolete == obsolete);
  }

  @Override
  public int hashCode() {
    // Empty signatures are all equal, so they share one hash code.
    return size == 0 ? 0 : Objects.hash(size, hash, obsolete);
  }

  /**
   * Like equals but ignores the obsolete flag, so a live and an obsolete signature with the same
   * size and hash match; unlike equals, a null argument throws NullPointerException.
   */
  public boolean matches(ExtendedAttributeDataSignature oe) {
    if (oe.size == 0  && size == 0) {
      return true;
    }
    return (oe.size == size && oe.hash == hash);
  }
}
