/*
 * Lists the kinds of value an annotation can hold. A constructor flag marks the two enum kinds,
 * and the predicates test for either one kind or a group of kinds.
 */
package com.soltevo.oci.server.annotation.data;

import java.util.EnumSet;
import java.util.Set;

public enum AnnotationDataType {
	DATE(false),
	TEXT(false), // for string based non list annotations
	FIXED_ENUM(true),
	FLEXIBLE_ENUM(true),
	BOOLEAN(false),
	NUMBER(false);
	
	private boolean isEnum;
	
	private AnnotationDataType(boolean isEnum) {
		this.isEnum = isEnum;
	}
	
	/**
	 * Groups TEXT with both enum kinds; DATE, BOOLEAN and NUMBER are not textual.
	 */
	public boolean isTextual() {
		return this == AnnotationDataType.TEXT ||
			   this == AnnotationDataType.FIXED_ENUM ||
			   this == AnnotationDataType.FLEXIBLE_ENUM;
	}
	
	public boolean isNumericType() {
		return this == AnnotationDataType.NUMBER;
	}
	
	public boolean isDateType() {
		return this == AnnotationDataType.DATE;
	}
	
	public boolean isBooleanType() {
		return this == AnnotationDataType.BOOLEAN;
	}
	
	public boolean isEnum() {
		return this.isEnum;
	}
	
	/**
	 * EnumSet.of builds a new mutable set on each call, so a caller may change it without
	 * affecting others; it holds exactly the kinds whose isEnum flag is true.
	 */
	public static Set<AnnotationDataType> getEnumAnnotationDataTypes() {
		return EnumSet.of(FIXED_ENUM, FLEXIBLE_ENUM);
	}
}
