/*
 * Checks the router as the app's start sets it up, and the service registry. Activity routes must
 * resolve to intents with the right component, extras and flags. Fragment routes must return
 * fragments and no intent, and an unknown route must return nothing. everyRegisteredServiceLoads
 * reads ServiceManager's private static creators map by reflection, expects 23 entries, and loads
 * each one by class.
 */
package com.zalveto.router;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.person.PersonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The router as the app's start configures it, and the service registry's table. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    static {
        // Runs once at class load, before any test, so the app's start has run before routes are
        // resolved.
        AppRun.server();
    }

    @Test
    public void routesOpenActivitiesAndYieldFragments() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        // The extras put on the route must reach the intent, checked through the "k" entry.
        Intent main = Router.build("Octopus://app/activity/main").with(extras).getIntent(app);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("v", main.getStringExtra("k"));
        // the start's global interceptor brings the main tabs back to the front
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(Router.build("Octopus://app/fragment/home/my").getFragment(app) instanceof PersonFragment);
        // a fragment route is no Activity, and an unknown route is nothing
        assertNull(Router.build("Octopus://app/fragment/home/my").getIntent(app));
        assertNull(Router.build("Octopus://app/activity/none").getFragment(app));
    }

    @Test
    public void everyRegisteredServiceLoads() throws Exception {
        Field table = ServiceManager.class.getDeclaredField("creators");
        table.setAccessible(true);
        // The field is static, so get takes null for the instance.
        Map<?, ?> creators = (Map<?, ?>) table.get(null);
        assertEquals(23, creators.size());
        for (Object key : creators.keySet()) {
            // Each key's toString is used as a class name; Class.forName throws if a key does not
            // name a loadable class.
            Class<?> type = Class.forName(key.toString());
            Object service = ServiceManager.getByClass(type);
            // The key is the failure message, so a service that does not load names itself.
            assertTrue(key.toString(), type.isInstance(service));
        }
    }
}
