/*
 * Holds a single mutable, process-wide boolean that starts out false.
 */
package app.events4;

public class DebugFlags {
    public static boolean debugEnabled = false;
}
