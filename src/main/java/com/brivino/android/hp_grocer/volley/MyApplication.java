package com.brivino.android.hp_grocer.volley;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application class: keeps the application context for VolleySingleton, whose
 * getInstance() takes none.
 */
public class MyApplication extends Application {

    private static MyApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }
}
