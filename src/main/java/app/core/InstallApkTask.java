/*
 * Checks the downloaded APK against the expected MD5. If it matches, the task saves the update
 * details to prefs and starts the system package installer through a PendingIntent. A mismatch
 * notifies the listener with code 1 and sends an install-invalid report. A cancelled PendingIntent
 * notifies with code 2 and sends no report. Listener calls go through the inherited Poster;
 * everything else runs on the thread that runs this task.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.yy.yyappupdate.UpdateRequests.ContextRequest;
import com.yy.yyappupdate.log.ULog;

import java.io.File;

class InstallApkTask extends BaseTask {

    private InstallCallback listener;

    public InstallApkTask(ContextRequest config, Dispatcher.Poster callback, InstallCallback installListener) {
        super(config, callback);
        this.listener = installListener;
    }

    @Override
    public void run() {
        String apkPath = UpdateUtils.buildApkFileName(config.params, config.context);
        File apkFile = new File(apkPath);

        // Returns before savePrefs, so a rejected file leaves the prefs that ReportTask reads
        // untouched.
        if (!isValidApk(apkFile)) {
            ULog.error("[Install APK] install apk invalid, path:%s", apkPath);
            notifyListener(1);
            reportResult(UpdateRequest.TYPE_DEFAULT, UpdateRequest.CODE_INSTALL_INVALID);

            return;
        }

        // Written before the installer starts; ReportTask later reads these four keys back and
        // then clears the store.
        savePrefs();

        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(config.context, config.context.getApplicationContext().getPackageName()
                    + ".provider", apkFile);
        }
        else {
            apkUri = Uri.fromFile(apkFile);
        }

        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The installer needs read access to the content URI; the plain file URI used on older
        // versions needs no grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so the new URI
        // and flags take effect.
        PendingIntent pendingIntent = PendingIntent.getActivity(config.context, 0, installIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        try {
            pendingIntent.send();
        }
        catch (PendingIntent.CanceledException e) {
            notifyListener(2);
        }
    }

    private boolean isValidApk(File file) {
        // toHex produces lowercase hex, so the comparison ignores case to accept params.apkMd5 in
        // any casing.
        return Md5Util.fileMd5(file).equalsIgnoreCase(config.params.apkMd5);
    }

    private void notifyListener(final int code) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(code, null);
                }
            }
        });
    }

    /**
     * Only the version and report-type fields are set here; every other field comes from
     * config.params through fillFrom.
     */
    private void reportResult(int sourceVer, int reportType) {
        new UpdateRequest.Builder()
                .setContext(config.context)
                .setSourceVer(sourceVer)
                .setReportType(reportType)
                .fillFrom(config.params)
                .build()
                .send();
    }

    /**
     * PREF_SOURCE_VER receives params.params.appKey, and ReportTask reads it back into setAppKey.
     */
    private void savePrefs() {
        PrefsStore store = new PrefsStore(config.context);
        store.beginEdit()
                .putString(Constants.PREF_RULE_ID, config.params.ruleId)
                .putString(Constants.PREF_FORCE_LEVEL, config.params.forceLevel)
                .putString(Constants.PREF_SOURCE_VER, config.params.params.appKey)
                .putString(Constants.PREF_TARGET_VER, config.params.targetVer)
                .commit();
    }
}
