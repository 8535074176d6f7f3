/*
 * Stand-in for VirtualApp (com.lody.virtual), which cannot be had here: its lazy singleton holder
 * (obfuscated names as the callers use them: a() creates the instance, b() returns it).
 */
package com.lody.virtual.helper.utils;

public abstract class p<T> {
    private volatile T instance;

    protected abstract T a();

    public final T b() {
        T value = instance;
        if (value == null) {
            synchronized (this) {
                value = instance;
                if (value == null) {
                    value = a();
                    instance = value;
                }
            }
        }
        return value;
    }
}
