package com.ixleto.stopwatch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.AppInitializer;

public class App extends Application {

    static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // TimerActivity can be the first screen, so the app-wide setup runs here as well.
        AppInitializer.getInstance().init();
    }

    public static App getInstance() {
        return instance;
    }

    /** The "stopwatch" preferences, the same store that SPUtil reads and writes. */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("stopwatch", Context.MODE_PRIVATE);
    }
}
