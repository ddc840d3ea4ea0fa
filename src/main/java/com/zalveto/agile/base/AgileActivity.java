package com.zalveto.agile.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalveto.agile.mvp.IPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's activities. onCreate sets the layout from getLayoutId, then runs
 * initSimpleData (intent and saved state), initPresenter, configViews (views), initMultiData
 * (work that may wait) and requestData. An activity that finishes itself in initSimpleData skips
 * the later steps.
 */
public abstract class AgileActivity<P extends IPresenter> extends AppCompatActivity {

    protected P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initSimpleData(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        initPresenter();
        configViews();
        initMultiData();
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
    }

    public abstract int getLayoutId();

    /**
     * Reads the intent and saved state, before the views are configured.
     */
    public abstract void initSimpleData(Bundle savedInstanceState);

    public abstract void initPresenter();

    public abstract void configViews();

    /**
     * Work that can wait until the views are set up.
     */
    public abstract void initMultiData();

    public abstract void requestData();

    public boolean useEventBus() {
        return false;
    }
}
