// Stand-in for the Pangle ad SDK's HTTP header (com.bytedance.sdk.adnet.core, obfuscated name as the
// app uses it).
package com.bytedance.sdk.adnet.core;

public final class a_2 {
    private final String name;
    private final String value;

    public a_2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
