/*
 * Stand-in for a game run inside VirtualApp (com.lody.virtual), which cannot be had here (nor can
 * the real games): one plain activity that VirtualCore.getLaunchIntent targets, with the game's
 * package in EXTRA_PACKAGE. As in the container, it answers getPackageName() with the game's
 * package, starts the game's "process" if needed, calls the AppCallback's activity hooks, and
 * sends the broadcasts the container's game process sends: application_created when it is created,
 * application_destroyed when it is destroyed, when the game's last activity ends its process too.
 * The app's manifest must declare it.
 */
package standin.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lody.virtual.client.VClient;
import com.lody.virtual.client.core.AppCallback;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends Activity {
    public static final String EXTRA_PACKAGE = "standin.game.package";
    public static final String EXTRA_USER_ID = "standin.game.user_id";

    private static final String PREFIX = "_VA_protected_com.gokoo.mosfun.application_";
    private static final List<GameActivity> LIVE = new ArrayList<>();

    private String gamePackage;
    private AppCallback callback;

    /** Finishes every live game activity (the game's process ends); main thread only. */
    public static void finishAll() {
        for (GameActivity activity : new ArrayList<>(LIVE)) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        gamePackage = intent.getStringExtra(EXTRA_PACKAGE);
        int userId = intent.getIntExtra(EXTRA_USER_ID, 0);
        VirtualCore core = VirtualCore.get();
        if (gamePackage != null) {
            core.startProcess(gamePackage, userId);
        }
        LIVE.add(this);
        callback = core.getAppCallback();
        callback.beforeActivityCreate(this);
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(gamePackage + " (stand-in game)");
        setContentView(text);
        TaskDescriptionDelegate delegate = core.getTaskDescriptionDelegate();
        if (delegate != null) {
            ActivityManager.TaskDescription description =
                    delegate.getTaskDescription(new ActivityManager.TaskDescription(String.valueOf(gamePackage)));
            if (description != null) {
                setTaskDescription(description);
            }
        }
        callback.afterActivityCreate(this);
        broadcast("created");
        VirtualCore.UiCallback ui = core.takeUiCallback(intent);
        if (ui != null) {
            ui.onAppOpened(gamePackage, userId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        callback.afterActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        callback.afterActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        callback.beforeActivityDestroy(this);
        LIVE.remove(this);
        if (LIVE.isEmpty() && gamePackage != null && gamePackage.equals(VClient.get().getCurrentPackage())) {
            VClient.get().bind(null, 0);
        }
        super.onDestroy();
        broadcast("destroyed");
    }

    @Override
    public String getPackageName() {
        return gamePackage != null ? gamePackage : super.getPackageName();
    }

    private void broadcast(String what) {
        Context host = VirtualCore.get().getContext();
        Intent payload = new Intent("com.gokoo.mosfun.application_" + what + ".RECEIVE");
        payload.putExtra("package_name", gamePackage);
        Intent wrapped = new Intent(PREFIX + what + ".RECEIVE");
        wrapped.putExtra("_VA_|_intent_", payload);
        wrapped.setPackage(host.getPackageName());
        host.sendBroadcast(wrapped);
    }
}
