package com.pelvoro.accessibility;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** AIDL interface of AshmemBitmapService (interface IAshmemBitmapService { void require(boolean flag); void writeBitmap(in Bitmap bitmap); }). */
public interface IAshmemBitmapService extends IInterface {

    void require(boolean flag) throws RemoteException;

    void writeBitmap(Bitmap bitmap) throws RemoteException;

    abstract class Stub extends Binder implements IAshmemBitmapService {
        private static final String DESCRIPTOR = "com.pelvoro.accessibility.IAshmemBitmapService";
        static final int TRANSACTION_require = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_writeBitmap = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAshmemBitmapService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAshmemBitmapService) {
                return (IAshmemBitmapService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_require:
                    data.enforceInterface(DESCRIPTOR);
                    require(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_writeBitmap:
                    data.enforceInterface(DESCRIPTOR);
                    writeBitmap(data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAshmemBitmapService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void require(boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flag ? 1 : 0);
                    remote.transact(TRANSACTION_require, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void writeBitmap(Bitmap bitmap) throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_writeBitmap, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
