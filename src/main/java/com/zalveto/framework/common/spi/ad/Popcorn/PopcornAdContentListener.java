/*
 * Receives the result of getAdContent: a list of PopcornItemModel on success, or an error string
 * on failure.
 */
package com.zalveto.framework.common.spi.ad.Popcorn;

import java.util.List;

public interface PopcornAdContentListener {
    void getAdSuccess(List<PopcornItemModel> model);
    void getAdFail(String errorString);
}
