package com.norbelor.lib;

/**
 * Handed in by the app to show its own "buy pro" banner in place of an ad.
 */
public interface BuyProBannerPresenter {
}
