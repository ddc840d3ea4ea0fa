package com.zalveto.person.model;

/**
 * Called by PersonDataSourceImpl with the loaded user-center data.
 */
public interface RemoteCallBack {
    void getGoldData(PersonInfoModel personInfoModel);
}
