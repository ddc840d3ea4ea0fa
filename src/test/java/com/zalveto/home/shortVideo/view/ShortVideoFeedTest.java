/*
 * Checks the short-video feed on MainActivity's default tab against the server's /v3/feed/list.
 * start builds MainActivity, finds the ShortVideoHomeFragment and its RecyclerView, and waits for
 * the first page. The tests then compare the adapter's feed ids with page(), the layout the server
 * is expected to send, and check appending, refreshing, playback stats, the reading timer and ad
 * slots. The server hands out pages in sequence per device, so tests after the first find the
 * current page number with pageOf instead of assuming page 0. reset restores the ad type and the
 * mobile-network flag after every test so one test's settings do not reach the next.
 */
package com.zalveto.home.shortVideo.view;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.Ijkplayer.videoplayer.QkVideoView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.framework.common.Constants;
import com.zalveto.home.R;
import com.zalveto.home.shortVideo.model.ShortVideoModel;
import com.zalveto.home.shortVideo.view.adapter.ShortVideoAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The short-video feed (MainActivity's default tab) against the stand-in server's /v3/feed/list. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoFeedTest {

    static {
        // Runs once at class load, ahead of every test, so the server exists before start builds
        // MainActivity.
        AppRun.server();
    }

    /**
     * Page p of the server's feed (it goes on page by page per device id): 8 of its 24 videos, a
     * Popcorn ad slot after every 4th.
     */
    private static List<String> page(int p) {
        // Each page has 10 entries: 8 videos plus two ad slots. For p = 0 that is v001 to v004,
        // ad-0-3, v005 to v008, ad-0-7. For p = 3, (24 + i) % 24 + 1 wraps back to v001, so the 24
        // videos repeat every 3 pages.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            ids.add(String.format("v%03d", (p * 8 + i) % 24 + 1));
            // i % 4 == 3 holds at i = 3 and i = 7, so an ad slot follows the 4th and 8th video.
            if (i % 4 == 3) {
                ids.add("ad-" + p + "-" + i);
            }
        }
        return ids;
    }

    /** The page number of a server page, read from its first ad slot ("ad-p-3"). */
    private static int pageOf(List<String> ids) {
        // Index 4 is the first ad slot because four videos come before it. For example,
        // "ad-2-3".split("-")[1] is "2". This only works on a list laid out as page() lays it out.
        return Integer.parseInt(ids.get(4).split("-")[1]);
    }

    private MainActivity activity;
    private ShortVideoHomeFragment feed;
    private RecyclerView list;
    private ShortVideoAdapter adapter;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        // Keeps the last ShortVideoHomeFragment found among the attached fragments, together with
        // its video list.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShortVideoHomeFragment) {
                feed = (ShortVideoHomeFragment) fragment;
                list = fragment.getView().findViewById(R.id.rcv_video);
            }
        }
        adapter = (ShortVideoAdapter) list.getAdapter();
        // Waits up to 10 s for the first page, so every test starts with data bound.
        AppRun.waitFor("the feed's first page", 10000, () -> adapter.getItemCount() > 0);
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (ShortVideoModel model : adapter.getData()) {
            ids.add(model.feedId);
        }
        return ids;
    }

    private View item(int position) {
        // Throws if the position is not laid out, which is why tests scroll to a position before
        // reading its item.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void scrollTo(int position) {
        list.smoothScrollToPosition(position);
        // A smooth scroll is animated, so 1.5 s is allowed for it to finish and lay out the target
        // item.
        AppRun.settle(1500);
    }

    @After
    public void reset() {
        // drawAdsFillTheirSlots switches the ad type to "1"; this puts back "4", the Popcorn slots
        // the other tests expect.
        AppRun.server().setConfig("feed_ad_type", "4");
        Constants.enabled = false; // the user's "play on mobile network" lasts the process, not past this test
    }

    @Test
    public void feedShowsTheServersFirstPage() {
        start();
        // The whole first page must match in order, ad slots included.
        assertEquals(page(0), ids());
        View first = item(0);
        assertEquals("旅行日记", text(first, R.id.tv_name));
        assertEquals("海边日落延时摄影", text(first, R.id.tv_video_content));
    }

    @Test
    public void scrollingNearTheEndAppendsTheNextPage() {
        start();
        // Scrolling to 5 of the 10 shown entries brings the end near enough to load more; 20 means
        // exactly one more 10-entry page was appended.
        scrollTo(5);
        AppRun.waitFor("the next page", 10000, () -> adapter.getItemCount() == 20);
        assertEquals(page(0), ids().subList(0, 10));
        List<String> next = ids().subList(10, 20);
        // The appended page's number is read from its own ad slot, because the server's sequence
        // continues across tests.
        assertEquals(page(pageOf(next)), next);
    }

    @Test
    public void anAppendedPageIsInsertedAfterTheShownOnes() {
        start();
        List<String> inserted = new ArrayList<>();
        // Records each insert as "start+count"; "10+10" shows the new page was inserted after the
        // 10 shown entries rather than the whole list being replaced.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        scrollTo(5);
        AppRun.waitFor("the next page", 10000, () -> adapter.getItemCount() == 20);
        assertTrue(inserted.toString(), inserted.contains("10+10"));
    }

    @Test
    public void aRefreshThatFailsEnds() {
        start();
        SmartRefreshLayout refresh = feed.getView().findViewById(R.id.refreshView);
        ShortVideoModel shown = adapter.getItem(0);
        AppRun.whileOffline(() -> {
            // Clicking the tab that is already showing starts a refresh, which fails while
            // offline.
            activity.findViewById(com.zalveto.explorer.R.id.main_bottom_tab_short_video).performClick();
            assertTrue(AppRun.runTasksUntil(() -> refresh.getState() == RefreshState.Refreshing));
            assertTrue("the failed refresh ends", AppRun.runTasksUntil(() -> refresh.getState() != RefreshState.Refreshing));
        });
        // The failed refresh must leave the shown data alone: the same model object is still
        // first.
        assertEquals(shown, adapter.getItem(0));
    }

    @Test
    public void choosingTheFeedTabAgainRefreshesIt() {
        start();
        ShortVideoModel shown = adapter.getItem(0);
        activity.findViewById(com.zalveto.explorer.R.id.main_bottom_tab_short_video).performClick();
        // An identity comparison, because a refresh binds new model objects; the new list is then
        // checked against the page number it carries.
        AppRun.waitFor("the refreshed page", 10000, () -> adapter.getItem(0) != shown);
        assertEquals(page(pageOf(ids())), ids());
    }

    @Test
    public void aVideoPlaysToItsEndLoopsAndTheNextOnePaysTheWatchingRound() {
        start();
        AppRun.login(activity, "feed-player"); // the start page closes: playing may begin
        AppRun.settle(500);
        View first = item(0);
        View play = first.findViewById(R.id.playImg);
        // The play button is visible only when playing needs the user's consent; clicking it gives
        // that consent, which reset clears again.
        if (play.getVisibility() == View.VISIBLE) {
            play.performClick(); // on a mobile network the user allows playing
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Playing has started when the player view is attached into the item's container and the
        // cover is hidden.
        assertTrue(((ViewGroup) first.findViewById(R.id.fl_video_container)).getChildAt(0) instanceof QkVideoView);
        assertEquals(View.GONE, first.findViewById(R.id.video_cover).getVisibility());
        // the stand-in's video lasts 20 s: it completes and plays again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(adapter.getItem(0).isComplete);
        assertEquals(2, adapter.getItem(0).relayCount);
        // Only tracker events sent after this index come from leaving the first video.
        int before = AppRun.server().trackerEvents().size();
        scrollTo(1);
        // leaving the video sends its playback stats, with the completion
        JsonObject stats = null;
        for (JsonObject event : AppRun.server().trackerEvents().subList(before, AppRun.server().trackerEvents().size())) {
            JsonObject e = event.getAsJsonObject("event");
            // Keeps the params of the last short_video_tq event in the new range.
            if ("short_video_tq".equals(e.get("category").getAsString())) {
                stats = e.getAsJsonObject("params");
            }
        }
        assertEquals("v001", stats.get("id").getAsString());
        assertEquals(1, stats.get("completion_num").getAsInt());
        // the next video plays; the reading timer's round (30 s of watching) is paid during it
        assertTrue(((ViewGroup) item(1).findViewById(R.id.fl_video_container)).getChildAt(0) instanceof QkVideoView);
        // 12 more seconds of playback on the second video complete the watching round begun during
        // the first, so the ledger gains an entry for v002.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        AppRun.settle(500);
        String ledger = AppRun.server().snapshot().get("users").toString();
        assertTrue(ledger, ledger.contains("read_timer:1:v002"));
    }

    @Test
    public void popcornAdsFillTheSlotsTheServerPlaces() {
        start();
        // Positions 4 and 9 are the first page's two ad slots; both must have a Popcorn item
        // before the view is checked.
        AppRun.waitFor("the Popcorn ads", 10000, () -> adapter.getItem(4).adModel.popcornItemModel != null
                && adapter.getItem(9).adModel.popcornItemModel != null);
        scrollTo(4);
        ShortVideoModel ad = adapter.getItem(4);
        // View type 4 is the Popcorn ad layout.
        assertEquals(4, list.findViewHolderForAdapterPosition(4).getItemViewType());
        // The text shown is the description of the material chosen by showAdPosition.
        String description = ad.adModel.popcornItemModel.Mats.get(ad.adModel.popcornItemModel.showAdPosition).Descript;
        assertEquals(description, text(item(4), R.id.tv_describe));
    }

    @Test
    public void anAdPageReboundForAnAdWithAHeadImageShowsIt() {
        start();
        AppRun.waitFor("the Popcorn ads", 10000, () -> adapter.getItem(4).adModel.popcornItemModel != null
                && adapter.getItem(9).adModel.popcornItemModel != null);
        // The holder is created and bound directly so one view can be rebound from an ad without a
        // head image to one with it.
        BaseViewHolder holder = adapter.createViewHolder(list, 4);
        adapter.getItem(4).adModel.imgHeadUrl = null; // this ad comes without a head image
        adapter.bindViewHolder(holder, 4);
        assertEquals(View.INVISIBLE, holder.getView(R.id.img_head).getVisibility());
        adapter.bindViewHolder(holder, 9); // the page is reused for the next ad
        // Rebinding must set the head image visible again, not keep the INVISIBLE left by the
        // previous ad.
        assertEquals(View.VISIBLE, holder.getView(R.id.img_head).getVisibility());
    }

    @Test
    public void aVideoKeepsPlayingWhenAnAdBeforeItFails() {
        start();
        AppRun.login(activity, "feed-ad-fails");
        AppRun.settle(500);
        View play = item(0).findViewById(R.id.playImg);
        if (play.getVisibility() == View.VISIBLE) {
            play.performClick(); // on a mobile network the user allows playing
        }
        scrollTo(6);
        // Before the removal v006 is at position 6, behind the first ad slot at 4.
        assertEquals("v006", adapter.getItem(6).feedId);
        // the slot's ad fails after the user passed it: the presenter removes it
        feed.removeFailAd(adapter.getItem(4).adModel.adId);
        AppRun.settle(500);
        assertEquals("v006", adapter.getItem(5).feedId);
        // the user looks at another tab and comes back
        activity.findViewById(com.zalveto.explorer.R.id.main_bottom_tab_main).performClick();
        AppRun.settle(300);
        activity.findViewById(com.zalveto.explorer.R.id.main_bottom_tab_short_video).performClick();
        AppRun.settle(500);
        // After leaving for the home tab and returning, the video now at position 5 must again
        // hold a player view.
        assertTrue(((ViewGroup) item(5).findViewById(R.id.fl_video_container)).getChildAt(0) instanceof QkVideoView);
    }

    @Test
    public void drawAdsFillTheirSlots() {
        // Type "1" makes the server fill slots with draw ads, shown with view type 2; reset
        // restores "4".
        AppRun.server().setConfig("feed_ad_type", "1");
        start();
        AppRun.waitFor("the draw ads", 10000, () -> adapter.getItem(4).adModel.ttDrawFeedAd != null);
        scrollTo(4);
        assertEquals(2, list.findViewHolderForAdapterPosition(4).getItemViewType());
        AppRun.settle(300);
        // The draw ad's view must have been added into the item's ad container.
        assertTrue(((ViewGroup) item(4).findViewById(R.id.item_ad_content)).getChildCount() > 0);
    }
}
