/*
 * Keeps a Custom Tabs client and session for one URL. When the browser service binds, it warms up
 * the browser, opens a session that reports to a ChromeSessionCallback, and hints that the URL may
 * be launched soon, passing extras and the other bundles along. getSession returns null before
 * connection, after a failed warmup and after disconnect.
 */
package com.pelvoro.app.utils

import android.content.ComponentName
import android.net.Uri
import android.os.Bundle
import android.support.customtabs.CustomTabsClient
import android.support.customtabs.CustomTabsServiceConnection
import android.support.customtabs.CustomTabsSession

class ChromeServiceConnection(private val url: String, private val extras: Bundle = Bundle(), private val others: List<Bundle> = emptyList()): CustomTabsServiceConnection() {
    private var client: CustomTabsClient? = null;
    private var session: CustomTabsSession? = null;
    private val callback = ChromeSessionCallback();

    override fun onCustomTabsServiceConnected(name: ComponentName?, client: CustomTabsClient?) {
        client?.let {
            // 预热浏览器进程，成功后创建会话并预加载 url
            if (it.warmup(0)) {
                session = it.newSession(callback);
                session?.mayLaunchUrl(Uri.parse(this.url), this.extras, this.others);
                // The client is stored only after warmup succeeds, so a failed warmup leaves both
                // fields null.
                this.client = it;
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        this.session = null;
        this.client = null;
    }

    fun getSession(): CustomTabsSession? = this.session;
}
