package app.core;

import android.text.TextUtils;

import com.lody.virtual.client.core.VirtualCore;
import com.pelvoro.app.main.models.PluginPackageGroup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能: 包名兼容
 */

public class PackageCompat {


    private static final String SEPARATOR = ",";
    private static final ConcurrentHashMap<String, PluginPackageGroup> groups = new ConcurrentHashMap<>();
    private static final String TAG = "packageCompat";


    public static synchronized void registerGroup(String group, String rawPkgs) {
        if (TextUtils.isEmpty(rawPkgs)) {
            return;
        }
        String[] pkgList = rawPkgs.split(SEPARATOR);
        if (pkgList.length == 0) {
            return;
        }
        HashSet<String> pkgSet = new HashSet<>(Arrays.asList(pkgList));
        putGroup(group, new PluginPackageGroup(group, pkgSet));

    }

    private static void putGroup(String name, PluginPackageGroup pkggs) {
        groups.put(name, pkggs);
    }

    public static PluginPackageGroup getGroup(String origin) {

        return groups.get(origin);
    }

    public static String resolveInstalledPackage(String origin) {
        String target = origin;
        PluginPackageGroup pkgs = groups.get(origin);


        if (pkgs != null) {
            Set<String> pkgArray = pkgs.getRpkgs();
            if (pkgArray != null && !VirtualCore.get().isOutsideInstalled(origin)) {
                for (String pkg : pkgArray) {
                    if (VirtualCore.get().isOutsideInstalled(pkg)) {
                        target = pkg;
                        break;
                    }
                }

            }
        }
        MultiProcessPref.Companion.getInstance().putString(target + "_group", origin);
        Logger.verbose(TAG, origin + "=>" + target);
        return target;
    }

    public static String getStoredPackage(String packageName) {

        return MultiProcessPref.Companion.getInstance().getString(packageName + "_group", packageName);
    }

}
