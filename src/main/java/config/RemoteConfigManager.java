/*
 * Keeps one process-wide FirebaseRemoteConfig reference that is set once and read anywhere through
 * getInstance.
 */
package config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Process-wide holder of the FirebaseRemoteConfig that the application sets up at start.
 */
public class RemoteConfigManager {
    private static final RemoteConfigManager instance = new RemoteConfigManager();
    private FirebaseRemoteConfig remoteConfig;

    public static RemoteConfigManager getInstance() {
        return instance;
    }

    public void setRemoteConfig(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    /**
     * Returns null until setRemoteConfig has been called.
     */
    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }
}
