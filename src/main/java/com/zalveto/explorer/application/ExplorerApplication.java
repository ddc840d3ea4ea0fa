/*
 * Tinker entry Application that loads through TinkerLoader. Its delegate is named by a string, so
 * renaming ExplorerApplicationLike means updating the name passed here.
 */
package com.zalveto.explorer.application;

import com.tencent.tinker.loader.app.TinkerApplication;

public class ExplorerApplication extends TinkerApplication {

    public ExplorerApplication() {
        super(15,
                "com.zalveto.explorer.application.ExplorerApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
