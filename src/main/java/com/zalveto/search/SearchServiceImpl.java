/*
 * Implements SearchService by routing the given context to the search detail activity.
 */
package com.zalveto.search;

import android.content.Context;

import com.zalveto.framework.common.spi.SearchService;
import com.zalveto.router.Router;

public class SearchServiceImpl implements SearchService {
    
    @Override
    public void gotoSearch(Context ctx) {
        Router.build("Octopus://app/activity/searchDetail").go(ctx);
    }    
}
