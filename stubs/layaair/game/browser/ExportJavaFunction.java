// Stand-in for the LayaAir engine's bridge that answers a script callback.
package layaair.game.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each answer (callback, method, value) the app hands the script, for a run to read.
 */
public class ExportJavaFunction {

    public static final List<Object[]> answers = new ArrayList<>();

    /**
     * The answer is only recorded here and never reaches a script.
     */
    public static void CallBackToJS(Object callback, String method, Object value) {
        synchronized (answers) {
            answers.add(new Object[]{callback, method, value});
        }
    }
}
