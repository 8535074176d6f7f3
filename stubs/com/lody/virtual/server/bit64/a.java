/*
 * Stand-in for VirtualApp (com.lody.virtual), which cannot be had here: whether a package needs
 * the 64-bit engine (obfuscated name a(pkg), as the caller uses it). A package needs it when its
 * installed APK carries native libraries for 64-bit ABIs only.
 */
package com.lody.virtual.server.bit64;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lody.virtual.client.core.VirtualCore;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class a {
    private a() {
    }

    public static boolean a(String packageName) {
        String apk;
        try {
            ApplicationInfo info = VirtualCore.getPM().getApplicationInfo(packageName, 0);
            apk = info.sourceDir;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
        if (apk == null || !new File(apk).isFile()) {
            return false;
        }
        boolean has64 = false;
        boolean has32 = false;
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (!name.startsWith("lib/") || !name.endsWith(".so")) {
                    continue;
                }
                String abi = name.substring(4, Math.max(4, name.indexOf('/', 4)));
                if (abi.equals("arm64-v8a") || abi.equals("x86_64")) {
                    has64 = true;
                } else {
                    has32 = true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return has64 && !has32;
    }
}
