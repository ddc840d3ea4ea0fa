package com.zalveto.person.model;

/**
 * Called by PersonDataSourceImpl with the loaded user-center data, or when its request fails.
 */
public interface RemoteCallBack {
    void getGoldData(PersonInfoModel personInfoModel);

    void onFailure();
}
