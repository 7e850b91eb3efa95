/*
 * Shows movies, series or other on-demand content by reading the "id" string from the launching
 * intent and placing the matching fragment in R.id.content. Fragments are injected through the
 * Dagger injector supplied by supportFragmentInjector.
 */
package com.britetro.sawaiptv.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;

import com.britetro.sawaiptv.R;
import com.britetro.sawaiptv.fragment.MoviesFragment;
import com.britetro.sawaiptv.fragment.OnDemandFragment;
import com.britetro.sawaiptv.fragment.SeriesFragment;

import dagger.android.AndroidInjection;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Inject;

public class StreamsActivity extends BaseActivity {

    private String streamType;
    @Inject
    DispatchingAndroidInjector<Fragment> fragmentInjector;

    @Override
    public DispatchingAndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injecting before setContentView makes fragmentInjector available before any fragment
        // attaches.
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_streams);
        loadStreamType();
    }

    /**
     * Maps "movie" to MoviesFragment and "series" to SeriesFragment; any other value selects
     * OnDemandFragment.
     */
    private void loadStreamType() {
        Bundle extra = getIntent().getExtras();
        if (extra != null && extra.containsKey("id")) {
            streamType = extra.getString("id");
        }
        if (streamType.equals("movie")) {
            showFragment(new MoviesFragment());
        } else if (streamType.equals("series")) {
            showFragment(new SeriesFragment());
        } else {
            showFragment(new OnDemandFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replace removes any fragment already in R.id.content, so only one content fragment is
        // shown at a time.
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
    }

}
