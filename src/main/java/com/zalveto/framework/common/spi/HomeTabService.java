/*
 * Numbers five home tabs from 0 to 4 and limits tab ids to those values with the source-only
 * HomeTabId annotation. Implementations accept a tab selection and report the currently selected
 * id.
 */
package com.zalveto.framework.common.spi;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface HomeTabService {
    int INDEX_MAIN = 0;
    int INDEX_SCRATCH_CARD = 1;
    int INDEX_SHORT_VIDEO = 2;
    int INDEX_TASK = 3;
    int INDEX_MY = 4;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({INDEX_MAIN, INDEX_SCRATCH_CARD, INDEX_SHORT_VIDEO, INDEX_TASK, INDEX_MY})
    @interface HomeTabId {
    }

    void homeTabSelected(@HomeTabId int tabId);

    @HomeTabId
    int homeCurrentSelectedId();
}
