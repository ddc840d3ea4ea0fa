package com.zalveto.framework.common.utils.deeplink;

/**
 * Deep link hosts, as in octopus://HOST?...
 */
public interface DeepLinkHosts {

    /**
     * Hosts of links that open a web page: octopus://web?url=ENCODED_URL
     */
    String[] WEB_PAGE_HOSTS = {"web"};
}
