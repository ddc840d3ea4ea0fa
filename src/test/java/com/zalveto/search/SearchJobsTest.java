/*
 * Tests the search page opened from the home tab's search box. openSearch builds MainActivity,
 * clicks the box and builds SearchDetailActivity from the intent it started. The first test
 * follows typing to suggestions, a search that loads the result page, back through the page
 * history, and a typed address opened as a page. The second checks that blank input makes no
 * search and turns the button into cancel.
 */
package com.zalveto.search;

import android.app.Activity;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalveto.explorer.AppRun;
import com.zalveto.explorer.main.MainActivity;
import com.zalveto.search.detail.SearchDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, reached from the home tab's search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    static {
        // Runs once at class load, ahead of every test, so the server exists before the first
        // Activity is built.
        AppRun.server();
    }

    /**
     * One back key-down event, passed straight to onKeyDown.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /** From the app's start: home tab, the search box, then the search page. */
    private static SearchDetailActivity openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppRun.launcher()).setup().get();
        main.findViewById(com.zalveto.explorer.R.id.main_bottom_tab_main).performClick();
        // The search box belongs to the home tab's page, which is only inflated after the tab is
        // chosen.
        AppRun.waitFor("home tab", 5000, () -> main.findViewById(R.id.tv_search) != null);
        main.findViewById(R.id.tv_search).performClick();
        // The click only records the intent; the search page is built from it here.
        return Robolectric.buildActivity(SearchDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        AppRun.visibleTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    @Test
    public void typingSuggestsSearchingShowsTheResultPageAndBackWalksItsHistory() {
        SearchDetailActivity search = openSearch();
        EditText input = search.findViewById(R.id.et_search);
        RecyclerView list = search.findViewById(R.id.rv_search);
        input.setText("今日");
        // Waits until the suggestion adapter has any data before the visible texts are read.
        AppRun.waitFor("suggestions", 5000, () -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        List<String> texts = texts(search);
        // The texts must include the search button label and two suggestions for the typed word.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("搜索", "今日新闻", "今日油价")));
        assertTrue("the Popcorn footer ad", ((BaseQuickAdapter<?, ?>) list.getAdapter()).hasFooterLayout());

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.settle(200);
        WebView web = search.findViewById(R.id.web_search_detail);
        ShadowWebView page = shadowOf(web);
        // The loaded URL is compared without its query, and the keyword is read back from its
        // keyword parameter.
        Uri url = Uri.parse(page.getLastLoadedUrl());
        assertEquals(AppRun.server().url() + "browser/search.html", url.buildUpon().clearQuery().toString());
        assertEquals("今日", url.getQueryParameter("keyword"));
        // The result header has its own view with the id et_search, so it is looked up from the
        // web view's parent rather than from the activity.
        TextView keyword = ((View) web.getParent()).findViewById(R.id.et_search);
        assertEquals("今日", keyword.getText().toString());

        // the page loads, then its first result link
        page.pushEntryToHistory(url.toString());
        page.pushEntryToHistory(AppRun.server().url() + "content/1/news");
        // onKeyDown must take back into the web view's history: the result page is shown again and
        // the activity does not finish.
        assertTrue(search.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(url.toString(), web.getUrl());
        assertFalse(search.isFinishing());

        // tapping the keyword goes back to the input, cleared; a typed address then opens as it is
        keyword.performClick();
        AppRun.settle(100);
        // Tapping the keyword returns to an empty input and hides the result page.
        assertEquals("", input.getText().toString());
        assertFalse(web.isShown());
        // An address without a scheme, pointing at the server's port.
        String address = "127.0.0.1:" + AppRun.server().port() + "/browser/news.html";
        input.setText(address);
        TextView button = search.findViewById(R.id.tv_cancel_or_search);
        assertEquals("进入", button.getText().toString());
        button.performClick();
        AppRun.settle(100);
        assertTrue(web.isShown());
        assertEquals("http://" + address, page.getLastLoadedUrl());
        assertEquals(address, keyword.getText().toString());
    }

    @Test
    public void emptyInputMakesNoSearchAndItsButtonCancels() {
        SearchDetailActivity search = openSearch();
        EditText input = search.findViewById(R.id.et_search);
        TextView button = search.findViewById(R.id.tv_cancel_or_search);
        // Input of only spaces counts as empty: the button offers to cancel.
        input.setText("   ");
        assertEquals("取消", button.getText().toString());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.settle(200);
        // No result page view exists, so the search action did nothing for blank input.
        assertNull(search.findViewById(R.id.web_search_detail));
        button.performClick();
        // With blank input the button closes the search page.
        assertTrue(search.isFinishing());
    }
}
