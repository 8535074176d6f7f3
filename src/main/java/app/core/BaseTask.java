/*
 * Base for background Runnable tasks: keeps the shared request config and hands result callbacks
 * to the Poster it was given.
 */
package app.core;

import com.yy.yyappupdate.UpdateRequests.ContextRequest;

abstract class BaseTask implements Runnable {

    ContextRequest config;
    Dispatcher.Poster callback;

    public BaseTask(ContextRequest config, Dispatcher.Poster callback) {
        this.config = config;
        this.callback = callback;
    }

    protected void post(Runnable action) {
        this.callback.post(action);
    }
}
