package base;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import dagger.android.AndroidInjector;

/**
 * Base of the app's screens: permission helpers, and the injector for fragments of screens that
 * inject them.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * True when the permission is not granted yet and still has to be asked for.
     */
    protected boolean checkPermission(String permission) {
        return checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    protected void askPermissions(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    public AndroidInjector<Fragment> supportFragmentInjector() {
        return null;
    }
}
