package com.zalveto.home.news;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalveto.agile.base.delegate.IBack;
import com.zalveto.annotation.Route;
import com.zalveto.framework.common.base.BaseActivity;
import com.zalveto.home.R;
import com.zalveto.router.Router;

/**
 * Shows one routed fragment inside its layout and passes back presses to that fragment first. Only
 * configViews, through addFragment, does any work, and page reporting is turned off.
 */
@Route("Octopus://app/activity/news")
public class NewsActivity extends BaseActivity {

    private Fragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_layout;
    }

    @Override
    public void initMultiData() {
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void configViews() {
        addFragment();
    }

    private void addFragment() {
        // The fragment is resolved through the Router only once; if the router returns null,
        // nothing is added and the screen stays empty.
        if (fragment == null) {
            // The news screen hosts the web news tab; "…/fragment/home/news" is the home tab itself.
            fragment = (Fragment) Router.build("Octopus://app/fragment/home/feed/TAB").getFragment(this);
        }
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // commitAllowingStateLoss does not throw if the state has already been saved, and
            // executePendingTransactions attaches the fragment right away instead of on a later
            // frame.
            ft.add(R.id.ll_content, fragment);
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment handles the back press first; the activity closes only when the fragment is
        // not an IBack or its onBack returns false.
        if (fragment instanceof IBack && ((IBack) fragment).onBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected boolean isPageReportEnabled() {
        return false;
    }

    @Override
    public String getCurrentPageName() {
        return "home_main";
    }

    @Override
    public void initSimpleData(Bundle savedInstanceState) {
    }

    @Override
    public void requestData() {
    }
}
