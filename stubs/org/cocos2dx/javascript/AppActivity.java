/*
 * Stand-in for the Cocos2d-x engine's game activity (plain stand-in, engine not rebuilt):
 * a plain Activity with no GL view; the game itself is the engine's JS, not part of this project.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

public class AppActivity extends Activity {
}
