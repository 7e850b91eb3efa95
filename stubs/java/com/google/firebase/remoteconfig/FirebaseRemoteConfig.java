/*
 * Stand-in for Firebase Remote Config, which is not served here. A fetch reads the values from
 * the settings file stubs/remote-config.properties (or the file that the system property
 * remote.config names); the fetch fails when that file can't be read.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private Properties values = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        try (Reader in = new FileReader(System.getProperty("remote.config", "stubs/remote-config.properties"))) {
            Properties fetched = new Properties();
            fetched.load(in);
            values = fetched;
            return Tasks.forResult(true);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public synchronized String getString(String key) {
        return values.getProperty(key, "");
    }
}
