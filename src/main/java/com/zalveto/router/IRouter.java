package com.zalveto.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A route being built: add extras, then open it (an Activity), or get its Intent or its Fragment.
 */
public interface IRouter {

    IRouter with(Bundle extras);

    /**
     * Starts the route's Activity with the extras and the flags the interceptors added.
     */
    void go(Context context);

    /**
     * The Intent for the route's Activity, or null when the route is unknown or intercepted.
     */
    Intent getIntent(Context context);

    /**
     * A new instance of the route's Fragment with the extras as arguments, or null when the route
     * is unknown or intercepted.
     */
    Object getFragment(Context context);
}
