/*
 * Share platforms, each with a numeric code and a name; only UNKNOWN is declared.
 */
package com.zalveto.framework.share;

/**
 * 分享平台类型
 */

public enum  PlatformType {
    // 未知类型
    UNKNOWN(0,"unKnown");

    /**
     * 平台类型码
     */
    public int platformCode;

    /**
     * 平台名称
     */
    public String platformName;


    PlatformType(int platformCode,String platformName) {
        this.platformCode = platformCode;
        this.platformName = platformName;
    }

    /**
     * Case-sensitive linear match on platformName; a null or unmatched name yields UNKNOWN.
     */
    public static PlatformType getPlatformByName(final String name){
        for(PlatformType t:values()){
            if(t.platformName.equals(name)){
                return t;
            }
        }
        return UNKNOWN;
    }
}
