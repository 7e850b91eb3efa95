/*
 * Runs the startup and activation screen: it restores or creates a stored MAC address, pulls
 * server hosts from Firebase Remote Config, then either logs in with saved credentials or shows
 * the activation form. Every PrefsHelper read and write depends on initMacAddress having first
 * attached the shared preferences, so the order is onCreate, permission handling, initMacAddress,
 * fetchRemoteConfig, onRemoteConfigFetched, checkSavedLogin. From the form, startActivate either
 * logs in with an account or redeems an activation code through requestActivation, which stores
 * the returned credentials and re-enters checkSavedLogin. A login whose account status is "Active"
 * saves the account details to preferences and replaces this screen with MainActivity.
 */
package com.britetro.sawaiptv.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import account.AccountViewModel;
import activation.ActivationViewModel;
import api.AccountApi;
import api.RetrofitClient;
import base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import channels.ChannelViewModel;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.britetro.sawaiptv.R;

import dagger.android.AndroidInjection;

import factory.ViewModelFactory;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import models.LoginResponse;

import ondemand.OnDemandViewModel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import series.SeriesViewModel;
import streams.StreamViewModel;
import user.UserViewModel;
import utils.ActivationApi;
import utils.DeviceInfo;
import utils.PrefsHelper;
import utils.ThreadTransformer;

public class SplashScreen extends BaseActivity {

    @BindView(R.id.activate_btn)
    Button activateButton;
    @BindView(R.id.username_editText)
    EditText usernameEditBox;
    @BindView(R.id.password_editText)
    EditText passwordEditBox;
    @BindView(R.id.tv_macAddress)
    TextView tvMacAddress;
    @BindView(R.id.activation_message)
    TextView messageTxtView;
    @BindView(R.id.activation_layout)
    ConstraintLayout act_layout;
    @BindView(R.id.loading)
    ProgressBar mLoading;
    @BindView(R.id.showPassword)
    CheckBox showPassword;

    /**
     * Filled by AndroidInjection.inject in onCreate, which must run before the ViewModelProviders
     * calls that use this factory.
     */
    @Inject
    ViewModelFactory viewModelFactory;
    ActivationViewModel activationViewModel;
    AccountViewModel accountViewModel;
    UserViewModel userViewModel;
    ChannelViewModel channelViewModel;
    StreamViewModel streamViewModel;
    SeriesViewModel seriesViewModel;
    OnDemandViewModel onDemandViewModel;
    @BindView(R.id.activation_types)
    RadioGroup activationTypeGroup;
    /**
     * Holds the MAC address read from preferences or from DeviceInfo in initMacAddress, and is
     * sent with activation requests.
     */
    private String macAddress;

    /**
     * Requested together under request code 1, which onRequestPermissionsResult matches.
     */
    private final String[] permissions = {
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.ACCESS_WIFI_STATE};

    /**
     * Redeems the code that startActivate stored under "Active code" by posting it with the MAC to
     * the host saved as ACTIVE_CODE_HOST, which onRemoteConfigFetched may have replaced.
     */
    private void requestActivation() {
        Map<String, String> map = new HashMap<>();
        map.put("code", PrefsHelper.get("Active code"));
        map.put("mac", macAddress);
        ActivationApi.getInstance().post(PrefsHelper.get("ACTIVE_CODE_HOST"), map, new ActivationApi.JsonCallback() {
            @Override
            public void onError(Exception error) {
                error.printStackTrace();
                showToast(getString(R.string.not_online));
                showForm();
            }

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    int status = object.getInt("status");
                    // Status 100 is the only accepted result; the returned credentials become the
                    // saved login that checkSavedLogin reads.
                    if (status == 100) {
                        PrefsHelper.put("username", object.optString("username"));
                        PrefsHelper.put("password", object.optString("password"));
                        // Waits one second on this thread's looper, then checkSavedLogin finds the
                        // stored username and starts loginAccount.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkSavedLogin();
                            }
                        }, 1000);
                    } else {
                        showForm();
                        // Uses the server's message when present, otherwise the expired-account
                        // text.
                        showMessage(object.optString("message", getResources().getString(R.string.activate_expired)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Treats timestamp as whole seconds since the epoch, so it is multiplied by 1000 for
     * milliseconds; for example "86400" becomes 86,400,000 ms, one day past the epoch, and is
     * formatted in the device's default time zone; a non-numeric string makes Long.parseLong throw
     * NumberFormatException.
     */
    public static String formatTimestamp(String timestamp, String format) {
        DateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(timestamp) * 1000L);
        return sdf.format(cal.getTime());
    }

    /**
     * Logs in through the Retrofit client whose base URL may have been set from the "su" remote
     * value; only an authenticated "Active" account leaves this screen, and other outcomes show a
     * message and the form.
     */
    private void loginAccount() {
        AccountApi accountApi = RetrofitClient.getRetrofit().create(AccountApi.class);
        accountApi.login(ThreadTransformer.get()).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // An empty body is treated the same as having no connection.
                if (response.body() == null) {
                    showToast(SplashScreen.this.getString(R.string.not_online));
                    showForm();
                } else {
                    // Auth must equal "1"; any other value shows the account-not-found message.
                    if (response.body().getUserInfo().getAuth().equals("1")) {
                        switch (response.body().getUserInfo().getStatus()) {
                            // A status other than the four listed returns here, without a message
                            // and without calling showForm.
                            default:
                                return;
                            case "Banned":
                                showMessage(getResources().getString(R.string.activate_banned));
                                break;
                            case "Expired":
                                showMessage(getResources().getString(R.string.activate_expired));
                                break;
                            case "Disabled":
                                showMessage(getResources().getString(R.string.activate_disabled));
                                break;
                            case "Active":
                                /// SAVE USER INFO

                                PrefsHelper.put("status", response.body().getUserInfo().getStatus());
                                PrefsHelper.put("username", response.body().getUserInfo().getUsername());
                                PrefsHelper.put("password", response.body().getUserInfo().getPassword());
                                PrefsHelper.put("time_zone", response.body().getServerInfo().getTimezone());
                                PrefsHelper.put("message", response.body().getUserInfo().getMessage());
                                // An empty expiry date is stored as "Forever", and in that case no
                                // exp_date_long is written.
                                if (response.body().getUserInfo().getExpDate().equals("")) {
                                    PrefsHelper.put("exp_date", "Forever");
                                } else {
                                    PrefsHelper.put("exp_date", formatTimestamp(response.body().getUserInfo().getExpDate(), "yyyy/MM/dd"));
                                    PrefsHelper.put("exp_date_long", response.body().getUserInfo().getExpDate());
                                }
                                PrefsHelper.put("created_at", formatTimestamp(response.body().getUserInfo().getCreatedAt(), "yyyy/MM/dd"));
                                PrefsHelper.put("created_at_long", response.body().getUserInfo().getCreatedAt());
                                // Only "0" maps to "no"; any other value is stored as "yes".
                                PrefsHelper.put("is_trial", response.body().getUserInfo().getIsTrial().equals("0") ? "no" : "yes");

                                /// GO TO
                                Intent mIntent = new Intent(SplashScreen.this, MainActivity.class);
                                startActivity(mIntent);
                                // Finishing removes this screen from the back stack, so Back from
                                // MainActivity does not return to it.
                                finish();
                                return;
                        }
                    } else {
                        showMessage(getResources().getString(R.string.account_notexist));
                    }
                    // Reached after a Banned, Expired or Disabled message, or after a failed auth,
                    // so the form is shown again below the message.
                    showForm();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                t.getLocalizedMessage();
                showToast(getString(R.string.not_online));
                showForm();
            }
        });
    }

    /**
     * Hides the spinner, shows the form and moves focus to the activate button; showLoading does
     * the reverse.
     */
    private void showForm() {
        mLoading.setVisibility(View.GONE);
        act_layout.setVisibility(View.VISIBLE);
        activateButton.requestFocus();
    }

    /**
     * Points PrefsHelper's shared static preferences and editor at the "user_info" file, which
     * must happen before any other PrefsHelper call, then starts the remote config fetch.
     */
    private void initMacAddress() {
        PrefsHelper.preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        PrefsHelper.editor = PrefsHelper.preferences.edit();

        // A stored MAC is reused, so the shown and sent address stays the same across launches;
        // DeviceInfo is asked only when none is saved yet.
        if (PrefsHelper.get("mac_address").length() != 0) {
            macAddress = PrefsHelper.get("mac_address");
        } else {
            PrefsHelper.put("mac_address", macAddress = DeviceInfo.getMacAddress());
        }
        tvMacAddress.setText(macAddress);

        fetchRemoteConfig();

    }

    /**
     * Runs when the remote config fetch completes, successful or not, and always ends in
     * checkSavedLogin unless the activity is gone or finishing.
     */
    private void onRemoteConfigFetched(WeakReference<Activity> weakReference, FirebaseRemoteConfig remoteConfig, Task<Boolean> task) {
        Activity activity = weakReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (task.isSuccessful()) {
            // Fetch successful.
            if (!TextUtils.isEmpty(remoteConfig.getString("su"))) {
                PrefsHelper.put("XC_HOST", remoteConfig.getString("su"));
                RetrofitClient.setBaseUrl(remoteConfig.getString("su"));

            }

            // An empty "ac" value leaves the stored activation host unchanged.
            if (!TextUtils.isEmpty(remoteConfig.getString("ac"))) {
                PrefsHelper.put("ACTIVE_CODE_HOST", remoteConfig.getString("ac"));
            }
        }

        // After a failed fetch this still runs, using hosts saved on earlier launches.
        checkSavedLogin();
    }


    /**
     * Fills the form from saved credentials and logs in automatically; with no saved username only
     * the form is shown.
     */
    private void checkSavedLogin() {
        if (PrefsHelper.get("username").length() != 0) {
            usernameEditBox.setText(PrefsHelper.get("username"));
            passwordEditBox.setText(PrefsHelper.get("password"));

            showLoading();
            loginAccount();
        } else {
            showForm();
        }
    }

    private void showMessage(String message) {
        messageTxtView.setText(message);
        messageTxtView.setVisibility(View.VISIBLE);
    }

    private void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    private void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
        mLoading.requestFocus();
        act_layout.setVisibility(View.GONE);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A minimum fetch interval of 0 lets every launch fetch fresh values instead of reusing cached
     * ones.
     */
    public void fetchRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettingsAsync(
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(0)
                        .build()

        );
        // The listener reaches the activity through this reference so onRemoteConfigFetched can
        // skip work once the activity has been cleared or is finishing.
        final WeakReference<Activity> weakReference = new WeakReference<>(SplashScreen.this);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(
                        task -> onRemoteConfigFetched(weakReference, remoteConfig, task));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ButterKnife.bind(this);
        // Injection after binding still comes before the factory is used below.
        AndroidInjection.inject(this);

        activationViewModel = ViewModelProviders.of(this, viewModelFactory).get(ActivationViewModel.class);
        accountViewModel = ViewModelProviders.of(this, viewModelFactory).get(AccountViewModel.class);
        userViewModel = ViewModelProviders.of(this, viewModelFactory).get(UserViewModel.class);
        channelViewModel = ViewModelProviders.of(this, viewModelFactory).get(ChannelViewModel.class);
        streamViewModel = ViewModelProviders.of(this, viewModelFactory).get(StreamViewModel.class);
        seriesViewModel = ViewModelProviders.of(this, viewModelFactory).get(SeriesViewModel.class);
        onDemandViewModel = ViewModelProviders.of(this, viewModelFactory).get(OnDemandViewModel.class);

        // Either branch ends in initMacAddress: directly, or through onRequestPermissionsResult
        // once request code 1 is granted.
        if (checkPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            askPermissions(permissions, 1);
        } else {
            initMacAddress();
        }

        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                passwordEditBox.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            }
        });

    }

    @OnClick(R.id.password_editText)
    public void onPasswordClicked(View view) {
        showKeyboard(view);
    }

    /**
     * Switches the form between modes: account mode shows username, password and the show-password
     * box, while code mode reuses the username box for the code and hides the password controls.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.account_button:
                // The deselection event from the previously checked button is ignored so it cannot
                // reset the layout.
                if (!checked) {
                    return;
                }
                usernameEditBox.setVisibility(View.VISIBLE);
                passwordEditBox.setVisibility(View.VISIBLE);
                showPassword.setVisibility(View.VISIBLE);

                usernameEditBox.setHint(getResources().getString(R.string.username));

                break;
            case R.id.active_code_button:
                if (!checked) {
                    return;
                }
                usernameEditBox.setVisibility(View.VISIBLE);
                usernameEditBox.setHint(getResources().getString(R.string.active_code));
                passwordEditBox.setVisibility(View.GONE);
                showPassword.setVisibility(View.GONE);

                break;
            default:
                return;
        }

        usernameEditBox.requestFocus();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Only the first permission's result is checked; a denial closes the activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initMacAddress();
            } else {
                finish();
            }
        }
    }


    @OnClick(R.id.username_editText)
    public void onUsernameClicked(View view) {
        showKeyboard(view);
    }

    /**
     * Stores the entered values and starts the matching flow; the two checks exclude each other
     * since only one radio id can be selected, and with none selected only the loading message
     * appears.
     */
    @OnClick(R.id.activate_btn)
    public void startActivate() {
        showMessage(getResources().getString(R.string.loading));
        int selectedId = activationTypeGroup.getCheckedRadioButtonId();
        // Code mode requires a non-blank code, otherwise nothing beyond the loading message
        // happens.
        if (selectedId == R.id.active_code_button && !usernameEditBox.getText().toString().trim().isEmpty()) {
            showLoading();
            PrefsHelper.put("Active code", usernameEditBox.getText().toString().trim());
            requestActivation();
        }
        // Account mode does not check for blank fields; the server response decides the outcome.
        if (selectedId == R.id.account_button) {
            PrefsHelper.put("username", usernameEditBox.getText().toString().trim());
            PrefsHelper.put("password", passwordEditBox.getText().toString().trim());
            PrefsHelper.putBoolean("activation_type", true);
            PrefsHelper.putBoolean("runOnStartUp", false);
            showLoading();
            loginAccount();
        }
    }
}
