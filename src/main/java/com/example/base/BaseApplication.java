/*
 * Application subclass that, on creation, publishes itself and a private preferences store through
 * static fields so static helpers can reach both without a Context.
 */
package com.example.base;

import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;

import weaver.fw.com.bean.Config;

public class BaseApplication extends MultiDexApplication{

    public static BaseApplication instance;

    public static SharedPreferences mPref;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // mPref stays null until this runs, so static readers of it must not run earlier.
        mPref = getSharedPreferences("weaverfw", MODE_PRIVATE);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Config config = new Config();

    public static void setThirdChangeSymb() {
        mPref.edit().putBoolean("thirdChangeSymb", true).apply();
    }
}
