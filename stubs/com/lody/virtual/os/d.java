/*
 * Stand-in for VirtualApp (com.lody.virtual), which cannot be had here: its user manager
 * (obfuscated names as the callers use them: a() is the instance, c() the user id the current
 * game runs as, 0 when no game runs).
 */
package com.lody.virtual.os;

import com.lody.virtual.client.VClient;

public final class d {
    private static final d INSTANCE = new d();

    private d() {
    }

    public static d a() {
        return INSTANCE;
    }

    public int c() {
        return VClient.get().getCurrentUserId();
    }
}
