package com.seldania.sanscreen.types;

/**
 * ANY combines the conditions as a logical OR, and ALL as a logical AND.
 */
public enum PolicyConditionEvalType {

  /** Any of the conditions must match true. */
  ANY,

  /** All of the conditions must match true. */
  ALL,

}
