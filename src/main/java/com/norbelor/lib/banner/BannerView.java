package com.norbelor.lib.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.norbelor.lib.BuyProBannerPresenter;
import com.norbelor.lib.PlacementConfig;

import java.util.List;

/**
 * The strip that holds a placement's banner. The ad networks that would fill it are not part of
 * this app, so it shows a plain "Ad" placeholder.
 */
public class BannerView extends TextView {

    private PlacementConfig placementConfig;
    private List<String> fallbackOrder;

    public BannerView(Activity activity, BuyProBannerPresenter buyProBannerPresenter,
                      boolean showBuyProBanner) {
        super(activity);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
    }

    public void setConfig(PlacementConfig placementConfig, List<String> fallbackOrder) {
        this.placementConfig = placementConfig;
        this.fallbackOrder = fallbackOrder;
    }

    public void enable() {
        setVisibility(VISIBLE);
    }

    public void disable() {
        setVisibility(GONE);
    }

    public void destroy() {
        placementConfig = null;
        fallbackOrder = null;
    }
}
