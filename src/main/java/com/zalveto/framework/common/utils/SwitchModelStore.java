/*
 * Stores and reads a single SwitchModel in CacheStore under one fixed key. loadSwitchModel and
 * getSwitchModel return the same thing.
 */
package com.zalveto.framework.common.utils;

import com.zalveto.framework.common.start.model.SwitchModel;
import com.zalveto.framework.utils.CacheStore;

public class SwitchModelStore {


    public static void saveSwitchModel(SwitchModel model) {
        CacheStore.putObject("key_switch_model", model);
    }

    public static SwitchModel loadSwitchModel() {
        return CacheStore.getObject("key_switch_model", SwitchModel.class);
    }

    public static SwitchModel getSwitchModel() {
        return loadSwitchModel();
    }
}
