// Stand-in for the MSA device-id SDK's MdidSdkHelper. The ids come from the phone maker's id service,
// which is not rebuilt: as that service does, this device's OAID, VAID and AAID are made once (random)
// and kept (in this stand-in's own preferences), and every InitSdk after JLibrary.InitEntry hands them
// to the listener (on the main looper), supported.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    public static final int RESULT_DELAYED = 0;
    public static final int ERROR_NOT_INITIALIZED = -1;

    private static final String PREFS = "msa_id_service_stand_in";

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        if (!JLibrary.isInitialized()) {
            return ERROR_NOT_INITIALIZED;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final String oaid = kept(prefs, "oaid");
        final String vaid = kept(prefs, "vaid");
        final String aaid = kept(prefs, "aaid");
        final IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        };
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.OnSupport(true, supplier));
        }
        return RESULT_DELAYED;
    }

    private static String kept(SharedPreferences prefs, String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
