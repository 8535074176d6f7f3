/*
 * Stand-in for VirtualApp (com.lody.virtual), which cannot be had here: the accounts signed in
 * inside the container, per user. The stand-in keeps them in the host's SharedPreferences; none
 * exist until addAccount adds one (an add-account start in the container, VActivityManager).
 */
package com.lody.virtual.client.ipc;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lody.virtual.client.core.VirtualCore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class VAccountManager {
    private static final VAccountManager INSTANCE = new VAccountManager();
    private static final String PREFS = "standin_va_accounts";
    /** What the container broadcasts (prefixed for the host) when its accounts change. */
    private static final String ACCOUNTS_CHANGED = "_VA_protected_android.accounts.LOGIN_ACCOUNTS_CHANGED";

    private VAccountManager() {
    }

    public static VAccountManager get() {
        return INSTANCE;
    }

    /** The accounts of type (any type when null) that userId has; never null. */
    public Account[] getAccounts(int userId, String type) {
        List<Account> result = new ArrayList<>();
        for (String entry : prefs().getStringSet(key(userId), new HashSet<>())) {
            int cut = entry.indexOf('\n');
            String accountType = entry.substring(0, cut);
            if (type == null || type.equals(accountType)) {
                result.add(new Account(entry.substring(cut + 1), accountType));
            }
        }
        return result.toArray(new Account[0]);
    }

    /** Stand-in plumbing: signs account in for userId and broadcasts the change. */
    public synchronized void addAccount(int userId, Account account) {
        SharedPreferences prefs = prefs();
        Set<String> accounts = new HashSet<>(prefs.getStringSet(key(userId), new HashSet<>()));
        accounts.add(account.type + "\n" + account.name);
        prefs.edit().putStringSet(key(userId), accounts).commit();
        Context context = VirtualCore.get().getContext();
        context.sendBroadcast(new Intent(ACCOUNTS_CHANGED).setPackage(context.getPackageName()));
    }

    private static String key(int userId) {
        return "user_" + userId;
    }

    private static SharedPreferences prefs() {
        return VirtualCore.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
