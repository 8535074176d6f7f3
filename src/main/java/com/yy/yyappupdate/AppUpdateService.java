/*
 * Singleton entry point for app updates. init must run first: it stores the configuration, creates
 * the dispatcher that later tasks are posted to, sets up logging and reports an install completed
 * since the last launch. A query then creates the shared request in the idle state. Download and
 * install are refused until that request has reached ready or done, states that are advanced
 * outside this class. cancelUpdate drops the request, and unInit shuts the dispatcher down.
 */
package com.yy.yyappupdate;

import android.os.AsyncTask;

import app.core.CancelAwareCallback;
import app.core.Dispatcher;
import app.core.DownloadCallback;
import app.core.InstallCallback;
import app.core.PrefsStore;
import app.core.QueryCallback;
import app.core.TaskFactory;
import app.core.ThreadDispatchers;
import app.core.UpdateRequest;

import com.yy.yyappupdate.log.ULog;

public enum AppUpdateService {

    INSTANCE;

    private UpdateConfig mConfiguration;
    private UpdateRequests.ContextRequest mRequest;

    private Dispatcher mTaskEngine;
    private ApkDownloader apkDownloader;

    /**
     * Set only by tryReportInstallSuccess during init, when the stored target version equals this
     * build's source version.
     */
    private boolean isUpdateSuccessFromLastLaunch = false;
    public String debugHost;
    public boolean isDebug;
    public boolean isOversea;

    @Deprecated
    public static AppUpdateService getInstance() {
        return INSTANCE;
    }

    public void init(final UpdateConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config is null!");
        }
        this.mConfiguration = config;
        this.isDebug = mConfiguration.isDebug;
        this.isOversea = mConfiguration.isOversea;
        this.debugHost = mConfiguration.debugHost;
        // The dispatcher must exist before tryReportInstallSuccess below, because that method
        // posts onto it.
        mTaskEngine = ThreadDispatchers.create();
        apkDownloader = new ApkDownloader(mTaskEngine);
        ULog.init(mConfiguration.downloadDir, mConfiguration.logger, mTaskEngine);
        tryReportInstallSuccess();
    }

    public boolean appUpdateQuery(long versionCode, long deletedversionCode, QueryCallback callback) {
        checkIsInited();
        // Each query replaces the shared request, so any later download or install works on this
        // new, idle request. The two version codes become its lower and upper bounds.
        mRequest = UpdateRequests.createRequest(versionCode, deletedversionCode, mConfiguration);

        Runnable task = TaskFactory.createQueryTask(3, mRequest,
                mTaskEngine.getPoster(), callback);
        mTaskEngine.post(task);

        return true;
    }

    public void forceUpdateQuery(QueryCallback callback) {
        checkIsInited();
        // Both bounds are reset to zero for this query.
        mRequest = UpdateRequests.createRequest(0, 0, mConfiguration);

        Runnable task = TaskFactory.createQueryTask(1, mRequest,
                mTaskEngine.getPoster(), callback);
        mTaskEngine.post(task);
    }

    public boolean downloadApk(DownloadCallback callback) {
        checkIsInited();

        // Needs a request at the ready state or later. Otherwise false is returned and nothing is
        // started.
        if (!checkRequestValid(UpdateRequests.RequestState.STATE_READY)) {
            return false;
        }

        apkDownloader.startDownload(mRequest, callback);
        return true;
    }

    /**
     * 旧接口，cancelListener为CancelAwareCallback时，其取消操作会调用cancelDownload
     */
    @Deprecated
    public boolean downloadApk(DownloadCallback downloadCallback, CancelListener cancelListener) {
        // Only a CancelAwareCallback gets wired up: its cancel action then calls cancelDownload.
        // Any other listener is ignored.
        if (cancelListener instanceof CancelAwareCallback) {
            ((CancelAwareCallback) cancelListener).setCancelListener(
                    new CancelListener() {
                        @Override
                        public void onCancel() {
                            AppUpdateService.this.cancelDownload();
                        }
                    }
            );
        }
        downloadApk(downloadCallback);
        return true;
    }

    public void cancelDownload() {
        // Cancels only the download task; the shared request and its state are kept.
        apkDownloader.cancel();
    }

    public boolean installApk(InstallCallback callback) {
        checkIsInited();

        // Install needs the done state (2), so a request still at ready (1) is refused.
        if (!checkRequestValid(UpdateRequests.RequestState.STATE_DONE)) {
            return false;
        }
        Runnable task = TaskFactory.createInstallTask(mRequest,
                mTaskEngine.getPoster(), callback);
        mTaskEngine.post(task);

        return true;
    }

    public void cancelUpdate() {
        checkIsInited();
        // After this, download, install and the user reports see a null request and do nothing.
        mRequest = null;
    }

    public void unInit() {
        ULog.info("----AppUpdateService End----");
        ULog.flush();
        ULog.unInit();
        // The dispatcher is shut down and cleared along with the configuration. checkIsInited then
        // fails, so init is needed again before further calls.
        mTaskEngine.shutdown();
        mTaskEngine = null;
        mConfiguration = null;
    }

    @Deprecated
    public static CancelListener createTaskController() {
        return TaskFactory.createUpdater();
    }

    private void tryReportInstallSuccess() {
        PrefsStore store = new PrefsStore(mConfiguration.context);
        String targetVersion = store.getString("pref_target_ver");
        // A missing stored version fails the comparison, so nothing is reported when no target
        // version was stored. The match ignores case.
        if (!mConfiguration.sourceVersion.equalsIgnoreCase(targetVersion)) return;
        isUpdateSuccessFromLastLaunch = true;
        //report install success
        Runnable task = TaskFactory.createReportTask(
                mConfiguration.context, mConfiguration.buildVersion, mConfiguration.productId,
                mConfiguration.secretKey, mConfiguration.channel);
        mTaskEngine.post(task);
    }

    private void checkIsInited() {
        if (mConfiguration == null) {
            throw new IllegalStateException("AppUpdateServices must init with config first!");
        }
    }

    private boolean checkRequestValid(int state) {
        if (mRequest == null) {
            ULog.error("request is null");
            return false;
        }
        // Compares the numeric state order. For example, with a request at idle (0) and ready (1)
        // required, 0 < 1 makes the check fail.
        if (mRequest.state < state) {
            ULog.error("request is not satisfied! Is previous task success?");
            return false;
        }
        return true;
    }

    public boolean isUpdateSuccessFromLastLaunch() {
        return isUpdateSuccessFromLastLaunch;
    }

    public void reportUserChooseDownload() {
        reportResult(1, 800);
    }

    public void reportUserDoNotUpdate() {
        reportResult(1, 801);
    }

    private void reportResult(final int sourceVer, final int reportType) {
        // The request is read once into a local, so a later cancelUpdate cannot null it while the
        // report is being built.
        final UpdateRequests.ContextRequest current = mRequest;
        if (current == null) {
            ULog.error("request is null");
            return;
        }
        final UpdateRequest request = new UpdateRequest.Builder()
                .setContext(current.context)
                .setSourceVer(sourceVer)
                .setReportType(reportType)
                .fillFrom(current.params)
                .build();
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs on the AsyncTask background thread, off the caller's thread.
                request.send();
                return null;
            }
        };
        task.execute();
    }
}
