package com.britetro.sawaiptv.activities;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    MockWebServer panel = new MockWebServer();
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        File config = File.createTempFile("remote-config", ".properties");
        try (FileWriter out = new FileWriter(config)) {
            out.write("su=" + panel.url("/") + "\nac=" + panel.url("/activate") + "\n");
        }
        System.setProperty("remote.config", config.getPath());
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        panel.shutdown();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    SplashScreen launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_NETWORK_STATE);
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    @Test
    public void newInstallShowsMacAndFormWithFetchedHosts() throws Exception {
        SplashScreen splash = launch();
        waitFor(() -> splash.act_layout.getVisibility() == View.VISIBLE);
        assertEquals(DeviceInfo.getMacAddress(), splash.tvMacAddress.getText().toString());
        assertEquals(DeviceInfo.getMacAddress(), prefs.getString("mac_address", null));
        assertEquals(panel.url("/").toString(), prefs.getString("XC_HOST", null));
        assertEquals(panel.url("/activate").toString(), prefs.getString("ACTIVE_CODE_HOST", null));
        assertEquals(View.GONE, splash.mLoading.getVisibility());
    }
}
