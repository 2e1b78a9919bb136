// Stand-in for the Cocos Creator engine's game Activity.
package com.cocos.lib;

import android.app.Activity;

/**
 * The engine's Activity; the game itself is not run.
 */
public class CocosActivity extends Activity {
}
