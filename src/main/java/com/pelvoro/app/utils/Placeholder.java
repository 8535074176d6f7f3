/*
 * Holds a single no-op static method with no state.
 */
package com.pelvoro.app.utils;

public class Placeholder {

    public static void doNothing(){
        // Intentionally empty.
    }
}
