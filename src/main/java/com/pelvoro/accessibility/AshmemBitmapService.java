package com.pelvoro.accessibility;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

/**
 * Holds the last frame written by the capturing side (ShellInterceptor.push) for the script's side
 * to read while it requires frames.
 */
public class AshmemBitmapService extends Service {
    private static volatile AshmemBitmapService running;

    private volatile boolean required;
    private volatile Bitmap frame;

    private final IAshmemBitmapService.Stub binder = new IAshmemBitmapService.Stub() {
        @Override
        public void require(boolean flag) {
            required = flag;
            if (!flag) {
                frame = null;
            }
        }

        @Override
        public void writeBitmap(Bitmap bitmap) {
            frame = bitmap;
        }
    };

    /** The last frame written, while the reading side requires frames; null otherwise. */
    public static Bitmap readBitmap() {
        AshmemBitmapService service = running;
        if (service == null || !service.required) {
            return null;
        }
        return service.frame;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }
}
