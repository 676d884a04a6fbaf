// Stand-in for the Cocos2d-x script bridge: there is no script engine here, so each script the app
// sends to the game is written to the log (tag "Cocos2dxJavascriptJavaBridge").
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
        return 0;
    }
}
