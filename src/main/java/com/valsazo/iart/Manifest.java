/*
 * Holds the JPush message permission name as a string constant that code can reference.
 */
package com.valsazo.iart;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.valsazo.iart.permission.JPUSH_MESSAGE";
  }
}
