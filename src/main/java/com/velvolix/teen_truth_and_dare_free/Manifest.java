/*
 * Holds the full name string of the app's C2D_MESSAGE permission.
 */
package com.velvolix.teen_truth_and_dare_free;

public final class Manifest { public Manifest() {}
  public static final class permission { 
    public static final String C2D_MESSAGE="com.velvolix.teen_truth_and_dare_free.permission.C2D_MESSAGE";
}
}
