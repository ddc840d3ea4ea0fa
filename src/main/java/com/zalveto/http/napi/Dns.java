package com.zalveto.http.napi;

/**
 * A host-name resolver that can be given to an INAPIModule (INAPIModule.dns).
 */
public interface Dns {
}
