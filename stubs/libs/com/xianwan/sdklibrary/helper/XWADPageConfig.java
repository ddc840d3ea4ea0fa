// Stand-in for the Xianwan offer-wall SDK's page settings (who the user is and how the page bar looks).
package com.xianwan.sdklibrary.helper;

public class XWADPageConfig {

    String userId;
    int pageType;
    String actionBarBgColor;
    int actionBarBackImageRes;
    String actionBarTitle;
    String actionBarTitleColor;
    String msaOAID;

    private XWADPageConfig() {
    }

    public static class Builder {
        private final XWADPageConfig config = new XWADPageConfig();

        public Builder(String userId) {
            config.userId = userId;
        }

        public Builder pageType(int pageType) {
            config.pageType = pageType;
            return this;
        }

        public Builder actionBarBgColor(String color) {
            config.actionBarBgColor = color;
            return this;
        }

        public Builder actionBarBackImageRes(int resId) {
            config.actionBarBackImageRes = resId;
            return this;
        }

        public Builder actionBarTitle(String title) {
            config.actionBarTitle = title;
            return this;
        }

        public Builder actionBarTitleColor(String color) {
            config.actionBarTitleColor = color;
            return this;
        }

        public Builder msaOAID(String oaid) {
            config.msaOAID = oaid;
            return this;
        }

        public XWADPageConfig build() {
            return config;
        }
    }
}
