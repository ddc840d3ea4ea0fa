package com.zalveto.framework.common.utils.deeplink;

/**
 * The page a deep link host opens: its route path, whether it needs login, the tab to select and
 * the strategy that opens it.
 */
public class PageSpec {

    private final String path;
    private final String targetTab;
    private final boolean needLogin;
    private final DeepLinkStrategy strategy;

    private PageSpec(String path, String targetTab, boolean needLogin, DeepLinkStrategy strategy) {
        this.path = path;
        this.targetTab = targetTab;
        this.needLogin = needLogin;
        this.strategy = strategy;
    }

    public static PageSpec create(String path, boolean needLogin, DeepLinkStrategy strategy) {
        return new PageSpec(path, null, needLogin, strategy);
    }

    public static PageSpec createWithTab(String path, String targetTab, boolean needLogin, DeepLinkStrategy strategy) {
        return new PageSpec(path, targetTab, needLogin, strategy);
    }

    public String getPath() {
        return path;
    }

    public String getTargetTab() {
        return targetTab;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public DeepLinkStrategy getStrategy() {
        return strategy;
    }
}
