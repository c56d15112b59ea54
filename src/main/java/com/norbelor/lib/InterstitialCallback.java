/*
 * Receives how one interstitial request ended: closed, or error.
 */
package com.norbelor.lib;

public interface InterstitialCallback {

    void onAdClosed();

    void onError();
}
