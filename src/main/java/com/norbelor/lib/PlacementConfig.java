/*
 * Immutable set of one placement's unit ids for each network, plus the families flag. It defines
 * no equals, so tests compare its toString, which prints every field, to tell two placements
 * apart.
 */
package com.norbelor.lib;

/**
 * The network unit ids of one placement.
 */
public final class PlacementConfig {

    private final String adMobId;
    private final boolean isAdMobDesignedForFamilies;
    private final String mopubId;
    private final String facebookId;

    public PlacementConfig(String adMobId, boolean isAdMobDesignedForFamilies, String mopubId,
                           String facebookId) {
        this.adMobId = adMobId;
        this.isAdMobDesignedForFamilies = isAdMobDesignedForFamilies;
        this.mopubId = mopubId;
        this.facebookId = facebookId;
    }

    @Override
    public String toString() {
        return "PlacementConfig{" +
                "adMobId='" + adMobId + '\'' +
                ", isAdMobDesignedForFamilies=" + isAdMobDesignedForFamilies +
                ", mopubId='" + mopubId + '\'' +
                ", facebookId='" + facebookId + '\'' +
                '}';
    }
}
