/*
 * Base activity that sets up the status bar, tracks whether the page is showing, reports page
 * views and records touch input. onResume and onPause toggle activityShow and send a page event
 * and a deferred page event under getCurrentPageName, unless a subclass turns reporting off.
 * dispatchTouchEvent collects normalized touch samples into touchRecodes across events. When the
 * last finger lifts, it encodes them with device flags into one monitor event, and the touch is
 * then delivered as usual.
 */
package com.zalveto.framework.common.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.zalveto.agile.base.AgileActivity;
import com.zalveto.agile.mvp.IPresenter;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.utils.DeviceSecurityUtils;
import com.zalveto.framework.common.utils.SimUtils;
import com.zalveto.framework.model.TouchRecodeModel;
import com.zalveto.framework.utils.StatusBarConfig;
import com.zalveto.framework.utils.KeyboardUtil;
import com.zalveto.framework.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 这是一个Activity的基类
 *
 */
public abstract class BaseActivity<P extends IPresenter> extends AgileActivity<P> implements
    IPage {
    /**
     * context
     */
    protected Context context;



    protected boolean activityShow;

    /**
     * Rolling buffer shared by all touch events of this activity, capped at 200 samples with the
     * oldest dropped first; it is emptied only on ACTION_UP, so samples from a cancelled gesture
     * carry into the next one.
     */
    public LinkedList<TouchRecodeModel> touchRecodes = new LinkedList<>();

    @Override
    protected void onResume() {
        super.onResume();
        setActivityShow(true);
        if (isPageReportEnabled()) {
            EventReporter.sendEvent(getCurrentPageName());
        }
    }

    /**
     * Returning false suppresses both the resume and the pause page events.
     */
    protected boolean isPageReportEnabled() {
        return true;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Nothing changes unless immersive is set, and darkText takes precedence over
        // tintStatusBar when both are set.
        StatusBarConfig config = getStatusBarConfig();

        if (config.immersive) {
            StatusBarUtil.setTranslucentStatus(this);
            StatusBarUtil.setFitsSystemWindows(this, config.fitsSystemWindows);
            if (config.darkText) {
                StatusBarUtil.setDarkText(this, true);
                StatusBarUtil.setStatusBarColor(this, config.statusBarColor);
            } else if (config.tintStatusBar) {
                StatusBarUtil.setStatusBarTint(this, config.statusBarColor);
            }
        }

        // activityShow is already true after onCreate, before onResume, and stays true until the
        // first onPause.
        setActivityShow(true);
    }

    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig.Builder()
            .build();
    }

    @Override
    protected void onPause() {
        super.onPause();
        setActivityShow(false);
        if (isPageReportEnabled()) {
            EventReporter.sendDeferredEvent(getCurrentPageName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does not call super, so no view or fragment state is saved into outState for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    public boolean getActivityShow() {
        return activityShow;
    }

    public void setActivityShow(boolean activityShow) {
        this.activityShow = activityShow;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 默认的返回事件
     */
    public void onBack(View v) {
        finish();
    }

    @Override
    public void finish() {
        KeyboardUtil.hideKeyboard(getWindow().getDecorView());
        super.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent touchEvent) {

        // Recorded or skipped, every event still reaches super.dispatchTouchEvent at the end.
        if (!shouldSkipTouch(touchEvent)) {

            float screenWidth = getWindow().getDecorView().getWidth(); // 宽度 px
            float screenHeigth = getWindow().getDecorView().getHeight(); // 高度 px

            String data = "";


            // Keeps only the comma-separated pieces of the event's text form that mention toolType
            // or deviceId; if none match, the key is left out of tmpMap.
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
            // Historical samples are the batched moves since the previous event, added oldest
            // first so the buffer stays in time order.
            for (int i = 0; i < touchEvent.getHistorySize(); i++) {
                eventCurrent = new TouchRecodeModel();
                // Milliseconds since the gesture's down event; writeShort later keeps only the low
                // 16 bits, so times past 65535 ms wrap.
                eventCurrent.time = (int) (touchEvent.getHistoricalEventTime(i) - touchEvent.getDownTime());
                eventCurrent.size = touchEvent.getHistoricalSize(i) * 255;
                // x and y are scaled to 0..65535 of the decor view size; for example x 540 on a
                // 1080 px wide view gives 0.5 * 65535 = 32767.5, written as 32767.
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
            // With no reported pressure, the scaled size stands in, so the sample still carries a
            // contact value.
            if (eventCurrent.pressure == 0) {
                eventCurrent.pressure = eventCurrent.size;
            }
            touchRecodes.addLast(eventCurrent);
            if (touchRecodes.size() > 200) {
                touchRecodes.removeFirst();
            }


            //手指抬起之后，将集合中的数据进行组合上报
            if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
                // Reached only on ACTION_UP, when the last pointer lifts; ACTION_POINTER_UP and
                // ACTION_CANCEL send nothing.
                final ByteArrayDataOutput byteArrayDataOutputStream = ByteStreams.newDataOutput();
                // Layout is one leading byte 8, then 8 bytes per sample: time, x and y as shorts,
                // then size and pressure as bytes. For example, 200 samples give 1 + 1600 = 1601
                // bytes.
                byteArrayDataOutputStream.writeByte(8);
                for (TouchRecodeModel touchModel : touchRecodes) {
                    byteArrayDataOutputStream.writeShort(touchModel.time);

                    // The cast to short keeps the low 16 bits, so scaled values above 32767, such
                    // as 65535 at the far edge, are written as negative shorts with the same bits.
                    byteArrayDataOutputStream.writeShort((short) touchModel.x);
                    byteArrayDataOutputStream.writeShort((short) touchModel.y);
                    byteArrayDataOutputStream.writeByte((byte) touchModel.size);
                    byteArrayDataOutputStream.writeByte((byte) touchModel.pressure);

                }

                String base64 = Base64.encodeToString(byteArrayDataOutputStream.toByteArray(), Base64.NO_PADDING | Base64.NO_WRAP);

                // Clearing after encoding starts the next gesture with an empty buffer.
                touchRecodes.clear();

                tmpMap.put("touch_motion_event", ImmutableMap.of("data", base64).toString());
                tmpMap.put("is_adb", DeviceSecurityUtils.isAdbEnabled(this) + "");
                tmpMap.put("is_proxy", DeviceSecurityUtils.isProxyEnabled(this) + "");
                tmpMap.put("has_sim", (SimUtils.isSimReady(this) ? 1 : 0) + "");
                EventReporter.sendMonitorTouchEvent(this.getCurrentPageName(), tmpMap);
            }

        }
        return super.dispatchTouchEvent(touchEvent);
    }

    /**
     * Returning true leaves an event out of recording and reporting; it is still dispatched
     * normally.
     */
    protected boolean shouldSkipTouch(MotionEvent touchEvent) {
        return false;
    }

    @Override
    public abstract String getCurrentPageName();


}
