package com.zalveto.shop;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.shop.dialog.HomeGuideShopDialog;
import com.zalveto.shop.dialog.ShopGuideRewardDialog;
import com.zalveto.shop.dialog.ShopSignDetailDialog;
import com.zalveto.timer.view.TimerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12, the shop: the cold start's shop guide opens the shop page (ShopService) over the main
 * screen; its sign-in badge follows /v1/pdd/info, browsing the code's time earns the reward, and
 * moving the page runs the stay timer.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    static {
        AppRun.server();
    }

    @Rule
    public final AppRun.MainScreen mainScreen = new AppRun.MainScreen();

    @Test
    public void guideOpensTheShopWhereBrowsingEarnsTheSignReward() {
        MainActivity main = mainScreen.get();
        AppRun.settle(3000);
        AppRun.login(main, "shop-1");
        String token = LoginChecker.getToken2();
        AppRun.waitFor("the shop guide", 5000, () -> shown(HomeGuideShopDialog.class) != null);
        shown(HomeGuideShopDialog.class).findViewById(R.id.tv_to_get).performClick();
        AppRun.settle(300);
        ShoppingFragment shop = (ShoppingFragment) main.getSupportFragmentManager().findFragmentByTag("shop");
        assertTrue(shop.isVisible());
        // The web view is handed the cold start's shop URL; it reports the page loaded.
        WebView web = shop.getView().findViewById(R.id.web_view_shop);
        String url = AppRun.server().url() + "pdd/index.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        View badge = shop.getView().findViewById(R.id.ll_shop_new_person);
        AppRun.waitFor("the sign badge", 5000, () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("浏览10秒，立领100金币", text(shop.getView(), R.id.tv_tips));
        assertEquals(View.VISIBLE, shop.getView().findViewById(R.id.tv_new_person_count_down).getVisibility());
        // Not signed today: the day's browse guide, which the user follows.
        shown(ShopGuideRewardDialog.class).findViewById(R.id.tv_browse).performClick();
        AppRun.settle(300);
        assertNull(shown(ShopGuideRewardDialog.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, shop.getView().findViewById(R.id.tv_new_person_count_down).getVisibility());
        badge.performClick();
        AppRun.waitFor("the reward", 5000, () -> AppRun.server().coinsOf(token) == 100);
        AppRun.waitFor("the sign dialog", 5000, () -> shown(ShopSignDetailDialog.class) != null);
        assertEquals("今日已领 100 金币", text(shown(ShopSignDetailDialog.class).getWindow().getDecorView(), R.id.tv_has_get_gold));
        shown(ShopSignDetailDialog.class).dismiss();
        // Moving the page starts the stay timer's ring; leaving the shop page stops it.
        AppRun.touch(web, MotionEvent.ACTION_DOWN, 100, 400);
        AppRun.touch(web, MotionEvent.ACTION_MOVE, 100, 200);
        AppRun.waitFor("the stay ring", 5000, () -> ring(main) != null);
        main.onBackPressed();
        AppRun.settle(300);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("shop"));
        assertNull(ring(main));
    }

    private static View ring(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TimerView) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
