/*
 * Holds the app-wide ad state: registered banner ids, placed banner views, one interstitial unit
 * per registered id, the parsed AdConfig and interstitial pacing values. Activity lifecycle calls
 * drive it. onCreateActivity forwards the activity to the interstitial units and registers a local
 * broadcast receiver when the first live activity appears. onStartActivity begins a config load
 * that reads on a background thread, then parses, initializes the ad SDKs and pushes placement
 * configs to banners and interstitials on the main thread. onDestroyActivity unplaces that
 * activity's banners and unregisters the receiver when the last live activity goes. Banners placed
 * before the config arrives receive their placement config once it loads.
 */
package com.norbelor.lib;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.MobileAds;
import com.gardavan.InitLib;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.norbelor.lib.banner.BannerView;
import com.norbelor.lib.interstitial.AdUnit;
import com.norbelor.lib.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class AdManager {

    private final Context appContext;
    private final Logger2 logger;
    /**
     * Null until the main-thread step of loadConfig parses successfully; placeBanner,
     * showInterstitial and shouldShowBanner all check it before use.
     */
    private AdConfig config;
    /**
     * Starts false, so placed banners stay disabled and interstitials are refused until enableAds
     * runs.
     */
    private boolean adsEnabled;
    /**
     * Together with initializing, lets onStartActivity start one load at a time; a failed load
     * clears both, so the next onStartActivity retries.
     */
    private boolean initialized;
    private boolean initializing;
    private final BuyProBannerPresenter buyProBannerPresenter;
    /**
     * At most one view per banner id; each view's tag holds the activity it was placed in, which
     * onDestroyActivity matches against.
     */
    private final Map<String, BannerView> placedBanners = new HashMap<>();
    private final List<String> registeredBannerIds = new ArrayList<>();
    /**
     * Keys are fixed at construction, and this key set is what parse uses to accept interstitial
     * placements.
     */
    private final Map<String, AdUnit> interstitialUnits = new HashMap<>();
    /**
     * Per banner id, the number of placements since the buy-pro banner was last chosen for it.
     */
    private final Map<String, Integer> placementCounts = new HashMap<>();
    /**
     * Epoch milliseconds of the last closed interstitial, or a value received by broadcast; it
     * starts at 0, so the first delay check passes.
     */
    private long lastAdShownTime;
    private boolean initSdkSuccess;
    /**
     * Override delay in milliseconds from the broadcast; -1 means unset, and it is used only while
     * initSdkSuccess is true.
     */
    private long minDelay = -1L;
    /**
     * Activities created and not yet destroyed; the receiver stays registered while any is alive.
     */
    private int liveActivities;

    /**
     * The application context is kept for receiver registration, while each AdUnit gets the
     * context as passed; repeated interstitial ids collapse into one unit, and the presenter may
     * be null.
     */
    AdManager(List<String> bannerUnitsInternalIds, List<String> interstitialUnitsInternalIds,
              BuyProBannerPresenter buyProBannerPresenter, Context context) {
        this.appContext = context.getApplicationContext();
        logger = new Logger2("NorbeLor", context);
        registeredBannerIds.addAll(bannerUnitsInternalIds);
        for (String interUnitInternalId : interstitialUnitsInternalIds) {
            interstitialUnits.put(interUnitInternalId, new AdUnit(context));
        }
        this.buyProBannerPresenter = buyProBannerPresenter;
    }

    /**
     * Banners whose tag is unset are skipped; each placed banner's tag is set at the end of
     * placeBanner.
     */
    void enableAds() {
        if (adsEnabled) {
            logger.log("Ads already enabled.");
        } else {
            logger.log("Enable ads.");
            adsEnabled = true;
            for (Map.Entry<String, BannerView> entry : placedBanners.entrySet()) {
                if (entry.getValue().getTag() != null) {
                    entry.getValue().enable();
                }
            }
        }
    }

    void disableAds() {
        if (adsEnabled) {
            logger.log("Disable ads.");
            adsEnabled = false;
            for (Map.Entry<String, BannerView> entry : placedBanners.entrySet()) {
                entry.getValue().disable();
            }
        } else {
            logger.log("Ads already disabled.");
        }
    }

    /**
     * The content view must have a child at index 0, which is moved into a new vertical
     * LinearLayout alongside the banner; each call also advances the show-rate counter for this id
     * through shouldShowBanner.
     */
    void placeBanner(Activity activity, String bannerUnitInternalId, BannerPosition bannerPosition) {
        logger.log("Place banner " + bannerUnitInternalId + ".");
        if (!registeredBannerIds.contains(bannerUnitInternalId)) {
            logger.log("A banner with id " + bannerUnitInternalId + " is not registered in the code.");
        } else if (placedBanners.containsKey(bannerUnitInternalId)) {
            logger.log("A banner with id " + bannerUnitInternalId + " is already placed.");
        } else {
            // Wrap the activity content into a vertical layout that also holds the banner.
            ViewGroup parent = activity.findViewById(android.R.id.content);
            View content = parent.getChildAt(0);
            parent.removeView(content);
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            BannerView bannerView = new BannerView(activity, buyProBannerPresenter,
                    shouldShowBanner(bannerUnitInternalId));
            // If the config is not loaded yet or banners are not allowed, the view gets no config
            // here; loadConfig supplies it later, but only if banners are allowed at that point.
            if (config != null && isBannerAllowed(activity)) {
                bannerView.setConfig(config.getBannerPlacements().get(bannerUnitInternalId),
                        config.getBannersFallbackOrder());
            }
            placedBanners.put(bannerUnitInternalId, bannerView);
            // The banner stays disabled while it is being attached, and is enabled afterwards only
            // if ads are enabled.
            bannerView.disable();
            // addView throws IllegalStateException for a child that already has a parent, so any
            // existing parent is detached first.
            ViewGroup bannerParent = (ViewGroup) bannerView.getParent();
            if (bannerParent != null) {
                bannerParent.removeView(bannerView);
            }
            // TOP adds the banner before the content, so it sits above it.
            if (bannerPosition == BannerPosition.TOP) {
                linearLayout.addView(bannerView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Height 0 with weight 1 makes the content fill whatever height the wrap_content
            // banner leaves.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1;
            linearLayout.addView(content, layoutParams);
            if (bannerPosition == BannerPosition.BOTTOM) {
                linearLayout.addView(bannerView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            parent.addView(linearLayout);
            if (adsEnabled) {
                logger.log("Ads enabled. Banner " + bannerUnitInternalId + " enabled.");
                bannerView.enable();
            } else {
                logger.log("Ads disabled. Banner " + bannerUnitInternalId + " disabled.");
                bannerView.disable();
            }
            // Links the banner to its activity, so destroying that activity unplaces it.
            bannerView.setTag(activity);
        }
    }

    /**
     * Adds the banner directly to the caller's container without wrapping the activity content;
     * the activity is still used to build the view, check whether banners are allowed and tag the
     * view.
     */
    void placeBanner(Activity activity, String bannerUnitInternalId, ViewGroup viewGroup) {
        logger.log("Place banner " + bannerUnitInternalId + ".");
        if (!registeredBannerIds.contains(bannerUnitInternalId)) {
            logger.log("A banner with id " + bannerUnitInternalId + " is not registered in the code.");
        } else if (placedBanners.containsKey(bannerUnitInternalId)) {
            logger.log("A banner with id " + bannerUnitInternalId + " is already placed.");
        } else {
            BannerView bannerView = new BannerView(activity, buyProBannerPresenter,
                    shouldShowBanner(bannerUnitInternalId));
            if (config != null && isBannerAllowed(activity)) {
                bannerView.setConfig(config.getBannerPlacements().get(bannerUnitInternalId),
                        config.getBannersFallbackOrder());
            }
            placedBanners.put(bannerUnitInternalId, bannerView);
            bannerView.disable();
            ViewGroup bannerParent = (ViewGroup) bannerView.getParent();
            if (bannerParent != null) {
                bannerParent.removeView(bannerView);
            }
            viewGroup.addView(bannerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (adsEnabled) {
                logger.log("Ads enabled. Banner " + bannerUnitInternalId + " enabled.");
                bannerView.enable();
            } else {
                logger.log("Ads disabled. Banner " + bannerUnitInternalId + " disabled.");
                bannerView.disable();
            }
            bannerView.setTag(activity);
        }
    }

    /**
     * Removes the entry before tearing the view down (disable, detach, clear tag, destroy), so the
     * id can be placed again afterwards.
     */
    void unplaceBanner(String bannerUnitInternalId) {
        logger.log("Unplace banner " + bannerUnitInternalId + ".");
        if (!registeredBannerIds.contains(bannerUnitInternalId)) {
            logger.log("A banner with id " + bannerUnitInternalId + " is not registered in the code.");
        } else if (!placedBanners.containsKey(bannerUnitInternalId)) {
            logger.warn("A banner with id " + bannerUnitInternalId + " hasn't been placed.");
        } else {
            BannerView bannerView = placedBanners.remove(bannerUnitInternalId);
            bannerView.disable();
            ViewGroup bannerParent = (ViewGroup) bannerView.getParent();
            if (bannerParent != null) {
                bannerParent.removeView(bannerView);
            }
            bannerView.setTag(null);
            bannerView.destroy();
        }
    }

    /**
     * Every refusal calls callback.onError synchronously, before any ad work starts.
     */
    void showInterstitial(String interstitialUnitInternalId, final InterstitialCallback callback) {
        logger.log("Show interstitial " + interstitialUnitInternalId + ".");
        if (!adsEnabled) {
            logger.log("Ads disabled, can't show interstitial.");
            callback.onError();
        } else if (!interstitialUnits.containsKey(interstitialUnitInternalId)) {
            logger.log("An interstitial with id " + interstitialUnitInternalId
                    + " is not registered in the code.");
            callback.onError();
        } else {
            if (config == null) {
                logger.log("Config is null. Can't show interstitial.");
                callback.onError();
            } else {
                // The local minDelay shadows the field; the config value in seconds becomes
                // milliseconds, for example 60 becomes 60000, and an ad closed 30000 ms ago is
                // refused because 30000 < 60000.
                long fromLastAdTime = System.currentTimeMillis() - lastAdShownTime;
                long minDelay = config.getFallbackInterstitialMinDelaySeconds() * 1000L;
                if (initSdkSuccess && this.minDelay != -1L) {
                    minDelay = this.minDelay;
                }
                if (fromLastAdTime < minDelay) {
                    logger.log("Time from last ad " + fromLastAdTime + " is less then min delay "
                            + minDelay);
                    callback.onError();
                } else {
                    interstitialUnits.get(interstitialUnitInternalId).show(new InterstitialCallback() {
                        @Override
                        public void onAdClosed() {
                            // The pacing clock advances only when an ad closes, not when showing
                            // fails.
                            lastAdShownTime = System.currentTimeMillis();
                            callback.onAdClosed();
                        }

                        @Override
                        public void onError() {
                            callback.onError();
                        }
                    });
                }
            }
        }
    }

    /**
     * The post-increment registers the receiver only on the change from zero to one live activity;
     * creates and destroys must come in pairs for the count to stay correct.
     */
    void onCreateActivity(Activity activity) {
        for (AdUnit interstitial : interstitialUnits.values()) {
            interstitial.onCreateActivity(activity);
        }
        if (liveActivities++ == 0) {
            LocalBroadcastManager.getInstance(appContext).registerReceiver(videoAdParamsReceiver,
                    new IntentFilter("videoAdParams"));
        }
    }

    void onStartActivity(Activity activity) {
        if (!initialized && !initializing) {
            loadConfig(activity);
        }
    }

    /**
     * Iterates over a copy because unplaceBanner removes entries from placedBanners, which would
     * break iteration of the live map.
     */
    void onDestroyActivity(Activity activity) {
        for (AdUnit interstitial : interstitialUnits.values()) {
            interstitial.onDestroyActivity(activity);
        }
        for (Map.Entry<String, BannerView> entry
                : new HashMap<>(placedBanners).entrySet()) {
            final String bannerUnitInternalId = entry.getKey();
            if (activity.equals(entry.getValue().getTag())) {
                unplaceBanner(bannerUnitInternalId);
            }
        }
        // Unregisters only when the last live activity is destroyed, matching the single
        // registration in onCreateActivity.
        if (--liveActivities == 0) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(videoAdParamsReceiver);
        }
    }

    private void loadConfig(final Activity activity) {
        // Set before the thread starts, so further onStartActivity calls during the load do not
        // start another load.
        initializing = true;
        final Application application = activity.getApplication();
        final InitLib initLib = InitLib.getInstance(application);
        final Thread ioThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject jsonConfig = initLib.loadFreshConfig();
                final JSONObject optimizationData = initLib.loadFreshAdsOptimizationData();
                // Parsing, SDK initialization and view updates are posted to the main looper
                // rather than done on the loading thread.
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                Runnable mainThreadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final JSONObject data;
                            // Without a norbelor section, a stub lists every registered id with
                            // no network ids and empty app_ids, so parsing still succeeds with
                            // defaults.
                            if (!jsonConfig.has("norbelor")) {
                                data = createStubConfig();
                            } else {
                                data = jsonConfig.getJSONObject("norbelor");
                            }
                            JSONObject finalOptimizationData;
                            // With optimization turned off, an empty object makes parse fall back
                            // to the keys in data; the flag defaults to on.
                            if (!data.optBoolean("ads_optimization_enabled", true)) {
                                finalOptimizationData = new JSONObject();
                            } else {
                                finalOptimizationData = optimizationData;
                            }
                            logger.log("Ads optimization data to use: " + finalOptimizationData);
                            // Any exception from here on, including from SDK initialization,
                            // reaches the catch below; config stays assigned if the failure comes
                            // after this line.
                            config = AdConfig.parse(data, finalOptimizationData,
                                    new HashSet<>(registeredBannerIds), interstitialUnits.keySet());
                            logger.log(config.toString());
                            MobileAds.initialize(application, config.getAdMobAppId());
                            StartAppSDK.init(activity, config.getStartAppAppId(), false);
                            StartAppAd.disableSplash();
                            // Only banners whose id has a placement get a config; the rest keep
                            // none.
                            if (isBannerAllowed(activity)) {
                                for (Map.Entry<String, BannerView> entry : placedBanners.entrySet()) {
                                    final String placeName = entry.getKey();
                                    if (config.getBannerPlacements().containsKey(placeName)) {
                                        PlacementConfig placementConfig =
                                                config.getBannerPlacements().get(placeName);
                                        BannerView bannerView = entry.getValue();
                                        bannerView.setConfig(placementConfig,
                                                config.getBannersFallbackOrder());
                                    }
                                }
                            }
                            for (Map.Entry<String, PlacementConfig> entry : config.getInterstitialPlacements().entrySet()) {
                                final String placeName = entry.getKey();
                                PlacementConfig placementConfig = entry.getValue();
                                // Never null here, because parse only accepts interstitial
                                // placements whose ids are keys of interstitialUnits.
                                AdUnit adUnit = interstitialUnits.get(placeName);
                                adUnit.setConfig(placementConfig, config.getInterstitialFallbackOrder());
                            }
                            initialized = true;
                            initializing = false;
                        } catch (Exception e) {
                            logger.error("Failed to parse a config from InitLib.", e);
                            initialized = false;
                            initializing = false;
                        }
                    }
                };
                mainThreadHandler.post(mainThreadRunnable);
            }
        });
        ioThread.start();
    }

    /**
     * True when InitLib reports config loading blocked or either flag is set; both flags default
     * to false.
     */
    private boolean isBannerAllowed(Context context) {
        InitLib initLib = InitLib.getInstance(context.getApplicationContext());
        JSONObject jsonConfig = initLib.getConfig();
        return initLib.isConfigLoadingBlocked()
                || jsonConfig.optBoolean("ad_banners_enabled", false)
                || jsonConfig.optBoolean("country_ad_banners_enabled", false);
    }

    /**
     * The stub's empty app_ids makes parse use "-1" for AdMob and an empty StartApp id; if
     * building it fails, the empty object makes parse throw on the missing "app_ids", which the
     * loadConfig catch handles.
     */
    private JSONObject createStubConfig() {
        try {
            JSONObject result = new JSONObject();
            JSONArray unitIds = new JSONArray();
            for (String id : registeredBannerIds) {
                JSONObject placement = new JSONObject();
                placement.put("internal", id);
                unitIds.put(placement);
            }
            for (String id : interstitialUnits.keySet()) {
                JSONObject placement = new JSONObject();
                placement.put("internal", id);
                unitIds.put(placement);
            }
            result.put("unit_ids", unitIds);
            result.put("app_ids", new JSONObject());
            return result;
        } catch (Exception e) {
            logger.error("Failed to create stub config.", e);
            return new JSONObject();
        }
    }

    // Counts placements per banner id; returns true once the count reaches the configured show rate.
    private boolean shouldShowBanner(String bannerId) {
        if (!placementCounts.containsKey(bannerId)) {
            placementCounts.put(bannerId, 0);
        }
        placementCounts.put(bannerId, placementCounts.get(bannerId) + 1);
        // With rate 0.1, counts 1 to 9 give 1/n above 0.1 and count 10 gives exactly 0.1, so every
        // tenth placement qualifies; rate 0.3 qualifies at 4, rate 0 never does, and while config
        // is null the count keeps rising without reset.
        boolean result = config != null
                && 1d / placementCounts.get(bannerId) <= config.getBuyProBannerShowRate();
        if (result) {
            placementCounts.put(bannerId, 0);
        }
        return result;
    }

    /**
     * Each broadcast resets initSdkSuccess, to false if "iss" is absent; "md" and "lst" change
     * state only when present and not -1.
     */
    private BroadcastReceiver videoAdParamsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initSdkSuccess = intent.getBooleanExtra("iss", false);
            logger.log(String.format("VideoAdParams: initSdkSuccess: %b", initSdkSuccess));
            if (intent.getLongExtra("md", -1) != -1) {
                minDelay = intent.getLongExtra("md", -1);
                logger.log(String.format("VideoAdParams: minDelay: %d", minDelay));
            }
            if (intent.getLongExtra("lst", -1) != -1) {
                // A broadcast timestamp replaces the local one, so pacing also counts ads reported
                // through this broadcast.
                lastAdShownTime = intent.getLongExtra("lst", -1);
                logger.log(String.format("VideoAdParams: lastAdShownTime: %d", lastAdShownTime));
            }
        }
    };

}
