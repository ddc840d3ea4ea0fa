/*
 * Keeps one flat map from route string to class name, filled by initialize from each registered
 * module's RouteTable, plus a list of global interceptors. build parses the uri into a
 * RouteRequest held by a RealRouter. go, getIntent and getFragment each call resolve, which runs
 * the interceptors, copies query parameters into the extras, cuts off query and fragment, and
 * looks up the rest. initialize must run before any route can be found.
 */
package com.zalveto.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zalveto.router.support.AbsLifecycle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens pages by route string: {@code Router.build("Octopus://app/activity/main").with(bundle).go(ctx)}
 * starts an Activity, {@code getFragment(ctx)} makes a Fragment. The routes come from the tables
 * of the modules registered in initialize. The global interceptors run first on every request and
 * may add flags or stop it. The query of a route uri is not part of the route: its parameters are
 * passed on as String extras.
 */
public final class Router {

    private static final String TAG = "Router";

    /**
     * All modules' routes share one map, so a route string declared by two modules keeps the class
     * of the module registered last.
     */
    private static final Map<String, String> routes = new ConcurrentHashMap<>();
    private static final List<RouteInterceptor> globalInterceptors = new CopyOnWriteArrayList<>();
    /**
     * Gates only the debug lines from log; Log.w and Log.e messages are written whatever this is.
     */
    private static volatile boolean debuggable;

    private Router() {
    }

    /**
     * Loads the route tables of the configuration's modules and starts their lifecycles.
     */
    public static synchronized void initialize(Configuration configuration) {
        // Set first so the "registered" lines below already follow this configuration's flag.
        debuggable = configuration.isDebuggable();
        for (String module : configuration.getModules()) {
            // A second initialize call adds to the map; routes from earlier calls are kept.
            routes.putAll(RouteTable.routesOf(module));
            String lifecycle = RouteTable.lifecycleOf(module);
            if (lifecycle != null) {
                // The lifecycle class needs a no-argument constructor. Any failure, including a
                // class that is not an AbsLifecycle, is only logged, and the module's routes stay
                // registered.
                try {
                    ((AbsLifecycle) Class.forName(lifecycle).newInstance()).init();
                } catch (Exception e) {
                    Log.e(TAG, "lifecycle of module " + module + " failed", e);
                }
            }
            log("module " + module + " registered");
        }
    }

    /**
     * Interceptors run in the order added, on every resolve; one added twice runs twice.
     */
    public static void addGlobalInterceptor(RouteInterceptor interceptor) {
        globalInterceptors.add(interceptor);
    }

    /**
     * Nothing is looked up here, so an unknown route shows only when go, getIntent or getFragment
     * resolves it.
     */
    public static IRouter build(String uri) {
        return new RealRouter(new RouteRequest(Uri.parse(uri)));
    }

    private static void log(String msg) {
        if (debuggable) {
            Log.d(TAG, msg);
        }
    }

    private static final class RealRouter implements IRouter {

        private final RouteRequest request;

        RealRouter(RouteRequest request) {
            this.request = request;
        }

        @Override
        public IRouter with(Bundle extras) {
            if (extras != null) {
                // Keys are copied into the request's own Bundle at this call; a key given again
                // overwrites the earlier value.
                request.getExtras().putAll(extras);
            }
            return this;
        }

        @Override
        public void go(Context context) {
            Intent intent = getIntent(context);
            if (intent == null) {
                return;
            }
            // Starting an Activity from a non-Activity context, such as the Application, needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        @Override
        public Intent getIntent(Context context) {
            Class<?> target = resolve(context);
            if (target == null) {
                return null;
            }
            // A route that names a Fragment resolves but gives no Intent, so go does nothing for
            // it.
            if (!Activity.class.isAssignableFrom(target)) {
                Log.w(TAG, request.getUri() + " is not an Activity: " + target.getName());
                return null;
            }
            Intent intent = new Intent(context, target);
            intent.putExtras(request.getExtras());
            // These are the flags the interceptors added during resolve.
            intent.addFlags(request.getFlags());
            return intent;
        }

        @Override
        public Object getFragment(Context context) {
            Class<?> target = resolve(context);
            if (target == null) {
                return null;
            }
            if (!Fragment.class.isAssignableFrom(target)) {
                Log.w(TAG, request.getUri() + " is not a Fragment: " + target.getName());
                return null;
            }
            try {
                // Needs a public no-argument constructor; the request's extras Bundle itself
                // becomes the arguments.
                Fragment fragment = (Fragment) target.newInstance();
                fragment.setArguments(request.getExtras());
                return fragment;
            } catch (Exception e) {
                Log.e(TAG, "cannot create " + target.getName(), e);
                return null;
            }
        }

        /**
         * Runs the interceptors, then finds the route's class; null when stopped or not found.
         */
        private Class<?> resolve(Object source) {
            // Interceptors run before the query is copied, so they see the extras without the
            // query parameters.
            for (RouteInterceptor interceptor : globalInterceptors) {
                if (interceptor.intercept(source, request)) {
                    log(request.getUri() + " intercepted");
                    return null;
                }
            }
            Uri uri = request.getUri();
            // Query values are put after the with(...) extras, so a query parameter replaces an
            // extra of the same name. For a repeated name, getQueryParameter gives the first
            // value.
            for (String name : uri.getQueryParameterNames()) {
                request.getExtras().putString(name, uri.getQueryParameter(name));
            }
            String route = uri.toString();
            int cut = route.indexOf('?') >= 0 ? route.indexOf('?') : route.indexOf('#');
            if (cut >= 0) {
                route = route.substring(0, cut);
            }
            // The lookup is exact and case-sensitive against the strings written in RouteTable,
            // scheme included.
            String className = routes.get(route);
            if (className == null) {
                Log.w(TAG, "no route for " + uri);
                return null;
            }
            try {
                log(uri + " -> " + className);
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "route " + route + " names a missing class " + className, e);
                return null;
            }
        }
    }
}
