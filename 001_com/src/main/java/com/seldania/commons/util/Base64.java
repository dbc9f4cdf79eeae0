/*
 * Declares a public class that has no fields or methods.
 */
package com.seldania.commons.util;

public class Base64 {

}
