package app.core;

/**
 * The cancel controller of the deprecated AppUpdateService.createTaskController(): passed to
 * downloadApk, its onCancel cancels that download.
 */
class UpdateCanceller extends CancelAwareCallback {
}
