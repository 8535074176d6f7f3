/*
 * Runs one APK download at a time on a dispatcher. Starting a download first cancels the task held
 * from the previous call, then posts a fresh task.
 */
package com.yy.yyappupdate;

import app.core.Dispatcher;
import app.core.DownloadCallback;
import app.core.DownloadTask;

public class ApkDownloader {

  private final Dispatcher taskEngine;
  private DownloadTask task;

  public ApkDownloader(Dispatcher taskEngine) {
    this.taskEngine = taskEngine;
  }

  public void startDownload(UpdateRequests.ContextRequest request, DownloadCallback callback) {
    cancel();
    task = new DownloadTask(request, taskEngine.getPoster(), callback);
    taskEngine.post(task);
  }

  public void cancel() {
    if (task != null) {
      task.cancel();
    }
  }
}
