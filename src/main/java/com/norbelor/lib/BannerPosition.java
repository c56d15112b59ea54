/*
 * Which side of the activity's content a placed banner goes on.
 */
package com.norbelor.lib;

public enum BannerPosition {
    TOP,
    BOTTOM
}
