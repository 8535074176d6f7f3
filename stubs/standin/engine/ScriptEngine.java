/*
 * Stand-in for the script engine that PluginCore drives (a native Lua engine that runs the games'
 * script files, buildin/*.cfg with liblua.dsp): neither the engine nor the scripts can be had. Like
 * a script, it reads its arguments (the JSON the task dialog builds), and for each task they enable
 * it looks at the game's screen and taps it through the app's script API (ShellBridge, SimulateBridge),
 * round after round, telling the HUD what it does; then it ends. The engine reaches that API as the
 * native engine does, by name at run time: calls to a class that is not in the build are skipped.
 */
package standin.engine;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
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
                Object pixel = Api.pixelAt(x, y);
                Api.click(x, y);
                host.hud(tasks.get(i) + " " + round + "/" + ROUNDS + ": tap (" + x + "," + y + ")"
                        + (pixel instanceof Integer ? String.format(" colour %06x", (Integer) pixel & 0xffffff) : ""));
                try {
                    Thread.sleep(STEP_MILLIS);
                } catch (InterruptedException e) {
                    return "stopped";
                }
            }
        }
        return "done";
    }

    /** The app's script API (com.pelvoro.shell.ShellBridge, com.pelvoro.simulate.SimulateBridge). */
    static final class Api {
        static Object pixelAt(int x, int y) {
            if (!Boolean.TRUE.equals(call("com.pelvoro.shell.ShellBridge", "lock", new Class<?>[0]))) {
                return null;
            }
            try {
                return call("com.pelvoro.shell.ShellBridge", "getPixelAt", new Class<?>[]{int.class, int.class}, x, y);
            } finally {
                call("com.pelvoro.shell.ShellBridge", "unlock", new Class<?>[0]);
            }
        }

        static void click(int x, int y) {
            call("com.pelvoro.simulate.SimulateBridge", "click", new Class<?>[]{int.class, int.class}, x, y);
        }

        private static Object call(String cls, String method, Class<?>[] types, Object... args) {
            try {
                Method m = Class.forName(cls).getMethod(method, types);
                return m.invoke(null, args);
            } catch (ReflectiveOperationException | LinkageError e) {
                return null;
            }
        }
    }
}
