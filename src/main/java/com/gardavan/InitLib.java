/*
 * One process-wide instance, built from the application context, holds the last config document
 * that loaded. loadFreshConfig replaces that document only when a fetch succeeds, and getConfig
 * hands it out without any network work. Ads optimization data is fetched on each call and never
 * kept. Both loaders take their URL from getSetting and fetch through read, which blocks the
 * calling thread. reportConversion touches only shared preferences.
 */
package com.gardavan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Remote config and install reporting. The config and ads optimization documents are read from
 * the URLs in the manifest meta-data com.gardavan.CONFIG_URL and
 * com.gardavan.ADS_OPTIMIZATION_URL; without a config URL, loading is blocked.
 */
public final class InitLib {

    private static final String CONFIG_URL = "com.gardavan.CONFIG_URL";
    private static final String ADS_OPTIMIZATION_URL = "com.gardavan.ADS_OPTIMIZATION_URL";
    private static final String CONVERSION_REPORTED_AT = "conversion_reported_at";

    private static InitLib instance;

    private final Context context;
    private final Logger logger;
    /**
     * Starts empty so getConfig never returns null; volatile so a config stored by loadFreshConfig
     * on one thread is seen by getConfig on another.
     */
    private volatile JSONObject config = new JSONObject();

    private InitLib(Context context) {
        this.context = context;
        this.logger = new Logger("InitLib", context);
    }

    public static synchronized InitLib getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context counts, and its application context is what gets
            // stored, so the singleton holds no activity.
            instance = new InitLib(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The first call per install stores the time of the report; later calls change nothing.
     */
    public void reportConversion() {
        SharedPreferences preferences = context.getSharedPreferences("gardavan", Context.MODE_PRIVATE);
        // Only the key's presence is tested, so reportConversion never replaces a time already
        // stored.
        if (!preferences.contains(CONVERSION_REPORTED_AT)) {
            preferences.edit().putLong(CONVERSION_REPORTED_AT, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Reads the config document; when that fails the current config is kept and returned.
     */
    public JSONObject loadFreshConfig() {
        String url = getSetting(CONFIG_URL);
        if (url != null) {
            try {
                config = read(url);
            } catch (Exception e) {
                logger.error("Failed to load the config from " + url + ".", e);
            }
        }
        return config;
    }

    public JSONObject loadFreshAdsOptimizationData() {
        String url = getSetting(ADS_OPTIMIZATION_URL);
        if (url != null) {
            try {
                return read(url);
            } catch (Exception e) {
                logger.error("Failed to load the ads optimization data from " + url + ".", e);
            }
        }
        return new JSONObject();
    }

    public JSONObject getConfig() {
        return config;
    }

    public boolean isConfigLoadingBlocked() {
        return getSetting(CONFIG_URL) == null;
    }

    private String getSetting(String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle, a missing key and an unknown package all give null,
            // which both loaders skip and isConfigLoadingBlocked reports as blocked.
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static JSONObject read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \\A delimiter makes the whole stream one token; an empty body becomes "", which
            // JSONObject rejects, so the loaders log it like any other failure.
            return new JSONObject(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "");
        }
    }
}
