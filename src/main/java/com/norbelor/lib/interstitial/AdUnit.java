package com.norbelor.lib.interstitial;

import android.app.Activity;
import android.content.Context;

import com.norbelor.lib.InterstitialCallback;
import com.norbelor.lib.PlacementConfig;

import java.util.List;

/**
 * One interstitial placement. The ad networks that would show it are not part of this app, so
 * an ad counts as shown and closed at once.
 */
public class AdUnit {

    private Activity activity;
    private PlacementConfig placementConfig;
    private List<String> fallbackOrder;

    public AdUnit(Context context) {
    }

    public void onCreateActivity(Activity activity) {
        this.activity = activity;
    }

    public void onDestroyActivity(Activity activity) {
        if (activity == this.activity) {
            this.activity = null;
        }
    }

    public void setConfig(PlacementConfig placementConfig, List<String> fallbackOrder) {
        this.placementConfig = placementConfig;
        this.fallbackOrder = fallbackOrder;
    }

    public void show(InterstitialCallback callback) {
        if (activity == null || placementConfig == null) {
            callback.onError();
        } else {
            callback.onAdClosed();
        }
    }
}
