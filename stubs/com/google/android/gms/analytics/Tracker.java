/** Stand-in for Play services' analytics Tracker: keeps every hit sent, tagged with the screen name. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<String, String>(hit);
        copy.put("&cd", screenName);
        hits.add(copy);
    }

    /** Test hook: the hits sent so far, each with "&cd" set to the screen name it was sent under. */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
