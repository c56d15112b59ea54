/*
 * Calls AdConfig.parse on JSON written in each test, always with the same registered ids: Banner,
 * Both and 42 for banners, and Inter, Both and null for interstitials. data wraps extra keys in
 * the two required ones, so each case spells out only what it changes. The checks cover where each
 * fallback list comes from, clamped and default values, how unit entries become placements, and
 * failure on a missing required key.
 */
package com.norbelor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The rules of AdConfig.parse, which turns the config's norbelor section into ad settings. */
public class AdConfigTest {

    private static final List<String> DEFAULT_ORDER =
            Arrays.asList("admob", "startapp", "mopub", "facebook", "buypro");

    private static AdConfig parse(String data, String optimization) throws Exception {
        // The registered sets hold the texts "42" and "null", so a numeric internal id and a
        // missing one can still match.
        return AdConfig.parse(new JSONObject(data), new JSONObject(optimization),
                new HashSet<>(Arrays.asList("Banner", "Both", "42")),
                new HashSet<>(Arrays.asList("Inter", "Both", "null")));
    }

    private static String data(String extra) {
        // extra must start with a comma, since it is pasted after the last required key.
        return "{\"app_ids\":{},\"unit_ids\":[]" + extra + "}";
    }

    @Test
    public void fallbackOrderTakesOptimizationThenDataKeyThenSharedOrder() throws Exception {
        AdConfig config = parse(data(",\"ad_fallback_logic\":\" StartApp , AdMob\""
                        + ",\"banner_ad_fallback_logic\":\"FaceBook,MoPub\""),
                "{\"interstitial_ad_fallback_logic\":\"BuyPro, ADMOB \"}");
        // Names are trimmed, lower-cased and kept in their given order, so "FaceBook,MoPub"
        // becomes facebook, mopub; the banner key wins over the shared ad_fallback_logic.
        assertEquals(Arrays.asList("facebook", "mopub"), config.getBannersFallbackOrder());
        // The interstitial order comes from the optimization data: " BuyPro, ADMOB " gives buypro,
        // admob.
        assertEquals(Arrays.asList("buypro", "admob"), config.getInterstitialFallbackOrder());

        // Optimization data beats the data key; an empty optimization value does not count.
        config = parse(data(",\"ad_fallback_logic\":\"startapp\""
                        + ",\"banner_ad_fallback_logic\":\"facebook\""
                        + ",\"interstitial_ad_fallback_logic\":\"mopub\""),
                "{\"banner_ad_fallback_logic\":\"AdMob\",\"interstitial_ad_fallback_logic\":\"\"}");
        assertEquals(Arrays.asList("admob"), config.getBannersFallbackOrder());
        assertEquals(Arrays.asList("mopub"), config.getInterstitialFallbackOrder());

        // Without either key the shared order applies; an empty data key gives the default order.
        config = parse(data(",\"ad_fallback_logic\":\"startapp,admob\""
                + ",\"interstitial_ad_fallback_logic\":\"\""), "{}");
        // The banner list falls back to ad_fallback_logic, since neither source has a banner key.
        assertEquals(Arrays.asList("startapp", "admob"), config.getBannersFallbackOrder());
        // The empty interstitial key in the data gives DEFAULT_ORDER even though ad_fallback_logic
        // is set, unlike the empty optimization value earlier, which fell through to the data key.
        assertEquals(DEFAULT_ORDER, config.getInterstitialFallbackOrder());

        // No order anywhere: the default order for both.
        config = parse(data(""), "{}");
        assertEquals(DEFAULT_ORDER, config.getBannersFallbackOrder());
        assertEquals(DEFAULT_ORDER, config.getInterstitialFallbackOrder());
    }

    @Test
    public void valuesAreClampedOrDefaulted() throws Exception {
        // Rates are clamped to the range 0 to 1: 1.5 becomes 1 and -0.2 becomes 0, while 0.3
        // passes unchanged; the zero delta demands exact values.
        assertEquals(1d, parse(data(",\"buy_pro_banner_show_rate\":1.5"), "{}")
                .getBuyProBannerShowRate(), 0d);
        assertEquals(0d, parse(data(",\"buy_pro_banner_show_rate\":-0.2"), "{}")
                .getBuyProBannerShowRate(), 0d);
        assertEquals(0.3d, parse(data(",\"buy_pro_banner_show_rate\":0.3"), "{}")
                .getBuyProBannerShowRate(), 0d);

        AdConfig defaults = parse(data(""), "{}");
        assertEquals(0.1d, defaults.getBuyProBannerShowRate(), 0d);
        assertEquals(60L, defaults.getFallbackInterstitialMinDelaySeconds());
        // A missing AdMob app id is the text "-1", and a missing StartApp app id is the empty
        // string.
        assertEquals("-1", defaults.getAdMobAppId());
        assertEquals("", defaults.getStartAppAppId());

        AdConfig given = parse("{\"app_ids\":{\"admob\":\"am\",\"startapp\":\"sa\"},"
                + "\"unit_ids\":[],\"fallback_interstitial_min_delay_seconds\":5}", "{}");
        assertEquals("am", given.getAdMobAppId());
        assertEquals("sa", given.getStartAppAppId());
        assertEquals(5L, given.getFallbackInterstitialMinDelaySeconds());
    }

    @Test
    public void unitIdsAreMatchedToRegisteredIds() throws Exception {
        // PlacementConfig has no equals, so placements are compared by toString; String.valueOf
        // turns a missing placement into "null", which fails the assert instead of throwing.
        AdConfig config = parse("{\"app_ids\":{},\"admob_is_designed_for_families\":true,"
                + "\"unit_ids\":["
                + "{\"internal\":\"Banner\",\"admob\":\"first\"},"
                + "{\"internal\":\"Banner\",\"admob\":\"last\",\"mopub\":\"mp\",\"facebook\":\"fb\"},"
                + "{\"internal\":\"Banner\",\"admob\":\"off\",\"enabled\":false},"
                + "{\"internal\":42,\"admob\":\"numeric\"},"
                + "{\"admob\":\"no internal\"},"
                + "{\"internal\":\"Both\",\"admob\":\"both\"},"
                + "{\"internal\":\"Inter\",\"admob\":\"inter\",\"enabled\":false},"
                + "{\"internal\":\"Unknown\",\"admob\":\"unknown\"}]}", "{}");

        // A repeated id keeps its last enabled entry; a disabled one is dropped.
        assertEquals(new PlacementConfig("last", true, "mp", "fb").toString(),
                String.valueOf(config.getBannerPlacements().get("Banner")));
        // The number 42 matches the registered text "42"; absent mopub and facebook ids come back
        // as "-1", and the top-level families flag is set on every placement.
        assertEquals(new PlacementConfig("numeric", true, "-1", "-1").toString(),
                String.valueOf(config.getBannerPlacements().get("42")));
        // An id registered for both kinds goes to banners only.
        assertEquals(new PlacementConfig("both", true, "-1", "-1").toString(),
                String.valueOf(config.getBannerPlacements().get("Both")));
        // Banner, 42 and Both; the "Unknown" entry matches neither set and is dropped.
        assertEquals(3, config.getBannerPlacements().size());
        // A missing internal id is the text "null"; the disabled "Inter" entry is gone.
        assertEquals(new PlacementConfig("no internal", true, "-1", "-1").toString(),
                String.valueOf(config.getInterstitialPlacements().get("null")));
        assertNull(config.getInterstitialPlacements().get("Inter"));
        assertEquals(1, config.getInterstitialPlacements().size());
    }

    @Test
    public void missingAppIdsOrUnitIdsThrow() {
        // Each document lacks one of the two required keys, app_ids or unit_ids.
        for (String data : new String[] {"{\"unit_ids\":[]}", "{\"app_ids\":{}}"}) {
            try {
                parse(data, "{}");
                fail("parsed " + data);
            } catch (Exception expected) {
                // AdManager catches this and stays uninitialized.
            }
        }
    }
}
