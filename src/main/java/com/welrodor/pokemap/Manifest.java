/*
 * Holds the app's custom maps-receive permission name as a constant.
 */
package com.welrodor.pokemap;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.welrodor.pokemap.permission.MAPS_RECEIVE";
  }
}
