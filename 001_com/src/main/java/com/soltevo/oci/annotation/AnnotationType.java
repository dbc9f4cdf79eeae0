/*
 * Holds one annotation type as a value object: an id, system name, display name, description, data
 * type, two flags and a time value. All of them are set once by the public constructor and read
 * back only through getters. A null id is replaced with the shared null-id constant and a null
 * data type is rejected, so neither getter returns null for objects built that way. Equality, hash
 * code and string form cover all eight fields.
 */
package com.soltevo.oci.annotation;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.soltevo.oci.common.CommonConstant;
import com.soltevo.oci.server.annotation.data.AnnotationDataType;

import java.util.Objects;

public final class AnnotationType {
  private Long id;

  private String systemName;

  private String name;

  private String description;

  private AnnotationDataType dataType;

  private boolean systemFlag;

  private boolean costBased;

  private long time;

  /**
   * Not called in this class; an instance made through it has every field unset, so id and
   * dataType stay null, unlike with the public constructor.
   */
  @SuppressWarnings("unused")
  private AnnotationType() {
  }

  public AnnotationType(Long id, String systemName, String name, String description, AnnotationDataType annotationDataType, boolean systemFlag, boolean costBased, long time) {
    // dataType is the only argument checked; passing null throws NullPointerException with this
    // message.
    Objects.requireNonNull(annotationDataType, "Cannot construct instance with null annotationDataType");
    setId(id);
    this.systemName = systemName;
    this.name = name;
    this.description = description;
    dataType = annotationDataType;
    this.systemFlag = systemFlag;
    this.costBased = costBased;
    this.time = time;
  }

  public Long getId() {
    return id;
  }

  private void setId(Long id) {
    // Maps null to the null-id constant, e.g. an id of null is stored and later returned as -1L.
    this.id = CommonConstant.idOrNullIdConstant(id);
  }

  public String getSystemName() {
    return systemName;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public AnnotationDataType getDataType() {
    return dataType;
  }

  @JsonGetter("systemFlag")
  public boolean isSystemFlag() {
    return systemFlag;
  }

  @JsonGetter("costBased")
  public boolean isCostBased() {
    return costBased;
  }

  public long getTime() {
    return time;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AnnotationType that = (AnnotationType) o;
    // dataType is compared by reference rather than with equals.
    return systemFlag == that.systemFlag &&
        costBased == that.costBased &&
        time == that.time &&
        Objects.equals(id, that.id) &&
        Objects.equals(systemName, that.systemName) &&
        Objects.equals(name, that.name) &&
        Objects.equals(description, that.description) &&
        dataType == that.dataType;
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, systemName, name, description, dataType, systemFlag, costBased, time);
  }

  @Override
  public String toString() {
    return "AnnotationType{" +
        "id=" + id +
        ", systemName='" + systemName + '\'' +
        ", name='" + name + '\'' +
        ", description='" + description + '\'' +
        ", dataType=" + dataType +
        ", systemFlag=" + systemFlag +
        ", costBased=" + costBased +
        ", time=" + time +
        '}';
  }
}
