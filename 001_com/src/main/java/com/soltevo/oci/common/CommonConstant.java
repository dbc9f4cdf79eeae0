/*
 * Gathers shared constants and helpers for the null-id convention, in which -1 marks a missing id
 * so that id fields hold a value rather than null.
 */
package com.soltevo.oci.common;

import java.util.Date;

public final class CommonConstant {

  public static final long NULL_ID = -1L;

  public static final Long LONG_NULL_ID = NULL_ID;

  /**
   * Epoch milliseconds from which END_DATE_OBJECT and END_DATE_STRING are built, as a Date and as
   * decimal text.
   */
  public static final long END_DATE = 5000000000000L;

  public static final Date END_DATE_OBJECT = new Date(END_DATE);

  public static final String END_DATE_STRING = Long.toString(END_DATE);

  public static final String NULL_ID_STRING = Long.toString(NULL_ID);

  public static final Long MERGE_ORIGINATOR = LONG_NULL_ID;

  public static final String HTTPS_JNDI_BINDING_PREFIX = "Https";

  public static final String SQL_METADATA_FILENAME = "sqlMetadata.txt";

  public static final long DEFAULT_CAPACITY_MB = -1L;

  public static final float DEFAULT_STORAGEPOOL_DEDUPE_SAVINGS = 0.0F;

  public static final float DEFAULT_STORAGEPOOL_COMPRESSION_SAVINGS = 0.0F;

  public static final int SWITCH_DEFAULT_PRIORITY = 2;

  public static final String EMPTY_STRING = "";

  private CommonConstant() {
  }

  public static boolean isNullId(Long id) {
    // Calls equals on the constant, so a null argument returns false instead of throwing;
    // notNullId therefore returns true for null.
    return LONG_NULL_ID.equals(id);
  }

  public static boolean notNullId(Long id) {
    return !isNullId(id);
  }

  public static Long idOrNullIdConstant(Long id) {
    return id == null ? LONG_NULL_ID : id;
  }
}
