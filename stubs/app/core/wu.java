/*
 * Stand-in for the statistics SDK (com.yy.hiidostatis; its obfuscated classes live in app.core),
 * which cannot be had here: the statistics API (obfuscated names as the callers use them:
 * a(ctx, option) sets it up, b(uid) reports a launch, a(uid) a run, a(uid, aid, code, result,
 * tokenId) a result, a(uid, aid, code, subCode, msg, tokenId) a failure, a(uid, eventId, label,
 * property) an event). Each is POSTed in the background; reports before a(ctx, option) are dropped.
 */
package app.core;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.h;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.hiidostatis.inner.util.hdid.d;
import com.yy.hiidostatis.inner.util.http.f;

public class wu {
    private volatile Context context;
    private volatile h option;

    public void a(Context ctx, h option) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.option = option;
    }

    public void b(long uid) {
        send(uid, "launch");
    }

    public void a(long uid) {
        send(uid, "run");
    }

    public void a(long uid, String aid, String code, int result, String tokenId) {
        send(uid, "result", "aid", aid, "code", code, "result", result, "tokenid", tokenId);
    }

    public void a(long uid, String aid, String code, String subCode, String msg, String tokenId) {
        send(uid, "fail", "aid", aid, "code", code, "subcode", subCode, "msg", msg, "tokenid", tokenId);
    }

    public void a(long uid, String eventId, String label, Property property) {
        send(uid, "event", "eid", eventId, "label", label, "prop", property);
    }

    /** Stand-in plumbing: POSTs act with fields (alternating keys and values) in the background. */
    public void send(long uid, String act, Object... fields) {
        Context ctx = context;
        h opt = option;
        if (ctx == null || opt == null) {
            return;
        }
        xs target = yt.e(opt.getAppKey());
        int businessType = HiidoSDK.b().o;
        long time = System.currentTimeMillis();
        f.background(() -> {
            StringBuilder body = new StringBuilder(f.form("act", act, "uid", uid, "hdid", d.a(ctx),
                    "bt", businessType, "time", time));
            for (String part : new String[]{opt.form(), f.form(fields)}) {
                if (!part.isEmpty()) {
                    body.append('&').append(part);
                }
            }
            new f(target.l(), target.j()).send(body.toString());
        });
    }
}
