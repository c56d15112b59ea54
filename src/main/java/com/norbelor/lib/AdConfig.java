/*
 * Builds a read-only ad configuration from a JSON section and a separate ads-optimization JSON
 * object. parse chooses a fallback network order for banners and for interstitials, reads app ids
 * and pacing numbers with defaults, and sorts each enabled entry of "unit_ids" into a banner or an
 * interstitial placement map by its internal id. The constructor copies the fallback lists and
 * wraps every collection in an unmodifiable view, so the getters hand out collections that callers
 * cannot change.
 */
package com.norbelor.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Built only through parse; the private constructor keeps callers from supplying unvalidated
 * values.
 */
class AdConfig {

    private final String adMobAppId;
    private final String startAppAppId;
    private final long fallbackInterstitialMinDelaySeconds;
    /**
     * Always within 0 to 1, because parse clamps it before construction.
     */
    private final double buyProBannerShowRate;
    /**
     * Lowercased, trimmed network names in the order they should be tried.
     */
    private final List<String> bannersFallbackOrder;
    private final List<String> interstitialFallbackOrder;
    /**
     * Keyed by internal id; holds only ids that appeared in the banner id set passed to parse.
     */
    private final Map<String, PlacementConfig> bannerPlacements;
    private final Map<String, PlacementConfig> interstitialPlacements;

    private AdConfig(String adMobAppId, String startAppAppId,
                     long fallbackInterstitialMinDelaySeconds,
                     double buyProBannerShowRate,
                     List<String> bannersFallbackOrder,
                     List<String> interstitialFallbackOrder,
                     Map<String, PlacementConfig> bannerPlacements,
                     Map<String, PlacementConfig> interstitialPlacements) {
        this.adMobAppId = adMobAppId;
        this.startAppAppId = startAppAppId;
        this.fallbackInterstitialMinDelaySeconds = fallbackInterstitialMinDelaySeconds;
        this.buyProBannerShowRate = buyProBannerShowRate;
        // Copying before wrapping means later edits to the caller's list do not show through the
        // getter.
        this.bannersFallbackOrder = Collections.unmodifiableList(new ArrayList<String>(bannersFallbackOrder));
        this.interstitialFallbackOrder = Collections.unmodifiableList(new ArrayList<String>(interstitialFallbackOrder));
        // The maps are wrapped but not copied; parse passes maps it created locally, so no other
        // reference to them remains.
        this.bannerPlacements = Collections.unmodifiableMap(bannerPlacements);
        this.interstitialPlacements = Collections.unmodifiableMap(interstitialPlacements);
    }

    String getAdMobAppId() {
        return adMobAppId;
    }

    String getStartAppAppId() {
        return startAppAppId;
    }

    long getFallbackInterstitialMinDelaySeconds() {
        return fallbackInterstitialMinDelaySeconds;
    }

    double getBuyProBannerShowRate() {
        return buyProBannerShowRate;
    }

    Map<String, PlacementConfig> getBannerPlacements() {
        return bannerPlacements;
    }

    Map<String, PlacementConfig> getInterstitialPlacements() {
        return interstitialPlacements;
    }

    List<String> getBannersFallbackOrder() {
        return bannersFallbackOrder;
    }

    List<String> getInterstitialFallbackOrder() {
        return interstitialFallbackOrder;
    }

    @Override
    public String toString() {
        return "Config{" +
                "adMobAppId='" + adMobAppId + '\'' +
                ", startAppAppId='" + startAppAppId + '\'' +
                ", fallbackInterstitialMinDelaySeconds=" + fallbackInterstitialMinDelaySeconds +
                ", buyProBannerShowRate=" + buyProBannerShowRate +
                ", bannersFallbackOrder=" + bannersFallbackOrder +
                ", interstitialFallbackOrder=" + interstitialFallbackOrder +
                ", bannerPlacements=" + bannerPlacements +
                ", interstitialPlacements=" + interstitialPlacements +
                '}';
    }

    /**
     * Throws a JSONException when "app_ids" is missing or not an object, when "unit_ids" is
     * missing or not an array, or when a "unit_ids" element is not an object; optimizationData
     * must be non-null.
     */
    static AdConfig parse(JSONObject data, JSONObject optimizationData,
                          Set<String> bannerInternalIds, Set<String> interstitialInternalIds) throws Exception {
        // A missing or empty "ad_fallback_logic" yields the built-in default order through
        // parseFallbackOrder.
        List<String> universalFallbackOrder =
                parseFallbackOrder(data.optString("ad_fallback_logic", ""));
        // Precedence is a non-empty optimization value, then the banner key in data if present,
        // then the universal order; a banner key present with an empty string gives the built-in
        // default, not the universal order.
        List<String> bannersFallbackOrder = !optimizationData.optString(
                "banner_ad_fallback_logic", "").isEmpty() ?
                parseFallbackOrder(optimizationData.optString("banner_ad_fallback_logic", "")) :
                (data.has("banner_ad_fallback_logic") ?
                        parseFallbackOrder(data.optString("banner_ad_fallback_logic", "")) :
                        universalFallbackOrder);
        List<String> interstitialFallbackOrder = !optimizationData.optString(
                "interstitial_ad_fallback_logic", "").isEmpty() ?
                parseFallbackOrder(optimizationData.optString("interstitial_ad_fallback_logic", "")) :
                (data.has("interstitial_ad_fallback_logic") ?
                        parseFallbackOrder(data.optString("interstitial_ad_fallback_logic", "")) :
                        universalFallbackOrder);
        // Falls back to "-1" when app_ids has no admob entry; startapp falls back to an empty
        // string.
        String adMobAppId = data.getJSONObject("app_ids").optString("admob", "-1");
        String startAppAppId = data.getJSONObject("app_ids").optString("startapp", "");
        // Defaults to 60 seconds; AdManager multiplies this by 1000 to compare against millisecond
        // timestamps.
        long fallbackInterstitialMinDelaySeconds =
                data.optLong("fallback_interstitial_min_delay_seconds", 60);
        // Clamps to the range 0 to 1: 1.5 becomes 1.0, -0.2 becomes 0.0, and a missing key gives
        // 0.1.
        double buyProBannerShowRate =
                Math.min(Math.max(data.optDouble("buy_pro_banner_show_rate", 0.1d), 0d), 1d);
        // One flag shared by every placement built below.
        boolean isAdMobDesignedForFamilies =
                data.optBoolean("admob_is_designed_for_families", false);
        Map<String, PlacementConfig> bannerPlacements = new HashMap<>();
        Map<String, PlacementConfig> interstitialPlacements = new HashMap<>();
        JSONArray placementIds = data.getJSONArray("unit_ids");
        for (int i = 0; i < placementIds.length(); i++) {
            JSONObject placementId = placementIds.getJSONObject(i);
            // An entry without "enabled" counts as enabled.
            if (placementId.optBoolean("enabled", true)) {
                // The id may be stored as a string or a number; when no string form is read
                // (fallback "null") but a long is, the number's decimal text is used instead, and
                // an entry with neither keeps the id "null".
                String internalId = placementId.optString("internal", "null");
                long internalLongId = placementId.optLong("internal", Long.MIN_VALUE);
                if (internalId.equals("null") && internalLongId != Long.MIN_VALUE) {
                    internalId = String.valueOf(internalLongId);
                }
                // Each network id falls back to "-1" when absent.
                String adMobId = placementId.optString("admob", "-1");
                String mopubId = placementId.optString("mopub", "-1");
                String facebookId = placementId.optString("facebook", "-1");
                PlacementConfig placementConfig = new PlacementConfig(adMobId,
                        isAdMobDesignedForFamilies, mopubId, facebookId);
                // The banner set is checked first, so an id registered as both goes only to
                // banners; ids in neither set are dropped, and a repeated id keeps the later
                // entry.
                if (bannerInternalIds.contains(internalId)) {
                    bannerPlacements.put(internalId, placementConfig);
                } else if (interstitialInternalIds.contains(internalId)) {
                    interstitialPlacements.put(internalId, placementConfig);
                }
            }
        }

        return new AdConfig(adMobAppId, startAppAppId, fallbackInterstitialMinDelaySeconds,
                buyProBannerShowRate, bannersFallbackOrder, interstitialFallbackOrder,
                bannerPlacements, interstitialPlacements);
    }

    /**
     * Only the exact empty string triggers the default order; input "AdMob, Facebook" gives
     * [admob, facebook], and "admob,,facebook" keeps an empty name between them.
     */
    private static List<String> parseFallbackOrder(String fallbackOrder) {
        if (fallbackOrder.equals("")) {
            fallbackOrder = "admob,startapp,mopub,facebook,buypro";
        }
        String[] fallbackOrderArray = fallbackOrder.split(",");
        List<String> fallbackOrderList = new ArrayList<>();
        for (String networkName : fallbackOrderArray) {
            networkName = networkName.toLowerCase().trim();
            fallbackOrderList.add(networkName);
        }

        return fallbackOrderList;
    }

}
