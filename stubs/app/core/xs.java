/*
 * Stand-in for the statistics SDK (com.yy.hiidostatis; its obfuscated classes live in app.core),
 * which cannot be had here: where an app key's statistics go (obfuscated names as the caller uses
 * them: l() the URL, j() the app key). Made by yt.e.
 */
package app.core;

public class xs {
    private final String url;
    private final String appKey;

    xs(String url, String appKey) {
        this.url = url;
        this.appKey = appKey;
    }

    public String l() {
        return url;
    }

    public String j() {
        return appKey;
    }
}
