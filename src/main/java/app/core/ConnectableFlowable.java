/*
 * Extends RxJava's ConnectableFlowable with helpers that turn it into a plain Flowable that
 * connects on demand. refCount wraps it in FlowableRefCount. autoConnectOne and autoConnectN both
 * pass through autoConnect, which either connects at once or waits for a number of subscribers.
 * Subclasses supply the callback form of connect, which is handed the connection's Disposable.
 */
package app.core;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.flowable.FlowableAutoConnect;
import io.reactivex.internal.operators.flowable.FlowableRefCount;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class ConnectableFlowable<T> extends io.reactivex.flowables.ConnectableFlowable<T> {

    /**
     * Connects to the upstream source when the first Subscriber subscribes and
     * disconnect when all Subscribers cancelled or the upstream source terminated.
     *
     * @return a {@code Flowable} that automatically connects to this {@code ConnectableFlowable}
     * when the first Subscriber subscribes
     */
    public io.reactivex.Flowable<T> refCount() {
        return RxJavaPlugins.onAssembly(new FlowableRefCount<T>(this));
    }

    public io.reactivex.Flowable<T> autoConnectOne() {
        return autoConnectN(1);
    }

    public io.reactivex.Flowable<T> autoConnectN(int count) {
        // The empty consumer drops the connection Disposable, so callers of this overload cannot
        // disconnect later.
        return autoConnect(count, Functions.emptyConsumer());
    }

    public io.reactivex.Flowable<T> autoConnect(int count, Consumer<? super io.reactivex.disposables.Disposable> connection) {
        // a non-positive count connects right away
        if (count <= 0) {
            connect(connection);
            // With no wrapper, this source itself is returned already connected, and later
            // subscribers simply join it.
            return RxJavaPlugins.onAssembly(this);
        }
        // With count 2, for example, the connection is made when the second Subscriber subscribes.
        return RxJavaPlugins.onAssembly(new FlowableAutoConnect<T>(this, count, connection));
    }


    // connect(): RxJava's final one, which hands a ConnectConsumer to this and returns its Disposable
    public abstract void connect(Consumer<? super io.reactivex.disposables.Disposable> connection);
}
