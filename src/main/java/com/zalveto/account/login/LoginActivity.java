/*
 * Routed activity that inflates activity_login_layout, looks up the fl_content frame in
 * configViews and reports its page name as login_page. The overridden data, multi-data, request
 * and presenter hooks are empty, so the activity loads nothing by itself.
 */
package com.zalveto.account.login;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.zalveto.account.R;
import com.zalveto.annotation.Route;
import com.zalveto.framework.common.base.BaseActivity;

@Route("Octopus://app/activity/login")
public class LoginActivity extends BaseActivity {
    private FrameLayout flContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_layout;
    }

    @Override
    public void configViews() {
        flContent = findViewById(R.id.fl_content);
    }

    @Override
    public void initSimpleData(Bundle savedInstanceState) {

    }

    @Override
    public void initMultiData() {

    }

    @Override
    public void requestData() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public String getCurrentPageName() {
        return "login_page";
    }
}
