/*
 * Stand-in for AndHook (andhook.lib.xposed), which cannot be had here: the callback run before and
 * after a hooked method. See XposedHelpers for what the stand-in can hook.
 */
package andhook.lib.xposed;

import java.lang.reflect.Member;

public abstract class XC_MethodHook {
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    /** The call being hooked: the method, its receiver and arguments, and its result. */
    public static class MethodHookParam {
        public Member method;
        public Object thisObject;
        public Object[] args;
        private Object result;

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
        }
    }
}
