/*
 * Wraps a domain list so that DnsManager.resolveDomains runs on whichever thread executes this
 * Runnable, with the list passed through as given.
 */
package com.zalveto.framework.dns;

import java.util.List;

// 异步线程中解析列表中的域名
class DnsResolveRunnable implements Runnable {

    final DnsManager dnsManager;
    final List domains;

    DnsResolveRunnable(DnsManager dnsManager, List domains) {
        this.dnsManager = dnsManager;
        this.domains = domains;
    }

    @Override
    public void run() {
        dnsManager.resolveDomains(domains);
    }

}
