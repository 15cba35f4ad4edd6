/*
 * Stand-in for the Cocos2d-x JS engine's bridge (plain stand-in, engine not rebuilt): no JS runs;
 * each script the game would receive is logged under the tag "JSBridge" and kept in order.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static int evalString(String value) {
        scripts.add(value);
        Log.i("JSBridge", value);
        return 0;
    }
}
