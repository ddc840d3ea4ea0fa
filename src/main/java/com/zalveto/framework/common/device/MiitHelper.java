package com.zalveto.framework.common.device;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.zalveto.framework.utils.CacheStore;

/**
 * Asks the MSA SDK for the device ids (OAID, VAID, AAID). The answer is kept under
 * "key_device_ids" (DeviceIdHelper.getCachedIds reads it) and handed to the updater as text.
 */
public class MiitHelper implements IIdentifierListener {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    /**
     * The SDK answers through OnSupport, possibly on another thread.
     */
    public void getDeviceIds(Context context) {
        MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        String vaid = supplier.getVAID();
        String aaid = supplier.getAAID();
        CacheStore.putObject("key_device_ids", new DeviceIdModel(oaid, vaid, aaid));
        if (listener != null) {
            listener.OnIdsAvalid("support: " + isSupport + "\nOAID: " + oaid + "\nVAID: " + vaid + "\nAAID: " + aaid + "\n");
        }
    }
}
