/*
 * Stand-in for the script engine that PluginCore drives (a native Lua engine that runs the games'
 * script files, buildin/*.cfg with liblua.dsp): neither the engine nor the scripts can be had. Like
 * a script, it reads its arguments (the JSON the task dialog builds), and for each task they enable
 * it looks at the game's screen and taps it through the app's script API (ShellBridge, SimulateBridge),
 * round after round, telling the HUD what it does; then it ends.
 */
package standin.engine;

import com.pelvoro.shell.ShellBridge;
import com.pelvoro.simulate.SimulateBridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ScriptEngine {
    /** Rounds over the enabled tasks before the script ends by itself. */
    static final int ROUNDS = 10;
    /** Pause after each step, as a script waits for the game to react. */
    static final long STEP_MILLIS = 200;

    /** What the engine asks of its host. */
    public interface Host {
        void hud(String msg);

        /** True once the host stopped the script. */
        boolean stopped();
    }

    private ScriptEngine() {
    }

    /** Runs the script to its end or until the host stops it; returns why it ended. */
    public static String run(String scriptPath, String appKey, String argsJson, String basePath, Host host)
            throws JSONException {
        JSONObject args = new JSONObject(argsJson);
        String script = new File(scriptPath).getName();
        List<String> tasks = new ArrayList<>();
        for (Iterator<String> keys = args.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (args.opt(key) instanceof Boolean && args.getBoolean(key)) {
                tasks.add(key);
            }
        }
        host.hud(script + " #" + args.optInt("scriptId") + ": " + (tasks.isEmpty() ? "no task enabled" : String.join(", ", tasks)));
        if (tasks.isEmpty()) {
            return "no task";
        }
        int width = args.optInt("gamesizex", -1);
        int height = args.optInt("gamesizey", -1);
        for (int round = 1; round <= ROUNDS; round++) {
            for (int i = 0; i < tasks.size(); i++) {
                if (host.stopped()) {
                    return "stopped";
                }
                // a point per task and round, spread over the game's window
                int x = width > 0 ? width * (i + 1) / (tasks.size() + 1) : 100 * (i + 1);
                int y = height > 0 ? height * round / (ROUNDS + 1) : 50 * round;
                Integer pixel = null;
                if (ShellBridge.lock()) {
                    try {
                        pixel = ShellBridge.getPixelAt(x, y);
                    } finally {
                        ShellBridge.unlock();
                    }
                }
                SimulateBridge.click(x, y);
                host.hud(tasks.get(i) + " " + round + "/" + ROUNDS + ": tap (" + x + "," + y + ")"
                        + (pixel != null ? String.format(" colour %06x", pixel & 0xffffff) : ""));
                try {
                    Thread.sleep(STEP_MILLIS);
                } catch (InterruptedException e) {
                    return "stopped";
                }
            }
        }
        return "done";
    }
}
