/*
 * Sets up process-wide pieces when the app starts: it reports a conversion through InitLib, passes
 * the two named lists to NorbeLor.init and enables ads, installs MultiDex, and hands out one
 * lazily created analytics Tracker.
 */
package com.velvolix.teen_truth_and_dare_free;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.gardavan.InitLib;
import com.norbelor.lib.NorbeLor;

import java.util.Arrays;

public class TruthAndDareAplication extends Application {

	private Tracker tracker;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		InitLib.getInstance(getApplicationContext()).reportConversion();

		NorbeLor.init(Arrays.asList("MainScreenBottomBanner"),
				Arrays.asList("Interstitial"), getApplicationContext());
		NorbeLor.enableAds();
	}
	
	/**
	 * Synchronized so concurrent first calls create only one Tracker; later calls return that same
	 * instance.
	 */
	public synchronized Tracker getDefaultTracker() {
    	
    	if(tracker ==null){
    		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
    		tracker = analytics.newTracker(R.xml.global_tracker);
    	}
		return tracker;
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext so the secondary dex files are loaded before onCreate uses any
		// class.
		MultiDex.install(this);
	}
}
