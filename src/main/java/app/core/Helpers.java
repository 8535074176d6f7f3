/*
 * Declares an empty utility class that cannot be instantiated.
 */
package app.core;

public final class Helpers {
    private Helpers() {
        // no instance
    }
}
