package com.fentazo.auctions.util;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    private static BaseApplication appInstance;

    public static BaseApplication getAppInstance() {
        return appInstance;
    }

    public static BaseApplication get(Context context) {
        return (BaseApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
    }
}
