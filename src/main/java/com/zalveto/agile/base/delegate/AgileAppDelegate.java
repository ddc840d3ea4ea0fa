package com.zalveto.agile.base.delegate;

import android.app.Application;

/**
 * The agile part of the application start, under the name the application's delegate uses: the
 * ConfigModule-driven AppLifecycleDelegate of this package, which also registers
 * AppActivityLifecycle (and so keeps ActivityHolder) in onCreate.
 */
public class AgileAppDelegate extends AppLifecycleDelegate {

    public AgileAppDelegate(Application application) {
        super(application);
    }
}
