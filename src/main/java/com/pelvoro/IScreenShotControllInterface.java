package com.pelvoro;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface of ScreenShotService (boolean isMediaProjectionPermissionAllowed();
 * void mediaProjectionPermissionResult(int resultCode, in Intent resultIntent); void startScreenShot();
 * void pauseScreenShot(); void resumeScreenShot();).
 */
public interface IScreenShotControllInterface extends IInterface {

    boolean isMediaProjectionPermissionAllowed() throws RemoteException;

    void mediaProjectionPermissionResult(int resultCode, Intent resultIntent) throws RemoteException;

    void startScreenShot() throws RemoteException;

    void pauseScreenShot() throws RemoteException;

    void resumeScreenShot() throws RemoteException;

    abstract class Stub extends Binder implements IScreenShotControllInterface {
        private static final String DESCRIPTOR = "com.pelvoro.IScreenShotControllInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScreenShotControllInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IScreenShotControllInterface) {
                return (IScreenShotControllInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 4) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    boolean allowed = isMediaProjectionPermissionAllowed();
                    reply.writeNoException();
                    reply.writeInt(allowed ? 1 : 0);
                    return true;
                case 1:
                    int resultCode = data.readInt();
                    mediaProjectionPermissionResult(resultCode, data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
                    break;
                case 2:
                    startScreenShot();
                    break;
                case 3:
                    pauseScreenShot();
                    break;
                default:
                    resumeScreenShot();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IScreenShotControllInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int index, Intent intent, int resultCode, boolean withArgs) throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (withArgs) {
                        data.writeInt(resultCode);
                        if (intent != null) {
                            data.writeInt(1);
                            intent.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                    }
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean isMediaProjectionPermissionAllowed() throws RemoteException {
                Parcel reply = call(0, null, 0, false);
                boolean allowed = reply.readInt() != 0;
                reply.recycle();
                return allowed;
            }

            @Override
            public void mediaProjectionPermissionResult(int resultCode, Intent resultIntent) throws RemoteException {
                call(1, resultIntent, resultCode, true).recycle();
            }

            @Override
            public void startScreenShot() throws RemoteException {
                call(2, null, 0, false).recycle();
            }

            @Override
            public void pauseScreenShot() throws RemoteException {
                call(3, null, 0, false).recycle();
            }

            @Override
            public void resumeScreenShot() throws RemoteException {
                call(4, null, 0, false).recycle();
            }
        }
    }
}
