/*
 * Supplies the URLs of a package list and of its MD5 value.
 */
package com.zalveto.web.offline;

public interface IH5LocalConfig {

    String getPackageListMd5Url();

    String getPackageListUrl();
}
