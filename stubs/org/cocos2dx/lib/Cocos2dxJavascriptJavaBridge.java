// Stand-in for the cocos2d-x engine's Java-to-script bridge.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each script the app hands the game, in order, for a run to read.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> scripts = new ArrayList<>();

    public static int evalString(String script) {
        synchronized (scripts) {
            scripts.add(script);
        }
        // Always 0 here, and the script is only recorded, never evaluated.
        return 0;
    }
}
