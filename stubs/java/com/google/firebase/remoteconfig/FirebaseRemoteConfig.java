/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config,
 * old API), which is not available here. Only what the app calls: getInstance, setConfigSettings,
 * setDefaults, fetch, getInfo, activateFetched, getLong, getString.
 *
 * There is no server: fetch() succeeds at once (a completed play-services Task) and brings
 * nothing new, so the values stay the defaults. The one test hook, setFetchedValue, puts a value
 * into the next fetch; activateFetched() then makes it active, as with the real library.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings configSettings =
            new FirebaseRemoteConfigSettings.Builder().build();
    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> fetched = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.configSettings = settings;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    /**
     * Always succeeds; the fetched values are the ones given through setFetchedValue (none by
     * default).
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(configSettings);
    }

    /**
     * Copies the fetched values over the active ones. False when nothing was fetched.
     */
    public synchronized boolean activateFetched() {
        if (fetched.isEmpty()) {
            return false;
        }
        active.putAll(fetched);
        fetched.clear();
        return true;
    }

    /**
     * Active value, else the default, else 0 (also for a value that is not a number).
     */
    public synchronized long getLong(String key) {
        Object value = value(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Active value, else the default, else "".
     */
    public synchronized String getString(String key) {
        Object value = value(key);
        return value == null ? "" : value.toString();
    }

    /**
     * Test hook (not in the real library): the value the next fetch brings for key.
     */
    public synchronized void setFetchedValue(String key, Object value) {
        fetched.put(key, value);
    }

    private Object value(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.get(key);
    }
}
