/*
 * Sets up dependency injection for the application: the Dagger component installs the Android
 * injection module and the Screens module, whose contributed injectors let SplashScreen and
 * StreamsActivity receive injection, and applicationInjector hands that component to the
 * DaggerApplication base.
 */
package com.britetro.sawaiptv;

import com.britetro.sawaiptv.activities.SplashScreen;
import com.britetro.sawaiptv.activities.StreamsActivity;

import dagger.android.AndroidInjectionModule;
import dagger.android.AndroidInjector;
import dagger.android.ContributesAndroidInjector;
import dagger.android.DaggerApplication;

/**
 * The application, whose Dagger component injects the screens.
 */
public class App extends DaggerApplication {

    @dagger.Component(modules = {AndroidInjectionModule.class, Screens.class})
    interface Component extends AndroidInjector<App> {
    }

    @dagger.Module
    abstract static class Screens {
        @ContributesAndroidInjector
        abstract SplashScreen splashScreen();

        @ContributesAndroidInjector
        abstract StreamsActivity streamsActivity();
    }

    @Override
    protected AndroidInjector<App> applicationInjector() {
        // DaggerApp_Component is generated by Dagger from the nested Component interface.
        return DaggerApp_Component.create();
    }
}
