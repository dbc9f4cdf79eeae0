package com.seldania.sanscreen.types;

/**
 * Application priority, which a PolicySelection of type APPLICATION_PRIORITY selects on.
 */
public enum Priority {

  LOW,

  MEDIUM,

  HIGH,

  CRITICAL,

}
