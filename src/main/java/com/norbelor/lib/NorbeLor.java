/*
 * Static public entry point that holds a single AdManager and forwards calls to it. init creates
 * the manager on the first call only, and every other method runs Checks.checkState, checks some
 * arguments for null and then delegates to the instance, which is null until init has run. The
 * host app forwards activity create, start and destroy events so the manager can load its config,
 * track live activities and unplace banners.
 */
package com.norbelor.lib;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.norbelor.lib.util.Checks;

import java.util.List;

public final class NorbeLor {

    /**
     * Set once by the first init call and never replaced.
     */
    private static AdManager instance;

    /**
     * Shared no-op callback so the one-argument showInterstitial can pass the non-null check of
     * the two-argument form.
     */
    private static final InterstitialCallback emptyCallback = new InterstitialCallback() {
        @Override
        public void onAdClosed() {
            // Do nothing.
        }

        @Override
        public void onError() {
            // Do nothing.
        }
    };

    private NorbeLor() {
        // Nothing to do.
    }

    /**
     * Later calls are ignored even when they pass different ids or a different presenter.
     */
    public static void init(List<String> bannerUnitsInternalIds,
                            List<String> interstitialUnitsInternalIds,
                            BuyProBannerPresenter buyProBannerPresenter, Context context) {
        Checks.checkState();
        Checks.checkNotNull(bannerUnitsInternalIds);
        Checks.checkNotNull(interstitialUnitsInternalIds);
        Checks.checkNotNull(buyProBannerPresenter);
        Checks.checkNotNull(context);

        if (instance == null) {
            instance = new AdManager(bannerUnitsInternalIds, interstitialUnitsInternalIds,
                    buyProBannerPresenter, context);
        }
    }

    /**
     * Passes a null presenter, which AdManager hands on to every BannerView it creates.
     */
    public static void init(List<String> bannerUnitsInternalIds,
                            List<String> interstitialUnitsInternalIds, Context context) {
        Checks.checkState();
        Checks.checkNotNull(bannerUnitsInternalIds);
        Checks.checkNotNull(interstitialUnitsInternalIds);
        Checks.checkNotNull(context);

        if (instance == null) {
            instance = new AdManager(bannerUnitsInternalIds, interstitialUnitsInternalIds, null, context);
        }
    }

    public static void enableAds() {
        Checks.checkState();

        instance.enableAds();
    }

    public static void disableAds() {
        Checks.checkState();

        instance.disableAds();
    }

    /**
     * The id is not null-checked; an id that is not registered is only logged by AdManager.
     */
    public static void placeBanner(Activity activity, String bannerUnitInternalId,
                                   BannerPosition bannerPosition) {
        Checks.checkState();
        Checks.checkNotNull(activity);
        Checks.checkNotNull(bannerPosition);

        instance.placeBanner(activity, bannerUnitInternalId, bannerPosition);
    }

    /**
     * Unlike the other overload, the activity is not null-checked here.
     */
    public static void placeBanner(Activity activity, String bannerUnitInternalId,
                                   ViewGroup viewGroup) {
        Checks.checkState();
        Checks.checkNotNull(viewGroup);

        instance.placeBanner(activity, bannerUnitInternalId, viewGroup);
    }

    public static void unplaceBanner(String bannerUnitInternalId) {
        Checks.checkState();

        instance.unplaceBanner(bannerUnitInternalId);
    }

    public static void showInterstitial(String interstitialUnitInternalId) {
        showInterstitial(interstitialUnitInternalId, emptyCallback);
    }

    /**
     * Results arrive only through the callback, and refusals call onError before this returns.
     */
    public static void showInterstitial(String interstitialUnitInternalId,
                                        InterstitialCallback callback) {
        Checks.checkState();
        Checks.checkNotNull(callback);

        instance.showInterstitial(interstitialUnitInternalId, callback);
    }

    public static void onCreateActivity(Activity activity) {
        Checks.checkState();
        Checks.checkNotNull(activity);

        instance.onCreateActivity(activity);
    }

    public static void onStartActivity(Activity activity) {
        Checks.checkState();
        Checks.checkNotNull(activity);

        instance.onStartActivity(activity);
    }

    /**
     * Only validates its argument; nothing is forwarded to the manager.
     */
    public static void onStopActivity(Activity activity) {
        Checks.checkState();
        Checks.checkNotNull(activity);
        // Do nothing.
    }

    public static void onDestroyActivity(Activity activity) {
        Checks.checkState();
        Checks.checkNotNull(activity);

        instance.onDestroyActivity(activity);
    }

}
