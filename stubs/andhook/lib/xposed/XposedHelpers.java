/*
 * Stand-in for AndHook (andhook.lib.xposed), which cannot be had here. AndHook rewrites a method's
 * native entry point in ART; a JVM has no such entry point, so this stand-in looks the method up as
 * AndHook does (failing the same way when the class or method is missing) and then refuses the hook.
 * Every caller in the app catches what it throws.
 */
package andhook.lib.xposed;

import java.util.Arrays;

public final class XposedHelpers {
    private XposedHelpers() {
    }

    /**
     * parameterTypesAndCallback: the parameter classes (or class names), then the XC_MethodHook.
     */
    public static void findAndHookMethod(String className, ClassLoader classLoader, String methodName,
                                         Object... parameterTypesAndCallback) {
        if (parameterTypesAndCallback.length == 0
                || !(parameterTypesAndCallback[parameterTypesAndCallback.length - 1] instanceof XC_MethodHook)) {
            throw new IllegalArgumentException("no callback defined");
        }
        Class<?>[] types = new Class<?>[parameterTypesAndCallback.length - 1];
        try {
            Class<?> cls = Class.forName(className, false, classLoader);
            for (int i = 0; i < types.length; i++) {
                Object type = parameterTypesAndCallback[i];
                types[i] = type instanceof Class ? (Class<?>) type : Class.forName((String) type, false, classLoader);
            }
            cls.getDeclaredMethod(methodName, types);
        } catch (ClassNotFoundException e) {
            throw new ClassNotFoundError(e);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(className + "#" + methodName + Arrays.toString(types));
        }
        throw new UnsupportedOperationException("methods cannot be hooked on this host: " + className + "#" + methodName);
    }

    /** A class named to findAndHookMethod does not exist. */
    public static final class ClassNotFoundError extends Error {
        public ClassNotFoundError(Throwable cause) {
            super(cause);
        }
    }
}
