// Stand-in for the MSA device-id SDK's MdidSdkHelper. The ids come from the phone maker's id service,
// which is not rebuilt and not present here: once JLibrary.InitEntry has run, the listener hears (on
// the main looper) that ids are not supported, with empty ids.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdkHelper {

    public static final int RESULT_DELAYED = 0;
    public static final int ERROR_NOT_INITIALIZED = -1;

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        if (!JLibrary.isInitialized()) {
            return ERROR_NOT_INITIALIZED;
        }
        final IdSupplier unsupported = new IdSupplier() {
            @Override
            public String getOAID() {
                return "";
            }

            @Override
            public String getVAID() {
                return "";
            }

            @Override
            public String getAAID() {
                return "";
            }
        };
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.OnSupport(false, unsupported));
        }
        return RESULT_DELAYED;
    }
}
