/*
 * Base fragment that wraps the inflated layout in a touch-forwarding root view, keeps a presenter
 * and a set of Rx disposables, and registers with EventBus when useEventBus says so. A lazy-load
 * state machine runs from resume, pause, hidden changes and the user-visible hint. The first time
 * all three visibility conditions hold, it calls lazyLoad, which requests data once, and when
 * visibility is lost it calls onInvisible. Hidden and visible-hint changes are pushed down to
 * child AgileFragments so nested pages follow their parent. onDestroy undoes the EventBus
 * registration, destroys the presenter and clears the disposables.
 */
package com.zalveto.agile.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalveto.agile.base.delegate.IFragment;
import com.zalveto.agile.mvp.IPresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class AgileFragment<P extends IPresenter> extends Fragment implements BaseFragmentRootView.FragmentTouchEvent, IFragment {
    protected Activity activity;
    protected View contentView;
    protected P presenter;
    private CompositeDisposable disposables;
    /**
     * True between a lazyLoad call and the next onInvisible; it gates updateLazyLoad so each of
     * the two fires once per visibility change.
     */
    boolean lazyLoaded = false;
    private boolean hidden = false;
    /**
     * True until the first lazyLoad; later calls pass false, so the default lazyLoad requests data
     * only once per fragment instance.
     */
    protected boolean needLoad = true;
    private boolean resumed = false;
    /**
     * Set by onDestroyView and passed to lazyLoad so subclasses can see that the view has been
     * destroyed.
     */
    private boolean viewDestroyed = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        // Flags are reset before initData and initPresenter run, so subclasses start from fresh
        // state; the presenter is created after the arguments are read.
        lazyLoaded = false;
        hidden = false;
        needLoad = true;
        viewDestroyed = false;
        initData(getArguments());
        initPresenter();
        logLifecycle("onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here because the content is added to the root view below, filling it.
        contentView = inflater.inflate(getLayoutId(), container, false);
        logLifecycle("onCreateView");

        BaseFragmentRootView rootLayout = new BaseFragmentRootView(activity);
        rootLayout.setFragmentTouchEvent(this);
        rootLayout.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        return rootLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configViews();
        logLifecycle("onViewCreated");
    }

    private boolean isPageResumed() {
        return resumed;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        logLifecycle("onDestroyView");
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateLazyLoad(true);
        logLifecycle("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateLazyLoad(false);
        logLifecycle("onPause");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchHiddenChanged(hidden);
        logLifecycle("onHiddenChanged");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The base call must come first: isFragmentVisible reads getUserVisibleHint, which has to
        // return the new value during the dispatch.
        super.setUserVisibleHint(isVisibleToUser);
        dispatchUserVisibleHint(isVisibleToUser);
        logLifecycle("setUserVisibleHint");
    }

    private void dispatchUserVisibleHint(boolean visible) {
        updateLazyLoad(visible);
        // The child fragment manager is read only while this fragment is added; children that are
        // AgileFragments receive the same hint recursively.
        if (isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            List<Fragment> children = fm.getFragments();
            if (children != null) {
                for (Fragment child : children) {
                    if (child instanceof AgileFragment) {
                        ((AgileFragment<?>) child).dispatchUserVisibleHint(visible);
                    }
                }
            }
        }
    }

    void dispatchHiddenChanged(boolean hidden) {
        // Stored before updateLazyLoad because isFragmentVisible reads this flag.
        this.hidden = hidden;
        updateLazyLoad(!hidden);
        if (isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            List<Fragment> children = fm.getFragments();
            if (children != null && children.size() > 0) {
                for (Fragment child : children) {
                    if (child instanceof AgileFragment) {
                        ((AgileFragment<?>) child).dispatchHiddenChanged(hidden);
                    }
                }
            }
        }
    }

    /**
     * Example: a first onResume with the hint true and not hidden calls lazyLoad(true, false), and
     * requestData runs; onPause then calls onInvisible; the next onResume calls lazyLoad(false,
     * ...), and no request is made. Going visible while any condition still fails does nothing.
     */
    private void updateLazyLoad(boolean goingVisible) {
        if (lazyLoaded) {
            if (!goingVisible) {
                if (!isFragmentVisible()) {
                    onInvisible();
                    lazyLoaded = false;
                }
            }
        } else {
            if (goingVisible) {
                if (isFragmentVisible()) {
                    lazyLoad(needLoad, viewDestroyed);
                    lazyLoaded = true;
                    needLoad = false;
                }
            }
        }
    }

    public void onInvisible() {

    }


    /**
     * is the fragment visible to user
     *
     * @return true if this fragment is visible for user
     */
    public boolean isFragmentVisible() {
        return isPageResumed() && getUserVisibleHint() && !hidden;
    }

    /**
     * The default implementation fetches only when needLoad is true, which holds on the first
     * call.
     */
    public void lazyLoad(boolean needLoad, boolean viewDestroyed) {
        if (needLoad) {
            requestData();
        }
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
    }

    @Override
    public boolean onBack() {
        return false;
    }


    /**
     * 将 {@code disposable} 添加到 {@link CompositeDisposable} 中, 统一管理
     * 可在 {@link #onDestroy()} 使用 {@link #clearDisposables()} 切断所有正在执行的操作
     *
     * @param disposable io.reactivex.disposables.Disposable
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);//将所有 Disposable 放入集中处理
    }

    public void clearDisposables() {
        if (null != disposables) {
            // clear disposes the held items but keeps the container usable for new additions.
            disposables.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first because registration in onCreate depended on useEventBus.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (this.presenter != null)
            this.presenter.onDestroy();
        // Cleared, then dropped; a later addDisposable builds a new container.
        this.clearDisposables();
        this.disposables = null;
        logLifecycle("onDestroy");
    }

    protected void logLifecycle(String methodName) {
        Log.i("fragmentLife", "fragment " + methodName);
    }
}
