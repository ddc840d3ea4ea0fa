/*
 * An abstract web view that builds its helpers from the subclass while it is being constructed.
 * initInternal takes a WebManager and a BridgeManager2 from the abstract getters, configures them,
 * and then calls init(context). All three hooks run inside the super constructor, before the
 * subclass's field initializers, so they cannot depend on subclass fields. Visibility and detach
 * events are forwarded to wm, and the touch methods read wm.canScroll. Back navigation and the
 * origin URL are delegated to wm, and recycle tears down both managers.
 */
package com.zalveto.web.x5;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalveto.web.HybridContext;
import com.zalveto.web.bridge.BridgeManager2;
import com.zalveto.web.bridge.HybridContextAware;
import com.zalveto.web.bridge.basic.DX5WebView;

public abstract class BaseWebView extends DX5WebView {

    public static final String ABOUT_BLANK = "about:blank";

    protected WebManager wm;
    protected BridgeManager2 bm;

    public BaseWebView(Context context) {
        super(context);
        initInternal(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInternal(context);
    }

    /**
     * The order matters: wm.init configures the view, settings and cookies before the bridge
     * registers its JavaScript objects, and the subclass's init runs last.
     */
    private void initInternal(Context context) {
        wm = getWebManager();
        wm.init(this);

        bm = getBridgeManager();
        bm.setX5WebView(this);
        bm.addJavascriptObject();

        //用于初始化子类属性
        init(context);
    }

    public abstract WebManager getWebManager();

    public abstract BridgeManager2 getBridgeManager();

    public abstract void init(Context context);

    @Override
    public abstract DefaultWebChromeClient getWebChromeClient();

    @Override
    public abstract BaseWebViewClient getWebViewClient();

    /**
     * Goes through the two-argument overload below, so HybridContextAware objects still receive
     * their context.
     */
    public void addJavascriptObject(Object object) {
        addJavascriptObject(object, null);
    }

    @Override
    public boolean canGoBack() {
        // A blank or about:blank current page reports no history, whatever the back stack holds.
        // goBackPage relies on this.
        String url = getUrl();
        if (TextUtils.isEmpty(url) || url.equals(ABOUT_BLANK)) {
            return false;
        }
        return super.canGoBack();
    }

    @Override
    public void addJavascriptObject(Object object, String name) {
        // The hybrid context is set before the object is registered with the page.
        if (object instanceof HybridContextAware) {
            HybridContext hybridContext = getHybridContext();
            ((HybridContextAware) object).setHybridContext(hybridContext);
        }
        super.addJavascriptObject(object, name);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        wm.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        wm.onVisibilityChanged(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        wm.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling disabled, move events are intercepted here and then consumed by
        // onTouchEvent, so neither child views nor the page scroll. Down and up events still pass
        // through, so taps keep working.
        if (!wm.canScroll && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!wm.canScroll && event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 返回webview初始url
     */
    public String getOriginUrl() {
        return wm.getOriginUrl();
    }

    /**
     * 返回上一页,如果可以后退则执行
     *
     * @return true 表示已执行后退
     */
    public boolean goBackPage() {
        return wm.goBackPage();
    }

    /**
     * wm.recycle destroys the underlying view and clears its reference, so the view must not be
     * used after this call.
     */
    public void recycle() {
        wm.recycle();
        if (bm != null) {
            bm.recycle();
        }
    }
}
