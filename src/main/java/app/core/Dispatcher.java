/*
 * Runs tasks via post, exposes a separate Poster for callbacks, and can shut down.
 */
package app.core;

public interface Dispatcher {

    public interface Poster {
        void post(Runnable action);
    }

    void post(Runnable action);

    Poster getPoster();

    void shutdown();
}
