package com.zalveto.agile.integration;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * {@link Application} 的生命周期回调, 由 {@link ConfigModule} 注入
 */
public interface AppLifecycles {
    /**
     * Runs before onCreate, matching Application.attachBaseContext.
     */
    void attachBaseContext(@NonNull Application base);

    void onCreate(@NonNull Application application);

    void onTerminate(@NonNull Application application);
}
