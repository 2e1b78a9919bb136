// Stand-in for the Cocos Creator engine's Java-to-script bridge.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each script the app hands the game, in order, for a run to read.
 */
public class CocosJavascriptJavaBridge {

    public static final List<String> scripts = new ArrayList<>();

    /**
     * The script is only recorded here and never evaluated, while the engine runs it.
     */
    public static void evalString(String script) {
        synchronized (scripts) {
            scripts.add(script);
        }
    }
}
