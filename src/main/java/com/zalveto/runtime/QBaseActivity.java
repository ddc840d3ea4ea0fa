/*
 * Records the elapsedRealtime stamp of each resume, which still counts during deep sleep and
 * ignores clock changes, and gives subclasses a title hook.
 */
package com.zalveto.runtime;

import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 运行时页面的基类
 */
public abstract class QBaseActivity extends AppCompatActivity {

    /**
     * 最近一次 onResume 的时间（开机以来的毫秒数）
     */
    protected long cpuResumeTime;

    @Override
    protected void onResume() {
        super.onResume();
        cpuResumeTime = SystemClock.elapsedRealtime();
    }

    /**
     * 页面标题，子类提供
     */
    protected String getPageTitle() {
        return null;
    }
}
