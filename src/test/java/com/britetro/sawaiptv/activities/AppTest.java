/*
 * End-to-end Robolectric tests of the sign-in and browsing screens against one MockWebServer that
 * answers both as the panel and as the activation host. setUp writes a properties file giving su
 * and ac as the server's root and /activate URLs and points the remote.config property at it, so a
 * launch fetches those hosts. answer queues replies in the order the app will request them,
 * waitFor pumps the main looper until the screen settles, and the tests read the user_info
 * preferences directly to check what was saved.
 */
package com.britetro.sawaiptv.activities;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import api.RetrofitClient;

import com.britetro.sawaiptv.R;
import com.britetro.sawaiptv.fragment.MoviesFragment;
import com.britetro.sawaiptv.fragment.OnDemandFragment;
import com.britetro.sawaiptv.fragment.SeriesFragment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import utils.DeviceInfo;
import utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * JUnit builds a new test instance per method, so each test gets its own server, which
     * tearDown shuts down.
     */
    MockWebServer panel = new MockWebServer();
    /**
     * Opened under the name user_info, the file the tests expect the app to save into, so they can
     * both seed it and inspect it.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Rewritten for every test because one test points remote.config at a missing file, and
        // system properties outlive a single test in the same JVM.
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

    /**
     * Polls up to 100 times, each round sleeping 20 ms so network threads can answer and then
     * advancing the looper 100 ms; it returns as soon as the condition holds and fails the test if
     * it still doesn't after about two seconds of real time.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Builds a login reply: auth is spliced in unquoted so it is sent as a JSON number, while
     * status and exp_date are quoted strings; login("1", "Active", "") gives an active account
     * with an empty expiry.
     */
    static String login(String auth, String status, String expDate) {
        return "{\"user_info\":{\"auth\":" + auth + ",\"status\":\"" + status + "\",\"username\":\"active\",\"password\":\"secret\","
                + "\"message\":\"Hi\",\"exp_date\":\"" + expDate + "\",\"created_at\":\"1704110400\",\"is_trial\":\"0\"},"
                + "\"server_info\":{\"timezone\":\"UTC\"}}";
    }

    /**
     * Replies are served in queue order, so callers enqueue each one before the request that
     * should receive it.
     */
    void answer(String body) {
        panel.enqueue(new MockResponse().setBody(body));
    }

    /**
     * Granting ACCESS_NETWORK_STATE first keeps the splash screen from asking for it; the method
     * returns once that screen has either finished or made act_layout visible.
     */
    SplashScreen launch() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_NETWORK_STATE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> splash.isFinishing() || splash.act_layout.getVisibility() == View.VISIBLE);
        return splash;
    }

    /**
     * Both boxes are filled even in activation mode, where the password box is hidden and the
     * tests pass an empty password.
     */
    void submit(SplashScreen splash, String username, String password) throws InterruptedException {
        splash.usernameEditBox.setText(username);
        splash.passwordEditBox.setText(password);
        splash.activateButton.performClick();
        waitFor(() -> splash.isFinishing() || splash.act_layout.getVisibility() == View.VISIBLE);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks a newer start
     * rather than the same one again.
     */
    static void assertOpened(SplashScreen splash, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * A first launch with empty preferences is expected to show and save this device's MAC
     * address, store the two hosts from the config file under XC_HOST and ACTIVE_CODE_HOST, and
     * leave the loading view hidden.
     */
    @Test
    public void newInstallShowsMacAndFormWithFetchedHosts() throws Exception {
        SplashScreen splash = launch();
        assertEquals(DeviceInfo.getMacAddress(), splash.tvMacAddress.getText().toString());
        assertEquals(DeviceInfo.getMacAddress(), prefs.getString("mac_address", null));
        assertEquals(panel.url("/").toString(), prefs.getString("XC_HOST", null));
        assertEquals(panel.url("/activate").toString(), prefs.getString("ACTIVE_CODE_HOST", null));
        assertEquals(View.GONE, splash.mLoading.getVisibility());
    }

    @Test
    public void launchRulesSavedLoginSavedMacFailedFetchDeniedPermission() throws Exception {
        // With a saved login and MAC, the launch is expected to sign in straight away with the
        // saved username and open MainActivity, showing the saved MAC instead of reading the
        // device's.
        prefs.edit().putString("mac_address", "AA:BB:CC:DD:EE:FF").putString("username", "active").putString("password", "secret").commit();
        answer(login("1", "Active", ""));
        SplashScreen splash = launch();
        assertEquals("AA:BB:CC:DD:EE:FF", splash.tvMacAddress.getText().toString());
        assertEquals("active", panel.takeRequest().getRequestUrl().queryParameter("username"));
        assertOpened(splash, MainActivity.class);

        // Clearing the login and making the config file unreadable checks that a failed fetch
        // still shows the form and keeps the XC_HOST saved earlier.
        prefs.edit().clear().putString("XC_HOST", "http://saved/").commit();
        System.setProperty("remote.config", "missing.properties");
        assertEquals(View.VISIBLE, launch().act_layout.getVisibility());
        assertEquals("http://saved/", prefs.getString("XC_HOST", null));

        // With the permission denied, the splash screen is expected to ask for it with request
        // code 1 and to finish when the answer is a denial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ACCESS_NETWORK_STATE);
        SplashScreen asking = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(1, shadowOf(asking).getLastRequestedPermission().requestCode);
        asking.onRequestPermissionsResult(1, new String[] {ACCESS_NETWORK_STATE}, new int[] {PERMISSION_DENIED});
        assertTrue(asking.isFinishing());
    }

    @Test
    public void accountSignInSavesUserInfoAndOpensMain() throws Exception {
        SplashScreen splash = launch();
        // Expects the login to go to player_api.php with the password as a query parameter, and
        // the reply to be saved: exp_date formatted as 2030/01/01 with its raw value under
        // exp_date_long, created_at formatted, is_trial "0" stored as no, and the timezone.
        answer(login("1", "Active", "1893499200"));
        submit(splash, "active", "secret");
        HttpUrl url = panel.takeRequest().getRequestUrl();
        assertEquals("/player_api.php", url.encodedPath());
        assertEquals("secret", url.queryParameter("password"));
        assertOpened(splash, MainActivity.class);
        assertEquals("2030/01/01", prefs.getString("exp_date", null));
        assertEquals("1893499200", prefs.getString("exp_date_long", null));
        assertEquals("2024/01/01", prefs.getString("created_at", null));
        assertEquals("no", prefs.getString("is_trial", null));
        assertEquals("UTC", prefs.getString("time_zone", null));
    }

    @Test
    public void accountAnswersShowTheirMessageWithTheForm() throws Exception {
        SplashScreen splash = launch();
        // Each row is auth, status and the expected message's string id as text, parsed back with
        // Integer.parseInt; auth 0 is expected to report a missing account even with status
        // Active.
        String[][] cases = {{"1", "Banned", "" + R.string.activate_banned}, {"1", "Expired", "" + R.string.activate_expired},
                {"1", "Disabled", "" + R.string.activate_disabled}, {"0", "Active", "" + R.string.account_notexist}};
        for (String[] c : cases) {
            answer(login(c[0], c[1], "1893499200"));
            submit(splash, "user", "pass");
            assertEquals(string(Integer.parseInt(c[2])), splash.messageTxtView.getText().toString());
        }
        // An HTTP 500 is expected to toast not_online and keep the splash screen open; the dropped
        // connection that follows only has to satisfy the wait inside submit.
        panel.enqueue(new MockResponse().setResponseCode(500));
        submit(splash, "user", "pass");
        assertEquals(string(R.string.not_online), ShadowToast.getTextOfLatestToast());
        assertTrue(!splash.isFinishing());
        panel.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        submit(splash, "user", "pass");

        // A later successful sign-in with an empty exp_date is expected to save Forever as the
        // expiry.
        answer(login("1", "Active", ""));
        submit(splash, "user", "pass");
        assertEquals("Forever", prefs.getString("exp_date", null));
    }

    @Test
    public void activationCodeSignsInWithReturnedAccount() throws Exception {
        SplashScreen splash = launch();
        // Switching to activation-code mode is expected to hide the password box and its toggle
        // and turn the username box into the code field.
        splash.findViewById(R.id.active_code_button).performClick();
        assertEquals(View.GONE, splash.passwordEditBox.getVisibility());
        assertEquals(View.GONE, splash.showPassword.getVisibility());
        assertEquals(string(R.string.active_code), splash.usernameEditBox.getHint().toString());
        // Two replies are queued in order: the activation answer with status 100 and an account,
        // then the login the app is expected to make with that returned account.
        answer("{\"status\":100,\"username\":\"active\",\"password\":\"secret\"}");
        answer(login("1", "Active", ""));
        submit(splash, "1234567890", "");
        RecordedRequest activation = panel.takeRequest();
        assertEquals("/activate", activation.getPath());
        // The code is expected as a form field in the POST body, not in the URL.
        assertTrue(activation.getBody().readUtf8().contains("code=1234567890"));
        assertEquals("secret", panel.takeRequest().getRequestUrl().queryParameter("password"));
        assertOpened(splash, MainActivity.class);
    }

    @Test
    public void activationAnswersBlankCodeAndSwitchBack() throws Exception {
        SplashScreen splash = launch();
        splash.findViewById(R.id.active_code_button).performClick();
        // Status 101 is expected to show the server's own message and 102 the activate_expired
        // text; after a dropped connection and a blank code, a count of three requests shows the
        // whitespace-only code was never sent.
        answer("{\"status\":101,\"message\":\"Unknown code\"}");
        submit(splash, "42", "");
        assertEquals("Unknown code", splash.messageTxtView.getText().toString());
        answer("{\"status\":102}");
        submit(splash, "43", "");
        assertEquals(string(R.string.activate_expired), splash.messageTxtView.getText().toString());
        panel.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        submit(splash, "44", "");
        submit(splash, "  ", "");
        assertEquals(3, panel.getRequestCount());

        // Switching back to account mode is expected to restore the password box and the username
        // hint.
        splash.findViewById(R.id.account_button).performClick();
        assertEquals(View.VISIBLE, splash.passwordEditBox.getVisibility());
        assertEquals(string(R.string.username), splash.usernameEditBox.getHint().toString());
    }

    @Test
    public void showPasswordShowsAndMasksPassword() throws Exception {
        // Each click is expected to flip the password box between plain and masked text.
        SplashScreen splash = launch();
        splash.showPassword.performClick();
        assertTrue(splash.passwordEditBox.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        splash.showPassword.performClick();
        assertTrue(splash.passwordEditBox.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void mainScreenOpensStreamsForEachButton() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The layout's root is expected to hold the three buttons first, tagged movie, series and
        // ondemand in that order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 3; i++) {
            buttons.getChildAt(i).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(StreamsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(new String[] {"movie", "series", "ondemand"}[i], intent.getStringExtra("id"));
        }
    }

    @Test
    public void streamsScreenListsPanelNamesByType() throws Exception {
        // StreamsActivity is built directly here without the splash screen, so the test attaches
        // PrefsHelper to the preferences itself and points RetrofitClient at this server,
        // replacing any client still cached from an earlier test.
        PrefsHelper.preferences = prefs;
        PrefsHelper.editor = prefs.edit();
        prefs.edit().putString("username", "active").putString("password", "secret").commit();
        RetrofitClient.setBaseUrl(panel.url("/").toString());
        // Each row is the id extra, the fragment class expected in R.id.content and the action the
        // request must carry; an id other than movie or series is expected to open
        // OnDemandFragment.
        Object[][] cases = {{"movie", MoviesFragment.class, "get_vod_streams"}, {"series", SeriesFragment.class, "get_series"},
                {"other", OnDemandFragment.class, "get_live_streams"}};
        for (Object[] c : cases) {
            // The same two items come back every time; only OnDemandFragment filters, keeping A
            // whose tv_archive is 1, so it lists one name and the others list two.
            answer("[{\"name\":\"A\",\"tv_archive\":1},{\"name\":\"B\",\"tv_archive\":0}]");
            StreamsActivity streams = Robolectric.buildActivity(StreamsActivity.class,
                    new Intent().putExtra("id", (String) c[0])).setup().get();
            Fragment fragment = streams.getSupportFragmentManager().findFragmentById(R.id.content);
            assertEquals(c[1], fragment.getClass());
            HttpUrl url = panel.takeRequest().getRequestUrl();
            assertEquals(c[2], url.queryParameter("action"));
            assertEquals("active", url.queryParameter("username"));
            // The fragment's view is the ListView it created, and its adapter only arrives after
            // the asynchronous reply, hence the wait.
            ListView list = (ListView) fragment.getView();
            waitFor(() -> list.getAdapter() != null);
            assertEquals("other".equals(c[0]) ? 1 : 2, list.getAdapter().getCount());
            assertEquals("A", list.getAdapter().getItem(0));
        }
    }
}
