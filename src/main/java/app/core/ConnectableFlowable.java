package app.core;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.flowable.FlowableAutoConnect;
import io.reactivex.internal.operators.flowable.FlowableRefCount;

public abstract class ConnectableFlowable<T> extends io.reactivex.Flowable<T> {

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
        return autoConnect(count, Functions.emptyConsumer());
    }

    public io.reactivex.Flowable<T> autoConnect(int count, Consumer<? super io.reactivex.disposables.Disposable> connection) {
        // a non-positive count connects right away
        if (count <= 0) {
            connectWith(connection);
            return RxJavaPlugins.onAssembly(this);
        }
        return RxJavaPlugins.onAssembly(new FlowableAutoConnect<T>(this, count, connection));
    }


    public abstract void connectWith(Consumer<? super io.reactivex.disposables.Disposable> connection);

    public final io.reactivex.disposables.Disposable connect() {
        io.reactivex.internal.util.ConnectConsumer cc = new io.reactivex.internal.util.ConnectConsumer();
        connectWith(cc);
        return cc.disposable;
    }
}
