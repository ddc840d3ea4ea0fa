package com.zalveto.framework.common.spi;

import android.content.Context;

/**
 * Opens the search page.
 */
public interface SearchService {
    void gotoSearch(Context context);
}
