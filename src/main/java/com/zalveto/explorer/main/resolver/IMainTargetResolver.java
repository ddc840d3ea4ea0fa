package com.zalveto.explorer.main.resolver;

import android.app.Activity;
import android.os.Bundle;

/**
 * 对主页面各种入参进行跳转处理
 */
public interface IMainTargetResolver {

    /**
     * Callback that receives the resolved result as an untyped object.
     */
    interface ResolverCallback {

        void resolved(Object response);
    }

    /**
     * 进行页面跳转
     *
     * @param mainActivity 主页面
     * @param bundle     跳转参数
     */
    boolean resolveTarget4Bundle(Activity mainActivity, Bundle bundle);
}
