/*
 * Declares a callback-based service. init reports a boolean through InitCallBack, requestInspect
 * reports a boolean through RequestCallBack, and getALYDeviceToken hands a token string to its
 * listener.
 */
package com.zalveto.framework.common.spi;

import android.content.Context;

public interface InspectCheatService {
    void init(Context context, InitCallBack callBack);

    void requestInspect(RequestCallBack callBack);

    void getALYDeviceToken(InspectCheatTokenListener listener);

    interface RequestCallBack {
        void callBack(boolean state);
    }

    interface InitCallBack {
        void initState(boolean state);
    }

    interface InspectCheatTokenListener {
        void getDeviceToken(String token);
    }
}
