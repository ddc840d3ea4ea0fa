// Stand-in for the Pangle ad SDK's HTTP stack interface (com.bytedance.sdk.adnet, obfuscated name as
// the app uses it): the app may hand the SDK its own HTTP client through TTAdConfig.Builder.httpStack.
package com.bytedance.sdk.adnet.e;

import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.core.b;

import java.io.IOException;
import java.util.Map;

public interface a_2 {
    b performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException;
}
