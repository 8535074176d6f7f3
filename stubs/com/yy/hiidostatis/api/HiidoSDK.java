/*
 * Stand-in for the statistics SDK (com.yy.hiidostatis), which cannot be had here: its entry point
 * (obfuscated names as the callers use them: a()/instance() the SDK, b() its options, a(options),
 * a(ctx, option, uid) init, a(ctx) and a(ctx, listener) the device id, e(token) the push token,
 * g() a statistics API). Events go by HTTP POST to the statistics URL (yt.e) in the background.
 */
package com.yy.hiidostatis.api;

import android.content.Context;

import com.yy.hiidostatis.inner.util.hdid.d;
import com.yy.hiidostatis.inner.util.http.f;

import app.core.wu;

public final class HiidoSDK {
    private static final HiidoSDK INSTANCE = new HiidoSDK();
    private static volatile Options options = new Options();

    private volatile Context context;
    private volatile h option;
    private volatile UidProvider uidProvider;
    private volatile wu api;

    private HiidoSDK() {
    }

    public static HiidoSDK a() {
        return INSTANCE;
    }

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    /** The options in use; callers change their fields and hand them back with a(options). */
    public static Options b() {
        return options;
    }

    public void a(Options newOptions) {
        options = newOptions;
    }

    /** Starts the SDK for the app described by option; reports the app's launch. */
    public void a(Context ctx, h option, UidProvider uid) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.option = option;
        uidProvider = uid;
        wu started = new wu();
        started.a(context, option);
        api = started;
        started.b(currentUid());
    }

    /** Makes the device id ahead of its first use, in the background. */
    public void a(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        f.background(() -> d.a(app));
    }

    /** Hands the device id to listener. */
    public void a(Context ctx, HdidListener listener) {
        listener.onHdid(d.a(ctx));
    }

    /** Reports the push token; dropped before init. */
    public void e(String pushToken) {
        wu started = api;
        if (started != null) {
            started.send(currentUid(), "pushtoken", "token", pushToken);
        }
    }

    /** A statistics API set up like the SDK (once it is started); a(ctx, option) sets it up anew. */
    public wu g() {
        wu created = new wu();
        if (context != null) {
            created.a(context, option);
        }
        return created;
    }

    public String getHiidoDeviceId(Context ctx) {
        return d.a(ctx);
    }

    private long currentUid() {
        UidProvider provider = uidProvider;
        return provider == null ? 0 : provider.getUid();
    }

    /** f and k are kept as set (the stand-in has no use for them); j: the test URL; o: business type. */
    public static class Options {
        public int f;
        public String j;
        public boolean k;
        public int o;
    }

    public interface UidProvider {
        long getUid();
    }

    public interface HdidListener {
        void onHdid(String hdid);
    }
}
