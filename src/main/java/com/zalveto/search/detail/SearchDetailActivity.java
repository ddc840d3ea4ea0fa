/*
 * Hosts the search flow as two router-created fragments in one container, showing the input
 * fragment first and the result fragment after a SearchResultEvent. switchFragment hides the
 * fragment shown before and then adds or shows the current one, so each fragment is added once and
 * afterwards only toggled. A SearchEvent switches back to the input fragment, and the back key is
 * offered to the current fragment before the default handling runs.
 */
package com.zalveto.search.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalveto.agile.base.delegate.IBack;
import com.zalveto.annotation.Route;
import com.zalveto.framework.common.base.BaseActivity;
import com.zalveto.framework.common.utils.EventUtil;
import com.zalveto.router.Router;
import com.zalveto.search.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("Octopus://app/activity/searchDetail")
public class SearchDetailActivity extends BaseActivity {

    /**
     * Starts at -1 so the first switch has nothing to hide.
     */
    private int lastIndex = -1;
    private int currentIndex = 0;
    private final int TAB_SEARCH = 0;
    private final int TAB_RESULT = 1;
    /**
     * Slots indexed by TAB_SEARCH and TAB_RESULT; currentIndex and lastIndex always hold one of
     * these indexes or -1.
     */
    private Fragment[] fragments = new Fragment[2];
    private Fragment searchFragment;
    private Fragment resultFragment;
    @BindView(R.id.ff_search_content)
    FrameLayout searchContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void configViews() {
        //初始化ButterKnife
        ButterKnife.bind(this);

        // The null checks keep the same instances if configViews runs again.
        if (searchFragment == null) {
            searchFragment = (Fragment) Router.build("Octopus://app/fragment/search").getFragment(this);
        }
        fragments[TAB_SEARCH] = searchFragment;

        if (resultFragment == null) {
            resultFragment = (Fragment) Router.build("Octopus://app/fragment/search_result").getFragment(this);
        }
        fragments[TAB_RESULT] = resultFragment;

        currentIndex = TAB_SEARCH;
        switchFragment();//显示搜索页
    }

    /**
     * Fragment切换,解决重叠问题
     */
    private void switchFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (lastIndex >= 0 && lastIndex < fragments.length) {
            Fragment lastFragment = fragments[lastIndex];
            if (lastFragment != null && lastFragment.isAdded()) {
                transaction.hide(lastFragment);
            }
        }
        Fragment currentFragment = fragments[currentIndex];
        if (currentFragment != null) {
            if (!currentFragment.isAdded()) {
                transaction.add(R.id.ff_search_content, currentFragment);
            } else {
                transaction.show(currentFragment);
            }
            // commitAllowingStateLoss lets a switch that arrives after the state has been saved
            // still go through, and executePendingTransactions applies it at once, so isAdded is
            // already accurate for the next switch.
            transaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        // Recorded even when the slot was null, so the next switch tries to hide that slot.
        lastIndex = currentIndex;
    }

    @Override
    public void initMultiData() {
    }

    @Override
    public void initSimpleData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void requestData() {

    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResultEvent(EventUtil.SearchResultEvent event) {
        if (event != null) {
            currentIndex = TAB_RESULT;
            // Arguments are only set for a non-empty url and only matter when the result fragment
            // is first added and reads them in its configViews; after that it takes the url from
            // its own SearchResultEvent subscription.
            if (!TextUtils.isEmpty(event.url)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", event.url);
                bundle.putString("keyWord", event.keyWord);
                resultFragment.setArguments(bundle);
            }
            switchFragment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(EventUtil.SearchEvent event) {
        if (event != null) {
            currentIndex = TAB_SEARCH;
            switchFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only if the current fragment implements IBack and its onBack returns
        // true; otherwise the key goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = fragments[currentIndex];
            if (fragment instanceof IBack && ((IBack) fragment).onBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getCurrentPageName() {
        return "search";
    }
}
