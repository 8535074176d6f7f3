/*
 * Stand-in for the statistics SDK (com.yy.hiidostatis; its obfuscated classes live in app.core),
 * which cannot be had here: e(appKey) tells where that key's statistics go: the test URL of the
 * SDK's options when one is set, else the stand-in server's statistics route (its host name is in
 * stubs/standin/hosts).
 */
package app.core;

import com.yy.hiidostatis.api.HiidoSDK;

public final class yt {
    static final String DEFAULT_URL = "http://hiido.stats.example/hiido/c.gif";

    private yt() {
    }

    public static xs e(String appKey) {
        String testUrl = HiidoSDK.b().j;
        return new xs(testUrl != null && !testUrl.isEmpty() ? testUrl : DEFAULT_URL, appKey);
    }
}
