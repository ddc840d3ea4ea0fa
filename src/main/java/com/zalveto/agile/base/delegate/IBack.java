package com.zalveto.agile.base.delegate;

/**
 * A page that may take the back key first.
 */
public interface IBack {
    /**
     * @return true when the back key was handled here and the host must not go back itself
     */
    boolean onBack();
}
