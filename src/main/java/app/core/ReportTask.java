/*
 * Sends one popup report that combines the constructor's values with the rule, source version,
 * target version and force level InstallApkTask saved to prefs. It then clears the whole store.
 * Values are routed by position: the constructor's channel goes to setUniqueId, sourceVer to
 * setRuleId, targetVer to setExtraInfo and uniqueId to setLogTag.
 */
package app.core;

import android.content.Context;

class ReportTask implements Runnable {

    private Context context;

    private String channel;
    private String sourceVer;
    private String targetVer;
    private String uniqueId;

    public ReportTask(Context appContext, String channel, String sourceVer,
                      String uniqueId, String targetVer) {
        this.channel = channel;
        this.sourceVer = sourceVer;
        this.targetVer = targetVer;
        this.uniqueId = uniqueId;
        this.context = appContext;
    }

    @Override
    public void run() {
        PrefsStore store = new PrefsStore(context);

        String appId = store.getString(Constants.PREF_RULE_ID);
        String appKey = store.getString(Constants.PREF_SOURCE_VER);
        // This local shadows the channel field; the field is still reached as this.channel below.
        String channel = store.getString(Constants.PREF_TARGET_VER);
        String forceLevel = store.getString(Constants.PREF_FORCE_LEVEL);

        // Sent before the store is cleared, and the clear removes every key in the store, not just
        // the four read here.
        new UpdateRequest.Builder()
                .setContext(context)
                .setUniqueId(this.channel)
                .setRuleId(this.sourceVer)
                .setAppId(appId)
                .setAppKey(appKey)
                .setChannel(channel)
                .setForceLevel(forceLevel)
                .setExtraInfo(targetVer)
                .setSourceVer(UpdateRequest.TYPE_QUERY)
                .setReportType(UpdateRequest.CODE_REPORT_POPUP)
                .setLogTag(uniqueId)
                .build()
                .send();

        // Clear prefs values.
        store.beginEdit().clear().commit();
    }
}
