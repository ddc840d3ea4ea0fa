/*
 * Base fragment that reports page visibility, forwards page start and end to Umeng analytics, and
 * records touches the way BaseActivity does. Visibility comes from the parent's lazyLoad and
 * onInvisible callbacks, which send a page event and a deferred page event with isLogin plus
 * page-specific params. onResume and onPause separately feed MobclickAgent. The activity field set
 * in onAttach is read by the login check and by touch recording, so both need the fragment
 * attached.
 */
package com.zalveto.framework.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;

import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.zalveto.agile.base.AgileFragment;
import com.zalveto.agile.mvp.IPresenter;
import com.zalveto.agile.uitl.ViewRecycleUtils;
import com.zalveto.framework.log.Logger;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.utils.DeviceSecurityUtils;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.common.utils.SimUtils;
import com.zalveto.framework.model.TouchRecodeModel;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 这是一个Fragment的基类
 */

public abstract class BaseFragment<P extends IPresenter> extends AgileFragment<P> implements
        IPage {

    /**
     * Kept apart from the host activity's buffer; capped at 200 samples and cleared only on
     * ACTION_UP.
     */
    public LinkedList<TouchRecodeModel> touchRecodes = new LinkedList<>();

    @Override
    public void onInvisible() {
        // A fragment with an empty page name sends no page events here or in lazyLoad, though the
        // Umeng calls still run under the class name.
        super.onInvisible();
        //onPause
        if (!TextUtils.isEmpty(getCurrentPageName())) {
            Logger.log("Fragment", getCurrentPageName() + "->onFragmentPause");
            EventReporter.sendDeferredEventWithParams(getCurrentPageName(), getReportParams());
        }
    }

    @Override
    public void lazyLoad(boolean needLoad, boolean viewDestroyed) {
        // Reports on every call, whatever needLoad and viewDestroyed are.
        super.lazyLoad(needLoad,viewDestroyed);
        //onResume
        if (!TextUtils.isEmpty(getCurrentPageName())) {
            Logger.log("Fragment", getCurrentPageName() + "->onFragmentResume");
            EventReporter.sendEventWithParams(getCurrentPageName(), getReportParams());
        }
    }

    protected HashMap<String, String> getReportParams() {
        HashMap<String, String> resumeParam = new HashMap<>();
        // activity must already be set by onAttach when this runs.
        resumeParam.put("isLogin", LoginChecker.checkLogin(activity,false) ? "1" : "0");
        // Merged after isLogin, so an extra "isLogin" key replaces it; for example isLogin "1"
        // plus extras {"tab":"news"} yields both keys.
        resumeParam.putAll(getPageExtraParams());
        return resumeParam;
    }

    /**
     * Page-specific values added to the page events beside isLogin.
     */
    protected HashMap<String, String> getPageExtraParams() {
        // Returns a new empty map by default; whatever a subclass returns is copied into the
        // report map.
        return new HashMap<>();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other context throws ClassCastException here.
        activity = ((BaseActivity) context);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseResources();

        if (contentView != null) {
            ViewRecycleUtils.recycle(contentView);
        }

    }

    private void releaseResources() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back to the class's simple name when the page name is empty, so onPageStart and
        // onPageEnd get a matching non-empty key as long as getCurrentPageName returns the same
        // value both times.
        String pageName = getCurrentPageName();
        //友盟统计
        MobclickAgent.onPageStart(TextUtils.isEmpty(pageName) ? getClass().getSimpleName() : pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        String pageName = getCurrentPageName();
        //友盟统计
        MobclickAgent.onPageEnd(TextUtils.isEmpty(pageName) ? getClass().getSimpleName() : pageName);
    }

    /**
     * Same recording and encoding as BaseActivity.dispatchTouchEvent, but with this fragment's own
     * buffer and no skip hook. It reads sizes and device flags through activity, so the
     * fragment must be attached.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent touchEvent) {

        // Scaling uses the whole window's size from the host activity; for example x 270 on a 1080
        // px wide window gives 0.25 * 65535 ≈ 16383.
        float screenWidth = activity.getWindow().getDecorView().getWidth(); // 宽度 px
        float screenHeigth = activity.getWindow().getDecorView().getHeight(); // 高度 px

        String data = "";


        // Only pieces mentioning toolType or deviceId are kept, and the trailing comma is cut
        // before the string goes into tmpMap.
        String[] query = touchEvent.toString().split(",");
        if (null != query) {
            for (String s : query) {
                if (s.contains("toolType") || s.contains("deviceId")) {
                    data = data + s.trim() + ",";
                }
            }
        }

        //上报情况是，或分隔
        HashMap<String, String> tmpMap = new HashMap<>();
        if (!TextUtils.isEmpty(data)) {
            tmpMap.put("touch_motion_event_string", data.substring(0, data.length() - 1));
        }

        //历史触摸模型存入触摸集合，最多保留200条
        TouchRecodeModel eventCurrent;
        for (int i = 0; i < touchEvent.getHistorySize(); i++) {
            eventCurrent = new TouchRecodeModel();
            // Truncated to 16 bits when written, so a gesture held 70000 ms records 70000 - 65536
            // = 4464.
            eventCurrent.time = (int) (touchEvent.getHistoricalEventTime(i) - touchEvent.getDownTime());
            eventCurrent.size = touchEvent.getHistoricalSize(i) * 255;
            eventCurrent.x = (touchEvent.getHistoricalX(i) / screenWidth) * 65535;
            eventCurrent.y = (touchEvent.getHistoricalY(i) / screenHeigth) * 65535;
            eventCurrent.pressure = (touchEvent.getHistoricalPressure(i)) * 255;
            touchRecodes.addLast(eventCurrent);
            if (touchRecodes.size() > 200) {
                touchRecodes.removeFirst();
            }
        }

        //最近一次的触摸模型同样存入触摸集合
        eventCurrent = new TouchRecodeModel();
        eventCurrent.time = (int) (touchEvent.getEventTime() - touchEvent.getDownTime());
        eventCurrent.size = touchEvent.getSize() * 255;
        eventCurrent.x = (touchEvent.getX() / screenWidth) * 65535;
        eventCurrent.y = (touchEvent.getY() / screenHeigth) * 65535;
        eventCurrent.pressure = (touchEvent.getPressure()) * 255;
        // The scaled size replaces a zero pressure.
        if (eventCurrent.pressure == 0) {
            eventCurrent.pressure = eventCurrent.size;
        }
        touchRecodes.addLast(eventCurrent);
        if (touchRecodes.size() > 200) {
            touchRecodes.removeFirst();
        }


        //手指抬起之后，将集合中的数据进行组合上报
        if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
            // Reached only when the last pointer lifts; a cancelled gesture leaves its samples in
            // the buffer for the next one.
            final ByteArrayDataOutput byteArrayDataOutputStream = ByteStreams.newDataOutput();
            // One leading byte plus 8 bytes per sample, so a full buffer of 200 samples gives 1601
            // bytes, which Base64 without padding turns into 533 * 4 + 3 = 2135 characters.
            byteArrayDataOutputStream.writeByte(8);
            for (TouchRecodeModel touchModel : touchRecodes) {
                byteArrayDataOutputStream.writeShort(touchModel.time);
                byteArrayDataOutputStream.writeShort((short) touchModel.x);
                byteArrayDataOutputStream.writeShort((short) touchModel.y);
                byteArrayDataOutputStream.writeByte((byte) touchModel.size);
                byteArrayDataOutputStream.writeByte((byte) touchModel.pressure);
            }
            String base64 = Base64.encodeToString(byteArrayDataOutputStream.toByteArray(), Base64.NO_PADDING | Base64.NO_WRAP);

            // Cleared after encoding, so each report covers at most the last 200 samples up to
            // this lift.
            touchRecodes.clear();
            tmpMap.put("touch_motion_event", ImmutableMap.of("data", base64).toString());
            // The device checks all take the host activity as their context.
            tmpMap.put("is_adb", DeviceSecurityUtils.isAdbEnabled(activity) + "");
            tmpMap.put("is_proxy", DeviceSecurityUtils.isProxyEnabled(activity) + "");
            tmpMap.put("has_sim", (SimUtils.isSimReady(activity) ? 1 : 0) + "");
            EventReporter.sendMonitorTouchEvent(this.getCurrentPageName(), tmpMap);
        }
    }

    @Override
    public abstract String getCurrentPageName();
}
