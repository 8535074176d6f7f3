/*
 * Stand-in for AndHook's Xposed-style API (andhook.lib.xposed), which is not served anywhere and
 * rewrites ART methods natively. The JVM cannot rewrite a loaded method, so here findAndHookMethod
 * resolves the method as AndHook does (throwing when the class or method is missing) and keeps the
 * hook; invoke(...) runs a call of that method through its hooks (before, the method unless a hook
 * set a result, after), which is what a hooked call does on a device.
 */
package andhook.lib.xposed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XposedHelpers {
    private static final Map<Member, List<XC_MethodHook>> HOOKS = new ConcurrentHashMap<>();

    private XposedHelpers() {
    }

    public static XC_MethodHook findAndHookMethod(String className, ClassLoader classLoader, String methodName,
                                                  Object... parameterTypesAndCallback) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className, false, classLoader);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(className);
        }
        return findAndHookMethod(clazz, methodName, parameterTypesAndCallback);
    }

    public static XC_MethodHook findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        int count = parameterTypesAndCallback.length;
        if (count == 0 || !(parameterTypesAndCallback[count - 1] instanceof XC_MethodHook)) {
            throw new IllegalArgumentException("no callback defined");
        }
        XC_MethodHook callback = (XC_MethodHook) parameterTypesAndCallback[count - 1];
        Class<?>[] types = new Class<?>[count - 1];
        for (int i = 0; i < count - 1; i++) {
            Object type = parameterTypesAndCallback[i];
            try {
                types[i] = type instanceof Class ? (Class<?>) type : Class.forName((String) type, false, clazz.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(String.valueOf(type));
            }
        }
        Method method;
        try {
            method = findMethod(clazz, methodName, types);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + '#' + methodName);
        }
        HOOKS.computeIfAbsent(method, m -> new CopyOnWriteArrayList<>()).add(callback);
        return callback;
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException ignore) {
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Calls method on thisObject with args as a hooked call does: hooks before, the method, hooks after. */
    public static Object invoke(Method method, Object thisObject, Object... args) throws Throwable {
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;
        List<XC_MethodHook> hooks = HOOKS.getOrDefault(method, new ArrayList<>());
        for (XC_MethodHook hook : hooks) {
            hook.beforeHookedMethod(param);
        }
        if (!param.returnEarly) {
            try {
                method.setAccessible(true);
                param.setResult(method.invoke(thisObject, args));
            } catch (InvocationTargetException e) {
                param.setThrowable(e.getCause());
            }
        }
        for (XC_MethodHook hook : hooks) {
            hook.afterHookedMethod(param);
        }
        if (param.getThrowable() != null) {
            throw param.getThrowable();
        }
        return param.getResult();
    }
}
