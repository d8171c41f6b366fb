/*
 * Holds the permission name string for the Getui push service.
 */
package com.fenvelix.jxr;

public final class Manifest {
  public static final class permission {
    public static final String GetuiService="getui.permission.GetuiService";
  }
}
