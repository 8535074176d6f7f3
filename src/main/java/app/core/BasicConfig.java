package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class BasicConfig {

    private static final String TAG = "BasicConfig";

    private static BasicConfig INSTANCE = new BasicConfig();

    public static BasicConfig getInstance() {
        return INSTANCE;
    }

    private Context context;
    private boolean debuggable = false;

    public void init(Context context) {
        this.context = context;
        readDebuggableFlag();
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    private void readDebuggableFlag() {
        ApplicationInfo info = this.context.getApplicationInfo();
        if (info != null) {
            setDebuggable((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    private void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

}
