/** Stand-in for Play Games' Games: the API and scope tokens, and achievements recorded in memory for tests. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    private Games() {
    }

    public static final class Achievements {
        private static final Map<String, Integer> steps = new HashMap<String, Integer>();
        private static final Set<String> unlocked = new HashSet<String>();

        private Achievements() {
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            steps.put(id, getSteps(id) + numSteps);
        }

        public static void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }

        /** Test hook: total steps incremented for an id, 0 if none. */
        public static int getSteps(String id) {
            Integer n = steps.get(id);
            return n == null ? 0 : n.intValue();
        }

        /** Test hook: whether unlock was called for an id. */
        public static boolean isUnlocked(String id) {
            return unlocked.contains(id);
        }

        /** Test hook: forgets all recorded steps and unlocks. */
        public static void reset() {
            steps.clear();
            unlocked.clear();
        }
    }
}
