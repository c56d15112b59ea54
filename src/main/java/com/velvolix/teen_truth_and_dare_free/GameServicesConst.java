/*
 * Holds one process-wide mutable flag, false until some code assigns it.
 */
package com.velvolix.teen_truth_and_dare_free;

/**
 * Game Services
**/
public class GameServicesConst {
    public static boolean SERVICES_IS_REJECTED = false;
}
