/*
 * Holds one annotation value as a value object: its id, a type id, the value text, description,
 * optional cost, a system flag and a time value. All of them are set once by the public
 * constructor and exposed only through getters. Both id and typeId pass through the null-id
 * normalizer, so a missing id is stored as the shared constant rather than null. Equality, hash
 * code and string form cover all seven fields.
 */
package com.soltevo.oci.annotation;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.soltevo.oci.common.CommonConstant;

import java.util.Objects;

public final class AnnotationValue {

  private Long id;

  private Long typeId;

  private String value;

  private String description;

  private Double cost;

  private boolean systemFlag;

  private long time;

  /**
   * Not called in this class; an instance made through it keeps id and typeId null instead of the
   * null-id constant.
   */
  @SuppressWarnings("unused")
  private AnnotationValue() {
  }

  public AnnotationValue(Long id, Long typeId, String value, String description, Double cost, boolean systemFlag, long time) {
    setId(id);
    setTypeId(typeId);
    this.value = value;
    this.description = description;
    // cost is a boxed Double and may stay null; equals and hashCode treat null as a value of its
    // own.
    this.cost = cost;
    this.systemFlag = systemFlag;
    this.time = time;
  }

  public Long getId() {
    return id;
  }

  private void setId(Long id) {
    this.id = CommonConstant.idOrNullIdConstant(id);
  }

  public Long getTypeId() {
    return typeId;
  }

  private void setTypeId(Long typeId) {
    this.typeId = CommonConstant.idOrNullIdConstant(typeId);
  }

  public String getValue() {
    return value;
  }

  public String getDescription() {
    return description;
  }

  public Double getCost() {
    return cost;
  }

  @JsonGetter("systemFlag")
  public boolean isSystemFlag() {
    return systemFlag;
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
    AnnotationValue that = (AnnotationValue) o;
    return systemFlag == that.systemFlag &&
        time == that.time &&
        Objects.equals(id, that.id) &&
        Objects.equals(typeId, that.typeId) &&
        Objects.equals(value, that.value) &&
        Objects.equals(description, that.description) &&
        Objects.equals(cost, that.cost);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, typeId, value, description, cost, systemFlag, time);
  }

  @Override
  public String toString() {
    return "AnnotationValue{" +
        "id=" + id +
        ", typeId=" + typeId +
        ", value='" + value + '\'' +
        ", description='" + description + '\'' +
        ", cost=" + cost +
        ", systemFlag=" + systemFlag +
        ", time=" + time +
        '}';
  }
}
